package com.elvadex.colorear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvadex.colorear.view.D3Gallery;

import app.ui.BaseActivity;

import app.system.AppDirectories;

import picker.GridItem;

// Activity that shows image slider
public class ShowImageActivity extends BaseActivity {

    // Close activity when back button is pressed
    public void onBack(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent;
        D3Gallery imageSlider;
        initActivity(savedInstanceState, false);
        setContentView(R.layout.slider);
        intent = getIntent();
        // The starting intent must carry a GridItem under "value"; its name is read with no null
        // check.
        GridItem imageItem = intent.getParcelableExtra("value");
        imageSlider = findViewById(R.id.d3Gallery);
        // Selects the entry whose path matches within the shared image list.
        imageSlider.selectByName(imageItem.path, AppDirectories.imageList);
    }
}
