/*
 * A service with no behavior of its own: every start is accepted and ignored, and binding is
 * refused, so its only effect is to be a running service component in the process it is started
 * in. The abstract base holds both callbacks, and the 64 GuestN subclasses add nothing, so each
 * has only its own class name to distinguish it. No state is shared and no call order is needed.
 * onCreate and onDestroy keep the Service defaults.
 */
package com.seltatra.gaia.client.stub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service shell of a guest process: the supervisor starts GuestServiceStub$GuestN for the
 * process with vpid N (see GaiaConfig.getGuestServiceName), which keeps that process running
 * while the guest's own services, scheduled through GuestClient, live in it.
 */
abstract public class GuestServiceStub extends Service {

    /**
     * Guest0 through Guest63 are 64 identical empty subclasses, one for each number from 0 to 63.
     * A number outside that range names no class here, and supporting one means adding another
     * empty class in the same form.
     */
    static public class Guest0 extends GuestServiceStub {
    }

    static public class Guest1 extends GuestServiceStub {
    }

    static public class Guest2 extends GuestServiceStub {
    }

    static public class Guest3 extends GuestServiceStub {
    }

    static public class Guest4 extends GuestServiceStub {
    }

    static public class Guest5 extends GuestServiceStub {
    }

    static public class Guest6 extends GuestServiceStub {
    }

    static public class Guest7 extends GuestServiceStub {
    }

    static public class Guest8 extends GuestServiceStub {
    }

    static public class Guest9 extends GuestServiceStub {
    }

    static public class Guest10 extends GuestServiceStub {
    }

    static public class Guest11 extends GuestServiceStub {
    }

    static public class Guest12 extends GuestServiceStub {
    }

    static public class Guest13 extends GuestServiceStub {
    }

    static public class Guest14 extends GuestServiceStub {
    }

    static public class Guest15 extends GuestServiceStub {
    }

    static public class Guest16 extends GuestServiceStub {
    }

    static public class Guest17 extends GuestServiceStub {
    }

    static public class Guest18 extends GuestServiceStub {
    }

    static public class Guest19 extends GuestServiceStub {
    }

    static public class Guest20 extends GuestServiceStub {
    }

    static public class Guest21 extends GuestServiceStub {
    }

    static public class Guest22 extends GuestServiceStub {
    }

    static public class Guest23 extends GuestServiceStub {
    }

    static public class Guest24 extends GuestServiceStub {
    }

    static public class Guest25 extends GuestServiceStub {
    }

    static public class Guest26 extends GuestServiceStub {
    }

    static public class Guest27 extends GuestServiceStub {
    }

    static public class Guest28 extends GuestServiceStub {
    }

    static public class Guest29 extends GuestServiceStub {
    }

    static public class Guest30 extends GuestServiceStub {
    }

    static public class Guest31 extends GuestServiceStub {
    }

    static public class Guest32 extends GuestServiceStub {
    }

    static public class Guest33 extends GuestServiceStub {
    }

    static public class Guest34 extends GuestServiceStub {
    }

    static public class Guest35 extends GuestServiceStub {
    }

    static public class Guest36 extends GuestServiceStub {
    }

    static public class Guest37 extends GuestServiceStub {
    }

    static public class Guest38 extends GuestServiceStub {
    }

    static public class Guest39 extends GuestServiceStub {
    }

    static public class Guest40 extends GuestServiceStub {
    }

    static public class Guest41 extends GuestServiceStub {
    }

    static public class Guest42 extends GuestServiceStub {
    }

    static public class Guest43 extends GuestServiceStub {
    }

    static public class Guest44 extends GuestServiceStub {
    }

    static public class Guest45 extends GuestServiceStub {
    }

    static public class Guest46 extends GuestServiceStub {
    }

    static public class Guest47 extends GuestServiceStub {
    }

    static public class Guest48 extends GuestServiceStub {
    }

    static public class Guest49 extends GuestServiceStub {
    }

    static public class Guest50 extends GuestServiceStub {
    }

    static public class Guest51 extends GuestServiceStub {
    }

    static public class Guest52 extends GuestServiceStub {
    }

    static public class Guest53 extends GuestServiceStub {
    }

    static public class Guest54 extends GuestServiceStub {
    }

    static public class Guest55 extends GuestServiceStub {
    }

    static public class Guest56 extends GuestServiceStub {
    }

    static public class Guest57 extends GuestServiceStub {
    }

    static public class Guest58 extends GuestServiceStub {
    }

    static public class Guest59 extends GuestServiceStub {
    }

    static public class Guest60 extends GuestServiceStub {
    }

    static public class Guest61 extends GuestServiceStub {
    }

    static public class Guest62 extends GuestServiceStub {
    }

    static public class Guest63 extends GuestServiceStub {
    }

    /**
     * The intent, flags and startId are all ignored, so every start behaves the same whatever it
     * carries.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_NOT_STICKY, a process killed after this returns does not get the service
        // recreated until it is started again, and no intent is redelivered. stopSelf is not
        // called here, so the service keeps running until it is stopped from outside or its
        // process dies.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means a bindService to this component never hands the caller a binder, so
        // the component can only be started.
        return null;
    }
}
