/*
 * The start and pause overrides notify an optional PlayPauseListener after the player call; a
 * MediaController attached to this view goes through the same overrides.
 */
package com.garleren.englishinterview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when it starts or pauses.
 */
public class CustomVideoView extends VideoView {

    public interface PlayPauseListener {
        void onPlay();
        void onPause();
    }

    PlayPauseListener listener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        // onPlay follows the start request at once, not the moment frames appear.
        if (listener != null)
            listener.onPlay();
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null)
            listener.onPause();
    }
}
