/*
 * Connects the launcher's overlay scroll interface to a MinusOneScreenView shown in its own
 * window. Begin, change and end calls from the launcher are posted to the main looper and replayed
 * on the view as synthetic ACTION_DOWN, ACTION_MOVE and ACTION_UP events, so the view's own drag,
 * fling and settle logic moves it. The view's callbacks flow back out as onScrollChanged values
 * from 0 to 1, and onHide removes the view's window again. Every step runs on the same handler in
 * posting order, so a change or end is acted on only after the begin step has added the view and
 * set scrollStarted.
 */
package com.seltatra.hider.negativescreen;

import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.launcher3.Launcher;
import com.android.launcher3.R;
import com.seltatra.hider.util.Logger;

public class NegativeScreenOverlay implements Launcher.LauncherOverlay {
    private static final String TAG = Logger.getTag("ng_", NegativeScreenOverlay.class);

    private Launcher launcher;

    private Handler handler;

    private Launcher.LauncherOverlayCallbacks callbacks;
    private WindowManager.LayoutParams layoutParams;
    private MinusOneScreenView screenView;
    private WindowManager windowManager;
    /**
     * Gesture start time shared by all synthetic events of one interaction.
     */
    private long downTime = 0;
    /**
     * Set only after onScrollInteractionBegin has added the view and sent ACTION_DOWN; change and
     * end events are dropped while it is false.
     */
    private boolean scrollStarted = false;

    public NegativeScreenOverlay(Launcher launcher) {
        this.launcher = launcher;
        this.handler = new Handler(launcher.getMainLooper());

        this.layoutParams = MinusOneScreenView.createLayoutParams();

        this.windowManager = launcher.getWindowManager();
        scrollStarted = false;


        // Inflated without a parent, so the layout's root must itself be a MinusOneScreenView for
        // this cast to hold.
        screenView = (MinusOneScreenView) LayoutInflater.from(launcher).inflate(R.layout.hider_negative_screen_container, null, false);
        screenView.setCallback(new MinusOneScreenView.Callback() {
            @Override
            public final void onShow() {
                if (screenView != null) {
                    screenView.setVisibility(View.VISIBLE);
                }
                if (callbacks != null) {
                    Object[] logArgs = {"minusScreen callback onShow"};
                    Logger.noOp();
                    callbacks.onScrollChanged(1.0f);
                }
            }

            @Override
            public final void onProgress(float progress) {
                Object[] logArgs = {"*****. progress:" + String.valueOf(progress)};
                Logger.noOp();
                if (screenView != null) {
                    screenView.setVisibility(View.VISIBLE);

                }
                if (callbacks != null) {
                    logArgs = new Object[]{"MinusScreen callback, progress = " + String.valueOf(progress)};
                    Logger.noOp();
                    callbacks.onScrollChanged(progress);
                }


            }

            @Override
            public final void onHide() {

                Object[] logArgs = {"minusScreen callback onHide: isBegin=" + scrollStarted + "tranlateX:" + screenView.getTranslationX() + ";left=" + screenView.getX()};
                Logger.noOp();
                if (callbacks != null) {
                    callbacks.onScrollChanged(0.0f);
                }
                // The view is detached only if it is still attached, and any failure from
                // removeView is caught so it does not propagate out of the animation callback.
                try {
                    if (screenView.getParent() != null) {
                        screenView.setVisibility(View.GONE);
                        windowManager.removeView(screenView);
                    }
                } catch (Throwable throwable) {
                    logArgs = new Object[]{throwable, "removeView excpetion:" + throwable.getMessage()};
                    Logger.noOp();
                }

            }
        });


    }

    @Override
    public final void onScrollInteractionBegin() {
        downTime = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Removing before adding lets a new interaction start while the previous
                    // window is still up, since a view still attached to the window manager cannot
                    // be added again.
                    if (screenView.getParent() != null) {
                        windowManager.removeView(screenView);
                    }
                    windowManager.addView(screenView, layoutParams);
                    // Starts fully hidden off the left edge. progressToTranslation(0) uses the
                    // screen width, which works even though the freshly added view has not been
                    // measured yet. The view stays GONE until the first progress callback makes it
                    // visible.
                    screenView.setTranslationX(screenView.progressToTranslation(0.0f));
                    screenView.setVisibility(View.GONE);
                    // This touch-down at x = 0 sets the reference point that later ACTION_MOVE x
                    // values are measured from.
                    simulateMotionEvent(downTime, downTime, MotionEvent.ACTION_DOWN, 0);
                    Object[] logArgs = {"onScrollInteractionBegin succ."};
                    Logger.noOp();
                    scrollStarted = true;

                } catch (Throwable th) {
                    Logger.logError(TAG, th, new Object[]{"onScrollInteractionBegin exception:" + th.getMessage()});
                }
            }
        });

    }

    @Override
    public final void onScrollInteractionEnd() {
        Object[] logArgs = {"onScrollInteractionEnd"};
        Logger.noOp();
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (screenView != null && scrollStarted) {
                    scrollStarted = false;
                    // The ACTION_UP lets the view choose between a fling and the nearest edge. Its
                    // x of half the width is also added to the velocity tracker.
                    simulateMotionEvent(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, screenView.getMeasuredWidth() / 2);
                    downTime = 0;
                }
            }
        });
    }

    @Override
    public final void onScrollChange(float progress, boolean rtl) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (screenView != null && scrollStarted) {
                    Object[] logArgs = {"onScrollChange, progress="
                            + progress
                            + "; rtl=" + rtl
                            + " isBegin=" + scrollStarted
                            + "; getleft=" + screenView.getLeft()
                            + "; getTranslationX=" + screenView.getTranslationX() + "newX=" + (-progress) * (screenView.getMeasuredWidth())
                    };
                    Logger.noOp();
                    // x grows with progress, so each move shifts the view by the change in
                    // progress times its width. With both widths 1000, progress going from 0 to
                    // 0.3 moves x from 0 to 300 and the view from −1000 to −700, which reports
                    // progress 0.3.
                    simulateMotionEvent(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, (int) ((float) (progress * (screenView.getMeasuredWidth()))));
                }
            }
        });

    }

    @Override
    public final void setOverlayCallbacks(Launcher.LauncherOverlayCallbacks callbacks) {
        this.callbacks = callbacks;
    }


    /**
     * Passes the event straight to the view's onTouchEvent rather than through window dispatch,
     * with y and meta state 0, and recycles it once the view has handled it.
     */
    public final void simulateMotionEvent(long downTime, long eventTime, int action, int x) {
        Object[] logArgs = {"simulationMotionEvent"};
        Logger.noOp();
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, action, (float) x, 0.0f, 0);
        if (screenView != null) {
            screenView.onTouchEvent(motionEvent);
        }

        motionEvent.recycle();
    }
}
