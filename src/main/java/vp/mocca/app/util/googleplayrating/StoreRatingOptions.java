package vp.mocca.app.util.googleplayrating;

/**
 * Read by Gson from the "App_StoreRatingOptions" setting and handed to StoreRatingManager.
 */
public class StoreRatingOptions {
}
