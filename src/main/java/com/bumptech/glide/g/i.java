package com.bumptech.glide.g;

/**
 * Argument checks.
 */
public final class i {

    private i() {
    }

    /** Returns the argument, or throws NullPointerException when it is null. */
    public static <T> T a(T argument) {
        if (argument == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return argument;
    }
}
