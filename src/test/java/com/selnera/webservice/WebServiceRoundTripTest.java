/*
 * Sends a limits command through the whole client stack, from the command factory through
 * PoolWebservice and SoapWebService to the generated SOAP binding, against an in-process HTTP
 * server. The server records the request body and answers with a fixed SOAP envelope. The test
 * checks both what was sent and what reached the listener. The finally block stops the pool,
 * detaches the binding and stops the server, even if an assertion fails.
 */
package com.selnera.webservice;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.logger.ILoggerService;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.WSHttpBinding_ISelneraMobileService;
import com.selnera.webservice.responses.GetLimitsByCardResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WebServiceRoundTripTest {

    /**
     * A fixed reply with ERR_NONE, a balance of 1234 cents and charging allowed; its element names
     * must match the response fields the binding reads.
     */
    private static final String ANSWER = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
            + "<VpMob_GetLimtsByCardResponse xmlns=\"http://tempuri.org/\"><VpMob_GetLimtsByCardResult>ERR_NONE</VpMob_GetLimtsByCardResult>"
            + "<cardPaymentType>ID</cardPaymentType><consumedMonthSumInCent>250</consumedMonthSumInCent>"
            + "<currentSaldoInCent>1234</currentSaldoInCent><isChargingAllowed>true</isChargingAllowed><isHceAllowed>false</isHceAllowed>"
            + "<maximumLoadValueInCent>10000</maximumLoadValueInCent><remainingMonthSumInCent>5000</remainingMonthSumInCent>"
            + "</VpMob_GetLimtsByCardResponse></s:Body></s:Envelope>";

    @Test
    public void commandGoesToTheServerAndTheAnswerReachesTheListener() throws Exception {
        AtomicReference<String> received = new AtomicReference<>();
        // Port 0 lets the OS choose a free port, which the binding URL below reads back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appservice.svc/basicenc", exchange -> {
            // Keeps the raw request so the final assertion can look for the serialized parameters.
            received.set(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = ANSWER.getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The length is sent up front from the byte array, and try-with-resources closes the
            // body after the single write.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PoolWebservice pool = PoolWebservice.getInstance();
        try {
            // The logger whose methods do nothing is installed before any service work starts.
            ServiceProvider.getInstance().setLoggerService((ILoggerService) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{ILoggerService.class}, (proxy, method, args) -> null));
            ServiceProvider.getInstance().setWebService(pool);
            // The pool is pointed at the real SoapWebService, whose binding then targets the local
            // server's path.
            pool.setSoapWebService(SoapWebService.getInstance());
            SoapWebService.getInstance().setMobileService(new WSHttpBinding_ISelneraMobileService(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/appservice.svc/basicenc"));

            BlockingQueue<IResponse> responses = new LinkedBlockingQueue<>();
            // Executing the command hands it to the pool; the answer arrives asynchronously, so
            // the test waits up to 10 seconds on the queue.
            pool.getCommandFactory().createGetLimitsByCardCommand("card-7", "rest-7", responses::add, true).execute();

            GetLimitsByCardResponse response = (GetLimitsByCardResponse) responses.poll(10, SECONDS);
            assertFalse(response.isErrorOccrred());
            assertEquals(1234, response.getCurrentSaldoInCent());
            assertTrue(response.isChargingAllowed());
            // The body must carry the restaurant as token followed by the card as cardId; the
            // failure message shows the whole body.
            assertTrue(received.get(), received.get().contains("<token>rest-7</token><cardId>card-7</cardId>"));
        } finally {
            pool.stop();
            SoapWebService.getInstance().setMobileService(null);
            server.stop(0);
        }
    }
}
