package vp.mocca.app.util;

/**
 * Read by Gson from the restaurant selector setting; the app keeps it but reads no value of it.
 */
public class RestaurantSelector {
}
