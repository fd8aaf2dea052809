package com.lanrelor.ngallery.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while picked media is being hidden; the user cannot dismiss it.
 */
public class ImportProgressDialog extends Dialog {

    public ImportProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
