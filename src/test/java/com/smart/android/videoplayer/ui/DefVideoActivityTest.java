/*
 * Opens the video activity through a SuperBuilder passed as an intent extra. Robolectric's media
 * player shadow stands in for a two-minute file. The test follows one playback: resume from the
 * saved time, replay from the start, enter and leave full screen, run to the end where the next
 * button appears, then back out. The main looper must be idled for the player's posted callbacks
 * to run.
 */
package com.smart.android.videoplayer.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.smart.android.videoplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_AUTO_COMPLETE;
import static com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.CURRENT_STATE_PLAYING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefVideoActivityTest {

    @Test
    public void playsFromLastTimeGoesFullScreenAndOffersNext() {
        String url = "http://files.storage.example:18080/热身操.mp4";
        // The device's decoder: a two-minute video at that address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        // The start time is 65000 ms. A next id and autoplay are also set.
        SuperBuilder builder = new SuperBuilder().setUrl(url).setTitle("热身操").setStartTime(65000).setNextId(2).setAutoPlay(true);
        DefVideoActivity activity = Robolectric.buildActivity(DefVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefVideoActivity.class).putExtra("superBuilder", builder)).setup().get();
        // Idling runs the posted prepare and start, so the state is PLAYING before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SuperVideoPlayer player = activity.findViewById(R.id.supervideo);
        assertEquals(CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals(View.VISIBLE, player.getBackButton().getVisibility());
        // 65000 ms is 1 min 5 s, shown as 01:05.
        assertEquals("上次播放到 01:05", ((TextView) player.findViewById(R.id.tvtimeinfo)).getText().toString());
        assertEquals(65000, GSYVideoManager.instance().getMediaPlayer().getCurrentPosition());

        // Replay seeks back to the start and hides the resume bar.
        player.findViewById(R.id.tvtimereplay).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(GSYVideoManager.instance().getMediaPlayer().getCurrentPosition() < 1000);
        assertEquals(View.GONE, player.findViewById(R.id.llrecordtime).getVisibility());

        player.getFullscreenButton().performClick();
        // Full screen adds a second player under FULLSCREEN_ID in the activity.
        assertTrue(activity.findViewById(GSYVideoManager.FULLSCREEN_ID) instanceof SuperVideoPlayer);
        // The first back press only leaves full screen. The activity keeps running.
        activity.onBackPressed();
        assertEquals(null, activity.findViewById(GSYVideoManager.FULLSCREEN_ID));
        assertFalse(activity.isFinishing());

        // Idling for two minutes covers the whole 120000 ms file, so playback reaches
        // auto-complete.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        // At completion the next button is shown, with a next id set in the builder.
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_next).getVisibility());
        // With no full screen open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
