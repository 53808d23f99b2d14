/*
 * Publishes a user-agent string as a Firebase component. The factory collects every LibraryInfo
 * registered in the container and formats them once into a fixed base string. Each getUserAgent
 * call appends the agents currently held by the shared HeartBeatController, so that suffix can
 * change between calls.
 */
package i2;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class AgentComponent implements UserAgentPublisher {
    private final String baseAgent;
    private final HeartBeatController controller;

    public static Component component() {
        return Component.builder(UserAgentPublisher.class).add(Dependency.setOf(LibraryInfo.class)).factory(componentContainer -> createAgent(componentContainer)).build();
    }

    private static UserAgentPublisher createAgent(ComponentContainer componentContainer) {
        return new AgentComponent(componentContainer.setOf(LibraryInfo.class), HeartBeatController.getInstance());
    }

    AgentComponent(Set<LibraryInfo> libraries, HeartBeatController heartBeatController) {
        this.baseAgent = agentsToString(libraries);
        this.controller = heartBeatController;
    }

    @Override // com.google.firebase.platforminfo.UserAgentPublisher
    public String getUserAgent() {
        // With no controller agents the base is returned alone, which avoids a trailing space.
        if (this.controller.getAgents().isEmpty()) {
            return this.baseAgent;
        }
        return this.baseAgent + ' ' + agentsToString(this.controller.getAgents());
    }

    /**
     * Joins name/version pairs with single spaces, in the set's iteration order; {(a,1),(b,2)}
     * gives "a/1 b/2", and an empty set gives "".
     */
    private static String agentsToString(Set<LibraryInfo> libraries) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryInfo> it = libraries.iterator();
        while (it.hasNext()) {
            LibraryInfo library = it.next();
            sb.append(library.getLibraryName());
            sb.append('/');
            sb.append(library.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
