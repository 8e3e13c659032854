/*
 * Plays a short sound bundled in the app's assets through one MediaPlayer, which is prepared
 * synchronously when the object is built. Sound maps its constants to asset paths through
 * toString, which the first constructor passes to the second.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

    public enum Sound {
        BEEP("sounds/sf_endurance_beep.mp3"),
        DOUBLE_BEEP("sounds/sf_endurance_doublebeep.mp3");
        private String fileName;

        Sound(String fileName) {
            this.fileName = fileName;
        }

        public String toString() {
            return fileName;
        }
    }

    private MediaPlayer mediaPlayer;

    public AudioPlayer(Context context,Sound sound) throws IOException {
        this(context,sound.toString());
    }

    /**
     * Throws IOException if the asset cannot be opened. The offset and length are needed because
     * the asset is a slice of the package file, and the descriptor may be closed once
     * setDataSource returns.
     */
    public AudioPlayer(Context context, String fileName) throws IOException {
        AssetFileDescriptor afd = context.getAssets().openFd(fileName);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
        } finally {
            afd.close();
        }
    }

    /**
     * Starting a player that has completed plays the sound again from the beginning.
     */
    public void play() {
        mediaPlayer.start();
    }
}
