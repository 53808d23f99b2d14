/* Stand-in for firebase-common's GlobalLibraryVersionRegistrar, whose read side is package-private there: the libraries registered at run time. */
package i2;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class HeartBeatController {
    private static final HeartBeatController INSTANCE = new HeartBeatController();
    private final Set<LibraryInfo> agents = new LinkedHashSet<>();

    public static HeartBeatController getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String libraryName, String version) {
        agents.add(LibraryInfo.create(libraryName, version));
    }

    public synchronized Set<LibraryInfo> getAgents() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(agents));
    }
}
