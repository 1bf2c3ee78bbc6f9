/*
 * Keeps an ordered list of registrations, each pairing a model class and a data class with a
 * factory of loaders, and builds loaders from them on request. build(model, data) asks every
 * matching registration's factory for a loader. It returns that loader alone, wraps several in a
 * MultiModelLoader, or falls back to an empty loader or an exception when none match. Factories
 * may call back into this object while they are being built, so alreadyUsedEntries marks the
 * registrations in progress and lookups skip them. Every method touching shared state is
 * synchronized, and the lock is re-entrant, so those nested calls do not block.
 */
package com.bumptech.glide.load.model;

import android.support.v4.util.Pools;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiModelLoaderFactory {
    private static final Factory DEFAULT_FACTORY = new Factory();
    /**
     * One instance serves every type pair through the unchecked cast in emptyModelLoader, since it
     * never uses its types.
     */
    private static final ModelLoader<Object, Object> EMPTY_MODEL_LOADER = new EmptyModelLoader();
    /**
     * Registration order is lookup order: earlier entries give earlier loaders, and a
     * MultiModelLoader tries those first.
     */
    private final List<Entry<?, ?>> entries;
    /**
     * Replaceable through the package-private constructor, which decides how several loaders are
     * merged.
     */
    private final Factory factory;
    private final Pools.Pool<List<Throwable>> throwableListPool;
    // Entries whose loaders are being built right now; guards against recursive lookups.
    private final Set<Entry<?, ?>> alreadyUsedEntries;

    private static class EmptyModelLoader implements ModelLoader<Object, Object> {
        EmptyModelLoader() {
        }

        @Override
        public LoadData<Object> buildLoadData(Object obj, int width, int height, Options options) {
            return null;
        }

        @Override
        public boolean handles(Object obj) {
            return false;
        }
    }

    /**
     * Entry keeps Object's equals and hashCode, so the in-use set tells registrations apart by
     * identity, even two with the same classes and factory.
     */
    private static class Entry<Model, Data> {
        private final Class<Model> modelClass;
        final ModelLoaderFactory<? extends Model, ? extends Data> factory;
        final Class<Data> dataClass;

        public Entry(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        /**
         * Matches the model class or any subclass of it: an entry for Number handles Integer.
         */
        public boolean handles(Class<?> cls) {
            return this.modelClass.isAssignableFrom(cls);
        }

        public boolean handles(Class<?> cls, Class<?> cls2) {
            // The data side also checks assignability from the registered class: an entry with
            // Object data matches a request for String data, but an entry with String data does
            // not match a request for Object.
            return handles(cls) && this.dataClass.isAssignableFrom(cls2);
        }
    }

    static class Factory {
        Factory() {
        }

        public <Model, Data> MultiModelLoader<Model, Data> build(List<ModelLoader<Model, Data>> list, Pools.Pool<List<Throwable>> pool) {
            return new MultiModelLoader<>(list, pool);
        }
    }

    public MultiModelLoaderFactory(Pools.Pool<List<Throwable>> pool) {
        this(pool, DEFAULT_FACTORY);
    }

    MultiModelLoaderFactory(Pools.Pool<List<Throwable>> pool, Factory factory) {
        this.entries = new ArrayList<>();
        this.alreadyUsedEntries = new HashSet<>();
        this.throwableListPool = pool;
        this.factory = factory;
    }

    private static <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
        return (ModelLoader<Model, Data>) EMPTY_MODEL_LOADER;
    }

    public synchronized <Model, Data> ModelLoader<Model, Data> build(Class<Model> modelClass, Class<Data> dataClass) {
        try {
            List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
            boolean skippedEntry = false;
            for (Entry<?, ?> entry : this.entries) {
                // An entry already being built further up the call stack is skipped and noted. If
                // nothing then matches, the empty loader is returned instead of an exception.
                if (this.alreadyUsedEntries.contains(entry)) {
                    skippedEntry = true;
                    continue;
                }
                if (entry.handles(modelClass, dataClass)) {
                    // The entry is marked before its factory runs, so any nested build from that
                    // factory skips it; the mark is removed right after.
                    this.alreadyUsedEntries.add(entry);
                    loaders.add(this.<Model, Data>build(entry));
                    this.alreadyUsedEntries.remove(entry);
                }
            }
            if (loaders.size() > 1) {
                return this.factory.build(loaders, this.throwableListPool);
            }
            if (loaders.size() == 1) {
                return loaders.get(0);
            }
            // Nothing matched and nothing was skipped, so no registration exists for this pair.
            if (!skippedEntry) {
                throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
            }
            return emptyModelLoader();
        } catch (Throwable t) {
            // On any failure every mark is cleared, because the remove calls of the interrupted
            // builds further up will not run, and those entries would otherwise stay skipped in
            // later lookups.
            this.alreadyUsedEntries.clear();
            throw t;
        }
    }

    private <Model, Data> ModelLoader<Model, Data> build(Entry<?, ?> entry) {
        // A factory returning null fails here instead of putting null into the loader list.
        return (ModelLoader<Model, Data>) Preconditions.checkNotNull(entry.factory.build(this));
    }

    /**
     * Returns every loader for the model class, whatever its data class, without merging them; an
     * empty list is returned rather than an exception.
     */
    synchronized <Model> List<ModelLoader<Model, ?>> build(Class<Model> cls) {
        List<ModelLoader<Model, ?>> loaders = new ArrayList<>();
        try {
            for (Entry<?, ?> entry : this.entries) {
                if (!this.alreadyUsedEntries.contains(entry) && entry.handles(cls)) {
                    this.alreadyUsedEntries.add(entry);
                    loaders.add(build(entry));
                    this.alreadyUsedEntries.remove(entry);
                }
            }
        } catch (Throwable t) {
            this.alreadyUsedEntries.clear();
            throw t;
        }
        return loaders;
    }

    private <Model, Data> void add(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<? extends Model, ? extends Data> factory, boolean atEnd) {
        Entry<Model, Data> entry = new Entry<>(modelClass, dataClass, factory);
        // With atEnd false the entry would go first and win over earlier registrations; append
        // always passes true.
        this.entries.add(atEnd ? this.entries.size() : 0, entry);
    }

    synchronized <Model, Data> void append(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        add(modelClass, dataClass, factory, true);
    }

    synchronized List<Class<?>> getDataClasses(Class<?> cls) {
        List<Class<?>> dataClasses = new ArrayList<>();
        for (Entry<?, ?> entry : this.entries) {
            // Each data class is listed once, in registration order, even when several entries
            // share it.
            if (!dataClasses.contains(entry.dataClass) && entry.handles(cls)) {
                dataClasses.add(entry.dataClass);
            }
        }
        return dataClasses;
    }
}
