/*
 * Plays a video full screen through the shared VideoPlayerManager and closes by shrinking the
 * player toward a thumbnail position. onCreate either starts the AlbumFile passed in by start2 or,
 * when the intent carries no file, rebinds the video the manager already holds. It requests the
 * orientation before inflating the layout and then hands the player view to initPlayer. A touch
 * listener on the player turns a tap into showing or hiding the playback controls, and a
 * horizontal drag into a SeekGesture that previews the target time in an overlay and seeks on
 * release. Back, the home arrow and exitLandscape all end in finishWithAnimation.
 */
package com.lanrelor.ngallery.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelor.ngallery.GalleryLauncher;
import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.lanrelor.ngallery.media.HideMediaUtils;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.player.VideoPlayerManager;
import com.lanrelor.ngallery.ui.layout.ThumbnailLocator;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.seltatra.commons.utils.DpUtils;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity {

    static final String TAG = GalleryLog.makeTag(VideoPlayActivity.class);

    /**
     * Used both as a time unit and as the seek scale, where a drag across the whole screen side
     * moves one minute.
     */
    private final static long MILLIS_PER_MINUTE = 60 * 1000;

    private final static int ANIMATION_DURATION = 200;

    private VideoPlayerManager playerHelper;

    private SimpleExoPlayerView playerView;

    Toolbar toolbar;

    boolean controlsVisible;

    private RelativeLayout controlsLayout;

    private ImageView forwardIndicator;

    private ImageView rewindIndicator;

    private TextView positionText;

    private TextView durationText;

    private View contentView;

    private SeekGesture seekGesture;

    public final static String EXTRA_PLAYER_ORIENTATION = "EXTRA_KEY_PLAYER_ORIENTATION";

    public final static String EXTRA_ALBUM_FILE = "PLAY_ALBUM_FILE";

    /**
     * Set while exitLandscape is rotating to portrait before the close animation; onCreate resets
     * it.
     */
    private boolean exiting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (playerHelper == null) {
            playerHelper = VideoPlayerManager.getInstance();

        }

        AlbumFile albumFile = getIntent().getParcelableExtra(VideoPlayActivity.EXTRA_ALBUM_FILE);
        // If a file was passed and HideMediaUtils.isHiddenNonImage rejects its path, the activity
        // ends before any layout or player work.
        if (albumFile != null
                && !HideMediaUtils.isHiddenNonImage(albumFile.getAbsolutePath())) {
            GalleryLog.log(TAG, albumFile.getAbsolutePath() + " is not a video");
            finish();
            return;
        }
        int videoOrientation = getIntent().getIntExtra(EXTRA_PLAYER_ORIENTATION, -1);

        Log.d(TAG, "onCreate albumFile:" + albumFile
                + " videoOrientation:" + videoOrientation);

        boolean shouldPlay;
        // With no file, this is resume mode. The manager must already be prepared, or the
        // IllegalStateException stops onCreate. The orientation comes from the manager's getIndex,
        // and playback is not restarted.
        if (albumFile == null) {
            // no file passed in: resume the video the player already holds
            if (!playerHelper.isPrepared()) {
                throw new IllegalStateException("no video to play");
            }
            albumFile = playerHelper.getAlbumFile();
            videoOrientation = playerHelper.getIndex();
            shouldPlay = false;
        } else {
            shouldPlay = true;
        }

        // Requested before the layout is inflated; the default of -1 from a missing extra only
        // logs an error and leaves the current orientation.
        applyOrientation(videoOrientation);

        setContentView(R.layout.layout_video);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        controlsLayout = (RelativeLayout) findViewById(R.id.controls_layout);
        forwardIndicator = (ImageView) findViewById(R.id.forward_indicator);
        rewindIndicator = (ImageView) findViewById(R.id.rewind_indicator);
        positionText = (TextView) findViewById(R.id.posTextView);
        durationText = (TextView) findViewById(R.id.durTextView);

        contentView = findViewById(R.id.fullscreen_content);
        initPlayer(albumFile, videoOrientation, shouldPlay);

        String fileTitle = getFileTitle(albumFile.getAbsolutePath());
        getSupportActionBar().setTitle(fileTitle);

        exiting = false;
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation();
    }

    private void exitLandscape() {
        // Only a landscape request needs rotating first; in any other case the close animation
        // runs at once.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            finishWithAnimation();

        } else {
            exiting = true;
            // 2: portrait
            applyOrientation(2);
            // Waits 500 ms after requesting portrait, so finishWithAnimation measures the player
            // and thumbnail after the orientation change has had time to take effect.
            contentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finishWithAnimation();
                }
            }, 500);
        }
    }

    // videoOrientation: 1 = landscape, 2 = portrait
    private void applyOrientation(int videoOrientation) {
        if (videoOrientation == 1) {
            // The current request is checked first so setRequestedOrientation is not called again
            // with the same value.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (videoOrientation == 2) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            Log.e(TAG, "no EXTRA_KEY_PLAYER_ORIENTATION found");
        }
    }

    /**
     * Takes the name between the last separator and the last dot, then strips one more extension
     * if there is one: "/v/movie.tar.mp4" gives "movie.tar" and then "movie". When no dot follows
     * the last separator, the full path is returned unchanged.
     */
    private static String getFileTitle(String path) {
        String title = "";
        int dot = path.trim().lastIndexOf('.');
        int sep = path.lastIndexOf(File.separator) + 1;
        if (sep < dot) {
            title = path.substring(sep, dot);
            int titSep = title.lastIndexOf(".");
            if (titSep > 0) {
                title = title.substring(0, titSep);
            }
        } else {
            title = path;
        }

        return title;
    }

    private void releasePlayer() {
        if (playerHelper != null) {
            playerHelper.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_SECURE, which keeps the window out of screenshots and non-secure displays, is added
        // only when launchGalleryAlt returns true; launchGallery runs on every resume regardless.
        if (GalleryLauncher.getVault().launchGalleryAlt(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        GalleryLauncher.getVault().launchGallery(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishWithAnimation();
        } else if (id == R.id.action_delete) {
            if (playerHelper != null) {
                playerHelper.release();
            }
            finish();
        }

        // Every item is reported as consumed, whether it was handled or not.
        return true;
    }

    private void finishWithAnimation() {
        // This path uses withEndAction, which needs API 16; older devices just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            playerView.hideController();
            int startWidth = playerView.getWidth();
            int startHeight = playerView.getHeight();
            // The target is an 80 dp square, so each scale is 80 dp divided by the current size:
            // with a width of 1080 px and 80 dp equal to 240 px, xScale is about 0.22.
            int topoint = DpUtils.dpToPx(this, 80);
            int toHeight = DpUtils.dpToPx(this, 80);

            float xScale = (float) topoint / startWidth;
            float yScale = (float) toHeight / startHeight;
            PointF targetPoint = ThumbnailLocator.getLocation(this);
            // Adds the status bar height to the y coordinate the locator returns.
            targetPoint.y += DpUtils.getStatusBarHeight(this);
            // In landscape the point is rotated: the new x is the old y, and the new y is the
            // short side minus the old x minus the 80 dp size. For example, a short side of 1080,
            // x of 100 and size of 240 give y = 740.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                float realx = DpUtils.getShortSide(this) - targetPoint.x - topoint;
                targetPoint = new PointF(targetPoint.y, realx);
            }

            Log.d(TAG, "topoint x:" + targetPoint.x + " y:" + targetPoint.y
                    + " xScale:" + xScale + " yScale:" + yScale);
            // With the pivot at the top-left corner, the translation places that corner on the
            // target point while the view scales.
            playerView.setPivotX(0);
            playerView.setPivotY(0);
            playerView.animate().scaleX(xScale).scaleY(yScale)
                    .translationX(targetPoint.x).translationY(targetPoint.y)
                    .setDuration(ANIMATION_DURATION).setInterpolator(
                    new DecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    VideoPlayActivity.this.finish();
                    // Passing 0, 0 suppresses the default exit transition because the view has
                    // already animated out.
                    overridePendingTransition(0, 0);
                }
            }).start();

        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
    }

    /**
     * Only a fresh launch calls play; in resume mode the existing playback is just bound to the
     * new view. Any exception here is logged and shown as an unsupported-format toast, and the
     * activity stays open.
     */
    private void initPlayer(AlbumFile albumFile, int videoOrientation, boolean requestPlay) {
        try {
            playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
            if (requestPlay) {
                playerHelper.play(this, albumFile, videoOrientation);
            }
            playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    // Tracks the controller's state so togglePlayerControls knows whether to hide
                    // or show it.
                    controlsVisible = visibility == View.VISIBLE;
                }
            });
            playerView.setKeepScreenOn(true);
            playerView.setOnTouchListener(touchListener);

            playerHelper.bindView(playerView);
            Log.d(TAG, "onCreate VideoSurfaceView(:" + playerView.getVideoSurfaceView());
        } catch (Exception e) {
            Log.e(TAG, "loadGalleryAsync exoplayer exception", e);
            Toast.makeText(this, getString(R.string.unspported_file_format), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, showing hours only when they are
     * non-zero: 3,725,000 ms gives "01:02:05", and 65,000 ms gives "01:05".
     */
    private static String formatTime(long timeMillis) {
        StringBuffer b = new StringBuffer();

        int hours = (int) (timeMillis / (MILLIS_PER_MINUTE * 60));
        int minutes = (int) ((timeMillis % (MILLIS_PER_MINUTE * 60)) / MILLIS_PER_MINUTE);
        int secs = (int) (((timeMillis % (MILLIS_PER_MINUTE * 60)) % MILLIS_PER_MINUTE) / 1000);

        if (hours > 0) {
            b.append(String.format("%02d", hours));
            b.append(":");
        }

        b.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", secs));

        return b.toString();
    }

    /**
     * Holds one horizontal drag. When created, it captures the duration and start position and
     * keeps the seek overlay visible; after that it maps the pixel distance from the start point
     * to a time offset.
     */
    private final class SeekGesture {
        private float startX;

        private float startY;

        private float lastX;

        private float lastY;

        private long maxPosition;

        private long startPosition;

        private int pixelsPerMinute;

        SeekGesture(float startX, float startY) {
            this.startX = startX;
            this.startY = startY;
            this.lastX = startX;
            this.lastY = startY;
            maxPosition = playerHelper.getDuration();
            startPosition = playerHelper.getPosition();
            durationText.setText(formatTime(maxPosition));
            // Cancels any pending hide from an earlier seek so the overlay stays up during this
            // drag.
            controlsLayout.removeCallbacks(hideControlsTask);
            controlsLayout.setVisibility(View.VISIBLE);
            // The pixel count for one minute is the screen side along x: the short side in
            // portrait and the long side otherwise.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                pixelsPerMinute = DpUtils.getShortSide(VideoPlayActivity.this);
            } else {
                pixelsPerMinute = DpUtils.getLongSide(VideoPlayActivity.this);
            }
        }

        final long updateSeek(float xCursor, float yCursor) {
            float dxCursor = xCursor - lastX;
            // The seek target depends on the total distance from the drag start. Only the
            // direction of the latest step chooses the forward or rewind indicator, and a zero
            // step keeps the current one.
            float totalDx = xCursor - startX;
            if (dxCursor > 0) {
                forwardIndicator.setVisibility(View.VISIBLE);
                rewindIndicator.setVisibility(View.INVISIBLE);
            } else if (dxCursor < 0) {
                rewindIndicator.setVisibility(View.VISIBLE);
                forwardIndicator.setVisibility(View.INVISIBLE);
            }
            long offsetDx = offsetForDistance(totalDx);
            long time = startPosition + offsetDx;

            // Clamped to the range from 0 to the duration.
            if (time > maxPosition) {
                time = maxPosition;
            } else if (time < 0) {
                time = 0;
            }
            positionText.setText(formatTime(time));

            lastX = xCursor;
            lastY = yCursor;

            return time;
        }

        private long offsetForDistance(float dx) {
            // For example, 540 px on a 1080 px side is half a minute, or 30,000 ms; negative
            // distances give negative offsets.
            return (long) ((dx / pixelsPerMinute) * MILLIS_PER_MINUTE);
        }

        private void applySeek(float endx, float endy) {
            long time = updateSeek(endx, endy);
            playerView.getPlayer().seekTo(time);
            // The overlay hides 3 s after a seek unless a new gesture has started by then.
            controlsLayout.postDelayed(hideControlsTask, 3000);
        }
    }

    private void togglePlayerControls() {
        Log.d(TAG, "togglePlayerControls isPlayControlsVisible:" + controlsVisible);
        if (controlsVisible) {
            playerView.hideController();
        } else {
            playerView.showController();
        }
    }

    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            // A non-null seekGesture means a newer drag is in progress, so the overlay stays
            // visible.
            if (seekGesture == null) {
                controlsLayout.setVisibility(View.GONE);
            }
        }
    };


    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        private long lastEventTime = -1;

        private float lastX = -1;

        private float lastY = -1;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used, so distances do not depend on the player view's own
            // position.
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (seekGesture != null) {
                        seekGesture.updateSeek(x, y);
                    } else {
                        // lastX is set only on ACTION_DOWN, so a drag starts once the pointer has
                        // moved more than 10 px horizontally from the press point, and the gesture
                        // is anchored at that point.
                        if (Math.abs(x - lastX) > 10) {
                            seekGesture = new SeekGesture(lastX, lastY);
                            seekGesture.updateSeek(x, y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    lastEventTime = System.currentTimeMillis();
                    lastX = x;
                    lastY = y;
                    break;
                // A cancelled drag hides the overlay without seeking.
                case MotionEvent.ACTION_CANCEL:
                    if (seekGesture != null) {
                        seekGesture = null;
                        controlsLayout.setVisibility(View.GONE);
                    }
                    lastEventTime = -1;
                    lastX = -1;
                    lastY = -1;
                    break;
                case MotionEvent.ACTION_UP:
                    if (seekGesture != null) {
                        seekGesture.applySeek(x, y);
                        seekGesture = null;
                    } else {
                        // A release without a drag counts as a tap.
                        togglePlayerControls();
                    }
                    lastEventTime = -1;
                    lastX = -1;
                    lastY = -1;
                    break;
            }
            // Every event is consumed, so the player view's own touch handling does not run.
            return true;
        }
    };

    /**
     * Without an album file no extras are added, which makes onCreate resume the manager's current
     * video. On API 21 and up the activity scales up from the centre of originalView, which must
     * then be non-null.
     */
    public static void start2(Context context, View originalView, AlbumFile albumFile,
            final int videoOrientation) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        if (albumFile != null) {
            intent.putExtra(VideoPlayActivity.EXTRA_ALBUM_FILE, (android.os.Parcelable) albumFile);
            intent.putExtra(VideoPlayActivity.EXTRA_PLAYER_ORIENTATION, videoOrientation);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(originalView,
                    originalView.getWidth() / 2,
                    originalView.getHeight() / 2, originalView.getWidth(),
                    originalView.getHeight());
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Calls the vault's launchGalleryPremium on every pause.
        GalleryLauncher.getVault().launchGalleryPremium(this);
    }

}
