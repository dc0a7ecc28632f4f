/*
 * Each time the screen resumes, it registers as an observer of the application settings and shows
 * the extra contact fields already held by the settings model. It then requests those fields again
 * and runs a getContactInformation command for the restaurant. Both command answers arrive in
 * handleResponse and are posted to the UI thread. A contact list fills mContacts and the spinner
 * in the same order, and a send result shows a dialog. The send button's state is recomputed on
 * every subject or message edit and after contacts load.
 */
package vp.mocca.app.gui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.actions.IActionListener;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfContactInformation_DTO;
import com.selnera.webservice.easywsdl.ContactInformation_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;
import com.selnera.webservice.responses.GetContactInformationResponse;
import com.selnera.webservice.responses.SendMessageResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.AdditionalContactFields;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.KeyboardHelper;

/**
 * Contact form of the settings: the site's extra contact details (App_AdditionalContactFields),
 * then a message to one of the restaurant's contacts (getContactInformation), sent with the
 * person's reply address and phone (sendMessage). Send is possible once a contact, a subject and a
 * message are given.
 */
public class ContactFragment extends Fragment implements Observer, IActionListener {

    private ApplicationSettingModel mApplicationSettingModel;
    private TextModel mTextModel;

    private TextView mAdditionalFields;
    private Spinner mRecipientSpinner;
    private EditText mSubjectInput;
    private EditText mMessageInput;
    private EditText mEmailInput;
    private EditText mPhoneInput;
    private Button mSendButton;

    /**
     * Holds the contacts in spinner order, so spinner position i is mContacts.get(i), which
     * sendMessage relies on. It stays empty until the first contact answer, so send stays disabled
     * until then.
     */
    private final List<ContactInformation_DTO> mContacts = new ArrayList<>();

    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        mAdditionalFields = view.findViewById(R.id.tv_contact_additional_fields);
        mRecipientSpinner = view.findViewById(R.id.spinner_contact_recipient);
        mSubjectInput = view.findViewById(R.id.et_contact_subject);
        mMessageInput = view.findViewById(R.id.et_contact_message);
        mEmailInput = view.findViewById(R.id.et_contact_email);
        mPhoneInput = view.findViewById(R.id.et_contact_phone);
        mSendButton = view.findViewById(R.id.btn_contact_send);

        setHint(view, R.id.til_contact_subject, TextKeys.CONTACT_SUBJECT);
        setHint(view, R.id.til_contact_message, TextKeys.CONTACT_MESSAGE);
        setHint(view, R.id.til_contact_email, TextKeys.GENERAL_EMAIL);
        setHint(view, R.id.til_contact_phone, TextKeys.CONTACT_PHONE);

        // The reply goes to the person's own address and phone unless changed here.
        PersonInformation_DTO personInformation = ModelManager.getInstance().getPersonalDataModel().getPersonInformation();
        // Without person information or an address, both reply fields start empty.
        if (personInformation != null && personInformation.AddressDto != null) {
            mEmailInput.setText(personInformation.AddressDto.Person_Email);
            mPhoneInput.setText(personInformation.AddressDto.Person_Phone);
        }

        // Only subject and message are watched. The recipient is rechecked when contacts arrive,
        // and e-mail and phone are not part of the check, so they may be empty.
        TextWatcher validityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        };
        mSubjectInput.addTextChangedListener(validityWatcher);
        mMessageInput.addTextChangedListener(validityWatcher);

        mSendButton.setText(mTextModel.getDynamicText(TextKeys.CONTACT_SEND.toString()));
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // Disables the button at first, because mContacts is still empty and any position fails
        // the size test.
        updateSendButton();

        return view;
    }

    /**
     * The cast requires that layoutId belongs to a TextInputLayout.
     */
    private void setHint(View view, int layoutId, TextKeys key) {
        ((TextInputLayout) view.findViewById(layoutId)).setHint(mTextModel.getDynamicText(key.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
        mApplicationSettingModel.addObserver(this);

        // Shows the cached values at once; when the requested refresh arrives, update redraws them
        // on IDENTIFIER_ADDITIONAL_CONTACT_FIELDS.
        showAdditionalFields();
        mApplicationSettingModel.requestAdditionalContactFields(false);

        // Contacts are fetched on every resume, and each answer replaces the spinner adapter, so
        // the chosen recipient is lost when returning to the screen.
        ICommand command = ModelManager.getInstance().getCommandFactory().createGetContactInformationCommand(
                ServiceProvider.getInstance().getLocalStorageService().getRestaurantId(), this, false);
        command.setAction(this);
        command.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        mApplicationSettingModel.deleteObserver(this);
    }

    /**
     * Phone, e-mail and opening hours of the site, each line only when the setting has it.
     */
    private void showAdditionalFields() {
        // Example: if only phone and opening hours have values, the text is "<phone label>:
        // value", a newline, then "<opening hours label>: value". If none has a value, the text is
        // empty and the view is hidden.
        StringBuilder text = new StringBuilder();
        appendField(text, TextKeys.CONTACT_PHONE, AdditionalContactFields.AdditionalFields.PHONE);
        appendField(text, TextKeys.GENERAL_EMAIL, AdditionalContactFields.AdditionalFields.EMAIL);
        appendField(text, TextKeys.CONTACT_OPENINGHOURS, AdditionalContactFields.AdditionalFields.OPENING_HOURS);

        mAdditionalFields.setText(text.toString());
        mAdditionalFields.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
    }

    private void appendField(StringBuilder text, TextKeys label, AdditionalContactFields.AdditionalFields field) {
        String value = mApplicationSettingModel.getAdditionalContactField(field);
        if (value != null && !value.isEmpty()) {
            // A newline goes only between entries, so there is never a leading or trailing blank
            // line.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(mTextModel.getDynamicText(label.toString())).append(": ").append(value);
        }
    }

    private void updateSendButton() {
        // getSelectedItemPosition gives -1 when nothing is selected, for instance with an empty
        // adapter, and the size bound ties the position to mContacts. Example: with 3 contacts,
        // position 2 passes; with 0 contacts, -1 fails. Trimming makes a subject or message of
        // only spaces count as empty.
        mSendButton.setEnabled(mRecipientSpinner.getSelectedItemPosition() >= 0
                && mRecipientSpinner.getSelectedItemPosition() < mContacts.size()
                && !mSubjectInput.getText().toString().trim().isEmpty()
                && !mMessageInput.getText().toString().trim().isEmpty());
    }

    private void sendMessage() {
        KeyboardHelper.closeKeyboard(getActivity());
        // Closed again in onMessageSent once the send answer arrives.
        DialogController.getInstance().showWaitingDialog(getActivity());

        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        // When the button is enabled, the position lies inside mContacts, because the adapter
        // holds exactly these entries in the same order.
        ContactInformation_DTO contact = mContacts.get(mRecipientSpinner.getSelectedItemPosition());
        // All four texts are sent trimmed; e-mail and phone go out even when empty.
        ICommand command = ModelManager.getInstance().getCommandFactory().createSendMessageCommand(
                localStorage.getRestaurantId(),
                contact.ID,
                mSubjectInput.getText().toString().trim(),
                mMessageInput.getText().toString().trim(),
                mEmailInput.getText().toString().trim(),
                mPhoneInput.getText().toString().trim(),
                localStorage.getPersonId(),
                this);
        command.setAction(this);
        command.execute();
    }

    /**
     * The answers of getContactInformation and sendMessage, on the web service's worker thread.
     */
    @Override
    public void handleResponse(final IResponse response) {
        // An answer that arrives after the fragment has left its activity is dropped.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both commands report to this one method, so the answer type decides what
                // happens; other types are ignored.
                if (response instanceof GetContactInformationResponse) {
                    showContacts((GetContactInformationResponse) response);
                } else if (response instanceof SendMessageResponse) {
                    onMessageSent(!((SendMessageResponse) response).isErrorOccrred());
                }
            }
        });
    }

    private void showContacts(GetContactInformationResponse response) {
        // Cleared first, so a failed or empty answer leaves an empty spinner and a disabled button
        // rather than old entries.
        mContacts.clear();
        ArrayOfContactInformation_DTO contacts = response.getContactInformation();
        if (!response.isErrorOccrred() && contacts != null) {
            mContacts.addAll(contacts);
        }

        List<String> names = new ArrayList<>();
        for (ContactInformation_DTO contact : mContacts) {
            names.add(contact.Name);
        }
        mRecipientSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_style, R.id.tv_spinner_style, names));
        // Rechecks the button now that the number of contacts has changed.
        updateSendButton();
    }

    private void onMessageSent(final boolean success) {
        DialogController.getInstance().closeDialog();

        // Both outcomes use the same info dialog; only the text key depends on success.
        String message = mTextModel.getDynamicText(success ? TextKeys.CONTACT_MESSAGESENT.toString() : TextKeys.ERROR_MESSAGENOTSENT.toString());
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a successful send leaves the screen; after a failure the inputs stay for
                // another attempt.
                if (success && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        }, getActivity());
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }

        // Other settings notifications are ignored; only the extra contact fields are redrawn.
        if (ApplicationSettingModel.IDENTIFIER_ADDITIONAL_CONTACT_FIELDS.equals(((NotifyArgument) arg).getIdentifier())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAdditionalFields();
                }
            });
        }
    }
}
