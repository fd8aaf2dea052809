/*
 * Encrypts import items into a target album folder on a background thread, then hands the new
 * album entries to ImportCallback. Each item's name, stripped of one leading dot, is turned into
 * an encoded hidden path inside targetDir. encryptCopy writes the item there, and an AlbumFile
 * marked encrypted is built for it. After the loop, every new entry is added to the album that
 * AlbumRepository keeps for targetDir. A failing item is reported and skipped, so the list can be
 * shorter than the input.
 */
package com.lanrelor.ngallery.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanrelor.ngallery.GalleryLauncher;
import com.lanrelor.ngallery.album.AlbumContent;
import com.lanrelor.ngallery.album.AlbumRepository;
import com.lanrelor.ngallery.crypto.MediaEncryptor;
import com.lanrelor.ngallery.media.HiddenPath;
import com.lanrelor.ngallery.media.HideMediaUtils;
import com.lanrelor.ngallery.media.MediaPath;
import com.lanrelor.ngallery.media.PathBuilder;
import com.lanrelor.ngallery.media.PathNameCoder;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.ImportItem;
import com.lanrelor.ngallery.model.SourceImportItem;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.seltatra.bugreport.commons.BugReport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件加密导入
 */
public class EncryptImportTask extends AsyncTask<EncryptImportTask.ImportParams, Void, List<AlbumFile>> {

    private static final String TAG = GalleryLog.makeTag(EncryptImportTask.class);

    private ImportCallback callback;
    private Context context;

    public EncryptImportTask(Context context, ImportCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected final List<AlbumFile> doInBackground(ImportParams... params) {
        return encryptFiles(params);
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    protected final void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected final void onPostExecute(List<AlbumFile> list) {
        super.onPostExecute(list);
        // onSuccess is called with whatever list came back, which may be empty.
        callback.onSuccess(list);

    }

    /**
     * Static and run on the worker thread, so the album update below also happens off the main
     * thread. Only params[0] is read.
     */
    private static List<AlbumFile> encryptFiles(ImportParams... params) {
        List<AlbumFile> fileList = new ArrayList<>();
        ImportParams p = params[0];
        for (ImportItem item : p.items) {
            String name = item.getName();
            Log.d(TAG, "doInBackground loop fileName " + item.getName());
            if (name != null) {
                // Example: .clip.mp4 becomes clip.mp4. Only one dot is removed, so ..x becomes .x.
                if (name.startsWith(".")) {
                    name = name.substring(1);
                }
                File out = new File(p.targetDir, name);
                String parentFile = out.getAbsolutePath();
                // The path is wrapped as a MediaPath, then a HiddenPath, then coded by
                // PathNameCoder; a null result skips the item.
                String dest = new PathBuilder(new PathNameCoder(new HiddenPath(new MediaPath(parentFile)))).build();
                Log.d(TAG, "doInBackground loop dest " + dest);
                if (dest != null) {
                    GalleryLog.debug(TAG, "encryptCopy  src=" + item.getName() + "; dst=" + dest);
                    try {
                        MediaEncryptor.encryptCopy(item, dest);
                    } catch (IOException e) {
                        Log.e(TAG, "encryption failed ", e);
                        // The failure goes to the configured bug reporter and the loop moves on.
                        // The source is not finished for this item.
                        BugReport r = new BugReport.Builder()
                                .setType("import_failed")
                                .setException(e)
                                .build();
                        GalleryLauncher.getConfig().getBugReporter().report(r);
                        continue;
                    }

                    // The media type is taken from the encoded destination name, not from the
                    // source item.
                    AlbumFile f = new AlbumFile(new File(dest));
                    // 2 = video, 1 = image
                    if (HideMediaUtils.isVideoHidden(dest)) {
                        f.setMediaType(2);
                    } else {
                        f.setMediaType(1);
                    }
                    // finishImport removes the source, so it is called only when deleteSource is
                    // set.
                    if (p.deleteSource) {
                        // Only a SourceImportItem can be finished; other ImportItem kinds are kept
                        // even when deleteSource is set.
                        if (item instanceof SourceImportItem) {
                            ((SourceImportItem) item).finishImport();
                        }
                    }
                    f.setEncript(true);
                    fileList.add(f);
                }
            }
        }

        // register the imported files with the target album
        AlbumContent folder = AlbumRepository.getInstance().getAlbum(p.targetDir.getAbsolutePath());
        // Each file is appended to the album returned for targetDir, and the album's load time is
        // set to the current clock.
        for (AlbumFile f : fileList) {
            folder.addFile(f);
        }
        folder.setLoadTime(System.currentTimeMillis());
        return fileList;
    }

    private void notifyResult(List<AlbumFile> list) {
        super.onPostExecute(list);
        callback.onSuccess(list);
    }

    private void reportProgress(Void... vs) {
        super.onProgressUpdate(vs);
    }

    public static final class ImportParams {
        public File targetDir;
        public List<ImportItem> items;
        public boolean deleteSource;
    }

    public interface ImportCallback {
        public void onError();

        public void onSuccess(List<AlbumFile> result);
    }
}
