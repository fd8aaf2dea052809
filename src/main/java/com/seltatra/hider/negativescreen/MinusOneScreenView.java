/*
 * Implements a full-screen panel that slides in from the left edge, moved only by the touch events
 * it receives in onTouchEvent. A drag moves translationX between minus the view width (hidden) and
 * 0 (shown). Each position between those edges is turned back into a 0–1 progress and reported to
 * the Callback. On release, a fast enough horizontal fling picks an edge, or else the half-way
 * point does; a short animation moves there, and settleScreen then fixes the edge and reports
 * onShow or onHide. setCallback must be called before the first drag, and the context must be an
 * Activity for the screen-width lookups.
 */
package com.seltatra.hider.negativescreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import com.seltatra.hider.util.DisplayUtils;
import com.seltatra.hider.util.Logger;

public class MinusOneScreenView extends FrameLayout {
    private static final String TAG = Logger.getTag("ng_", MinusOneScreenView.class);


    private float offset = 0.0f;

    /**
     * Last x seen by onTouchEvent. It is set on ACTION_DOWN and advanced on each applied
     * ACTION_MOVE, so every move is measured from the previous one rather than from the original
     * touch-down.
     */
    private int downX;

    private int downY;

    /**
     * Fling thresholds in pixels per second. The maximum caps the velocity computed on ACTION_UP,
     * and the minimum decides between a fling and a snap to the nearest edge.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * Current slide animation, kept so that a new animateTo can cancel one that is still running.
     */
    ObjectAnimator animator;

    /**
     * Becomes true once an ACTION_MOVE has moved the view. Only then does ACTION_UP start an
     * animation, so a tap with no drag leaves the view where it is.
     */
    private boolean scrolling = false;

    /**
     * Obtained on the first event of a gesture and released on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;


    public MinusOneScreenView(Context context) {
        this(context, null);
    }

    public MinusOneScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MinusOneScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public MinusOneScreenView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        downX = 0;
        downY = 0;
        // Without a context the unscaled platform defaults are used; otherwise the values are
        // scaled for the display density.
        if (getContext() == null) {
            minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            ViewConfiguration configuration = ViewConfiguration.get(getContext());
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }


    }

    /**
     * Recomputes the fling thresholds exactly as the four-argument constructor does.
     */
    private void initFlingVelocities() {
        if (getContext() == null) {
            minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
        } else {
            ViewConfiguration configuration = ViewConfiguration.get(getContext());
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        }
    }


    /**
     * Receives the panel's position: onProgress for positions strictly between hidden and shown,
     * and onShow or onHide once the panel has settled at an edge.
     */
    public interface Callback {
        public void onShow();

        public void onProgress(float progress);

        public void onHide();
    }

    private Callback callback;

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }




    /**
     * Maps progress from 0 (hidden) to 1 (shown) onto translationX as width × (progress − 1);
     * width 1080 and progress 0.25 give −810. Progress of exactly 0 uses the screen width instead
     * of the measured width, so it gives a fully hidden offset even before the view has been
     * measured.
     */
    public final int progressToTranslation(float progress) {
        if (progress == 0.0f) {
            return -DisplayUtils.getScreenWidth((Activity) getContext());
        }
        return (int) (this.getMeasuredWidth() * (-1.0f + progress));
    }



    private void applyProgress(float progress) {
        this.offset = Math.min(progress, 0.0f);
        this.offset = Math.max(offset, 0.0f);
        applyTranslation(progressToTranslation(offset));
    }


    /**
     * Moves the view and reports the matching progress. Callers must already have clamped
     * translation to the range [−width, 0].
     */
    private void applyTranslation(int translation) {
        this.setTranslationX(translation);
        notifyProgress(translationToProgress(translation));
    }

    /**
     * Inverse of progressToTranslation: progress is the fraction of the width still visible,
     * (width − |translation|) / width. With width 1080, translation −270 gives 810 / 1080 = 0.75,
     * 0 gives 1 and −1080 gives 0. The width is the measured width capped at the screen width, or
     * the screen width alone before measurement, so the divisor is never the unmeasured 0.
     */
    public final float translationToProgress(int translation) {
        int width = 0;
        if (getMeasuredWidth() == 0) {
            width = DisplayUtils.getScreenWidth((Activity) getContext());
        } else {
            width = Math.min(getMeasuredWidth(), DisplayUtils.getScreenWidth((Activity) getContext()));
        }

        float progress = Math.abs((float) (width - Math.abs(translation)) / width);

        Object[] logArgs = {"computerProgress, tranlationX=" + translation + "; width=" + width
                + "; getMeasuredWidth=" + getMeasuredWidth()
                + "; progress=" + progress
                + "; getLeft=" + getLeft()
                + "; getTranslationX=" + getTranslationX()
        };
        Logger.noOp();
        return progress;

    }

    private void notifyProgress(float progress) {
        // Only intermediate positions are reported; the end states are reported on settle.
        if (!(progress >= 1.0f || progress <= 0.0f)) {
            this.callback.onProgress(progress);
        }

    }


    /**
     * Animates translationX over 50 ms with an accelerating curve, to −width when out is true
     * (hidden) or to 0 (shown). Any animation still running is cancelled first, so two never drive
     * translationX at once. Each frame is turned back into a progress and reported. When the
     * animation ends, settleScreen fixes the final edge and fires onShow or onHide.
     */
    private void animateTo(boolean out) {
        if (animator != null) {
            if (animator.isRunning()) {
                animator.pause();
                animator.cancel();
                Object[] logArgs = {"to cancel before animal"};
                Logger.noOp();
            }
        }
        if (out) {
            animator = ObjectAnimator.ofFloat(this, "translationX", -Math.abs(this.getMeasuredWidth()));
        } else {
            animator = ObjectAnimator.ofFloat(this, "translationX", 0.0f);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                int currentTranslationX = (int) ((Float) animation.getAnimatedValue()).floatValue();
                float progress = MinusOneScreenView.this.translationToProgress(currentTranslationX);
                notifyProgress(progress);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {


            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                settleScreen();
            }

            @Override
            public final void onAnimationCancel(Animator animation) {

            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
                Object[] logArgs = {"----repeat: "};
                Logger.noOp();
            }
        });
        Object[] logArgs = {"fling: getMeasuredWidth=" + getMeasuredWidth()
                + ", out=" + out
                + ";getTranslationX" + getTranslationX()
        };
        Logger.noOp();
        animator.setDuration(50);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Snaps to whichever edge the current translation is closer to, using −width / 2 as the
     * dividing line, and reports the end state. After animateTo the view already sits at an edge,
     * so this mainly turns that position into an onShow or onHide call.
     */
    private void settleScreen() {
        int width = this.getMeasuredWidth();
        float translationX = this.getTranslationX();
        if (translationX <= -width / 2) {
            this.setTranslationX(-width);
            this.callback.onHide();
        } else {
            this.setTranslationX(0);
            this.callback.onShow();
        }
    }


    /**
     * Used when a release is too slow to count as a fling. With width 1080 the midpoint is −540,
     * so a release at −300 animates back to shown and one at −700 animates out to hidden.
     */
    private void animateToNearestEdge() {
        int mid = -(this.getMeasuredWidth()) / 2;
        float translation = this.getTranslationX();
        if (translation <= mid) {
            animateTo(true);
        } else {
            animateTo(false);
        }
    }


    /**
     * Window parameters for adding the panel through WindowManager. The window is full-screen and
     * transparent and never takes key focus. Touches outside it pass to the windows behind
     * (FLAG_NOT_TOUCH_MODAL). It may extend past the screen decorations and draws under
     * translucent status and navigation bars.
     */
    public static WindowManager.LayoutParams createLayoutParams() {

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;

        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        Object[] logArgs = {"getLayoutParams: " + params.toString()};
        Logger.noOp();
        return params;

    }

    /**
     * Returns true for every event, including ACTION_DOWN, so the rest of the gesture keeps
     * arriving here. Each event is added to the velocity tracker before its action is handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        Object[] logArgs = {"onTouchEvent, event.action=" + event.getAction() + "; isScrolling=" + this.scrolling};
        Logger.noOp();
        // Actions are matched on the raw getAction value; any other action only feeds the velocity
        // tracker.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.downX = currentX;
                this.downY = currentY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Distance from the previously applied position; events that do not move
                // horizontally are ignored.
                int deltaX = currentX - this.downX;
                if (deltaX == 0) {
                    break;
                }
                int previousTranslation = (int) this.getTranslationX();
                int newTranslation = previousTranslation + deltaX;
                // Already fully shown and dragging further right: nothing to move.
                if (newTranslation > 0 && previousTranslation >= 0) {
                    break;
                }
                this.scrolling = true;
                // Clamps to [−width, 0]. With width 1080, a view at −1080 moved by +270 lands at
                // −810 (progress 0.25), while a drag past either edge stops at that edge.
                applyTranslation(Math.min(0, Math.max(newTranslation, -getMeasuredWidth())));
                // Advancing the reference point keeps the next delta incremental; without it, each
                // move would add the whole distance from touch-down again.
                this.downX = currentX;
                this.downY = currentY;

                break;

            }
            case MotionEvent.ACTION_UP: {
                if (this.scrolling) {
                    this.scrolling = false;
                    int pointerId = event.getPointerId(0);
                    // Velocity in pixels per second, capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityX = velocityTracker.getXVelocity(pointerId);

                    logArgs = new Object[]{"when MotionEvent.ACTION_UP: velocityX=" + velocityX
                            + "; mMinimumFlingVelocity=" + minFlingVelocity
                            + "; mMaximumFlingVelocity=" + maxFlingVelocity
                            + "; getTranslationX=" + getTranslationX()
                    };
                    Logger.noOp();
                    if (Math.abs(velocityX) > minFlingVelocity) {
                        logArgs = new Object[]{"do fling"};
                        Logger.noOp();
                        // A leftward fling (negative velocity) hides the panel and a rightward one
                        // shows it, however far it was dragged.
                        animateTo(velocityX < 0);
                    } else {
                        logArgs = new Object[]{"do try fly in"};
                        Logger.noOp();

                        animateToNearestEdge();
                    }

                }
                // Released on every ACTION_UP, so the next gesture's first event obtains a new
                // tracker.
                recycleVelocityTracker();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                recycleVelocityTracker();
                break;

            }
        }

        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
