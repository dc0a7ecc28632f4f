package vp.mocca.app.util;

import com.selnera.webservice.easywsdl.Cashpoint_DTO;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.TextModel;

/**
 * Formats values for display in the app language. Templates are the server texts, with %s (or
 * %1$s, %2$s) where the values go.
 */
public class StringFormatHelper {

    private static final String CURRENCY_SYMBOL = "€";
    private static final String REQUIRED_MARK = " *";
    private static final String DATE_PATTERN = "dd.MM.yyyy";
    // Amounts without grouping, so an input field can parse them back.
    private static final String AMOUNT_PATTERN = "0.00";
    private static final String FORMAT_METERS = "0 'm'";
    private static final String FORMAT_KILOMETERS = "0.0 'km'";

    public static String format(String value, String template) {
        return String.format(getLocaleObject(), template, value);
    }

    public static String format(String first, String second, String template) {
        return String.format(getLocaleObject(), template, first, second);
    }

    public static String format(int value, String template) {
        return String.format(getLocaleObject(), template, value);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, getLocaleObject()).format(date);
    }

    public static String format(double value) {
        return format(value, AMOUNT_PATTERN);
    }

    public static String format(double value, String numberPattern) {
        return new DecimalFormat(numberPattern, DecimalFormatSymbols.getInstance(getLocaleObject())).format(value);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    public static String formatWithCurrency(double value) {
        return format(value) + " " + getCurrencySymbol();
    }

    public static String formatCentsToEurosWithCurrency(int cents) {
        return formatWithCurrency(cents / 100.0);
    }

    /**
     * The cashpoint's name followed by its number, or the number alone without a name.
     */
    public static String formatCashpointDisplayName(Cashpoint_DTO cashpoint) {
        String number = String.valueOf(cashpoint.CashpointNumber);
        if (cashpoint.Name == null || cashpoint.Name.isEmpty()) {
            return number;
        }
        return cashpoint.Name + " " + number;
    }

    public static String markAsRequired(String text) {
        return text + REQUIRED_MARK;
    }

    public static String getCurrencySymbol() {
        return CURRENCY_SYMBOL;
    }

    public static String getFormatMeters() {
        return FORMAT_METERS;
    }

    public static String getFormatKilometers() {
        return FORMAT_KILOMETERS;
    }

    /**
     * The language short name chosen in the app, or the device language while none is known.
     */
    public static String getLocale() {
        TextModel textModel = ModelManager.getInstance().getTextModel();
        String language = textModel != null ? textModel.getCurrentLanguageShortName() : null;
        if (language == null || language.isEmpty()) {
            return Locale.getDefault().getLanguage();
        }
        return language.toLowerCase(Locale.ROOT);
    }

    private static Locale getLocaleObject() {
        return new Locale(getLocale());
    }
}
