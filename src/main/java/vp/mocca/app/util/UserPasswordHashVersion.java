package vp.mocca.app.util;

/**
 * How HashUtil builds a password hash. The server names the version in the application setting
 * "UserPasswordHashVersion".
 */
public enum UserPasswordHashVersion {
    /** SHA-256 of the password alone. */
    V1,
    /** SHA-256 of the user part followed by the password. */
    V2
}
