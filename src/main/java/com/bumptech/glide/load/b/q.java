package com.bumptech.glide.load.b;

import android.support.v4.util.Pools;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Merges every loader that handles a model into one, so the delegates are tried in list order
 * until one of them yields data.
 */
class q<Model, Data> implements n<Model, Data> {
    private final List<n<Model, Data>> a;
    private final Pools.Pool<List<Throwable>> b;

    /**
     * Wraps the fetchers and passes itself as each fetcher's callback. That way a failure or a
     * null result moves on to the next fetcher, and c holds the index of the one currently
     * running.
     */
    static class a_2<Data> implements com.bumptech.glide.load.a.d<Data>, com.bumptech.glide.load.a.d.a_2<Data> {
        private com.bumptech.glide.load.a.d.a_2<? super Data> e;
        private int c;
        private List<Throwable> f;
        private final List<com.bumptech.glide.load.a.d<Data>> a;
        private Priority d;
        private final Pools.Pool<List<Throwable>> b;

        a_2(List<com.bumptech.glide.load.a.d<Data>> delegates, Pools.Pool<List<Throwable>> pool) {
            this.b = pool;
            com.bumptech.glide.g.i.a(delegates);
            this.a = delegates;
            this.c = 0;
        }

        // Moves on to the next delegate, or reports the collected failures once none is left.
        private void e() {
            // The fetcher only advances while a later delegate exists. With 3 delegates, c goes 0,
            // 1, 2, and a failure at index 2 reports every cause collected so far.
            if (this.c < this.a.size() - 1) {
                this.c++;
                a(this.d, this.e);
                return;
            }
            com.bumptech.glide.g.i.a((Object) this.f);
            // The causes are copied so the exception keeps them after b() releases f back to the
            // pool.
            this.e.a(new GlideException("Fetch failed", new ArrayList(this.f)));
        }

        @Override
        public Class<Data> a() {
            // The data class comes from the first delegate only, so all delegates are expected to
            // produce the same class.
            return this.a.get(0).a();
        }

        @Override
        public void a(Priority priority, com.bumptech.glide.load.a.d.a_2<? super Data> callback) {
            this.d = priority;
            this.e = callback;
            // A failure list is taken from the pool when a fetch starts, kept while it moves on to
            // later delegates, and released in b().
            if (this.f == null) {
                this.f = this.b.acquire();
            }
            this.a.get(this.c).a(priority, this);
        }

        @Override
        public void a(Exception exception) {
            ((List<Throwable>) com.bumptech.glide.g.i.a((Object) this.f)).add(exception);
            e();
        }

        @Override
        public void a(Data data) {
            // A null result counts as a miss and moves on, but unlike an exception it adds no
            // cause.
            if (data != null) {
                this.e.a(data);
            } else {
                e();
            }
        }

        @Override
        public void b() {
            // f is null if the fetch never started or was already cleaned up.
            if (this.f != null) {
                this.b.release(this.f);
            }
            this.f = null;
            // Cleanup reaches every delegate, not only the current one.
            for (com.bumptech.glide.load.a.d<Data> delegate : this.a) {
                delegate.b();
            }
        }

        @Override
        public void c() {
            for (com.bumptech.glide.load.a.d<Data> delegate : this.a) {
                delegate.c();
            }
        }

        @Override
        public DataSource d() {
            return this.a.get(0).d();
        }
    }

    q(List<n<Model, Data>> loaders, Pools.Pool<List<Throwable>> pool) {
        this.a = loaders;
        this.b = pool;
    }

    @Override
    public n.a_2<Data> a(Model model, int width, int height, com.bumptech.glide.load.e options) {
        int size = this.a.size();
        List arrayList = new ArrayList(size);
        com.bumptech.glide.load.c key = null;
        for (int i = 0; i < size; i++) {
            n loader = this.a.get(i);
            if (loader.a(model)) {
                n.a_2 loadData = loader.a(model, width, height, options);
                if (loadData != null) {
                    // Each later loader overwrites the key, so the returned key belongs to the
                    // last loader that produced data.
                    key = loadData.a;
                    arrayList.add(loadData.c);
                }
            }
        }
        // The result is null when no loader produced load data.
        return (arrayList.isEmpty() || key == null) ? null : new n.a_2<>(key, new a_2(arrayList, this.b));
    }

    @Override
    public boolean a(Model model) {
        for (n loader : this.a) {
            if (loader.a(model)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "MultiModelLoader{modelLoaders=" + Arrays.toString(this.a.toArray()) + '}';
    }
}
