package com.selnera.webservice;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.selnera.webservice";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "selnera";
    public static final String BASE_URL = "https://web-demo.service.example/appservice/";
    public static final String BINDING_ENDPOINT = "appservice.svc/basicenc";
    public static final String BINDING_ENDPOINT_TRS = "appservice.svc/wstrs";
}
