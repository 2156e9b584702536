package com.miratro.mp3.Tones.model;

import android.media.MediaPlayer;

/**
 * Holds the player that music_background starts.
 */
public class Media_object {
    /**
     * Null until set; this class neither creates nor releases the player.
     */
    public MediaPlayer mediaPlayer;
}
