/*
 * Reads a new PIN from a text field and hands it to PersonalDataModel.changePIN when save is
 * tapped. A true result shows a waiting dialog; a false one shows an invalid-input message and
 * sends nothing further. The fragment observes the personal data model only between onResume and
 * onPause, and update acts only on a NotifyArgument carrying IDENTIFIER_CHANGE_PIN. It then moves
 * to the UI thread, closes the waiting dialog and shows the outcome. A failure clears the field
 * and stays on the screen; a success goes back once the confirmation is tapped.
 */
package vp.mocca.app.gui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.KeyboardHelper;

/**
 * Sets a new PIN for ID charging. The PIN goes to the server through the personal data model; an
 * empty one is not sent. On success the screen is left after the confirmation.
 */
public class ChangePINFragment extends Fragment implements Observer {

    private PersonalDataModel mPersonalDataModel;
    private TextModel mTextModel;
    /**
     * Kept as a field so update can clear it after a failed change.
     */
    private EditText mPinInput;

    public ChangePINFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pin, container, false);

        TextInputLayout pinLayout = view.findViewById(R.id.til_change_pin);
        pinLayout.setHint(mTextModel.getDynamicText(TextKeys.SETTINGS_NEWPIN.toString()));
        mPinInput = view.findViewById(R.id.et_change_pin);

        Button saveButton = view.findViewById(R.id.btn_change_pin);
        saveButton.setText(mTextModel.getDynamicText(TextKeys.GENERAL_SAVE.toString()));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with deleteObserver in onPause, so model notifications reach this fragment only
        // while it is resumed.
        mPersonalDataModel.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPersonalDataModel.deleteObserver(this);
    }

    /**
     * The model refuses an empty PIN before anything is sent; the user is told so.
     */
    private void onSaveClicked() {
        // The keyboard is closed before any dialog is shown.
        KeyboardHelper.closeKeyboard(getActivity());

        // A true result is taken to mean a request is under way, so the waiting dialog stays open
        // until update closes it when the change-PIN notification arrives.
        if (mPersonalDataModel.changePIN(mPinInput.getText().toString())) {
            DialogController.getInstance().showWaitingDialog(getActivity());
        } else {
            showInfo(mTextModel.getDynamicText(TextKeys.ERROR_INVALIDINPUT.toString()), false);
        }
    }

    /**
     * With leave set, confirming the dialog triggers the back action. The getActivity check covers
     * a fragment that was detached while the dialog was open.
     */
    private void showInfo(String message, final boolean leave) {
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (leave && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, getActivity());
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observable passes any argument type; anything other than a NotifyArgument, or any call
        // while the fragment has no activity, is ignored.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        // The model also notifies for other operations, and only the PIN change result is handled
        // here. With the constant on the left, a null identifier yields false instead of an
        // exception.
        if (!PersonalDataModel.IDENTIFIER_CHANGE_PIN.equals(notifyArgument.getIdentifier())) {
            return;
        }

        // The observer callback may arrive off the main thread, so all dialog and view work is
        // posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes the waiting dialog opened in onSaveClicked before the result dialog is
                // shown.
                DialogController.getInstance().closeDialog();

                if (notifyArgument.isErrorOccurred()) {
                    // After an error the field is emptied so the PIN is typed again; the screen
                    // stays open.
                    mPinInput.setText("");
                    showInfo(notifyArgument.getErrorMessage(), false);
                } else {
                    showInfo(mTextModel.getDynamicText(TextKeys.SETTINGS_PINCHANGED.toString()), true);
                }
            }
        });
    }
}
