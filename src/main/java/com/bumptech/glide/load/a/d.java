package com.bumptech.glide.load.a;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/**
 * A data fetcher: fetches the data of one load and hands it, or its failure, to a callback.
 */
public interface d<T> {

    /**
     * Receives the data of a fetch, or the exception it failed with.
     */
    interface a_2<T> {
        void a(T data);

        void a(Exception exception);
    }

    /** The class of the fetched data. */
    Class<T> a();

    /** Starts the fetch. */
    void a(Priority priority, a_2<? super T> callback);

    /** Releases what the fetch holds. */
    void b();

    /** Cancels the fetch. */
    void c();

    DataSource d();
}
