package com.pierfrancescosoffritti.youtubeplayer.player;

/*
 * Stand-in for the YouTube player library, which no registry serves here: only what
 * SkinDetailsActivity calls. It plays nothing; the view shows which video it was given.
 */
public abstract class AbstractYouTubePlayerListener {
    public void onReady() {
    }
}
