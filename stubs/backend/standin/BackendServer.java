// A stand-in for the app's backend (apps.example getappdata, ads-backend.example setdownload), a server
// that can't be had: not the real service, and HTTPS only. Tests start it in-process; stubs/hosts points both
// names at 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    private static final String DIR = "stubs/backend/";
    private static BackendServer running;

    private final HttpsServer https;
    private final AtomicInteger downloads = new AtomicInteger();

    public static synchronized BackendServer start() throws Exception {
        if (running == null) {
            running = new BackendServer();
        }
        return running;
    }

    private BackendServer() throws Exception {
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/appAdmin/index.php/api/getappdata",
                ex -> answer(ex, Files.readAllBytes(Paths.get(DIR + "getappdata.json"))));
        https.createContext("/appAdmin/index.php/api/setdownload", ex -> {
            downloads.incrementAndGet();
            answer(ex, "{\"status\":\"1\"}".getBytes("UTF-8"));
        });
        https.start();
    }

    // Inside Robolectric the JDK's own TLS fails once Conscrypt is first, so Conscrypt serves TLS where present.
    private static SSLContext sslContext() throws Exception {
        char[] pass = "stand-in".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR + "apps.example.p12")) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl;
        try {
            Provider p = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            ssl = SSLContext.getInstance("TLS", p);
        } catch (ClassNotFoundException e) {
            ssl = SSLContext.getInstance("TLS");
        }
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void answer(HttpExchange ex, byte[] body) throws IOException {
        ex.getRequestBody().readAllBytes();
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public int downloads() {
        return downloads.get();
    }

    public void stop() {
        synchronized (BackendServer.class) {
            https.stop(0);
            running = null;
        }
    }
}
