package vp.mocca.app.util;

import android.app.Activity;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Bonline_DTO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.util.inputform.InputFormConfiguration;
import vp.mocca.app.util.inputform.InputFormType;

/**
 * Turns data of the app into exportable documents: the account's details as a vCard to share and
 * the products of the nutrient journal as a CSV file.
 */
public class ExportHelper {

    private static final String CSV_SEPARATOR = ";";
    private static final String CSV_DATE_PATTERN = "dd.MM.yyyy HH:mm";

    private ExportHelper() {
    }

    /**
     * The account form's name, e-mail, phone and address as a vCard (3.0) text; null without a
     * form. Empty fields are left out.
     */
    public static String exportAccountDetails(List<InputFormConfiguration> configurations) {
        if (configurations == null) {
            return null;
        }
        String firstName = value(configurations, InputFormType.FIRST_NAME);
        String lastName = value(configurations, InputFormType.LAST_NAME);
        String street = (value(configurations, InputFormType.STREET) + " " + value(configurations, InputFormType.HOUSE_NUMBER)).trim();
        String stair = value(configurations, InputFormType.STAIR);
        String door = value(configurations, InputFormType.DOOR);
        if (!stair.isEmpty()) {
            street = street + "/" + stair;
        }
        if (!door.isEmpty()) {
            street = street + "/" + door;
        }

        StringBuilder vCard = new StringBuilder();
        vCard.append("BEGIN:VCARD\n").append("VERSION:3.0\n");
        vCard.append("N:").append(vCardValue(lastName)).append(";").append(vCardValue(firstName)).append(";;;\n");
        vCard.append("FN:").append(vCardValue((firstName + " " + lastName).trim())).append("\n");
        String email = value(configurations, InputFormType.EMAIL);
        if (!email.isEmpty()) {
            vCard.append("EMAIL:").append(vCardValue(email)).append("\n");
        }
        String phone = value(configurations, InputFormType.PHONE);
        if (!phone.isEmpty()) {
            vCard.append("TEL:").append(vCardValue(phone)).append("\n");
        }
        String zip = value(configurations, InputFormType.ZIP);
        String city = value(configurations, InputFormType.CITY);
        if (!street.isEmpty() || !zip.isEmpty() || !city.isEmpty()) {
            // ADR: post office box;extended address;street;city;region;postal code;country
            vCard.append("ADR:;;").append(vCardValue(street)).append(";").append(vCardValue(city)).append(";;")
                    .append(vCardValue(zip)).append(";\n");
        }
        vCard.append("END:VCARD");
        return vCard.toString();
    }

    /**
     * The trimmed input of the form's field of that type, "" when the form has none.
     */
    private static String value(List<InputFormConfiguration> configurations, InputFormType type) {
        for (InputFormConfiguration configuration : configurations) {
            if (configuration.getType() == type) {
                return configuration.getValue() != null ? configuration.getValue().trim() : "";
            }
        }
        return "";
    }

    /**
     * Escapes the characters that separate vCard values.
     */
    private static String vCardValue(String value) {
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,");
    }

    /**
     * Writes one row per bonline (date, receipt number, quantity, the article name the settings
     * choose, gross price) below a header row into a CSV file of the app's files. Returns null
     * when the file cannot be written.
     */
    public static File exportCSV(List<Bonline_DTO> bonlines, Activity activity) {
        StringBuilder csv = new StringBuilder();
        csv.append("Date").append(CSV_SEPARATOR)
                .append("Receipt").append(CSV_SEPARATOR)
                .append("Quantity").append(CSV_SEPARATOR)
                .append("Article").append(CSV_SEPARATOR)
                .append("Price").append("\n");

        for (Bonline_DTO bonline : bonlines) {
            csv.append(bonline.BonCreationDate != null ? StringFormatHelper.format(bonline.BonCreationDate, CSV_DATE_PATTERN) : "").append(CSV_SEPARATOR)
                    .append(csvValue(bonline.BonNumber)).append(CSV_SEPARATOR)
                    .append(bonline.Quantity != null ? bonline.Quantity.toPlainString() : "").append(CSV_SEPARATOR)
                    .append(csvValue(BonlineViewHelper.getBonlineArticleDisplayName(bonline,
                            ModelManager.getInstance().getApplicationSettingModel().getRelevantArticleName()))).append(CSV_SEPARATOR)
                    .append(bonline.GrossPrice != null ? bonline.GrossPrice.toPlainString() : "").append("\n");
        }

        try {
            return FileHelper.saveContentToFile(activity, "nutrient_journal_" + FileHelper.getTimeStampString(new Date()), "csv",
                    csv.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Exporting the nutrient journal failed", e.getMessage());
            return null;
        }
    }

    /**
     * Quotes a text field when it holds the separator, a quote or a line break.
     */
    private static String csvValue(String value) {
        if (value == null) {
            return "";
        }
        if (value.contains(CSV_SEPARATOR) || value.contains("\"") || value.contains("\n")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
}
