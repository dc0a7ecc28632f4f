package vp.mocca.app.util;

/**
 * What the payment page needs: the page to open, the text shown after success and the connection
 * whose redirect states end the payment.
 */
public class PaymentParameters {

    private final String mPaymentUrl;
    private final String mSuccessMessage;
    private final PaymentConnection mPaymentConnection;

    public PaymentParameters(String paymentUrl, String successMessage, PaymentConnection paymentConnection) {
        mPaymentUrl = paymentUrl;
        mSuccessMessage = successMessage;
        mPaymentConnection = paymentConnection;
    }

    public String getPaymentUrl() {
        return mPaymentUrl;
    }

    public String getSuccessMessage() {
        return mSuccessMessage;
    }

    public PaymentConnection getPaymentConnection() {
        return mPaymentConnection;
    }
}
