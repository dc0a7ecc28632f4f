/*
 * Holds the article lists the server sent. The no-arg form marks failure and leaves the array
 * null. The other form stores the array as given, with the error flag false until a status is set.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfArticleList_DTO;

public class GetArticlesResponse extends BaseResponse {

    private ArrayOfArticleList_DTO mArrayOfArticles;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetArticlesResponse() {
        mIsErrorOccrred = true;
    }

    public GetArticlesResponse(ArrayOfArticleList_DTO arrayOfArticles) {
        mArrayOfArticles = arrayOfArticles;
    }

    public ArrayOfArticleList_DTO getArrayOfArticles() {
        return mArrayOfArticles;
    }
}
