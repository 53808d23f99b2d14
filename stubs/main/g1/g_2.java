// Stand-in for Play Games v2's SnapshotMetadataChange (R8 name g1.g_2) and its Builder (g_2.a_2),
// which no registry serves: only the description is set.
package g1;

public final class g_2 {
    public final String description;

    private g_2(String description) {
        this.description = description;
    }

    public static final class a_2 {
        private String description;

        /** setDescription */
        public a_2 c(String description) {
            this.description = description;
            return this;
        }

        /** build */
        public g_2 a() {
            return new g_2(description);
        }
    }
}
