package com.elvadex.colorear;

import android.app.Application;
import android.content.Context;

/**
 * The application object. Configuration, AppDirectories, Logger and SPUtil reach the context
 * through it, so it is set first in onCreate.
 */
public class App extends Application {
    public static App instance;
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }
}
