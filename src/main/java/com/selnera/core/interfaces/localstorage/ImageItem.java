package com.selnera.core.interfaces.localstorage;

import java.util.Date;

/**
 * A branding image of a restaurant: its key, where to download it, when the server last changed
 * it, and the downloaded bytes (null until downloaded or when read without data).
 */
public class ImageItem {
    private final String mRestaurantId;
    private final String mKey;
    private final String mUrl;
    private final Date mLastModified;
    private byte[] mData;

    public ImageItem(String restaurantId, String key, String url, Date lastModified) {
        mRestaurantId = restaurantId;
        mKey = key;
        mUrl = url;
        mLastModified = lastModified;
    }

    public String getRestaurantId() {
        return mRestaurantId;
    }

    public String getKey() {
        return mKey;
    }

    public String getUrl() {
        return mUrl;
    }

    public Date getLastModified() {
        return mLastModified;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    /**
     * True when the other item (as the server describes it now) has another url or modification
     * date than this stored one.
     */
    public boolean needsUpdate(ImageItem other) {
        if (mUrl == null ? other.getUrl() != null : !mUrl.equals(other.getUrl())) {
            return true;
        }
        return mLastModified == null ? other.getLastModified() != null : !mLastModified.equals(other.getLastModified());
    }
}
