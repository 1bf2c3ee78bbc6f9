/*
 * Exercises MultiModelLoaderFactory and MultiModelLoader together through a fake fetcher whose
 * loadData reports a fixed outcome synchronously. Each test registers loaders with register,
 * builds the combined loader from the registry and drives one fetch through fetch. fetch records
 * every data value or exception in delivered, in arrival order. Because the fetchers answer inside
 * loadData, assertions can run right after fetch returns. The order of the register calls sets the
 * order in which the fetchers are tried.
 */
package com.bumptech.glide.load.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v4.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.signature.ObjectKey;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModelLoaderRegistryTest {
    /** Hands out a new list on each acquire, as the image loader's own list pool does. */
    private final Pools.Pool<List<Throwable>> pool = new Pools.Pool<List<Throwable>>() {
        @Override
        public List<Throwable> acquire() {
            return new ArrayList<>();
        }

        @Override
        public boolean release(List<Throwable> list) {
            return true;
        }
    };
    private final MultiModelLoaderFactory registry = new MultiModelLoaderFactory(pool);
    /**
     * Outcomes in the order the callback received them: Strings for data, Exceptions for failures.
     */
    private final List<Object> delivered = new ArrayList<>();

    /** A fetcher whose fetch gives its outcome: a String as data, an Exception as failure, or null. */
    private static class Fetcher implements DataFetcher<String> {
        final Object outcome;
        /**
         * Counted so a test can check that cleanup and cancel each reached this delegate exactly
         * once.
         */
        int cleanups;
        int cancels;

        Fetcher(Object outcome) {
            this.outcome = outcome;
        }

        @Override
        public Class<String> getDataClass() {
            return String.class;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super String> callback) {
            // The outcome is reported before loadData returns. A null outcome takes the
            // onDataReady branch and delivers null.
            if (outcome instanceof Exception) {
                callback.onLoadFailed((Exception) outcome);
            } else {
                callback.onDataReady((String) outcome);
            }
        }

        @Override
        public void cleanup() {
            cleanups++;
        }

        @Override
        public void cancel() {
            cancels++;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

    /** A factory of Integer-to-String loaders with nothing to tear down. */
    private interface Factory extends ModelLoaderFactory<Integer, String> {
        /**
         * A default teardown leaves build as the only method to implement, which lets the
         * registrations below be lambdas.
         */
        @Override
        default void teardown() {
        }
    }

    /** Registers a loader of Integer models that hands out the fetcher under a new key, returned. */
    private Key register(final Fetcher fetcher) {
        // The key wraps this fetcher, so each registration gets its own key, which tests compare
        // by identity.
        final Key key = new ObjectKey(fetcher);
        // The loader ignores the model and the sizes, always hands out the same fetcher and key,
        // and handles every Integer.
        registry.append(Integer.class, String.class, (Factory) factory -> new ModelLoader<Integer, String>() {
            @Override
            public LoadData<String> buildLoadData(Integer model, int width, int height, Options options) {
                return new LoadData<>(key, fetcher);
            }

            @Override
            public boolean handles(Integer model) {
                return true;
            }
        });
        return key;
    }

    private DataFetcher<String> fetcherOf(ModelLoader<Integer, String> loader, Object[] keyOut) {
        // Builds with model 1 at 100 by 100. The key is passed out through the one-element array
        // because the method returns only the fetcher.
        ModelLoader.LoadData<String> loadData = loader.buildLoadData(1, 100, 100, new Options());
        keyOut[0] = loadData.sourceKey;
        return loadData.fetcher;
    }

    private void fetch(DataFetcher<String> fetcher) {
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<String>() {
            @Override
            public void onDataReady(String data) {
                delivered.add(data);
            }

            @Override
            public void onLoadFailed(Exception exception) {
                delivered.add(exception);
            }
        });
    }

    @Test
    public void combinedLoaderFallsBackToTheNextFetcher() {
        Fetcher failing = new Fetcher(new RuntimeException("offline"));
        Fetcher working = new Fetcher("picture");
        register(failing);
        Key secondKey = register(working);

        // Two matching registrations, so build merges them into a MultiModelLoader.
        ModelLoader<Integer, String> loader = registry.build(Integer.class, String.class);
        assertTrue(loader instanceof MultiModelLoader);
        assertTrue(loader.handles(1));
        Object[] key = new Object[1];
        DataFetcher<String> fetcher = fetcherOf(loader, key);
        // The key belongs to the last loader with load data, the working one, although both
        // loaders built load data.
        assertSame(secondKey, key[0]);
        fetch(fetcher);
        // The failing fetcher reports first, so its exception is recorded and the working fetcher
        // is started; only the working fetcher's data reaches the callback.
        assertEquals(Arrays.<Object>asList("picture"), delivered);

        fetcher.cleanup();
        fetcher.cancel();
        // Both delegates get one cleanup and one cancel, including the failing one that was no
        // longer current.
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(failing.cleanups, failing.cancels, working.cleanups, working.cancels));
    }

    @Test
    public void lookupDependsOnHowManyEntriesMatch() {
        try {
            // With nothing registered and nothing skipped, build throws instead of returning the
            // empty loader.
            registry.build(Integer.class, String.class);
            fail("nothing registered");
        } catch (Registry.NoModelLoaderAvailableException expected) {
        }

        register(new Fetcher("data"));
        // A single registration gives its loader itself, not a wrapper.
        assertFalse(registry.build(Integer.class, String.class) instanceof MultiModelLoader);
        assertEquals(Arrays.<Class<?>>asList(String.class), registry.getDataClasses(Integer.class));

        // A factory that asks for its own classes while it is built gets the empty loader.
        final List<ModelLoader<Integer, String>> inner = new ArrayList<>();
        MultiModelLoaderFactory nested = new MultiModelLoaderFactory(pool);
        // The factory asks the registry for its own pair while its entry is marked as in use. The
        // only match is skipped, so the inner call returns the empty loader instead of throwing,
        // and the factory returns that loader as its result.
        nested.append(Integer.class, String.class, (Factory) factory -> {
            inner.add(factory.build(Integer.class, String.class));
            return inner.get(0);
        });
        nested.build(Integer.class, String.class);
        // The empty loader handles nothing and builds no load data.
        assertFalse(inner.get(0).handles(1));
        assertNull(inner.get(0).buildLoadData(1, 1, 1, new Options()));
    }

    @Test
    public void lastFailureReportsEveryCause() {
        RuntimeException first = new RuntimeException("first");
        RuntimeException second = new RuntimeException("second");
        RuntimeException third = new RuntimeException("third");
        register(new Fetcher(first));
        register(new Fetcher(second));
        register(new Fetcher(third));

        // Three failing delegates give a single delivery: one GlideException whose causes keep
        // registration order.
        fetch(fetcherOf(registry.build(Integer.class, String.class), new Object[1]));
        assertEquals(1, delivered.size());
        assertEquals(Arrays.<Throwable>asList(first, second, third), ((GlideException) delivered.get(0)).getCauses());
    }

    @Test
    public void nullDataMovesOnWithoutACause() {
        RuntimeException failure = new RuntimeException("failure");
        // The first delegate delivers null, which moves on without recording a cause, so the final
        // exception lists only the second delegate's failure.
        register(new Fetcher(null));
        register(new Fetcher(failure));

        fetch(fetcherOf(registry.build(Integer.class, String.class), new Object[1]));
        assertEquals(Arrays.<Throwable>asList(failure), ((GlideException) delivered.get(0)).getCauses());
    }
}
