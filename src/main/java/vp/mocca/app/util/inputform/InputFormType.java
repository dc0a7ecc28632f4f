package vp.mocca.app.util.inputform;

/**
 * The fields an input form can hold, in the order the form shows them.
 */
public enum InputFormType {
    PICTURE,
    FIRST_NAME,
    LAST_NAME,
    EMAIL,
    USERNAME,
    PASSWORD,
    STREET,
    HOUSE_NUMBER,
    STAIR,
    DOOR,
    ZIP,
    CITY,
    PHONE,
    CUSTOMER_GROUP
}
