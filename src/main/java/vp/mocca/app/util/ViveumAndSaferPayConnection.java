package vp.mocca.app.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnera.core.ServiceProvider;

public class ViveumAndSaferPayConnection extends PaymentConnection {
    public void init(String serializedConnection) {
        parseConfigString(serializedConnection);
    }

    /**
     * MinimumLoadValueInCent and TopUpRedirectUrl must be present; a missing one stops parsing
     * with a logged error. The Google Pay keys are optional, and without them Google Pay stays
     * off. Card networks arrive as one comma-separated string.
     */
    private void parseConfigString(String serializedConnection) {
        try {
            JsonObject json = JsonParser.parseString(serializedConnection).getAsJsonObject();

            setMinimumLoadValueInCent(json.get("MinimumLoadValueInCent").getAsString());
            setRedirectUrl(json.get("TopUpRedirectUrl").getAsString());
            if (json.has("GooglePayGateway")) {
                setGooglePayGateway(json.get("GooglePayGateway").getAsString());
            }
            if (json.has("GooglePayMerchantId")) {
                setGooglePayGatewayMerchantId(json.get("GooglePayMerchantId").getAsString());
            }
            if (json.has("GooglePayAllowedCardNetWorks")) {
                setGooglePaySupportedCards(getListFrom(json.get("GooglePayAllowedCardNetWorks").getAsString(), ","));
            }
        } catch (Throwable e) {
            ServiceProvider.getInstance().getLoggerService().logError("error parsing the Viveum/SaferPay Config", e.getMessage());
        }
    }
}
