/*
 * Runs a JDK HttpServer on a free loopback port. Every request goes through serve, which records
 * its path and query in requests and answers from list or pages. A second loopback socket accepts
 * SOCKS5 clients and hands each one to relay on its own daemon thread. relay connects every client
 * to the HttpServer, whatever address the client asked for. The constructor sets the JVM-wide
 * socksProxyHost and socksProxyPort properties and close() clears them, so each instance must be
 * closed, and only one instance should be live at a time. list is volatile because serve reads it
 * on the server's thread, not the test's.
 */
package com.obnovia.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the promo server's two pages on a loopback port. The test JVM's hosts file
 * (jdk.net.hosts.file) points promo.publisher.example at 127.0.0.1. The code's URLs name no port
 * and port 80 needs privileges, so the JVM's SOCKS proxy setting sends those connections through
 * a SOCKS5 relay here to the pages.
 */
public class PromoServer implements AutoCloseable {
    /** get_pages.php's answer, "type,id" pairs; null answers HTTP 500. */
    public volatile String list;
    /** get_page.php's pages by id; others answer HTTP 404. */
    public final Map<String, String> pages = new HashMap<>();
    /**
     * Path plus raw query of every request, in arrival order. serve adds to it while holding the
     * list's own lock.
     */
    public final List<String> requests = new ArrayList<>();
    /**
     * Port 0 picks a free port. A backlog of 0 lets the system choose its default queue length.
     */
    private final HttpServer mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    /**
     * Listens only on the loopback address, on a free port, for the SOCKS clients.
     */
    private final ServerSocket mSocks = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());

    public PromoServer() throws IOException {
        mHttp.createContext("/", this::serve);
        mHttp.start();
        // The accept loop runs until close() closes mSocks. accept() then throws an IOException,
        // which daemon() swallows, ending the thread.
        daemon(() -> {
            while (true) {
                Socket s = mSocks.accept();
                daemon(() -> relay(s));
            }
        });
        // The properties are set only after both listeners are running, so the first connection
        // sent through the proxy finds the relay ready.
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(mSocks.getLocalPort()));
    }

    /**
     * A direct URL with the real port, for requests that do not need the proxy.
     */
    public String url(String pathAndQuery) {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + pathAndQuery;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), q = ex.getRequestURI().getRawQuery();
        synchronized (requests) {
            requests.add(path + (q == null ? "" : "?" + q));
        }
        boolean isList = path.startsWith("/get_pages.php");
        // Gets the page id with a regex: for "page_id=4&pack=x" the capture is "4". A query
        // without page_id is left whole by replaceAll and used as the key, which normally misses
        // and gives 404. A request with no query has no body.
        String body = isList ? list : q == null ? null : pages.get(q.replaceAll(".*page_id=([^&]*).*", "$1"));
        byte[] b = (body == null ? "" : body).getBytes("UTF-8");
        // The status is 200 whenever there is a body, 500 for the list while list is null, and 404
        // for a missing page. A length of -1 tells HttpServer that no body follows, which also
        // covers an empty string.
        ex.sendResponseHeaders(body != null ? 200 : isList ? 500 : 404, b.length == 0 ? -1 : b.length);
        // Closing the response stream ends the exchange.
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // SOCKS5 without authentication: greeting, CONNECT to any address, then bytes both ways
    private void relay(Socket client) throws IOException {
        // The upstream socket uses Proxy.NO_PROXY. Without it, the socksProxy properties set in
        // the constructor would route this socket back into the relay itself.
        try (Socket c = client; Socket up = new Socket(Proxy.NO_PROXY)) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            // Reads the greeting: the version byte, then the count of offered methods, which are
            // skipped.
            in.readByte();
            in.skipBytes(in.readUnsignedByte());
            // Replies with version 5 and method 0, no authentication.
            out.write(new byte[] {5, 0});
            // readInt takes VER, CMD, RSV and ATYP together. The low byte is the address type.
            int type = in.readInt() & 0xFF;
            // Skips the requested address: 4 bytes for IPv4 (type 1) or 16 for IPv6 (type 4). For
            // a domain name a length byte comes first, then the name. The extra 2 bytes are the
            // port. The destination itself is ignored.
            in.skipBytes((type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte()) + 2);
            up.connect(mHttp.getAddress());
            // Reports success with an IPv4 bound address and port that are all zero.
            out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            // Server-to-client bytes are copied on another daemon thread, and client-to-server
            // bytes on this one. When the client closes its side, try-with-resources closes both
            // sockets, and the other copy ends with an IOException.
            daemon(() -> IOUtils.copy(up.getInputStream(), out));
            IOUtils.copy(in, up.getOutputStream());
        }
    }

    /**
     * Like Runnable but allowed to throw IOException, so lambdas that use sockets need no try
     * blocks of their own.
     */
    private interface Job {
        void run() throws IOException;
    }

    /**
     * Daemon threads do not keep the JVM alive after the tests finish. An IOException is taken as
     * a closed connection and dropped.
     */
    private static void daemon(Job job) {
        Thread t = new Thread(() -> {
            try {
                job.run();
            } catch (IOException closed) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void close() throws IOException {
        // The properties are cleared first, so sockets that the JVM opens later connect directly.
        // stop(0) does not wait for open exchanges to finish.
        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");
        mHttp.stop(0);
        mSocks.close();
    }
}
