/*
 * Classifies media paths as hidden by their suffix, and builds or reverses hidden file names. A
 * hidden name ends in ".22" for images, ".11" for anything else, or ".temp". encodeFileName keeps
 * the base path, Base64-encodes the extension and appends the suffix; decodeFileName undoes this,
 * except that ".temp" paths are resolved through FileOps instead. Other helpers make a 32-byte
 * random buffer and cancel AsyncTasks that are still running.
 */
package com.lanrelor.ngallery.media;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.lanrelor.ngallery.utils.FileOps;
import com.lanrelor.ngallery.utils.FileUtils2;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.seltatra.commons.utils.TagUtils;

import java.nio.ByteBuffer;
import java.util.Random;

public class HideMediaUtils {

    private static final String TEMP_SUFFIX = ".temp";

    /**
     * True for either hidden suffix or a ".temp" name; unlike isTempFile, the suffix checks here
     * do not trim whitespace.
     */
    public static boolean isHidden(String path) {
        if (path.endsWith(".22") || path.endsWith(".11") || isTempFile(path)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTempFile(String path) {
        return path.trim().endsWith(TEMP_SUFFIX);
    }

    public static boolean isImageHidden(String path) {
        return path.endsWith(".22");
    }

    /**
     * A temp file counts as an image when FileUtils2 treats the name recovered by FileOps as an
     * image.
     */
    private static boolean isTempImage(String path) {
        if (!isTempFile(path)) {
            return false;
        }
        GalleryLog.log("HideMediaUtils","getOldVerHideMediaRealName(path) = " + FileOps.getOldVerHideMediaRealName(path)
                + "ImageUtils.isImage(getOldVerHideMediaRealName(path))=" + FileUtils2.isImage(FileOps.getOldVerHideMediaRealName(path)));
        return FileUtils2.isImage(FileOps.getOldVerHideMediaRealName(path));
    }

    public static boolean isVideoHidden(String path) {
        return path.endsWith(".11");
    }

    /**
     * ".11" paths are always non-image and ".22" paths return false; a temp path is non-image only
     * when its recovered name is not an image.
     */
    public static boolean isHiddenNonImage(String path){
        if (path.endsWith(".11")) {
            return true;
        }else if (isTempFile(path)) {
            return !isTempImage(path);
        }else {
            return false;
        }
    }

    public static String getRealName(String path) {
        return FileOps.getOldVerHideMediaRealName(path);
    }

    /**
     * Eight ints of four bytes fill the 32-byte buffer exactly; flip then sets position 0 and
     * limit 32, so callers read all of it.
     */
    public static ByteBuffer createRandomBuffer() {
        ByteBuffer buffer = ByteBuffer.allocate(32);
        long s = System.currentTimeMillis();
        Random random = new Random(s);
        for (int i = 0; i < 8; i++) {
            int value = random.nextInt();
            buffer.putInt(value);
        }
        buffer.flip();
        return buffer;
    }

    /**
     * Any exception returns null; a path without a dot passes -1 to delete, which throws and ends
     * up here.
     */
    static String encodeFileName(String path) {
        try {
            String postfix;
            if (!FileUtils2.isImage(path)) {
                postfix = ".11";
            }else {
                postfix = ".22";
            }
            String name = FileOps.getExtension(path);

            name = android.util.Base64.encodeToString(name.getBytes("utf-8"), android.util.Base64.NO_WRAP);

            // Everything from the last dot is replaced by a dot, the encoded extension and the
            // suffix, so "dir/name.ext" becomes "dir/name.<encoded extension>.22" for an image.
            StringBuilder newName = new StringBuilder(path);
            newName.delete(newName.lastIndexOf("."), newName.length());
            newName.append(".").append(name).append(postfix);
            return newName.toString();
        } catch (Exception e) {
            Log.e(TAG, "encodeFileName " + path, e);
            return null;
        }
    }

    private static final String TAG = TagUtils.makeTag(HideMediaUtils.class.getSimpleName());

    static String decodeFileName(String path) {
        try {
            if (isTempFile(path)) {
                return FileOps.getOldVerHideMediaRealName(path);
            }else {
                // Strips the trailing suffix and takes the text from the now-last dot as the
                // encoded extension. It decodes that as UTF-8 and appends it after a new dot; a
                // name with fewer than two dots throws and returns null.
                StringBuilder origName = new StringBuilder(path);
                origName.delete(origName.lastIndexOf("."), origName.length());
                int start = origName.lastIndexOf(".");
                String retName = origName.substring(start, origName.length());

                retName = new String(Base64.decode(retName, Base64.NO_WRAP) , "utf-8");
                origName.delete(start, origName.length());
                origName
                        .append(".")
                        .append(retName);

                return origName.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "decodeFileName " + path, e);
            return null;
        }
    }

    /**
     * Null and finished tasks are left alone; cancel(true) lets a running task's thread be
     * interrupted.
     */
    public static void cancelTask(AsyncTask task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

}
