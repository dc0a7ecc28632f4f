package vp.mocca.app.util.googlepay;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.selnera.webservice.responses.Restaurant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vp.mocca.app.util.PaymentConnection;

/**
 * Contains helper static methods for dealing with the Payments API.
 */
public class PaymentsUtil {

    public static final BigDecimal CENTS_IN_A_UNIT = new BigDecimal(100d);

    /**
     * A client for interacting with the Google Pay API.
     *
     * @param activity is used by the SDK to display UI message as needed
     */
    public static PaymentsClient createPaymentsClient(Activity activity) {
        // The environment comes from Constants.getPaymentsEnvironment, which returns the test
        // environment.
        Wallet.WalletOptions walletOptions =
                new Wallet.WalletOptions.Builder()
                        .setEnvironment(Constants.getPaymentsEnvironment())
                        .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /**
     * Create a Google Pay API base request object with properties used in all requests.
     *
     * @return Google Pay API base request object.
     * @throws JSONException
     */
    private static JSONObject getBaseRequest() throws JSONException {
        return new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0);
    }

    /**
     * Gateway Integration: Identify the gateway and the app's gateway merchant identifier.
     *
     * @return payment data tokenization for the CARD payment method.
     * @throws JSONException
     */
    private static JSONObject getGatewayTokenizationSpecification(String gateway, String gatewayMerchantId) throws JSONException {
        final String g = gateway;
        final String gmi = gatewayMerchantId;
        // Anonymous JSONObject subclasses fill their fields in instance initializers. The gateway
        // values they capture must therefore be final locals.
        return new JSONObject() {{
            put("type", "PAYMENT_GATEWAY");
            put("parameters", new JSONObject() {{
                put("gateway", g);
                put("gatewayMerchantId", gmi);
            }});
        }};
    }

    /**
     * Describe the app's support for the CARD payment method.
     *
     * <p>The provided properties are applicable to both an IsReadyToPayRequest and a
     * PaymentDataRequest.
     *
     * @return a CARD PaymentMethod object describing accepted cards.
     * @throws JSONException
     */
    private static JSONObject getBaseCardPaymentMethod(List<String> allowedCardNetworks) throws JSONException {
        JSONObject cardPaymentMethod = new JSONObject();
        cardPaymentMethod.put("type", "CARD");

        JSONObject param = new JSONObject();
        param.put("allowedAuthMethods", getAllowedCardAuthMethods());
        param.put("allowedCardNetworks", getAllowedCardNetworks(allowedCardNetworks));
        // A full billing address is requested with every card method, including the
        // is-ready-to-pay check.
        param.put("billingAddressRequired", true);
        JSONObject billingAddressParameters = new JSONObject();
        billingAddressParameters.put("format", "FULL");
        param.put("billingAddressParameters", billingAddressParameters);
        cardPaymentMethod.put("parameters", param);
        return cardPaymentMethod;
    }

    /**
     * Describe the expected returned payment data for the CARD payment method
     *
     * @return a CARD PaymentMethod describing accepted cards and optional fields.
     * @throws JSONException
     */
    private static JSONObject getCardPaymentMethod(
            String gateway,
            String gatewayMerchantId,
            List<String> allowedCardNetworks
    ) throws JSONException {
        // This adds tokenization to the base method. The is-ready-to-pay request uses the base
        // method without it.
        JSONObject cardPaymentMethod = getBaseCardPaymentMethod(allowedCardNetworks);
        cardPaymentMethod.put("tokenizationSpecification",
                getGatewayTokenizationSpecification(gateway, gatewayMerchantId));

        return cardPaymentMethod;
    }

    /**
     * Card networks accepted by the app.
     *
     * @return card networks JSONArray
     */
    private static JSONArray getAllowedCardNetworks(List<String> allowedCardNetworks) {
        return new JSONArray(allowedCardNetworks);
    }

    private static JSONArray getAllowedCardAuthMethods() {
        return new JSONArray(Constants.getSupportedMethods());
    }

    /**
     * Information about the requested payment.
     *
     * @param price          Total amount of payment
     * @param countryCode    ISO 3166-1 alpha-2 country code of where the transaction is processed
     * @param currencyCode   ISO 4217 alpha-3 currency code of the payment
     * @return transaction info, suitable for use as transactionInfo property of
     * PaymentDataRequest
     */
    private static JSONObject getTransactionInfo(String price, String countryCode, String currencyCode)
            throws JSONException {
        // totalPrice is the decimal string made by centsToString, not a number of cents.
        JSONObject transactionInfo = new JSONObject()
                .put("totalPrice", price)
                .put("totalPriceStatus", "FINAL")
                .put("countryCode", countryCode)
                .put("currencyCode", currencyCode)
                .put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");
        return transactionInfo;
    }

    private static JSONObject getMerchantInfo() throws JSONException {
        return new JSONObject()
                .put("merchantName", Constants.MERCHANT_NAME);
    }

    /**
     * An object used to determine whether the user is ready to pay with the accepted cards.
     *
     * @return is-ready-to-pay request object, or null if it cannot be built.
     */
    public static JSONObject getIsReadyToPayRequest(List<String> allowedCardNetworks) {

        // Any JSONException yields null, which callers must check for.
        try {
            JSONObject isReadyToPayRequest = getBaseRequest();
            isReadyToPayRequest.put(
                    "allowedPaymentMethods", new JSONArray().put(getBaseCardPaymentMethod(allowedCardNetworks)));

            return isReadyToPayRequest;

        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An object describing information requested in a Google Pay payment sheet
     *
     * @return payment data request object.
     */
    public static JSONObject getPaymentDataRequest(
            long priceCents,
            String gateway,
            String gatewayMerchantId,
            List<String> allowedCardNetworks,
            String countryCode, String currencyCode
    ) {

        final String price = PaymentsUtil.centsToString(priceCents);

        try {
            JSONObject paymentDataRequest = PaymentsUtil.getBaseRequest();
            paymentDataRequest.put(
                    "allowedPaymentMethods",
                    new JSONArray().put(getCardPaymentMethod(gateway, gatewayMerchantId, allowedCardNetworks)));

            paymentDataRequest.put("transactionInfo", getTransactionInfo(price, countryCode, currencyCode));

            paymentDataRequest.put("merchantInfo", getMerchantInfo());

            // No shipping address is requested, but the shipping parameters below are still sent.
            paymentDataRequest.put("shippingAddressRequired", false);

            /* Shipping address parameters: no phone number, restricted to the supported countries. */
            JSONObject shippingAddressParameters = new JSONObject()
                    .put("phoneNumberRequired", false)
                    .put("allowedCountryCodes", new JSONArray(Constants.SHIPPING_SUPPORTED_COUNTRIES));
            
            paymentDataRequest.put("shippingAddressParameters", shippingAddressParameters);

            return paymentDataRequest;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Converts cents to a string format accepted by {@link PaymentsUtil#getPaymentDataRequest}.
     *
     * @param cents value of the price.
     */
    public static String centsToString(long cents) {
        // setScale(2) makes the string always carry two decimal places.
        return new BigDecimal(cents)
                .divide(CENTS_IN_A_UNIT, 2, RoundingMode.HALF_EVEN)
                .setScale(2, RoundingMode.HALF_EVEN)
                .toString();
    }

    /**
     * priceDouble is passed on as a number of cents. Gateway settings come from connection, and
     * country and currency from restaurant. Returns null when the request JSON could not be built.
     */
    public static PaymentDataRequest createPaymentDataRequest(int priceDouble, PaymentConnection connection, Restaurant restaurant) {
        final JSONObject paymentDataRequestJson =
                PaymentsUtil.getPaymentDataRequest(
                        priceDouble,
                        connection.getGooglePayGateway(),
                        connection.getGooglePayGatewayMerchantId(),
                        connection.getGooglePaySupportedCards(),
                        restaurant.getCountryCode(), restaurant.getCurrencyShortName());
        if(paymentDataRequestJson == null) {
            return null;
        }
        return PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
    }

    /**
     * Returns null for null payment data. A response lacking paymentMethodData, tokenizationData
     * or token throws JSONException.
     */
    public static String getToken(PaymentData paymentData) throws JSONException {
        if (paymentData == null) {
            return null;
        }
        final String paymentInfo = paymentData.toJson();
        JSONObject paymentMethodData = new JSONObject(paymentInfo).getJSONObject("paymentMethodData");
        String token = paymentMethodData
                .getJSONObject("tokenizationData")
                .getString("token");

        return PaymentsUtil.decodeToken(token);
    }

    /**
     * Unescapes the token once more. The escaped '=' sequence and escaped quotes are restored, and
     * the quotes around a nested object are dropped, so it reads as a JSON object rather than a
     * string.
     */
    private static String decodeToken(String token){
        return token
                .replace("\\\\u003d", "=")
                .replace("\\\"", "\"")
                .replace("\"{", "{")
                .replace("}\"", "}");
    }
}
