package com.bumptech.glide.load.b;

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
import com.bumptech.glide.load.a.d;
import com.bumptech.glide.load.c;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.engine.GlideException;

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
    private final r registry = new r(pool);
    private final List<Object> delivered = new ArrayList<>();

    /** A fetcher whose fetch gives its outcome: a String as data, an Exception as failure, or null. */
    private static class Fetcher implements d<String> {
        final Object outcome;
        int cleanups;
        int cancels;

        Fetcher(Object outcome) {
            this.outcome = outcome;
        }

        @Override
        public Class<String> a() {
            return String.class;
        }

        @Override
        public void a(Priority priority, d.a_2<? super String> callback) {
            if (outcome instanceof Exception) {
                callback.a((Exception) outcome);
            } else {
                callback.a((String) outcome);
            }
        }

        @Override
        public void b() {
            cleanups++;
        }

        @Override
        public void c() {
            cancels++;
        }

        @Override
        public DataSource d() {
            return DataSource.REMOTE;
        }
    }

    /** Registers a loader of Integer models that hands out the fetcher under a new key, returned. */
    private c register(final Fetcher fetcher) {
        final c key = new c() {
        };
        registry.a(Integer.class, String.class, factory -> new n<Integer, String>() {
            @Override
            public n.a_2<String> a(Integer model, int width, int height, e options) {
                return new n.a_2<>(key, fetcher);
            }

            @Override
            public boolean a(Integer model) {
                return true;
            }
        });
        return key;
    }

    private d<String> fetcherOf(n<Integer, String> loader, Object[] keyOut) {
        n.a_2<String> loadData = loader.a(1, 100, 100, new e());
        keyOut[0] = loadData.a;
        return loadData.c;
    }

    private void fetch(d<String> fetcher) {
        fetcher.a(Priority.NORMAL, new d.a_2<String>() {
            @Override
            public void a(String data) {
                delivered.add(data);
            }

            @Override
            public void a(Exception exception) {
                delivered.add(exception);
            }
        });
    }

    @Test
    public void combinedLoaderFallsBackToTheNextFetcher() {
        Fetcher failing = new Fetcher(new RuntimeException("offline"));
        Fetcher working = new Fetcher("picture");
        register(failing);
        c secondKey = register(working);

        n<Integer, String> loader = registry.a(Integer.class, String.class);
        assertTrue(loader instanceof q);
        assertTrue(loader.a(1));
        Object[] key = new Object[1];
        d<String> fetcher = fetcherOf(loader, key);
        assertSame(secondKey, key[0]);
        fetch(fetcher);
        assertEquals(Arrays.<Object>asList("picture"), delivered);

        fetcher.b();
        fetcher.c();
        assertEquals(Arrays.asList(1, 1, 1, 1), Arrays.asList(failing.cleanups, failing.cancels, working.cleanups, working.cancels));
    }

    @Test
    public void lookupDependsOnHowManyEntriesMatch() {
        try {
            registry.a(Integer.class, String.class);
            fail("nothing registered");
        } catch (Registry.NoModelLoaderAvailableException expected) {
        }

        register(new Fetcher("data"));
        assertFalse(registry.a(Integer.class, String.class) instanceof q);
        assertEquals(Arrays.<Class<?>>asList(String.class), registry.b(Integer.class));

        // A factory that asks for its own classes while it is built gets the empty loader.
        final List<n<Integer, String>> inner = new ArrayList<>();
        r nested = new r(pool);
        nested.a(Integer.class, String.class, factory -> {
            inner.add(factory.a(Integer.class, String.class));
            return inner.get(0);
        });
        nested.a(Integer.class, String.class);
        assertFalse(inner.get(0).a(1));
        assertNull(inner.get(0).a(1, 1, 1, new e()));
    }

    @Test
    public void lastFailureReportsEveryCause() {
        RuntimeException first = new RuntimeException("first");
        RuntimeException second = new RuntimeException("second");
        RuntimeException third = new RuntimeException("third");
        register(new Fetcher(first));
        register(new Fetcher(second));
        register(new Fetcher(third));

        fetch(fetcherOf(registry.a(Integer.class, String.class), new Object[1]));
        assertEquals(1, delivered.size());
        assertEquals(Arrays.<Throwable>asList(first, second, third), ((GlideException) delivered.get(0)).getCauses());
    }

    @Test
    public void nullDataMovesOnWithoutACause() {
        RuntimeException failure = new RuntimeException("failure");
        register(new Fetcher(null));
        register(new Fetcher(failure));

        fetch(fetcherOf(registry.a(Integer.class, String.class), new Object[1]));
        assertEquals(Arrays.<Throwable>asList(failure), ((GlideException) delivered.get(0)).getCauses());
    }
}
