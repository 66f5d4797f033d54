// Stand-in support for tests: runs the back-end stand-in and the e-bank in this JVM and points the app at them by settings.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

public final class TestBackEnd {
    private static final File SEED = new File("stubs/server/seed.json");
    private static BackEnd backEnd;
    private static String port;
    private static String ebank;

    private TestBackEnd() {
    }

    /**
     * Starts once per class loader (each Robolectric sandbox has its own, so it runs its own stand-in); every call
     * points the settings at this loader's stand-in. -Dbackend.port=N asks for a fixed port (the first loader
     * gets it, later ones take a free port).
     */
    public static synchronized void start() {
        try {
            if (backEnd == null) {
                SSLContext ctx = BackEnd.sslContext(new File("stubs/server/server.jks"));
                backEnd = new BackEnd(BackEnd.loadSeed(SEED)).registerAll();
                int wanted = Integer.getInteger("backend.port", 0);
                try {
                    port = String.valueOf(backEnd.start(wanted, ctx));
                } catch (BindException taken) {
                    port = String.valueOf(backEnd.start(0, ctx));
                }
                ebank = new EBank(backEnd.state).start(ctx);
            }
            System.setProperty("ebank.base.url", ebank);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", new File("src/main/assets/truststore_zs.jks").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", BackEnd.STORE_PWD);
            System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        } catch (Exception e) {
            throw new IllegalStateException("back-end stand-in did not start", e);
        }
    }

    /** The live state the stand-in answers from. */
    public static JsonObject state() {
        start();
        return backEnd.state;
    }

    /** Whether a request to a target containing path came in plain HTTP. */
    public static boolean sentPlain(String path) {
        start();
        for (String target : backEnd.plain) if (target.contains(path)) return true;
        return false;
    }

    /** Puts the seed's content back into the live state. */
    public static void reset() {
        JsonObject state = state();
        try {
            JsonObject fresh = BackEnd.loadSeed(SEED);
            synchronized (state) {
                for (String key : new ArrayList<>(state.keySet())) state.remove(key);
                for (Map.Entry<String, JsonElement> e : fresh.entrySet()) state.add(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until cond holds; fails the test after about 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) Assert.fail("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
