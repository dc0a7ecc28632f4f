package vp.mocca.app.util;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

import vp.mocca.app.gui.activities.CodeScannerActivity;

/**
 * Opens the barcode scanner (CodeScannerActivity) for a result: the scanned code comes back to
 * the activity's onActivityResult, where IntentIntegrator.parseActivityResult reads it (null
 * contents when the scan was cancelled).
 */
public class CodeScannerHelper {

    /**
     * Opens the scanner with zxing's own request code.
     */
    public static void showScannerView(Activity activity) {
        showScannerView(activity, IntentIntegrator.REQUEST_CODE);
    }

    public static void showScannerView(Activity activity, int requestCode) {
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setCaptureActivity(CodeScannerActivity.class);
        integrator.setPrompt("");
        integrator.setRequestCode(requestCode);
        integrator.initiateScan();
    }
}
