/*
 * Maps model classes to decoders through an ordered list of ClassHandler entries.
 */
package model.registry;

import app.registry.ClassHandler;

import load.Decoder;

import java.util.ArrayList;

public final class LoaderRegistry {
    public static LoaderRegistry instance;
    public ArrayList entries;

    /**
     * Both branches create an empty list, so kind does not change the result.
     */
    public LoaderRegistry(int kind) {
        switch (kind) {
            case 2:
                entries = new ArrayList();
                return;
            default:
                entries = new ArrayList();
                return;
        }
    }

    public LoaderRegistry() {
    }

    /**
     * Returns the factory of the first entry whose type equals modelClass or is a supertype of it,
     * or null if none does, so entries added earlier win.
     */
    public synchronized Decoder findFactory(Class modelClass) {
        int size = this.entries.size();
        for (int i = 0; i < size; i++) {
            ClassHandler classHandler = (ClassHandler) this.entries.get(i);
            if (classHandler.type.isAssignableFrom(modelClass)) {
                return classHandler.factory;
            }
        }
        return null;
    }
}
