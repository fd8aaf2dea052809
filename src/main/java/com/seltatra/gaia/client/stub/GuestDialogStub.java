/*
 * Provides a second family of numbered stub activities, Guest0 to Guest63 and Guest200 to
 * Guest250, that inherit all their behaviour from GuestActivityStub. It also offers a static check
 * for whether an activity described by an ActivityInfo is dialog styled. isDialogStyle turns the
 * vpid into a Uri with MirrorRunnable.getRunSpaceUriByVpid, then builds a MyMirrorRunnable
 * carrying the ActivityInfo and starts it against that Uri. The runnable's onMirrorRun asks
 * ActivityInfoCompat2 and sets 1 or 0 as its result code. MyMirrorRunnable is Parcelable, so its
 * ActivityInfo must be written and read after the MirrorRunnable state, in the same order both
 * ways.
 */
package com.seltatra.gaia.client.stub;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.seltatra.gaia.helper.compat.bit32bit64.MirrorRunnable;
import com.seltatra.gaia.naked.compat.android.content.pm.ActivityInfoCompat2;

/**
 * Extends GuestActivityStub rather than Activity, so every class here inherits the onCreate that
 * ignores saved state, and the base log tag. Being abstract, it can be instantiated only through
 * its numbered subclasses.
 */
abstract public class GuestDialogStub extends GuestActivityStub {
    /**
     * The names repeat those in GuestActivityStub but are distinct classes: GuestDialogStub.Guest0
     * and GuestActivityStub.Guest0 differ because each is nested in its own outer class.
     */
    static public class Guest0 extends GuestDialogStub {

    }

    static public class Guest1 extends GuestDialogStub {

    }

    static public class Guest2 extends GuestDialogStub {

    }

    static public class Guest3 extends GuestDialogStub {

    }
    static public class Guest4 extends GuestDialogStub {

    }

    static public class Guest5 extends GuestDialogStub {

    }

    static public class Guest6 extends GuestDialogStub {

    }

    static public class Guest7 extends GuestDialogStub {

    }
    static public class Guest8 extends GuestDialogStub {

    }

    static public class Guest9 extends GuestDialogStub {

    }

    static public class Guest10 extends GuestDialogStub {

    }

    static public class Guest11 extends GuestDialogStub {

    }
    static public class Guest12 extends GuestDialogStub {

    }

    static public class Guest13 extends GuestDialogStub {

    }

    static public class Guest14 extends GuestDialogStub {

    }

    static public class Guest15 extends GuestDialogStub {

    }
    static public class Guest16 extends GuestDialogStub {

    }

    static public class Guest17 extends GuestDialogStub {

    }

    static public class Guest18 extends GuestDialogStub {

    }

    static public class Guest19 extends GuestDialogStub {

    }
    static public class Guest20 extends GuestDialogStub {

    }

    static public class Guest21 extends GuestDialogStub {

    }

    static public class Guest22 extends GuestDialogStub {

    }

    static public class Guest23 extends GuestDialogStub {

    }
    static public class Guest24 extends GuestDialogStub {

    }

    static public class Guest25 extends GuestDialogStub {

    }

    static public class Guest26 extends GuestDialogStub {

    }

    static public class Guest27 extends GuestDialogStub {

    }
    static public class Guest28 extends GuestDialogStub {

    }

    static public class Guest29 extends GuestDialogStub {

    }

    static public class Guest30 extends GuestDialogStub {

    }

    static public class Guest31 extends GuestDialogStub {

    }
    static public class Guest32 extends GuestDialogStub {

    }

    static public class Guest33 extends GuestDialogStub {

    }

    static public class Guest34 extends GuestDialogStub {

    }

    static public class Guest35 extends GuestDialogStub {

    }
    static public class Guest36 extends GuestDialogStub {

    }

    static public class Guest37 extends GuestDialogStub {

    }

    static public class Guest38 extends GuestDialogStub {

    }

    static public class Guest39 extends GuestDialogStub {

    }
    static public class Guest40 extends GuestDialogStub {

    }

    static public class Guest41 extends GuestDialogStub {

    }

    static public class Guest42 extends GuestDialogStub {

    }

    static public class Guest43 extends GuestDialogStub {

    }
    static public class Guest44 extends GuestDialogStub {

    }

    static public class Guest45 extends GuestDialogStub {

    }

    static public class Guest46 extends GuestDialogStub {

    }

    static public class Guest47 extends GuestDialogStub {

    }
    static public class Guest48 extends GuestDialogStub {

    }

    static public class Guest49 extends GuestDialogStub {

    }

    static public class Guest50 extends GuestDialogStub {

    }

    static public class Guest51 extends GuestDialogStub {

    }
    static public class Guest52 extends GuestDialogStub {

    }

    static public class Guest53 extends GuestDialogStub {

    }

    static public class Guest54 extends GuestDialogStub {

    }

    static public class Guest55 extends GuestDialogStub {

    }
    static public class Guest56 extends GuestDialogStub {

    }

    static public class Guest57 extends GuestDialogStub {

    }

    static public class Guest58 extends GuestDialogStub {

    }

    static public class Guest59 extends GuestDialogStub {

    }
    static public class Guest60 extends GuestDialogStub {

    }

    static public class Guest61 extends GuestDialogStub {

    }

    static public class Guest62 extends GuestDialogStub {

    }

    static public class Guest63 extends GuestDialogStub {

    }
    /**
     * Second range of 51 classes, Guest200 to Guest250. As in the base, no classes exist for 64 to
     * 199.
     */
    static public class Guest200 extends GuestDialogStub {

    }

    static public class Guest201 extends GuestDialogStub {

    }

    static public class Guest202 extends GuestDialogStub {

    }

    static public class Guest203 extends GuestDialogStub {

    }
    static public class Guest204 extends GuestDialogStub {

    }

    static public class Guest205 extends GuestDialogStub {

    }

    static public class Guest206 extends GuestDialogStub {

    }

    static public class Guest207 extends GuestDialogStub {

    }
    static public class Guest208 extends GuestDialogStub {

    }

    static public class Guest209 extends GuestDialogStub {

    }

    static public class Guest210 extends GuestDialogStub {

    }

    static public class Guest211 extends GuestDialogStub {

    }
    static public class Guest212 extends GuestDialogStub {

    }

    static public class Guest213 extends GuestDialogStub {

    }

    static public class Guest214 extends GuestDialogStub {

    }

    static public class Guest215 extends GuestDialogStub {

    }
    static public class Guest216 extends GuestDialogStub {

    }

    static public class Guest217 extends GuestDialogStub {

    }

    static public class Guest218 extends GuestDialogStub {

    }

    static public class Guest219 extends GuestDialogStub {

    }
    static public class Guest220 extends GuestDialogStub {

    }

    static public class Guest221 extends GuestDialogStub {

    }

    static public class Guest222 extends GuestDialogStub {

    }

    static public class Guest223 extends GuestDialogStub {

    }
    static public class Guest224 extends GuestDialogStub {

    }

    static public class Guest225 extends GuestDialogStub {

    }

    static public class Guest226 extends GuestDialogStub {

    }

    static public class Guest227 extends GuestDialogStub {

    }
    static public class Guest228 extends GuestDialogStub {

    }

    static public class Guest229 extends GuestDialogStub {

    }

    static public class Guest230 extends GuestDialogStub {

    }

    static public class Guest231 extends GuestDialogStub {

    }
    static public class Guest232 extends GuestDialogStub {

    }

    static public class Guest233 extends GuestDialogStub {

    }

    static public class Guest234 extends GuestDialogStub {

    }

    static public class Guest235 extends GuestDialogStub {

    }
    static public class Guest236 extends GuestDialogStub {

    }

    static public class Guest237 extends GuestDialogStub {

    }

    static public class Guest238 extends GuestDialogStub {

    }

    static public class Guest239 extends GuestDialogStub {

    }
    static public class Guest240 extends GuestDialogStub {

    }

    static public class Guest241 extends GuestDialogStub {

    }

    static public class Guest242 extends GuestDialogStub {

    }

    static public class Guest243 extends GuestDialogStub {

    }
    static public class Guest244 extends GuestDialogStub {

    }

    static public class Guest245 extends GuestDialogStub {

    }

    static public class Guest246 extends GuestDialogStub {

    }

    static public class Guest247 extends GuestDialogStub {

    }
    static public class Guest248 extends GuestDialogStub {

    }

    static public class Guest249 extends GuestDialogStub {

    }

    static public class Guest250 extends GuestDialogStub {

    }

    /**
     * Returns true only when the run for the process space of vpid yields exactly 1. An
     * ActivityInfo that ActivityInfoCompat2 does not judge dialog styled, or any other value from
     * start, gives false.
     */
    static public boolean isDialogStyle(ActivityInfo activityInfo, int vpid) {
        return MyMirrorRunnable.isDialogStyle(MirrorRunnable.getRunSpaceUriByVpid(vpid), activityInfo);
    }

    /**
     * Carries one ActivityInfo into a MirrorRunnable run and reports the answer through the
     * inherited result code. It is private, so the static isDialogStyle above is the only way to
     * use it.
     */
    static private class MyMirrorRunnable extends MirrorRunnable {
        /**
         * Creator used to rebuild instances from a Parcel. createFromParcel delegates to the
         * Parcel constructor, whose read order must match writeToParcel.
         */
        public static final Parcelable.Creator<MyMirrorRunnable> CREATOR = new Parcelable.Creator() {
            public MyMirrorRunnable createFromParcel(Parcel in) {
                return new MyMirrorRunnable(in);
            }

            public MyMirrorRunnable[] newArray(int size) {
                return new MyMirrorRunnable[size];
            }
        };
        /**
         * Set only by the static isDialogStyle before start, or by the Parcel constructor.
         * onMirrorRun reads it, and a null value is passed as is to ActivityInfoCompat2.
         */
        private ActivityInfo activityInfo;

        /**
         * Used only by the static isDialogStyle, which fills activityInfo right after
         * construction.
         */
        private MyMirrorRunnable() {
        }

        /**
         * Reads the superclass state first through super(in), then the ActivityInfo, mirroring
         * writeToParcel. Swapping these reads would misalign the parcel data.
         */
        private MyMirrorRunnable(Parcel in) {
            super(in);
            // readParcelable uses the given class loader to load the ActivityInfo class named in
            // the parcel.
            this.activityInfo = in.readParcelable(ActivityInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Superclass fields go first so that the Parcel constructor, which calls super(in)
            // before reading activityInfo, finds them in the same position.
            super.writeToParcel(parcel, flags);
            // Written last, with the same flags passed through to ActivityInfo.
            parcel.writeParcelable(activityInfo, flags);
        }

        /**
         * Creates a fresh runnable on each call, so separate checks never share one activityInfo
         * field.
         */
        private static boolean isDialogStyle(Uri intentUri, ActivityInfo activityInfo) {
            MyMirrorRunnable mirrorRunnable = new MyMirrorRunnable();
            mirrorRunnable.activityInfo = activityInfo;
            // The value returned by start is compared with 1, the code onMirrorRun sets for a
            // dialog-style ActivityInfo. The value 0, set for any other ActivityInfo, and every
            // other value yield false.
            return mirrorRunnable.start(intentUri) == 1;
        }

        /**
         * Body of the run: it computes the answer from the carried ActivityInfo and stores it as
         * the result code instead of returning it.
         */
        @Override
        protected void onMirrorRun() {
            // Encodes the boolean as 1 for dialog style and 0 otherwise; these are the only two
            // codes this class sets.
            int r = ActivityInfoCompat2.isDialogStyle(activityInfo) ? 1 : 0;
            this.setResultCode(r);
        }
    }
}
