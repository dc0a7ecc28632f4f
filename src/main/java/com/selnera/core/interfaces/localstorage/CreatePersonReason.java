package com.selnera.core.interfaces.localstorage;

/**
 * Why a new local person is created. ADD_PERSON starts an additional account from scratch; OTHER
 * replaces the current login and keeps the restaurant that was chosen.
 */
public enum CreatePersonReason {
    ADD_PERSON,
    OTHER
}
