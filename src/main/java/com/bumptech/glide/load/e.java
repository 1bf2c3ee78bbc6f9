package com.bumptech.glide.load;

/**
 * The options of a load.
 */
public final class e {
}
