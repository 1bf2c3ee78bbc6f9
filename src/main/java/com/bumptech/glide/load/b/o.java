package com.bumptech.glide.load.b;

/**
 * Builds a model loader; r hands itself in, so that the loader can ask it for other loaders.
 */
public interface o<Model, Data> {

    n<Model, Data> a(r registry);
}
