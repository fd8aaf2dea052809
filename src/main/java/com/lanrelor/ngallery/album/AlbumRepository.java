package com.lanrelor.ngallery.album;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.lanrelor.ngallery.GalleryConfig;
import com.lanrelor.ngallery.GalleryLauncher;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.task.AlbumLoadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * In-memory cache for Albums.
 * */
public final class AlbumRepository {
    /**
     * Created eagerly when the class loads, so every caller shares one cache.
     */
    private static final AlbumRepository INSTANCE = new AlbumRepository();
    private KeyedList.KeyExtractor<AlbumContent,String> keyExtractor = (AlbumContent a) -> keyOfAlbum(a);
    private Comparator<AlbumContent> albumComparator = (a,b) -> compareAlbums(a,b);
    /**
     * Albums are kept sorted by compareAlbums and indexed by folder id for lookups.
     */
    private KeyedList<AlbumContent,String> albums = new KeyedList(new ArrayList<AlbumContent>(), keyExtractor,albumComparator,AlbumContent.class);

    /**
     * Provides Singleton of AlbumsRepository
     */
    public static AlbumRepository getInstance() {
        return INSTANCE;
    }

    private AlbumRepository() {
    }

    private static String keyOfAlbum(AlbumContent album) {
        return album.getFolder().getId();
    }

    /**
     * A left-hand folder that is an album or trash folder sorts first; otherwise a right-hand one
     * does; the rest compare by lowercased name, e.g. "beach" before "Zoo".
     */
    private static int compareAlbums(AlbumContent a1, AlbumContent a2) {
        AlbumFolder f1 = a1.getFolder();
        AlbumFolder f2 = a2.getFolder();
        GalleryConfig config = GalleryLauncher.getConfig();

        if(config.isAlbumFolder(f1) || GalleryConfig.isTrashFolder(f1)) {
            // Both first-sorted folders compare by name below, so the main album precedes Trash.
            if(!config.isAlbumFolder(f2) && !GalleryConfig.isTrashFolder(f2)) {
                return -1;
            }
        }else if(config.isAlbumFolder(f2) || GalleryConfig.isTrashFolder(f2)) {
            return 1;
        }

        return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
    }

    /**
     * Get Albums list
     * @return List of Albums
     * */
    public final List<AlbumContent> getAlbums() {
        return albums.toList();
    }

    /**
     * Method to initialize the Repository by asynchronously albums from File By File System
     * @param context Context to retrieve necessary resources for loading on executing
     * @param onSuccess listener of loaded data when load success
     * */
    public final void loadAlbums(Context context, LoadSuccessListener<AlbumRepository> onSuccess) {
        loadAlbumsWithErrors(context, onSuccess,null);
    }

    /**
     * Add an Album built from the given folder and its files.
     * @param folder <code>AlbumFolder</code> data of the Album
     * @see AlbumRepository#addAlbum <code>addAlbum</code>
     * */
    public final void addFolder(AlbumFolder folder) {
        synchronized(this) {
            AlbumContent newAlbum = new AlbumContent(folder, folder.getAlbumFiles());
            albums.add(newAlbum);
        }
    }

    /**
     * Add an Album to the repository
     * */
    public final void addAlbum(AlbumContent album) {
        synchronized(this) {
            albums.add(album);
        }
    }

    private void removeAlbumAt(int index) {
        synchronized(this) {
            albums.removeAt(index);
        }
    }

    /**
     * Call this method when you need to remove an Album by <code>albumId</code>. <code>AlbumId</code> is <code>folderId</code> of the Album.
     * @param albumId identical id of Album
     * */
    public final void removeAlbum(String albumId) {
        synchronized(this) {
            AlbumContent removedAlbum = albums.getByKey(albumId);
            if (removedAlbum != null) {
                albums.remove(removedAlbum);
            }
        }
    }

    private void replaceAlbumAt(int index, String newAlbumId) {
        synchronized(this) {
            // The id is the index key and affects sort position, so the album is removed and
            // re-added rather than edited in place.
            AlbumContent replaceAlbum = cloneAlbum(albums.getAt(index),newAlbumId);
            albums.removeAt(index);
            albums.add(replaceAlbum);
        }
    }

    /**
     * Call this method when you need to rename an Album: change <code>AlbumId</code> to a new String.
     * @param oldAlbumId identical id of Album
     * @param newAlbumId new albumId
     * */
    public final void renameAlbum(String oldAlbumId, String newAlbumId) {
        synchronized(this) {
            // The clone is built from the old album before the old one is removed, because its
            // files are read from it.
            AlbumContent oldAlbum = albums.getByKey(oldAlbumId);
            AlbumContent replaceAlbum = cloneAlbum(oldAlbum,newAlbumId);
            albums.remove(oldAlbum);
            albums.add(replaceAlbum);
        }
    }

    /**
     * Builds a new folder named after the last segment of newId, e.g. "/root/Trips" gives "Trips",
     * with each file path set to newId plus the file name. Only name, path, media type and
     * encryption flag are copied, and no file on disk is touched.
     */
    private static AlbumContent cloneAlbum(AlbumContent albumContent, String newId) {
        File file = new File(newId);
        AlbumFolder folder = new AlbumFolder();
        folder.setId(newId);
        folder.setName(file.getName());
        List<AlbumFile> cloneList = new ArrayList<>();

        // clone list of AlbumFile
        for(int i = 0; i < albumContent.getFileCount(); i++) {
            AlbumFile original = albumContent.getFile(i);
            File filePath = new File(folder.getId(), original.getName());
            AlbumFile copy = new AlbumFile();
            copy.setName(original.getName());
            copy.setPath(filePath);
            copy.setMediaType(original.getMediaType());
            copy.setEncript(original.isEncript());
            cloneList.add(copy);
        }
        folder.addAlbumFiles(cloneList);
        return new AlbumContent(folder, cloneList);
    }

    public interface LoadSuccessListener<T> {
        void onLoadSuccess(T t);
    }

    public interface LoadFailureListener {
        void onLoadFailed(Throwable error);
    }

    /**
     * Asynchronously initialize AlbumRepository from file system with error handling
     * @param context context to perform loading
     * @param onSuccess callback for loading success
     * @param onFailure callback for loading failure
     *
     * */
    public final void loadAlbumsWithErrors(Context context, @NonNull LoadSuccessListener<AlbumRepository> onSuccess,
                                           LoadFailureListener onFailure) {
        AlbumLoadTask.AlbumLoadCallback callback = new AlbumLoadTask.AlbumLoadCallback() {
            @Override
            public final void onLoaded(List<AlbumFolder> folders) {
                List<AlbumContent> list = new ArrayList<>();
                for(AlbumFolder f : folders) {
                    list.add(new AlbumContent(f, f.getAlbumFiles()));
                }
                // The whole list is swapped, not cleared and refilled, so albums added before the
                // load finishes are replaced.
                albums = new KeyedList(list,keyExtractor,albumComparator,AlbumContent.class);
                if(onSuccess != null) {
                    onSuccess.onLoadSuccess(AlbumRepository.this);
                }
            }

            @Override
            public final void onFailed() {
                if(onFailure != null) {
                    onFailure.onLoadFailed(new IllegalStateException("UNKNOWN ASYNC TASK ERROR"));
                }
            }
        };

        AlbumLoadTask albumLoadTask = new AlbumLoadTask(context,callback);
        // The first argument is the root directory and the second is "2"; single-album reloads
        // pass a folder id and "1".
        albumLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[]{GalleryLauncher.getConfig().getRootDir().getAbsolutePath(), "2"});
    }

    /**
     * Asynchronously load AlbumContent by FolderID from file system
     * @param context context to perform loading
     * @param folderId identical id of AlbumContent
     * @param onSuccess callback for loading success
     *
     * */
    private void loadAlbumTask(Context context,final String folderId, @NonNull LoadSuccessListener<AlbumContent> onSuccess) {
        AlbumLoadTask.AlbumLoadCallback callback = new AlbumLoadTask.AlbumLoadCallback() {
            // Always null here, so failures in this callback produce no notification.
            private final LoadFailureListener onFailure = null;

            @Override
            public final void onLoaded(List<AlbumFolder> folders) {
                if (folders != null && folders.size() > 0) {
                    AlbumFolder f = folders.get(0);
                    AlbumContent album = new AlbumContent(f, f.getAlbumFiles());
                    // Removing by id before adding makes the reloaded album take the old one's
                    // place under the same key.
                    removeAlbum(folderId);
                    addAlbum(album);
                    onSuccess.onLoadSuccess(album);
                } else {
                    if (onFailure != null) {
                        onFailure.onLoadFailed(new IllegalStateException("NO folder loaded: " + folderId));
                    }
                }
            }

            @Override
            public final void onFailed() {
                if (onFailure != null) {
                    onFailure.onLoadFailed(new IllegalStateException("LOAD ALBUM FAILED DUE TO AsyncTask.onFailure"));
                }
            }
        };
        AlbumLoadTask albumLoadTask = new AlbumLoadTask(context,callback);
        albumLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[]{folderId, "1"});
    }

    /**
     * Get number of Albums
     * @return size of Album list
     * */
    public final int getAlbumCount() {
        return albums.size();
    }

    public final AlbumContent getAlbum(String id) {
        return albums.getByKey(id);
    }

    public final AlbumContent getAlbumOf(AlbumFile file) {
        // Album ids are matched against the parent directory of the file, e.g. "/root/Trips/a.jpg"
        // gives "/root/Trips".
        return getAlbum(new File(file.getAbsolutePath()).getParent());
    }
    public final AlbumFolder getFolderAt(int index) {
            // The index is a position in sorted order, not in load order.
            return albums.getAt(index).getFolder();
    }


    /**
     * Asynchronously reload an Album by AlbumId from file system and replace it in this repository.
     * @param context context to perform loading
     * @param folderId identical id of Album
     * @param onLoadSuccess callback for loading success
     * */
    public final void loadAlbum(Context context, String folderId, LoadSuccessListener<AlbumContent> onLoadSuccess) {
        AlbumLoadTask.AlbumLoadCallback callback = new AlbumLoadTask.AlbumLoadCallback() {
            private final LoadFailureListener onFailure = null;

            @Override
            public final void onLoaded(List<AlbumFolder> folders) {
                // Only the first returned folder is used; any others are ignored.
                if (folders != null && folders.size() > 0) {
                    AlbumFolder f = folders.get(0);
                    AlbumContent album = new AlbumContent(f, f.getAlbumFiles());
                    removeAlbum(folderId);
                    addAlbum(album);
                    onLoadSuccess.onLoadSuccess(album);
                } else {
                    if (onFailure != null) {
                        onFailure.onLoadFailed(new IllegalStateException("NO folder loaded: " + folderId));
                    }
                }
            }

            @Override
            public final void onFailed() {
                if (onFailure != null) {
                    onFailure.onLoadFailed(new IllegalStateException("LOAD ALBUM FAILED DUE TO AsyncTask.onFailure"));
                }
            }
        };
        AlbumLoadTask albumLoadTask = new AlbumLoadTask(context,callback);
        albumLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new String[]{folderId, "1"});
    }
}
