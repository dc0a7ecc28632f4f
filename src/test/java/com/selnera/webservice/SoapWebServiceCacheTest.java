/*
 * Checks that SoapWebService caches getLimitsByCard answers: a repeated request is served from the
 * cache, while a forced reload or an expired entry goes to the server. A dynamic proxy replaces
 * the SOAP binding and counts its calls. It encodes the count in the returned balance, so each
 * answer shows which server call produced it.
 */
package com.selnera.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.VpMob_GetLimtsByCardResponse;
import com.selnera.webservice.requests.GetLimitsByCardRequest;
import com.selnera.webservice.responses.GetLimitsByCardResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SoapWebServiceCacheTest {

    @Test
    public void limitsComeFromTheCacheUntilForcedOrExpired() {
        AtomicInteger serverCalls = new AtomicInteger();
        // Every binding method lands in this handler, which answers with a successful limits
        // result regardless of the method called.
        IWSHttpBinding_ISelneraMobileService binding = (IWSHttpBinding_ISelneraMobileService) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IWSHttpBinding_ISelneraMobileService.class}, (proxy, method, args) -> {
                    VpMob_GetLimtsByCardResponse result = new VpMob_GetLimtsByCardResponse();
                    result.VpMob_GetLimtsByCardResult = Enums.CardStatusError_CS.ERR_NONE;
                    // Balance is 100 cents times the call number: 100, 200 and 300 for the first
                    // three calls.
                    result.currentSaldoInCent = 100 * serverCalls.incrementAndGet();
                    result.remainingMonthSumInCent = result.consumedMonthSumInCent = result.maximumLoadValueInCent = 0;
                    result.isHceAllowed = result.isChargingAllowed = false;
                    return result;
                });
        SoapWebService service = SoapWebService.getInstance();
        service.setMobileService(binding);

        IResponse first = service.getLimitsByCard(new GetLimitsByCardRequest("card-c", "rest-c"));
        // The same card and restaurant return the very same response object without a second
        // server call.
        assertSame(first, service.getLimitsByCard(new GetLimitsByCardRequest("card-c", "rest-c")));
        assertEquals(1, serverCalls.get());

        GetLimitsByCardRequest forced = new GetLimitsByCardRequest("card-c", "rest-c");
        forced.setForceReload(true);
        // A forced reload skips the cache, making the second server call, so the balance is 200.
        assertEquals(200, ((GetLimitsByCardResponse) service.getLimitsByCard(forced)).getCurrentSaldoInCent());

        // The limits slot keeps its answer for five minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // Six minutes on the main looper's clock pass the slot's lifetime, so a plain request
        // makes the third server call: 300.
        IResponse expired = service.getLimitsByCard(new GetLimitsByCardRequest("card-c", "rest-c"));
        assertEquals(300, ((GetLimitsByCardResponse) expired).getCurrentSaldoInCent());
        assertEquals(3, serverCalls.get());
        // SoapWebService is a shared instance, so resetting its binding keeps this proxy out of
        // other tests.
        service.setMobileService(null);
    }
}
