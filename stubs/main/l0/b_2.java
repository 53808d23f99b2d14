// Stand-in for AdMob's AdError (R8 name l0.b_2), which no registry serves.
package l0;

public class b_2 {
    public final int code;
    public final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
