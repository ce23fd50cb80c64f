/*
 * Immutable holder tying a primary and a secondary class to one Converter, with each field fixed
 * at construction.
 */
package app.registry;

import codec.Converter;

public final class TypedKey {
    public final Class primaryType;
    public final Class secondaryType;
    public final Converter resolver;

    public TypedKey(Class primaryType, Class secondaryType, Converter resolver) {
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.resolver = resolver;
    }
}
