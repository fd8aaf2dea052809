/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), which Maven Central does not serve.
 * A plain stand-in with only the members the gallery calls; it decodes and renders nothing.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a player's state: prepare reads the source through its data source (on the calling thread)
 * and reports READY, or an error and IDLE, to the listeners on the main looper, as ExoPlayer does.
 * The position runs on the clock while playing; the duration is unknown (nothing is decoded).
 */
public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position;
    private long playingSince = -1;
    private long bufferedBytes;

    public void prepare(ExtractorMediaSource source) {
        position = 0;
        setState(STATE_BUFFERING);
        try {
            bufferedBytes = source.load();
            setState(STATE_READY);
        } catch (IOException e) {
            handler.post(() -> {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(new ExoPlaybackException(e));
                }
            });
            setState(STATE_IDLE);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        playingSince = playWhenReady ? SystemClock.uptimeMillis() : -1;
        setState(state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return C.TIME_UNSET;
    }

    public long getCurrentPosition() {
        if (playingSince < 0 || state != STATE_READY) {
            return position;
        }
        return position + SystemClock.uptimeMillis() - playingSince;
    }

    /** The number of media bytes the source delivered. */
    public long getBufferedPosition() {
        return bufferedBytes;
    }

    @Override
    public void seekTo(long positionMs) {
        position = Math.max(0, positionMs);
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void stop() {
        position = getCurrentPosition();
        playingSince = -1;
        setState(STATE_IDLE);
    }

    public void release() {
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        state = newState;
        final boolean play = playWhenReady;
        handler.post(() -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(play, newState);
            }
        });
    }
}
