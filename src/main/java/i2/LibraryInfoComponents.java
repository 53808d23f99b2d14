/*
 * Builds Firebase components that each add one LibraryInfo to the set that consumers read with
 * setOf(LibraryInfo.class). The fixed form carries its version directly. The context form requires
 * a Context and computes the version through an Extractor when the container runs the factory.
 */
package i2;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import android.content.Context;

public abstract class LibraryInfoComponents {

    public interface Extractor {
        String extract(Object context);
    }

    public static Component libraryComponent(String libraryName, String version) {
        return Component.intoSet(LibraryInfo.create(libraryName, version), LibraryInfo.class);
    }

    public static Component libraryComponentFromContext(String libraryName, Extractor extractor) {
        return Component.intoSetBuilder(LibraryInfo.class).add(Dependency.required(Context.class)).factory(componentContainer -> createFromContext(libraryName, extractor, componentContainer)).build();
    }

    private static LibraryInfo createFromContext(String libraryName, Extractor extractor, ComponentContainer componentContainer) {
        // The Extractor receives the Context as an Object, and its result becomes the version
        // string.
        return LibraryInfo.create(libraryName, extractor.extract(componentContainer.get(Context.class)));
    }
}
