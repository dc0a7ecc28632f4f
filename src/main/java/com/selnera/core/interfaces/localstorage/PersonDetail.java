/*
 * Immutable value of one account's display data, built by LocalStorageService.getPersonDetails.
 */
package com.selnera.core.interfaces.localstorage;

/**
 * Summary of one stored account, as shown in the account management.
 */
public class PersonDetail {
    /**
     * All fields are final and set only by the constructor; getPersonDetails passes empty text for
     * missing string values.
     */
    private final String mPersonId;
    private final String mFirstName;
    private final String mLastName;
    private final String mCardNumber;
    private final String mRestaurantName;
    /**
     * The array is kept and returned as given, not copied, so a change made through one holder is
     * seen by all.
     */
    private final byte[] mImage;

    public PersonDetail(String personId, String firstName, String lastName, String cardNumber,
                        String restaurantName, byte[] image) {
        mPersonId = personId;
        mFirstName = firstName;
        mLastName = lastName;
        mCardNumber = cardNumber;
        mRestaurantName = restaurantName;
        mImage = image;
    }

    public String getPersonId() {
        return mPersonId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getCardNumber() {
        return mCardNumber;
    }

    public String getRestaurantName() {
        return mRestaurantName;
    }

    /**
     * The person's picture as stored, or null.
     */
    public byte[] getImage() {
        return mImage;
    }
}
