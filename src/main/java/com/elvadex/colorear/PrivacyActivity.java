package com.elvadex.colorear;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.ui.BaseActivity;

// Activity displaying the app's privacy policy
public class PrivacyActivity extends BaseActivity {
    @Override
    public final void initActivity(Bundle savedInstanceState, boolean option) {
        // Always passes true to the base setup, whatever option the caller gave.
        super.initActivity(savedInstanceState, true);
        setContentView(R.layout.activity_privacy);

        // Locate the TextView where the privacy policy link is displayed
        TextView link = findViewById(R.id.privacy_text);
        // Set the text of the link
        link.setText(R.string.privacy_content);
        // Enable link interaction
        link.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onBack(View v) {
        finish();
    }
}
