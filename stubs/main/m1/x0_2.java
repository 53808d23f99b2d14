// Stand-in for the UMP internal consent check (R8 name m1.x0_2), which no registry serves: from the
// x1 stand-in's consent state, whether consent was obtained, or with notRequiredCounts also
// whether it is not required.
package m1;

public final class x0_2 {
    public static boolean a(boolean notRequiredCounts) {
        return x1.c_2.obtained() || notRequiredCounts && x1.c_2.status() == 1;
    }
}
