/*
 * Reads the video address, title and cover address from intent extras. The title goes on the
 * toolbar, which serves as the action bar with an up arrow. Playback starts at once when an
 * address is given. MediaUtils is called on resume and pause.
 */
package com.aspsine.d8app.mango;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.aspsine.d8app.mango.util.MediaUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Plays the video address passed in the intent. The cover is shown until the video is prepared.
 */
public class VideoPlay extends AppCompatActivity {

    private VideoView videoView;
    private SimpleDraweeView cover;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        String address = getIntent().getStringExtra(Constants.ACTIVITY_INTENT.VIDEO_ADDRESS);
        String title = getIntent().getStringExtra(Constants.ACTIVITY_INTENT.VIDEO_TITLE);
        String coverUrl = getIntent().getStringExtra(Constants.ACTIVITY_INTENT.VIDEO_COVER);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        cover = (SimpleDraweeView) findViewById(R.id.video_cover);
        // Without a cover address the image is left unset.
        if (coverUrl != null) {
            cover.setImageURI(Uri.parse(coverUrl));
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        // The controller adds play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // GONE also releases the space the cover took in the layout.
                cover.setVisibility(View.GONE);
            }
        });
        if (address != null) {
            videoView.setVideoURI(Uri.parse(address));
            // VideoView accepts start before preparation and begins playing once prepared. With a
            // null address nothing plays and the cover stays shown.
            videoView.start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // muteAudioFocus is called with true here and with false in onPause, so the two calls pair
        // over the time the screen is in front.
        MediaUtils.muteAudioFocus(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaUtils.muteAudioFocus(this, false);
    }
}
