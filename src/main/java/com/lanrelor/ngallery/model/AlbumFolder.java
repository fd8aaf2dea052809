package com.lanrelor.ngallery.model;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One album: a directory, whose absolute path is the id, and the media files found in it.
 */
public class AlbumFolder {

    private String id;
    private String name;
    private final List<AlbumFile> albumFiles = new ArrayList<>();

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final List<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public final void addAlbumFiles(List<AlbumFile> files) {
        albumFiles.addAll(files);
    }

    public final int getImgCount() {
        return countType(1);
    }

    public final int getVidCount() {
        return countType(2);
    }

    private int countType(int mediaType) {
        int count = 0;
        for (AlbumFile f : albumFiles) {
            if (f.getMediaType() == mediaType) {
                count++;
            }
        }
        return count;
    }

    /**
     * The album's directory.
     */
    public final File getFile() {
        return new File(id);
    }

    /**
     * The name shown for an album: its directory's name.
     */
    public static String getDisplayAlbumName(Context context, File dir) {
        return dir.getName();
    }
}
