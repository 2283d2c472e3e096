/*
 * Plays short raw sounds with a new MediaPlayer on each call, holding only the application
 * context.
 */
package com.zenverex.courier.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the app's notice sounds.
 */
public class NotificationUtils {

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Plays a raw sound resource once, e.g. R.raw.new_order. */
    public void playVoice(int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each call creates its own player, so the player is released when playback ends
                // to free its resources.
                mp.release();
            }
        });
        player.start();
    }
}
