/*
 * Tests the generated SOAP binding against a local HTTP server that is started before each test
 * and stopped after it. The handler records the SOAPAction header and the request body. It then
 * wraps the test's answer fragment in a SOAP envelope and sends it with the test's status code.
 * Each test therefore sets status and answer before calling the binding.
 */
package com.selnera.webservice.easywsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MobileServiceBindingTest {

    private HttpServer server;
    /**
     * This and the next three fields are written by the server's handler thread or by the test,
     * and are read by the other side around the binding call.
     */
    private String soapAction;
    private String requestBody;
    private int status;
    private String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; binding() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appservice.svc/basicenc", exchange -> {
            soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" + answer
                    + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Builds a binding for whichever port the server received.
     */
    private WSHttpBinding_ISelneraMobileService binding() {
        return new WSHttpBinding_ISelneraMobileService("http://127.0.0.1:" + server.getAddress().getPort() + "/appservice.svc/basicenc");
    }

    @Test
    public void loginPostsTheParametersAndReadsThePerson() throws Exception {
        status = 200;
        answer = "<VpMob_LoginResponse xmlns=\"http://tempuri.org/\"><VpMob_LoginResult>ERR_NONE</VpMob_LoginResult>"
                + "<personInformationDto><UserName>anna</UserName><Cards><CardInformation_DTO><CardNumber>0042</CardNumber>"
                + "</CardInformation_DTO></Cards></personInformationDto></VpMob_LoginResponse>";

        // The null third argument is left out of the request, as the expected XML shows only token
        // and userName.
        VpMob_LoginResponse response = binding().VpMob_Login("R1", "anna", null);

        // The header value is the quoted namespace, service interface and operation name.
        assertEquals("\"http://tempuri.org/ISelneraMobileService/VpMob_Login\"", soapAction);
        assertTrue(requestBody, requestBody.contains("<VpMob_Login xmlns=\"http://tempuri.org/\"><token>R1</token><userName>anna</userName></VpMob_Login>"));
        assertEquals(Enums.CardStatusError_CS.ERR_NONE, response.VpMob_LoginResult);
        assertEquals("anna", response.personInformationDto.UserName);
        // The nested Cards list is read from its CardInformation_DTO child elements.
        assertEquals("0042", response.personInformationDto.Cards.get(0).CardNumber);
    }

    @Test
    public void faultIsThrownWithItsMessage() throws Exception {
        // A 500 status with a SOAP Fault body must make the binding throw SoapFault with the
        // faultstring as its message; fail() flags a call that returns normally.
        status = 500;
        answer = "<s:Fault><faultcode>s:Server</faultcode><faultstring>database offline</faultstring></s:Fault>";
        try {
            binding().VpMob_ChangePin("R1", "card", "1234");
            fail();
        } catch (SoapFault e) {
            assertEquals("database offline", e.getMessage());
        }
    }
}
