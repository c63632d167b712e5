/*
 * Base for tests that need the app talking to a local backend. Each test gets a fresh server and
 * settings that point at it, and the helpers let background threads run while Robolectric's main
 * looper is advanced by hand.
 */
package com.obvaria.cfds;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvaria.cfds.controller.DomainManager;
import com.obvaria.cfds.network.config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in and points the app's settings at it, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startBackend() throws IOException {
        server = new BackendServer();
        // Plain HTTP and the server's host send API calls to the local server.
        ApiConfig.SCHEME = ApiConfig.SCHEME_HTTP;
        ApiConfig.HOST = server.host();
        // The domain settings file is fetched from the same server.
        DomainManager.DOMAIN_FILE_URL = server.url("/url/domain-setting.json");
        // A new application each test: drop the prefs that the last one opened.
        ReflectionHelpers.setStaticField(AppPrefs.class, "sInstance", null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Lets real threads work for the given time while the main looper keeps step. */
    protected static void run(long millis) throws InterruptedException {
        // Time moves in 50 ms steps, so a request for 120 ms runs three steps, 150 ms in all.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Lets real threads work until the condition holds, for ten seconds at the most. */
    protected static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten-second limit; on timeout it returns quietly and leaves
        // the caller's assertions to fail.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            run(50);
        }
    }

    /** A host:port on this machine where nothing listens. */
    protected static String closedHost() throws IOException {
        // Port 0 takes a free port, and the socket closes on leaving the block, so the port is
        // left unused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }
}
