/*
 * Control overlay for video playback. At attach it finds the play button, the time labels and the
 * seek bar; a configuration change switches the window between fullscreen landscape and windowed
 * portrait, hiding or showing the gallery; onFileReady loads the chosen item into videoView. Every
 * interaction restarts a five-second delayed message 0 on the shared handler. activity, gallery,
 * titleView and videoView are never set here and must be assigned before those callbacks run.
 */
package com.elvadex.colorear.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elvadex.colorear.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.ui.ActivityMessageHandler;

import app.netvideo.Logger;

import picker.ControlClickListener;
import picker.FileCallback;
import picker.GridItem;

import java.io.File;

public class ControlView extends LinearLayout implements FileCallback {
    public static final int defaultFlag = 0;
    public Activity activity;
    public boolean fullscreen;
    public D3Gallery gallery;
    public android.widget.ImageView playButton;
    public SeekBar seekBar;
    public final SimpleDateFormat timeFormat;
    public TextView titleView;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public VideoView videoView;
    /**
     * Becomes false in landscape, when the gallery is hidden, and true otherwise.
     */
    public boolean visible;
    public final ActivityMessageHandler handler = new ActivityMessageHandler(this);
    /**
     * Indexed by the position given to onFileReady; every element must be a GridItem.
     */
    public ArrayList items = new ArrayList();

    @Override
    public final void onAttachedToWindow() {
        Logger.info("md", "onConfigurationChanged 111 onDestroy onAttachedToWindow:::" + this.visible);
        super.onAttachedToWindow();
        this.playButton = (android.widget.ImageView) findViewById(R.id.playButton);
        this.currentTimeView = (TextView) findViewById(R.id.currentTime);
        this.totalTimeView = (TextView) findViewById(R.id.totalTime);
        this.seekBar = (SeekBar) findViewById(R.id.SeekBar);
        this.playButton.setOnClickListener(new ControlClickListener(this, 0));
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // In landscape the gallery is hidden and the window goes fullscreen with layout-no-limits.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.visible = false;
            this.gallery.setVisibility(View.GONE);
            WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
            // OR adds the fullscreen bit and keeps every other flag already set.
            attributes.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | attributes.flags;
            this.activity.getWindow().setAttributes(attributes);
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            this.visible = true;
            this.gallery.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attributes2 = this.activity.getWindow().getAttributes();
            // AND with the complement clears only the fullscreen bit.
            attributes2.flags = ~WindowManager.LayoutParams.FLAG_FULLSCREEN & attributes2.flags;
            this.activity.getWindow().setAttributes(attributes2);
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        setVisibility(View.VISIBLE);
        this.titleView.setVisibility(View.VISIBLE);
        // Removing before sending leaves one pending message 0, so each call restarts the
        // five-second timer.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, 5000L);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops and suspends playback when the overlay leaves the window.
        this.videoView.stopPlayback();
        this.videoView.suspend();
    }

    @Override
    public void onFileReady(String name, File file, int position) {
        ControlView controlView = this;
        controlView.handler.removeMessages(0);
        controlView.handler.sendEmptyMessageDelayed(0, 5000L);
        // position must lie inside items, otherwise get throws; the title and path come from the
        // list, not from the file argument.
        GridItem item = (GridItem) controlView.items.get(position);
        controlView.titleView.setText(item.name);
        controlView.videoView.setVideoPath(item.path);
    }

    public ControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        this.fullscreen = false;
        this.visible = true;
        // Formats minutes and seconds only.
        this.timeFormat = new SimpleDateFormat("mm:ss");
    }
}
