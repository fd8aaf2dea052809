/*
 * Owns one app-wide ExoPlayer for local album videos. play tears down any earlier player, then
 * builds a new player and media source for the file's path and starts playback; release drops
 * both. bindView attaches whichever player is current to a view. The shared listener logs state
 * changes and, when playback ends, re-prepares the same source paused. isPrepared only means a
 * player exists, which is what PlayerContainer checks before showing its dock.
 */
package com.lanrelor.ngallery.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.lanrelor.ngallery.R;
import com.lanrelor.ngallery.data.player.source.GalleryDataSourceFactory;
import com.lanrelor.ngallery.model.AlbumFile;
import com.lanrelor.ngallery.utils.GalleryLog;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.seltatra.commons.utils.TagUtils;

/**
 * 视频播放器
 */
public class VideoPlayerManager {

    private static final String TAG = TagUtils.makeTag(VideoPlayerManager.class.getSimpleName());

    /**
     * volatile lets the double-checked getInstance see a fully built instance without locking on
     * every call.
     */
    private static volatile VideoPlayerManager instance;

    /**
     * The first null check skips the lock once the instance is built. The second check, inside the
     * lock, stops two threads that both saw null from each creating one.
     */
    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager();
                }
            }
        }
        return instance;
    }

    private VideoPlayerManager() {

    }

    private SimpleExoPlayer player;
    private ExtractorMediaSource mediaSource;
    /**
     * Position of the playing file as given by the caller of play; it is kept together with
     * albumFile after release.
     */
    private int index;

    public final int getIndex() {
        return index;
    }

    /**
     * Calling it again does nothing, since each part is nulled once released. albumFile and index
     * are left in place.
     */
    public final void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mediaSource != null) {
            mediaSource.releaseSource();
            mediaSource = null;
        }
    }

    private AlbumFile albumFile;

    public final AlbumFile getAlbumFile() {
        return albumFile;
    }

    public final boolean isPrepared() {
        return player != null;
    }

    /**
     * Any previous player and source are released first, so at most one player exists. albumFile
     * and index are set before any player work, so they describe the new file even if building the
     * player throws.
     */
    public final void play(Context context, AlbumFile albumFile, int index) {
        if (isPrepared()) {
            release();
        }
        this.albumFile = albumFile;
        this.index = index;
        String url = albumFile.getAbsolutePath();
        Uri uri = Uri.fromFile(new java.io.File(url));

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory selectFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector selector = new DefaultTrackSelector(selectFactory);
        GalleryDataSourceFactory mediaDataSourceFactory = new GalleryDataSourceFactory(context, Util.getUserAgent(context, "aitrip"), bandwidthMeter);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        mediaSource = new ExtractorMediaSource(uri, mediaDataSourceFactory, extractorsFactory, null, null);

        player = ExoPlayerFactory.newSimpleInstance(context, selector);

        //准备资源
        player.prepare(mediaSource);
        // Playback starts as soon as the player is ready, without a separate start call.
        player.setPlayWhenReady(true);
        player.addListener(eventListener);
    }

    /**
     * Reads straight from the player, so call this only while isPrepared is true; after release
     * the player is null.
     */
    public final long getDuration() {
        return player.getDuration();
    }

    public final long getPosition() {
        return player.getCurrentPosition();
    }

    private View videoSurface;
    private SimpleExoPlayerView playerView;
    private AspectRatioFrameLayout aspectRatioLayout;

    /**
     * Gives the view the current player, which is null if play has not run. The content frame and
     * surface are looked up from the view and kept in fields.
     */
    public final void bindView(SimpleExoPlayerView view) {
        Log.d(TAG, "setView playerInView:" + view.getPlayer());
        view.setPlayer(player);
        playerView = view;
        aspectRatioLayout = view.findViewById(R.id.exo_content_frame);
        videoSurface = view.getVideoSurfaceView();
        view.showController();
    }

    /**
     * Only clears playWhenReady; the player stays prepared, so isPrepared remains true.
     */
    public final void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * exoplayer监听器
     */
    private Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            GalleryLog.debug(TAG, "播放: onTimelineChanged 周期总数 " + timeline);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            GalleryLog.debug(TAG, "播放: TrackGroupArray  ");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            GalleryLog.debug("播放: onLoadingChanged  " + player.getBufferedPosition());

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            GalleryLog.debug("onPlayerStateChanged: playWhenReady = " + String.valueOf(playWhenReady) + " playbackState = " + playbackState);
            switch (playbackState) {
                case Player.STATE_IDLE:
                    Log.d(TAG, "ExoPlayer ========== STATE_IDLE");
                    break;
                case Player.STATE_BUFFERING:
                    Log.d(TAG, "ExoPlayer ========== STATE_BUFFERING");
                    break;
                case Player.STATE_READY:
                    Log.d(TAG, "ExoPlayer ========== STATE_READY");
                    break;
                case Player.STATE_ENDED:
                    // At the end of playback the same source is prepared again with playWhenReady
                    // false. The player loads again and then waits paused instead of staying
                    // ended, and isPrepared stays true, so the dock keeps showing.
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(false);
                    Log.d(TAG, "ExoPlayer ========== STATE_ENDED");
                    break;
                default:
                    Log.d(TAG, "ExoPlayer ========== UNKNOWN STATE:" + playbackState);
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            GalleryLog.debug(TAG, "播放: onRepeatModeChanged  ");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            GalleryLog.debug(TAG, "播放: onPlayerError  ");
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            GalleryLog.debug(TAG, "播放: onPlaybackParametersChanged  ");
        }

        @Override
        public void onSeekProcessed() {
        }

    };


}
