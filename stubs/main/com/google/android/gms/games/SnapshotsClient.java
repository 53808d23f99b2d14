// Stand-in for Play Games v2's SnapshotsClient (members under R8 names), which no registry serves.
// Saved games are kept on the device in the SharedPreferences "games": per name its bytes (Base64),
// description, time and revision. A commit made against an older revision than the stored one is
// kept aside as the conflicting copy; the next open with the manual policy (-1) answers the
// conflict (c() the stored copy, b() the conflicting one), which resolveConflict settles. With any
// other policy, open lets the later commit win.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import g1.SnapshotContents;
import g1.SnapshotMetadata;
import g1.g_2;

public final class SnapshotsClient {
    private final Context context;
    private final SharedPreferences prefs;

    public SnapshotsClient(Context context) {
        this.context = context.getApplicationContext();
        prefs = GamesSignInClient.prefs(context);
    }

    /** DataOrConflict */
    public static final class a_2<T> {
        private final T data;
        private final b_2 conflict;

        a_2(T data, b_2 conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        /** isConflict */
        public boolean c() {
            return conflict != null;
        }

        /** getConflict */
        public b_2 a() {
            return conflict;
        }

        /** getData */
        public T b() {
            return data;
        }
    }

    /** SnapshotConflict */
    public static final class b_2 {
        private final String conflictId;
        private final g1.a_2 snapshot;
        private final g1.a_2 conflicting;

        b_2(String conflictId, g1.a_2 snapshot, g1.a_2 conflicting) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflicting = conflicting;
        }

        /** getConflictId */
        public String a() {
            return conflictId;
        }

        /** getConflictingSnapshot: the copy committed against an older revision. */
        public g1.a_2 b() {
            return conflicting;
        }

        /** getSnapshot: the stored copy. */
        public g1.a_2 c() {
            return snapshot;
        }
    }

    private g1.a_2 read(String name, String key) {
        byte[] data = Base64.decode(prefs.getString(key + ".data", ""), Base64.NO_WRAP);
        SnapshotMetadata metadata = new SnapshotMetadata(prefs.getString(key + ".desc", null), prefs.getLong(key + ".time", 0));
        return new g1.a_2(name, prefs.getInt(name + ".rev", 0), new SnapshotContents(data), metadata);
    }

    private SharedPreferences.Editor write(String key, byte[] data, String description) {
        return prefs.edit().putString(key + ".data", Base64.encodeToString(data, Base64.NO_WRAP))
                .putString(key + ".desc", description).putLong(key + ".time", System.currentTimeMillis());
    }

    private SharedPreferences.Editor store(g1.a_2 snapshot, String description) {
        return write(snapshot.name, snapshot.X0().k0(), description)
                .putInt(snapshot.name + ".rev", prefs.getInt(snapshot.name + ".rev", 0) + 1)
                .remove(snapshot.name + ".conflict");
    }

    /** open(name, createIfNotFound, conflictPolicy) */
    public Task<a_2<g1.a_2>> c(String name, boolean create, int policy) {
        return GamesSignInClient.call(context, () -> {
            if (!create && !prefs.contains(name + ".rev")) {
                // A missing snapshot fails here with the generic ERROR code, not the
                // snapshot-not-found status the real client reports.
                throw new ApiException(new Status(CommonStatusCodes.ERROR, "No snapshot " + name));
            }
            String conflictId = prefs.getString(name + ".conflict", null);
            if (conflictId != null && policy == -1) {
                return new a_2<>(null, new b_2(conflictId, read(name, name), read(name, name + ".c")));
            }
            // Every non-manual policy resolves the same way here, whereas real policies such as
            // longest playtime or highest progress choose between the copies by their metadata.
            if (conflictId != null) store(read(name, name + ".c"), prefs.getString(name + ".c.desc", null)).apply();
            return new a_2<>(read(name, name), null);
        });
    }

    /** resolveConflict: the given copy becomes the stored one. */
    public Task<a_2<g1.a_2>> a(String conflictId, g1.a_2 snapshot) {
        return GamesSignInClient.call(context, () -> {
            if (!conflictId.equals(prefs.getString(snapshot.name + ".conflict", null))) {
                throw new ApiException(new Status(CommonStatusCodes.ERROR, "No conflict " + conflictId));
            }
            store(snapshot, snapshot.x0().s()).apply();
            return new a_2<>(read(snapshot.name, snapshot.name), null);
        });
    }

    /** commitAndClose: writes the bytes and the description. */
    public Task<SnapshotMetadata> b(g1.a_2 snapshot, g_2 change) {
        return GamesSignInClient.call(context, () -> {
            // Only the description is taken from the change, whereas the real metadata change can
            // also carry played time, a progress value and a cover image, which are dropped here.
            String description = change.description != null ? change.description : snapshot.x0().s();
            String name = snapshot.name;
            int revision = prefs.getInt(name + ".rev", 0);
            if (snapshot.revision < revision) {
                write(name + ".c", snapshot.X0().k0(), description).putString(name + ".conflict", name + "@" + revision).apply();
            } else {
                store(snapshot, description).apply();
            }
            return new SnapshotMetadata(description, System.currentTimeMillis());
        });
    }
}
