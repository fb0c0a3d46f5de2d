/*
 * Starts the video activity with an address, title and cover in its intent, checks that the
 * address reaches the video view and the title reaches the toolbar, then checks that audio focus
 * is asked for on the music stream and given up when the activity pauses.
 */
package com.aspsine.d8app.mango;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.Toolbar;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    @Test
    public void playsTheAddressAndHoldsAudioFocusWhileResumed() {
        String address = "http://cdn.media.example/mango/m01.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlay.class)
                .putExtra(Constants.ACTIVITY_INTENT.VIDEO_ADDRESS, address)
                .putExtra(Constants.ACTIVITY_INTENT.VIDEO_TITLE, "Mango video 1")
                .putExtra(Constants.ACTIVITY_INTENT.VIDEO_COVER, "http://img.media.example/thumb/m1.jpg");
        // setup() takes the activity through create, start and resume, so the view setup and the
        // focus request are already done before any check runs.
        ActivityController<VideoPlay> controller = Robolectric.buildActivity(VideoPlay.class, intent).setup();
        VideoPlay activity = controller.get();

        // The shadow keeps the URI the activity handed to the VideoView, so equality shows the
        // intent's address was passed on unchanged.
        assertEquals(address, shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoURIString());
        assertEquals("Mango video 1", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        AudioManager am = activity.getSystemService(AudioManager.class);
        ShadowAudioManager audio = shadowOf(am);
        // If the activity never asked for focus, the shadow has no request to return and this line
        // fails.
        assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
        // The app abandons with a null listener: abandon with one of ours first so the pause shows.
        am.abandonAudioFocus(focusChange -> { });
        controller.pause();
        // Our abandon left our listener as the last one, so only an abandon made during pause can
        // change it to null.
        assertNull(audio.getLastAbandonedAudioFocusListener());
    }
}
