package vp.mocca.app.gui.fragments;

import com.selnera.webservice.easywsdl.NewsFeedItem_DTO;

/**
 * Receives the news feed item the user tapped.
 */
public interface NewsFeedListener {

    void onNewsFeedClicked(NewsFeedItem_DTO newsFeedItem);
}
