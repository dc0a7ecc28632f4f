package com.selnera.localstorage.domain;

import com.selnera.localstorage.sqlite.OrderContract;

import java.util.Date;
import java.util.UUID;

/**
 * A locally stored offline order (checkout) of a card at a restaurant. The sum is not stored; the
 * order model computes it from the orders.
 */
public class Checkout {
    private final UUID mId;
    private final UUID mCardId;
    private final UUID mRestaurantId;
    private final OrderContract.SyncStatus mSyncStatus;
    private Date mCreationDate;
    private Integer mSumInCent;
    private final boolean mIsOutsideVAT;
    /** When the server booked it; null until synced. */
    private final Date mBookingDate;

    public Checkout(UUID id, UUID cardId, UUID restaurantId, OrderContract.SyncStatus syncStatus,
                    Date creationDate, Integer sumInCent, boolean isOutsideVAT, Date bookingDate) {
        mId = id;
        mCardId = cardId;
        mRestaurantId = restaurantId;
        mSyncStatus = syncStatus;
        mCreationDate = creationDate;
        mSumInCent = sumInCent;
        mIsOutsideVAT = isOutsideVAT;
        mBookingDate = bookingDate;
    }

    public UUID getId() {
        return mId;
    }

    public UUID getCardId() {
        return mCardId;
    }

    public UUID getRestaurantId() {
        return mRestaurantId;
    }

    public OrderContract.SyncStatus getSyncStatus() {
        return mSyncStatus;
    }

    public Date getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(Date creationDate) {
        mCreationDate = creationDate;
    }

    public Integer getSumInCent() {
        return mSumInCent;
    }

    public void setSumInCent(Integer sumInCent) {
        mSumInCent = sumInCent;
    }

    public boolean getIsOutsideVAT() {
        return mIsOutsideVAT;
    }

    /**
     * Only a checkout that is still being filled can be confirmed; confirmed and synced ones are
     * read-only.
     */
    public boolean isConfirmable() {
        return mSyncStatus == OrderContract.SyncStatus.NEW;
    }
}
