package com.selnera.webservice.responses;

import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.Enums;

/**
 * Common part of every response. The status the server returned decides the error flag: only
 * ERR_NONE counts as success, so setting a status also clears the flag that the no-arg
 * constructors of the subclasses set.
 */
public abstract class BaseResponse implements IResponse {

    protected boolean mIsErrorOccrred;
    private Enums.CardStatusError_CS mCardStatusError;

    @Override
    public boolean isErrorOccrred() {
        return mIsErrorOccrred;
    }

    /**
     * Null when the server was not reached.
     */
    public Enums.CardStatusError_CS getCardStatusError() {
        return mCardStatusError;
    }

    public void setCardStatusError(Enums.CardStatusError_CS cardStatusError) {
        mCardStatusError = cardStatusError;
        mIsErrorOccrred = cardStatusError != Enums.CardStatusError_CS.ERR_NONE;
    }
}
