/*
 * Finds model loaders for a pair of model and data classes from a list of entries, each holding a
 * model class, a data class and a factory. getLoader builds a loader from every entry whose
 * classes accept the requested types and merges several results into one MultiModelLoader, while
 * getDataClasses lists the data classes a model type can be turned into. Each factory receives the
 * registry itself, so it may call getLoader again, and activeEntries marks the entries being built
 * so such nested calls skip them.
 */
package app.loader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import connection.ConnectionOwner;
import errors.NoModelLoaderException;
import factory.Factory;
import pool.ObjectPool;

public final class ModelLoaderRegistry {
    public static final ObjectPool defaultPool = new ObjectPool(13);
    /**
     * Returned when no loader was built but at least one entry was skipped as under construction,
     * so a nested lookup gets an empty result instead of an error.
     */
    public static final EmptyModelLoader EMPTY_LOADER = new EmptyModelLoader(1);
    public final HashSet activeEntries;
    public final ArrayList entries;
    public final Factory factory;
    public final ObjectPool pool;

    public ModelLoaderRegistry(ConnectionOwner connectionOwner) {
        ArrayList arrayList = new ArrayList();
        this.entries = arrayList;
        this.activeEntries = new HashSet();
        ObjectPool objectPool = defaultPool;
        this.factory = connectionOwner;
        this.pool = objectPool;
    }

    public final synchronized ModelLoader getLoader(Class cls, Class cls2) {
        try {
            ArrayList arrayList = new ArrayList();
            Iterator it = this.entries.iterator();
            boolean z = false;
            while (it.hasNext()) {
                ModelLoaderEntry modelLoaderEntry = (ModelLoaderEntry) it.next();
                // Entries that are being built right now are skipped so nested lookups do not recurse.
                if (this.activeEntries.contains(modelLoaderEntry)) {
                    z = true;
                } else if (modelLoaderEntry.modelClass.isAssignableFrom(cls) && modelLoaderEntry.dataClass.isAssignableFrom(cls2)) {
                    // Marked before its factory runs; since the method's lock is reentrant, a
                    // factory calling back into getLoader on the same thread sees the mark and
                    // skips this entry.
                    this.activeEntries.add(modelLoaderEntry);
                    arrayList.add(buildEntryLoader(modelLoaderEntry));
                    this.activeEntries.remove(modelLoaderEntry);
                }
            }
            if (arrayList.size() > 1) {
                ObjectPool objectPool = this.pool;
                Factory factory = this.factory;
                objectPool.getClass();
                return new MultiModelLoader(arrayList, 1, (ConnectionOwner) factory);
            }
            if (arrayList.size() == 1) {
                return (ModelLoader) arrayList.get(0);
            }
            if (z) {
                return EMPTY_LOADER;
            }
            // Reached only when no entry matched and none was skipped.
            throw new NoModelLoaderException("Failed to find any ModelLoaders for model: " + cls + " and data: " + cls2);
        } catch (Throwable th) {
            // Clearing on any failure keeps entries marked by an aborted build from being skipped
            // on later lookups.
            this.activeEntries.clear();
            throw th;
        }
    }

    public final ModelLoader buildEntryLoader(ModelLoaderEntry modelLoaderEntry) {
        return modelLoaderEntry.factory.build(this);
    }

    /**
     * Keeps the first occurrence of each data class in entry order; for a String model, entries
     * (Object, File) and (String, File) yield File once.
     */
    public final synchronized ArrayList getDataClasses(Class cls) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            ModelLoaderEntry modelLoaderEntry = (ModelLoaderEntry) it.next();
            if (!arrayList.contains(modelLoaderEntry.dataClass) && modelLoaderEntry.modelClass.isAssignableFrom(cls)) {
                arrayList.add(modelLoaderEntry.dataClass);
            }
        }
        return arrayList;
    }
}
