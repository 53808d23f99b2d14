// Stand-in for Play Games v2's SnapshotContents, which no registry serves: the bytes of an opened
// snapshot, stored by SnapshotsClient's commit.
package g1;

public final class SnapshotContents {
    private byte[] data;

    public SnapshotContents(byte[] data) {
        this.data = data;
    }

    /** writeBytes */
    public boolean G0(byte[] data) {
        this.data = data;
        return true;
    }

    /** readFully */
    public byte[] k0() {
        return data;
    }
}
