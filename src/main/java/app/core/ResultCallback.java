/*
 * Receives cloud save results: a committed snapshot with a conflict handler, or an opened
 * snapshot's saves.
 */
package app.core;

import app.game.GameSaves;

public interface ResultCallback {
    void onSnapshotCommitted(ConnectionListener result, String snapshotName, String description);

    void onSnapshotOpened(GameSaves snapshot, String snapshotName, String description);
}
