package com.selnera.localstorage.sqlite;

/**
 * Columns that every table of the order database has besides its _ID.
 */
public interface OrderBaseColumns {
    /**
     * When the row was written, as text.
     */
    String COLUMN_NAME_SYS_DATABASE_CREATION_DATE = "SysDatabaseCreationDate";
}
