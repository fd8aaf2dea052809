package com.lanrelor.ngallery.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.lanrelor.ngallery.GalleryLauncher;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.model.SourceImportItem;
import com.lanrelor.ngallery.task.EncryptImportTask;
import com.lanrelor.ngallery.ui.ChooserListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks whether to hide the picked media; on yes it hides them (moves them, encrypted) into the
 * album dir, or the main album when none is given, and reports start, finish, error and the hidden
 * files.
 */
public class ChooserDialog {

    private final String title;
    private final ArrayList<AlbumFile> files;
    private final String albumDir;
    private Runnable onStart;
    private Runnable onFinish;
    private OnError onError;
    private OnResult onResult;

    public ChooserDialog(String title, ArrayList<AlbumFile> files, String albumDir) {
        this.title = title;
        this.files = files;
        this.albumDir = albumDir;
    }

    public void setOnStart(Runnable onStart) {
        this.onStart = onStart;
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void setOnError(OnError onError) {
        this.onError = onError;
    }

    public void setOnResult(OnResult onResult) {
        this.onResult = onResult;
    }

    /**
     * Shows the dialog over the listener's screen (the listener is the import activity).
     */
    public void setListener(ChooserListener listener) {
        Context context = (Context) listener;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(context.getString(R.string.import_dialog_message, files.size()))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> hide(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void hide(Context context) {
        onStart.run();
        EncryptImportTask.ImportParams params = new EncryptImportTask.ImportParams();
        params.targetDir = albumDir != null ? new File(albumDir) : GalleryLauncher.getConfig().getCameraDir();
        params.items = new ArrayList<>();
        for (AlbumFile file : files) {
            params.items.add(new SourceImportItem(new File(file.getAbsolutePath())));
        }
        params.deleteSource = true;
        new EncryptImportTask(context, new EncryptImportTask.ImportCallback() {
            @Override
            public void onError() {
                onFinish.run();
                onError.onError(null, "import failed");
            }

            @Override
            public void onSuccess(List<AlbumFile> result) {
                onFinish.run();
                onResult.onResult(result);
            }
        }).execute(params);
    }

    /** The media could not be hidden. */
    public interface OnError {
        void onError(Throwable throwable, String message);
    }

    /** The hidden files. */
    public interface OnResult {
        void onResult(List files);
    }
}
