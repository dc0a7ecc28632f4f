/*
 * Holds the branding object the server returned. The no-arg form flags failure and leaves the
 * object null; the other form stores it as given, with the flag false until a status is set.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.Branding_DTO;

public class GetBrandingResponse extends BaseResponse {

    private Branding_DTO mBrandingDTO;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetBrandingResponse() {
        mIsErrorOccrred = true;
    }

    public GetBrandingResponse(Branding_DTO brandingDTO) {
        mBrandingDTO = brandingDTO;
    }

    public Branding_DTO getBrandingDTO() {
        return mBrandingDTO;
    }
}
