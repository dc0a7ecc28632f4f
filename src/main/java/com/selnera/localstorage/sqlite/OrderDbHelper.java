package com.selnera.localstorage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnera.core.ServiceProvider;
import com.selnera.localstorage.sqlite.OrderContract.DATArticleEntry;
import com.selnera.localstorage.sqlite.OrderContract.DATCheckoutEntry;
import com.selnera.localstorage.sqlite.OrderContract.DATOrderEntry;

/**
 * Database Helper for the order database
 */
public class OrderDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. A file with a
     * higher version calls onDowngrade, which does nothing here instead of throwing.
     */
    public static final int DATABASE_VERSION = 12;
    public static final String DATABASE_NAME = "Order.db";
    private static OrderDbHelper mDbHelper;

    /**
     * Singleton pattern for returning an instance of the database helper
     *
     * @return helper instance of the order database
     */
    public static synchronized OrderDbHelper getInstance() {
        // if there is no helper instance yet create it
        if (mDbHelper == null) {
            // Created on the first call with the ServiceProvider context and reused afterwards;
            // synchronized keeps two threads from creating separate helpers.
            mDbHelper = new OrderDbHelper(ServiceProvider.getInstance().getContext());
        }
        return mDbHelper;
    }

    /**
     * Creates a helper for the order database
     *
     * @param context context used to open the database
     */
    public OrderDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the database gets created
     * It tells the database how to create the tables
     *
     * @param db database which gets created
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_TABLE_DAT_ARTICLE);
        db.execSQL(SQL_CREATE_TABLE_DAT_CHECKOUT);
        // DAT_Order comes last, after the two tables its foreign keys reference.
        db.execSQL(SQL_CREATE_TABLE_DAT_ORDER);
    }

    /**
     * Gets called when the database needs to get upgraded to a higher version
     * Runs all column migrations; columns that already exist are skipped by the error handling
     *
     * @param db         database which gets upgraded
     * @param oldVersion old version number
     * @param newVersion new version number
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every ALTER runs on each upgrade regardless of oldVersion. A new column needs both an
        // entry in its CREATE statement for fresh installs and a new ALTER here for existing
        // databases.
        if (oldVersion < newVersion) {
            alterDbTable(db, SQL_ALTER_TABLE_DAT_CHECKOUT_ADD_BOOKING_DATE);
            alterDbTable(db, SQL_ALTER_TABLE_DAT_ARTICLE_ADD_LABELS);
            alterDbTable(db, SQL_ALTER_TABLE_DAT_ARTICLE_ADD_EAN_CODES);
            alterDbTable(db, SQL_ALTER_TABLE_DAT_ARTICLE_LIST_NAME);
        }
    }

    /**
     * Downgrades are ignored.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Executes the SQL statement to upgrade the database
     *
     * @param db  database on which the table needs altering
     * @param sql SQL statement which alters the table
     */
    public void alterDbTable(SQLiteDatabase db, String sql) {
        // Any failure is logged and swallowed, not only an existing column, so the upgrade
        // completes and the stored version is raised even if a column was not added.
        try {
            db.execSQL(sql);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService()
                    .logError("Error altering table of SQLiteDatabase", ex.toString());
        }
    }

    /**
     * Called whenever the database is opened
     * Enables foreign key constraints so that invalid key relations are rejected
     *
     * @param db opened database
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Enable foreign key constraints
        db.execSQL("PRAGMA foreign_keys=ON");
    }

    public static final String SQL_CREATE_TABLE_DAT_ARTICLE = "CREATE TABLE IF NOT EXISTS " +
            DATArticleEntry.TABLE_NAME + "(" +
            DATArticleEntry._ID + " TEXT PRIMARY KEY," +
            DATArticleEntry.COLUMN_NAME_ARTICLE_NUMBER + " INTEGER," +
            DATArticleEntry.COLUMN_NAME_NAME + " TEXT," +
            DATArticleEntry.COLUMN_NAME_NET_PRICE + " DOUBLE," +
            DATArticleEntry.COLUMN_NAME_VAT_VALUE + " DOUBLE," +
            DATArticleEntry.COLUMN_NAME_GROSS_PRICE + " DOUBLE," +
            DATArticleEntry.COLUMN_NAME_IMAGE + " BLOB," +
            DATArticleEntry.COLUMN_NAME_IS_BOOKABLE + " BOOLEAN," +
            DATArticleEntry.COLUMN_NAME_SHORT_NAME + " TEXT," +
            DATArticleEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE + " TEXT," +
            DATArticleEntry.COLUMN_NAME_CLASSIFICATION_LABELS + " TEXT," +
            DATArticleEntry.COLUMN_NAME_EAN_CODES + " TEXT," +
            DATArticleEntry.COLUMN_NAME_ARTICLE_LIST_NAME + " TEXT" +
            ");";

    public static final String SQL_CREATE_TABLE_DAT_CHECKOUT = "CREATE TABLE IF NOT EXISTS " +
            DATCheckoutEntry.TABLE_NAME + "(" +
            DATCheckoutEntry._ID + " TEXT PRIMARY KEY," +
            DATCheckoutEntry.COLUMN_NAME_CARD_ID + " TEXT," +
            DATCheckoutEntry.COLUMN_NAME_RESTAURANT_ID + " TEXT," +
            DATCheckoutEntry.COLUMN_NAME_SYNC_STATUS + " TEXT," +
            DATCheckoutEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE + " TEXT," +
            DATCheckoutEntry.COLUMN_NAME_IS_OUTSIDE_VAT + " BOOLEAN," +
            DATCheckoutEntry.COLUMN_NAME_BOOKING_DATE + " TEXT" +
            ")";

    /**
     * _id is a rowid alias, and AUTOINCREMENT keeps ids of deleted rows from being reused.
     * Deleting a checkout removes its orders. The article key has no delete action, so deleting an
     * article still referenced by an order fails while foreign keys are on.
     */
    public static final String SQL_CREATE_TABLE_DAT_ORDER = "CREATE TABLE IF NOT EXISTS " +
            DATOrderEntry.TABLE_NAME + "(" +
            DATOrderEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            DATOrderEntry.COLUMN_NAME_ARTICLE_ID + " TEXT," +
            DATOrderEntry.COLUMN_NAME_CHECKOUT_ID + " TEXT," +
            DATOrderEntry.COLUMN_NAME_AMOUNT_IN_CENT + " INTEGER," +
            DATOrderEntry.COLUMN_NAME_QUANTITY + " INTEGER," +
            DATOrderEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE + " TEXT," +
            "FOREIGN KEY(" + DATOrderEntry.COLUMN_NAME_ARTICLE_ID + ") REFERENCES " +
            DATArticleEntry.TABLE_NAME + "(" + OrderContract.DATArticleEntry._ID + ")," +
            "FOREIGN KEY(" + DATOrderEntry.COLUMN_NAME_CHECKOUT_ID + ") REFERENCES " +
            DATCheckoutEntry.TABLE_NAME + "(" + OrderContract.DATCheckoutEntry._ID + ") ON DELETE CASCADE" +
            ");";

    /**
     * Each ALTER repeats a column already in its CREATE statement. On databases that already have
     * the column, it fails as a duplicate and alterDbTable logs it.
     */
    public static final String SQL_ALTER_TABLE_DAT_CHECKOUT_ADD_BOOKING_DATE =
            "ALTER TABLE " + OrderContract.DATCheckoutEntry.TABLE_NAME +
                    " ADD COLUMN " + OrderContract.DATCheckoutEntry.COLUMN_NAME_BOOKING_DATE + " TEXT;";

    public static final String SQL_ALTER_TABLE_DAT_ARTICLE_ADD_LABELS =
            "ALTER TABLE " + OrderContract.DATArticleEntry.TABLE_NAME +
                    " ADD COLUMN " + OrderContract.DATArticleEntry.COLUMN_NAME_CLASSIFICATION_LABELS + " TEXT;";

    public static final String SQL_ALTER_TABLE_DAT_ARTICLE_ADD_EAN_CODES =
            "ALTER TABLE " + OrderContract.DATArticleEntry.TABLE_NAME +
                    " ADD COLUMN " + OrderContract.DATArticleEntry.COLUMN_NAME_EAN_CODES + " TEXT;";

    public static final String SQL_ALTER_TABLE_DAT_ARTICLE_LIST_NAME =
            "ALTER TABLE " + OrderContract.DATArticleEntry.TABLE_NAME +
                    " ADD COLUMN " + OrderContract.DATArticleEntry.COLUMN_NAME_ARTICLE_LIST_NAME + " TEXT;";
}
