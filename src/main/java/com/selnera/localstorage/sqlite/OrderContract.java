/*
 * Holds the table and column names of the local order database as constants, so OrderDbHelper's
 * CREATE and ALTER statements share one spelling. Each entry class takes _ID from Android's
 * BaseColumns and, through OrderBaseColumns, the creation-date column that every table declares.
 */
package com.selnera.localstorage.sqlite;

import android.provider.BaseColumns;

public final class OrderContract {
    /* Inner class that defines the table contents */
    public static class DATArticleEntry implements OrderBaseColumns, BaseColumns {
        /**
         * Article rows use a TEXT _ID as primary key, which DAT_Order references through
         * ArticleId.
         */
        public static final String TABLE_NAME = "DAT_Article";
        public static final String COLUMN_NAME_ARTICLE_NUMBER = "ArticleNumber";
        public static final String COLUMN_NAME_NAME = "Name";
        public static final String COLUMN_NAME_NET_PRICE = "NetPrice";
        public static final String COLUMN_NAME_VAT_VALUE = "VATValue";
        public static final String COLUMN_NAME_GROSS_PRICE = "GrossPrice";
        public static final String COLUMN_NAME_IMAGE = "Image";
        public static final String COLUMN_NAME_IS_BOOKABLE = "IsBookable";
        public static final String COLUMN_NAME_SHORT_NAME = "ShortName";
        /**
         * ClassificationLabels, EANCodes and ArticleListName are also added by onUpgrade's ALTER
         * TABLE statements, for databases created before these columns existed.
         */
        public static final String COLUMN_NAME_CLASSIFICATION_LABELS = "ClassificationLabels";
        public static final String COLUMN_NAME_EAN_CODES = "EANCodes";
        public static final String COLUMN_NAME_ARTICLE_LIST_NAME = "ArticleListName";
    }

    public static class DATOrderEntry implements OrderBaseColumns, BaseColumns {
        public static final String TABLE_NAME = "DAT_Order";
        public static final String COLUMN_NAME_ARTICLE_ID = "ArticleId";
        public static final String COLUMN_NAME_CHECKOUT_ID = "CheckoutId";
        public static final String COLUMN_NAME_QUANTITY = "Quantity";
        public static final String COLUMN_NAME_AMOUNT_IN_CENT = "AmountInCent";
    }

    /**
     * DAT_Order's CheckoutId foreign key is ON DELETE CASCADE, so deleting a checkout row removes
     * its order rows once onOpen has switched foreign keys on.
     */
    public static class DATCheckoutEntry implements OrderBaseColumns, BaseColumns {
        public static final String TABLE_NAME = "DAT_Checkout";
        public static final String COLUMN_NAME_CARD_ID = "CardId";
        public static final String COLUMN_NAME_RESTAURANT_ID = "RestaurantId";
        public static final String COLUMN_NAME_IS_OUTSIDE_VAT = "IsOutsideVAT";
        public static final String COLUMN_NAME_BOOKING_DATE = "BookingDate";
        public static final String COLUMN_NAME_SYNC_STATUS = "SyncStatus";
    }

    public enum SyncStatus {
        NEW,
        CONFIRMED,
        SYNCED
    }
}
