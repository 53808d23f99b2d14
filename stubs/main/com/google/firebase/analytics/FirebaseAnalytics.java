// Stand-in for Firebase Analytics' FirebaseAnalytics, which no registry serves: nothing is sent;
// each logged event is kept in events (one instance per application), so it can be read back.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context app;
    public final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics(Context app) {
        this.app = app;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /** logEvent */
    public void a(String name, Bundle params) {
        // Events are kept as given, with no check on names or parameters; the real logEvent drops
        // events whose names break its rules.
        events.add(Pair.create(name, params));
    }
}
