/*
 * Drives the language list under Robolectric, starting each test with the stored choice reset to
 * follow the system and a US default locale. The first test keeps SettingActivity alive while a
 * row of the list is clicked, then checks that the list and, after a resume, the settings title
 * are in the new language. The second test stores a choice, launches LoadingActivity under an
 * en-US configuration and checks that its dialog still uses the stored language. rows lays the
 * RecyclerView out by hand so that box and label can reach bound rows.
 */
package com.elvadex.colorear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import lang.LanguageManager;

/** The language list ticks the current choice, and a new choice is stored, applied and recreates open screens. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Before
    public void setUp() {
        TestEnv.phoneReady();
        // Clearing any stored choice here is what lets the first test expect row 0, following the
        // system, to be the ticked one.
        LanguageManager.followSystemLanguage(org.robolectric.RuntimeEnvironment.getApplication());
        Locale.setDefault(Locale.US);
    }

    private static CheckBox box(RecyclerView list, int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // must come from rows first or this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lang_check);
    }

    private static String label(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.lang_text)).getText().toString();
    }

    @Test
    public void choosingChineseStoresItAndRecreatesOpenScreensInIt() {
        // Settings is built first and left open so that the language change reaches a screen that
        // already exists.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        ActivityController<LanguageListActivity> controller = Robolectric.buildActivity(LanguageListActivity.class).setup();
        RecyclerView list = rows(controller.get());
        assertEquals(14, list.getAdapter().getItemCount());
        assertTrue(box(list, 0).isChecked());
        assertFalse(box(list, 2).isChecked());
        assertEquals("简体中文", label(list, 2));

        box(list, 2).performClick();
        // Idling 100 ms lets the work posted by the click, storing, applying and recreating, run
        // on the main looper.
        TestEnv.idle(100);
        assertEquals("zh", LanguageManager.getLanguage()[0]);
        assertEquals("CN", LanguageManager.getLanguage()[1]);
        // The list is fetched and laid out again because its rows are rebuilt in the new language.
        list = rows(controller.get());
        assertEquals("跟随系统", label(list, 0));
        assertFalse(box(list, 0).isChecked());
        assertTrue(box(list, 2).isChecked());

        // Pausing and resuming settings is the step that applies the change to it, which then
        // leaves languageChanged false again.
        settings.pause().resume();
        TestEnv.idle(100);
        assertFalse(SettingActivity.languageChanged);
        assertEquals("ColorEar 耳镜", settings.get().titleView.getText().toString());
        controller.pause().stop().destroy();
        settings.pause().stop().destroy();
    }

    @Test
    public void aStoredChoiceOutlivesTheSystemLanguageAtLaunch() {
        LanguageManager.changeLanguage(org.robolectric.RuntimeEnvironment.getApplication(), "zh", "CN");
        org.robolectric.RuntimeEnvironment.setQualifiers("en-rUS");
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The static language field follows the en-US system, while the dialog text below must
        // still come from the stored Chinese choice.
        assertEquals("en", LanguageManager.language);
        TextView title = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title);
        assertEquals("欢迎使用", title.getText().toString());
    }

    private static RecyclerView rows(LanguageListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.language_recycler);
        // A zero spec is UNSPECIFIED, and the layout bounds give the RecyclerView room to bind the
        // rows the tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}
