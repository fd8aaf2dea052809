/*
 * Re-exports a handful of the app's resource ids under short nested classes named like R's own
 * (layout, id, string, dimen, color, style), so ImportMainActivity can refer to them by the same
 * names.
 */
package com.lanrelor.ngallery;

/**
 * The import screen's resources under the names ImportMainActivity reads them by; each is the
 * app's {@link R} resource of that name.
 */
public final class Resources2 {

    /**
     * Only static constants live here, so the private constructor keeps the class from being
     * instantiated.
     */
    private Resources2() {
    }

    /**
     * Each field copies the id of the R entry with the same name; a new entry must be added here
     * under the matching nested class and name.
     */
    public static final class layout {
        public static final int activity_import_main = R.layout.activity_import_main;
        public static final int import_list_header = R.layout.import_list_header;
    }

    public static final class id {
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int toolbar = R.id.toolbar;
        public static final int recycler_view = R.id.recycler_view;
    }

    public static final class string {
        public static final int import_title = R.string.import_title;
        public static final int import_dialog_title = R.string.import_dialog_title;
    }

    public static final class dimen {
        public static final int divider_height = R.dimen.divider_height;
    }

    public static final class color {
        public static final int divider_color = R.color.divider_color;
    }

    public static final class style {
        public static final int progress_dialog_style = R.style.progress_dialog_style;
    }
}
