/*
 * Stand-in for the update server that FriendReferral asks for its newest version: HTTPS on port 443
 * of the loopback address, with the key in stubs/update-server.p12. The version request is answered
 * with the version it was started with, anything else with 404.
 */
package updateserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

    static final String REQUEST = "/legacy/update.php?resource=21626";

    /** Arguments: the key store (stubs/update-server.p12) and the newest version to answer with. */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]), args[1]);
        System.out.println("Answering version " + args[1] + " on https://127.0.0.1:443" + REQUEST);
    }

    public static HttpsServer start(File keyStore, String version) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            boolean asked = exchange.getRequestURI().toString().equals(REQUEST);
            byte[] body = (asked ? version : "Not found").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(asked ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
