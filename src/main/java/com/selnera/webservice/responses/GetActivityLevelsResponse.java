/*
 * Holds the activity level array the server returned. The no-arg constructor flags failure and
 * leaves the array null. The array constructor leaves the flag at its default false, so only a
 * status set later can mark the response failed.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfActivityLevel_DTO;

public class GetActivityLevelsResponse extends BaseResponse {

    private ArrayOfActivityLevel_DTO mActivityLevels;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetActivityLevelsResponse() {
        mIsErrorOccrred = true;
    }

    public GetActivityLevelsResponse(ArrayOfActivityLevel_DTO activityLevels) {
        mActivityLevels = activityLevels;
    }

    public ArrayOfActivityLevel_DTO getActivityLevels() {
        return mActivityLevels;
    }
}
