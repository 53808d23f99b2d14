/* Stand-in for AdMob's mapped error, which no registry serves: d is the error code, n its message. */
package t0;

public final class a1_2 {
    public final int d;
    public final String n;

    public a1_2(int d, String n) {
        this.d = d;
        this.n = n;
    }
}
