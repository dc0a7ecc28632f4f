package vp.mocca.app.util;

/**
 * Read by Gson from the "BluecodeConfiguration" setting. The app reads none of its values: a
 * parsed configuration only enables the Bluecode payment entry.
 */
public class BluecodeConfiguration {
}
