// Stand-in for AdMob's AdRequest (R8 name l0.g_2) and its Builder (g_2.a_2), which no registry
// serves: the app sets nothing on it.
package l0;

public final class g_2 {
    public static final class a_2 {
        /** build */
        public g_2 g() {
            return new g_2();
        }
    }
}
