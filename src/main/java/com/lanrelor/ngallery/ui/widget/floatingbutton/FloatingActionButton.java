package com.lanrelor.ngallery.ui.widget.floatingbutton;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * A button of the floating add menu ({@link FloatingActionsMenu}).
 */
public class FloatingActionButton extends AppCompatButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
