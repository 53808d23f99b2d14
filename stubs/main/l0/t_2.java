// Stand-in for AdMob's RequestConfiguration (R8 name l0.t_2) and its Builder (t_2.a_2), which no
// registry serves: the child-directed tag (-1 unset) and the maximum content rating ("" unset).
package l0;

public final class t_2 {
    public final int childDirected;
    public final String maxRating;

    private t_2(int childDirected, String maxRating) {
        this.childDirected = childDirected;
        this.maxRating = maxRating;
    }

    public static final class a_2 {
        private int childDirected = -1;
        private String maxRating = "";

        /** setTagForChildDirectedTreatment */
        public a_2 c(int tag) {
            childDirected = tag;
            return this;
        }

        /** setMaxAdContentRating */
        public a_2 b(String rating) {
            maxRating = rating;
            return this;
        }

        /** build */
        public t_2 a() {
            return new t_2(childDirected, maxRating);
        }
    }
}
