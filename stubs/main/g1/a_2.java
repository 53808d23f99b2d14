// Stand-in for Play Games v2's Snapshot (R8 name g1.a_2), which no registry serves: an opened copy
// of a saved game, with the revision it was opened at.
package g1;

public final class a_2 {
    public final String name;
    public final int revision;
    private final SnapshotContents contents;
    private final SnapshotMetadata metadata;

    public a_2(String name, int revision, SnapshotContents contents, SnapshotMetadata metadata) {
        this.name = name;
        this.revision = revision;
        this.contents = contents;
        this.metadata = metadata;
    }

    /** getSnapshotContents */
    public SnapshotContents X0() {
        return contents;
    }

    /** getMetadata */
    public SnapshotMetadata x0() {
        return metadata;
    }
}
