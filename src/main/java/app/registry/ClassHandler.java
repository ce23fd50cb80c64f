/*
 * Immutable pairing of a class with the Decoder supplied for it at construction.
 */
package app.registry;

import codec.Decoder;

public final class ClassHandler {
    public final Class type;
    public final Decoder factory;

    public ClassHandler(Class type, Decoder factory) {
        this.type = type;
        this.factory = factory;
    }
}
