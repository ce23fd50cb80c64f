/*
 * Immutable pairing of a class with the Supplier given for it.
 */
package app.registry;

import codec.Supplier;

public final class TypeBinding {
    public final Class type;
    public final Supplier handler;

    public TypeBinding(Class type, Supplier handler) {
        this.type = type;
        this.handler = handler;
    }
}
