/*
 * Combines several model loaders for one model and data type into one loader, whose fetcher tries
 * their fetchers one after another. buildLoadData asks each loader that handles the model for load
 * data and passes the fetchers it gets to a MultiFetcher. That fetcher registers itself as the
 * callback of each delegate it starts. A failure or a null result advances currentIndex and starts
 * the next delegate, and the first non-null data goes straight to the caller's callback. Only when
 * the last delegate misses does the caller receive a single GlideException holding every recorded
 * cause; failure lists come from a shared pool and return to it in cleanup().
 */
package com.bumptech.glide.load.model;

import android.support.v4.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Merges every loader that handles a model into one, so the delegates are tried in list order
 * until one of them yields data.
 */
class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
    /**
     * Kept in the order given, and that order decides which delegate fetcher is tried first.
     */
    private final List<ModelLoader<Model, Data>> modelLoaders;
    /**
     * Shared with every MultiFetcher built here, which takes its failure lists from it and returns
     * them to it.
     */
    private final Pools.Pool<List<Throwable>> exceptionListPool;

    /**
     * Wraps the fetchers and passes itself as each fetcher's callback. That way a failure or a
     * null result moves on to the next fetcher, and currentIndex holds the index of the one
     * currently running.
     */
    static class MultiFetcher<Data> implements DataFetcher<Data>, DataFetcher.DataCallback<Data> {
        /**
         * Saved together with priority on each loadData call, so a later delegate is started with
         * the same callback and priority as the first.
         */
        private DataFetcher.DataCallback<? super Data> callback;
        private int currentIndex;
        /**
         * Causes from the delegates that failed so far; null before loadData and after cleanup.
         */
        private List<Throwable> exceptions;
        private final List<DataFetcher<Data>> fetchers;
        private Priority priority;
        private final Pools.Pool<List<Throwable>> throwableListPool;

        /**
         * The list is stored as given and must not be null. buildLoadData only passes non-empty
         * lists, which get(0) and get(currentIndex) rely on.
         */
        MultiFetcher(List<DataFetcher<Data>> delegates, Pools.Pool<List<Throwable>> pool) {
            this.throwableListPool = pool;
            Preconditions.checkNotNull(delegates);
            this.fetchers = delegates;
            this.currentIndex = 0;
        }

        // Moves on to the next delegate, or reports the collected failures once none is left.
        private void startNextOrFail() {
            // The fetcher only advances while a later delegate exists. With 3 delegates,
            // currentIndex goes 0, 1, 2, and a failure at index 2 reports every cause collected so
            // far.
            if (this.currentIndex < this.fetchers.size() - 1) {
                this.currentIndex++;
                // Re-entering loadData reuses the saved priority and callback and keeps the same
                // failure list, because exceptions is no longer null.
                loadData(this.priority, this.callback);
                return;
            }
            Preconditions.checkNotNull(this.exceptions);
            // The causes are copied so the exception keeps them after cleanup() releases exceptions
            // back to the pool.
            this.callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList<>(this.exceptions)));
        }

        @Override
        public Class<Data> getDataClass() {
            // The data class comes from the first delegate only, so all delegates are expected to
            // produce the same class.
            return this.fetchers.get(0).getDataClass();
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super Data> callback) {
            this.priority = priority;
            this.callback = callback;
            // A failure list is taken from the pool when a fetch starts, kept while it moves on to
            // later delegates, and released in cleanup().
            if (this.exceptions == null) {
                this.exceptions = this.throwableListPool.acquire();
            }
            // The delegate reports back to this object rather than to the caller, so its outcome
            // can be checked before anything is forwarded.
            this.fetchers.get(this.currentIndex).loadData(priority, this);
        }

        @Override
        public void onLoadFailed(Exception exception) {
            // Throws if a failure arrives while no list is held, which is the case before loadData
            // and after cleanup.
            Preconditions.checkNotNull(this.exceptions).add(exception);
            startNextOrFail();
        }

        @Override
        public void onDataReady(Data data) {
            // A null result counts as a miss and moves on, but unlike an exception it adds no
            // cause.
            if (data != null) {
                // Data is forwarded at once and no later delegate is started.
                this.callback.onDataReady(data);
            } else {
                startNextOrFail();
            }
        }

        @Override
        public void cleanup() {
            // exceptions is null if the fetch never started or was already cleaned up.
            if (this.exceptions != null) {
                this.throwableListPool.release(this.exceptions);
            }
            this.exceptions = null;
            // Cleanup reaches every delegate, not only the current one.
            for (DataFetcher<Data> delegate : this.fetchers) {
                delegate.cleanup();
            }
        }

        @Override
        public void cancel() {
            // Like cleanup, cancel goes to every delegate, whatever currentIndex is.
            for (DataFetcher<Data> delegate : this.fetchers) {
                delegate.cancel();
            }
        }

        @Override
        public DataSource getDataSource() {
            // Like the data class, the data source is read from the first delegate, even when a
            // later one supplied the data.
            return this.fetchers.get(0).getDataSource();
        }
    }

    MultiModelLoader(List<ModelLoader<Model, Data>> loaders, Pools.Pool<List<Throwable>> pool) {
        this.modelLoaders = loaders;
        this.exceptionListPool = pool;
    }

    @Override
    public LoadData<Data> buildLoadData(Model model, int width, int height, Options options) {
        int size = this.modelLoaders.size();
        List<DataFetcher<Data>> fetchers = new ArrayList<>(size);
        Key key = null;
        // For example, with three loaders that all handle the model and a second one returning
        // null, fetchers holds the first and third fetchers in that order, and key is the third
        // loader's key.
        for (int i = 0; i < size; i++) {
            ModelLoader<Model, Data> loader = this.modelLoaders.get(i);
            // A loader that handles the model can still return null load data, and then it adds no
            // fetcher.
            if (loader.handles(model)) {
                LoadData<Data> loadData = loader.buildLoadData(model, width, height, options);
                if (loadData != null) {
                    // Each later loader overwrites the key, so the returned key belongs to the
                    // last loader that produced data.
                    key = loadData.sourceKey;
                    fetchers.add(loadData.fetcher);
                }
            }
        }
        // The result is null when no loader produced load data.
        return (fetchers.isEmpty() || key == null) ? null : new LoadData<>(key, new MultiFetcher<>(fetchers, this.exceptionListPool));
    }

    @Override
    public boolean handles(Model model) {
        for (ModelLoader<Model, Data> loader : this.modelLoaders) {
            // Returns true as soon as any delegate handles the model, even one whose buildLoadData
            // would later return null.
            if (loader.handles(model)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "MultiModelLoader{modelLoaders=" + Arrays.toString(this.modelLoaders.toArray()) + '}';
    }
}
