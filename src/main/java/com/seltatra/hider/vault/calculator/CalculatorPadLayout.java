package com.seltatra.hider.vault.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * A pad of calculator keys laid out in the grid the layout gives (columnCount, rowCount).
 */
public class CalculatorPadLayout extends GridLayout {

    public CalculatorPadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalculatorPadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
