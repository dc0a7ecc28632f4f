/*
 * Inflates its layout and fills an info text rendered from HTML and a register button, both from
 * TextModel dynamic texts. The AcoNetConnection is read once from the application settings when
 * the view is created. The button is disabled when that connection is null, and a tap builds an
 * ACTION_VIEW intent from its registration URL. An exception while opening is logged and the
 * screen stays as it is.
 */
package vp.mocca.app.gui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.AcoNetConnection;

/**
 * Registration of the account with the identity provider (ACOnet): the registration site is a
 * page of the provider, whose address comes from the application setting; it opens in the
 * browser. Without that setting there is nothing to open.
 */
public class AcoNetAccountFragment extends Fragment {

    public AcoNetAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aconet_account, container, false);
        TextModel textModel = ModelManager.getInstance().getTextModel();

        TextView infoText = view.findViewById(R.id.tv_aconet_account_info);
        infoText.setText(Html.fromHtml(textModel.getDynamicText(TextKeys.SETTINGS_IDPROVIDERREGISTRATIONINFO.toString())));

        // Final so the click listener can use it. A connection set later is not seen until the
        // view is created again.
        final AcoNetConnection acoNetConnection = ModelManager.getInstance().getApplicationSettingModel().getAcoNetConnection();
        Button registerButton = view.findViewById(R.id.btn_aconet_account_register);
        registerButton.setText(textModel.getDynamicText(TextKeys.SETTINGS_IDPROVIDERREGISTER.toString()));
        // With no connection the button stays disabled, so openRegistration is only reached with a
        // non-null connection.
        registerButton.setEnabled(acoNetConnection != null);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRegistration(acoNetConnection);
            }
        });

        return view;
    }

    private void openRegistration(AcoNetConnection acoNetConnection) {
        // The catch also covers startActivity failing when no app can handle the address. That
        // case is only logged and the user sees no message.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(acoNetConnection.getRegistrationUrl()));
            startActivity(intent);
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to open the ACOnet registration", e.getMessage());
        }
    }
}
