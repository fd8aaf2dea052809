/*
 * Copies album files out to a public location on a background thread and reports the outcome
 * through ExportCallback on the main thread. Only the first ExportParams is used. Each file's
 * target path is formed from targetDir and the file name, and is optionally re-encoded through
 * PathNameCoder. From Android 10 the bytes go into a new MediaStore row; on older versions they
 * are written to the path and the media scanner is told. Any throwable aborts the whole run, and
 * the null result turns into onError.
 */
package com.lanrelor.ngallery.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.lanrelor.ngallery.media.HiddenPath;
import com.lanrelor.ngallery.media.HideMediaUtils;
import com.lanrelor.ngallery.media.MediaPath;
import com.lanrelor.ngallery.media.PathBuilder;
import com.lanrelor.ngallery.media.PathNameCoder;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.util.FileOps;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.seltatra.commons.utils.FileUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出
 */
public class DecryptExportTask extends AsyncTask<DecryptExportTask.ExportParams, Void, List<ExportResult>> {

    /**
     * When false (the default), the output name is rebuilt through PathNameCoder. When true, the
     * plain directory and name parts of the parsed path are used.
     */
    private boolean decryptNames = false;
    private ExportCallback callback;

    private Context context;
    private Throwable error;

    public DecryptExportTask(Context context, ExportCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void setDecryptNames(boolean decryptNames) {
        this.decryptNames = decryptNames;
    }

    @Override
    protected final List<ExportResult> doInBackground(ExportParams... params) {
        return exportFiles(params);
    }

    private List<ExportResult> exportFiles(ExportParams... params) {
        try {
            ExportParams p = params[0];
            File out = p.targetDir;
            // Creates targetDir if needed; if this throws, the catch below fails the whole export.
            FileUtils.ensureDirectory(new File(out.getAbsolutePath()));
            List<ExportResult> results = new ArrayList<>();
            for (AlbumFile f : p.files) {
                // Example: targetDir /x/out and name a.jpg give /x/out/a.jpg, which HiddenPath
                // then parses into a MediaPath.
                String targetName = out.getAbsolutePath() + File.separator + f.getName();
                MediaPath info = new HiddenPath(targetName).toMediaPath();
                String outputPath = info.getDirPart() + info.getNamePart();
                if (!decryptNames) {
                    outputPath = new PathBuilder(new PathNameCoder(info)).build();
                }
                // A null path means the name could not be coded; that file is logged and skipped
                // while the rest continue.
                if (outputPath != null) {
                    GalleryLog.debug(TAG, " DecryptExportTaskexport " + f.getAbsolutePath() + " to " + outputPath);
                    //android 10 通过contentProvider进行存储
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Only the file name of outputPath is used here. The row lands under the
                        // DCIM relative path, not in targetDir.
                        File fileTarget = new File(outputPath);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.TITLE, fileTarget.getName());
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileTarget.getName());
                        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);//秒时间
                        String mimeType = f.getMimeType();
                        if (null != mimeType && mimeType.length() > 0) {
                            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                        }
                        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // 2 = video
                        if (f.getMediaType() == 2) {
                            // Media type 2 routes the row to the video collection; every other
                            // value stays with images.
                            externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        }
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM");
                        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                        // IS_PENDING keeps the row hidden from other apps while the bytes are
                        // written. It is cleared on success, and the row is deleted on failure.
                        values.put(MediaStore.MediaColumns.IS_PENDING, true);

                        GalleryLog.debug(TAG, "insert ContentProvider. externalContentUri=" + externalContentUri.toString()
                                + "; values=" + values.toString());
                        Uri insertUri = context.getContentResolver().insert(externalContentUri, values);
                        OutputStream os = context.getContentResolver().openOutputStream(insertUri);
                        boolean writeSuccess;
                        if (HideMediaUtils.isTempFile(f.getAbsolutePath())) {
                            writeSuccess = FileOps.copyToStream(f.getAbsolutePath(), os, 0);
                        } else {
                            writeSuccess = FileOps.copyToStream(f.getAbsolutePath(), os, 32);
                        }
                        if (writeSuccess) {
                            values.put(MediaStore.MediaColumns.IS_PENDING, false);
                            context.getContentResolver().update(insertUri, values, null, null);
                        } else {
                            context.getContentResolver().delete(insertUri, null, null);
                        }
                        GalleryLog.debug(TAG, "targetUri: " + insertUri.toString());
                        // The result is recorded whether or not the write succeeded.
                        results.add(new ExportResult(f, outputPath));

                    } else {
                        if (HideMediaUtils.isTempFile(f.getAbsolutePath())) {
                            // the filter instance is created but not handed to the copy
                            new FileOps.Filter() {
                                @Override
                                public final boolean accept() {
                                    return true;
                                }
                            };
                            // Temp files are copied as they are; other files go through
                            // decryptCopy to the same output path.
                            FileOps.copyFile(f.getAbsolutePath(), outputPath);
                        } else {
                            FileOps.decryptCopy(f.getAbsolutePath(), outputPath);
                        }
                        results.add(new ExportResult(f, outputPath));
                        // The scan broadcast lets the system media index pick up the new file at
                        // outputPath.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
                    }
                } else {
                    GalleryLog.error(TAG, "decode name exeception. " + f.getName());
                }
            }
            return results;
        } catch (Throwable e) {
            // Any failure, even one midway through the list, discards the partial results. The
            // null return reaches onPostExecute, which calls onError.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the main thread; a non-null list, even an empty one, counts as success.
     */
    @Override
    protected void onPostExecute(List<ExportResult> list) {
        super.onPostExecute(list);
        if (list != null) {
            callback.onSuccess(list);
        } else {
            callback.onError();
        }
    }


    /**
     * AsyncTask calls this instead of onPostExecute when the task is cancelled.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.onCancel();
    }

    public interface ExportCallback {
        void onError();

        void onSuccess(List<ExportResult> result);

        void onCancel();
    }

    private static final String TAG = GalleryLog.makeTag(DecryptExportTask.class);


    /**
     * Input for one run: the destination folder and the album files to export.
     */
    public static final class ExportParams {
        public File targetDir;
        public List<AlbumFile> files;

    }

}
