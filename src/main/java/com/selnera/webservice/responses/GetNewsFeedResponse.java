/*
 * Holds the news feed items from the server. The no-arg form flags failure and keeps the array
 * null; the array form stores it as given, leaving the flag false until a status is set.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfNewsFeedItem_DTO;

public class GetNewsFeedResponse extends BaseResponse {

    private ArrayOfNewsFeedItem_DTO mNewsFeed;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetNewsFeedResponse() {
        mIsErrorOccrred = true;
    }

    public GetNewsFeedResponse(ArrayOfNewsFeedItem_DTO newsFeed) {
        mNewsFeed = newsFeed;
    }

    public ArrayOfNewsFeedItem_DTO getNewsFeed() {
        return mNewsFeed;
    }
}
