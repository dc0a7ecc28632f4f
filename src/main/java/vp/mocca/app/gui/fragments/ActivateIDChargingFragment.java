/*
 * Runs as a two-step chain driven by model notifications. activate shows a waiting dialog and asks
 * TermsModel to accept the term. TermsModel's notification leads update to
 * changePersonCustomerGroup, which asks PersonalDataModel to change the group. PersonalDataModel's
 * update notification then closes the dialog, refreshes credit and bonus, and shows the success
 * dialog, whose button leaves the screen. A false return from either model call, or an error flag
 * in a notification, ends the chain in activationFailed. The fragment observes both models only
 * between onResume and onPause, so a notification sent while it is paused does not reach it.
 */
package vp.mocca.app.gui.fragments;

import android.content.DialogInterface;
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
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.DeviceHelper;

/**
 * Activates charging from the ID account, the counterpart of the deactivation that
 * SettingsFragment runs itself: the person accepts the self-service change term, then moves to the
 * customer group that the application settings pair with the current one. Credit and bonus are
 * reloaded for the new group.
 */
public class ActivateIDChargingFragment extends Fragment implements Observer {

    private PersonalDataModel mPersonalDataModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private TermsModel mTermsModel;
    private TextModel mTextModel;

    public ActivateIDChargingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The models come from ModelManager and are looked up once here, before onCreateView needs
        // mTextModel.
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTermsModel = ModelManager.getInstance().getTermsModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activate_id_charging, container, false);

        TextView infoText = view.findViewById(R.id.tv_activate_id_charging_info);
        infoText.setText(Html.fromHtml(mTextModel.getDynamicText(TextKeys.SETTINGS_IDCHARGINGACTIVATIONINFO.toString())));

        Button activateButton = view.findViewById(R.id.btn_activate_id_charging);
        activateButton.setText(mTextModel.getDynamicText(TextKeys.SETTINGS_ACTIVATE.toString()));
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observing only while resumed keeps callbacks away from a fragment that is not on screen.
        // onPause removes both observers again.
        mTermsModel.addObserver(this);
        mPersonalDataModel.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTermsModel.deleteObserver(this);
        mPersonalDataModel.deleteObserver(this);
    }

    /**
     * First step: accept the self-service change term; its notification continues in update().
     */
    private void activate() {
        DialogController.getInstance().showWaitingDialog(getActivity());
        // The term is accepted for the person id from local storage and this device's id. A false
        // return is treated as failure at once, without waiting for a notification.
        if (!mTermsModel.changeTermsAcceptanceState(ServiceProvider.getInstance().getLocalStorageService().getPersonId(),
                TermsModel.TERM_CUSTOMER_GROUP_SELF_SERVICE_CHANGE, true, DeviceHelper.getDeviceId(getContext()))) {
            activationFailed();
        }
    }

    /**
     * Second step: the customer group that the settings pair with the person's current one.
     */
    private void changePersonCustomerGroup() {
        PersonInformation_DTO personInformation = mPersonalDataModel.getPersonInformation();
        // Without the current group no paired target group can be looked up, so the chain stops
        // here.
        if (personInformation == null || personInformation.CustomerGroupNumber == null) {
            activationFailed();
            return;
        }

        // The settings give the group paired with the current one. Its completion is awaited in
        // update() under IDENTIFIER_UPDATE_PERSON_DATA.
        int customerGroupNumber = mApplicationSettingModel.getIDChargingActivateCustomerGroupNumber(personInformation.CustomerGroupNumber);
        if (!mPersonalDataModel.changeCustomerGroup(customerGroupNumber)) {
            activationFailed();
        }
    }

    private void activationFailed() {
        // Closes the waiting dialog before the error dialog. The error dialog's click listener is
        // empty, so the user stays on this screen and can tap activate again.
        DialogController.getInstance().closeDialog();
        DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.ERROR_IDCHARGINGACTIVATIONFAILED.toString()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, getActivity());
    }

    @Override
    public void update(Observable o, Object arg) {
        // Arguments other than NotifyArgument are ignored, and so are calls after the fragment has
        // lost its activity, because runOnUiThread below needs that activity.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        final String identifier = notifyArgument.getIdentifier();

        // The dialogs and the next model call are run on the UI thread, whatever thread the model
        // notifies from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Term step: an error ends the chain, and success starts the group change.
                if (TermsModel.IDENTIFIER_CHANGE_TERM_STATE_CUSTOMERGROUPSELFSERVICECHANGE.equals(identifier)) {
                    if (notifyArgument.isErrorOccurred()) {
                        activationFailed();
                    } else {
                        changePersonCustomerGroup();
                    }
                }

                // Group step: an error ends the chain. Success closes the waiting dialog, then
                // reloads and reports.
                if (PersonalDataModel.IDENTIFIER_UPDATE_PERSON_DATA.equals(identifier)) {
                    if (notifyArgument.isErrorOccurred()) {
                        activationFailed();
                        return;
                    }

                    DialogController.getInstance().closeDialog();

                    // Limits and bonus depend on the customer group.
                    ModelManager.getInstance().getCreditModel().update(true);
                    ModelManager.getInstance().getBonusModel().update(true);

                    DialogController.getInstance().showInfoDialog(mTextModel.getDynamicText(TextKeys.SETTINGS_IDCHARGINGSUCCESSFULACTIVATEDTEXT.toString()), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity may be gone by the time the user taps. Otherwise going
                            // back leaves this screen.
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    }, getActivity());
                }
            }
        });
    }
}
