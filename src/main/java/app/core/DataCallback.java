/*
 * Receives loaded save bytes, or a save conflict to settle, each with a snapshot name and
 * description.
 */
package app.core;

public interface DataCallback {
    void onDataLoaded(byte[] bytes, String snapshotName, String description);

    void onSaveResult(ConnectionListener result, String snapshotName, String description);
}
