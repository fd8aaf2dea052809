/*
 * Declares a family of empty Activity subclasses that differ only by class name and all share the
 * onCreate defined at the bottom of the base class. Guest0 to Guest63 and Guest200 to Guest250
 * give 115 concrete classes. None of them adds fields or methods, so every instance behaves the
 * same, and any change in behaviour belongs in the base. Each numbered class is public and static
 * with an implicit no-argument constructor, so it needs no enclosing instance to be created from
 * its name.
 */
package com.seltatra.gaia.client.stub;

import android.app.Activity;
import android.os.Bundle;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;

/**
 * Abstract, so only the numbered nested classes can be instantiated. GuestDialogStub extends this
 * class to get a second family with the same onCreate.
 */
abstract public class GuestActivityStub extends Activity {

    /**
     * The tag is private to the base class and used in the inherited onCreate, so log lines from
     * any numbered stub carry this class's tag rather than the subclass name.
     */
    private static final String TAG = GaiaConfig.getTagFor(GuestActivityStub.class);

    /**
     * First range, Guest0 through Guest63, with no gaps. Renaming or removing one changes the set
     * of class names that other code can refer to.
     */
    static public class Guest0 extends GuestActivityStub {

    }

    static public class Guest1 extends GuestActivityStub {

    }

    static public class Guest2 extends GuestActivityStub {

    }

    static public class Guest3 extends GuestActivityStub {

    }
    static public class Guest4 extends GuestActivityStub {

    }

    static public class Guest5 extends GuestActivityStub {

    }

    static public class Guest6 extends GuestActivityStub {

    }

    static public class Guest7 extends GuestActivityStub {

    }
    static public class Guest8 extends GuestActivityStub {

    }

    static public class Guest9 extends GuestActivityStub {

    }

    static public class Guest10 extends GuestActivityStub {

    }

    static public class Guest11 extends GuestActivityStub {

    }
    static public class Guest12 extends GuestActivityStub {

    }

    static public class Guest13 extends GuestActivityStub {

    }

    static public class Guest14 extends GuestActivityStub {

    }

    static public class Guest15 extends GuestActivityStub {

    }
    static public class Guest16 extends GuestActivityStub {

    }

    static public class Guest17 extends GuestActivityStub {

    }

    static public class Guest18 extends GuestActivityStub {

    }

    static public class Guest19 extends GuestActivityStub {

    }
    static public class Guest20 extends GuestActivityStub {

    }

    static public class Guest21 extends GuestActivityStub {

    }

    static public class Guest22 extends GuestActivityStub {

    }

    static public class Guest23 extends GuestActivityStub {

    }
    static public class Guest24 extends GuestActivityStub {

    }

    static public class Guest25 extends GuestActivityStub {

    }

    static public class Guest26 extends GuestActivityStub {

    }

    static public class Guest27 extends GuestActivityStub {

    }
    static public class Guest28 extends GuestActivityStub {

    }

    static public class Guest29 extends GuestActivityStub {

    }

    static public class Guest30 extends GuestActivityStub {

    }

    static public class Guest31 extends GuestActivityStub {

    }
    static public class Guest32 extends GuestActivityStub {

    }

    static public class Guest33 extends GuestActivityStub {

    }

    static public class Guest34 extends GuestActivityStub {

    }

    static public class Guest35 extends GuestActivityStub {

    }
    static public class Guest36 extends GuestActivityStub {

    }

    static public class Guest37 extends GuestActivityStub {

    }

    static public class Guest38 extends GuestActivityStub {

    }

    static public class Guest39 extends GuestActivityStub {

    }
    static public class Guest40 extends GuestActivityStub {

    }

    static public class Guest41 extends GuestActivityStub {

    }

    static public class Guest42 extends GuestActivityStub {

    }

    static public class Guest43 extends GuestActivityStub {

    }
    static public class Guest44 extends GuestActivityStub {

    }

    static public class Guest45 extends GuestActivityStub {

    }

    static public class Guest46 extends GuestActivityStub {

    }

    static public class Guest47 extends GuestActivityStub {

    }
    static public class Guest48 extends GuestActivityStub {

    }

    static public class Guest49 extends GuestActivityStub {

    }

    static public class Guest50 extends GuestActivityStub {

    }

    static public class Guest51 extends GuestActivityStub {

    }
    static public class Guest52 extends GuestActivityStub {

    }

    static public class Guest53 extends GuestActivityStub {

    }

    static public class Guest54 extends GuestActivityStub {

    }

    static public class Guest55 extends GuestActivityStub {

    }
    static public class Guest56 extends GuestActivityStub {

    }

    static public class Guest57 extends GuestActivityStub {

    }

    static public class Guest58 extends GuestActivityStub {

    }

    static public class Guest59 extends GuestActivityStub {

    }
    static public class Guest60 extends GuestActivityStub {

    }

    static public class Guest61 extends GuestActivityStub {

    }

    static public class Guest62 extends GuestActivityStub {

    }

    /**
     * Guest63 closes the first range, and numbers 64 to 199 are not declared. A class name built
     * from a number outside 0..63 and 200..250 names no class here.
     */
    static public class Guest63 extends GuestActivityStub {

    }
    /**
     * Second range, Guest200 through Guest250, 51 classes with no gaps, declared the same way as
     * the first.
     */
    static public class Guest200 extends GuestActivityStub {

    }

    static public class Guest201 extends GuestActivityStub {

    }

    static public class Guest202 extends GuestActivityStub {

    }

    static public class Guest203 extends GuestActivityStub {

    }
    static public class Guest204 extends GuestActivityStub {

    }

    static public class Guest205 extends GuestActivityStub {

    }

    static public class Guest206 extends GuestActivityStub {

    }

    static public class Guest207 extends GuestActivityStub {

    }
    static public class Guest208 extends GuestActivityStub {

    }

    static public class Guest209 extends GuestActivityStub {

    }

    static public class Guest210 extends GuestActivityStub {

    }

    static public class Guest211 extends GuestActivityStub {

    }
    static public class Guest212 extends GuestActivityStub {

    }

    static public class Guest213 extends GuestActivityStub {

    }

    static public class Guest214 extends GuestActivityStub {

    }

    static public class Guest215 extends GuestActivityStub {

    }
    static public class Guest216 extends GuestActivityStub {

    }

    static public class Guest217 extends GuestActivityStub {

    }

    static public class Guest218 extends GuestActivityStub {

    }

    static public class Guest219 extends GuestActivityStub {

    }
    static public class Guest220 extends GuestActivityStub {

    }

    static public class Guest221 extends GuestActivityStub {

    }

    static public class Guest222 extends GuestActivityStub {

    }

    static public class Guest223 extends GuestActivityStub {

    }
    static public class Guest224 extends GuestActivityStub {

    }

    static public class Guest225 extends GuestActivityStub {

    }

    static public class Guest226 extends GuestActivityStub {

    }

    static public class Guest227 extends GuestActivityStub {

    }
    static public class Guest228 extends GuestActivityStub {

    }

    static public class Guest229 extends GuestActivityStub {

    }

    static public class Guest230 extends GuestActivityStub {

    }

    static public class Guest231 extends GuestActivityStub {

    }
    static public class Guest232 extends GuestActivityStub {

    }

    static public class Guest233 extends GuestActivityStub {

    }

    static public class Guest234 extends GuestActivityStub {

    }

    static public class Guest235 extends GuestActivityStub {

    }
    static public class Guest236 extends GuestActivityStub {

    }

    static public class Guest237 extends GuestActivityStub {

    }

    static public class Guest238 extends GuestActivityStub {

    }

    static public class Guest239 extends GuestActivityStub {

    }
    static public class Guest240 extends GuestActivityStub {

    }

    static public class Guest241 extends GuestActivityStub {

    }

    static public class Guest242 extends GuestActivityStub {

    }

    static public class Guest243 extends GuestActivityStub {

    }
    static public class Guest244 extends GuestActivityStub {

    }

    static public class Guest245 extends GuestActivityStub {

    }

    static public class Guest246 extends GuestActivityStub {

    }

    static public class Guest247 extends GuestActivityStub {

    }
    static public class Guest248 extends GuestActivityStub {

    }

    static public class Guest249 extends GuestActivityStub {

    }

    static public class Guest250 extends GuestActivityStub {

    }

    /**
     * The only method in the hierarchy, inherited by every numbered stub here and in
     * GuestDialogStub. It calls through to Activity.onCreate and logs, but sets no content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means Activity.onCreate restores no fragments
        // or other saved framework state, even when the system recreates the activity. The
        // incoming bundle is not used anywhere else.
        super.onCreate(null);// saved state is deliberately not restored
        // The message text marks reaching this point as unexpected, so seeing it in the log means
        // a stub was launched and ran its own onCreate.
        GaiaLog.d(TAG, "onCreate: !!!!!!!!!!!!!!!!!!!!! You should not get this log !!!!!!!!!!!!!!!!!");
    }
}
