/*
 * Opens the video player screen. onCreate wires one ControlView to the VideoView, the title, the
 * seek bar and the D3Gallery. Every player and gallery listener gets that same ControlView, so it
 * is the state they all share. The carousel and the control view both work from
 * AppDirectories.fileList. The gallery's first selection is made last, from the "value" extra,
 * once every listener is attached.
 */
package com.elvadex.colorear;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.elvadex.colorear.view.ControlView;
import com.elvadex.colorear.view.D3Gallery;

import app.system.AppDirectories;
import app.ui.BaseActivity;

import picker.ControlClickListener;
import picker.SeekBarListener;
import picker.VideoCompletionListener;
import picker.VideoErrorListener;
import picker.VideoInfoListener;
import picker.VideoPreparedListener;

/**
 * Plays a recorded video ("value" is its path) with the control bar, and the carousel of all
 * videos to switch to another.
 */
public class MediaActivity extends BaseActivity {
    public ControlView controlView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, false);
        setContentView(R.layout.activity_media);
        VideoView videoView = findViewById(R.id.videoView);
        D3Gallery gallery = findViewById(R.id.d3Gallery);
        controlView = findViewById(R.id.controlView);
        controlView.activity = this;
        controlView.gallery = gallery;
        controlView.titleView = findViewById(R.id.title);
        controlView.videoView = videoView;
        // The same list is handed to selectByName below, so the gallery and controlView work from
        // one file list.
        controlView.items = AppDirectories.fileList;
        videoView.setOnPreparedListener(new VideoPreparedListener(controlView));
        videoView.setOnCompletionListener(new VideoCompletionListener(controlView));
        videoView.setOnErrorListener(new VideoErrorListener(controlView));
        videoView.setOnInfoListener(new VideoInfoListener());
        videoView.setOnClickListener(new ControlClickListener(controlView, 1));
        ((SeekBar) findViewById(R.id.SeekBar)).setOnSeekBarChangeListener(new SeekBarListener(controlView));
        gallery.setOnItemListener(controlView);
        // This runs after setOnItemListener so that a selection it makes reaches controlView. A
        // path that is not in the list leaves nothing selected.
        gallery.selectByName(getIntent().getStringExtra("value"), AppDirectories.fileList);
    }

    public void onBack(View view) {
        finish();
    }
}
