/*
 * Stand-in replacement of the firebase-appcheck library (served by no registry here), written for
 * this project with only the members that the project's code uses. It talks to no App Check
 * service: it only keeps the installed provider factory.
 */
package com.google.firebase.appcheck;

import com.google.firebase.FirebaseApp;

public class FirebaseAppCheck {

    private static FirebaseAppCheck sInstance;

    private AppCheckProviderFactory mProviderFactory;

    private FirebaseAppCheck() {
    }

    /**
     * As the library does, needs the default FirebaseApp: without it FirebaseApp.getInstance()
     * throws IllegalStateException.
     */
    public static synchronized FirebaseAppCheck getInstance() {
        FirebaseApp.getInstance();
        if (sInstance == null) {
            sInstance = new FirebaseAppCheck();
        }
        return sInstance;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        mProviderFactory = factory;
    }
}
