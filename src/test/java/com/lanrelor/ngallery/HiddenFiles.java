package com.lanrelor.ngallery;

import com.lanrelor.ngallery.crypto.MediaEncryptor;
import com.lanrelor.ngallery.media.HiddenPath;
import com.lanrelor.ngallery.media.MediaPath;
import com.lanrelor.ngallery.media.PathBuilder;
import com.lanrelor.ngallery.media.PathNameCoder;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.model.SourceImportItem;
import com.lanrelor.ngallery.task.FileScanner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Test helper: device files, and files hidden the way the import task hides them. */
public final class HiddenFiles {

    private HiddenFiles() {
    }

    public static File write(File dir, String name, byte[] content) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content);
        return file;
    }

    /** Hides a device file into the album as EncryptImportTask does; returns the hidden path. */
    public static String hide(File album, File source) throws IOException {
        album.mkdirs();
        String dest = new PathBuilder(new PathNameCoder(new HiddenPath(
                new MediaPath(new File(album, source.getName()).getAbsolutePath())))).build();
        MediaEncryptor.encryptCopy(new SourceImportItem(source), dest);
        return dest;
    }

    /** The album's files as the gallery's scan finds them. */
    public static List<AlbumFile> scan(File album) {
        AlbumFolder folder = new AlbumFolder();
        folder.setId(album.getAbsolutePath());
        FileScanner.loadFiles(folder);
        return folder.getAlbumFiles();
    }
}
