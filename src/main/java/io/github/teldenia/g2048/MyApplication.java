/*
 * Application subclass that creates one PreferencesStore in onCreate and exposes it; getDataStore
 * returns null until onCreate has run.
 */
package io.github.teldenia.g2048;

import android.app.Application;

import app.core.PreferencesStore;

public final class MyApplication extends Application {

    private PreferencesStore dataStore;

    public final PreferencesStore getDataStore() {
        return dataStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dataStore = new PreferencesStore(this);
    }
}
