package vp.mocca.app.util.googlepay;

import com.google.android.gms.wallet.WalletConstants;

import java.util.Arrays;
import java.util.List;

public class Constants {
    public static int getPaymentsEnvironment() {
        // Always the test environment, so every wallet client built by PaymentsUtil uses it.
        return WalletConstants.ENVIRONMENT_TEST;
    }

    public static List<String> getSupportedMethods(){
        // Sent as allowedAuthMethods of the CARD payment method.
        return Arrays.asList(
                "PAN_ONLY",
                "CRYPTOGRAM_3DS");
    }

    public static String MERCHANT_NAME = "selnera";

    // Supported countries for shipping (use ISO 3166-1 alpha-2 country code). Relevant only when
    // requesting a shipping address.
    public static final List<String> SHIPPING_SUPPORTED_COUNTRIES = Arrays.asList("AT");
}
