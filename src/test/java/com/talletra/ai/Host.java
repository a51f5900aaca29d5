package com.talletra.ai;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.xmpp.ProximityXMPPService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part for the tests and the start runner: the stand-in servers from stubs/ on this
 * machine (the pom's surefire settings point the app at them) and the system's binding of the
 * XMPP service.
 */
final class Host {

    private Host() {}

    /** Starts each stand-in server that isn't listening yet; extra accounts as "user:password,...". */
    static synchronized void startServers() throws Exception {
        startServers("alice:secret,bob:secret");
    }

    static synchronized void startServers(String accounts) throws Exception {
        start(443, accounts, "python3", "stubs/servers/xmpp_server.py", "443");
        start(8080, accounts, "python3", "stubs/servers/api_server.py", "8080");
        start(8081, accounts, "python3", "stubs/servers/s3_server.py", "8081");
    }

    private static void start(int port, String accounts, String... command) throws Exception {
        if (listening(port)) return;
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File("target/server-" + port + ".log"));
        if (accounts != null) builder.environment().put("XMPP_ACCOUNTS", accounts);
        Process server = builder.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !listening(port); i++) Thread.sleep(100);
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The requests the API stand-in has received (its GET /_requests), as JSON text. */
    static String apiRequestLog() {
        try (InputStream in = new URL("http://127.0.0.1:8080/_requests").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lets activities bind ProximityXMPPService, as the system would, in a fresh process: the
     * connection a previous test left in the service's statics is closed, the manifest's
     * providers run, Fresco is set up and MyInfo reads this test's preferences.
     */
    static ProximityXMPPService bindXmppService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Thread xmppThread = ProximityXMPPService.xmppThread;
        if (xmppThread != null && xmppThread.isAlive()) {
            ProximityXMPPService.xmppHandler.sendEmptyMessage(ProximityXMPPService.ONDESTROY);
            xmppThread.join(5000);
        }
        ProximityXMPPService.xmppThread = null;
        ProximityXMPPService.connection = null;
        // The state managers' loader keeps the context of the screen that made it (a previous test's).
        BaseProximityUtils.stateManagerLoader = null;
        // A phone's network: the active one reaches the internet.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The normal permissions of the manifest, which the device grants at install time.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.VIBRATE);
        // The manifest's androidx.startup provider, which the device runs at process start.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.talletra.ai.androidx-startup");
        // Fresco without its native library, which isn't built for this machine: pictures decode
        // with Android's BitmapFactory (the app sets Fresco up only where nothing has).
        ImagePipelineConfig.Builder images = ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        images.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(app, images.build(), null, false);
        MyInfo.init(app);
        ProximityXMPPService service = Robolectric.setupService(ProximityXMPPService.class);
        Intent intent = new Intent(app, ProximityXMPPService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ProximityXMPPService.class), service.onBind(intent));
        return service;
    }

    /** The next activity the app starts, waiting for it up to the given time; null if none. */
    static Intent nextStartedActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            idleFor(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Taps a view as a user can: only one that is shown and has a size. */
    static void tap(View view) throws InterruptedException {
        idleFor(100);
        assertTrue(view + " is not shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        idleFor(100);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) idleFor(100);
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the main looper for a while, letting background work (sockets, threads) post back. */
    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // The looper's clock moves on with real time, so delayed work (debounces, timers) runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
