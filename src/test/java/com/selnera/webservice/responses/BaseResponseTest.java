/*
 * Checks that a response reports an error until its card status is set, that ERR_NONE clears it,
 * and that a voucher-used status raises it again.
 */
package com.selnera.webservice.responses;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnera.webservice.easywsdl.Enums;

import org.junit.Test;

public class BaseResponseTest {

    @Test
    public void onlyErrNoneCountsAsSuccess() {
        UpdatePersonDataResponse response = new UpdatePersonDataResponse();
        // A freshly built response with no card status counts as an error.
        assertTrue(response.isErrorOccrred());

        response.setCardStatusError(Enums.CardStatusError_CS.ERR_NONE);
        assertFalse(response.isErrorOccrred());

        response.setCardStatusError(Enums.CardStatusError_CS.ERR_VOUCHER_USED);
        assertTrue(response.isErrorOccrred());
    }
}
