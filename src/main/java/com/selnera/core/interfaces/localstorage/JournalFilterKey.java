/*
 * Journal filter periods; LocalStorageService stores the chosen one by its name.
 */
package com.selnera.core.interfaces.localstorage;

public enum JournalFilterKey {
    DAY,
    WEEK,
    MONTH
}
