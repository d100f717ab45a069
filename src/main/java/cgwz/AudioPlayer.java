/*
 * Keeps one MediaPlayer for a looping song and a separate SoundPool for short effects. play
 * releases any earlier player before building a new one. pause, resume, stop and release each act
 * only when a player exists, so they do nothing before play or after release.
 */
package cgwz;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

/** Plays the question's song, one at a time, and short sounds. */
public class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private static final SoundPlayer SOUND_PLAYER = new SoundPlayer();
    private MediaPlayer mediaPlayer;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public static SoundPlayer getSoundPlayer() {
        return SOUND_PLAYER;
    }

    /** Starts url from the beginning once it is prepared; a song that cannot be loaded is only logged. */
    public void play(String url) {
        // Releasing first means only one song sounds at a time, and the old player's resources are
        // freed.
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once and playback begins only in this listener after
            // preparation ends; with looping on, the song repeats until it is paused, stopped or
            // released.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.log("AudioPlayer", url + " " + e);
            release();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static class SoundPlayer {

        /**
         * At most two effects play at the same moment.
         */
        private final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(2).build();

        public SoundPlayer() {
            // Each sound plays once (loop 0) at full volume and normal rate as soon as it finishes
            // loading, so playSound amounts to load and then play.
            soundPool.setOnLoadCompleteListener((pool, soundId, status) -> pool.play(soundId, 1, 1, 1, 0, 1));
        }

        public void playSound(Context context, int rawRes) {
            soundPool.load(context, rawRes, 1);
        }
    }
}
