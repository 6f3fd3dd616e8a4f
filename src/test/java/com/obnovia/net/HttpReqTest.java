/*
 * Uses PromoServer to check HttpReq.sendGet. It returns the status code and the body with every
 * line ending in "\n", 404 for a page the server lacks, and null when nothing listens on the port.
 */
package com.obnovia.net;

import com.obnovia.promo.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpReqTest {
    @Test
    public void getGivesTheCodeAndTheLinesOrNullWithoutAServer() throws Exception {
        try (PromoServer server = new PromoServer()) {
            server.list = "news,7\napps,8";
            HttpReq.Response r = HttpReq.sendGet(server.url("/get_pages.php/?appOS=android"));
            assertEquals(200, r.code);
            // The body "news,7\napps,8" comes back with a newline added after the last line as
            // well.
            assertEquals("news,7\napps,8\n", r.response);
            // by the promo server's name, without a port, as PromoManager asks
            assertEquals(200, HttpReq.sendGet("http://promo.publisher.example/get_pages.php/").code);
            // Page 9 is not in server.pages, so the server answers 404.
            assertEquals(404, HttpReq.sendGet(server.url("/get_page.php/?page_id=9")).code);
        }
        int port;
        // Binding port 0 gets a free port from the system, and closing the socket leaves that port
        // with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The server is closed by now, so the SOCKS properties are cleared and the connection goes
        // straight to the closed port. A refused connection is expected to give null rather than
        // an exception.
        assertNull(HttpReq.sendGet("http://127.0.0.1:" + port + "/get_pages.php/"));
    }
}
