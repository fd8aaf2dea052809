/*
 * Holds fixed integer resource ids for one theme and twelve dimension entries in nested holder
 * classes whose private constructors keep them from being instantiated. The dimension ids are
 * consecutive, so DIMEN_n equals DIMEN_01 plus n minus 1, for example DIMEN_12 = 2131623961 + 11 =
 * 2131623972.
 */
package com.seltatra.gaia.resource;

public final class ResourceIds {

    private ResourceIds() {

    }

    public static final class ThemeIds {

        private ThemeIds() {

        }
        public static final int THEME_DEFAULT = 2131820653;
    }

    public static final class DimenIds {

        private DimenIds() {

        }
        public static final int DIMEN_01 = 2131623961;

        public static final int DIMEN_02 = 2131623962;

        public static final int DIMEN_03 = 2131623963;

        public static final int DIMEN_04 = 2131623964;

        public static final int DIMEN_05 = 2131623965;

        public static final int DIMEN_06 = 2131623966;

        public static final int DIMEN_07 = 2131623967;

        public static final int DIMEN_08 = 2131623968;

        public static final int DIMEN_09 = 2131623969;

        public static final int DIMEN_10 = 2131623970;

        public static final int DIMEN_11 = 2131623971;

        public static final int DIMEN_12 = 2131623972;
    }
}
