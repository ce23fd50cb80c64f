/*
 * Builds the gallery screen. setupGrid configures both grids with the same container and the same
 * two action bars, and they differ only in mode: 0 for photos, 1 for videos. A GridSwitchListener
 * on the tabs toggles between them. The photo grid starts visible and the video grid starts
 * hidden.
 */
package com.elvadex.colorear;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.elvadex.colorear.view.GridView;

import app.ui.BaseActivity;

import picker.GridSwitchListener;

/**
 * The gallery: a photo grid and a video grid switched by the tabs, sharing the action bars that
 * show while items are selected.
 */
public class PhotoActivity extends BaseActivity {
    public GridView photoGrid;
    public GridView videoGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, true);
        setContentView(R.layout.activity_photo);
        photoGrid = setupGrid(R.id.photoGrid, 0);
        videoGrid = setupGrid(R.id.videoGrid, 1);
        ((RadioGroup) findViewById(R.id.tabs)).setOnCheckedChangeListener(new GridSwitchListener(videoGrid, photoGrid));
        videoGrid.setVisibility(View.INVISIBLE);
        photoGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Each grid gets references to the shared container and bars, so both grids operate on the
     * same action bar views.
     */
    private GridView setupGrid(int id, int mode) {
        GridView grid = findViewById(id);
        grid.mode = mode;
        grid.parentView = (ViewGroup) findViewById(R.id.grids);
        grid.primaryView = findViewById(R.id.primaryBar);
        grid.secondaryView = findViewById(R.id.secondaryBar);
        return grid;
    }

    public void onBack(View view) {
        finish();
    }
}
