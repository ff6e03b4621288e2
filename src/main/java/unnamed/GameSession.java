package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.ToneControl;

/**
 * Sound of the game: the looping menu tune and the short effect tones, played through the tone
 * generator while sound is on. Without an audio device the game goes on silently.
 */
public final class GameSession {
    private static GameSession instance;
    /**
     * Tone sequence handed to the ToneControl; the player loops it.
     */
    private static final byte[] TUNE = {
        ToneControl.VERSION, 1, ToneControl.TEMPO, 30,
        72, 8, 76, 8, 79, 8, 76, 8, 74, 8, 77, 8, 81, 16,
        79, 8, 76, 8, 72, 8, 74, 8, 76, 16, ToneControl.SILENCE, 16
    };
    /**
     * Note of effect n: 1 pull, 2 fall, 3 unused, 4 throw, 5 gate edge, 6 grab and gate middle,
     * 7 catch, 8 level done, 9 level failed.
     */
    private static final int[] EFFECT_NOTES = {0, 67, 48, 60, 72, 76, 79, 84, 88, 52};
    /**
     * enabled is the sound switch; stopped says whether the tune is wanted, so switching sound
     * back on resumes only a tune that was playing.
     */
    private boolean enabled = true;
    private boolean stopped = true;
    private Player music;

    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }

    /**
     * Prepares the tune's player.
     */
    public final void init() {
        try {
            // Any failure here, such as no tone device or no ToneControl, leaves music null and
            // the tune calls then do nothing.
            music = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
            music.realize();
            ((ToneControl) music.getControl("ToneControl")).setSequence(TUNE);
            // -1 loops without end.
            music.setLoopCount(-1);
        } catch (Exception e) {
            music = null;
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Switches sound off or on; a tune that was playing goes quiet and comes back with it.
     */
    public final void toggle() {
        enabled = !enabled;
        if (!enabled) {
            pause();
        } else if (!stopped) {
            start();
        }
    }

    /**
     * Loops the tune; there is one, track 0.
     */
    public final void play(int track) {
        // Marks the tune as wanted even with sound off, so toggle starts it later.
        stopped = false;
        if (enabled) {
            start();
        }
    }

    public final void stop() {
        stopped = true;
        pause();
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final void playSound(int effect) {
        if (enabled) {
            try {
                // Each effect is a 120 ms tone at volume 80. An effect outside 0..9 throws, and
                // the catch drops it silently.
                Manager.playTone(EFFECT_NOTES[effect], 120, 80);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Player errors are ignored so that sound never stops the game.
     */
    private void start() {
        try {
            if (music != null) {
                music.start();
            }
        } catch (Exception e) {
        }
    }

    private void pause() {
        try {
            if (music != null) {
                music.stop();
            }
        } catch (Exception e) {
        }
    }
}
