package vp.mocca.app.util;

/**
 * Ingenico settings for the top-up in IngenicoFragment: the same keys as WireCardConnection, kept
 * with the restaurant and card that the top-up is booked for.
 */
public class IngenicoConnection extends WireCardConnection {
}
