// Stand-in for Play Games v2's SnapshotMetadata, which no registry serves.
package g1;

public final class SnapshotMetadata {
    private final String description;
    private final long lastModified;

    public SnapshotMetadata(String description, long lastModified) {
        this.description = description;
        this.lastModified = lastModified;
    }

    /** getLastModifiedTimestamp */
    public long i0() {
        return lastModified;
    }

    /** getDescription */
    public String s() {
        return description;
    }
}
