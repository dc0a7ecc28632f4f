/*
 * Inflates its layout and fills two texts: an explanation rendered from TextModel's HTML dynamic
 * text, and the UserName of the PersonInformation_DTO held by PersonalDataModel. Both are read
 * once when the view is created, so later changes to the person are not shown until the view is
 * built again.
 */
package vp.mocca.app.gui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;

/**
 * For a person already registered with the identity provider (ACOnet): says so and names the
 * account.
 */
public class AcoNetAccountInfoFragment extends Fragment {

    public AcoNetAccountInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aconet_account_info, container, false);

        TextView infoText = view.findViewById(R.id.tv_aconet_account_info_text);
        infoText.setText(Html.fromHtml(ModelManager.getInstance().getTextModel()
                .getDynamicText(TextKeys.SETTINGS_IDPROVIDERREGISTEREDINFO.toString())));

        TextView userText = view.findViewById(R.id.tv_aconet_account_info_user);
        PersonInformation_DTO personInformation = ModelManager.getInstance().getPersonalDataModel().getPersonInformation();
        // Without loaded person information, the user text keeps whatever the layout gives it.
        if (personInformation != null) {
            userText.setText(personInformation.UserName);
        }

        return view;
    }
}
