package com.bumptech.glide.load.b;

import com.bumptech.glide.load.a.d;
import com.bumptech.glide.load.c;
import com.bumptech.glide.load.e;

/**
 * A model loader: tells whether it handles a model, and builds the load data for it.
 */
public interface n<Model, Data> {

    /**
     * The load data of one model: its key a and the fetcher c that fetches its data.
     */
    class a_2<Data> {
        public final c a;
        public final d<Data> c;

        public a_2(c key, d<Data> fetcher) {
            this.a = key;
            this.c = fetcher;
        }
    }

    a_2<Data> a(Model model, int width, int height, e options);

    boolean a(Model model);
}
