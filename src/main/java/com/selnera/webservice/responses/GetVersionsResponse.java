/*
 * Wraps the version list from the server. The one-argument constructor stores the list; the no-arg
 * constructor marks the response as failed and leaves the list null.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfVersion_DTO;

public class GetVersionsResponse extends BaseResponse {

    private ArrayOfVersion_DTO mVersions;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetVersionsResponse() {
        mIsErrorOccrred = true;
    }

    public GetVersionsResponse(ArrayOfVersion_DTO versions) {
        mVersions = versions;
    }

    public ArrayOfVersion_DTO getVersions() {
        return mVersions;
    }
}
