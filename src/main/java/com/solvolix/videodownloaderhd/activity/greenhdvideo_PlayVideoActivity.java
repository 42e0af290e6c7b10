/*
 * Plays the address passed in the "playurl" intent extra. onCreate makes a VideoView the whole
 * screen and anchors a MediaController to it for the playback controls. It then sets the parsed
 * URI and starts playback at once.
 */
package com.solvolix.videodownloaderhd.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class greenhdvideo_PlayVideoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("playurl")));
        videoView.start();
    }
}
