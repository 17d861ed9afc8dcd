package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the YouTube player library, which no registry serves here: only what
 * SkinDetailsActivity calls. It plays nothing; the view shows which video it was given.
 */
public class YouTubePlayerView extends FrameLayout {
    private final TextView label;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setText("No video");
        addView(label);
    }

    /** Hands a ready player to the listener, then tells the player's listeners it is ready. */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        final List<AbstractYouTubePlayerListener> listeners = new ArrayList<>();
        initListener.onInitSuccess(new YouTubePlayer() {
            @Override
            public boolean addListener(AbstractYouTubePlayerListener listener) {
                return listeners.add(listener);
            }

            @Override
            public void loadVideo(String videoId, float startSeconds) {
                label.setText("Video: " + videoId);
            }
        });
        for (AbstractYouTubePlayerListener listener : listeners) {
            listener.onReady();
        }
    }
}
