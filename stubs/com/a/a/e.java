/*
 * Stand-in for the tap-target library's target (TapTargetView's TapTarget, shrunk to com.a.a.e as
 * the project calls it); the library is not served with the support library this app uses. The
 * chained setters came with their arguments stripped: they keep the target as it is.
 */
package com.a.a;

import android.graphics.Typeface;
import android.view.View;

/** A view to point at, with a title and a description. */
public class e {
    final View view;
    final CharSequence title;
    final CharSequence description;
    Typeface typeface = Typeface.DEFAULT;

    private e(View view, CharSequence title, CharSequence description) {
        this.view = view;
        this.title = title;
        this.description = description;
    }

    /** The target for the view. */
    public static e a(View view, CharSequence title, CharSequence description) {
        return new e(view, title, description);
    }

    /** The typeface of the title and description. */
    public e a(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public e a() { return this; }
    public e b() { return this; }
    public e c() { return this; }
    public e d() { return this; }
    public e e() { return this; }
    public e f() { return this; }
    public e g() { return this; }
    public e h() { return this; }
    public e i() { return this; }
    public e j() { return this; }
    public e k() { return this; }
    public e l() { return this; }
    public e m() { return this; }
    public e n() { return this; }
}
