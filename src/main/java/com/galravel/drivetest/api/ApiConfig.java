/*
 * Exposes the API base URL as a public, non-final static string.
 */
package com.galravel.drivetest.api;

public class ApiConfig {
    public static String baseUrl = "https://api.example/";
}
