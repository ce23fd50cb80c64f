/*
 * Runs one flow through SettingActivity, opened from MainActivity's settings button while a
 * CameraStandIn answers on 127.0.0.1. The test waits for MainActivity to reach state 5, checks the
 * version text, and checks that the title shows the camera name. It then feeds WifiController a
 * receive callback and expects the title to fall back to the settings label. The help, privacy and
 * language handlers are then called directly and each started intent is checked or launched. The
 * finally block tears down MainActivity and stops the camera even when an assertion fails.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import camera.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.netvideo.WifiController;

/** Settings show the version and the connected camera, and open help, privacy and language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowVersionAndCameraAndOpenTheirScreens() throws Exception {
        TestEnv.phoneReady();
        CameraStandIn camera = new CameraStandIn("127.0.0.1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // The title is only expected to carry the camera name once state 5 is reached, within
            // 5000 ms of real time.
            assertTrue(TestEnv.runUntil(5000, () -> main.get().state == 5));
            main.get().findViewById(R.id.setting).performClick();
            Intent open = shadowOf(main.get()).getNextStartedActivity();
            // The settings screen is built from the intent MainActivity started, so it gets
            // whatever that intent carries.
            ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, open).setup();
            SettingActivity settings = controller.get();
            assertEquals("v1.0.12", ((TextView) settings.findViewById(R.id.version)).getText().toString());
            assertEquals("earpick_5A3C", settings.titleView.getText().toString());
            WifiController.getInstance().onReceive(null, 0, 0);
            TestEnv.idle(100);
            // After the callback with zero arguments and a 100 ms idle, the camera name gives way
            // to the action_settings text.
            assertEquals(settings.getString(R.string.action_settings), settings.titleView.getText().toString());

            // The handlers take the clicked view, and null is passed in its place.
            settings.help(null);
            Intent help = shadowOf(settings).getNextStartedActivity();
            assertEquals(NoteActivity.class.getName(), help.getComponent().getClassName());
            NoteActivity note = Robolectric.buildActivity(NoteActivity.class, help).setup().get();
            note.onBack(null);
            assertTrue(note.isFinishing());
            settings.privacy(null);
            Intent privacy = shadowOf(settings).getNextStartedActivity();
            PrivacyActivity policy = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
            CharSequence text = ((TextView) policy.findViewById(R.id.privacy_text)).getText();
            assertTrue(((Spanned) text).getSpans(0, text.length(), URLSpan.class).length > 0);
            settings.language(null);
            assertEquals(LanguageListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            // Settings is destroyed inside the try, while MainActivity and the camera are left for
            // the finally block.
            controller.pause().stop().destroy();
        } finally {
            main.pause().stop().destroy();
            camera.stop();
        }
    }
}
