/*
 * Plays one audio clip at a time through a shared static MediaPlayer, and remembers its URL so
 * that a second tap on the same clip stops it.
 */
package com.dorrivik.jianzhi.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class VoiceUtils {

    private static MediaPlayer mediaPlayer;
    private static String playingUrl;

    //播放语音，播放中再点同一条则停止
    public static void play(Context context, String url) {
        if (mediaPlayer != null) {
            // If the URL matches the clip playing now, play only stops it; a different URL stops
            // the old clip and starts the new one. After a clip completes the player is null, so
            // the same URL plays again.
            boolean isPlaying = url.equals(playingUrl);
            stop();
            if (isPlaying) {
                return;
            }
        }
        playingUrl = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // Preparation runs in the background and playback starts in onPrepared; if
            // setDataSource fails, the player is released instead.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * playingUrl is left as is, but play compares it only while a player exists.
     */
    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
