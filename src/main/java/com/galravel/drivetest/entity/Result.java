/*
 * Holds the single payload field, typed by T, that a decoded response carries.
 */
package com.galravel.drivetest.entity;

/**
 * The body of every answer of the question-bank API: {"data": ...}.
 */
public class Result<T> {
    public T data;
}
