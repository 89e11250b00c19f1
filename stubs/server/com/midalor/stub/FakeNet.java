package com.midalor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import javax.net.ssl.*;

/**
 * Stand-in for the app's network (part of the stand-in backend, see Backend): an in-process
 * HTTP(S) front. Surefire sets http.proxyHost/http.proxyPort to
 * 127.0.0.1:PORT and https.proxyHost/https.proxyPort to 127.0.0.1:TLS_PORT, so every http://
 * and https:// URL with a made-up host comes to this JVM, whatever HTTP client the code uses
 * (OkHttp, HttpURLConnection, Glide):
 * - plain http arrives as a proxy request (GET http://host/path) and the JDK HttpServer on PORT
 *   answers it directly;
 * - https arrives as CONNECT host:443 on TLS_PORT, which is answered by a TLS terminator with a
 *   keytool-made certificate for the hosts in HOSTS, trusted via javax.net.ssl.trustStore, and
 *   the decrypted bytes are relayed to the same HttpServer.
 */
public final class FakeNet implements Closeable {
    public static final String HOSTS = "dns:api.service.example,dns:www.app-server.example,dns:www.pickup-shop.example,"
            + "dns:api.example,dns:api.shop.example,dns:forum.example,dns:game-server.example,dns:game.example,"
            + "dns:www.api-host.example,dns:www.app-service.example,dns:www.backend.example,"
            + "dns:www.community-service.example,dns:www.doll-server.example,dns:www.dollserver.example,"
            + "dns:www.game-server.example,dns:www.game.example,dns:www.server.example,dns:www.service.example,"
            + "dns:www.support.example,"
            + "dns:overseas-webrtc.liveplay.myqcloud.com,dns:api.weixin.qq.com,dns:localhost";
    public final HttpServer http;
    private final ServerSocket tls;

    public static int port() { return Integer.getInteger("http.proxyPort", 18080); }

    public static int tlsPort() { return Integer.getInteger("https.proxyPort", port() + 1); }

    /** Starts the fake network; call it outside a test method (@BeforeClass), see serverContext(). */
    public FakeNet() throws Exception {
        System.setProperty("javax.net.ssl.trustStore", keyStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 0);
        http.createContext("/", this::answer);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        tls = new ServerSocket(tlsPort(), 50, InetAddress.getByName("127.0.0.1"));
        SSLContext ssl = serverContext();
        ssl.createSSLEngine(); // initialises the JDK's TLS classes now, see serverContext()
        Thread t = new Thread(() -> acceptConnects(ssl), "fake-net-connect");
        t.setDaemon(true);
        t.start();
    }

    private void answer(HttpExchange ex) throws IOException {
        byte[] bytes;
        String type = "application/json;charset=utf-8";
        int status = 200;
        try {
            Backend.Call call = new Backend.Call(ex);
            Object reply = Backend.answer(call);
            if (reply instanceof byte[]) {
                bytes = (byte[]) reply;
                type = call.path.endsWith(".mp3") ? "audio/mpeg" : "image/png";
            } else {
                bytes = (reply instanceof String ? (String) reply : Backend.GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            status = 500;
            bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void acceptConnects(SSLContext ssl) {
        try {
            while (!tls.isClosed()) {
                Socket s = tls.accept();
                new Thread(() -> tunnel(ssl, s), "fake-net-tunnel").start();
            }
        } catch (Exception e) {
            if (!tls.isClosed()) e.printStackTrace();
        }
    }

    private void tunnel(SSLContext ssl, Socket client) {
        try {
            InputStream in = client.getInputStream();
            String line = readLine(in);                       // CONNECT host:443 HTTP/1.1
            while (!readLine(in).isEmpty()) { }               // skip the proxy headers
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            client.getOutputStream().flush();
            SSLSocket tlsSocket = (SSLSocket) ssl.getSocketFactory().createSocket(client, null, client.getPort(), true);
            tlsSocket.setUseClientMode(false);
            tlsSocket.startHandshake();
            Socket backend = new Socket("127.0.0.1", http.getAddress().getPort());
            pump(tlsSocket.getInputStream(), backend.getOutputStream(), backend);
            pump(backend.getInputStream(), tlsSocket.getOutputStream(), tlsSocket);
        } catch (Throwable e) {
            System.err.println("fake-net: TLS tunnel failed: " + e);
            try { client.close(); } catch (IOException ignored) { }
        }
    }

    private static void pump(InputStream in, OutputStream out, Socket closeWhenDone) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) > 0; ) { out.write(buf, 0, n); out.flush(); }
            } catch (IOException ignored) {
            } finally {
                try { closeWhenDone.shutdownOutput(); } catch (Exception ignored) { }
            }
        }, "fake-net-pump");
        t.setDaemon(true);
        t.start();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    /** A PKCS12 key store made once by keytool under target/, used as key store here and trust store by clients. */
    public static Path keyStore() throws Exception {
        Path ks = Paths.get("target/stub-net.p12").toAbsolutePath();
        if (!Files.exists(ks)) {
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "fake", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=fake-net", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
                    "-keystore", ks.toString(), "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start();
            if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        }
        return ks;
    }

    private static SSLContext serverContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore())) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        // While a Robolectric test runs (ConscryptMode.ON, the default) Conscrypt is the first
        // security provider, and the JDK's TLS classes fail to initialise then (ECFieldF2m in
        // NamedGroup): so FakeNet is made in @BeforeClass, outside a test, and initialises them
        // at once; inside a test it serves TLS with Conscrypt itself.
        java.security.Provider first = java.security.Security.getProviders()[0];
        SSLContext ctx = first.getName().equals("Conscrypt") || first.getClass().getName().startsWith("org.conscrypt")
                ? SSLContext.getInstance("TLS", first) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    @Override public void close() throws IOException {
        http.stop(0);
        tls.close();
    }
}
