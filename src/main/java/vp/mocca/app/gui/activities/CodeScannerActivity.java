/*
 * Hosts a full-screen barcode scanner. onCreate inflates the layout that holds the scanner view,
 * binds a CaptureManager to it, and starts decoding with the options carried by the launching
 * intent. Each lifecycle, state-saving and permission callback is forwarded to that manager, and
 * key presses go to the scanner view first. Errors during setup and result handling are logged
 * through the service provider's logger rather than thrown.
 */
package vp.mocca.app.gui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.selnera.core.ServiceProvider;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;

public class CodeScannerActivity extends Activity
{
    private CompoundBarcodeView mBarcodeScannerView;
    private CaptureManager      mCapture;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            ServiceProvider.getInstance().getLoggerService().logDebug("");

            // Must run before setContentView, because Android rejects window feature requests once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_barcode);
            mBarcodeScannerView = findViewById(R.id.barcode_scanner);
            mCapture = new CaptureManager(this, mBarcodeScannerView);
            // Reads the scan settings from the launching intent and restores any saved state
            // before decode() starts scanning.
            mCapture.initializeFromIntent(getIntent(), savedInstanceState);
            mCapture.decode();
        }
        catch (Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logError("Error creating activity.", e.toString());
        }

        // Call after super.onCreate()
        try {
            // Runs even if the setup above failed. It gives the status bar the app's secondary
            // dark color, and any failure here is silently ignored.
            Window window = getWindow();
            //Let the window draw the system bar backgrounds
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //Change color of Status Bar
            window.setStatusBarColor(ColorManager.getInstance().getSecondaryDarkColor());
        } catch (Exception ignored) {}
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Keeps the manager in step with the activity's resume, pause and destroy transitions.
        mCapture.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mCapture.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mCapture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mCapture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Forwarded without calling super, so only the manager handles the permission answer.
        mCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The scanner view sees each key first, and only keys it does not consume reach the
        // default handling.
        return mBarcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // parseActivityResult returns null when the request is not the scanner's, and that
            // result then goes to the default handler. A non-null result with null contents means
            // the scan was cancelled.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (result != null)
            {
                if (result.getContents() == null)
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Barcode scan canceled");
                }
                else
                {
                    ServiceProvider.getInstance().getLoggerService().logInfo("Scanned barcode: " + result.getContents());
                }
            }
            else
            {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        catch (Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logError("Error on activity result.", e.toString());
        }
    }

    /**
     * Contract for a component that wants the scanned text delivered as a string.
     */
    public interface CodeScannerListener {
        void onCodeScanned(String code);
    }
}
