package com.pelvatec.android.assessment;

import android.os.Looper;

import com.talverio.android.user.net.XZNetClient;

import org.robolectric.Shadows;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the tests: the replacement server on the port that hosts.json names, and waiting for network replies. */
public final class TestSupport {
    public static final int PORT = 18080;
    private static StubServer sServer;

    private TestSupport() {
    }

    /** Starts the replacement server once per test JVM, with fresh seed data on each call. */
    public static synchronized StubServer server() {
        XZNetClient.getInstance().cancelAll();
        if (sServer != null) {
            sServer.stop();
        }
        settle();
        try {
            System.setProperty("stubserver.host", InetAddress.getByName("api.partnerhost.example").getHostAddress());
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
        sServer = StubServer.start(PORT);
        return sServer;
    }

    /** Lets the replies to calls that an earlier test left in flight arrive and pass before this test goes on. */
    private static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper until the condition holds, while the network threads deliver. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
