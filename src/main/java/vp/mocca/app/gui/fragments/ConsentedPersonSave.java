package vp.mocca.app.gui.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.selnera.core.ServiceProvider;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.DeviceHelper;
import vp.mocca.app.util.inputform.InputFormResult;

/**
 * Saves the person's input of a health page (PersonalDataFragment, ActivityLevelFragment) once
 * the page's consent term is accepted: a consent the server does not know yet is stored first.
 * The page hands on the models' notifications; when the data is saved, the page is done.
 */
class ConsentedPersonSave {

    private final Fragment mFragment;
    private final String mTerm;
    private final String mTermChangeIdentifier;
    private final Runnable mDone;
    private final PersonalDataModel mPersonalDataModel;
    private final TermsModel mTermsModel;

    /**
     * The input waiting for the consent to be stored on the server.
     */
    private InputFormResult mPendingResult;

    ConsentedPersonSave(Fragment fragment, String term, String termChangeIdentifier, Runnable done) {
        mFragment = fragment;
        mTerm = term;
        mTermChangeIdentifier = termChangeIdentifier;
        mDone = done;
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mTermsModel = ModelManager.getInstance().getTermsModel();
    }

    void save(InputFormResult result, boolean termAccepted) {
        DialogController.getInstance().showWaitingDialog(mFragment.getActivity());
        if (termAccepted) {
            save(result);
        } else {
            mPendingResult = result;
            if (!mTermsModel.changeTermsAcceptanceState(ServiceProvider.getInstance().getLocalStorageService().getPersonId(),
                    mTerm, true, DeviceHelper.getDeviceId(mFragment.getActivity()))) {
                mPendingResult = null;
                showError(NotifyArgument.getDefaultErrorMessage());
            }
        }
    }

    /**
     * Call on the UI thread with each notification of the person and terms models.
     */
    void onNotify(NotifyArgument notifyArgument) {
        String identifier = notifyArgument.getIdentifier();
        if (identifier == mTermChangeIdentifier && mPendingResult != null) {
            InputFormResult result = mPendingResult;
            mPendingResult = null;
            if (notifyArgument.isErrorOccurred()) {
                showError(notifyArgument.getErrorMessage());
            } else {
                save(result);
            }
        } else if (identifier == PersonalDataModel.IDENTIFIER_UPDATE_PERSON_DATA) {
            DialogController.getInstance().closeDialog();
            if (notifyArgument.isErrorOccurred()) {
                showError(notifyArgument.getErrorMessage());
            } else {
                mDone.run();
            }
        }
    }

    private void save(InputFormResult result) {
        mPersonalDataModel.overridePersonInformation(result);
        if (!mPersonalDataModel.updatePersonInformation(mPersonalDataModel.getPersonInformation())) {
            showError(NotifyArgument.getDefaultErrorMessage());
        }
    }

    void showError(String message) {
        DialogController.getInstance().closeDialog();
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, mFragment.getActivity());
    }
}
