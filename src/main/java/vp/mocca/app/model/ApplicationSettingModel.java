/*
 * Holds the per-restaurant application settings, which the server returns one key at a time, and
 * turns each raw string into typed fields that screens read through getters. A caller starts a
 * fetch with one of the boolean request methods, and every one of them goes through
 * requestAppSetting. That method builds a command for the stored restaurant id and the chosen key,
 * and the answer comes back through handleResponse. handleResponse switches on the response key,
 * hands the raw value to the matching parse method, then marks the model changed and notifies
 * observers with the IDENTIFIER_ constant for that key. Each parser falls back to a fixed default
 * on a null, empty or unparsable value, and a few also copy the result into the local storage
 * service. Only one request runs at a time: requestAppSetting takes the busy flag and
 * handleResponse clears it first thing.
 */
package vp.mocca.app.model;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnera.ble.led.LEDConfig;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.responses.GetApplicationSettingResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import vp.mocca.app.BuildConfig;
import vp.mocca.app.gui.filters.InputValidationHelper;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.AcoNetConnection;
import vp.mocca.app.util.BluecodeConfiguration;
import vp.mocca.app.util.CardExpirationConfig;
import vp.mocca.app.util.DisableGooglePayInformation;
import vp.mocca.app.util.FiservConnection;
import vp.mocca.app.util.IngenicoConnection;
import vp.mocca.app.util.OrderArticleConfig;
import vp.mocca.app.util.PaymentConnection;
import vp.mocca.app.util.RestaurantSelector;
import vp.mocca.app.util.StringUtils;
import vp.mocca.app.util.UrlHelper;
import vp.mocca.app.util.UserPasswordHashVersion;
import vp.mocca.app.util.ViveumAndSaferPayConnection;
import vp.mocca.app.util.WireCardConnection;
import vp.mocca.app.util.WireCardV2Connection;
import vp.mocca.app.util.googleplayrating.StoreRatingOptions;
import vp.mocca.app.util.idp.SSOInformation;
import vp.mocca.app.util.update.OSAppUpdateInformation;

/**
 * Settings model whose observers are told about each loaded key. Every field keeps its initial
 * value until its key has been requested and answered. Request keys are the strings the server
 * understands, and identifiers are the strings observers receive. Adding a setting therefore needs
 * a request key, an identifier, a request method, a parse method and a case in the handleResponse
 * switch.
 */
public class ApplicationSettingModel extends BaseModel {
    /**
     * The IDENTIFIER_ values are what NotifyArgument.createUpdateNotifyArgument receives after the
     * matching key is parsed, so observers compare against these constants to learn which setting
     * just changed.
     */
    public static final String IDENTIFIER_ACO_NET_REGISTRATION_ADDRESS = "application_setting_model_aco_net";
    public static final String IDENTIFIER_WIRECARD = "application_setting_model_wirecard";
    public static final String IDENTIFIER_WIRECARD_V2 = "application_setting_model_wirecard_v2";
    public static final String IDENTIFIER_VIVEUM = "application_setting_viveum";
    public static final String IDENTIFIER_SAFERPAY = "application_setting_config";
    public static final String IDENTIFIER_FISERV = "application_setting_fiserv";
    public static final String IDENTIFIER_INGENICO = "application_setting_model_ingenico";
    /**
     * Not tied to any server key: only setRestaurantChanged sends it, and no setting is loaded
     * when it does.
     */
    public static final String IDENTIFIER_RESTAURANT_CHANGED = "application_setting_model_restaurant_changed";
    public static final String IDENTIFIER_IS_ACO_NET_REGISTRATION_ACTIVE = "application_setting_is_aco_net_active";
    public static final String IDENTIFIER_APP_HIDDEN_PERSONAL_FIELDS = "application_setting_app_hidden_personal_fields";
    public static final String IDENTIFIER_APP_REQUIRED_PERSONAL_FIELDS = "application_setting_app_required_personal_fields";
    public static final String IDENTIFIER_APP_HIDE_ACCOUNT_MANAGEMENT = "application_setting_app_hide_account_management";
    public static final String IDENTIFIER_APP_HIDE_IMPRINT = "application_setting_app_hide_imprint";
    public static final String IDENTIFIIER_APP_LOGIN_OPTIONS = "application_setting_app_login_options";
    public static final String IDENTIFIER_IS_MERGE_ACCOUNTS_ALLOWED = "application_setting_is_merge_accounts_allowed";
    public static final String IDENTIFIER_IS_CHANGE_ACCOUNTS_ALLOWED = "application_setting_is_change_accounts_allowed";
    public static final String IDENTIFIER_APP_SHARE_ACCOUNT_DETAILS = "application_setting_app_share_account_details";
    public static final String IDENTIFIER_PRINT_DISCOUNT_SUM = "application_setting_print_discount_sum";
    public static final String IDENTIFIER_IS_SETTINGS_CONTACT_FORM_ENABLED = "application_setting_is_settings_contact_form_enabled";
    public static final String IDENTIFIER_SEPA_PAYOUT = "application_setting_sepa_payout";
    public static final String IDENTIFIER_IS_MANUAL_NUTRIENT_CORRECTION_ALLOWED = "application_setting_is_manual_nutrient_correction_allowed";
    public static final String IDENTIFIER_PASSWORD_COMPLEXITY = "application_setting_password_complexity";
    public static final String IDENTIFIER_EXTERNAL_ACCOUNT_PROPERTY = "application_setting_external_account_property";
    public static final String IDENTIFIER_PAYOUT_ACCOUNT_HOLDER_REGEX = "application_setting_payout_account_holder_regex";
    public static final String IDENTIFIER_IS_BONUS_SYSTEM_PARTICIPATION_TO_BE_ACTIVATED_MANUALLY = "application_setting_is_bonus_system_participation_to_be_activated_manually";
    public static final String IDENTIFIER_SHOW_IN_NAVIGATION_MENU = "application_setting_show_in_navigation_menu";
    public static final String IDENTIFIER_ADDITIONAL_CONTACT_FIELDS = "application_setting_additional_contact_fields";
    public static final String IDENTIFIER_APP_ALLERGEN_INFORMATION_TO_SHOW = "application_setting_app_allergen_information_to_show";
    public static final String IDENTIFIER_APP_ANDROID_DISABLE_GOOGLE_PAY = "application_setting_app_android_disable_google_pay";
    public static final String IDENTIFIER_BLUECODE_CONFIGURATION = "application_setting_bluecode_configuration";
    public static final String IDENTIFIER_CARD_EXPIRATION_CONFIGURATION = "application_setting_card_expiration_configuration";
    public static final String IDENTIFIER_DELIVER_ORIGINAL_BON_CREATION_DATE_ONLY_AFTER_MINUTES = "application_setting_deliver_original_bon_creation_date_only_after_minutes";
    public static final String IDENTIFIER_IS_BIC_TO_BE_PROVED_FOR_PAYOUT = "application_setting_is_bic_to_be_proven_for_payout";
    public static final String IDENTIFIER_IS_LOCK_CARD_USER_ALLOWED = "application_setting_is_lock_card_user_allowed";
    public static final String IDENTIFIER_IS_NEWSFEED_HORIZONTAL_SWIPEABLE = "application_setting_is_newsfeed_horizontal_swipeable";
    public static final String IDENTIFIER_LED_CONFIG = "application_setting_led_config";
    public static final String IDENTIFIER_LOYALTY_EC_INCREMENT_DENOMINATION = "application_setting_loyalty_ec_increment_denomination";
    public static final String IDENTIFIER_LOYALTY_ID_INCREMENT_DENOMINATION = "application_setting_loyalty_id_increment_denomination";
    public static final String IDENTIFIER_NEWS_FEED_HEADER_SETTINGS = "application_setting_news_feed_header_settings";
    public static final String IDENTIFIER_ORDER_ARTICLE_CONFIGURATION = "application_setting_order_article_scan_configuration";
    public static final String IDENTIFIER_PIN_FOR_CHARGING = "application_setting_is_pin_to_be_entered_for_charging";
    public static final String IDENTIFIER_RELEVANT_ARTICLE_NAME = "application_setting_relevant_article_name";
    public static final String IDENTIFIER_RESTAURANT_SELECTION_CONFIG = "application_setting_restaurant_selection_config";
    public static final String IDENTIFIER_SELF_REGISTERING_ALLOWED_CUSTOMER_GROUPS = "application_setting_self_registering_allowed_customer_groups";
    public static final String IDENTIFIER_SHOW_RESTAURANT_SELECTION_IN_SETTING = "application_setting_show_restaurant_selection_in_setting";
    public static final String IDENTIFIER_START_PAGE_NEWSFEED_TYPES = "application_setting_start_page_newsfeedtypes";
    public static final String IDENTIFIER_STORE_RATING_OPTIONS = "application_setting_store_rating_options";
    public static final String IDENTIFIER_USER_PASSWORD_HASH_VERSION = "application_setting_user_password_hash_version";

    /**
     * Request keys are sent to the server verbatim and must equal the value the response returns
     * from getKey, because handleResponse dispatches on it with a string switch. A response whose
     * key has no case still reaches the notification step, but with a null argument.
     */
    private static final String REQUEST_KEY_SAFERPAY = "SaferPayConfiguration";
    private static final String REQUEST_KEY_FISERV = "FiservConfiguration";

    private static final String REQUEST_KEY_ACO_NET_REGISTRATION_ADDRESS = "AconetRegistrationAddress";
    private static final String REQUEST_KEY_INGENICO = "IngenicoConfiguration";
    private static final String REQUEST_KEY_WIRECARD = "WireCardConfiguration";
    private static final String REQUEST_KEY_WIRECARD_V2 = "WirecardV2Configuration";
    private static final String REQUEST_KEY_VIVEUM = "ViveumConfiguration";
    private static final String REQUEST_KEY_IS_AUTOMATIC_RELOAD_ENABLED = "IsAutomaticReloadEnabled";
    private static final String REQUEST_KEY_IS_ACO_NET_REGISTRATION_ACTIVE = "IsAcoNetRegistrationActive";
    private static final String REQUEST_KEY_IS_MANUAL_NUTRIENT_CORRECTION_ALLOWED = "IsManualNutrientCorrectionAllowed";
    private static final String REQUEST_IS_LOCK_CARD_USER_ALLOWED = "IsLockCardForUserAllowed";
    private static final String REQUEST_IS_BIC_TO_BE_PROVED_FOR_PAYOUT = "IsBicToBeProvenForPayout";
    private static final String REQUEST_KEY_IS_MERGE_ACCOUNTS_ALLOWED = "IsMergeAccountsAllowed";
    private static final String REQUEST_KEY_IS_CHANGE_ACCOUNTS_ALLOWED = "IsChangeAccountsAllowed";
    private static final String REQUEST_KEY_IS_SETTINGS_CONTACT_FORM_ENABLED = "IsSettingsContactFormEnabled";
    private static final String REQUEST_KEY_APP_HIDE_ACCOUNT_MANAGEMENT = "App_HideAccountManagement";
    private static final String REQUEST_KEY_APP_HIDE_IMPRINT = "App_HideImprint";
    public static final String REQUEST_KEY_APP_SHARE_ACCOUNT_DETAILS = "App_ShareAccountDetails";
    public static final String REQUEST_KEY_IS_BLE_PAYMENT_NOTIFICATION_ENABLED = "IsBlePaymentNotificationEnabled";
    /**
     * These two keys are fetched as a chain. The response for the header-to-fit key triggers the
     * request for the single-column key, and only the single-column answer notifies with
     * IDENTIFIER_NEWS_FEED_HEADER_SETTINGS.
     */
    private static final String REQUEST_KEY_IS_NEWS_FEED_HEADER_TO_FIT = "IsNewsfeedHeaderToFit";
    private static final String REQUEST_KEY_IS_NEWS_FEED_TO_SHOW_IN_SINGLE_COLUMN = "IsNewsfeedToShowInSingleColumn";
    private static final String REQUEST_KEY_APP_REQUIRED_PERSONAL_FIELDS = "AppRequiredPersonalFields";
    private static final String REQUEST_KEY_APP_HIDDEN_PERSONAL_FIELDS = "AppHiddenPersonalFields";
    private static final String REQUEST_KEY_APP_LOGIN_OPTIONS = "App_LoginOptions";
    private static final String REQUEST_KEY_PRINT_DISCOUNT_SUM = "PrintDiscountSum";
    private static final String REQUEST_KEY_MAX_PIN_ENTERING_ATTEMPTS = "MaxPinEnteringAttempts";
    private static final String REQUEST_KEY_PIN_FOR_CHARGING = "IsPinToBeEnteredForIdCharging";
    private static final String REQUEST_KEY_SEPA_PAYOUT = "IsAppServiceSepaPayoutAllowed";
    private static final String REQUEST_KEY_START_PAGE_NEWSFEED_TYPES = "StartPageNewsfeedtypes";
    public static final String REQUEST_KEY_IS_SINGLE_COLUMN_TO_PRINT = "IsSingleColumnToPrint";
    public static final String REQUEST_KEY_PRINT_NO_SUBSIDY = "PrintNoSubsidy";
    public static final String REQUEST_KEY_IS_SUBSIDY_PAYMENT_TYPE_TO_PRINT = "IsSubsidyPaymenttypeToPrint";
    public static final String REQUEST_KEY_NO_INVOICE_TEXT = "NoInvoiceText";
    public static final String REQUEST_KEY_WEATHER_API_KEY = "WeatherAPIKey";
    public static final String REQUEST_KEY_LOYALTY_CASHPOINT_FILTER_RANGE = "Loyalty_CashpointFilterRange";
    public static final String REQUEST_KEY_LOYALTY_IS_MAILADDRESS_IN_AUTOMATIC_RECHARGE_TO_BE_SHOWN = "Loyalty_IsMailAddressInAutomaticRechargeToBeShown";
    public static final String REQUEST_KEY_PASSWORD_COMPLEXITY = "PasswordComplexity";
    public static final String REQUEST_KEY_PRINT_LAST_N_CARD_NUMBER_DIGITS = "PrintLastNCardnumberDigits";
    public static final String REQUEST_KEY_IS_MONTH_SUM_OLD_AND_NEW_TO_BE_PRINTED = "IsMonthsumOldAndNewToBePrinted";
    private static final String REQUEST_KEY_BLUETOOTH_PAYMENT_LIMIT_IN_SECONDS = "BluetoothPaymentLimitInSeconds";
    public static final String REQUEST_KEY_BLE_BACKGROUND_SCAN_BETWEEN_INTERVAL = "BLEBackgroundBetweenScanInterval";
    public static final String REQUEST_KEY_BLE_FOREGROUND_SCAN_BETWEEN_INTERVAL = "BLEForegroundBetweenScanInterval";
    public static final String REQUEST_KEY_APP_SSOINFORMATION = "App_SSOInformation";
    public static final String REQUEST_KEY_APP_UPDATEINFORMATION = "App_UpdateInformation";
    public static final String REQUEST_KEY_PAYOUT_ACCOUNT_HOLDER_REGEX = "PayoutAccountHolderRegex";
    public static final String REQUEST_KEY_IS_USERNAME_ON_RECEIPT_TO_SHOW = "IsUserNameOnReceiptToShow";
    private static final String REQUEST_KEY_IS_SUBSIDY_TO_BE_SHOWN_WITHIN_VAT_TABLE_ON_RECEIPT = "IsSubsidyToBeShownWithinVATTableOnReceipt";
    private static final String REQUEST_KEY_WIRECARD_RELOAD_SALDO_RANGE_IN_CENT = "WirecardReloadSaldoRangeInCent";
    private static final String REQUEST_KEY_WIRECARD_RELOAD_VALUE_RANGE_IN_CENT = "WirecardReloadValueRangeInCent";
    public static final String REQUEST_KEY_APP_ALLERGEN_INFORMATION_TO_SHOW = "App_AllergenInformationToShow";
    public static final String REQUEST_KEY_APP_ANDROID_DISABLE_GOOGLE_PAY = "App_AndroidDisableGooglePay";
    public static final String IDENTIFIER_APP_SSOINFORMATION =  "application_setting_app_sooinformation";
    public static final String IDENTIFIER_APP_UPDATE = "application_setting_app_update";
    public static final String IDENTIFIER_IS_USERNAME_ON_RECEIPT_TO_SHOW = "application_setting_is_username_on_receipt_to_show";
    public static final String IDENTIFIER_WIRECARD_RELOAD_SALDO_IN_CENT = "application_setting_wirecard_reload_saldo_range_in_cent";
    public static final String IDENTIFIER_IS_SELECT_BONUS_AVAILABLE = "application_setting_is_select_bonus_available";
    public static final String IDENTIFIER_WIRECARD_RELOAD_VALUE_IN_CENT = "application_setting_wirecard_reload_value_range_in_cent";
    public static final String IDENTIFIER_IS_AUTOMATIC_RELOAD_ENABLED = "application_setting_is_automatic_reload_enabled";
    public static final String IDENTIFIER_BLUETOOTH_PAYMENT_LIMIT_IN_SECONDS = "application_setting_bluetoot_payment_limit_in_seconds";
    public static final String IDENTIFIER_BLE_FOREGROUND_SCAN_BETWEEN_INTERVAL = "application_setting_BLE_foreground_between_scan_interval";
    public static final String IDENTIFIER_BLE_BACKGROUND_SCAN_BETWEEN_INTERVAL = "application_setting_BLE_background_between_scan_interval";
    public static final String IDENTIFIER_IS_BLE_PAYMENT_NOTIFICATION_ENABLED = "application_setting_is_ble_payment_notification_enabled";
    public static final String IDENTIFIER_LOYALTY_CASHPOINT_FILTER_RANGE = "application_setting_loyalty_cashpoint_filter_range";
    public static final String IDENTIFIER_NO_INVOICE_TEXT = "application_setting_no_invoice_text";
    public static final String IDENTIFIER_IS_SUBSIDY_TO_BE_SHOWN_WITHIN_VAT_TABLE_ON_RECEIPT = "application_setting_is_subsidy_on_vat_table";
    public static final String IDENTIFIER_IS_SUBSIDY_PAYMENT_TYPE_TO_PRINT = "application_setting_is_subsidy_payment_type_to_print";
    public static final String IDENTIFIER_IS_OUTSIDE_VAT_TO_BE_SHOWN_IN_OFFLINE_BOOKING = "application_setting_is_outside_vat_to_be_shown_in_offline_booking";
    public static final String IDENTIFIER_WEATHER_API_KEY = "application_setting_weather_api_key";
    public static final String IDENTIFIER_LOYALTY_IS_MAILADDRESS_IN_AUTOMATIC_RECHARGE_TO_BE_SHOWN = "application_setting_loyalty_is_mail_address_in_automatic_recharge_to_be_shown";
    public static final String IDENTIFIER_IS_SINGLE_COLUMN_TO_PRINT = "application_setting_is_single_column_to_print";
    public static final String IDENTIFIER_PRINT_NO_SUBSIDY = "application_setting_print_no_subsidy";
    public static final String IDENTIFIER_MAX_PIN_ENTERING_ATTEMPTS = "application_setting_max_pin_entering_attempts";
    public static final String IDENTIFIER_PRINT_LAST_N_CARD_NUMBER_DIGITS = "application_setting_print_n_last_card_number_digits";
    public static final String IDENTIFIER_IS_MONTH_SUM_OLD_AND_NEW_TO_BE_PRINTED = "application_setting_is_month_sum_old_and_new_to_be_printed";
    public static final String REQUEST_KEY_ENTER_FREE_TEXT_FOR_CUSTOMER_GROUPS = "EnterFreeTextForCustomerGroups";
    public static final String IDENTIFIER_ENTER_FREE_TEXT_FOR_CUSTOMER_GROUPS = "application_setting_enter_free_text_for_customer_group";
    public static final String IDENTIFIER_OFFLINE_ORDER_CART_INFO_TEXT_KEY = "application_setting_offline_order_cart_info_text_key";
    public static final String IDENTIFIER_RESTAURANT_SELECTION_METHOD = "application_setting_restaurant_selection_method";
    public static final String REQUEST_KEY_IS_NEWSFEED_HORIZONTAL_SWIPEABLE = "IsNewsfeedHorizontalSwipeable";
    public static final String REQUEST_KEY_USER_PASSWORD_HASH_VERSION = "UserPasswordHashVersion";
    public static final String REQUEST_KEY_RESTAURANT_SELECTION_METHOD = "RestaurantSelectionMethod";
    public static final String REQUEST_KEY_RESTAURANT_SELECTION_CONFIG = "App_ShowRestaurantSelectionConfig";
    public static final String REQUEST_KEY_IS_SELECT_BONUS_AVAILABLE = "IsSelectBonusAvailable";
    public static final String REQUEST_KEY_RELEVANT_ARTICLE_NAME ="SpGetBonlines_RelevantArticleName";
    public static final String REQUEST_KEY_STORE_RATING_OPTIONS ="App_StoreRatingOptions";
    public static final String REQUEST_KEY_LED_CONFIG = "App_BleConfiguration";
    public static final String REQUEST_KEY_ORDER_ARTICLE_CONFIGURATION = "App_ArticlesToOrder";
    public static final String REQUEST_KEY_DELIVER_ORIGINAL_BON_CREATION_DATE_ONLY_AFTER_MINUTES = "DeliverOriginalBonCreationDateOnlyAfterMinutes";
    public static final String REQUEST_KEY_BLUECODE_CONFIGURATION = "BluecodeConfiguration";
    public static final String REQUEST_KEY_CARD_EXPIRATION_CONFIGURATION = "App_CardExpirationConfiguration";
    public static final String REQUEST_KEY_IS_BONUS_SYSTEM_PARTICIPATION_TO_BE_ACTIVATED_MANUALLY = "vpMob_IsBonusSystemParticipationToBeActivatedManually";
    public static final String REQUEST_KEY_SHOW_RESTAURANT_SELECTION_IN_SETTING = "App_ShowRestaurantSelectionInSetting";
    public static final String REQUEST_KEY_ADDITIONAL_CONTACT_FIELDS = "App_AdditionalContactFields";
    public static final String REQUEST_KEY_IS_OUTSIDE_VAT_TO_BE_SHOWN_IN_OFFLINE_BOOKING = "isOutsideVATtoBeShownInOfflinebooking";
    public static final String REQUEST_KEY_SELF_REGISTERING_ALLOWED_CUSTOMER_GROUPS = "SelfRegisteringAllowedCustomergroups";
    public static final String REQUEST_KEY_SHOW_IN_NAVIGATION_MENU = "ShowInNavigationMenu";
    public static final String REQUEST_KEY_LOYALTY_PREVENT_PASSWORD_CHANGE = "Loyalty_PreventPasswordChange";
    public static final String REQUEST_KEY_LOYALTY_ID_INCREMENT_DENOMINATION = "Loyalty_IDIncrementDenomination";
    public static final String REQUEST_KEY_LOYALTY_EC_INCREMENT_DENOMINATION = "Loyalty_ECIncrementDenomination";
    public static final String IDENTIFIER_LOYALTY_PREVENT_PASSWORD_CHANGE = "application_setting_loyalty_prevent_password_change";
    public static final String REQUEST_KEY_EXTERNAL_ACCOUNT_PROPERTY = "ExternalAccountProperty";

    private static final String REQUEST_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE_DELAY_IN_DAYS = "IDChargingCustomerGroupSelfServiceChangeDelayInDays ";
    /**
     * Its value is a list of deactivated and activated customer group pairs, which
     * parseIDChargingCustomerGroupSelfServiceChange reads into mIDChargingCustomerGroups.
     */
    private static final String REQUEST_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE = "IDChargingCustomerGroupSelfServiceChange";

    public static final String IDENTIFIER_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE = "application_setting_id_charging_customer_group_self_service_change";
    public static final String IDENTIFIER_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE_DELAY_IN_DAYS = "application_setting_id_charging_customer_group_self_service_change_delay_in_days";

    /**
     * Written to local storage as the allowed offline days whenever the order-article
     * configuration is missing or fails to parse.
     */
    public static final int DEFAULT_ORDER_ALLOWED_DAYS_OFFLINE = Integer.MAX_VALUE;

    /**
     * The same value parseMaxPinEnteringAttempts assigns before it parses, so a missing or
     * non-integer setting yields Integer.MAX_VALUE.
     */
    public static final int DEFAULT_MAX_PIN_ENTERING_ATTEMPTS = Integer.MAX_VALUE;

    /**
     * Fallback for the bluetooth payment limit when the server value is missing, not an integer,
     * zero or negative. For example, "0", "-5" and "abc" all end at 60.
     */
    public static final int DEFAULT_BLUETOOTH_PAYMENT_LIMIT_IN_SECONDS = 60;

    /**
     * Equal to the not-found result of getIDChargingActivateCustomerGroupNumber and
     * getIDChargingDeactivateCustomerGroupNumber, so callers can compare against this constant to
     * detect an unknown group.
     */
    public static final int DEFAULT_CUSTOMER_GROUP = Integer.MAX_VALUE;

    /**
     * Starting value for the change delay, assigned before the server value is parsed; it stays
     * when the value is empty or not an integer.
     */
    public static final int DEFAULT_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE_DELAY_IN_DAYS = 0;

    /**
     * Starting values for the background and foreground between-scan intervals. They are used when
     * the server value is empty or not an integer.
     */
    private static final int DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD = 15000;

    private static final int DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD = 5000;

    /**
     * Fallback password rules. DEFAULT_PATTERN_ALWAYS_VALID replaces a missing complexity rule,
     * and DEFAULT_PATTERN_ALWAYS_INVALID replaces a rule that fails to compile, so
     * getPasswordPattern always has a compiled pattern to return.
     */
    private static final String DEFAULT_PATTERN_ALWAYS_VALID = "^.*$";
    private static final String DEFAULT_PATTERN_ALWAYS_INVALID = "^.{255}$";

    // pairs of deactivated and activated customer group numbers
    private List<Pair<Integer, Integer>> mIDChargingCustomerGroups = new ArrayList<>();
    /**
     * Last parsed order-article configuration. Its scan flags and offline days are also copied
     * into local storage by parseOrderArticleConfiguration.
     */
    private OrderArticleConfig mOrderArticleConfig;
    /**
     * Written only by setAllergenInformationToShow and read by getAllergenInformationToShow; false
     * until that key has been answered.
     */
    private boolean mAllergenInformationToShow;

    /**
     * Scans the pairs in server order and returns the second (activated) number of the first pair
     * whose first number matches, so with duplicate first numbers the earliest pair wins. Example:
     * after "10,11;20,21", an argument of 20 returns 21 and 30 returns Integer.MAX_VALUE.
     */
    public int getIDChargingActivateCustomerGroupNumber(int deactivatedCustomerGroupNumber) {
        if(mIDChargingCustomerGroups != null) {
            for (Pair<Integer, Integer> pair :
                    getIDChargingCustomerGroups()) {
                // The int argument is compared with the boxed pair value by unboxing, so the test
                // is numeric equality and not identity of Integer objects.
                if (deactivatedCustomerGroupNumber == pair.first) {
                    return pair.second;
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Reverse lookup of getIDChargingActivateCustomerGroupNumber: it matches on the second
     * (activated) number and returns the first. With "10,11;20,21", 11 gives 10. An unknown number
     * or an empty list gives Integer.MAX_VALUE, the same value as DEFAULT_CUSTOMER_GROUP.
     */
    public int getIDChargingDeactivateCustomerGroupNumber(int activatedCustomerGroupNumber) {
        if(mIDChargingCustomerGroups != null) {
            for (Pair<Integer, Integer> pair :
                    getIDChargingCustomerGroups()) {
                if (activatedCustomerGroupNumber == pair.second) {
                    return pair.first;
                }
            }
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Choices for printing the discount sum. parsePrintDiscountSum selects one with valueOf on the
     * upper-cased server value, so the server has to send a constant name; here the names equal
     * their text.
     */
    public enum DiscountSumOption {
        BOLD("BOLD"),
        NORMAL("NORMAL"),
        NONE("NONE");

        private final String text;

        DiscountSumOption(final String text) {
            this.text = text;
        }

        /**
         * toString returns the token rather than the constant name, so string concatenation and
         * text comparisons use the token.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Server tokens for personal-data fields. toString yields the token, which is the form stored
     * in the upper-cased lists behind getAppRequiredPersonalFields and getAppHiddenPersonalFields.
     * Several constants share one token, so one server entry covers all of them: "NAME" covers
     * first and last name, and "ADDRESS" covers street, house number, stair and door.
     */
    public enum PersonalField  {
        EMAIL("MAIL"),
        FIRST_NAME("NAME"),
        LAST_NAME("NAME"),
        BIRTHDAY("BIRTHDATE"),
        GENDER("GENDER"),
        SIZE("SIZE"),
        WEIGHT("WEIGHT"),
        PASSWORD("PASSWORD"),
        USERNAME("USERNAME"),
        STREET("ADDRESS"),
        HOUSE_NUMBER("ADDRESS"),
        STAIR("ADDRESS"),
        DOOR("ADDRESS"),
        ZIP("ZIP"),
        CITY("CITY"),
        PHONE("PHONE"),
        PICTURE("PICTURE"),
        PINCHANGE("PINCHANGE"),
        CUSTOMER_GROUP("CUSTOMERGROUP");


        private final String text;

        PersonalField(final String text) {
            this.text = text;
        }

        /**
         * Returns the shared token, so FIRST_NAME and LAST_NAME both print as "NAME".
         */
        @Override
            public String toString() {
                return text;
            }
    }

    /**
     * toString returns the token, which for every constant here equals the constant name.
     */
    public enum TaxDetail  {
        ALL("ALL"),
        VATCLASS("VATCLASS"),
        NONE("NONE");

        private final String text;

        TaxDetail(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Navigation menu entries, read from a semicolon list by parseShowInNavigationMenu through
     * fromString.
     */
    public enum NavigationMenuOptionType{
        CARDNUMBER("CARDNUMBER"),
        LOGOUT("LOGOUT");
        private final String text;

        NavigationMenuOptionType(final String text) {
            this.text = text;
        }

        /**
         * Matches the token ignoring case, so "logout" and "LOGOUT" both give LOGOUT. An unknown
         * token or null returns null, because equalsIgnoreCase is false for null;
         * parseShowInNavigationMenu skips that null instead of storing it.
         */
        public static NavigationMenuOptionType fromString(String type) {
            for (NavigationMenuOptionType d : NavigationMenuOptionType.values()) {

                if (d.text.equalsIgnoreCase(type)) {
                    return d;
                }
            }
            return null;
        }
    }

    /**
     * Newsfeed categories. ORDER is the only constant whose token differs from its name, so the
     * server must send "MOCCA.ORDER" rather than "ORDER" to select it.
     */
    public enum NewsfeedType {
        GENERAL("GENERAL"),
        NEWS("NEWS"),
        JOBS("JOBS"),
        ADVISOR("ADVISOR"),
        NEWSADOO("NEWSADOO"),
        ORDER("MOCCA.ORDER"),
        VIDEO("VIDEO"),
        WEBSITE("WEBSITE");

        private final String text;

        NewsfeedType(final String text) {
            this.text = text;
        }

        /**
         * Matches ignoring case, but no spaces are trimmed either here or in
         * parseStartPageNewsfeedTypes. " NEWS" therefore returns null and is dropped from the
         * list.
         */
        public static NewsfeedType fromString(String type) {
            for (NewsfeedType d : NewsfeedType.values()) {

                if (d.text.equalsIgnoreCase(type)) {
                    return d;
                }
            }
            return null;
        }

        /**
         * Returns the server token, so ORDER prints as "MOCCA.ORDER".
         */
        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * The default login options are produced from these constant names by toString. The parsed
     * list keeps plain strings, so values outside this enum that the server sends are kept as
     * well.
     */
    public enum LoginOptions  {
        USERNAME,
        SCAN,
        SSO,
        GUEST,
        REGISTER
    }

    /**
     * Read through valueOf on the trimmed, upper-cased server value, so "numberInput " selects
     * NUMBERINPUT.
     */
    public enum RestaurantSelectionMethod {
        LISTSELECTION,
        NUMBERINPUT
    }

    /**
     * Which article name variant is relevant. The tokens drop the underscores of the constant
     * names; for example, GUEST_DESCRIPTION is sent as "GUESTDESCRIPTION".
     */
    public enum RelevantArticleName {
        NAME("NAME"),
        SHORTNAME("SHORTNAME"),
        GUEST_DESCRIPTION("GUESTDESCRIPTION"),
        ARTICLE_DETAIL_NAME("ARTICLEDETAILNAME");

        private final String text;

        RelevantArticleName(final String text) {
            this.text = text;
        }

        /**
         * Case-insensitive token lookup. An unknown value returns null, and
         * parseRelevantArticleName stores that null as it is.
         */
        public static RelevantArticleName fromString(String type) {
            for (RelevantArticleName a : RelevantArticleName.values()) {

                if (a.text.equalsIgnoreCase(type)) {
                    return a;
                }
            }
            return null;
        }
    }

    private List<Pair<Integer, Integer>> getIDChargingCustomerGroups() {
        return mIDChargingCustomerGroups;
    }

    /**
     * These boolean getters only read fields, so each returns its initial value until the matching
     * request has been answered through handleResponse.
     */
    public boolean isMergeAccountsAllowed() {
        return mIsMergeAccountsAllowed;
    }

    public boolean isShareAccountDetails() {
        return mIsShareAccountDetails;
    }

    public boolean isChangeAccountsAllowed() {
        return mIsChangeAccountsAllowed;
    }

    public boolean isSettingsContactFormEnabled() {
        return mIsSettingsContactFormEnabled;
    }

    public boolean isSEPAPayoutAllowed() {
        return mIsSEPAPayoutAllowed;
    }

    /**
     * Payment connections are rebuilt by their parse methods from the raw server string. Most of
     * these parsers set the field to null first, so an empty response removes a connection that
     * was loaded earlier.
     */
    private FiservConnection mFiservConnection;

    /**
     * parseIngenicoConfig assigns this only for a non-empty value and never nulls it, so an empty
     * response keeps the previous connection.
     */
    private IngenicoConnection mIngenicoConnection;

    private WireCardConnection mWireCardConnection;
    private ViveumAndSaferPayConnection mSaferPayConnection;
    private ViveumAndSaferPayConnection mViveumConnection;
    private WireCardV2Connection mWireCardV2Connection;

    private AcoNetConnection mAcoNetConnection;

    /**
     * The two news-feed layout flags start false and are filled by parseNewsFeedSetting, one per
     * response of the chained request.
     */
    private boolean mIsNewsFeedHeaderToFit = false;
    private boolean mIsNewsFeedToShowInSingleColumn = false;
    private boolean mIsManualNutrientCorrectionAllowed = false;
    private boolean mIsAcoNetRegistrationActive = false;
    private boolean mIsPinToBeEnteredForIdCharging;

    private int mIDChargingCustomerGroupSelfServiceChangeDelayInDays;

    private boolean mIsMergeAccountsAllowed = false;
    /**
     * Starts true, and parseIsChangeAccountsAllowed also falls back to true on an empty value.
     * Changing accounts is therefore allowed unless the server sends a non-empty value other than
     * "true".
     */
    private boolean mIsChangeAccountsAllowed = true;
    /**
     * Null until the key is answered. isGooglePayOneTimeTopupDisabled and
     * isGooglePayRecurringTopupDisabled treat null as not disabled.
     */
    private DisableGooglePayInformation mDisableGooglePay;

    public boolean isPinToBeEnteredForIdCharging() {
        return mIsPinToBeEnteredForIdCharging;
    }

    public int getIDChargingCustomerGroupSelfServiceChangeDelayInDays() {
        return mIDChargingCustomerGroupSelfServiceChangeDelayInDays;
    }

    /**
     * Returns 0 until parseMaxPinEnteringAttempts runs, because the field has no initialiser;
     * DEFAULT_MAX_PIN_ENTERING_ATTEMPTS applies only once a response has been parsed.
     */
    public int getMaxPinEnteringAttempts() {
        return mMaxPinEnteringAttempts;
    }

    public boolean isSingleColumnToPrint() {
        return mIsSingleColumnToPrint;
    }

    public boolean isPrintNoSubsidy() {
        return mPrintNoSubsidy;
    }

    public boolean isSubsidyPaymenttypeToPrint() {
        return mIsSubsidyPaymenttypeToPrint;
    }

    public String getNoInvoiceText() {
        return mNoInvoiceText;
    }

    public String getWeatherApiKey() {
        return mWeatherApiKey;
    }

    /**
     * Returns NONE until the key is answered, and also whenever the value was null or not BOLD,
     * NORMAL or NONE in some letter case.
     */
    public DiscountSumOption printDiscountSum() {
        return mPrintDiscountSum;
    }

    /**
     * Returns the live list that parseLoginOptions clears and refills in place, so a reference the
     * caller holds also sees later responses.
     */
    public List<String> getLoginOptions() {
        return mLoginOptions;
    }

    public RestaurantSelectionMethod getRestaurantSelectionMethod() {
        return mRestaurantSelectionMethod;
    }
    private boolean mIsSEPAPayoutAllowed;
    private boolean mIsLockCardUserAllowed;
    /**
     * Starts true, and parseIsBICToBeProvenForPayout falls back to true on an empty value.
     */
    private boolean mIsBICToBeProvenForPayout = true;
    private boolean mIsSubsidyToBeShownWithinVATTableOnReceipt = false;
    /**
     * The starting value NONE matches the fallback that parsePrintDiscountSum uses on any failure.
     */
    private DiscountSumOption mPrintDiscountSum = DiscountSumOption.NONE;
    private boolean mIsShareAccountDetails = false;
    private boolean mIsSettingsContactFormEnabled = true;
    private boolean mIsHideAccountManagement = false;
    private boolean mIsHideImprint = false;
    /**
     * V1 is both the starting value and the fallback for a missing or unknown hash version.
     */
    private UserPasswordHashVersion mUserPasswordHashVersion = UserPasswordHashVersion.V1;
    private boolean mIsAutomaticReloadEnabled = false;
    private boolean mIsBlePaymentNotificationEnabled;
    private boolean mIsUsernameOnReceiptToShow;
    private boolean mIsBonusSystemParticipationToBeActivatedManually;
    private boolean mIsOutsideVATtoBeShownInOfflinebooking;
    private String  mNoInvoiceText;
    private String mWeatherApiKey;
    /**
     * These four lists are cleared and refilled in place by their parse methods rather than
     * replaced, so references returned by the getters stay current.
     */
    private List<String> mLoginOptions = new ArrayList<>();
    private List<NewsfeedType> mStartPageNewsfeedTypes = new ArrayList<>();
    private List<String> appRequiredPersonalFields = new ArrayList<>();
    private List<String> hiddenPersonalFields = new ArrayList<>();
    private boolean mIsMailAddressInAutomaticRechargeToBeShown;
    /**
     * Plain int fields start at 0 and keep it until their key is answered; the DEFAULT_ constants
     * take effect only inside the parse methods.
     */
    private int mMaxPinEnteringAttempts;
    private int mBluetoothPaymentLimitInSeconds;
    private int mBackgroundBetweenScanInterval;
    private int mForegroundBetweenScanInterval;
    private boolean mIsMonthsumOldAndNewToBePrinted;
    private boolean mIsSingleColumnToPrint;
    private boolean mPrintNoSubsidy;
    private boolean mIsSubsidyPaymenttypeToPrint;
    private int mPrintNLastCardNumberDigits;
    /**
     * Inclusive [first, second] ranges in cent. Each is null when the setting is missing,
     * malformed or has first greater than second, and the range checks below then return false.
     */
    private Pair<Integer, Integer> mWirecardReloadSaldoRangeInCent;
    private Pair<Integer, Integer> mWirecardReloadValueRangeInCent;
    /**
     * Entries of (number, text) parsed from "n,text;n,text". parseLoyaltyCashpointFilterRange
     * replaces this list with a new one on every response.
     */
    private List<Pair<Integer, String>> mCashpointFilterRange = new ArrayList<>();
    private SSOInformation mSSOInformation;
    private boolean mIsSelectBonusAvailable;
    private int mDeliverOriginalBonCreationDateOnlyAfterMinutes = 0;
    private String mPasswordComplexity;
    /**
     * Compiled form of mPasswordComplexity. getPasswordPattern caches it, and
     * parsePasswordComplexity clears it so that a new rule is compiled on the next check.
     */
    private Pattern mPasswordComplexityPattern;

    private BluecodeConfiguration mBluecodeConfiguration;
    private String mPayoutAccountHolderRegex;
    private boolean mIsNewsfeedHorizontalSwipable;
    /**
     * Top-up amount lists, cleared and refilled in place by their parse methods.
     */
    private List<Integer> mTopUpECIncrementDenominations = new ArrayList<>();
    private List<Integer> mTopUpIDIncrementDenominations = new ArrayList<>();
    /**
     * Upper-cased customer group names from the server. The entry "ALL" enables free text for
     * every group in enterFreeTextForCustomerGroups.
     */
    private Set<String> mEnterFreeTextForCustomerGroups = new HashSet<>();
    private String mExternalAccountProperty;
    private CardExpirationConfig mCardExpirationConfig;
    /**
     * Becomes null, not empty, when the server value is empty, so users of
     * getSelfRegisteringAllowedCustomerGroups must allow for null.
     */
    private Set<Integer> mSelfRegisteringAllowedCustomerGroups = new HashSet<>();
    private List<NavigationMenuOptionType> mNavigationMenuOptions = new ArrayList<>();
    private RelevantArticleName mRelevantArticleName;
    private boolean mPreventPasswordChange;
    private LEDConfig mLedConfig;
    private StoreRatingOptions mStoreRatingOptions;
    /**
     * The default LISTSELECTION stays when the server value is empty or not a
     * RestaurantSelectionMethod name.
     */
    private RestaurantSelectionMethod mRestaurantSelectionMethod = RestaurantSelectionMethod.LISTSELECTION;
    private boolean mShowRestaurantSelectionInSetting = true;

    /**
     * Replaced only on a successful parse. An empty or malformed value keeps the previous object,
     * and getAdditionalContactField returns null until one has loaded.
     */
    private AdditionalContactFields mAdditionalContactFields;
    public String getExternalAccountProperty() {
        return mExternalAccountProperty;
    }
    private OSAppUpdateInformation mAppUpdateInformation;

    /**
     * Starts as an empty RestaurantSelector and is reset to a new one on an empty value; malformed
     * JSON keeps the previous selector.
     */
    private RestaurantSelector mRestaurantSelector = new RestaurantSelector();


    public boolean isBonusSystemParticipationToBeActivatedManually() {
        return mIsBonusSystemParticipationToBeActivatedManually;
    }

    public boolean isOutsideVATtoBeShownInOfflinebooking() {
        return mIsOutsideVATtoBeShownInOfflinebooking;
    }

    public BluecodeConfiguration getBluecodeConfiguration() {
        return mBluecodeConfiguration;
    }

    public boolean isBlePaymentNotificationEnabled() {
        return mIsBlePaymentNotificationEnabled;
    }

    public boolean isUsernameOnReceiptToShow() {
        return mIsUsernameOnReceiptToShow;
    }

    /**
     * True when a rule string is stored. This says nothing about whether the rule compiles;
     * getPasswordPattern decides that later.
     */
    public boolean isPasswordComplexitySet() {
        return !InputValidationHelper.isNullOrEmpty(getPasswordComplexity());
    }

    /**
     * Return 0 until the matching interval key is answered. The 15000 and 5000 defaults apply only
     * after a response, even an empty one, has been parsed.
     */
    public int getForegroundBetweenScanInterval() { return mForegroundBetweenScanInterval; }
    public int getBackgroundBetweenScanInterval() { return mBackgroundBetweenScanInterval; }

    /**
     * Returns 0 before the key is answered, and -1 after a missing or non-integer value.
     */
    public int getPrintNLastCardNumberDigits() {return  mPrintNLastCardNumberDigits;}
    public boolean isIsMonthsumOldAndNewToBePrinted() {return  mIsMonthsumOldAndNewToBePrinted;}
    /**
     * True only if the group is non-empty and the set contains either that group or "ALL". The set
     * holds upper-cased names while the argument is used as given, so "staff" does not match a
     * stored "STAFF".
     */
    public boolean enterFreeTextForCustomerGroups(String customerGroup){

        if (customerGroup == null || customerGroup.isEmpty() || mEnterFreeTextForCustomerGroups == null || (!(mEnterFreeTextForCustomerGroups.contains("ALL") || mEnterFreeTextForCustomerGroups.contains(customerGroup)))){
            return false;
        }
        return true;
    }

    public SSOInformation getSSOInformation(){
        return mSSOInformation;
    }

    /**
     * False until the key has been answered, because the field stays null until
     * parseAppAndroidDisableGooglePay runs.
     */
    public boolean isGooglePayOneTimeTopupDisabled(){
        return mDisableGooglePay != null && mDisableGooglePay.isOneTimeTopupDisabled();
    }
    public boolean isGooglePayRecurringTopupDisabled(){
        return mDisableGooglePay != null && mDisableGooglePay.isRecurringTopupDisabled();
    }

    public boolean showRestaurantSelectionInSetting(){
        return mShowRestaurantSelectionInSetting;
    }

    /**
     * Picks one connection by fixed priority: the getWireCardV2Connection result first, then
     * getViveumConnection, getSaferPayConnection and getFiservConnection. The first non-null one
     * wins, and null means none of these four has loaded. The connections from
     * getWireCardConnection and getIngenicoConnection are not considered.
     */
    public PaymentConnection getAvailablePaymentConnection(){
        if (getWireCardV2Connection() != null){return getWireCardV2Connection();}
        else if (getViveumConnection() != null) {
            return getViveumConnection();
        } else if (getSaferPayConnection() != null) {
            return getSaferPayConnection();
        } else if (getFiservConnection() != null) {
            return getFiservConnection();
        } else {
            return null;
        }
    }
    /**
     * When nothing is cached in memory, falls back to the JSON that parseLedConfig last saved in
     * local storage. parseLedConfig saves only JSON that Gson accepted, so this reload uses the
     * last good value. If storage holds nothing usable, the field stays null and the storage read
     * repeats on every call.
     */
    public LEDConfig getLedConfig() {
        if (mLedConfig == null) {
            parseLedConfig(ServiceProvider.getInstance().getLocalStorageService().getLedConfig());
        }
        return mLedConfig;
    }

    public UserPasswordHashVersion getUserPasswordHashVersion() {
        return mUserPasswordHashVersion;
    }

    public RestaurantSelector getRestaurantSelector() {
        return mRestaurantSelector;
    }

    /**
     * Both personal-field getters return the live lists that their parsers clear and refill in
     * place.
     */
    public List<String> getAppRequiredPersonalFields() {
        return appRequiredPersonalFields;
    }
    public List<String> getAppHiddenPersonalFields() {
        return hiddenPersonalFields;
    }

    public boolean isManualNutrientCorrectionAllowed() {
        return mIsManualNutrientCorrectionAllowed;
    }

    public OSAppUpdateInformation getAppUpdateInformation() {
        return mAppUpdateInformation;
    }

    /**
     * May return null after an empty server value, and an empty set after a malformed one.
     */
    public Set<Integer> getSelfRegisteringAllowedCustomerGroups (){
        return mSelfRegisteringAllowedCustomerGroups;
    }

    /**
     * Returns the live list that parseShowInNavigationMenu clears and refills.
     */
    public List<NavigationMenuOptionType> getNavigationMenuOptions (){
        return mNavigationMenuOptions;
    }

    public boolean preventPasswordChange (){
        return mPreventPasswordChange;
    }

    public boolean getIsNewsfeedHorizontalSwipable () {
        return mIsNewsfeedHorizontalSwipable;
    }

    public RelevantArticleName getRelevantArticleName () {
        return mRelevantArticleName;
    }
    public boolean isSelectBonusAvailable(){
        return mIsSelectBonusAvailable;
    }

    /**
     * Returns 0 until the key is answered, and also 0 after an empty or non-numeric value.
     */
    public int deliverOriginalBonCreationDateOnlyAfterMinutes () {
        return mDeliverOriginalBonCreationDateOnlyAfterMinutes;
    }

    /**
     * Both return live lists that their parsers clear and refill, so held references see later
     * responses.
     */
    public List<Integer> getTopUpECIncrementDenominations() { return mTopUpECIncrementDenominations;}
    public List<Integer> getTopUpIDIncrementDenominations() { return mTopUpIDIncrementDenominations;}
    public StoreRatingOptions getStoreRatingOptions(){
        return mStoreRatingOptions;
    }
    /**
     * An overload of the getter: with a boolean argument it starts a fetch instead of returning
     * the value. All request methods below share one contract. They return false when no
     * restaurant id is stored or the command throws, and true when the command was started or
     * skipped because another request is in flight. The value arrives later through
     * handleResponse, so callers read the typed getter once their observer is notified.
     */
    public boolean getMaxPinEnteringAttempts(boolean update){
        return requestAppSetting(REQUEST_KEY_MAX_PIN_ENTERING_ATTEMPTS, update);
    }
    public boolean getPinToBeEnteredForCharging(boolean update){
        return requestAppSetting(REQUEST_KEY_PIN_FOR_CHARGING, update);
    }
    public boolean getIDChargingCustomerGroupSelfServiceChangeDelayInDays(boolean update) {
        return requestAppSetting(REQUEST_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE_DELAY_IN_DAYS, update);
    }
    public boolean getIsBICToBeProvenForPayout (boolean update){
        return requestAppSetting(REQUEST_IS_BIC_TO_BE_PROVED_FOR_PAYOUT, update);
    }
    public boolean getIDChargingCustomerGroupSelfServiceChange(boolean update) {
        return requestAppSetting(REQUEST_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE, update);
    }
    public boolean getWireCardInfo(boolean update){ return requestAppSetting(REQUEST_KEY_WIRECARD, update); }
    public boolean getWireCardV2Info(boolean update){ return requestAppSetting(REQUEST_KEY_WIRECARD_V2, update); }
    public boolean getViveumInfo(boolean update){ return requestAppSetting(REQUEST_KEY_VIVEUM, update); }
    public boolean getSaferPayInfo(boolean update){ return requestAppSetting(REQUEST_KEY_SAFERPAY, update); }
    public boolean getFiservInfo(boolean update){ return requestAppSetting(REQUEST_KEY_FISERV, update); }
    public boolean isLockCardUserAllowed (boolean update){
        return requestAppSetting(REQUEST_IS_LOCK_CARD_USER_ALLOWED, update);
    }
    public boolean getIngenicoInfo(boolean update){ return requestAppSetting(REQUEST_KEY_INGENICO, update); }
    /**
     * Fetches only the header-to-fit flag directly. handleResponse then requests the single-column
     * flag, and observers get IDENTIFIER_NEWS_FEED_HEADER_SETTINGS only after that second answer.
     */
    public boolean getNewsFeedHeaderSetting(boolean update){ return requestAppSetting(REQUEST_KEY_IS_NEWS_FEED_HEADER_TO_FIT, update); }
    public boolean requestHideAccountManagement(boolean update) {
        return requestAppSetting(REQUEST_KEY_APP_HIDE_ACCOUNT_MANAGEMENT, update);
    }
    public boolean requestHideImprint(boolean update) {
        return requestAppSetting(REQUEST_KEY_APP_HIDE_IMPRINT, update);
    }
    public boolean requestLoginOptions(boolean update){return requestAppSetting(REQUEST_KEY_APP_LOGIN_OPTIONS, update);}
    public boolean requestRestaurantSelectionmethod(boolean update){return requestAppSetting(REQUEST_KEY_RESTAURANT_SELECTION_METHOD, update);}

    public boolean GetAconetRegistrationAddress(boolean update) {
        return requestAppSetting(REQUEST_KEY_ACO_NET_REGISTRATION_ADDRESS, update);
    }
    public boolean GetIsManualNutrientCorrectionAllowed (boolean update) {
        return requestAppSetting(REQUEST_KEY_IS_MANUAL_NUTRIENT_CORRECTION_ALLOWED, update);
    }

    public boolean GetIsAcoNetRegistrationActive(boolean update) {

        return requestAppSetting(REQUEST_KEY_IS_ACO_NET_REGISTRATION_ACTIVE, update);
    }


    public boolean getAppRequiredPersonalFields(boolean update) {
        return requestAppSetting(REQUEST_KEY_APP_REQUIRED_PERSONAL_FIELDS, update);
    }
    public boolean getAppHiddenPersonalFields(boolean update) {
        return requestAppSetting(REQUEST_KEY_APP_HIDDEN_PERSONAL_FIELDS, update);
    }

    public boolean getIsMergeAccountsAllowed(boolean update) {
        return requestAppSetting(REQUEST_KEY_IS_MERGE_ACCOUNTS_ALLOWED, update);
    }

    public boolean getIsShareAccountDetails(boolean update) {
        return requestAppSetting(REQUEST_KEY_APP_SHARE_ACCOUNT_DETAILS, update);
    }

    public boolean getIsChangeAccountsAllowed(boolean update) {
        return requestAppSetting(REQUEST_KEY_IS_CHANGE_ACCOUNTS_ALLOWED, update);
    }

    public boolean getIsSettingsContactFormEnabled(boolean update) {
        return requestAppSetting(REQUEST_KEY_IS_SETTINGS_CONTACT_FORM_ENABLED, update);
    }

    public boolean getIsSEPAPayoutAllowed (boolean update) {
        return requestAppSetting(REQUEST_KEY_SEPA_PAYOUT, update);
    }

    public boolean getPrintDiscountSum(boolean update){ return requestAppSetting(REQUEST_KEY_PRINT_DISCOUNT_SUM, update); }
    public boolean getPasswordComplexity(boolean update){ return requestAppSetting(REQUEST_KEY_PASSWORD_COMPLEXITY, update); }
    public boolean requestBluetoothPaymentLimitInSeconds(boolean update){
        return requestAppSetting(REQUEST_KEY_BLUETOOTH_PAYMENT_LIMIT_IN_SECONDS, update);
    }
    public boolean requestIsSubsidyToBeShownWithinVATTableOnReceipt(boolean update) {
        return requestAppSetting(REQUEST_KEY_IS_SUBSIDY_TO_BE_SHOWN_WITHIN_VAT_TABLE_ON_RECEIPT, update);
    }
    public boolean requestIsAutomaticReloadEnabled(boolean update) {
        return requestAppSetting(REQUEST_KEY_IS_AUTOMATIC_RELOAD_ENABLED, update);
    }
    public boolean requestWirecardReloadSaldoRangeInCent(boolean update){
        return requestAppSetting(REQUEST_KEY_WIRECARD_RELOAD_SALDO_RANGE_IN_CENT, update);
    }
    public boolean requestWirecardReloadValueRangeInCent(boolean update){
        return requestAppSetting(REQUEST_KEY_WIRECARD_RELOAD_VALUE_RANGE_IN_CENT, update);
    }
    public boolean requestStartPageNewsfeedTypes(boolean update){
        return requestAppSetting(REQUEST_KEY_START_PAGE_NEWSFEED_TYPES, update);
    }
    public boolean requestIsSingleColumnToPrint(boolean update){
        return requestAppSetting(REQUEST_KEY_IS_SINGLE_COLUMN_TO_PRINT, update);
    }
    public boolean requestPrintNoSubsidy(boolean update){
        return requestAppSetting(REQUEST_KEY_PRINT_NO_SUBSIDY, update);
    }
    public boolean requestIsSubsidyPaymenttypeToPrint(boolean update){
        return requestAppSetting(REQUEST_KEY_IS_SUBSIDY_PAYMENT_TYPE_TO_PRINT, update);
    }
    public boolean requestNoInvoiceText(boolean update){
        return requestAppSetting(REQUEST_KEY_NO_INVOICE_TEXT, update);
    }
    public boolean requestWeatherApiKey(boolean update){ return requestAppSetting(REQUEST_KEY_WEATHER_API_KEY, update); }
    public boolean requestLoyaltyCashpointFilterRange(boolean update){ return requestAppSetting(REQUEST_KEY_LOYALTY_CASHPOINT_FILTER_RANGE, update); }
    public boolean requestLoyaltyIsMailAddressInAutomaticRechargeToBeShown(boolean update){ return requestAppSetting(REQUEST_KEY_LOYALTY_IS_MAILADDRESS_IN_AUTOMATIC_RECHARGE_TO_BE_SHOWN, update); }
    public boolean requestIsBlePaymentNotificationEnabled(boolean update){
        return requestAppSetting(REQUEST_KEY_IS_BLE_PAYMENT_NOTIFICATION_ENABLED, update);
    }
    public boolean requestPrintNLastCardNumberDigits(boolean update){return requestAppSetting(REQUEST_KEY_PRINT_LAST_N_CARD_NUMBER_DIGITS, update);}
    public boolean requestIsMonthsumOldAndNewToBePrinted(boolean update){return requestAppSetting(REQUEST_KEY_IS_MONTH_SUM_OLD_AND_NEW_TO_BE_PRINTED, update);}
    public boolean requestEnterFreeTextForCustomerGroup(boolean update){ return requestAppSetting(REQUEST_KEY_ENTER_FREE_TEXT_FOR_CUSTOMER_GROUPS, update);}
    public boolean getBLEBackgroundBetweenScanInterval(boolean update){ return requestAppSetting(REQUEST_KEY_BLE_BACKGROUND_SCAN_BETWEEN_INTERVAL, update);}
    public boolean getBLEForegroundBetweenScanInterval(boolean update){ return requestAppSetting(REQUEST_KEY_BLE_FOREGROUND_SCAN_BETWEEN_INTERVAL, update);}

    public boolean requestIDPConfig(boolean update){ return requestAppSetting(REQUEST_KEY_APP_SSOINFORMATION, update);}


    public boolean requestAppUpdateInformation(boolean update){ return requestAppSetting(REQUEST_KEY_APP_UPDATEINFORMATION, update);}
    public boolean requestPayoutAcountHolderRegex(boolean update){ return requestAppSetting(REQUEST_KEY_PAYOUT_ACCOUNT_HOLDER_REGEX, update);}

    public boolean requestIsUsernameOnReceiptToShow(boolean update){ return requestAppSetting(REQUEST_KEY_IS_USERNAME_ON_RECEIPT_TO_SHOW, update);}
    public boolean requestExternalAccountProperty(boolean update) {return requestAppSetting(REQUEST_KEY_EXTERNAL_ACCOUNT_PROPERTY, update);}
    public boolean requestUserPasswordHashVersion(boolean update) {return requestAppSetting(REQUEST_KEY_USER_PASSWORD_HASH_VERSION, update);}
    public boolean requestRestaurantSelectionConfig(boolean update) {return requestAppSetting(REQUEST_KEY_RESTAURANT_SELECTION_CONFIG, update);}
    public boolean requestIsBonusSystemParticipationToBeActivatedManually(boolean update){return requestAppSetting(REQUEST_KEY_IS_BONUS_SYSTEM_PARTICIPATION_TO_BE_ACTIVATED_MANUALLY, update);}
    public boolean requestIsOutsideVATtoBeShownInOfflinebooking(boolean update){return requestAppSetting(REQUEST_KEY_IS_OUTSIDE_VAT_TO_BE_SHOWN_IN_OFFLINE_BOOKING, update);}
    public boolean requestSelfRegisteringAllowedCustomerGroups(boolean update){return requestAppSetting(REQUEST_KEY_SELF_REGISTERING_ALLOWED_CUSTOMER_GROUPS, update);}
    public boolean requestShowInNavigationMenu(boolean update){return requestAppSetting(REQUEST_KEY_SHOW_IN_NAVIGATION_MENU, update);}
    public boolean requestBluecodeConfiguration(boolean update) {return requestAppSetting(REQUEST_KEY_BLUECODE_CONFIGURATION, update);}
    public boolean requestShowRestaurantSelectionInSetting(boolean update) {return requestAppSetting(REQUEST_KEY_SHOW_RESTAURANT_SELECTION_IN_SETTING, update);}
    public boolean requestLoyaltyPreventPasswordChange(boolean update) {return requestAppSetting(REQUEST_KEY_LOYALTY_PREVENT_PASSWORD_CHANGE, update);}
    public boolean requestIsNewsfeedHiorizontalSwipable(boolean update) {return requestAppSetting(REQUEST_KEY_IS_NEWSFEED_HORIZONTAL_SWIPEABLE, update);}
    public boolean requestRelevantArticleName(boolean update) {return requestAppSetting(REQUEST_KEY_RELEVANT_ARTICLE_NAME, update);}
    public boolean requestStoreRatingOptions(boolean update) {return requestAppSetting(REQUEST_KEY_STORE_RATING_OPTIONS, update);}
    public boolean requestLedConfig(boolean update) {return requestAppSetting(REQUEST_KEY_LED_CONFIG, update);}
    public boolean requestOrderArticleConfiguration(boolean update) {return requestAppSetting(REQUEST_KEY_ORDER_ARTICLE_CONFIGURATION, update);}
    public boolean requestIsSelectBonusAvailable(boolean update) {return requestAppSetting(REQUEST_KEY_IS_SELECT_BONUS_AVAILABLE, update);}
    public boolean requestDeliverOriginalBonCreationDateOnlyAfterMinutes(boolean update) {return requestAppSetting(REQUEST_KEY_DELIVER_ORIGINAL_BON_CREATION_DATE_ONLY_AFTER_MINUTES, update);}
    public boolean requestAdditionalContactFields(boolean update) {return requestAppSetting(REQUEST_KEY_ADDITIONAL_CONTACT_FIELDS, update);}
    public boolean requestCardExpirationConfig(boolean update) {return requestAppSetting(REQUEST_KEY_CARD_EXPIRATION_CONFIGURATION, update);}
    public boolean requestECIncrementDenomination(boolean update) {return requestAppSetting(REQUEST_KEY_LOYALTY_EC_INCREMENT_DENOMINATION, update);}
    public boolean requestIDIncrementDenomination(boolean update) {return requestAppSetting(REQUEST_KEY_LOYALTY_ID_INCREMENT_DENOMINATION, update);}
    public boolean requestAppAllergenInformationToShow(boolean update) {return requestAppSetting(REQUEST_KEY_APP_ALLERGEN_INFORMATION_TO_SHOW, update);}
    public boolean requestAppAndroidDisableGooglePay(boolean update) {return requestAppSetting(REQUEST_KEY_APP_ANDROID_DISABLE_GOOGLE_PAY, update);}

    /**
     * Sends one GetApplicationSetting command for the stored restaurant id and the given key,
     * passing update to the factory unchanged and this model as the receiver of the response. The
     * busy flag allows one request at a time. A call made while busy is dropped but still returns
     * true, so callers cannot tell a skipped request from a sent one. Any exception releases the
     * flag again, so later requests are not blocked, and the method returns false.
     */
    private boolean requestAppSetting(String key, boolean update) {
        try {
            ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();

            String restaurantId = localStorage.getRestaurantId();
            // Without a restaurant id there is nothing to ask for, so it returns false before
            // touching the busy flag.
            if (restaurantId == null || restaurantId.isEmpty()) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            } else {
                // The busy flag is taken only after the restaurant check. handleResponse calls
                // resetBusy before it dispatches, which is what lets the chained news-feed request
                // through.
                if (!trySetBusy()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                    return true;
                }

                ICommand command = mFactory.createGetApplicationSettingCommand(restaurantId, key, this, update);
                // The command gets the model's current mAction before it runs.
                command.setAction(mAction);
                command.execute();
                return true;
            }
        } catch (Exception ex) {
            // The flag is released here because no response will arrive to release it.
            resetBusy();
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update application setting model", ex.getMessage());
        }

        return false;
    }

    /**
     * Null until the key is answered, and also after an empty value or JSON that Gson rejects with
     * a syntax error.
     */
    public CardExpirationConfig getCardExpirationConfig() {
        return mCardExpirationConfig;
    }

    public List<NewsfeedType> getStartPageNewsfeedTypes() {
        return mStartPageNewsfeedTypes;
    }

    public boolean isAcoNetRegistrationActive() {
        return mIsAcoNetRegistrationActive;
    }

    public AcoNetConnection getAcoNetConnection() {
        return mAcoNetConnection;
    }

    /**
     * Sends IDENTIFIER_RESTAURANT_CHANGED without loading anything. Settings already in memory
     * stay as they are until they are requested again.
     */
    public void setRestaurantChanged(){
        setChanged();
        notifyObservers(NotifyArgument.createUpdateNotifyArgument(
                IDENTIFIER_RESTAURANT_CHANGED));
    }
    public WireCardConnection getWireCardConnection() {
        return mWireCardConnection;
    }
    public WireCardV2Connection getWireCardV2Connection(){return mWireCardV2Connection;}
    public ViveumAndSaferPayConnection getViveumConnection() { return mViveumConnection; }

    public ViveumAndSaferPayConnection getSaferPayConnection() {return mSaferPayConnection; }

    public FiservConnection getFiservConnection() {
        return mFiservConnection;
    }

    public IngenicoConnection getIngenicoConnection() {
        return mIngenicoConnection;
    }
    public boolean isNewsFeedHeaderToFit() { return mIsNewsFeedHeaderToFit; }
    public boolean isNewsFeedToShowInSingleColumn() { return mIsNewsFeedToShowInSingleColumn; }
    public boolean isLockCardUserAllowed (){
        return mIsLockCardUserAllowed;
    }

    public boolean isIsBICToBeProvenForPayout() {
        return mIsBICToBeProvenForPayout;
    }

    public String getPayoutAccountHolderRegex () {
        return mPayoutAccountHolderRegex;
    }

    public boolean isSubsidyToBeShownWithinVATTableOnReceipt() {
        return mIsSubsidyToBeShownWithinVATTableOnReceipt;
    }

    public boolean isHideAccountManagement() {
        return mIsHideAccountManagement;
    }
    public boolean isHideImprint() {
        return mIsHideImprint;
    }

    public boolean isAutomaticReloadEnabled() {
        return mIsAutomaticReloadEnabled;
    }
    /**
     * Returns 0 until the key is answered. After that the value is always positive, because
     * parseBluetoothPaymentLimitInSeconds replaces zero or negative values with 60.
     */
    public int getBluetoothPaymentLimitInSeconds(){
        return mBluetoothPaymentLimitInSeconds;
    }

    /**
     * May return null; isWirecardReloadSaldoInRange is the null-tolerant way to test a balance.
     */
    public Pair<Integer, Integer> getWirecardReloadSaldoRangeInCent() {
        return mWirecardReloadSaldoRangeInCent;
    }
    /**
     * Inclusive check: the range "0;5000" accepts 0, 2500 and 5000 and rejects 5001. With no valid
     * range loaded the field is null, the access throws, and the catch logs the error and returns
     * false.
     */
    public boolean isWirecardReloadSaldoInRange(int saldo) {
        try {
            return mWirecardReloadSaldoRangeInCent.first <= saldo && saldo <= mWirecardReloadSaldoRangeInCent.second;
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Could not verify isWirecardReloadSaldoInRange", ex.getMessage());
        }
        return false;
    }
    /**
     * Raises the lower bound to neededMinValue when that is larger and keeps the upper bound. With
     * range (500, 10000), 800 yields (800, 10000) and 300 yields the stored (500, 10000), while
     * 12000 yields (12000, 10000). With no range loaded the comparison throws, the error is
     * logged, and the null field is returned.
     */
    public Pair<Integer, Integer> getWirecardReloadValueRangeInCent(int neededMinValue) {
        try {
            if (neededMinValue > mWirecardReloadValueRangeInCent.first) {
                return new Pair<>(neededMinValue, mWirecardReloadValueRangeInCent.second);
            }
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Could not get WirecardReloadValueRangeInCent", ex.getMessage());
        }
        return mWirecardReloadValueRangeInCent;
    }
    /**
     * Applies the same lower-bound rule as getWirecardReloadValueRangeInCent, then an inclusive
     * check. With range (500, 10000), value 700 with need 300 gives min 500 and true, while value
     * 700 with need 800 gives min 800 and false. With no range loaded, it logs and returns false.
     */
    public boolean isWirecardReloadValueInRange(int value, int neededMinValue) {
        try {
            int minValue = neededMinValue <= mWirecardReloadValueRangeInCent.first ? mWirecardReloadValueRangeInCent.first : neededMinValue;
            int maxValue = mWirecardReloadValueRangeInCent.second;
            return minValue <= value && value <= maxValue;
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Could not verify isWirecardReloadValueInRange", ex.getMessage());
        }
        return false;
    }

    /**
     * Unlike most list getters, this returns the list that is current at call time. The next
     * response replaces it with a new list, so a reference the caller holds stops updating.
     */
    public List<Pair<Integer, String>> getCashpointFilterRange() { return mCashpointFilterRange; }
    public boolean isMailAddressInAutomaticRechargeToBeShown() { return mIsMailAddressInAutomaticRechargeToBeShown; }

    public String getPasswordComplexity() {
        return mPasswordComplexity;
    }

    /**
     * Returns the cache as it is. It is null before getPasswordPattern first runs and after a new
     * rule is parsed; isPasswordValid always compiles a pattern before matching.
     */
    public Pattern getPasswordComplexityPattern() {
        return mPasswordComplexityPattern;
    }

    /**
     * Overrides the cached pattern; the next parsePasswordComplexity call discards it again.
     */
    public void setPasswordComplexityPattern(Pattern linkPattern) {
        mPasswordComplexityPattern = linkPattern;
    }

    /**
     * Uses a full-string match through matches(), so the rule need not be anchored: the rule
     * "[a-z]+" accepts "abc" but not "abc1".
     */
    public boolean isPasswordValid(String pw) {
        Pattern pattern = getPasswordPattern();
        return pattern.matcher(pw).matches();
    }

    /**
     * Compiles lazily and caches the result. It returns the cached pattern if there is one,
     * otherwise the server rule, otherwise the always-valid pattern. A rule that fails to compile
     * is logged and replaced by the always-invalid pattern, which is then cached, so the error is
     * logged once per parsed rule.
     */
    private Pattern getPasswordPattern(){
        if (mPasswordComplexityPattern != null) {
            return mPasswordComplexityPattern;
        }
        else if (!InputValidationHelper.isNullOrEmpty(mPasswordComplexity)) {
            try {
                mPasswordComplexityPattern = Pattern.compile(mPasswordComplexity);
            } catch (PatternSyntaxException e) {
                ServiceProvider.getInstance().getLoggerService().logError(
                        String.format("The password-complexity regex \"%s\" for the registration is invalid", mPasswordComplexity), e.getMessage());
                mPasswordComplexityPattern = parseDefaultPattern(DEFAULT_PATTERN_ALWAYS_INVALID);
            }

        } else {
            mPasswordComplexityPattern = parseDefaultPattern(DEFAULT_PATTERN_ALWAYS_VALID);
        }
        return mPasswordComplexityPattern;
    }

    /**
     * Compiles a built-in fallback, stores it as the cache and returns it, so the assignments in
     * getPasswordPattern that take the result write the same object again.
     */
    private Pattern parseDefaultPattern(String pattern){
        mPasswordComplexityPattern = Pattern.compile(pattern);
        return mPasswordComplexityPattern;
    }

    /**
     * Trims the rule and treats null or empty as no rule; a whitespace-only value is stored as an
     * empty string, not null. Clearing the cached pattern ensures the next check compiles the new
     * rule.
     */
    public void parsePasswordComplexity(String value){
        if (value != null && !value.isEmpty()) {
            mPasswordComplexity = value.trim();
        } else {
            mPasswordComplexity = null;
        }
        // clear the "parsed" pattern, so that a new pattern gets parsed
        mPasswordComplexityPattern = null;
    }



    /**
     * Bulk loading is not supported here: it returns false and sends nothing, so settings load
     * only through the per-key request methods.
     */
    @Override
    public boolean update(boolean update) {return  false;}

    /**
     * Returns null when the argument is null or no additional contact fields have loaded;
     * otherwise it delegates to AdditionalContactFields.getField.
     */
    public String getAdditionalContactField (AdditionalContactFields.AdditionalFields field) {
        if (mAdditionalContactFields != null && field != null)
            return mAdditionalContactFields.getField(field);
        else return null;
    }

    /**
     * Single entry point for every settings response. The busy flag is cleared first so that new
     * requests, including the chained news-feed one, can start. An error response notifies
     * observers with a generic error-and-update-all argument. Otherwise the key selects one parse
     * method and its identifier, and observers are notified once. An exception thrown while
     * parsing is logged and swallowed, and then no notification is sent.
     */
    @Override
    public void handleResponse(IResponse response) {
        resetBusy();
        try {
            // Responses of other types are ignored: the model stays unchanged and observers are
            // not notified.
            if (response instanceof GetApplicationSettingResponse) {
                NotifyArgument notifyArgument = null;
                // isErrorOccrred is the response's error flag. No field is touched on error, so
                // earlier values remain.
                if (((GetApplicationSettingResponse) response).isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model update failed");
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateAllNotifyArgument(NotifyArgument.getDefaultErrorMessage()));

                } else {
                    GetApplicationSettingResponse appResponse = (GetApplicationSettingResponse)response;
                    String value = appResponse.getValue();
                    // A string switch on the response key. The value is passed on raw, possibly
                    // null, and each parser applies its own default.
                    switch (appResponse.getKey()) {
                        case REQUEST_KEY_ACO_NET_REGISTRATION_ADDRESS:
                            parseAcoNetConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ACO_NET_REGISTRATION_ADDRESS);
                            break;
                        case REQUEST_KEY_IS_MANUAL_NUTRIENT_CORRECTION_ALLOWED:
                            parseIsManualNutrientCorrectionAllowed(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_MANUAL_NUTRIENT_CORRECTION_ALLOWED);
                            break;
                        case REQUEST_KEY_IS_ACO_NET_REGISTRATION_ACTIVE:
                            parseIsAcoNetActive(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_ACO_NET_REGISTRATION_ACTIVE);
                            break;

                        case REQUEST_KEY_WIRECARD:
                            parseWirecardConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_WIRECARD);
                            break;

                        case REQUEST_KEY_WIRECARD_V2:
                            parseWirecardV2Config(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_WIRECARD_V2);
                            break;

                        case REQUEST_KEY_VIVEUM:
                            parseViveumConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_VIVEUM);
                            break;

                        case REQUEST_KEY_SAFERPAY:
                            parseSaferPayConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SAFERPAY);
                            break;

                        case REQUEST_KEY_FISERV:
                            parseFiservConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_FISERV);
                            break;

                        case REQUEST_KEY_INGENICO:
                            parseIngenicoConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_INGENICO);
                            break;

                        case REQUEST_KEY_NO_INVOICE_TEXT:
                            parseNoInvoiceText(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NO_INVOICE_TEXT);
                            break;
                        case REQUEST_KEY_IS_NEWS_FEED_HEADER_TO_FIT:
                            // The flag is parsed now, but notifyArgument stays null in this case.
                            // Observers are still called below, with a null argument, and the
                            // named identifier follows after the second response.
                            parseNewsFeedSetting(value, appResponse.getKey());
                            // the observers are notified once the single column setting has been loaded
                            requestAppSetting(REQUEST_KEY_IS_NEWS_FEED_TO_SHOW_IN_SINGLE_COLUMN, false);
                            break;
                        case REQUEST_KEY_IS_NEWS_FEED_TO_SHOW_IN_SINGLE_COLUMN:
                            parseNewsFeedSetting(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NEWS_FEED_HEADER_SETTINGS);
                            break;
                        case REQUEST_KEY_APP_REQUIRED_PERSONAL_FIELDS:
                            parseAppRequiredPersonalFields(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_REQUIRED_PERSONAL_FIELDS);
                            break;
                        case REQUEST_KEY_APP_HIDDEN_PERSONAL_FIELDS:
                            parseAppHiddenPersonalFields(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_HIDDEN_PERSONAL_FIELDS);
                            break;
                        case REQUEST_KEY_APP_HIDE_ACCOUNT_MANAGEMENT:
                            parseHideAccountManagement(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_HIDE_ACCOUNT_MANAGEMENT);
                            break;
                        case REQUEST_KEY_APP_HIDE_IMPRINT:
                            parseHideImprint(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_HIDE_IMPRINT);
                            break;
                        case REQUEST_KEY_APP_LOGIN_OPTIONS:
                            parseLoginOptions(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIIER_APP_LOGIN_OPTIONS);
                            break;

                        case REQUEST_KEY_IS_MERGE_ACCOUNTS_ALLOWED:
                            parseIsMergeAccountsAllowed(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_MERGE_ACCOUNTS_ALLOWED);
                            break;
                        case REQUEST_KEY_APP_SHARE_ACCOUNT_DETAILS:
                            parseIsShareAccountDetails(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_SHARE_ACCOUNT_DETAILS);
                            break;
                        case REQUEST_KEY_IS_CHANGE_ACCOUNTS_ALLOWED:
                            parseIsChangeAccountsAllowed(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_CHANGE_ACCOUNTS_ALLOWED);
                            break;
                        case REQUEST_KEY_IS_SETTINGS_CONTACT_FORM_ENABLED:
                            parseIsSettingsContactFormEnabled(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(
                                    IDENTIFIER_IS_SETTINGS_CONTACT_FORM_ENABLED);
                            break;

                        case REQUEST_KEY_PRINT_DISCOUNT_SUM:
                            parsePrintDiscountSum(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PRINT_DISCOUNT_SUM);
                            break;

                        case REQUEST_KEY_SEPA_PAYOUT:
                            parseSEPAPayout(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SEPA_PAYOUT);
                            break;

                        case REQUEST_IS_LOCK_CARD_USER_ALLOWED:
                            parseIsLockCardUserAllowed(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_LOCK_CARD_USER_ALLOWED);
                            break;
                        case REQUEST_IS_BIC_TO_BE_PROVED_FOR_PAYOUT:
                            parseIsBICToBeProvenForPayout(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_BIC_TO_BE_PROVED_FOR_PAYOUT);
                            break;

                        case REQUEST_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE:
                            parseIDChargingCustomerGroupSelfServiceChange(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE);
                            break;

                        case REQUEST_KEY_IS_SUBSIDY_TO_BE_SHOWN_WITHIN_VAT_TABLE_ON_RECEIPT:
                            parseIsSubsidyToBeShownWithinVATTableOnReceipt(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_SUBSIDY_TO_BE_SHOWN_WITHIN_VAT_TABLE_ON_RECEIPT);
                            break;

                        case REQUEST_KEY_IS_AUTOMATIC_RELOAD_ENABLED:
                            parseIsAutomaticReloadEnabled(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_AUTOMATIC_RELOAD_ENABLED);
                            break;

                        case REQUEST_KEY_WIRECARD_RELOAD_SALDO_RANGE_IN_CENT:
                            parseWirecardReloadSaldoRangeInCent(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_WIRECARD_RELOAD_SALDO_IN_CENT);
                            break;
                        case REQUEST_KEY_WIRECARD_RELOAD_VALUE_RANGE_IN_CENT:
                            parseWirecardReloadValueRangeInCent(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_WIRECARD_RELOAD_VALUE_IN_CENT);
                            break;

                        case REQUEST_KEY_BLUETOOTH_PAYMENT_LIMIT_IN_SECONDS:
                            parseBluetoothPaymentLimitInSeconds(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_BLUETOOTH_PAYMENT_LIMIT_IN_SECONDS);
                            break;

                        case REQUEST_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE_DELAY_IN_DAYS:
                            parseIDChargingCustomerGroupSelfServiceChangeDelayInDays(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE_DELAY_IN_DAYS);
                            break;

                        case REQUEST_KEY_PIN_FOR_CHARGING:
                            parsePinToBeEnteredForCharging(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PIN_FOR_CHARGING);
                            break;
                        case REQUEST_KEY_MAX_PIN_ENTERING_ATTEMPTS:
                            parseMaxPinEnteringAttempts(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_MAX_PIN_ENTERING_ATTEMPTS);
                            break;
                        case REQUEST_KEY_START_PAGE_NEWSFEED_TYPES:
                            parseStartPageNewsfeedTypes(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_START_PAGE_NEWSFEED_TYPES);
                            break;
                        case REQUEST_KEY_IS_SINGLE_COLUMN_TO_PRINT:
                            parseIsSingleColumnToPrint(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_SINGLE_COLUMN_TO_PRINT);
                            break;
                        case REQUEST_KEY_PRINT_NO_SUBSIDY:
                            parsePrintNoSubsidy(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PRINT_NO_SUBSIDY);
                            break;
                        case REQUEST_KEY_IS_SUBSIDY_PAYMENT_TYPE_TO_PRINT:
                            parseIsSubsidyPaymenttypeToPrint(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_SUBSIDY_PAYMENT_TYPE_TO_PRINT);
                            break;
                        case REQUEST_KEY_WEATHER_API_KEY:
                            parseWeatherApiKey(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_WEATHER_API_KEY);
                            break;
                        case REQUEST_KEY_LOYALTY_CASHPOINT_FILTER_RANGE:
                            parseLoyaltyCashpointFilterRange(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_LOYALTY_CASHPOINT_FILTER_RANGE);
                            break;
                        case REQUEST_KEY_LOYALTY_IS_MAILADDRESS_IN_AUTOMATIC_RECHARGE_TO_BE_SHOWN:
                            parseIsMailAddressInAutomaticRechargeToBeShown(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_LOYALTY_IS_MAILADDRESS_IN_AUTOMATIC_RECHARGE_TO_BE_SHOWN);
                            break;
                        case REQUEST_KEY_IS_BLE_PAYMENT_NOTIFICATION_ENABLED:
                            parseIsBlePaymentNotificationEnabled(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_BLE_PAYMENT_NOTIFICATION_ENABLED);
                            break;
                        case REQUEST_KEY_PASSWORD_COMPLEXITY:
                            // This is the only parser called without a key, and it also clears the
                            // compiled pattern so the new rule applies on the next password check.
                            parsePasswordComplexity(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PASSWORD_COMPLEXITY);
                            break;
                        case REQUEST_KEY_PRINT_LAST_N_CARD_NUMBER_DIGITS:
                            parsePrintNLastCardNumberDigits(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PRINT_LAST_N_CARD_NUMBER_DIGITS);
                            break;
                        case REQUEST_KEY_IS_MONTH_SUM_OLD_AND_NEW_TO_BE_PRINTED:
                            pareseIsMonthsumOldAndNewToBePrinted(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_MONTH_SUM_OLD_AND_NEW_TO_BE_PRINTED);
                            break;
                        case REQUEST_KEY_ENTER_FREE_TEXT_FOR_CUSTOMER_GROUPS:
                            pareseEnterFreeTextForCustomerGroups(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ENTER_FREE_TEXT_FOR_CUSTOMER_GROUPS);
                            break;
                        case REQUEST_KEY_BLE_BACKGROUND_SCAN_BETWEEN_INTERVAL:
                            parseBLEBackgroundBetweenScanInterval(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_BLE_BACKGROUND_SCAN_BETWEEN_INTERVAL);
                            break;
                        case REQUEST_KEY_BLE_FOREGROUND_SCAN_BETWEEN_INTERVAL:
                            parseBLEForegroundBetweenScanInterval(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_BLE_FOREGROUND_SCAN_BETWEEN_INTERVAL);
                            break;
                        case REQUEST_KEY_APP_SSOINFORMATION:
                            parseSSOInformation(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_SSOINFORMATION);
                            break;
                        case REQUEST_KEY_APP_UPDATEINFORMATION:
                            parseAppUpdateInformation(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_UPDATE);
                            break;
                        case REQUEST_KEY_PAYOUT_ACCOUNT_HOLDER_REGEX:
                            parsePayoutAccountHolderRegex(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PAYOUT_ACCOUNT_HOLDER_REGEX);
                            break;
                        case REQUEST_KEY_IS_USERNAME_ON_RECEIPT_TO_SHOW:
                            parseIsUsernameOnReceiptToShow(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_USERNAME_ON_RECEIPT_TO_SHOW);
                            break;
                        case REQUEST_KEY_RESTAURANT_SELECTION_METHOD:
                            parseRestaurantSelectionMethod(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_RESTAURANT_SELECTION_METHOD);
                            break;
                        case REQUEST_KEY_EXTERNAL_ACCOUNT_PROPERTY:
                            parseExternalAccountProperty(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_EXTERNAL_ACCOUNT_PROPERTY);
                            break;
                        case REQUEST_KEY_IS_BONUS_SYSTEM_PARTICIPATION_TO_BE_ACTIVATED_MANUALLY:
                            parseIsBonusSystemParticipationToBeActivatedManually(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_BONUS_SYSTEM_PARTICIPATION_TO_BE_ACTIVATED_MANUALLY);
                            break;
                        case REQUEST_KEY_IS_OUTSIDE_VAT_TO_BE_SHOWN_IN_OFFLINE_BOOKING:
                            parseIsOutsideVATtoBeShownInOfflinebooking(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_OUTSIDE_VAT_TO_BE_SHOWN_IN_OFFLINE_BOOKING);
                            break;
                        case REQUEST_KEY_SELF_REGISTERING_ALLOWED_CUSTOMER_GROUPS:
                            parseSelfRegisteringAllowedCustomerGroups(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SELF_REGISTERING_ALLOWED_CUSTOMER_GROUPS);
                            break;
                        case REQUEST_KEY_SHOW_IN_NAVIGATION_MENU:
                            parseShowInNavigationMenu(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SHOW_IN_NAVIGATION_MENU);
                            break;
                        case REQUEST_KEY_BLUECODE_CONFIGURATION:
                            parseBlucodeConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_BLUECODE_CONFIGURATION);
                            break;
                        case REQUEST_KEY_SHOW_RESTAURANT_SELECTION_IN_SETTING:
                            parseShowRestaurantSelectionInSetting(value,appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SHOW_RESTAURANT_SELECTION_IN_SETTING);
                            break;
                        case REQUEST_KEY_LOYALTY_PREVENT_PASSWORD_CHANGE:
                            parsePreventPasswordChange(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_LOYALTY_PREVENT_PASSWORD_CHANGE);
                            break;
                        case REQUEST_KEY_IS_NEWSFEED_HORIZONTAL_SWIPEABLE:
                            parseIsNewsfeedHorizontalSwipeable(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_NEWSFEED_HORIZONTAL_SWIPEABLE);
                            break;
                        case REQUEST_KEY_RELEVANT_ARTICLE_NAME:
                            parseRelevantArticleName(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_RELEVANT_ARTICLE_NAME);
                            break;
                        case REQUEST_KEY_STORE_RATING_OPTIONS:
                            parseStoreRatingOptions(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_STORE_RATING_OPTIONS);
                            break;
                        case REQUEST_KEY_LED_CONFIG:
                            parseLedConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_LED_CONFIG);
                            break;
                        case REQUEST_KEY_ORDER_ARTICLE_CONFIGURATION:
                            parseOrderArticleConfiguration(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ORDER_ARTICLE_CONFIGURATION);
                            break;
                        case REQUEST_KEY_USER_PASSWORD_HASH_VERSION:
                            parseUserPasswordHashVersion(value, appResponse.getKey());
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_USER_PASSWORD_HASH_VERSION);
                            break;
                        case REQUEST_KEY_RESTAURANT_SELECTION_CONFIG:
                            parseRestaurantSelector(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_RESTAURANT_SELECTION_CONFIG);
                            break;
                        case REQUEST_KEY_IS_SELECT_BONUS_AVAILABLE:
                            parseIsSelectBonusAvailable(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_IS_SELECT_BONUS_AVAILABLE);
                            break;
                        case REQUEST_KEY_DELIVER_ORIGINAL_BON_CREATION_DATE_ONLY_AFTER_MINUTES:
                            parseDeliverOriginalBonCreationDateOnlyAfterMinutes(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_DELIVER_ORIGINAL_BON_CREATION_DATE_ONLY_AFTER_MINUTES);
                            break;
                        case REQUEST_KEY_ADDITIONAL_CONTACT_FIELDS:
                            parseAdditionalContactFields(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ADDITIONAL_CONTACT_FIELDS);
                            break;
                        case REQUEST_KEY_CARD_EXPIRATION_CONFIGURATION:
                            parseCardExpirationConfig(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_CARD_EXPIRATION_CONFIGURATION);
                            break;
                        case REQUEST_KEY_LOYALTY_EC_INCREMENT_DENOMINATION:
                            parseTopUpECIncrementDenomination(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_LOYALTY_EC_INCREMENT_DENOMINATION);
                            break;
                        case REQUEST_KEY_LOYALTY_ID_INCREMENT_DENOMINATION:
                            parseTopUpIDIncrementDenomination(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_LOYALTY_ID_INCREMENT_DENOMINATION);
                            break;
                        case REQUEST_KEY_APP_ALLERGEN_INFORMATION_TO_SHOW:
                            setAllergenInformationToShow(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_ALLERGEN_INFORMATION_TO_SHOW);
                            break;
                        case REQUEST_KEY_APP_ANDROID_DISABLE_GOOGLE_PAY:
                            parseAppAndroidDisableGooglePay(value);
                            notifyArgument = NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_APP_ANDROID_DISABLE_GOOGLE_PAY);
                            break;
                    }
                    // Reached for every non-error response whatever its key, so a key without a
                    // case, or the header-to-fit key, produces a notification with a null
                    // argument.
                    ServiceProvider.getInstance().getLoggerService().logDebug("loading application settings successful");
                    setChanged();
                    notifyObservers(notifyArgument);
                }
            }
        } catch (Exception ex) {
            // Parse failures that escape a parser end here, after the busy flag has already been
            // cleared, so later requests still work.
            ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in bonus model", ex.getMessage());
        }
    }

    /**
     * Defaults to true for null or empty. Any other text goes through Boolean.parseBoolean, so
     * only "true" in some letter case keeps it on, while "false", "no" or "1" turn it off.
     */
    private void parseShowRestaurantSelectionInSetting(String value, String requestKey) {
        mShowRestaurantSelectionInSetting = true;
        if ( value != null && !value.isEmpty()){
            try {
                mShowRestaurantSelectionInSetting = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse ShowRestaurantSelectionInSetting", e.getMessage());
            }
        }
    }

    /**
     * An empty or null value keeps the current method. An unknown name makes valueOf throw; the
     * error is logged and the current method is kept as well.
     */
    private void parseRestaurantSelectionMethod(String value, String requestKey) {
        try {
            if (value != null && !value.isEmpty()) {
                mRestaurantSelectionMethod = RestaurantSelectionMethod.valueOf(value.trim().toUpperCase());
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService()
                    .logError("Unable to parse RestaurantSelectionMethod", e.getMessage());
        }
    }

    /**
     * Defaults to true on empty; a non-empty value other than "true" in some letter case sets it
     * to false.
     */
    private void parseIsUsernameOnReceiptToShow(String value, String requestKey) {
        mIsUsernameOnReceiptToShow = true;
        if (value != null && !value.isEmpty()) {
            try {
                mIsUsernameOnReceiptToShow = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsUsernameOnReceiptToShow", e.getMessage());
            }
        }
    }

    /**
     * Stored verbatim, neither trimmed nor compiled, and set to an empty string when missing. It
     * is only handed out through getPayoutAccountHolderRegex.
     */
    private void parsePayoutAccountHolderRegex(String value, String requestKey) {
        mPayoutAccountHolderRegex = "";
        if (value != null && !value.isEmpty()) {
            try {
                mPayoutAccountHolderRegex = value;
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse PayoutAccountHolderRegex", e.getMessage());
            }
        }
    }

    /**
     * Trimmed and stored; a missing value becomes the empty string rather than null.
     */
    private void parseExternalAccountProperty(String value, String requestKey) {
        mExternalAccountProperty = "";
        if (value != null && !value.isEmpty()) {
            try {
                mExternalAccountProperty = value.trim();
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse ExternalAccountProperty", e.getMessage());
            }
        }
    }

    /**
     * False unless the value is "true" in some letter case.
     */
    private void parseIsBonusSystemParticipationToBeActivatedManually(String value, String requestKey) {
        mIsBonusSystemParticipationToBeActivatedManually = false;
        if (value != null && !value.isEmpty()) {
            try {
                mIsBonusSystemParticipationToBeActivatedManually = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse isBonusSystemParticipationToBeActivatedManually", e.getMessage());
            }
        }
    }
    /**
     * The parsed flag is copied into local storage only for a non-empty value. A missing value
     * resets the field to false but leaves the stored flag as it was.
     */
    private void parseIsOutsideVATtoBeShownInOfflinebooking(String value, String requestKey) {
        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        mIsOutsideVATtoBeShownInOfflinebooking = false;
        if (value != null && !value.isEmpty()) {
            try {
                mIsOutsideVATtoBeShownInOfflinebooking = Boolean.parseBoolean(value);
                localStorage.setIsOutsideVATtoBeShownInOfflinebooking(mIsOutsideVATtoBeShownInOfflinebooking);

            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse isOutsideVATtoBeShownInOfflinebooking", e.getMessage());
            }
        }
    }
    /**
     * Gson maps the JSON onto SSOInformation. Malformed JSON or an empty value clears the field to
     * null.
     */
    private void parseSSOInformation(String value, String requestKey) {
        if (value != null && !value.isEmpty()) {
            try {
                mSSOInformation = new Gson().fromJson(value, SSOInformation.class);
            } catch (Exception e) {
                mSSOInformation = null;
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse SSOInformation config", e.getMessage());
            }
        } else {
            mSSOInformation = null;
        }
    }

    /**
     * A default DisableGooglePayInformation is created first, so an empty or malformed value
     * leaves a non-null object whose flags come from its own defaults.
     */
    private void parseAppAndroidDisableGooglePay(String value) {
        mDisableGooglePay = new DisableGooglePayInformation();
        if (value != null && !value.isEmpty()) {
            try {
                mDisableGooglePay = new Gson().fromJson(value, DisableGooglePayInformation.class);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse App_AndroidDisableGooglePay config", e.getMessage());
            }
        }
    }

    /**
     * Starts from 15000 and replaces it with any integer the server sends, zero and negative
     * values included; "abc" keeps 15000.
     */
    private void parseBLEBackgroundBetweenScanInterval(String value, String requestKey) {
        mBackgroundBetweenScanInterval = DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD;
        if (value != null && !value.isEmpty()) {
            try {
                mBackgroundBetweenScanInterval = Integer.parseInt(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse BLEBackgroundBetweenScanInterval", e.getMessage());
            }
        }
    }

    /**
     * Starts from 5000 and replaces it with any integer the server sends; a non-integer such as
     * "5s" keeps 5000.
     */
    private void parseBLEForegroundBetweenScanInterval(String value, String requestKey) {
        mForegroundBetweenScanInterval = DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD;
        if (value != null && !value.isEmpty()) {
            try {
                mForegroundBetweenScanInterval = Integer.parseInt(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse ForegroundBetweenScanInterval", e.getMessage());
            }
        }
    }

    /**
     * Splits on commas or semicolons, then trims and upper-cases each part, and the set collapses
     * duplicates: "staff; Guests,ALL" gives {STAFF, GUESTS, ALL}. The set is replaced before
     * parsing, so an empty value disables free text for every group.
     */
    private void pareseEnterFreeTextForCustomerGroups(String value, String requestKey) {
        mEnterFreeTextForCustomerGroups
                = new HashSet<>();
        if (value != null && !value.isEmpty()) {
            try {
                String[] enterFreeTextForCustomerGroups = value.split("[,;]");
                for (String enterFreeTextForCustomerGroup : enterFreeTextForCustomerGroups) {
                    if (enterFreeTextForCustomerGroup != null) {
                        mEnterFreeTextForCustomerGroups.add(enterFreeTextForCustomerGroup.trim().toUpperCase());
                    }
                }
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse EnterFreeTextForCustomerGroups", e.getMessage());
                mEnterFreeTextForCustomerGroups.clear();
            }
        }
    }

    private void pareseIsMonthsumOldAndNewToBePrinted(String value, String requestKey) {
        mIsMonthsumOldAndNewToBePrinted = false;
        if ( value != null && !value.isEmpty()){
            try {
                mIsMonthsumOldAndNewToBePrinted = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsMonthsumOldAndNewToBePrinted", e.getMessage());
            }
        }
    }

    /**
     * -1 marks a missing or non-integer value: "4" stores 4 and "four" stores -1.
     */
    private void parsePrintNLastCardNumberDigits(String value, String requestKey) {
        int noOfDigits = -1;
        if (value != null && !value.isEmpty()) {
            try{
                noOfDigits = Integer.parseInt(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse PrintNLastCardNumberDigits", e.getMessage());
            }
        }
        mPrintNLastCardNumberDigits = noOfDigits;
    }

    private void parseIsMailAddressInAutomaticRechargeToBeShown (String value, String requestKey) {
        mIsMailAddressInAutomaticRechargeToBeShown = false;
        if ( value != null && !value.isEmpty()){
            try {
                mIsMailAddressInAutomaticRechargeToBeShown = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse Loyalty_IsMailAddressInAutomaticRechargeToBeShown", e.getMessage());
            }
        }
    }
    /**
     * Stored exactly as sent, not trimmed; a missing value becomes the empty string.
     */
    private void parseWeatherApiKey (String value, String requestKey) {
        mWeatherApiKey = "";
        if ( value != null && !value.isEmpty()){
            try {
                mWeatherApiKey = value;
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse WeatherApiKey", e.getMessage());
            }
        }
    }
    /**
     * Entries are separated by semicolons and have the form "number,text", both parts trimmed: "1,
     * Main; 2, Side" gives (1, Main) and (2, Side). One bad entry, such as a missing comma or a
     * non-numeric number, clears the whole list.
     */
    private void parseLoyaltyCashpointFilterRange (String value, String requestKey) {
        mCashpointFilterRange = new ArrayList<>();
        if ( value != null && !value.isEmpty()){
            try {
                String[] allEntries = value.split(";");
                for (String entry :
                        allEntries) {
                    String[] parts = entry.split(",");
                    Pair<Integer, String> pair = new Pair<>(
                            Integer.parseInt(parts[0].trim()),
                            parts[1].trim());
                    mCashpointFilterRange.add(pair);
                }
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse LoyaltyCashpointFilterRange", e.getMessage());
                mCashpointFilterRange.clear();
            }
        }
    }
    /**
     * Stored exactly as sent; a missing value becomes the empty string.
     */
    private void parseNoInvoiceText(String value,String requestKey){
        mNoInvoiceText = "";
        if (value != null && !value.isEmpty()){
            try{
                mNoInvoiceText = value;
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse NoInvoiceText", e.getMessage());
            }
        }

    }

    /**
     * Defaults to true on empty; a non-empty value other than "true" in some letter case sets it
     * to false.
     */
    private void parseIsSubsidyPaymenttypeToPrint(String value, String requestKey) {
        mIsSubsidyPaymenttypeToPrint = true;
        if ( value != null && !value.isEmpty()){
            try {
                mIsSubsidyPaymenttypeToPrint = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsSubsidyPaymenttypeToPrint", e.getMessage());
            }
        }
    }

    /**
     * Defaults to false; only "true" in some letter case enables it.
     */
    private void parsePrintNoSubsidy(String value, String requestKey) {
        mPrintNoSubsidy = false;
        if ( value != null && !value.isEmpty()){
            try {
                mPrintNoSubsidy = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse PrintNoSubsidy", e.getMessage());
            }
        }
    }

    /**
     * Defaults to true on empty; a non-empty value other than "true" in some letter case sets it
     * to false.
     */
    private void parseIsSingleColumnToPrint(String value, String requestKey) {
        mIsSingleColumnToPrint = true;
        if ( value != null && !value.isEmpty()){
            try {
                mIsSingleColumnToPrint = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsSingleColumnToPrint", e.getMessage());
            }
        }
    }

    /**
     * Clears and refills the list in place, matching tokens with NewsfeedType.fromString and
     * dropping unknown ones. If no known token remains, including for a null or empty value, the
     * list becomes GENERAL, NEWSADOO, VIDEO and WEBSITE in that order. Example: "NEWS;foo" gives
     * [NEWS], while "foo" gives the four defaults.
     */
    private void parseStartPageNewsfeedTypes(String value, String requestKey) {
        try {
            mStartPageNewsfeedTypes.clear();
            String[] types = value.split(";");
            for (String type :
                    types) {
                NewsfeedType nt = NewsfeedType.fromString(type);
                if (nt != null) {
                    mStartPageNewsfeedTypes.add(nt);
                }
            }
        } catch (Exception e) {

            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse StartPageNewsfeedTypes", e.getMessage());
        }
        if(mStartPageNewsfeedTypes.isEmpty()){
            mStartPageNewsfeedTypes.add(NewsfeedType.GENERAL);
            mStartPageNewsfeedTypes.add(NewsfeedType.NEWSADOO);
            mStartPageNewsfeedTypes.add(NewsfeedType.VIDEO);
            mStartPageNewsfeedTypes.add(NewsfeedType.WEBSITE);
        }

    }
    /**
     * Starts at Integer.MAX_VALUE, which stays when the value is missing or not an integer; "3"
     * stores 3.
     */
    private void parseMaxPinEnteringAttempts(String value, String requestKey) {
        mMaxPinEnteringAttempts = Integer.MAX_VALUE;
        if ( value != null && !value.isEmpty()){
            try {
                mMaxPinEnteringAttempts = Integer.parseInt(value);
                if (mMaxPinEnteringAttempts <= 0){
                    mMaxPinEnteringAttempts = DEFAULT_MAX_PIN_ENTERING_ATTEMPTS;
                }
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse MaxPinEnteringAttempts", e.getMessage());
            }
        }
    }

    private void parsePinToBeEnteredForCharging(String value, String requestKey) {
        mIsPinToBeEnteredForIdCharging = false;
        if ( value != null && !value.isEmpty()){
            try {
                mIsPinToBeEnteredForIdCharging = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsPinToBeEnteredForIdCharging", e.getMessage());
            }
        }
    }

    /**
     * Starts at the default of 0, which stays when the value is missing or not an integer; "7"
     * stores 7.
     */
    private void parseIDChargingCustomerGroupSelfServiceChangeDelayInDays(String value, String requestKey) {

        mIDChargingCustomerGroupSelfServiceChangeDelayInDays = DEFAULT_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE_DELAY_IN_DAYS;

        if ( value != null && !value.isEmpty()){
            try {
                mIDChargingCustomerGroupSelfServiceChangeDelayInDays = Integer.parseInt(value);
                if (mIDChargingCustomerGroupSelfServiceChangeDelayInDays <= 0){
                    mIDChargingCustomerGroupSelfServiceChangeDelayInDays = DEFAULT_ID_CHARGING_CUSTOMER_GROUP_SELF_SERVICE_CHANGE_DELAY_IN_DAYS;
                }
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IDChargingCustomerGroupSelfServiceChangeDelayInDays", e.getMessage());
            }
        }
    }

    /**
     * Zero or negative results are replaced by the default, just like missing or non-numeric ones:
     * "-5" and "" both give 60, while "90" gives 90.
     */
    private void parseBluetoothPaymentLimitInSeconds(String value, String requestKey) {
        mBluetoothPaymentLimitInSeconds = DEFAULT_BLUETOOTH_PAYMENT_LIMIT_IN_SECONDS;
        if ( value != null && !value.isEmpty()){
            try {
                mBluetoothPaymentLimitInSeconds = Integer.parseInt(value);
                if (mBluetoothPaymentLimitInSeconds <= 0){
                    mBluetoothPaymentLimitInSeconds = DEFAULT_BLUETOOTH_PAYMENT_LIMIT_IN_SECONDS;
                }
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse BluetoothPaymentLimitInSeconds ", e.getMessage());
            }
        }
    }

    private void parseIsAutomaticReloadEnabled(String value, String requestKey) {
        mIsAutomaticReloadEnabled = false;
        if ( value != null && !value.isEmpty()){
            try {
                mIsAutomaticReloadEnabled = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse isAutomaticReloadEnabled", e.getMessage());
            }
        }
    }

    /**
     * Expects "min;max" in cent with no spaces, so "0;5000" stores (0, 5000). The field is nulled
     * first and set only when min is not above max. "5000;0", "0;" and " 0;5000" all leave it
     * null, and the range checks then return false.
     */
    private void parseWirecardReloadSaldoRangeInCent(String value, String requestKey) {
        mWirecardReloadSaldoRangeInCent = null;
        if ( value != null && !value.isEmpty()){
            try {
                String[] parts = value.split(";");
                Pair<Integer, Integer> range = new Pair<>(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                if (range.first <= range.second) {
                    mWirecardReloadSaldoRangeInCent = range;
                }
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse wirecardReloadSaldoRangeInCent", e.getMessage());
            }
        }
    }
    /**
     * Uses the same "min;max" format and rules as the balance range. A null result makes
     * getWirecardReloadValueRangeInCent return null.
     */
    private void parseWirecardReloadValueRangeInCent(String value, String requestKey) {
        mWirecardReloadValueRangeInCent = null;
        if ( value != null && !value.isEmpty()){
            try {
                String[] parts = value.split(";");
                Pair<Integer, Integer> range = new Pair<>(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                if (range.first <= range.second) {
                    mWirecardReloadValueRangeInCent = range;
                }
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse wirecardReloadValueRangeInCent", e.getMessage());
            }
        }
    }

    private void parseIsSubsidyToBeShownWithinVATTableOnReceipt(String value, String requestKey) {
        mIsSubsidyToBeShownWithinVATTableOnReceipt = false;
        if ( value != null && !value.isEmpty()){
            try {
                mIsSubsidyToBeShownWithinVATTableOnReceipt = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsSubsidyToBeShownWithinVATTableOnReceipt", e.getMessage());
            }
        }
    }

    /**
     * Expects "deactivated,activated" pairs separated by semicolons, with no spaces, for example
     * "10,11;20,21". The list is replaced first, and any bad pair such as "10, 11" or "10" clears
     * the whole list, so lookups then return Integer.MAX_VALUE.
     */
    private void parseIDChargingCustomerGroupSelfServiceChange(String value, String requestKey) {
        mIDChargingCustomerGroups = new ArrayList<>();
        if ( value != null && !value.isEmpty()){
            try {
                String[] allEntries = value.split(";");
                for (String entry :
                        allEntries) {
                    String[] parts = entry.split(",");
                    Pair<Integer, Integer> pair = new Pair<>(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                    mIDChargingCustomerGroups.add(pair);
                }
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IDChargingCustomerGroupSelfServiceChange", e.getMessage());
                mIDChargingCustomerGroups.clear();
            }
        }
    }

    /**
     * Defaults to true on empty; otherwise only "true" in some letter case keeps it true.
     */
    private void parseIsBICToBeProvenForPayout(String value, String requestKey) {
        mIsBICToBeProvenForPayout = true;
        if ( value != null && !value.isEmpty()){
            try {
                mIsBICToBeProvenForPayout = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsBicToBeProvenForPayout", e.getMessage());
            }
        }
    }

    /**
     * Boolean.parseBoolean reads null as false, so a missing value gives false without reaching
     * the catch.
     */
    private void parseIsLockCardUserAllowed(String value, String requestKey){
        try{
            mIsLockCardUserAllowed = Boolean.parseBoolean(value);
        } catch (Exception e){
            mIsLockCardUserAllowed = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsLockCardUserAllowed", e.getMessage());
        }
    }

    private void parseSEPAPayout(String value, String requestKey){
        try{
            mIsSEPAPayoutAllowed = Boolean.parseBoolean(value);
        } catch (Exception e){
            mIsSEPAPayoutAllowed = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsSepaPayoutAllowed", e.getMessage());
        }
    }

    /**
     * Applies valueOf to the upper-cased value, so "bold" gives BOLD. Null, empty or "ITALIC"
     * throw and fall back to NONE.
     */
    private void parsePrintDiscountSum(String value, String requestKey){
        try{
            mPrintDiscountSum = DiscountSumOption.valueOf(value.toUpperCase());
        } catch (Exception e){
            mPrintDiscountSum = DiscountSumOption.NONE;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse PrintDiscountSum", e.getMessage());
        }
    }

    /**
     * Reset to V1 first, so an empty or unknown version ends at V1. The value is upper-cased
     * before valueOf, so the server may send it in any letter case.
     */
    private void parseUserPasswordHashVersion(String value, String requestKey) {
        mUserPasswordHashVersion = UserPasswordHashVersion.V1;
        if (value != null) {
            try {
                if (!value.isEmpty()) {
                    mUserPasswordHashVersion = UserPasswordHashVersion.valueOf(value.toUpperCase());
                }
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse UserPasswordHashVersion",
                        e.getMessage());
            }
        }
    }

    /**
     * An empty value resets to a new RestaurantSelector, while malformed JSON is logged and the
     * previous selector is kept.
     */
    private void parseRestaurantSelector(String value){
        if (value != null && !value.isEmpty()){
            try{
                mRestaurantSelector = new Gson().fromJson(value, RestaurantSelector.class);
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse RestaurantSelector", e.getMessage());
            }
        } else {
            mRestaurantSelector = new RestaurantSelector();
        }
    }

    /**
     * Only a successful parse replaces the field. An empty value or a Gson failure keeps whatever
     * was loaded before.
     */
    private void parseAdditionalContactFields(String value){
        if (value != null && !value.isEmpty()){
            try{
                mAdditionalContactFields = new Gson().fromJson(value, AdditionalContactFields.class);
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse AdditionalContactFields", e.getMessage());
            }
        }
    }

    /**
     * Only JsonSyntaxException is caught here. Any other exception reaches handleResponse, which
     * logs it and sends no notification.
     */
    private void parseCardExpirationConfig(String value) {
        if (value != null && !value.isEmpty()) {
            try {
                mCardExpirationConfig = new Gson().fromJson(value, CardExpirationConfig.class);
            } catch (JsonSyntaxException e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse CardExpirationConfig", "Invalid JSON format");
                mCardExpirationConfig = null;
            }
        } else {
            mCardExpirationConfig = null;
        }
    }
    /**
     * Boolean.parseBoolean reads null as false, so a missing value gives false.
     */
    private void parseIsMergeAccountsAllowed(String value, String requestKey){
        try{
            mIsMergeAccountsAllowed = Boolean.parseBoolean(value);
        } catch (Exception e){
            mIsMergeAccountsAllowed = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsMergeAccountsAllowed", e.getMessage());
        }
    }

    /**
     * A non-empty value goes through Boolean.parseBoolean and returns early; a null or empty value
     * falls through to false.
     */
    private void parseIsShareAccountDetails(String value, String requestKey) {
        try {
            if (value != null && !value.isEmpty()){
                mIsShareAccountDetails = Boolean.parseBoolean(value);
                return;
            }
        } catch (Exception e){
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsShareAccountDetails", e.getMessage());
        }
        mIsShareAccountDetails = false;
    }

    /**
     * A missing value falls through to true, while a non-empty value other than "true" in some
     * letter case gives false.
     */
    private void parseIsChangeAccountsAllowed(String value, String requestKey){
        try {
            if (value != null && !value.isEmpty()){
               mIsChangeAccountsAllowed = Boolean.parseBoolean(value);
                return;
            }
        } catch (Exception e){
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsChangeAccountsAllowed", e.getMessage());
        }
        mIsChangeAccountsAllowed = true;
    }

    /**
     * Same scheme as parseIsChangeAccountsAllowed: an empty value enables the contact form, and a
     * non-empty value is parsed.
     */
    private void parseIsSettingsContactFormEnabled(String value, String requestKey){
        try {
            if (value != null && !value.isEmpty()){
               mIsSettingsContactFormEnabled = Boolean.parseBoolean(value);
                return;
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsSettingsContactFormEnabled", e.getMessage());
        }
        mIsSettingsContactFormEnabled = true;
    }

    /**
     * A non-empty value is parsed and returns early; null or empty falls through to false, so
     * account management is shown by default.
     */
    private void parseHideAccountManagement(String value, String requestKey) {
        try {
            if (value != null && !value.isEmpty()){
                mIsHideAccountManagement = Boolean.parseBoolean(value);
                return;
            }
        } catch (Exception e){
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse HideAccountManagement", e.getMessage());
        }
        mIsHideAccountManagement = false;
    }
    private void parseHideImprint(String value, String requestKey) {
        try {
            if (value != null && !value.isEmpty()){
                mIsHideImprint = Boolean.parseBoolean(value);
                return;
            }
        } catch (Exception e){
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse HideImprint", e.getMessage());
        }
        mIsHideImprint = false;
    }

    /**
     * Splits on semicolons or commas, drops empty parts, then trims and upper-cases: "username,
     * sso" gives [USERNAME, SSO]. The list is cleared in place first. If nothing is left,
     * including for a null value, it becomes [USERNAME, SCAN].
     */
    private void parseLoginOptions(String value, String requestKey){
        try {
            mLoginOptions.clear();
            String[] options = value.split("[;,]");
            for (String option :
                    options) {
                if (option != null && !option.isEmpty()) {
                    mLoginOptions.add(option.trim().toUpperCase());
                }
            }
        }catch (Exception e){
            mLoginOptions.clear();
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse App_LoginOptions", e.getMessage());
        }
        if (mLoginOptions.isEmpty()) {
            mLoginOptions.add(LoginOptions.USERNAME.toString());
            mLoginOptions.add(LoginOptions.SCAN.toString());
        }
    }
    /**
     * Every part is trimmed and upper-cased without filtering, so an empty value yields one
     * empty-string entry. A null value throws, is logged, and leaves the list empty.
     */
    private void parseAppHiddenPersonalFields(String value, String requestKey){

        try{
            hiddenPersonalFields.clear();
            String[] personalFields = value.split(";");
            for (String personalField : personalFields) {
                hiddenPersonalFields.add(personalField.trim().toUpperCase());
            }
        } catch (Exception e){
            hiddenPersonalFields.clear();
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse AppHiddenPersonalFields", e.getMessage());
        }
    }

    /**
     * Splits the same way as the hidden fields. The list is cleared before splitting, so a null
     * value leaves an empty list.
     */
    private void parseAppRequiredPersonalFields(String value, String requestKey){
        try {
            appRequiredPersonalFields.clear();
            String[] personalFields = value.split(";");
            for (String personalField : personalFields) {
                appRequiredPersonalFields.add(personalField.trim().toUpperCase());
            }
        } catch (Exception e){
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse AppRequiredPersonalFields", e.getMessage());
        }
    }

    /**
     * settingName selects which of the two flags to update, and an empty value sets that flag to
     * false. Any other name changes nothing.
     */
    private void parseNewsFeedSetting( String value, String settingName) {

        switch (settingName) {
            case REQUEST_KEY_IS_NEWS_FEED_HEADER_TO_FIT:
                try {
                    if (value != null && !value.isEmpty()){
                        mIsNewsFeedHeaderToFit = Boolean.parseBoolean(value);
                    } else {
                        mIsNewsFeedHeaderToFit = false;
                    }
                } catch (Exception e) {
                    ServiceProvider.getInstance().getLoggerService().logError("Unable to parse mIsNewsFeedHeaderToFit", e.getMessage());
                    mIsNewsFeedHeaderToFit = false;
                }
                break;
            case REQUEST_KEY_IS_NEWS_FEED_TO_SHOW_IN_SINGLE_COLUMN:
                try {
                    if (value != null && !value.isEmpty()){
                        mIsNewsFeedToShowInSingleColumn = Boolean.parseBoolean(value);
                    } else {
                        mIsNewsFeedToShowInSingleColumn = false;
                    }
                } catch (Exception e) {
                    ServiceProvider.getInstance().getLoggerService().logError("Unable to parse mIsNewsFeedToShowInSingleColumn", e.getMessage());
                    mIsNewsFeedToShowInSingleColumn = false;
                }
                break;
        }
    }

    /**
     * A non-empty value goes through Boolean.parseBoolean; null or empty sets false.
     */
    private void parseIsAcoNetActive(String value) {
        try {
            if (value != null && !value.isEmpty()) {
                mIsAcoNetRegistrationActive = Boolean.parseBoolean(value);
            }
            else {
                mIsAcoNetRegistrationActive = false;
            }

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsManualNutrientCorrectionAllowed", e.getMessage());
            mIsAcoNetRegistrationActive = false;
        }
    }

    private void parseIsManualNutrientCorrectionAllowed(String value) {
        try {
            if (value != null && !value.isEmpty()) {
                mIsManualNutrientCorrectionAllowed = Boolean.parseBoolean(value);
            }
            else {
                mIsManualNutrientCorrectionAllowed = false;
            }

        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse IsManualNutrientCorrectionAllowed", e.getMessage());
            mIsManualNutrientCorrectionAllowed = false;
        }
    }

    /**
     * Builds the connection from the raw value together with the restaurant id and card id read
     * from local storage at this moment; an empty value removes it.
     */
    private void parseAcoNetConfig(String input) {
        if (input != null && !input.isEmpty()) {
            ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();

            mAcoNetConnection = new AcoNetConnection(
                    input,
                    localStorage.getRestaurantId(),
                    localStorage.getCardId()
            );
        } else {
            mAcoNetConnection = null;
        }
    }

    /**
     * Nulled first, then rebuilt from the raw value plus the restaurant and card ids from local
     * storage, so an empty value removes the connection.
     */
    private void parseWirecardConfig(String input) {
        mWireCardConnection = null;

        if (input != null && !input.isEmpty()) {
            ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();

            mWireCardConnection = new WireCardConnection();
            mWireCardConnection.init(input, localStorage.getRestaurantId(), localStorage.getCardId());
        }
    }

    /**
     * Unlike the first-version connection, it is initialised from the raw value alone, without any
     * restaurant or card id.
     */
    private void parseWirecardV2Config(String input) {
        mWireCardV2Connection = null;
        if (input != null && !input.isEmpty()) {
            mWireCardV2Connection = new WireCardV2Connection();
            mWireCardV2Connection.init(input);
        }
    }

    /**
     * This and parseSaferPayConfig both build a ViveumAndSaferPayConnection but keep it in
     * separate fields, and each nulls its own field before rebuilding.
     */
    private void parseViveumConfig(String input) {
        mViveumConnection = null;

        if (input != null && !input.isEmpty()) {
            mViveumConnection = new ViveumAndSaferPayConnection();
            mViveumConnection.init(input);
        }
    }

    private void parseSaferPayConfig(String input) {
        mSaferPayConnection = null;

        if (input != null && !input.isEmpty()) {
            mSaferPayConnection = new ViveumAndSaferPayConnection();
            mSaferPayConnection.init(input);
        }
    }

    /**
     * Nulled first, and rebuilt only when StringUtils.isNotBlank accepts the value.
     */
    private void parseFiservConfig(String input) {
        mFiservConnection = null;
        if (StringUtils.isNotBlank(input)){
            mFiservConnection = new FiservConnection();
            mFiservConnection.init(input);
        }
    }

    /**
     * The field is not nulled first, so an empty value leaves the previous connection in place.
     */
    private void parseIngenicoConfig(String input) {
        if (input != null && !input.isEmpty()) {
            ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();

            mIngenicoConnection = new IngenicoConnection();
            mIngenicoConnection.init(input, localStorage.getRestaurantId(), localStorage.getCardId());
        }
    }

    private void parseIsBlePaymentNotificationEnabled(String value, String requestKey) {
        mIsBlePaymentNotificationEnabled = false;
        if ( value != null && !value.isEmpty()){
            try {
                mIsBlePaymentNotificationEnabled = Boolean.parseBoolean(value);
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse isBlePaymentNotificationEnabled", e.getMessage());
            }
        }
    }

    /**
     * After Gson reads the JSON, the Android update URL is rewritten through UrlHelper.reformatUrl
     * and stored back. If the JSON lacks the Android part, that access throws and the whole update
     * information is cleared, so isAppUpdateNeeded returns false.
     */
    private void parseAppUpdateInformation(String input, String key) {
        if (input != null && !input.isEmpty()){
            try{
                mAppUpdateInformation = new Gson().fromJson(input, OSAppUpdateInformation.class);
                String url = mAppUpdateInformation.getAndroidInfo().getUpdateUrl();
                String result = UrlHelper.reformatUrl(url);
                mAppUpdateInformation.getAndroidInfo().setUpdateUrl(result);
            }catch (Exception e){
                mAppUpdateInformation = null;
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse AppUpdateInformation config", e.getMessage());
            }
        }
        else{
            mAppUpdateInformation = null;
        }
    }

    /**
     * Compares the app version with the minimum version sent by the server, part by part
     * from the most significant one.
     *
     * @return true if the app version is lower than the minimum version, false otherwise
     */
    public boolean isAppUpdateNeeded() {
        // Only as many parts as the server version has are compared, and equal versions fall out
        // of the loop to false. Example: app parts 3, 2, 40, 0 against server 3.2.41, padded to 3,
        // 2, 41, 0, compare equal, equal, then 40 below 41, so the result is true. A server
        // version with more parts than the app version, or a non-numeric part, throws, and the
        // catch returns false.
        try {
            if(mAppUpdateInformation != null)
            {
                String serverVersion = mAppUpdateInformation.getAndroidInfo().getMinimumVersion();

                String localVersion = BuildConfig.VERSION_NAME;
                String[] serverSplit = splitVersion(serverVersion);
                String[] appSplit = splitVersion(localVersion);

                for (int i = 0; i < serverSplit.length; i++) {
                    int comparison = Integer.compare(Integer.parseInt(appSplit[i]), Integer.parseInt(serverSplit[i]));
                    if(comparison < 0)
                    {
                        return true;
                    }
                    else if(comparison > 0)
                    {
                        return false;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ServiceProvider.getInstance().getLoggerService().logError("Cannot split version string", ex.toString());
            return false;
        }
    return false;
    }

    /**
     * Removes "-debug" and splits on dots. Exactly three parts are padded with "0", so
     * "3.2.40-debug" becomes [3, 2, 40, 0]; other lengths are returned unpadded.
     */
    private String[] splitVersion(String fullVersion){
        String version = fullVersion.replace("-debug", ""); // allow comparing debug versions
        String[] splitValues = version.split("\\.");
        // pad versions with three parts to four parts
        if(splitValues.length == 3)
        {
            splitValues = Arrays.copyOf(splitValues, 4);
            splitValues[3] = "0";
        }
        return splitValues;
    }

    /**
     * Parses a semicolon list of integers without trimming: "3;5" gives {3, 5}. A bad entry such
     * as "3; 5" empties the set, while an empty value sets the field to null instead.
     */
    private void parseSelfRegisteringAllowedCustomerGroups(String value, String requestKey){

        if (value != null && !value.isEmpty()){
            try {
                if (mSelfRegisteringAllowedCustomerGroups == null) {
                    mSelfRegisteringAllowedCustomerGroups = new HashSet<>();
                }
                mSelfRegisteringAllowedCustomerGroups.clear();
                String[] allowedCustomerGroups = value.split(";");
                for (String allowedCustomerGroup :
                        allowedCustomerGroups) {
                    mSelfRegisteringAllowedCustomerGroups.add(Integer.valueOf(allowedCustomerGroup));
                }
            } catch (Exception e){
                mSelfRegisteringAllowedCustomerGroups.clear();
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse SelfRegisteringAllowedCustomerGroups", e.getMessage());
            }
        } else {
            mSelfRegisteringAllowedCustomerGroups = null;
        }
    }

    /**
     * The local array has the same name as the field, which is why the field is reached through
     * this; unknown tokens are dropped. A null value throws after the clear and leaves an empty
     * list, since no default entry is added.
     */
    private void parseShowInNavigationMenu (String value) {

        try {
            mNavigationMenuOptions.clear();
            String[] mNavigationMenuOptions = value.split(";");
            for (String menuOptions :
                    mNavigationMenuOptions) {
                NavigationMenuOptionType so = NavigationMenuOptionType.fromString(menuOptions);
                if (so != null) {
                    this.mNavigationMenuOptions.add(so);
                }
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse NavigationMenuOptions", e.getMessage());
        }
    }

    /**
     * All whitespace is removed before Gson runs, including any inside JSON string values;
     * malformed or empty input clears the configuration.
     */
    private void parseBlucodeConfig(String input) {
        if (input != null && !input.isEmpty()) {
            try {
                input = input.replaceAll("\\s+", "");
                mBluecodeConfiguration = new Gson().fromJson(input, BluecodeConfiguration.class);
            } catch (Exception e) {
                mBluecodeConfiguration = null;
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse BluecodeConfiguration config", e.getMessage());
            }
        } else {
            mBluecodeConfiguration = null;
        }
    }

    private void parsePreventPasswordChange (String value) {

        try {
            if (value != null && !value.isEmpty()){
                mPreventPasswordChange = Boolean.parseBoolean(value);
            } else {
                mPreventPasswordChange = false;
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to parse Loyalty_PreventPasswordChange", e.getMessage());
            mPreventPasswordChange = false;
        }
    }

    private void parseIsNewsfeedHorizontalSwipeable (String value, String requestKey){
        mIsNewsfeedHorizontalSwipable = false;
        if ( value != null && !value.isEmpty()){
            try {
                mIsNewsfeedHorizontalSwipable = Boolean.parseBoolean(value);
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse isNewsfeedHorizontalSwipable", e.getMessage());
            }
        }
    }
    /**
     * An unknown name is not an exception: fromString returns null, and that null is stored.
     */
    private void parseRelevantArticleName (String value) {
        if (value != null && !value.isEmpty()) {
            try {

                mRelevantArticleName = RelevantArticleName.fromString(value);
            } catch (Exception ex) {
                mRelevantArticleName = null;
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse SpGetBonlines_RelevantArticleName", ex.getMessage());
            }
        } else {
            mRelevantArticleName = null;
        }
    }

    private void parseStoreRatingOptions(String value) {
        if (value!= null && !value.isEmpty()){
            try{
                mStoreRatingOptions = new Gson().fromJson(value, StoreRatingOptions.class);
            } catch(Exception e){
                mStoreRatingOptions = null;
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse StoreRatingOptions", e.getMessage());
            }
        } else {
            mStoreRatingOptions = null;
        }
    }

    /**
     * The raw JSON is saved to local storage only after Gson accepts it, and getLedConfig reloads
     * that copy when the in-memory value is null. Only JsonSyntaxException is caught. An empty
     * value clears the in-memory config but leaves the saved JSON.
     */
    private void parseLedConfig(String value) {
        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        if (value != null && !value.isEmpty()) {
            try {
                mLedConfig = new Gson().fromJson(value, LEDConfig.class);
                localStorage.setLedConfig(value);
            } catch (JsonSyntaxException e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse LedConfig", "Invalid JSON format");
                mLedConfig = null;
            }
        } else {
            mLedConfig = null;
        }
    }

    /**
     * On success, the EAN scan flag, AI scan flag and offline days are copied into local storage.
     * On an empty or malformed value they are reset to false, false and
     * DEFAULT_ORDER_ALLOWED_DAYS_OFFLINE, so storage does not keep flags from an earlier
     * configuration.
     */
    private void parseOrderArticleConfiguration(String value) {
        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        if (value != null && !value.isEmpty()) {
            try {
                mOrderArticleConfig = new Gson().fromJson(value, OrderArticleConfig.class);
                localStorage.setOrderArticleEANScanEnabled(mOrderArticleConfig.isEANScanEnabled());
                localStorage.setOrderArticleAIScanEnabled(mOrderArticleConfig.isAIScanEnabled());
                localStorage.setOrderAllowedDaysOffline(mOrderArticleConfig.getAllowedDaysOffline());
            } catch (Exception e) {
                mOrderArticleConfig = null;
                localStorage.setOrderArticleEANScanEnabled(false);
                localStorage.setOrderArticleAIScanEnabled(false);
                localStorage.setOrderAllowedDaysOffline(DEFAULT_ORDER_ALLOWED_DAYS_OFFLINE);
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse OrderArticleScanConfiguration", e.getMessage());
            }
        } else {
            mOrderArticleConfig = null;
            localStorage.setOrderArticleEANScanEnabled(false);
            localStorage.setOrderArticleAIScanEnabled(false);
            localStorage.setOrderAllowedDaysOffline(DEFAULT_ORDER_ALLOWED_DAYS_OFFLINE);
        }
    }

    private void parseIsSelectBonusAvailable(String value) {
        mIsSelectBonusAvailable = false;
        if (value != null && !value.isEmpty()){
            try {
                mIsSelectBonusAvailable = Boolean.parseBoolean(value);
            } catch (Exception e){
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse isSelectBonusAvailable", e.getMessage());
            }
        }
    }

    /**
     * The field is reset to 0 first, but local storage is written only after a successful parse,
     * so an empty or non-numeric value leaves the previously stored minutes in place.
     */
    private void parseDeliverOriginalBonCreationDateOnlyAfterMinutes(String value) {
        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        mDeliverOriginalBonCreationDateOnlyAfterMinutes = 0;
        if (value != null && !value.isEmpty()) {
            try {
                mDeliverOriginalBonCreationDateOnlyAfterMinutes = Integer.parseInt(value);
                localStorage.setDeliverOriginalBonCreationDateOnlyAfterMinutes(mDeliverOriginalBonCreationDateOnlyAfterMinutes);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse DeliverOriginalBonCreationDateOnlyAfterMinutes", e.getMessage());
            }
        }
    }
    /**
     * Semicolon-separated integers, each trimmed: "500; 1000;2000" gives [500, 1000, 2000]. The
     * list is cleared in place, and one bad entry empties it completely.
     */
    private void parseTopUpECIncrementDenomination(String value) {
        if (value != null && !value.isEmpty()) {
            try {
                mTopUpECIncrementDenominations.clear();
                String[] allTopUpECIncrementDenominations = value.split(";");
                for (String topUpECIncrementDenomination : allTopUpECIncrementDenominations) {
                    mTopUpECIncrementDenominations.add(Integer.valueOf(topUpECIncrementDenomination.trim()));
                }
            } catch (Exception ex) {
                mTopUpECIncrementDenominations.clear();
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse TopUpECIncrementDenomination", ex.getMessage());
            }
        } else {
            mTopUpECIncrementDenominations.clear();
        }
    }
    /**
     * Same format as the EC list: "200;500" gives [200, 500], an empty value clears the list, and
     * one non-numeric entry empties it.
     */
    private void parseTopUpIDIncrementDenomination(String value) {
        if (value != null && !value.isEmpty()) {
            try {
                mTopUpIDIncrementDenominations.clear();
                String[] allTopUpIDIncrementDenominations = value.split(";");
                for (String topUpIDIncrementDenomination : allTopUpIDIncrementDenominations) {
                    mTopUpIDIncrementDenominations.add(Integer.valueOf(topUpIDIncrementDenomination.trim()));
                }
            } catch (Exception ex) {
                mTopUpIDIncrementDenominations.clear();
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse TopUpIDIncrementDenomination", ex.getMessage());
            }
        } else {
            mTopUpIDIncrementDenominations.clear();
        }
    }

    /**
     * Named like a setter but parses the value: only "true" in some letter case enables the flag,
     * and anything else, or a missing value, disables it.
     */
    private void setAllergenInformationToShow(String value) {
        mAllergenInformationToShow = false;
        if (value != null && !value.isEmpty()) {
            try {
                mAllergenInformationToShow = Boolean.parseBoolean(value);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Unable to parse App_AllergenInformationToShow", e.getMessage());
            }
        }
    }

    /**
     * False until the allergen key has been answered.
     */
    public boolean getAllergenInformationToShow() {
        return mAllergenInformationToShow;
    }
}
