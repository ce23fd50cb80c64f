/*
 * Checks LoadingActivity's two paths to MainActivity. On a first launch an agreement dialog with
 * linked text is shown, and agreeing stores AGREE in the "file" preferences. A later launch in the
 * same test reads that flag and shows no dialog. Both launches hand off once the main looper is
 * advanced 1000 ms. A second test calls onADLoaded directly and waits in real time for the next
 * activity to start.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch screen, its agreement dialog and the hand-off to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void firstLaunchAgreesThenLaterLaunchSkipsTheDialog() {
        ActivityController<LoadingActivity> first = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity activity = first.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.welcome), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        CharSequence text = ((TextView) dialog.findViewById(R.id.text)).getText();
        // A URLSpan in the dialog text means at least one part of it is a link.
        assertTrue(((Spanned) text).getSpans(0, text.length(), URLSpan.class).length > 0);

        dialog.findViewById(R.id.agree).performClick();
        assertTrue(activity.getSharedPreferences("file", 0).getBoolean("AGREE", false));
        assertTrue(!dialog.isShowing());
        // The hand-off is posted with a delay, so the looper must be advanced before a started
        // intent can be seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Resetting drops the dialog recorded by the first launch, so null below proves the second
        // launch showed none.
        ShadowAlertDialog.reset();
        LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoadedAdHandsOffThreeSecondsLater() throws InterruptedException {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        activity.onADLoaded(0);
        // runUntil moves real time as well as the looper, and its 5000 ms limit leaves room past
        // the delay before MainActivity starts.
        assertTrue(TestEnv.runUntil(5000, () -> shadowOf(activity).getNextStartedActivity() != null));
        assertTrue(activity.isFinishing());
    }
}
