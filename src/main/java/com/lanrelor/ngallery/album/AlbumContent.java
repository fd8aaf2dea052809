/*
 * Holds one album: its folder, its files sorted by name and indexed by absolute path in a
 * KeyedList, a load timestamp, and running image and video counts. Adds and removes lock on the
 * instance and adjust the counts only when the list size actually changed; getters read without
 * locking.
 */
package com.lanrelor.ngallery.album;

import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;

import java.util.Comparator;
import java.util.List;

public class AlbumContent {
    private static KeyedList.KeyExtractor<AlbumFile,String> keyExtractor = (AlbumFile file) -> pathOf(file);
    private static Comparator<AlbumFile> nameComparator = (f1,f2) -> compareByName(f1,f2);

    private AlbumFolder folder;
    private KeyedList<AlbumFile, String > files;
    private long loadTime;
    private int imageCount;
    private int videoCount;

    private static String pathOf(AlbumFile file) {
        return file.getAbsolutePath();
    }

    private static int compareByName(AlbumFile a, AlbumFile b) {
        return a.getName().compareTo(b.getName());
    }

    public AlbumContent(AlbumFolder folder, List<AlbumFile> files) {
        synchronized (this) {
            this.folder = folder;
            // Files are keyed by absolute path and ordered by name, so getFile(i) follows name
            // order; for example two type-1 files and one type-2 file give imageCount 2 and
            // videoCount 1, while files of other types count only toward getFileCount.
            this.files = new KeyedList(files, keyExtractor, nameComparator, AlbumFile.class);
            loadTime = System.currentTimeMillis();
            for (AlbumFile file : files) {
                countMedia(file);
            }
        }
    }

    public final int getImageCount() {
        return imageCount;
    }

    public final int getVideoCount() {
        return videoCount;
    }

    public final long getLoadTime() {
        return loadTime;
    }
    public final void setLoadTime(long load_time) {
        this.loadTime = load_time;
    }
    /**
     * Returns a new list copy, so changing it leaves this album untouched.
     */
    public final List<AlbumFile> getFiles() {
        return this.files.toList();
    }
    public final AlbumFolder getFolder() {
        return folder;
    }

    public final AlbumFile getFile(int i) {
        return files.getAt(i);
    }

    private AlbumFile findFile(String absolutePath) {
        return files.getByKey(absolutePath);
    }

    public final int getFileCount() {
        return files.size();
    }

    private void removeByPath(String path) {
        synchronized(this) {
            int oldSize = files.size();
            AlbumFile file = files.getByKey(path);
            files.remove(file);
            // If the file was not in the list, removal changes nothing, the size stays the same
            // and the counts are left alone.
            if(files.size() < oldSize) {
                uncountMedia(file);
            }
        }
    }

    public final void removeFile(AlbumFile file) {
        synchronized(this) {
            int oldSize = files.size();
            files.remove(file);
            if(files.size() < oldSize) {
                uncountMedia(file);
            }
        }
    }

    public final void addFile(AlbumFile file) {
        synchronized(this) {
            int oldSize = files.size();
            files.add(file);
            // SortedList replaces instead of inserting when this same instance is already present,
            // so the size is unchanged and the file is not counted twice.
            if(files.size() > oldSize) {
                countMedia(file);
            }
        }
    }

    // media type 1 is counted as image, 2 as video
    private void countMedia(AlbumFile file) {
        if(file.getMediaType() == 1) {
            imageCount++;
        } else if(file.getMediaType() == 2) {
            videoCount++;
        }
    }
    private void uncountMedia(AlbumFile file) {
        if(file.getMediaType()==1) {
            imageCount--;
        } else if(file.getMediaType()==2) {
            videoCount--;
        }
    }
}
