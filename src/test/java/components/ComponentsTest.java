/*
 * Runs Firebase component registration through a real ComponentRuntime under Robolectric. The
 * first test hands a registrar to ComponentProcessor and expects a named component's factory to
 * run inside a trace section named after the component, while an unnamed component passes through
 * as the same object. The second test builds a runtime from library-info components and expects
 * the user-agent publisher to join them as name/version pairs, then append a later heartbeat
 * registration. It also checks that SdkVersion reports the Kotlin runtime's version.
 */
package components;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import i2.AgentComponent;
import i2.HeartBeatController;
import i2.LibraryInfoComponents;
import i2.SdkVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrace;

/** Traced component factories, the user agent and the Kotlin version. */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void namedFactoriesRunInsideATraceSection() {
        List<String> sections = new ArrayList<>();
        Component<Integer> unnamed = Component.of(7, Integer.class);
        ComponentRegistrar registrar = () -> Arrays.asList(
                Component.builder(String.class).name("fire-test").factory(c -> {
                    // Records the trace sections that are open while the factory runs, as
                    // Robolectric's ShadowTrace reports them.
                    sections.addAll(ShadowTrace.getCurrentSections());
                    return "made";
                }).build(),
                unnamed);

        List processed = new ComponentProcessor().processRegistrar(registrar);
        // Index 1 is the unnamed component, which the processor is expected to return as the
        // identical object, not a new one.
        assertSame(unnamed, processed.get(1));

        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .setProcessor(new ComponentProcessor()).addComponentRegistrar(registrar).build();
        assertEquals("made", runtime.get(String.class));
        // Exactly one section, the component's name, was open during the factory, and the empty
        // stack afterwards shows the section was closed again.
        assertEquals(Arrays.asList("fire-test"), sections);
        assertTrue(ShadowTrace.getCurrentSections().isEmpty());
        assertEquals(Integer.valueOf(7), runtime.get(Integer.class));
    }

    @Test
    public void userAgentListsTheLibrariesThenTheRegisteredOnes() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class))
                .addComponent(AgentComponent.component())
                .addComponent(LibraryInfoComponents.libraryComponent("fire-core", "21.0.0"))
                .addComponent(LibraryInfoComponents.libraryComponentFromContext("fire-target",
                        c -> String.valueOf(((Context) c).getApplicationInfo().targetSdkVersion)))
                .build();
        UserAgentPublisher agent = runtime.get(UserAgentPublisher.class);
        String base = agent.getUserAgent();
        // The entries are compared as sets because the test does not fix their order.
        // fire-target/34 expects the application info to report target SDK 34.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/21.0.0", "fire-target/34")), new HashSet<>(Arrays.asList(base.split(" "))));

        HeartBeatController.getInstance().register("fire-extra", "1");
        // A library registered with the heartbeat controller after the first call shows up on the
        // next call, appended after the earlier entries with one space.
        assertEquals(base + " fire-extra/1", agent.getUserAgent());

        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), SdkVersion.get());
    }
}
