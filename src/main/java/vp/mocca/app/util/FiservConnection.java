/*
 * Fills a payment connection from a JSON config string: the minimum load value in cents, the
 * top-up redirect URL, the Google Pay gateway and merchant ID, and the allowed card networks.
 */
package vp.mocca.app.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnera.core.ServiceProvider;

public class FiservConnection extends PaymentConnection {
    public void init(String serializedConnection) {
        parseConfigString(serializedConnection);
    }

    private void parseConfigString(String serializedConnection) {
        try {
            // A missing key makes get() return null, so the chained getAsString throws; the catch
            // logs it, setters already called keep their values and later ones are skipped.
            JsonObject json = JsonParser.parseString(serializedConnection).getAsJsonObject();

            if (json != null) {
                setMinimumLoadValueInCent(json.get("MinimumLoadValueInCent").getAsString());
                setRedirectUrl(json.get("TopUpRedirectUrl").getAsString());
                setGooglePayGateway(json.get("GooglePayGateway").getAsString());
                setGooglePayGatewayMerchantId(json.get("GooglePayMerchantId").getAsString());
                // The networks arrive as one string and are passed to getListFrom with a comma
                // separator.
                setGooglePaySupportedCards(getListFrom(json.get("GooglePayAllowedCardNetWorks").getAsString(), ","));
            }
        } catch (Throwable e) {
            ServiceProvider.getInstance().getLoggerService().logError("error parsing the Fiserv Config", e.getMessage());
        }
    }
}
