/*
 * Keeps one process-wide accelerometer listener, registered in init and unregistered in stop. A
 * non-null sensor field marks the listener as registered, so init does nothing until stop clears
 * it. The listener calls getInstance().goHome(), which acts only while the FlipOverSetting flag is
 * on: it locks the vault and then opens the home screen.
 */
package com.seltatra.hider.sensor;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.helper.utils.GaiaLog;
import com.seltatra.hider.util.FeatureFlags;
import com.seltatra.hider.di.VaultComponentHolder;

/**
 * Sends the user to the home screen when the device is turned face down,
 * if the feature is enabled.
 */
public class ShakeToHome {

    private static final String TAG = GaiaConfig.getTagFor(ShakeToHome.class);
    private static volatile ShakeToHome instance;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Kept from init and used in goHome for the flag lookup and for startActivity.
     */
    private Context context;
    private SensorEventListener listener;

    public static ShakeToHome getInstance() {
        if (instance == null) {
            synchronized (ShakeToHome.class) {
                if (instance == null) {
                    instance = new ShakeToHome();
                }
            }
        }
        return instance;
    }

    public final void init(final Context context) {
        // Repeated init calls do not register a second listener while one is active.
        if (sensor != null) {
            return;
        }
        GaiaLog.d(TAG, "init SensorManager");
        this.context = context;
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new ShakeSensorListener();
        sensorManager.registerListener(listener, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public final void stop() {
        // Throwables are swallowed, for example the NullPointerException from calling stop before
        // init, when sensorManager is still null. Clearing sensor lets a later init register
        // again.
        try {
            GaiaLog.d(TAG, "to destory sensor manager!");
            sensorManager.unregisterListener(listener);
            sensor = null;
        } catch (Throwable e) {

        }
    }

    private void goHome() {
        if (FeatureFlags.FlipOverSetting.get(context).getValue()) {
            VaultComponentHolder.getVault().lock();
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK is needed because the stored context may not be an Activity.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(home);
        }
    }

    private static final class ShakeSensorListener implements SensorEventListener {
        /**
         * Latch that makes each face-down turn fire goHome only once.
         */
        private boolean triggered = false;

        @Override
        public final void onSensorChanged(SensorEvent event) {
            if (event.sensor == null) {
                return;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Fires once when the screen faces down; re-armed once it faces up again.
                if ((int) z < -5 && !triggered) {
                    // The truncating cast means z must reach about -6.0: (int) -5.9 is -5, which
                    // fails the test, while (int) -6.0 is -6. Between -6 and 0 the latch is left
                    // unchanged.
                    ShakeToHome.getInstance().goHome();
                    triggered = true;
                } else if ((int) z >= 0) {
                    // (int) -0.5 is 0, so the latch re-arms once z rises above -1.
                    triggered = false;
                }
            }

        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
