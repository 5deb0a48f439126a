/*
 * Plays short sound effects from the app's assets through one shared SoundPool that allows at most
 * three sounds at once. The singleton is built eagerly, but init(Context) must run before play().
 * init opens each clip, loads it and stores its SoundPool sound ID under the asset file name in a
 * static map. play() looks that name up and quietly ignores names that were never loaded.
 * release() frees the pool the singleton holds.
 */
package com.pelvatec.android.assessment.setting;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.annotation.StringDef;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayer {
    private SoundPool mSoundPool;
    private static final AudioPlayer instance = new AudioPlayer();
    /**
     * Maps an asset file name, one of the Audio constants, to the sound ID that SoundPool.load
     * returned.
     */
    private static final Map<String, Integer> SOUNDIDS = new HashMap<>();

    public static AudioPlayer getInstance() {
        return instance;
    }

    private AudioPlayer() {
        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes.Builder attr = new AudioAttributes.Builder();
        // The legacy stream type maps the sounds to STREAM_MUSIC, so the media volume controls
        // them.
        attr.setLegacyStreamType(AudioManager.STREAM_MUSIC);

        builder.setMaxStreams(3);
        builder.setAudioAttributes(attr.build());
        mSoundPool = builder.build();
    }

    public void init(Context context) {
        try {
            AssetManager assetManager = context.getAssets();
            // If any openFd throws IOException, the remaining loads are skipped. Clips loaded
            // before it stay in the map and remain playable.
            SOUNDIDS.put(Audio.START, mSoundPool.load(assetManager.openFd(Audio.START), 3));
            SOUNDIDS.put(Audio.DIDIDI, mSoundPool.load(assetManager.openFd(Audio.DIDIDI), 2));
            SOUNDIDS.put(Audio.CHECK_DEVICE, mSoundPool.load(assetManager.openFd(Audio.CHECK_DEVICE), 1));
            SOUNDIDS.put(Audio.RHYTHM_STRONG, mSoundPool.load(assetManager.openFd(Audio.RHYTHM_STRONG), 1));
            SOUNDIDS.put(Audio.RHYTHM_WEEK, mSoundPool.load(assetManager.openFd(Audio.RHYTHM_WEEK), 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void play(String filePath) {
        // Names that init never loaded return here, for example N_ONE through N_FOUR or any clip
        // after a failed open.
        if (SOUNDIDS.get(filePath) == null) {
            return;
        }
        // Arguments: left and right volume 1, priority 1, loop 0 (play once), rate 1 (normal
        // speed).
        mSoundPool.play(SOUNDIDS.get(filePath), 1, 1, 1, 0, 1);
    }


    public void release() {
        mSoundPool.release();
    }

    @StringDef
    @Retention(RetentionPolicy.SOURCE)
    public @interface Audio {
        String START = "start.mp3";
        String DIDIDI = "dididi.mp3";
        String CHECK_DEVICE = "check_device.mp3";
        String RHYTHM_STRONG = "rhythm_strong.mp3";
        String RHYTHM_WEEK = "rhythm_week.mp3";

        /**
         * None of these four names is loaded by init, so play() with them does nothing.
         */
        String N_ONE = "N001.mp3";
        String N_TWO = "N002.mp3";
        String N_THREE = "N003.mp3";
        String N_FOUR = "N004.mp3";
    }

}
