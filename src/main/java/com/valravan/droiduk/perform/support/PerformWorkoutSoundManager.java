package com.valravan.droiduk.perform.support;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.valravan.droiduk.R;

import java.util.HashMap;

/**
 * This class helps play vibrations and sounds. It loads 2 sounds, long and short.
 * To play sounds, use methods playShortSound() and playLongSound(). To change sound, replace raw resources beep_short and beep_long.
 */
public class PerformWorkoutSoundManager {
    /**
     * These durations are both the vibration lengths in ms and the keys into sounds.
     */
    public static final int SOUND_DURATION_SHORT = 200;
    public static final int SOUND_DURATION_LONG = 400;
    private HashMap<Integer, Integer> sounds;
    private float volume = 0.5f;
    private SoundPool soundPool;
    private Vibrator vibrator;


    public PerformWorkoutSoundManager(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        initSounds(context);
    }

    public void initSounds(Context context) {
        // At most two streams play at once. load() is asynchronous, so playing before loading
        // completes may be silent.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        sounds = new HashMap<>(2);
        sounds.put(SOUND_DURATION_SHORT, soundPool.load(context, R.raw.beep_short, 1));
        sounds.put(SOUND_DURATION_LONG, soundPool.load(context, R.raw.beep_long, 1));
    }

    public void playShortSound() {
        vibrator.vibrate(SOUND_DURATION_SHORT);
        // Same volume on both channels, priority 1, no loop, normal rate.
        soundPool.play(sounds.get(SOUND_DURATION_SHORT), volume, volume, 1, 0, 1f);
    }

    public void playLongSound() {
        vibrator.vibrate(SOUND_DURATION_LONG);
        soundPool.play(sounds.get(SOUND_DURATION_LONG), volume, volume, 1, 0, 1f);

    }
}
