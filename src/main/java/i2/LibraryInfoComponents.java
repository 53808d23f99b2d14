package i2;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import android.content.Context;

public abstract class LibraryInfoComponents {

    public interface Extractor {
        String extract(Object obj);
    }

    /**
     * Name and version are fixed when the component is declared.
     */
    public static Component libraryComponent(String str, String str2) {
        return Component.intoSet(LibraryInfo.create(str, str2), LibraryInfo.class);
    }

    /**
     * The version is read from the Context when the component is created, so a Context must be
     * registered. The result joins the LibraryInfo set.
     */
    public static Component libraryComponentFromContext(String str, Extractor extractor) {
        return Component.intoSetBuilder(LibraryInfo.class).add(Dependency.required(Context.class)).factory(componentContainer -> createFromContext(str, extractor, componentContainer)).build();
    }

    private static LibraryInfo createFromContext(String str, Extractor extractor, ComponentContainer componentContainer) {
        return LibraryInfo.create(str, extractor.extract(componentContainer.get(Context.class)));
    }
}
