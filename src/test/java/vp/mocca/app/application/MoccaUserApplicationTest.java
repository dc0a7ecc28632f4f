/*
 * Boots the application under Robolectric against a local HTTP server, checks that the service
 * singletons and the text model are set up, then logs an error and waits until that log call
 * reaches the server. The server records each request in a shared queue, which the test reads, and
 * sends every request the same fixed SOAP log reply. mocca.service.url must hold the server's
 * address before the application is created.
 */
package vp.mocca.app.application;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.PoolWebservice;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The app starts as on a device: services registered, models set up, and errors go to the server
 * that mocca.service.url names.
 */
@RunWith(RobolectricTestRunner.class)
public class MoccaUserApplicationTest {

    /**
     * The same reply, with result ERR_NONE, goes back for every request, whatever its action or
     * body.
     */
    private static final String ANSWER = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
            + "<VpMob_LogResponse xmlns=\"http://tempuri.org/\"><VpMob_LogResult>ERR_NONE</VpMob_LogResult></VpMob_LogResponse>"
            + "</s:Body></s:Envelope>";

    private static HttpServer sServer;
    /**
     * The server's handler adds entries and the test takes them with poll, so a thread-safe
     * blocking queue is used; it is static and holds entries from every request made while the
     * class runs.
     */
    private static final BlockingQueue<String> sRequests = new LinkedBlockingQueue<>();

    // Runs before Robolectric creates the application, which reads the property.
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 makes the system pick a free port, so the URL property below is built from the
        // port actually bound.
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sServer.createContext("/", exchange -> {
            // Each entry is the path, the SOAPAction header (the text "null" when the header is
            // absent) and the body, joined by single spaces; the test later cuts at the first
            // space to get the path back.
            sRequests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("SOAPAction")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = ANSWER.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The exact body length is sent as the content length, so the client reads the whole
            // reply.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        sServer.start();
        System.setProperty("mocca.service.url", "http://127.0.0.1:" + sServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        // Clears the URL so that later test classes do not point at the server stopped on the next
        // line.
        System.clearProperty("mocca.service.url");
        sServer.stop(0);
    }

    @Test
    public void startsWithServicesAndSendsErrorsToTheConfiguredServer() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MoccaUserApplication);
        ServiceProvider serviceProvider = ServiceProvider.getInstance();
        assertNotNull(serviceProvider.getLocalStorageService());
        assertNotNull(serviceProvider.getBleService());
        assertNotNull(serviceProvider.getNfcService());
        // The web service must be the PoolWebservice singleton itself, not just any instance.
        assertSame(PoolWebservice.getInstance(), serviceProvider.getWebService());
        assertNotNull(ModelManager.getInstance().getTextModel());

        serviceProvider.getLocalStorageService().setRestaurantId("rest-1");
        serviceProvider.getLoggerService().logError("startup check", "details");

        String request;
        // Other requests may reach the server first, so the loop drops entries until one contains
        // the logged message; each poll waits up to 10 seconds, and a null result fails the test.
        do {
            request = sRequests.poll(10, SECONDS);
            assertNotNull("no log request arrived", request);
        } while (!request.contains("startup check"));
        // The text up to the first space is the request path, given the entry format built in the
        // handler.
        assertEquals("/appservice/appservice.svc/basicenc", request.substring(0, request.indexOf(' ')));
        assertTrue(request, request.contains("VpMob_Log"));
    }
}
