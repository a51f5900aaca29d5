package com.talletra.ai;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of Google and X sign-in: the sign-in service stand-in
 * (stubs/servers/signin_server.py, signed in as the pom's signin.identity) on the address the
 * JVM's hosts file gives the app's sign-in domain, its certificate trusted as a user-installed
 * one, and a browser app that follows the service's redirect back to the app.
 */
final class SignInService {

    private SignInService() {}

    static synchronized void start() throws Exception {
        if (!listening()) {
            ProcessBuilder builder = new ProcessBuilder("python3", "stubs/servers/signin_server.py").redirectErrorStream(true)
                    .redirectOutput(new File("target/server-signin.log"));
            builder.environment().put("SIGNIN_IDENTITY", System.getProperty("signin.identity"));
            builder.environment().put("SIGNIN_DIR", "target/signin");
            Process server = builder.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(100);
        }
        try (FileOutputStream out = new FileOutputStream("target/signin/trust.p12")) {
            trustStore().store(out, "stand-in".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", "target/signin/trust.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        installBrowser();
    }

    private static KeyStore trustStore() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        try (InputStream cert = new FileInputStream("target/signin/cert.pem")) {
            trust.setCertificateEntry("signin", CertificateFactory.getInstance("X.509").generateCertificate(cert));
        }
        return trust;
    }

    private static boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.2", 443), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** A browser app that opens http and https links (and offers no Custom Tabs service). */
    private static void installBrowser() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "browser.stand.in";
        pm.installPackage(info);
        ComponentName browser = new ComponentName("browser.stand.in", "browser.stand.in.Browser");
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** The browser opens the page and returns the link it is sent on to (the app's callback). */
    static Intent browse(Intent view) throws Exception {
        HttpsURLConnection page = (HttpsURLConnection) new URL(view.getDataString()).openConnection();
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
        trust.init(trustStore());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        page.setSSLSocketFactory(tls.getSocketFactory());
        page.setInstanceFollowRedirects(false);
        String location = page.getHeaderField("Location");
        page.disconnect();
        return new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE);
    }
}
