/*
 * Checks cancellation in PoolWebservice and WebService: a queued request is answered with a
 * CancelResponse while an earlier request is still blocked inside the SOAP client. Two latches
 * coordinate with a proxy client: the first records that a call has reached the client, and the
 * second holds every call until the test releases it. JUnit builds a new instance for each test,
 * so each test gets fresh latches. setUp installs a logger whose methods do nothing.
 */
package com.selnera.webservice;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.logger.ILoggerService;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.requests.BaseRequest;
import com.selnera.webservice.requests.GetLimitsByCardRequest;
import com.selnera.webservice.responses.CancelResponse;
import com.selnera.webservice.responses.GetLimitsByCardResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class WebServiceCancelTest {

    /**
     * Counted down by the first call to reach the client; later calls find it already at zero.
     */
    private final CountDownLatch mServerEntered = new CountDownLatch(1);
    /**
     * Stays at one until the test counts it down, so every client call blocks on it.
     */
    private final CountDownLatch mServerReleased = new CountDownLatch(1);

    @Before
    public void setUp() {
        ServiceProvider.getInstance().setLoggerService((ILoggerService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ILoggerService.class}, (proxy, method, args) -> null));
    }

    /** A SOAP client whose every call blocks until the test releases it. */
    private ISoapWebService blockingSoapService() {
        return (ISoapWebService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ISoapWebService.class},
                (proxy, method, args) -> {
                    mServerEntered.countDown();
                    mServerReleased.await();
                    // Once released, the client returns this limits response whatever method was
                    // called.
                    return new GetLimitsByCardResponse(0, 0, 0, 500, false, false, "ID");
                });
    }

    /**
     * Gathers every response handed to the request's listener, so the test can wait for one with a
     * timeout.
     */
    private static BlockingQueue<IResponse> listen(BaseRequest request) {
        BlockingQueue<IResponse> responses = new LinkedBlockingQueue<>();
        request.setActionListener(responses::add);
        return responses;
    }

    @Test
    public void poolCancelAnswersTheWaitingRequest() throws Exception {
        PoolWebservice pool = PoolWebservice.getInstance();
        pool.setSoapWebService(blockingSoapService());
        GetLimitsByCardRequest running = new GetLimitsByCardRequest("card-1", "rest");
        GetLimitsByCardRequest waiting = new GetLimitsByCardRequest("card-2", "rest");
        listen(running);
        BlockingQueue<IResponse> waitingResponses = listen(waiting);

        pool.call(running);
        // Waiting here ensures the first request occupies the client before the second is queued,
        // so cancel finds the second one still waiting.
        assertTrue(mServerEntered.await(5, SECONDS));
        pool.call(waiting);
        pool.cancel();

        assertTrue(waitingResponses.poll(5, SECONDS) instanceof CancelResponse);
        // The blocked call is released only after the check, so the cancel has been seen while the
        // first request was still running.
        mServerReleased.countDown();
        pool.stop();
    }

    @Test
    public void stopCancelsTheQueueAndLetsTheRunningRequestFinish() throws Exception {
        WebService webService = WebService.getInstance();
        webService.setSoapWebService(blockingSoapService());
        GetLimitsByCardRequest running = new GetLimitsByCardRequest("card-3", "rest");
        GetLimitsByCardRequest waiting = new GetLimitsByCardRequest("card-4", "rest");
        BlockingQueue<IResponse> runningResponses = listen(running);
        BlockingQueue<IResponse> waitingResponses = listen(waiting);

        webService.call(running);
        assertTrue(mServerEntered.await(5, SECONDS));
        webService.call(waiting);
        // stop() joins the worker, which is still inside the first call.
        Thread stopper = new Thread(webService::stop);
        stopper.start();

        // The queued request is cancelled while the worker is still blocked, before the release.
        assertTrue(waitingResponses.poll(5, SECONDS) instanceof CancelResponse);
        mServerReleased.countDown();
        // After the release, stop can finish its join, and the running request completes with its
        // real response rather than a cancel.
        stopper.join(5000);
        assertTrue(runningResponses.poll(5, SECONDS) instanceof GetLimitsByCardResponse);
    }
}
