/*
 * After inflation, sets the text of the pad's buttons from their view ids: each of the ten digit
 * ids gets its own digit, and the dot id gets a period. Children that are not Buttons, or whose id
 * matches none of these, keep their inflated text. The one- and two-argument constructors chain to
 * the three-argument one, so every path reaches the superclass with a style of 0 and, when no
 * attributes are given, null attributes.
 */
package com.seltatra.hider.vault.calculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.seltatra.hider.res.ViewIds;

public class CalculatorNumericPadLayout extends CalculatorPadLayout {

  public CalculatorNumericPadLayout(Context context) {
    this(context, null);
  }

  public CalculatorNumericPadLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CalculatorNumericPadLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    // The separator is fixed at '.' rather than read from the locale, so the dot key matches the
    // "." entry that SymbolTranslator maps to itself.
    char decimalSeparator = '.';
    String decimalPoint = String.valueOf(decimalSeparator);
    // Walking the children from last to first has no effect on the result, because each button is
    // set on its own.
    for (int i = getChildCount() - 1; i >= 0; i--) {
      final View v = getChildAt(i);
      if (v instanceof Button) {
        Button b = (Button) v;
        int id = b.getId();
        if (id == ViewIds.digit0) {
          b.setText("0");
        } else if (id == ViewIds.digit1) {
          b.setText("1");
        } else if (id == ViewIds.digit2) {
          b.setText("2");
        } else if (id == ViewIds.digit3) {
          b.setText("3");
        } else if (id == ViewIds.digit4) {
          b.setText("4");
        } else if (id == ViewIds.digit5) {
          b.setText("5");
        } else if (id == ViewIds.digit6) {
          b.setText("6");
        } else if (id == ViewIds.digit7) {
          b.setText("7");
        } else if (id == ViewIds.digit8) {
          b.setText("8");
        } else if (id == ViewIds.digit9) {
          b.setText("9");
        } else if (id == ViewIds.dot) {
          b.setText(String.valueOf(decimalPoint));
        }
      }
    }
  }
}
