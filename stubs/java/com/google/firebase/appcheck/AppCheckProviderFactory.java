/*
 * Stand-in replacement of the firebase-appcheck library (served by no registry here), written for
 * this project with only the members that the project's code uses. It talks to no App Check
 * service.
 */
package com.google.firebase.appcheck;

/**
 * Makes the attestation provider that App Check uses for the app.
 */
public interface AppCheckProviderFactory {
}
