package vp.mocca.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "vp.mocca.user.app.selnera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selnera";
  public static final int VERSION_CODE = 146;
  public static final String VERSION_NAME = "3.2.40.0";
}
