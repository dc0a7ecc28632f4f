/*
 * Maps the app's stored values onto SharedPreferences files and an SQLite order database. Every
 * accessor resolves its file at call time: person values go to the file of the storage id that the
 * global file marks as current, and restaurant values go to the file named by that person's
 * restaurant id, so switching, creating or removing a person redirects all later reads and writes
 * at once. Values that SharedPreferences cannot hold directly are encoded: dates as epoch
 * milliseconds, byte arrays as Base64 text, lists and languages as JSON arrays, branding images as
 * JSON objects. Checkouts, orders and articles are read and written through OrderDbHelper with
 * plain SQL queries.
 */
package com.selnera.localstorage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.CreatePersonReason;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.ImageItem;
import com.selnera.core.interfaces.localstorage.JournalFilterKey;
import com.selnera.core.interfaces.localstorage.PersonDetail;
import com.selnera.core.interfaces.localstorage.TextItem;
import com.selnera.localstorage.sqlite.OrderContract;
import com.selnera.localstorage.sqlite.OrderContract.DATArticleEntry;
import com.selnera.localstorage.sqlite.OrderContract.DATCheckoutEntry;
import com.selnera.localstorage.sqlite.OrderContract.DATOrderEntry;
import com.selnera.localstorage.sqlite.OrderDbHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local storage of the app. Several persons (accounts) can be stored; each has its own preference
 * file, named by a storage id, and one of them is the current person. Settings of a restaurant
 * live in a file per restaurant id of the current person. Device-wide values (persons, languages,
 * texts, push token) live in one global file. Checkouts, orders and articles are kept in the order
 * database.
 */
public class LocalStorageService implements ILocalStorageService {

    /**
     * File names: the global file, plus prefixes that a storage id or restaurant id completes.
     * Renaming any of these, or any key below, leaves the values already stored under the old name
     * unread.
     */
    private static final String PREFS_GLOBAL = "selnera_storage";
    private static final String PREFS_PERSON = "selnera_person_";
    private static final String PREFS_RESTAURANT = "selnera_restaurant_";
    private static final String PREFS_BRANDING = "selnera_branding_";
    private static final String PREFS_TEXTS = "selnera_texts";

    // global
    private static final String KEY_PERSONS = "persons";
    /**
     * Global keys: KEY_PERSONS holds the JSON list of storage ids in creation order; the current
     * and previous person keys each hold one storage id.
     */
    private static final String KEY_CURRENT_PERSON = "current_person";
    private static final String KEY_PREVIOUS_PERSON = "previous_person";
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_PUSH_TOKEN = "push_notification_token";
    private static final String KEY_LANGUAGES = "languages";
    private static final String KEY_CURRENT_LANGUAGE_ID = "current_language_id";
    private static final String KEY_TEXT_KEYS = "text_keys";
    private static final String KEY_LAST_TEXT_MODIFICATION = "last_text_modification_date";

    // person
    private static final String KEY_RESTAURANT_ID = "restaurant_id";
    /**
     * Per-person keys, kept in the file of a storage id.
     */
    private static final String KEY_PERSON_ID = "person_id";
    private static final String KEY_PERSON_NUMBER = "person_number";
    private static final String KEY_CARD_ID = "card_id";
    private static final String KEY_CARD_NUMBER = "card_number";
    private static final String KEY_CARD_PAYMENT_TYPE = "card_payment_type";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_GUEST = "guest";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_HCE_ALLOWED = "hce_allowed";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_SUPPORT_USER = "support_user";
    private static final String KEY_PAYMENT_STORE_DATA = "payment_store_data";
    private static final String KEY_VALID_CARD_IDS = "valid_card_ids";
    private static final String KEY_LOGIN_COUNT = "login_count";
    private static final String KEY_PERSON_IMAGE = "person_image";
    private static final String KEY_FAVORITE_BONUS_PROGRAM = "favorite_bonus_program_id";
    private static final String KEY_LAST_ONLINE = "last_online_date";
    private static final String KEY_ACKNOWLEDGED_CARDS = "acknowledged_expiring_cards";
    private static final String KEY_ASSISTANT = "assistant_enabled";
    private static final String KEY_WEATHER_FORECAST = "weather_forecast_enabled";
    private static final String KEY_JOURNAL_FILTER = "journal_filter";
    private static final String KEY_BLUECODE = "bluecode_loyalty_linking_data";
    private static final String KEY_TICKETS = "tickets";
    private static final String KEY_FAVORITE_NUTRIENTS = "favorite_nutrients";
    private static final String KEY_FAVORITE_AREAS = "favorite_areas";

    // restaurant
    private static final String KEY_RESTAURANT_NAME = "restaurant_name";
    /**
     * Restaurant keys, kept in the file of the current person's restaurant id.
     */
    private static final String KEY_WEBSITE_URL = "website_url";
    private static final String KEY_RESTAURANT_COLOR = "restaurant_color";
    private static final String KEY_RESTAURANT_IMAGE = "restaurant_image";
    private static final String KEY_LAST_IMAGE_MODIFICATION = "last_image_modification_date";
    private static final String KEY_BRANDING_DATA = "branding_data";
    private static final String KEY_AI_SCAN = "order_article_ai_scan";
    private static final String KEY_EAN_SCAN = "order_article_ean_scan";
    private static final String KEY_PAYMENT_MODULE = "payment_module_available";
    private static final String KEY_ORDER_MODULE = "order_module_available";
    private static final String KEY_OUTSIDE_VAT = "outside_vat_in_offline_booking";
    private static final String KEY_ALLOWED_DAYS_OFFLINE = "order_allowed_days_offline";
    private static final String KEY_DELIVER_ORIGINAL_BON_DATE = "deliver_original_bon_creation_date_after_minutes";
    private static final String KEY_LED_CONFIG = "led_config";
    private static final String KEY_ENC_DEC_CONFIG = "enc_dec_config";
    private static final String KEY_ENC_DEC_CERT_CONFIG = "enc_dec_cert_config";
    private static final String KEY_CART_INFO_TEXT_KEY = "offline_order_cart_info_text_key";

    /**
     * Joins language short name, type and text key into one key of the texts file;
     * removeLocalizationTexts splits on it.
     */
    private static final String TEXT_KEY_SEPARATOR = "|";

    /**
     * Replaced by getInstance whenever a different application context arrives.
     */
    private static LocalStorageService sInstance;

    private final Context mContext;
    /**
     * One helper per instance; each query asks it for a readable or writable database.
     */
    private final OrderDbHelper mDbHelper;

    private LocalStorageService(Context context) {
        mContext = context;
        mDbHelper = new OrderDbHelper(context);
    }

    /**
     * One instance per application context; a new application context (a new process, or a test)
     * gets a new instance.
     */
    public static synchronized LocalStorageService getInstance(Context context) {
        // Normalising to the application context means that an activity passed in yields the same
        // instance as the application itself, and the stored context cannot keep an activity
        // alive.
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new LocalStorageService(appContext);
        }
        return sInstance;
    }

    /* ----- preference files ----- */

    private SharedPreferences global() {
        // MODE_PRIVATE keeps the file to this app; getSharedPreferences returns the cached object
        // for the same name within a process, so opening it on each access is cheap.
        return mContext.getSharedPreferences(PREFS_GLOBAL, Context.MODE_PRIVATE);
    }

    private SharedPreferences person(String storageId) {
        // Each person has its own file, named by the prefix and the random UUID string of its
        // storage id; dropStorageId empties it.
        return mContext.getSharedPreferences(PREFS_PERSON + storageId, Context.MODE_PRIVATE);
    }

    /**
     * The current person's file. On first use a person is created.
     */
    private SharedPreferences person() {
        return person(getCurrentStorageId());
    }

    private SharedPreferences restaurant() {
        // Resolved through getRestaurantId on each call, so it follows the current person and any
        // setRestaurantId; persons with the same restaurant id share this file.
        return mContext.getSharedPreferences(PREFS_RESTAURANT + getRestaurantId(), Context.MODE_PRIVATE);
    }

    private SharedPreferences branding(String restaurantId) {
        // Takes the restaurant id explicitly, unlike restaurant(), so images of a restaurant other
        // than the current one can be read, stored or deleted.
        return mContext.getSharedPreferences(PREFS_BRANDING + restaurantId, Context.MODE_PRIVATE);
    }

    private SharedPreferences texts() {
        // Texts have their own file, apart from the global one, so removeLocalizationTexts can
        // walk all of its keys without meeting other settings.
        return mContext.getSharedPreferences(PREFS_TEXTS, Context.MODE_PRIVATE);
    }

    private static void putString(SharedPreferences prefs, String key, String value) {
        // apply writes asynchronously but updates the in-memory values at once, so a read right
        // after sees the new value; a null value removes the key, and the getter's default comes
        // back.
        prefs.edit().putString(key, value).apply();
    }

    private static void putDate(SharedPreferences prefs, String key, Date date) {
        // A null date removes the key so that getDate reports null; any other date is kept as
        // epoch milliseconds.
        if (date == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putLong(key, date.getTime()).apply();
        }
    }

    private static Date getDate(SharedPreferences prefs, String key) {
        // contains is checked first because getLong needs a default; without it an absent date
        // would read as the epoch instead of null.
        return prefs.contains(key) ? new Date(prefs.getLong(key, 0)) : null;
    }

    private static void putBytes(SharedPreferences prefs, String key, byte[] data) {
        if (data == null) {
            prefs.edit().remove(key).apply();
        } else {
            // NO_WRAP keeps the Base64 text on one line; getBytes decodes with the same flag.
            prefs.edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        }
    }

    private static byte[] getBytes(SharedPreferences prefs, String key) {
        String value = prefs.getString(key, null);
        // An absent key gives null; text that is not valid Base64 makes decode throw
        // IllegalArgumentException.
        return value != null ? Base64.decode(value, Base64.NO_WRAP) : null;
    }

    private static Bitmap getBitmap(SharedPreferences prefs, String key) {
        byte[] data = getBytes(prefs, key);
        // decodeByteArray returns null for bytes that are not a decodable image, so callers get
        // null both for no image and for unreadable data.
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
    }

    /**
     * Returns a copy, so callers may change the set and hand it back to the setter.
     */
    private static Set<String> getStringSet(SharedPreferences prefs, String key) {
        return new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
    }

    private static void putStringSet(SharedPreferences prefs, String key, Set<String> values) {
        // Stores a copy, so later changes to the caller's set do not touch the stored instance.
        prefs.edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    private static List<String> getStringList(SharedPreferences prefs, String key) {
        List<String> result = new ArrayList<>();
        try {
            // Lists are kept as JSON array text; an absent key parses as an empty array.
            JSONArray array = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A parse error is logged and yields the items read before it, or an empty list when
            // the text does not parse at all.
            logError("Error reading list " + key, e);
        }
        return result;
    }

    private static void putStringList(SharedPreferences prefs, String key, List<String> values) {
        // Written as JSON array text so that order and duplicates are kept, unlike a string set.
        prefs.edit().putString(key, new JSONArray(values).toString()).apply();
    }

    private static void logError(String message, Exception e) {
        // Looks up the logger through ServiceProvider at the moment of the error, so a logger must
        // be registered there before a stored value can fail to parse.
        ServiceProvider.getInstance().getLoggerService().logError(message, e.toString());
    }

    /* ----- persons ----- */

    private String getCurrentStorageId() {
        // Creates the first person lazily: with no current pointer, a new storage id is added to
        // the persons list and made current before it is returned.
        String storageId = global().getString(KEY_CURRENT_PERSON, null);
        if (storageId == null) {
            storageId = addStorageId();
            // Storing the pointer at once makes later calls return this same id instead of
            // creating another person each time.
            putString(global(), KEY_CURRENT_PERSON, storageId);
        }
        return storageId;
    }

    private String addStorageId() {
        // A random UUID names the person file; it is appended, so the persons list keeps creation
        // order, which removePerson relies on when it picks the first remaining entry.
        String storageId = UUID.randomUUID().toString();
        List<String> storageIds = getStringList(global(), KEY_PERSONS);
        storageIds.add(storageId);
        putStringList(global(), KEY_PERSONS, storageIds);
        return storageId;
    }

    private boolean hasPersonId(String storageId) {
        // An empty person id marks a person that never logged in; getPersonDetails, createPerson
        // and restorePreviousPerson use this to tell placeholder persons from accounts.
        return !person(storageId).getString(KEY_PERSON_ID, "").isEmpty();
    }

    /**
     * Removes the person's file and its entry; the current and previous pointers are left to the
     * caller.
     */
    private void dropStorageId(String storageId) {
        // clear empties the file's keys; storage ids are random, so the emptied file name is not
        // handed out again in practice.
        person(storageId).edit().clear().apply();
        List<String> storageIds = getStringList(global(), KEY_PERSONS);
        storageIds.remove(storageId);
        putStringList(global(), KEY_PERSONS, storageIds);
        // Clearing a previous pointer that names the dropped person keeps restorePreviousPerson
        // from switching to an emptied file.
        if (storageId.equals(global().getString(KEY_PREVIOUS_PERSON, null))) {
            global().edit().remove(KEY_PREVIOUS_PERSON).apply();
        }
    }

    private String findStorageIdForPerson(String personId) {
        // Searches in list order and returns the first match; the comparison ignores case, so an
        // id stored in upper case is found with a lower-case argument, and a null personId matches
        // nothing.
        for (String storageId : getStringList(global(), KEY_PERSONS)) {
            if (person(storageId).getString(KEY_PERSON_ID, "").equalsIgnoreCase(personId)) {
                return storageId;
            }
        }
        return null;
    }

    private void setCurrentStorageId(String storageId) {
        // getCurrentStorageId may itself create a person when none is current yet.
        String current = getCurrentStorageId();
        // Only a real change rewrites the pointers, so selecting the current person again leaves
        // the previous pointer as it was.
        if (!current.equals(storageId)) {
            global().edit()
                    .putString(KEY_PREVIOUS_PERSON, current)
                    .putString(KEY_CURRENT_PERSON, storageId)
                    .apply();
        }
    }

    @Override
    public List<PersonDetail> getPersonDetails() {
        List<PersonDetail> details = new ArrayList<>();
        for (String storageId : getStringList(global(), KEY_PERSONS)) {
            // A person that never logged in holds no account.
            if (hasPersonId(storageId)) {
                SharedPreferences prefs = person(storageId);
                // The restaurant file is opened by this person's own restaurant id, not through
                // restaurant(), which would use the current person's.
                String restaurantName = mContext.getSharedPreferences(
                        PREFS_RESTAURANT + prefs.getString(KEY_RESTAURANT_ID, ""), Context.MODE_PRIVATE)
                        .getString(KEY_RESTAURANT_NAME, "");
                // Missing strings come back as empty text; the image is the raw stored bytes, null
                // when none.
                details.add(new PersonDetail(prefs.getString(KEY_PERSON_ID, ""),
                        prefs.getString(KEY_FIRST_NAME, ""),
                        prefs.getString(KEY_LAST_NAME, ""),
                        prefs.getString(KEY_CARD_NUMBER, ""),
                        restaurantName,
                        getBytes(prefs, KEY_PERSON_IMAGE)));
            }
        }
        return details;
    }

    @Override
    public void switchPerson(String personId) {
        // An unknown person id leaves the current person unchanged; a found one becomes current
        // and the former current one becomes previous.
        String storageId = findStorageIdForPerson(personId);
        if (storageId != null) {
            setCurrentStorageId(storageId);
        }
    }

    /**
     * The new person becomes the current one. A current person without an account is replaced
     * rather than kept; otherwise it can be restored with restorePreviousPerson.
     */
    @Override
    public void createPerson(CreatePersonReason createReason) {
        // Both values are read before the new person exists, because getRestaurantId reads from
        // whichever person is current.
        String current = getCurrentStorageId();
        String restaurantId = getRestaurantId();

        String storageId = addStorageId();
        // Example: with OTHER and restaurant id R, the new person's file gets restaurant id R;
        // with ADD_PERSON it starts with no restaurant id.
        if (createReason == CreatePersonReason.OTHER) {
            putString(person(storageId), KEY_RESTAURANT_ID, restaurantId);
        }

        // A current person with an account is kept as previous; a placeholder without one is
        // dropped instead, and the previous pointer stays unless it named that placeholder.
        if (hasPersonId(current)) {
            global().edit()
                    .putString(KEY_PREVIOUS_PERSON, current)
                    .putString(KEY_CURRENT_PERSON, storageId)
                    .apply();
        } else {
            // The pointer moves to the new person before the old file is cleared and its id is
            // removed from the list.
            putString(global(), KEY_CURRENT_PERSON, storageId);
            dropStorageId(current);
        }
    }

    @Override
    public void restorePreviousPerson() {
        // Only a previous person still in the persons list is restored; otherwise nothing changes.
        String previous = global().getString(KEY_PREVIOUS_PERSON, null);
        if (previous != null && getStringList(global(), KEY_PERSONS).contains(previous)) {
            String current = getCurrentStorageId();
            // Removing the previous pointer makes a second call do nothing until another switch
            // sets it again.
            global().edit()
                    .putString(KEY_CURRENT_PERSON, previous)
                    .remove(KEY_PREVIOUS_PERSON)
                    .apply();
            // The person being left is dropped only when it has no account, as after createPerson;
            // an account stays in the list.
            if (!hasPersonId(current)) {
                dropStorageId(current);
            }
        }
    }

    /**
     * Removing the current person makes the first remaining account current, or a new empty
     * person when none is left.
     */
    @Override
    public void removePerson(String personId) {
        // Person ids that match no stored person are ignored.
        String storageId = findStorageIdForPerson(personId);
        if (storageId == null) {
            return;
        }
        // dropStorageId leaves the current pointer alone, so it is repointed here when the removed
        // person was the current one.
        boolean wasCurrent = storageId.equals(getCurrentStorageId());
        dropStorageId(storageId);
        if (wasCurrent) {
            List<String> remaining = getStringList(global(), KEY_PERSONS);
            if (remaining.isEmpty()) {
                // With the pointer gone, the next access through person() creates a new empty
                // person.
                global().edit().remove(KEY_CURRENT_PERSON).apply();
            } else {
                // Example: persons [A, B, C] with B current; removing B makes A current.
                putString(global(), KEY_CURRENT_PERSON, remaining.get(0));
            }
        }
    }

    /**
     * Makes the person stored under the given storage id the current one; false when there is no
     * such person.
     */
    @Override
    public boolean updateValueForStorageId(String storageId) {
        // A storage id not in the list, null included, is refused before any pointer changes.
        if (!getStringList(global(), KEY_PERSONS).contains(storageId)) {
            return false;
        }
        setCurrentStorageId(storageId);
        return true;
    }

    /* ----- person values ----- */

    @Override
    public String getRestaurantId() {
        // Each person accessor resolves the current person on every call, so it reads or writes
        // whoever is current at that moment; strings default to empty text when never set.
        return person().getString(KEY_RESTAURANT_ID, "");
    }

    @Override
    public void setRestaurantId(String id) {
        // Changing the restaurant id also changes which file every restaurant accessor uses from
        // then on.
        putString(person(), KEY_RESTAURANT_ID, id);
    }

    @Override
    public String getPersonId() {
        return person().getString(KEY_PERSON_ID, "");
    }

    @Override
    public void setPersonId(String personId) {
        // A non-empty person id is what hasPersonId counts as an account rather than a
        // placeholder.
        putString(person(), KEY_PERSON_ID, personId);
    }

    @Override
    public String getPersonNumber() {
        return person().getString(KEY_PERSON_NUMBER, "");
    }

    @Override
    public void setPersonNumber(String personNumber) {
        putString(person(), KEY_PERSON_NUMBER, personNumber);
    }

    @Override
    public String getCardId() {
        return person().getString(KEY_CARD_ID, "");
    }

    @Override
    public void setCardId(String cardId) {
        putString(person(), KEY_CARD_ID, cardId);
    }

    @Override
    public String getCardNumber() {
        return person().getString(KEY_CARD_NUMBER, "");
    }

    @Override
    public void setCardNumber(String cardNumber) {
        putString(person(), KEY_CARD_NUMBER, cardNumber);
    }

    @Override
    public String getCardPaymentType() {
        return person().getString(KEY_CARD_PAYMENT_TYPE, "");
    }

    @Override
    public void setCardPaymentType(String cardPaymentType) {
        putString(person(), KEY_CARD_PAYMENT_TYPE, cardPaymentType);
    }

    @Override
    public String getUsername() {
        return person().getString(KEY_USERNAME, "");
    }

    @Override
    public void setUsername(String userName) {
        putString(person(), KEY_USERNAME, userName);
    }

    @Override
    public boolean isGuestUser() {
        return person().getBoolean(KEY_GUEST, false);
    }

    @Override
    public void setIsGuestUser(boolean guest) {
        person().edit().putBoolean(KEY_GUEST, guest).apply();
    }

    @Override
    public String getSessionId() {
        return person().getString(KEY_SESSION_ID, "");
    }

    @Override
    public void setSessionId(String sessionId) {
        putString(person(), KEY_SESSION_ID, sessionId);
    }

    @Override
    public boolean getIsHceAllowed() {
        return person().getBoolean(KEY_HCE_ALLOWED, false);
    }

    @Override
    public void setIsHceAllowed(boolean isHceAllowed) {
        person().edit().putBoolean(KEY_HCE_ALLOWED, isHceAllowed).apply();
    }

    @Override
    public String getLastName() {
        return person().getString(KEY_LAST_NAME, "");
    }

    @Override
    public void setLastName(String lastName) {
        putString(person(), KEY_LAST_NAME, lastName);
    }

    @Override
    public String getFirstName() {
        return person().getString(KEY_FIRST_NAME, "");
    }

    @Override
    public void setFirstName(String firstName) {
        putString(person(), KEY_FIRST_NAME, firstName);
    }

    @Override
    public String getEmail() {
        return person().getString(KEY_EMAIL, "");
    }

    @Override
    public void setEmail(String email) {
        putString(person(), KEY_EMAIL, email);
    }

    /**
     * Null until a value was set.
     */
    @Override
    public Boolean isSupportUser() {
        SharedPreferences prefs = person();
        // contains distinguishes never set, which gives null, from a stored false.
        return prefs.contains(KEY_SUPPORT_USER) ? prefs.getBoolean(KEY_SUPPORT_USER, false) : null;
    }

    @Override
    public void setIsSupportUser(Boolean support) {
        // Null removes the key, so isSupportUser returns null again.
        if (support == null) {
            person().edit().remove(KEY_SUPPORT_USER).apply();
        } else {
            person().edit().putBoolean(KEY_SUPPORT_USER, support).apply();
        }
    }

    @Override
    public boolean getPaymentStoreData() {
        return person().getBoolean(KEY_PAYMENT_STORE_DATA, false);
    }

    @Override
    public void setPaymentStoreData(boolean value) {
        person().edit().putBoolean(KEY_PAYMENT_STORE_DATA, value).apply();
    }

    @Override
    public List<String> getValidCardIds() {
        // Returned in stored order, as a new list on each call.
        return getStringList(person(), KEY_VALID_CARD_IDS);
    }

    @Override
    public void setValidCardIds(List<String> list) {
        putStringList(person(), KEY_VALID_CARD_IDS, list);
    }

    @Override
    public int getLoginCount() {
        // 0 until a count is set.
        return person().getInt(KEY_LOGIN_COUNT, 0);
    }

    @Override
    public void setLoginCount(int count) {
        person().edit().putInt(KEY_LOGIN_COUNT, count).apply();
    }

    @Override
    public Bitmap getPersonImage() {
        // Null when no picture is stored or the stored bytes do not decode as an image.
        return getBitmap(person(), KEY_PERSON_IMAGE);
    }

    @Override
    public void setPersonImage(byte[] image) {
        // Null removes the stored picture.
        putBytes(person(), KEY_PERSON_IMAGE, image);
    }

    /**
     * Integer.MIN_VALUE when no favorite is set.
     */
    @Override
    public int getFavoriteBonusProgramId() {
        return person().getInt(KEY_FAVORITE_BONUS_PROGRAM, Integer.MIN_VALUE);
    }

    @Override
    public void setFavoriteBonusProgramId(Integer id) {
        // Null removes the key, so the getter falls back to Integer.MIN_VALUE.
        if (id == null) {
            person().edit().remove(KEY_FAVORITE_BONUS_PROGRAM).apply();
        } else {
            person().edit().putInt(KEY_FAVORITE_BONUS_PROGRAM, id).apply();
        }
    }

    @Override
    public Date getLastOnlineDate() {
        // Null until a date is set; see getDate.
        return getDate(person(), KEY_LAST_ONLINE);
    }

    @Override
    public void setLastOnlineDate(Date newDate) {
        putDate(person(), KEY_LAST_ONLINE, newDate);
    }

    @Override
    public Set<String> getAcknowledgedExpiringCards() {
        // Returns a fresh copy; change it and pass it to the setter to store the change.
        return getStringSet(person(), KEY_ACKNOWLEDGED_CARDS);
    }

    @Override
    public void setAcknowledgedExpiringCards(Set<String> cards) {
        putStringSet(person(), KEY_ACKNOWLEDGED_CARDS, cards);
    }

    @Override
    public boolean isAssistantEnabled() {
        return person().getBoolean(KEY_ASSISTANT, false);
    }

    @Override
    public void setAssistantEnabled(boolean value) {
        person().edit().putBoolean(KEY_ASSISTANT, value).apply();
    }

    @Override
    public boolean isWeatherForecastEnabled() {
        return person().getBoolean(KEY_WEATHER_FORECAST, false);
    }

    @Override
    public void setWeatherForecastEnabled(boolean value) {
        person().edit().putBoolean(KEY_WEATHER_FORECAST, value).apply();
    }

    /**
     * DAY until another filter was chosen.
     */
    @Override
    public JournalFilterKey getJournalFilter() {
        // valueOf needs the exact enum name; setJournalFilter stores name(), so a stored WEEK
        // reads back as WEEK.
        return JournalFilterKey.valueOf(person().getString(KEY_JOURNAL_FILTER, JournalFilterKey.DAY.name()));
    }

    @Override
    public void setJournalFilter(JournalFilterKey journalFilter) {
        putString(person(), KEY_JOURNAL_FILTER, journalFilter.name());
    }

    @Override
    public String getBluecodeLoyaltyLinkingData() {
        // Null, not empty text, until set; getTickets behaves the same.
        return person().getString(KEY_BLUECODE, null);
    }

    @Override
    public void setBluecodeLoyaltyLinkingData(String jsonString) {
        putString(person(), KEY_BLUECODE, jsonString);
    }

    @Override
    public String getTickets() {
        return person().getString(KEY_TICKETS, null);
    }

    @Override
    public void setTickets(String tickets) {
        putString(person(), KEY_TICKETS, tickets);
    }

    @Override
    public Set<String> getFavoriteNutrientIds() {
        return getStringSet(person(), KEY_FAVORITE_NUTRIENTS);
    }

    @Override
    public void addFavoriteNutrientId(int nutrientId) {
        // Read, change and write back on a copy; the id is stored as decimal text, e.g. 42 as
        // "42", and adding one already present changes nothing.
        Set<String> ids = getFavoriteNutrientIds();
        ids.add(String.valueOf(nutrientId));
        putStringSet(person(), KEY_FAVORITE_NUTRIENTS, ids);
    }

    @Override
    public void removeFavoriteNutrientId(int nutrientId) {
        Set<String> ids = getFavoriteNutrientIds();
        // Removing an id that is absent writes the set back unchanged.
        ids.remove(String.valueOf(nutrientId));
        putStringSet(person(), KEY_FAVORITE_NUTRIENTS, ids);
    }

    @Override
    public boolean isFavoriteNutrient(int nutrientId) {
        // Compared as text, formatted the same way as when the id was added.
        return getFavoriteNutrientIds().contains(String.valueOf(nutrientId));
    }

    @Override
    public Set<String> getFavoriteAreaIds() {
        // Same scheme as the nutrient ids, under its own key.
        return getStringSet(person(), KEY_FAVORITE_AREAS);
    }

    @Override
    public void addFavoriteAreaId(int areaId) {
        Set<String> ids = getFavoriteAreaIds();
        ids.add(String.valueOf(areaId));
        putStringSet(person(), KEY_FAVORITE_AREAS, ids);
    }

    @Override
    public void removeFavoriteAreaId(int areaId) {
        Set<String> ids = getFavoriteAreaIds();
        ids.remove(String.valueOf(areaId));
        putStringSet(person(), KEY_FAVORITE_AREAS, ids);
    }

    @Override
    public boolean isFavoriteArea(int areaId) {
        return getFavoriteAreaIds().contains(String.valueOf(areaId));
    }

    /* ----- restaurant values (restaurant of the current person) ----- */

    @Override
    public String getRestaurantName() {
        // Restaurant accessors go through restaurant(), so they read and write the file of the
        // current person's restaurant id and follow any change of person or restaurant id.
        return restaurant().getString(KEY_RESTAURANT_NAME, "");
    }

    @Override
    public void setRestaurantName(String name) {
        putString(restaurant(), KEY_RESTAURANT_NAME, name);
    }

    @Override
    public String getWebsiteURL() {
        return restaurant().getString(KEY_WEBSITE_URL, "");
    }

    @Override
    public void setWebsiteURL(String url) {
        putString(restaurant(), KEY_WEBSITE_URL, url);
    }

    /**
     * 0 when no color is stored.
     */
    @Override
    public int getRestaurantColor() {
        return restaurant().getInt(KEY_RESTAURANT_COLOR, 0);
    }

    @Override
    public void setRestaurantColor(int color) {
        restaurant().edit().putInt(KEY_RESTAURANT_COLOR, color).apply();
    }

    @Override
    public Bitmap getRestaurantImage() {
        // Null for no image or for bytes that do not decode.
        return getBitmap(restaurant(), KEY_RESTAURANT_IMAGE);
    }

    @Override
    public void setRestaurantImage(byte[] image) {
        putBytes(restaurant(), KEY_RESTAURANT_IMAGE, image);
    }

    @Override
    public Date getLastImageModificationDate() {
        // Null until a date is set.
        return getDate(restaurant(), KEY_LAST_IMAGE_MODIFICATION);
    }

    @Override
    public void setLastImageModificationDate(Date newDate) {
        putDate(restaurant(), KEY_LAST_IMAGE_MODIFICATION, newDate);
    }

    @Override
    public String getBrandingData() {
        // Null until persistBrandingData stores a value.
        return restaurant().getString(KEY_BRANDING_DATA, null);
    }

    @Override
    public void persistBrandingData(String brandingData) {
        putString(restaurant(), KEY_BRANDING_DATA, brandingData);
    }

    @Override
    public boolean isOrderArticleAIScanEnabled() {
        // Feature flags of the restaurant are false until set.
        return restaurant().getBoolean(KEY_AI_SCAN, false);
    }

    @Override
    public void setOrderArticleAIScanEnabled(boolean value) {
        restaurant().edit().putBoolean(KEY_AI_SCAN, value).apply();
    }

    @Override
    public boolean isOrderArticleEANScanEnabled() {
        return restaurant().getBoolean(KEY_EAN_SCAN, false);
    }

    @Override
    public void setOrderArticleEANScanEnabled(boolean value) {
        restaurant().edit().putBoolean(KEY_EAN_SCAN, value).apply();
    }

    @Override
    public boolean isPaymentModuleAvailable() {
        return restaurant().getBoolean(KEY_PAYMENT_MODULE, false);
    }

    @Override
    public void setPaymentModuleAvailable(boolean isPaymentAvailable) {
        restaurant().edit().putBoolean(KEY_PAYMENT_MODULE, isPaymentAvailable).apply();
    }

    @Override
    public boolean isOrderModuleAvailable() {
        return restaurant().getBoolean(KEY_ORDER_MODULE, false);
    }

    @Override
    public void setOrderModuleAvailable(boolean isOrderAvailable) {
        restaurant().edit().putBoolean(KEY_ORDER_MODULE, isOrderAvailable).apply();
    }

    @Override
    public boolean isOutsideVATtoBeShownInOfflinebooking() {
        return restaurant().getBoolean(KEY_OUTSIDE_VAT, false);
    }

    @Override
    public void setIsOutsideVATtoBeShownInOfflinebooking(boolean isOutsideVatToBeShownInOfflinebooking) {
        restaurant().edit().putBoolean(KEY_OUTSIDE_VAT, isOutsideVatToBeShownInOfflinebooking).apply();
    }

    /**
     * 0 when not set.
     */
    @Override
    public int getOrderAllowedDaysOffline() {
        return restaurant().getInt(KEY_ALLOWED_DAYS_OFFLINE, 0);
    }

    @Override
    public void setOrderAllowedDaysOffline(Integer orderAllowedDaysOffline) {
        if (orderAllowedDaysOffline == null) {
            // Null removes the value, so the getter falls back to 0.
            restaurant().edit().remove(KEY_ALLOWED_DAYS_OFFLINE).apply();
        } else {
            restaurant().edit().putInt(KEY_ALLOWED_DAYS_OFFLINE, orderAllowedDaysOffline).apply();
        }
    }

    @Override
    public int getDeliverOriginalBonCreationDateOnlyAfterMinutes() {
        // 0 until set.
        return restaurant().getInt(KEY_DELIVER_ORIGINAL_BON_DATE, 0);
    }

    @Override
    public void setDeliverOriginalBonCreationDateOnlyAfterMinutes(int minutes) {
        restaurant().edit().putInt(KEY_DELIVER_ORIGINAL_BON_DATE, minutes).apply();
    }

    @Override
    public String getLedConfig() {
        // JSON text of the LED settings, null until set.
        return restaurant().getString(KEY_LED_CONFIG, null);
    }

    @Override
    public void setLedConfig(String jsonString) {
        putString(restaurant(), KEY_LED_CONFIG, jsonString);
    }

    @Override
    public String getEncDecConfig() {
        // Empty text until set, unlike the LED config.
        return restaurant().getString(KEY_ENC_DEC_CONFIG, "");
    }

    @Override
    public void setEncDecConfig(String encDecConfig) {
        putString(restaurant(), KEY_ENC_DEC_CONFIG, encDecConfig);
    }

    @Override
    public String getEncDecCertConfig() {
        return restaurant().getString(KEY_ENC_DEC_CERT_CONFIG, "");
    }

    @Override
    public void setEncDecCertConfig(String encDecCertConfig) {
        putString(restaurant(), KEY_ENC_DEC_CERT_CONFIG, encDecCertConfig);
    }

    @Override
    public String getOfflineOrderCartInfoTextKey() {
        return restaurant().getString(KEY_CART_INFO_TEXT_KEY, "");
    }

    @Override
    public void setOfflineOrderCartInfoTextKey(String text) {
        putString(restaurant(), KEY_CART_INFO_TEXT_KEY, text);
    }

    /* ----- branding images, one file per restaurant, keyed by the lower-case image key ----- */

    private static ImageItem readImageItem(String restaurantId, String json, boolean withData) {
        // Parses one stored image object; the key is required, so an entry without it is logged
        // and gives null, while url and lastModified may be absent and come back as null.
        try {
            JSONObject object = new JSONObject(json);
            ImageItem item = new ImageItem(restaurantId, object.getString("key"),
                    object.isNull("url") ? null : object.getString("url"),
                    object.isNull("lastModified") ? null : new Date(object.getLong("lastModified")));
            // With withData false the Base64 bytes are not decoded, which keeps listing cheap.
            if (withData && !object.isNull("data")) {
                item.setData(Base64.decode(object.getString("data"), Base64.NO_WRAP));
            }
            return item;
        } catch (JSONException e) {
            logError("Error reading branding image", e);
            return null;
        }
    }

    /**
     * Lists the stored images of the restaurant without their bytes.
     */
    @Override
    public List<ImageItem> getAllBrandingImagesWithoutData(String restaurantId) {
        List<ImageItem> items = new ArrayList<>();
        // Every value in a branding file is a JSON string written by setBrandingImage, hence the
        // cast; entries that fail to parse are skipped.
        for (Map.Entry<String, ?> entry : branding(restaurantId).getAll().entrySet()) {
            ImageItem item = readImageItem(restaurantId, (String) entry.getValue(), false);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public ImageItem getBrandingImage(String key, String restaurantId) {
        // The key is lower-cased with Locale.ROOT, as when storing, so lookups ignore case and do
        // not depend on the device language.
        String json = branding(restaurantId).getString(key.toLowerCase(Locale.ROOT), null);
        return json != null ? readImageItem(restaurantId, json, true) : null;
    }

    @Override
    public void setBrandingImage(ImageItem item) {
        try {
            JSONObject object = new JSONObject();
            object.put("key", item.getKey());
            // org.json drops a mapping whose value is null, so a null url is simply absent and
            // reads back as null.
            object.put("url", item.getUrl());
            if (item.getLastModified() != null) {
                // Stored as epoch milliseconds; a null date is left out and reads back as null.
                object.put("lastModified", item.getLastModified().getTime());
            }
            if (item.getData() != null) {
                object.put("data", Base64.encodeToString(item.getData(), Base64.NO_WRAP));
            }
            // Written under the lower-cased key in the item's own restaurant file, replacing an
            // image stored with the same key in any case.
            putString(branding(item.getRestaurantId()), item.getKey().toLowerCase(Locale.ROOT), object.toString());
        } catch (JSONException e) {
            logError("Error storing branding image", e);
        }
    }

    @Override
    public void deleteBrandingImages(List<ImageItem> imagesItems) {
        for (ImageItem item : imagesItems) {
            // Each item is removed from its own restaurant's file, so the list may mix
            // restaurants; keys that are not stored are ignored.
            branding(item.getRestaurantId()).edit().remove(item.getKey().toLowerCase(Locale.ROOT)).apply();
        }
    }

    /* ----- device-wide values ----- */

    @Override
    public long getFirstLaunchTime() {
        // 0 until a launch time is set.
        return global().getLong(KEY_FIRST_LAUNCH_TIME, 0);
    }

    @Override
    public void setFirstLaunchTime(long timeInMs) {
        global().edit().putLong(KEY_FIRST_LAUNCH_TIME, timeInMs).apply();
    }

    @Override
    public String getPushNotificationToken() {
        // Empty text until a token is stored.
        return global().getString(KEY_PUSH_TOKEN, "");
    }

    @Override
    public void setPushNotificationToken(String token) {
        putString(global(), KEY_PUSH_TOKEN, token);
    }

    @Override
    public Date getLastTextModificationDate() {
        // Null until a date is set.
        return getDate(global(), KEY_LAST_TEXT_MODIFICATION);
    }

    @Override
    public void setLastTextModificationDate(Date newDate) {
        putDate(global(), KEY_LAST_TEXT_MODIFICATION, newDate);
    }

    @Override
    public void setTextKeys(List<String> list) {
        // Kept as a string set, so duplicate keys collapse and list order is not preserved.
        putStringSet(global(), KEY_TEXT_KEYS, new HashSet<>(list));
    }

    @Override
    public int getCurrentLanguageId() {
        // 0 until a language is chosen.
        return global().getInt(KEY_CURRENT_LANGUAGE_ID, 0);
    }

    @Override
    public void setCurrentLanguageId(int i) {
        global().edit().putInt(KEY_CURRENT_LANGUAGE_ID, i).apply();
    }

    private JSONArray readLanguages() {
        try {
            // Languages are one JSON array of objects with id, key, name and an optional Base64
            // flag; an unreadable array is logged and treated as empty.
            return new JSONArray(global().getString(KEY_LANGUAGES, "[]"));
        } catch (JSONException e) {
            logError("Error reading languages", e);
            return new JSONArray();
        }
    }

    /**
     * Rows are [Integer id, String shortName, String name, byte[] flagImage].
     */
    @Override
    public List<Object[]> getLanguages() {
        List<Object[]> languages = new ArrayList<>();
        JSONArray array = readLanguages();
        for (int i = 0; i < array.length(); i++) {
            JSONObject language = array.optJSONObject(i);
            // An absent flag gives null bytes.
            byte[] flag = language.isNull("flag") ? null : Base64.decode(language.optString("flag"), Base64.NO_WRAP);
            // Example: {"id":2,"key":"de","name":"Deutsch"} becomes the row [2, de, Deutsch,
            // null].
            languages.add(new Object[]{language.optInt("id"), language.optString("key"), language.optString("name"), flag});
        }
        return languages;
    }

    /**
     * Short name of the language with the given id, or null.
     */
    @Override
    public String getLanguageShortName(int languageId) {
        for (Object[] language : getLanguages()) {
            // The cast unboxes the Integer, so ids are compared by value; the first matching row
            // wins.
            if ((Integer) language[0] == languageId) {
                return (String) language[1];
            }
        }
        return null;
    }

    @Override
    public void addLanguage(Integer languageId, String languageKey, String languageName, byte[] flagImage) {
        try {
            // Rebuilds the array without any entry of the same id and appends the new one, so
            // adding an id again replaces it and moves it to the end.
            JSONArray languages = new JSONArray();
            JSONArray stored = readLanguages();
            for (int i = 0; i < stored.length(); i++) {
                if (stored.getJSONObject(i).getInt("id") != languageId) {
                    languages.put(stored.getJSONObject(i));
                }
            }
            JSONObject language = new JSONObject();
            language.put("id", languageId);
            language.put("key", languageKey);
            language.put("name", languageName);
            if (flagImage != null) {
                language.put("flag", Base64.encodeToString(flagImage, Base64.NO_WRAP));
            }
            languages.put(language);
            putString(global(), KEY_LANGUAGES, languages.toString());
        } catch (JSONException e) {
            logError("Error storing language", e);
        }
    }

    @Override
    public void removeLanguages() {
        // Clears all languages at once; stored texts stay in their own file.
        global().edit().remove(KEY_LANGUAGES).apply();
    }

    private static String textKey(String languageShortName, int type, String key) {
        // Example: ("de", 1, "Welcome") gives de|1|Welcome, the form that removeLocalizationTexts
        // splits back.
        return languageShortName + TEXT_KEY_SEPARATOR + type + TEXT_KEY_SEPARATOR + key;
    }

    @Override
    public void setLocalizationText(List<TextItem> items) {
        // One editor for the whole batch, so all texts are written with a single apply; a text
        // with an existing composite key replaces the stored one.
        SharedPreferences.Editor editor = texts().edit();
        for (TextItem item : items) {
            editor.putString(textKey(item.getLanguageShortName(), item.getType(), item.getKey()), item.getText());
        }
        editor.apply();
    }

    /**
     * The stored text, or null when there is none.
     */
    @Override
    public String getLocalizationText(String languageShortname, int type, String textKey) {
        // Looked up by the exact composite key, so short name, type and key must all match.
        return texts().getString(textKey(languageShortname, type, textKey), null);
    }

    /**
     * Removes the text with the given key in every cashpoint type of the language.
     */
    @Override
    public void removeLocalizationTexts(int languageId, String key) {
        // An unknown language id gives a null short name, which matches no stored key, so nothing
        // is removed.
        String shortName = getLanguageShortName(languageId);
        SharedPreferences prefs = texts();
        SharedPreferences.Editor editor = prefs.edit();
        for (String storedKey : prefs.getAll().keySet()) {
            // The separator is escaped because split takes a regex, where | means alternation; the
            // limit of 3 keeps any | inside the text key in the last part, e.g. de|1|a|b splits
            // into de, 1 and a|b.
            String[] parts = storedKey.split("\\" + TEXT_KEY_SEPARATOR, 3);
            if (parts.length == 3 && parts[0].equals(shortName) && parts[2].equals(key)) {
                editor.remove(storedKey);
            }
        }
        // The removals collected on the editor take effect together at apply.
        editor.apply();
    }

    /* ----- checkouts, orders and articles (order database) ----- */

    /**
     * Dates in the order database are text in the form that java.util.Date(String) reads back.
     */
    private static String formatDbDate(Date date) {
        // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US keeps
        // month names in English whatever the device language, so the text parses back.
        SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        // The GMT zone matches the literal GMT in the pattern, so the stored text names an
        // absolute time.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    /**
     * The cursor must stand on a row; columns are looked up by name, so the query may return all
     * columns in any order, and a missing column throws.
     */
    private static Object[] readCheckout(Cursor cursor) {
        // [id, cardId, restaurantId, syncStatus, creationDate, isOutsideVat ("1" or "0"), bookingDate]
        return new Object[]{
                cursor.getString(cursor.getColumnIndexOrThrow(DATCheckoutEntry._ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(DATCheckoutEntry.COLUMN_NAME_CARD_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(DATCheckoutEntry.COLUMN_NAME_RESTAURANT_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(DATCheckoutEntry.COLUMN_NAME_SYNC_STATUS)),
                cursor.getString(cursor.getColumnIndexOrThrow(DATCheckoutEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE)),
                cursor.getString(cursor.getColumnIndexOrThrow(DATCheckoutEntry.COLUMN_NAME_IS_OUTSIDE_VAT)),
                cursor.getString(cursor.getColumnIndexOrThrow(DATCheckoutEntry.COLUMN_NAME_BOOKING_DATE))
        };
    }

    private Object[] getCheckout(UUID checkoutId) {
        // Null when no checkout has this id; try-with-resources closes the cursor either way.
        try (Cursor cursor = mDbHelper.getReadableDatabase().query(DATCheckoutEntry.TABLE_NAME, null,
                DATCheckoutEntry._ID + " = ?", new String[]{checkoutId.toString()}, null, null, null)) {
            return cursor.moveToFirst() ? readCheckout(cursor) : null;
        }
    }

    /**
     * The checkouts of the current card at the current restaurant.
     */
    @Override
    public List<Object[]> getCheckouts() {
        List<Object[]> checkouts = new ArrayList<>();
        // Selection uses the current person's card id and restaurant id; without ORDER BY, the row
        // order is up to SQLite.
        try (Cursor cursor = mDbHelper.getReadableDatabase().query(DATCheckoutEntry.TABLE_NAME, null,
                DATCheckoutEntry.COLUMN_NAME_CARD_ID + " = ? AND " + DATCheckoutEntry.COLUMN_NAME_RESTAURANT_ID + " = ?",
                new String[]{getCardId(), getRestaurantId()}, null, null, null)) {
            while (cursor.moveToNext()) {
                checkouts.add(readCheckout(cursor));
            }
        }
        return checkouts;
    }

    /**
     * Creates a NEW checkout for the current card and restaurant and returns its row.
     */
    @Override
    public Object[] insertCheckout() {
        // The id is a random UUID stored as text; the booking date stays unset until the checkout
        // is synced.
        UUID checkoutId = UUID.randomUUID();
        ContentValues values = new ContentValues();
        values.put(DATCheckoutEntry._ID, checkoutId.toString());
        values.put(DATCheckoutEntry.COLUMN_NAME_CARD_ID, getCardId());
        values.put(DATCheckoutEntry.COLUMN_NAME_RESTAURANT_ID, getRestaurantId());
        values.put(DATCheckoutEntry.COLUMN_NAME_SYNC_STATUS, OrderContract.SyncStatus.NEW.name());
        values.put(DATCheckoutEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE, formatDbDate(new Date()));
        values.put(DATCheckoutEntry.COLUMN_NAME_IS_OUTSIDE_VAT, false);
        // insertOrThrow raises SQLException on failure instead of returning -1.
        mDbHelper.getWritableDatabase().insertOrThrow(DATCheckoutEntry.TABLE_NAME, null, values);
        // Read back so that callers get the row in readCheckout's layout.
        return getCheckout(checkoutId);
    }

    /**
     * Sets the sync status (a SyncStatus name) and, when given, the outside-VAT flag. Confirming
     * stamps the creation date with the time of confirmation, which is sent as the original bon
     * date; syncing stamps the booking date. Returns the updated row.
     */
    @Override
    public Object[] updateSyncStatusOfCheckout(UUID checkoutId, String syncStatus, Boolean isOutsideVAT) {
        ContentValues values = new ContentValues();
        // Any other status changes only the status and, when given, the flag; a null flag leaves
        // the stored one.
        values.put(DATCheckoutEntry.COLUMN_NAME_SYNC_STATUS, syncStatus);
        if (isOutsideVAT != null) {
            values.put(DATCheckoutEntry.COLUMN_NAME_IS_OUTSIDE_VAT, isOutsideVAT);
        }
        if (OrderContract.SyncStatus.CONFIRMED.name().equals(syncStatus)) {
            values.put(DATCheckoutEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE, formatDbDate(new Date()));
        } else if (OrderContract.SyncStatus.SYNCED.name().equals(syncStatus)) {
            values.put(DATCheckoutEntry.COLUMN_NAME_BOOKING_DATE, formatDbDate(new Date()));
        }
        // An unknown checkout id updates nothing, and the method then returns null.
        mDbHelper.getWritableDatabase().update(DATCheckoutEntry.TABLE_NAME, values,
                DATCheckoutEntry._ID + " = ?", new String[]{checkoutId.toString()});
        return getCheckout(checkoutId);
    }

    /**
     * Its orders go with it (ON DELETE CASCADE).
     */
    @Override
    public void deleteCheckout(UUID checkoutId) {
        // An unknown id deletes nothing.
        mDbHelper.getWritableDatabase().delete(DATCheckoutEntry.TABLE_NAME,
                DATCheckoutEntry._ID + " = ?", new String[]{checkoutId.toString()});
    }

    /**
     * Rows are [id, articleId, checkoutId, Integer amountInCent, Integer quantity].
     */
    @Override
    public List<Object[]> getOrdersForCheckout(UUID checkoutId) {
        List<Object[]> orders = new ArrayList<>();
        // Sorted by _ID; the projection fixes the column order that the indices below read.
        try (Cursor cursor = mDbHelper.getReadableDatabase().query(DATOrderEntry.TABLE_NAME,
                new String[]{DATOrderEntry._ID, DATOrderEntry.COLUMN_NAME_ARTICLE_ID, DATOrderEntry.COLUMN_NAME_CHECKOUT_ID,
                        DATOrderEntry.COLUMN_NAME_AMOUNT_IN_CENT, DATOrderEntry.COLUMN_NAME_QUANTITY},
                DATOrderEntry.COLUMN_NAME_CHECKOUT_ID + " = ?", new String[]{checkoutId.toString()},
                null, null, DATOrderEntry._ID)) {
            while (cursor.moveToNext()) {
                // Here _ID is read as a number, unlike the text id of a checkout.
                orders.add(new Object[]{cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4)});
            }
        }
        return orders;
    }

    /**
     * Adds quantity (negative to remove) to the order of the article in the checkout. A new order
     * keeps amountInCent as its unit price; an order whose quantity drops to zero is deleted.
     */
    @Override
    public void insertOrUpdateOrderForArticleOfCheckout(UUID articleId, BigDecimal amountInCent, Integer quantity, UUID checkoutId) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String where = DATOrderEntry.COLUMN_NAME_ARTICLE_ID + " = ? AND " + DATOrderEntry.COLUMN_NAME_CHECKOUT_ID + " = ?";
        String[] args = new String[]{articleId.toString(), checkoutId.toString()};

        // Stays null when the checkout has no order for this article yet.
        Integer currentQuantity = null;
        try (Cursor cursor = db.query(DATOrderEntry.TABLE_NAME, new String[]{DATOrderEntry.COLUMN_NAME_QUANTITY},
                where, args, null, null, null)) {
            if (cursor.moveToFirst()) {
                currentQuantity = cursor.getInt(0);
            }
        }

        // Example: no order and quantity 2 at 250 cents inserts 2 at 250; a later -1 updates it to
        // 1; a later -3 gives 1 - 3 = -2, at most 0, and deletes the order. With no order, a
        // quantity of 0 or less does nothing.
        if (currentQuantity == null) {
            if (quantity > 0) {
                ContentValues values = new ContentValues();
                values.put(DATOrderEntry.COLUMN_NAME_ARTICLE_ID, articleId.toString());
                values.put(DATOrderEntry.COLUMN_NAME_CHECKOUT_ID, checkoutId.toString());
                // intValue drops any fraction of the amount.
                values.put(DATOrderEntry.COLUMN_NAME_AMOUNT_IN_CENT, amountInCent.intValue());
                values.put(DATOrderEntry.COLUMN_NAME_QUANTITY, quantity);
                values.put(DATOrderEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE, formatDbDate(new Date()));
                db.insertOrThrow(DATOrderEntry.TABLE_NAME, null, values);
            }
        } else if (currentQuantity + quantity <= 0) {
            db.delete(DATOrderEntry.TABLE_NAME, where, args);
        } else {
            ContentValues values = new ContentValues();
            // An existing order keeps its stored price; amountInCent is used only when inserting.
            values.put(DATOrderEntry.COLUMN_NAME_QUANTITY, currentQuantity + quantity);
            db.update(DATOrderEntry.TABLE_NAME, values, where, args);
        }
    }

    @Override
    public void updateOrderPriceForArticleOfCheckout(UUID articleId, BigDecimal amountInCent, UUID checkoutId) {
        ContentValues values = new ContentValues();
        // Changes only the unit price and keeps the quantity; with no matching order nothing
        // changes.
        values.put(DATOrderEntry.COLUMN_NAME_AMOUNT_IN_CENT, amountInCent.intValue());
        mDbHelper.getWritableDatabase().update(DATOrderEntry.TABLE_NAME, values,
                DATOrderEntry.COLUMN_NAME_ARTICLE_ID + " = ? AND " + DATOrderEntry.COLUMN_NAME_CHECKOUT_ID + " = ?",
                new String[]{articleId.toString(), checkoutId.toString()});
    }

    @Override
    public void deleteOrderForArticleOfCheckout(UUID articleId, UUID checkoutId) {
        // Deletes the order whatever its quantity.
        mDbHelper.getWritableDatabase().delete(DATOrderEntry.TABLE_NAME,
                DATOrderEntry.COLUMN_NAME_ARTICLE_ID + " = ? AND " + DATOrderEntry.COLUMN_NAME_CHECKOUT_ID + " = ?",
                new String[]{articleId.toString(), checkoutId.toString()});
    }

    /**
     * Rows are the article columns in table order: [id, Integer articleNumber, name, Double net,
     * Double vat, Double gross, byte[] image, Integer isBookable, shortName, creationDate,
     * labelsJson, eanCodesJson, articleListName].
     */
    @Override
    public List<Object[]> getArticles() {
        List<Object[]> articles = new ArrayList<>();
        // The order of columns in the projection fixes the indices read below.
        try (Cursor cursor = mDbHelper.getReadableDatabase().query(DATArticleEntry.TABLE_NAME,
                new String[]{DATArticleEntry._ID, DATArticleEntry.COLUMN_NAME_ARTICLE_NUMBER, DATArticleEntry.COLUMN_NAME_NAME,
                        DATArticleEntry.COLUMN_NAME_NET_PRICE, DATArticleEntry.COLUMN_NAME_VAT_VALUE, DATArticleEntry.COLUMN_NAME_GROSS_PRICE,
                        DATArticleEntry.COLUMN_NAME_IMAGE, DATArticleEntry.COLUMN_NAME_IS_BOOKABLE, DATArticleEntry.COLUMN_NAME_SHORT_NAME,
                        DATArticleEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE, DATArticleEntry.COLUMN_NAME_CLASSIFICATION_LABELS,
                        DATArticleEntry.COLUMN_NAME_EAN_CODES, DATArticleEntry.COLUMN_NAME_ARTICLE_LIST_NAME},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // Numeric columns are checked with isNull so that a missing number stays null
                // instead of reading as 0.
                articles.add(new Object[]{
                        cursor.getString(0),
                        cursor.isNull(1) ? null : cursor.getInt(1),
                        cursor.getString(2),
                        cursor.isNull(3) ? null : cursor.getDouble(3),
                        cursor.isNull(4) ? null : cursor.getDouble(4),
                        cursor.isNull(5) ? null : cursor.getDouble(5),
                        cursor.getBlob(6),
                        cursor.getInt(7),
                        cursor.getString(8),
                        cursor.getString(9),
                        cursor.getString(10),
                        cursor.getString(11),
                        cursor.getString(12)});
            }
        }
        return articles;
    }

    /**
     * Stores an article of the server's current list; such articles are bookable.
     */
    @Override
    public void insertOrUpdateArticle(UUID articleId, Integer articleNumber, String name, String shortName,
                                      BigDecimal netPrice, BigDecimal vatValue, BigDecimal grossPrice, byte[] image,
                                      String labelsJson, String eanCodesJson, String articleListName) {
        ContentValues values = new ContentValues();
        values.put(DATArticleEntry.COLUMN_NAME_ARTICLE_NUMBER, articleNumber);
        values.put(DATArticleEntry.COLUMN_NAME_NAME, name);
        values.put(DATArticleEntry.COLUMN_NAME_SHORT_NAME, shortName);
        // Prices are stored as doubles; null prices stay null.
        values.put(DATArticleEntry.COLUMN_NAME_NET_PRICE, netPrice != null ? netPrice.doubleValue() : null);
        values.put(DATArticleEntry.COLUMN_NAME_VAT_VALUE, vatValue != null ? vatValue.doubleValue() : null);
        values.put(DATArticleEntry.COLUMN_NAME_GROSS_PRICE, grossPrice != null ? grossPrice.doubleValue() : null);
        values.put(DATArticleEntry.COLUMN_NAME_IMAGE, image);
        // Every stored or stored-again article is marked bookable, undoing deleteNotBookedArticles
        // for the articles the server still lists.
        values.put(DATArticleEntry.COLUMN_NAME_IS_BOOKABLE, true);
        values.put(DATArticleEntry.COLUMN_NAME_CLASSIFICATION_LABELS, labelsJson);
        values.put(DATArticleEntry.COLUMN_NAME_EAN_CODES, eanCodesJson);
        values.put(DATArticleEntry.COLUMN_NAME_ARTICLE_LIST_NAME, articleListName);

        // Updated in place rather than replaced: orders reference the row.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int updated = db.update(DATArticleEntry.TABLE_NAME, values, DATArticleEntry._ID + " = ?",
                new String[]{articleId.toString()});
        // No row updated means the article is new; only then are the id and creation date set, so
        // later updates keep the first creation date.
        if (updated == 0) {
            values.put(DATArticleEntry._ID, articleId.toString());
            values.put(DATArticleEntry.COLUMN_NAME_SYS_DATABASE_CREATION_DATE, formatDbDate(new Date()));
            db.insertOrThrow(DATArticleEntry.TABLE_NAME, null, values);
        }
    }

    /**
     * Deletes the articles that no order refers to. The ones still ordered stay for their orders
     * but are no longer bookable until the server lists them again.
     */
    @Override
    public void deleteNotBookedArticles() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Example: articles A, B and C with orders only for B: A and C are deleted and B stays.
        // The IS NOT NULL filter matters because in SQL, NOT IN over a list holding a NULL matches
        // no row, which would delete nothing.
        db.delete(DATArticleEntry.TABLE_NAME, DATArticleEntry._ID + " NOT IN (SELECT "
                + DATOrderEntry.COLUMN_NAME_ARTICLE_ID + " FROM " + DATOrderEntry.TABLE_NAME
                + " WHERE " + DATOrderEntry.COLUMN_NAME_ARTICLE_ID + " IS NOT NULL)", null);
        ContentValues values = new ContentValues();
        values.put(DATArticleEntry.COLUMN_NAME_IS_BOOKABLE, false);
        // Marks every remaining article not bookable; insertOrUpdateArticle makes one bookable
        // again.
        db.update(DATArticleEntry.TABLE_NAME, values, null, null);
    }

    @Override
    public List<String> getBookableArticleIdList() {
        List<String> ids = new ArrayList<>();
        // Booleans are stored as 1 and 0, so "1" selects the bookable articles.
        try (Cursor cursor = mDbHelper.getReadableDatabase().query(DATArticleEntry.TABLE_NAME,
                new String[]{DATArticleEntry._ID}, DATArticleEntry.COLUMN_NAME_IS_BOOKABLE + " = ?",
                new String[]{"1"}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
