/*
 * Runs HttpClientUtil against a local HttpServer, started fresh for each test on a free loopback
 * port, with one context per behaviour: a fixed-length body, a chunked body, a Last-Modified
 * header, a 404 and a form echo. Each test builds URLs from url and then checks the returned
 * status, length or time and, for downloads, the contents of the written file.
 */
package com.ralrono.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpClientUtilTest {
    /**
     * A fixed HTTP date whose epoch-millisecond value the Last-Modified test expects back.
     */
    private static final String LAST_MODIFIED = "Wed, 21 Oct 2015 07:28:00 GMT";

    @TempDir
    Path dir;
    private HttpServer server;
    private String url;
    /**
     * volatile because the handler writes it on a server thread while the test reads it on its own
     * thread after the call returns.
     */
    private volatile String postedForm;

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 keeps the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fixed", exchange -> respond(exchange, 200, "hello", false));
        server.createContext("/chunked", exchange -> respond(exchange, 200, "hello world", true));
        server.createContext("/modified", exchange -> {
            exchange.getResponseHeaders().set("Last-Modified", LAST_MODIFIED);
            respond(exchange, 200, "", false);
        });
        server.createContext("/missing", exchange -> respond(exchange, 404, "not here", false));
        server.createContext("/form", exchange -> {
            postedForm = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            respond(exchange, 200, "posted", false);
        });
        server.start();
        // Read only after start, once the chosen port is known.
        url = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        // Stopping with no delay frees the server before the next test starts its own.
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int status, String body, boolean chunked) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        // sendResponseHeaders takes -1 as no body and 0 as chunked, so HEAD requests and empty
        // bodies get -1 and the /chunked context sends "hello world" with no Content-Length
        // header.
        exchange.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : chunked ? 0 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // A HEAD response must carry no body, so bytes are written only for other methods;
            // closing the stream ends the exchange.
            if (!head) {
                out.write(bytes);
            }
        }
    }

    @Test
    void getResponseContentLength() throws IOException {
        assertEquals(5, HttpClientUtil.getResponseContentLength(url + "/fixed"));
        // The chunked reply has no Content-Length header, yet the expected 11 is the byte count of
        // "hello world".
        assertEquals(11, HttpClientUtil.getResponseContentLength(url + "/chunked"));
    }

    @Test
    void getHeaderLastModified() throws IOException {
        assertEquals(1445412480000L, HttpClientUtil.getHeaderLastModified(url + "/modified"));
        // Without Last-Modified the server's Date header, that is about now, is taken.
        long fromDate = HttpClientUtil.getHeaderLastModified(url + "/fixed");
        // A one-minute window allows for clock and scheduling differences.
        assertTrue(Math.abs(System.currentTimeMillis() - fromDate) < 60_000, "Date header: " + fromDate);
    }

    @Test
    void downloadExternalFile() throws IOException {
        File file = dir.resolve("fixed.txt").toFile();
        assertEquals(200, HttpClientUtil.downloadExternalFile(url + "/fixed", file));
        assertEquals("hello", Files.readString(file.toPath()));
        String path = dir.resolve("missing.txt").toString();
        // A 404 is expected to return its status and still write the error body to the file, not
        // to throw.
        assertEquals(404, HttpClientUtil.downloadExternalFile(url + "/missing", path));
        assertEquals("not here", Files.readString(Path.of(path)));
    }

    @Test
    void downloadExternalFileByPost() throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("name", "North Sea");
        form.put("id", "7");
        File file = dir.resolve("posted.txt").toFile();
        assertEquals(200, HttpClientUtil.downloadExternalFileByPost(url + "/form", file, form));
        // Fields are expected URL-encoded in insertion order, a space becoming "+"; the
        // LinkedHashMap keeps that order fixed.
        assertEquals("name=North+Sea&id=7", postedForm);
        assertEquals("posted", Files.readString(file.toPath()));
    }
}
