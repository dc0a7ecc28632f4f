package com.selnera.webservice.responses;

import android.os.SystemClock;

import com.selnera.core.interfaces.webservice.requests.IRequest;
import com.selnera.core.interfaces.webservice.responses.IResponse;

/**
 * Cache slot for one operation: the last request and its response, valid for a fixed time after
 * they were stored.
 */
public class SmartResponse<Q extends IRequest, R extends IResponse> {

    private final long mTimeToLiveMs;
    private Q mRequest;
    private R mResponse;
    private long mStoredAtMs;

    public SmartResponse(Long timeToLiveMs) {
        mTimeToLiveMs = timeToLiveMs;
    }

    /**
     * Returns the stored response, or null when nothing is stored or it has expired.
     */
    public R getBaseResponse() {
        if (mResponse == null || SystemClock.elapsedRealtime() - mStoredAtMs > mTimeToLiveMs) {
            return null;
        }
        return mResponse;
    }

    /**
     * Compares with equals(), so a request type is only served from the cache when it compares
     * its parameters.
     */
    public boolean isRequestEqual(Q request) {
        return mRequest != null && mRequest.equals(request);
    }

    /**
     * A failed response is not kept, so the next call asks the server again (e.g. tickets after a
     * new sign-in).
     */
    public void setNewData(Q request, R response) {
        if (response == null || response.isErrorOccrred()) {
            mRequest = null;
            mResponse = null;
            return;
        }
        mRequest = request;
        mResponse = response;
        mStoredAtMs = SystemClock.elapsedRealtime();
    }
}
