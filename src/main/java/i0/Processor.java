/*
 * Declares a processor that takes a Source, whose get supplies an Object, and returns an Object.
 */
package i0;

public interface Processor {
    Object process(Source source);

    public interface Source {
        Object get();
    }
}
