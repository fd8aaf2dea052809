/*
 * Loads albums on a background thread and delivers them on the main thread, working in one of two
 * modes chosen by its constructor. In callback mode the String params are read as a directory and
 * a mode flag, and the scanning is handed to FileScanner. In listener mode the device's image and
 * video entries are read from MediaStore and grouped by directory into the ArrayList passed as the
 * only param. A RuntimeException is logged and then reported as an empty list to a listener, or as
 * onFailed to a callback.
 */
package com.lanrelor.ngallery.task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.utils.GalleryLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads albums in the background. With an AlbumLoadCallback it scans the hidden albums: params
 * {rootDir, "2"} load every album under rootDir, {albumDir, "1"} reload that one album. With a
 * Listener it lists the device's photo and video albums into the ArrayList param.
 */
public class AlbumLoadTask extends AsyncTask<Object, Void, ArrayList<AlbumFolder>> {

    private static final String TAG = GalleryLog.makeTag(AlbumLoadTask.class);

    private final Context context;
    private AlbumLoadCallback callback;
    private Listener listener;

    public AlbumLoadTask(Context context, AlbumLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public AlbumLoadTask(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ArrayList<AlbumFolder> doInBackground(Object... params) {
        try {
            // Only one of listener or callback is set, so a non-null listener selects the
            // MediaStore path; params[0] must then be an ArrayList<AlbumFolder>, which is filled
            // and returned.
            if (listener != null) {
                return loadDeviceAlbums((ArrayList<AlbumFolder>) params[0]);
            }
            ArrayList<AlbumFolder> folders = new ArrayList<>();
            String dir = (String) params[0];
            // Flag "1" rebuilds only the given album, with the directory's own name as its name;
            // any other flag scans every album under the directory.
            if ("1".equals(params[1])) {
                AlbumFolder folder = new AlbumFolder();
                folder.setId(dir);
                folder.setName(new File(dir).getName());
                FileScanner.loadFiles(folder);
                folders.add(folder);
            } else {
                FileScanner.scanFolders(folders, dir, true);
            }
            return folders;
        } catch (RuntimeException e) {
            GalleryLog.logException(TAG, "load albums failed", e);
            return listener != null ? new ArrayList<>() : null;
        }
    }

    /**
     * Groups the device's images and videos by their directory, newest first.
     */
    private ArrayList<AlbumFolder> loadDeviceAlbums(ArrayList<AlbumFolder> folders) {
        // Columns 0 to 3 are read by index below, so this order must match the cursor getters.
        String[] columns = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.SIZE};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        // A LinkedHashMap keeps albums in the order their first file is met; with rows sorted by
        // date descending, the album holding the newest file comes first, and files within each
        // album are also newest first.
        Map<String, AlbumFolder> byDir = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                columns, selection, args, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC")) {
            // query may return null; the loop then yields no albums, and try-with-resources skips
            // the close for a null resource.
            while (cursor != null && cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                AlbumFolder folder = byDir.get(file.getParent());
                if (folder == null) {
                    folder = new AlbumFolder();
                    folder.setId(file.getParent());
                    folder.setName(file.getParentFile().getName());
                    byDir.put(file.getParent(), folder);
                }
                AlbumFile albumFile = new AlbumFile(file);
                // The selection admits only images and videos, so anything that is not an image is
                // marked type 2 (video).
                albumFile.setMediaType(cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? 1 : 2);
                // MediaStore's DATE_MODIFIED is in seconds; times 1000 gives milliseconds, so
                // 1700000000 becomes 1700000000000.
                albumFile.setModifyDate(cursor.getLong(2) * 1000);
                albumFile.setSize(cursor.getLong(3));
                folder.getAlbumFiles().add(albumFile);
            }
        }
        folders.addAll(byDir.values());
        return folders;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFolder> folders) {
        // A listener receives whatever doInBackground returned; a callback gets onLoaded for a
        // list and onFailed for null.
        if (listener != null) {
            listener.onAlbumsLoaded(folders);
        } else if (folders != null) {
            callback.onLoaded(folders);
        } else {
            callback.onFailed();
        }
    }

    /**
     * Receives the hidden albums.
     */
    public interface AlbumLoadCallback {
        void onLoaded(List<AlbumFolder> folders);

        void onFailed();
    }

    /**
     * Receives the device's albums.
     */
    public interface Listener {
        void onAlbumsLoaded(ArrayList<AlbumFolder> folders);
    }
}
