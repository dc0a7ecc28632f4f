/*
 * Shows the terms text with an agree view below it, asks TermsModel to set the terms-of-use
 * acceptance, and reports success to the host. onCreate takes the terms and text models from
 * ModelManager. onCreateView renders the terms and hands this fragment to the agree view as its
 * listener, so height changes and continue clicks come back here. A continue click starts the
 * request under a waiting dialog. Its outcome reaches update while the fragment is resumed and
 * observing TermsModel; update closes the dialog and either shows an error or calls the host's
 * listener.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.customviews.legaldisclaimer.LegalDisclaimerAgreeView;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.DeviceHelper;

/**
 * The wizard page of the terms of use: their text, and below it the agree block
 * (LegalDisclaimerAgreeView). Continuing with the box ticked stores the acceptance for the person
 * on the server; then the host goes on.
 */
public class TermsOfUseFragment extends Fragment implements Observer, LegalDisclaimerAgreeView.LegalDisclaimerAgreeListener {

    /**
     * Set in onAttach from the host and cleared in onDetach, so the callback in update checks it
     * for null first.
     */
    private TermsOfUseListener mListener;
    private TermsModel mTermsModel;
    private TextModel mTextModel;
    private ScrollView mScrollView;

    public TermsOfUseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTermsModel = ModelManager.getInstance().getTermsModel();
        mTextModel = ModelManager.getInstance().getTextModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_of_use, container, false);

        mScrollView = view.findViewById(R.id.sv_terms_of_use);
        TextView text = view.findViewById(R.id.tv_terms_of_use_text);
        // The dynamic text for the terms key is parsed as HTML, so its markup appears as styled
        // text rather than as raw tags.
        text.setText(Html.fromHtml(mTextModel.getDynamicText(TextKeys.TERMS_TERMSOFUSE.toString())));

        FrameLayout agreeContainer = view.findViewById(R.id.container_terms_of_use_agree);
        // Created in code with this fragment as its listener; onViewHeightChange and
        // onContinueClicked below are its callbacks.
        agreeContainer.addView(new LegalDisclaimerAgreeView(getActivity(), this, mTextModel));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observing only between onResume and onPause means update runs only while the page is in
        // the foreground, and the model drops the fragment once it is paused.
        mTermsModel.addObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTermsModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement TermsOfUseListener; if it does not, attaching fails at once with
        // a RuntimeException that names the context.
        if (context instanceof TermsOfUseListener) {
            mListener = (TermsOfUseListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement TermsOfUseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The agree block lies over the end of the text, which therefore scrolls that much further.
     */
    @Override
    public void onViewHeightChange(int newHeight) {
        if (mScrollView != null) {
            mScrollView.setPadding(0, 0, 0, newHeight);
        }
    }

    @Override
    public void onContinueClicked(Object customObject) {
        // The waiting dialog stays up until showError or the success branch in update closes it.
        DialogController.getInstance().showWaitingDialog(getActivity());
        // A false return is handled here at once with the default error message; on true the
        // fragment waits for the outcome in update.
        if (!mTermsModel.changeTermsAcceptanceState(ServiceProvider.getInstance().getLocalStorageService().getPersonId(),
                TermsModel.TERM_TERMS_OF_USE, true, DeviceHelper.getDeviceId(getActivity()))) {
            showError(NotifyArgument.getDefaultErrorMessage());
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Skips foreign notifications and any that arrive after the fragment has left its
        // activity, because everything below needs getActivity().
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        // Only the terms-of-use state change is handled; any other TermsModel notification leaves
        // the waiting dialog as it is.
        if (notifyArgument.getIdentifier() != TermsModel.IDENTIFIER_CHANGE_TERM_STATE_TERMSOFUSE) {
            return;
        }
        // notifyObservers calls observers on the caller's thread, so the dialogs and the host
        // callback are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifyArgument.isErrorOccurred()) {
                    showError(notifyArgument.getErrorMessage());
                } else {
                    DialogController.getInstance().closeDialog();
                    if (mListener != null) {
                        mListener.onTermsOfUseAccepted();
                    }
                }
            }
        });
    }

    private void showError(String message) {
        // The waiting dialog from onContinueClicked is closed first so the info dialog replaces
        // it; the info button only dismisses, leaving the page open for another try.
        DialogController.getInstance().closeDialog();
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getActivity());
    }

    /**
     * Implemented by the host (WizardActivity): the terms of use are accepted.
     */
    public interface TermsOfUseListener {
        void onTermsOfUseAccepted();
    }
}
