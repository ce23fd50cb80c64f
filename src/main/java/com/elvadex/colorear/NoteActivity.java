package com.elvadex.colorear;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.ui.BaseActivity;

@SuppressLint({"MissingSuperCall"})
public class NoteActivity extends BaseActivity {
    public void onBack(View view) {
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // initActivity is called instead of super.onCreate, which the MissingSuperCall suppression
        // covers.
        initActivity(bundle, true);
        setContentView(R.layout.note_activity);
    }
}
