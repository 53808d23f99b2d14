// Stand-in for Play Games v2's AuthenticationResult (R8 name Z0.b_2), which no registry serves.
package Z0;

public final class b_2 {
    private final boolean authenticated;

    public b_2(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /** isAuthenticated */
    public boolean a() {
        return authenticated;
    }
}
