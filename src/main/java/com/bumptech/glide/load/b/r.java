package com.bumptech.glide.load.b;

import android.support.v4.util.Pools;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class r {
    private static final c a = new c();
    private static final n<Object, Object> b = new a_2();
    private final List<b<?, ?>> c;
    private final c d;
    private final Pools.Pool<List<Throwable>> f;
    // Entries whose loaders are being built right now; guards against recursive lookups.
    private final Set<b<?, ?>> e;

    private static class a_2 implements n<Object, Object> {
        a_2() {
        }

        @Override
        public n.a_2<Object> a(Object obj, int width, int height, com.bumptech.glide.load.e options) {
            return null;
        }

        @Override
        public boolean a(Object obj) {
            return false;
        }
    }

    private static class b<Model, Data> {
        private final Class<Model> c;
        final o<? extends Model, ? extends Data> b;
        final Class<Data> a;

        public b(Class<Model> modelClass, Class<Data> dataClass, o<? extends Model, ? extends Data> factory) {
            this.c = modelClass;
            this.a = dataClass;
            this.b = factory;
        }

        public boolean a(Class<?> cls) {
            return this.c.isAssignableFrom(cls);
        }

        public boolean a(Class<?> cls, Class<?> cls2) {
            return a(cls) && this.a.isAssignableFrom(cls2);
        }
    }

    static class c {
        c() {
        }

        public <Model, Data> q<Model, Data> a(List<n<Model, Data>> list, Pools.Pool<List<Throwable>> pool) {
            return new q<>(list, pool);
        }
    }

    public r(Pools.Pool<List<Throwable>> pool) {
        this(pool, a);
    }

    r(Pools.Pool<List<Throwable>> pool, c factory) {
        this.c = new ArrayList();
        this.e = new HashSet();
        this.f = pool;
        this.d = factory;
    }

    private static <Model, Data> n<Model, Data> a() {
        return (n<Model, Data>) b;
    }

    public synchronized <Model, Data> n<Model, Data> a(Class<Model> modelClass, Class<Data> dataClass) {
        try {
            List<n<Model, Data>> loaders = new ArrayList<>();
            boolean skippedEntry = false;
            for (b<?, ?> entry : this.c) {
                if (this.e.contains(entry)) {
                    skippedEntry = true;
                    continue;
                }
                if (entry.a(modelClass, dataClass)) {
                    this.e.add(entry);
                    loaders.add(this.<Model, Data>a(entry));
                    this.e.remove(entry);
                }
            }
            if (loaders.size() > 1) {
                return this.d.a(loaders, this.f);
            }
            if (loaders.size() == 1) {
                return loaders.get(0);
            }
            if (!skippedEntry) {
                throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
            }
            return a();
        } catch (Throwable t) {
            this.e.clear();
            throw t;
        }
    }

    private <Model, Data> n<Model, Data> a(b<?, ?> entry) {
        return (n) com.bumptech.glide.g.i.a(entry.b.a(this));
    }

    synchronized <Model> List<n<Model, ?>> a(Class<Model> cls) {
        List<n<Model, ?>> arrayList;
        arrayList = new ArrayList();
        try {
            for (b entry : this.c) {
                if (!(this.e.contains(entry) || !entry.a(cls))) {
                    this.e.add(entry);
                    arrayList.add(a(entry));
                    this.e.remove(entry);
                }
            }
        } catch (Throwable t) {
            this.e.clear();
            throw t;
        }
        return arrayList;
    }

    private <Model, Data> void a(Class<Model> modelClass, Class<Data> dataClass, o<? extends Model, ? extends Data> factory, boolean atEnd) {
        b entry = new b(modelClass, dataClass, factory);
        List list = this.c;
        list.add(atEnd ? list.size() : 0, entry);
    }

    synchronized <Model, Data> void a(Class<Model> modelClass, Class<Data> dataClass, o<? extends Model, ? extends Data> factory) {
        a(modelClass, dataClass, factory, true);
    }

    synchronized List<Class<?>> b(Class<?> cls) {
        List<Class<?>> arrayList;
        arrayList = new ArrayList();
        for (b entry : this.c) {
            if (!(arrayList.contains(entry.a) || !entry.a(cls))) {
                arrayList.add(entry.a);
            }
        }
        return arrayList;
    }
}
