package vp.mocca.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a payment service provider whose page is shown in the app (WireCardV2Fragment) and
 * whose gateway serves Google Pay. The provider sends the browser back to the redirect URL with
 * one of the states "/success", "/cancel" or "/failure" at its end.
 */
public abstract class PaymentConnection {

    private static final String SUCCESS_STATE = "/success";
    private static final String CANCEL_STATE = "/cancel";
    private static final String FAILURE_STATE = "/failure";

    private String mMinimumLoadValueInCent;
    private String mRedirectUrl;
    private String mGooglePayGateway;
    private String mGooglePayGatewayMerchantId;
    private List<String> mGooglePaySupportedCards = new ArrayList<>();

    public String getMinimumLoadValueInCent() {
        return mMinimumLoadValueInCent;
    }

    public void setMinimumLoadValueInCent(String minimumLoadValueInCent) {
        mMinimumLoadValueInCent = minimumLoadValueInCent;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    /**
     * The redirect URL without scheme and leading "www.", as WireCardV2Fragment compares loaded
     * URLs: "https://www.shop.example/return" gives "shop.example/return".
     */
    public String getRedirectTopLevelUrl() {
        if (mRedirectUrl == null) {
            return null;
        }
        return mRedirectUrl.replaceAll("^(http[s]?://www\\.|http[s]?://|www\\.)", "");
    }

    public String getSuccessState() {
        return SUCCESS_STATE;
    }

    public String getCancelState() {
        return CANCEL_STATE;
    }

    public String getFailureState() {
        return FAILURE_STATE;
    }

    public String getGooglePayGateway() {
        return mGooglePayGateway;
    }

    public void setGooglePayGateway(String googlePayGateway) {
        mGooglePayGateway = googlePayGateway;
    }

    public String getGooglePayGatewayMerchantId() {
        return mGooglePayGatewayMerchantId;
    }

    public void setGooglePayGatewayMerchantId(String googlePayGatewayMerchantId) {
        mGooglePayGatewayMerchantId = googlePayGatewayMerchantId;
    }

    public List<String> getGooglePaySupportedCards() {
        return mGooglePaySupportedCards;
    }

    public void setGooglePaySupportedCards(List<String> googlePaySupportedCards) {
        mGooglePaySupportedCards = googlePaySupportedCards;
    }

    /**
     * Google Pay needs a gateway, its merchant id and at least one card network.
     */
    public boolean isGooglePayEnabled() {
        return mGooglePayGateway != null && !mGooglePayGateway.isEmpty()
                && mGooglePayGatewayMerchantId != null && !mGooglePayGatewayMerchantId.isEmpty()
                && mGooglePaySupportedCards != null && !mGooglePaySupportedCards.isEmpty();
    }

    /**
     * Splits the text at the separator into trimmed, non-empty entries: "VISA, MASTERCARD" gives
     * [VISA, MASTERCARD]. A null text gives an empty list.
     */
    protected List<String> getListFrom(String text, String separator) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (String entry : text.split(java.util.regex.Pattern.quote(separator))) {
            String trimmed = entry.trim();
            if (!trimmed.isEmpty()) {
                list.add(trimmed);
            }
        }
        return list;
    }
}
