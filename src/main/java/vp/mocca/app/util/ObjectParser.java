/*
 * Turns positional Object arrays into a Checkout, an Order_DTO, or an Article_DTO paired with a
 * checkout id, casting each slot to the type it expects, and also offers a comma-tolerant double
 * parser. Each array parser returns null for null input. Any cast, parse or conversion failure is
 * logged through the ServiceProvider logger and also yields null rather than throwing. Article
 * label values and EAN codes arrive as JSON array strings and are unpacked by
 * getValuesFromJsonArray.
 */
package vp.mocca.app.util;

import android.util.Pair;

import com.selnera.core.ServiceProvider;
import com.selnera.core.util.UUIDUtil;
import com.selnera.localstorage.domain.Checkout;
import com.selnera.localstorage.sqlite.OrderContract;
import com.selnera.webservice.easywsdl.ArrayOfstring;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.easywsdl.Order_DTO;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONArray;

public class ObjectParser {

    /**
     * Passed as the checkout sum, so a parsed Checkout never takes its sum from the input array.
     */
    private static final Integer DEFAULT_CHECKOUT_SUM = 0;

    private ObjectParser() {}

    /**
     * Converts an array of objects to a checkout
     * @param inputCheckout input array
     * @return parsed checkout, or null if the input is null or cannot be parsed
     */
    public static Checkout parseToCheckout(Object[] inputCheckout) {
        Checkout result = null;
        if (inputCheckout != null) {
            try {
                // Slots 0 to 2 are UUID strings, slot 3 a SyncStatus name, slot 4 a date string,
                // and slot 5 is true only for the exact string "1". Slot 6 is an optional date
                // that maps to null when absent. If any step throws, the constructor never runs
                // and result stays null.
                result = new Checkout(
                        UUIDUtil.getInstance().fromString((String) inputCheckout[0]),
                        UUIDUtil.getInstance().fromString((String) inputCheckout[1]),
                        UUIDUtil.getInstance().fromString((String) inputCheckout[2]),
                        OrderContract.SyncStatus.valueOf((String) inputCheckout[3]),
                        new Date((String) inputCheckout[4]),
                        DEFAULT_CHECKOUT_SUM,
                    "1".equals((String) inputCheckout[5]),
                        inputCheckout[6] != null ? new Date((String) inputCheckout[6]) : null);
            } catch (Exception e) {
                // Only the exception text is logged, and the caller receives null.
                ServiceProvider.getInstance().getLoggerService().logError("Error parsing checkout",  e.toString());
            }
        }

        return result;
    }

    public static Order_DTO parseToOrder(Object[] inputOrderDto) {
        Order_DTO result = null;
        if (inputOrderDto != null) {
            try {
                result = new Order_DTO();
                // Slots 0 and 2 are not read. Slot 1 holds the article id, and slots 3 and 4 must
                // already be Integer objects, otherwise the cast throws.
                result.ArticleId = UUIDUtil.getInstance().fromString((String) inputOrderDto[1]);
                result.AmountInCent = (Integer) inputOrderDto[3];
                result.Quantity = (Integer) inputOrderDto[4];
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error parsing order", e.toString());
                // The DTO is created before the fields are read, so it must be cleared here or a
                // half-filled object would be returned.
                result = null;
            }
        }

        return result;
    }

    public static Pair<String, Article_DTO> parseToArticle(Object[] inputArticleDto) {
        Article_DTO result = null;
        String checkoutId = null;
        if (inputArticleDto != null) {
            try {
                result = new Article_DTO();
                // Slots 7 and 9 are skipped. Slots 3 to 5 must be Double objects, because a Float
                // or Integer fails the cast and makes the whole parse return null.
                result.ID = UUIDUtil.getInstance().fromString((String) inputArticleDto[0]);
                result.ArticleNumber = (Integer) inputArticleDto[1];
                result.Name = (String) inputArticleDto[2];
                result.NetPrice = BigDecimal.valueOf((Double) inputArticleDto[3]);
                result.VATValue = BigDecimal.valueOf((Double) inputArticleDto[4]);
                result.GrossPrice = BigDecimal.valueOf((Double) inputArticleDto[5]);
                result.Image = (byte[]) inputArticleDto[6];
                result.ShortName = (String) inputArticleDto[8];
                // A null or malformed JSON string makes the JSONArray constructor throw, which
                // sends control to the catch block.
                result.LabelValues = getValuesFromJsonArray(new JSONArray((String) inputArticleDto[10]));
                result.EANCodes = getValuesFromJsonArray(new JSONArray((String) inputArticleDto[11]));
                checkoutId = (String) inputArticleDto[12];
                // The checkout id from slot 12 travels as the pair's first element, beside the DTO
                // rather than inside it.
                return new Pair<>(checkoutId, result);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error parsing article", e.toString());
            }
        }
        return null;
    }

    /**
     * Parse a double from a given input string, accepting ',' as decimal separator.
     */
    public static Double parseDouble(String value) {
        // Every comma becomes a dot, so "3,5" parses to 3.5. "1,234.5" becomes "1.234.5", and
        // Double.parseDouble throws NumberFormatException on it. A null value throws before
        // parsing.
        value = value.replaceAll(",", ".");
        return Double.parseDouble(value);
    }

    /**
     * Returns null rather than an empty list when the array is null or has no items. An item that
     * cannot be read as a string is logged and skipped, so the result can hold fewer than count
     * entries.
     */
    private static ArrayOfstring getValuesFromJsonArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        int count = jsonArray.length();
        ArrayOfstring result = new ArrayOfstring(count);
        String item;
        for(int i=0; i < count; i++) {
            try {
                item = jsonArray.getString(i);
                result.add(item);
            } catch (Exception e) {
                ServiceProvider.getInstance().getLoggerService().logError("Error getting values from json array", e.toString());
            }
        }
        return result;
    }
}
