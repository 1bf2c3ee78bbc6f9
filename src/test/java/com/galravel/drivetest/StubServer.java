/*
 * Used with @Rule, so before and after wrap each test method. waitUntil lets a test wait for work
 * finished off the main thread and then posted to the main looper.
 */
package com.galravel.drivetest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galravel.drivetest.api.ApiConfig;
import com.galravel.drivetest.stub.QuestionBankServer;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the question-bank stand-in for one test and points ApiConfig.baseUrl at it.
 */
public class StubServer extends ExternalResource {
    public QuestionBankServer server;

    @Override
    protected void before() throws Throwable {
        server = QuestionBankServer.start();
        // Set before the test body runs, so requests made during the test go to this server's
        // address.
        ApiConfig.baseUrl = server.url();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Lets the main looper deliver until done holds, for at most about five seconds. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms make the five seconds. Each round sleeps in real time so other
        // threads can progress, then runs the main-looper tasks due within the next 25 ms.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // Checked once more, so a timeout fails the test instead of returning quietly.
        assertTrue("timed out waiting", done.getAsBoolean());
    }
}
