/*
 * Places a floating, dockable video window over an activity's content and keeps it in step with
 * the shared VideoPlayerManager. show must run first, because it inflates the dock into the
 * content view and stores the layout that refresh later reads. Each refresh either hides the dock
 * when no player is prepared, or shows it, builds a fresh controller-less player view and hands it
 * to the manager to bind.
 */
package com.lanrelor.ngallery.player;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.ui.VideoPlayActivity;
import com.lanrelor.ngallery.ui.layout.FloatingRoundDockLayout;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.seltatra.commons.utils.DpUtils;
import com.seltatra.commons.utils.TagUtils;

public class PlayerContainer {

    private static final String TAG = TagUtils.makeTag(PlayerContainer.class.getSimpleName());
    private Activity activity;
    private FloatingRoundDockLayout dockLayout;
    private SimpleExoPlayerView playerView;

    public PlayerContainer(Activity activity) {
        this.activity = activity;
    }

    public final void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflating with the content view as root attaches the dock to it, so root is that content
        // view and not the inflated layout; the dock is then found by id inside it.
        View root = LayoutInflater.from(activity).inflate(R.layout.floating_player_dock, content);
        dockLayout = root.findViewById(R.id.floating_dock_layout);

        ViewCompat.setElevation(dockLayout, DpUtils.dpToPx(activity, 20));
        dockLayout.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.black));

        // 点击打开视频播放页
        dockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Log.d(TAG, "layout onclick");
                VideoPlayActivity.start2(activity, dockLayout, null, -1);
            }
        });

        dockLayout.dock();

    }

    public final void refresh() {
        VideoPlayerManager manager = VideoPlayerManager.getInstance();

        if (manager.isPrepared()) {
            dockLayout.setVisibility(View.VISIBLE);
            dockLayout.dock();
            // The old view is detached from the player before a new one is bound, so only the
            // newest view renders it.
            if (this.playerView != null) {
                this.playerView.setPlayer(null);
            }
            SimpleExoPlayerView playerView = createPlayerView();
            this.playerView = playerView;

            manager.bindView(playerView);
        } else {
            dockLayout.setVisibility(View.GONE);
        }
    }

    private SimpleExoPlayerView createPlayerView() {
        SimpleExoPlayerView playerView = new SimpleExoPlayerView(activity);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.setUseController(false);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        // The dock's children are cleared first, so repeated refresh calls leave exactly one
        // player view inside it.
        dockLayout.removeAllViewsInLayout();
        dockLayout.addView(playerView);
        return playerView;
    }

}
