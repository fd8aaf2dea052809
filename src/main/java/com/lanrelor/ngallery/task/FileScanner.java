/*
 * Builds album folders and their file lists from the file system. scanFolders turns each visible
 * subdirectory of a path into an AlbumFolder whose id is its absolute path, and can fill it at
 * once through loadFiles. loadFiles scans that id for hidden media files and appends them to the
 * folder. A null listing from FileOps ends a scan quietly, and names starting with a dot are
 * skipped at both levels.
 */
package com.lanrelor.ngallery.task;

import com.lanrelor.ngallery.media.HideMediaUtils;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.AlbumFolder;
import com.lanrelor.ngallery.util.FileOps;
import com.lanrelor.ngallery.utils.FileUtils2;
import com.lanrelor.ngallery.utils.GalleryLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件扫描
 */
public class FileScanner {

    private static final String TAG = GalleryLog.makeTag(FileScanner.class);


    private static void addFilesToFolder(AlbumFolder folder) {
        ArrayList<AlbumFile> fileList = new ArrayList<AlbumFile>();

        FileScanner.scanFiles(fileList, folder.getId());

        if (!fileList.isEmpty()) {
            folder.addAlbumFiles(fileList);
        }
    }

    /**
     * 检查是否为隐藏的媒体文件
     */
    private static boolean isMediaFile(final File file) {
        // Both conditions must hold, so directories are excluded even if HideMediaUtils treats
        // their path as hidden.
        return file.isFile() && HideMediaUtils.isHidden(file.getAbsolutePath());
    }

    /**
     * Checks the hidden-image marker first and falls back to FileUtils2.isImage on the real name.
     * Anything not judged an image is later treated as video.
     */
    private static boolean isImageFile(final File file) {
        boolean isImage = HideMediaUtils.isImageHidden(file.getAbsolutePath());
        if (!isImage) {
            String realName = HideMediaUtils.getRealName(file.getAbsolutePath());
            isImage = FileUtils2.isImage(realName);
        }
        return isImage;
    }

    /**
     * 获取本地媒体文件列表
     */
    private static void scanFiles(ArrayList<AlbumFile> files, String filePath) {

        List<File> fileList = FileOps.listFiles(filePath);

        if (fileList == null) {
            GalleryLog.debug(TAG, "list " + filePath + " is null");
            return;
        }

        AlbumFile albumFile;
        String filePath1;
        for (File f : fileList) {
            if (isMediaFile(f)) {
                if (!f.getName().startsWith(".")) {
                    albumFile = new AlbumFile();
                    // 1 = image, 2 = video
                    if (isImageFile(f)) {
                        albumFile.setMediaType(1);
                    } else {
                        albumFile.setMediaType(2);
                    }
                    albumFile.setPath(f);
                    albumFile.setName(FileOps.getFileName(f));
                    albumFile.setTitle(FileOps.getFileTitle(f));
                    // The bucket name comes from the scanned directory path, so every file in one
                    // scan shares it.
                    filePath1 = FileOps.getDirName(filePath);
                    albumFile.setBucketName(filePath1);
                    albumFile.setModifyDate(f.lastModified());
                    // Location is always set to 0,0; no metadata is read here.
                    albumFile.setLatitude(0);
                    albumFile.setLongitude(0);
                    albumFile.setSize(f.length());

                    // Temp files are marked unencrypted; all other listed files are marked
                    // encrypted.
                    if (HideMediaUtils.isTempFile(f.getAbsolutePath())) {
                        albumFile.setEncript(false);
                    } else {
                        albumFile.setEncript(true);
                    }
                    files.add(albumFile);
                }
            }
        }
    }

    /**
     * Appends to albumFolders rather than replacing it; plain files in path are ignored.
     */
    public static void scanFolders(ArrayList<AlbumFolder> albumFolders, String path, boolean preloadFiles) {
        List<File> folderList = FileOps.listFiles(path);
        if (folderList == null) {
            return;
        }
        AlbumFolder folder;
        for (File f : folderList) {
            if (f.isDirectory()) {
                if (f.getName().startsWith(".")) {
                    continue;
                }
                folder = new AlbumFolder();
                folder.setId(f.getAbsolutePath());
                folder.setName(f.getName());

                if (preloadFiles) {
                    loadFiles(folder);
                }
                albumFolders.add(folder);
            }
        }
    }

    public static void loadFiles(AlbumFolder folder) {
        ArrayList<AlbumFile> files = new ArrayList<>();
        scanFiles(files, folder.getId());

        // An empty scan leaves the folder untouched rather than calling addAlbumFiles.
        if (!files.isEmpty()) {
            folder.addAlbumFiles(files);
        }
    }
}
