// Stand-in for Firebase Remote Config's FirebaseRemoteConfig, which no registry serves. There is no
// server: the values are the defaults set from an XML resource
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>), and a fetch brings nothing new, so
// fetchAndActivate (i) answers false - unless a test's own call put values in server, which a fetch
// then activates over the defaults. getInstance() is given no Context: like the real library,
// which starts with the process, the stand-in takes the process's Application
// (ActivityThread.currentApplication) and keeps one instance per application.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import j2.ConfigSettings;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Context app;
    /** What the console would serve: empty. */
    public static final Map<String, String> server = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(Context app) {
        this.app = app;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (instance == null || instance.app != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, parses as true here; the real getBoolean also takes values
        // such as "1", "yes" and "on" as true.
        return Boolean.parseBoolean(active.containsKey(key) ? active.get(key) : defaults.get(key));
    }

    /**
     * The settings are ignored and the task is already complete, whereas the real library stores
     * them, such as the minimum fetch interval.
     */
    public Task<Void> setConfigSettingsAsync(ConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int xmlResId) {
        try (XmlResourceParser xml = app.getResources().getXml(xmlResId)) {
            String tag = null, key = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) tag = xml.getName();
                else if (event == XmlPullParser.END_TAG) tag = null;
                else if (event == XmlPullParser.TEXT && "key".equals(tag)) key = xml.getText().trim();
                else if (event == XmlPullParser.TEXT && "value".equals(tag)) defaults.put(key, xml.getText().trim());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** fetchAndActivate */
    public Task<Boolean> i() {
        boolean updated = !active.equals(server);
        active.clear();
        active.putAll(server);
        return Tasks.forResult(updated);
    }
}
