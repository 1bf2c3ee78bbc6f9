package com.bumptech.glide.load;

/**
 * The key that identifies the data of a load.
 */
public interface c {
}
