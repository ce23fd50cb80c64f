/*
 * Builds a fixed list of language choices, each a display name paired with a Locale, and shows the
 * names in a vertical RecyclerView through LanguageAdapter. The static languages list and the
 * names given to the adapter are filled in the same order, so a row position is also an index into
 * languages. While the activity exists it is registered with LanguageManager, and it is rebuilt
 * when the language changes.
 */
package com.elvadex.colorear;

import lang.LanguageListener;
import lang.LanguageManager;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.LanguageAdapter;
import app.ui.NameLocalePair;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageListActivity extends AppCompatActivity implements LanguageListener {
    /**
     * Static and rebuilt from scratch on every onCreate, so it holds names read from resources at
     * the latest creation.
     */
    public static ArrayList<NameLocalePair> languages;

    @Override
    public final void onCreate(Bundle bundle) {
        Log.i("languages", "create");
        languages = new ArrayList<>();
        // Entry 0 pairs the system choice with a Locale whose language and country are both empty.
        languages.add(new NameLocalePair(getResources().getString(R.string.system), new Locale("", "")));
        languages.add(new NameLocalePair(getResources().getString(R.string.en), Locale.ENGLISH));
        languages.add(new NameLocalePair(getResources().getString(R.string.cn), Locale.SIMPLIFIED_CHINESE));
        languages.add(new NameLocalePair(getResources().getString(R.string.jp), Locale.JAPAN));
        languages.add(new NameLocalePair(getResources().getString(R.string.kr), Locale.KOREA));
        languages.add(new NameLocalePair(getResources().getString(R.string.de), Locale.GERMAN));
        languages.add(new NameLocalePair(getResources().getString(R.string.es), new Locale("es")));
        languages.add(new NameLocalePair(getResources().getString(R.string.fr), Locale.FRANCE));
        languages.add(new NameLocalePair(getResources().getString(R.string.it), new Locale("it")));
        languages.add(new NameLocalePair(getResources().getString(R.string.ru), new Locale("ru")));
        languages.add(new NameLocalePair(getResources().getString(R.string.th), new Locale("th")));
        languages.add(new NameLocalePair(getResources().getString(R.string.vi), new Locale("vi")));
        languages.add(new NameLocalePair(getResources().getString(R.string.id), new Locale("in", "ID")));
        languages.add(new NameLocalePair(getResources().getString(R.string.malay), new Locale("ms", "MY")));
        // Applied before setContentView, so the layout below is inflated after the chosen language
        // is set.
        LanguageManager.applyLanguage(this);
        // Registered here and removed in onDestroy; until then a language change reaches
        // onLanguageChanged.
        LanguageManager.listeners.add(this);
        super.onCreate(bundle);
        setContentView(R.layout.language_list_activity);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.language_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Only the names go to the adapter; position i in this list matches languages.get(i).
        ArrayList names = new ArrayList();
        for (int i = 0; i < languages.size(); i++) {
            names.add(languages.get(i).name);
        }
        LanguageAdapter languageAdapter = new LanguageAdapter(this, names);
        recyclerView.setAdapter(languageAdapter);
    }

    @Override
    public final void onDestroy() {
        Log.i("languages", "onDestroy");
        // Unregistering keeps the manager from calling back into a destroyed activity.
        LanguageManager.listeners.remove(this);
        super.onDestroy();
    }

    // The list is shown again in the newly chosen language.
    @Override
    public void onLanguageChanged() {
        recreate();
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public final void onStop() {
        super.onStop();
        Log.i("languages", "onStop");
    }
}
