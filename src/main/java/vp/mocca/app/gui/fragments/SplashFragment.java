/*
 * Loading runs as a chain of steps. runStep records the current step in mStep and sends its
 * request, update matches each model notification against that step, and onStepDone either stops
 * with a retry dialog or starts the step with the next ordinal. A step whose request is not sent
 * is skipped at once, and reaching DONE calls finishLoading, which chooses between the wizard and
 * the main screen. mStep is null while no loading is running, so late notifications are ignored.
 * Each onResume and each retry starts again from the first step.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.activities.WizardActivity;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.BrandingModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.StartModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.update.OSAppUpdateInformation;

/**
 * The splash screen. Loads, one after the other, what the first screen needs: the texts, the
 * branding, the application settings (the minimum version of the app, the drawer's extra entries,
 * the SSO configuration that a redirect is checked against), the restaurants, the
 * person and its terms states. Then it tells the host whether the wizard (no person, or terms of
 * use not accepted) or the main screen comes next. Without internet the app's dialog offers to try
 * again.
 */
public class SplashFragment extends Fragment implements Observer {

    /**
     * The steps of the loading, in their order.
     */
    private enum Step {
        /**
         * runStep and onStepDone advance by ordinal + 1, so this order is the loading order and
         * DONE must stay last; a step placed after DONE would never run.
         */
        TEXTS, BRANDING, APP_UPDATE, NAVIGATION_MENU, SSO_INFORMATION, RESTAURANTS, PERSON, TERMS, DONE
    }

    private SplashFragmentListener mListener;
    /**
     * The step whose answer is awaited; null before loading starts and after it stops on an error,
     * on a required update or at the end.
     */
    private Step mStep;

    private StartModel mStartModel;
    private TextModel mTextModel;
    private BrandingModel mBrandingModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private SettingsModel mSettingsModel;
    private PersonalDataModel mPersonalDataModel;
    private TermsModel mTermsModel;

    public SplashFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartModel = ModelManager.getInstance().getStartModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        mBrandingModel = ModelManager.getInstance().getBrandingModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mSettingsModel = ModelManager.getInstance().getSettingsModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mTermsModel = ModelManager.getInstance().getTermsModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SplashFragmentListener) {
            mListener = (SplashFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement SplashFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers go on before startLoading so no answer to the first requests is missed; they
        // come off in onPause, and answers that arrive while paused are lost, but the next
        // onResume restarts from TEXTS.
        mTextModel.addObserver(this);
        mBrandingModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        mSettingsModel.addObserver(this);
        mPersonalDataModel.addObserver(this);
        mTermsModel.addObserver(this);

        startLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        mTextModel.deleteObserver(this);
        mBrandingModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        mSettingsModel.deleteObserver(this);
        mPersonalDataModel.deleteObserver(this);
        mTermsModel.deleteObserver(this);
    }

    private void startLoading() {
        // Without a connection no step is sent; the dialog's OK starts over.
        if (!mStartModel.checkInternetConnection()) {
            showRetryDialog(TextKeys.ERROR_NOINTERNET);
            return;
        }
        runStep(Step.TEXTS);
    }

    /**
     * Sends the step's request; a step whose request can't be sent (e.g. the application settings
     * while no restaurant is chosen) is passed over.
     */
    private void runStep(Step step) {
        // update matches answers against mStep, so it is set before the request goes out.
        mStep = step;
        boolean started;
        switch (step) {
            case TEXTS:
                started = mTextModel.update(true);
                break;
            case BRANDING:
                started = mBrandingModel.requestGetBranding();
                break;
            case APP_UPDATE:
                started = mApplicationSettingModel.requestAppUpdateInformation(true);
                break;
            case NAVIGATION_MENU:
                started = mApplicationSettingModel.requestShowInNavigationMenu(true);
                break;
            case SSO_INFORMATION:
                started = mApplicationSettingModel.requestIDPConfig(true);
                break;
            case RESTAURANTS:
                started = mSettingsModel.update(true);
                break;
            case PERSON:
                // When the wizard is required the && keeps the request from being sent, and the
                // step counts as not started.
                started = !mStartModel.checkIfWizardIsRequired() && mPersonalDataModel.update(true);
                break;
            case TERMS:
                started = !mStartModel.checkIfWizardIsRequired() && mTermsModel.update(true);
                break;
            default:
                // Only DONE lands here, since every other constant has a case.
                finishLoading();
                return;
        }
        // Unsent steps are skipped by recursion: with the wizard required, PERSON reports false,
        // TERMS reports false, and DONE calls finishLoading, all within the same first call. The
        // depth is bounded by the nine steps.
        if (!started) {
            runStep(Step.values()[step.ordinal() + 1]);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A stopped or finished loading, or a detached host, ignores the answer.
                if (mStep == null || mListener == null) {
                    return;
                }
                String identifier = notifyArgument.getIdentifier();
                // Only the identifier of the current step's request moves the loading on; other
                // notifications from the observed models are dropped here.
                switch (mStep) {
                    case TEXTS:
                        if (identifier == TextModel.IDENTIFIER_MODEL_TEXT) {
                            // The second argument of onStepDone says whether a failure stops the
                            // start: texts, branding and restaurants must load, while a failed
                            // update check, navigation menu, SSO, person or terms request only
                            // moves on.
                            onStepDone(notifyArgument, true);
                        }
                        break;
                    case BRANDING:
                        if (identifier == BrandingModel.IDENTIFIER_GET_BRANDING) {
                            onStepDone(notifyArgument, true);
                        }
                        break;
                    case APP_UPDATE:
                        if (identifier == ApplicationSettingModel.IDENTIFIER_APP_UPDATE) {
                            // A required update ends the loading: mStep is cleared so no further
                            // step runs, and the dialog leaves the app.
                            if (mApplicationSettingModel.isAppUpdateNeeded()) {
                                mStep = null;
                                showUpdateDialog();
                            } else {
                                onStepDone(notifyArgument, false);
                            }
                        }
                        break;
                    case NAVIGATION_MENU:
                        if (identifier == ApplicationSettingModel.IDENTIFIER_SHOW_IN_NAVIGATION_MENU) {
                            onStepDone(notifyArgument, false);
                        }
                        break;
                    case SSO_INFORMATION:
                        if (identifier == ApplicationSettingModel.IDENTIFIER_APP_SSOINFORMATION) {
                            onStepDone(notifyArgument, false);
                        }
                        break;
                    case RESTAURANTS:
                        if (identifier == SettingsModel.IDENTIFIER_UPDATE_RESTAURANT) {
                            onStepDone(notifyArgument, true);
                        }
                        break;
                    case PERSON:
                        // A card or restaurant the server no longer knows leaves the start to the
                        // checks after it (no card: the wizard) and to the main screen.
                        if (identifier == PersonalDataModel.IDENTIFIER_GET_PERSON_DATA
                                || identifier == PersonalDataModel.IDENTIFIER_NO_VALID_CARD
                                || identifier == "identifier_no_restaurant") {
                            onStepDone(notifyArgument, false);
                        }
                        break;
                    case TERMS:
                        if (identifier == TermsModel.IDENTIFIER_LAST_TERMS_STATES) {
                            onStepDone(notifyArgument, false);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * @param stopOnError whether the start can't go on without this step's data.
     */
    private void onStepDone(NotifyArgument notifyArgument, boolean stopOnError) {
        // A failed texts request, for example, stops here with the retry dialog, while a failed
        // SSO request falls through and starts RESTAURANTS.
        if (notifyArgument.isErrorOccurred() && stopOnError) {
            ServiceProvider.getInstance().getLoggerService().logWarn("Start data could not be loaded in step " + mStep);
            mStep = null;
            showRetryDialog(TextKeys.ERROR_CONNECTIONLOAD);
            return;
        }
        // mStep is non-null here: update returns when it is null, and the only branch inside
        // update that clears it does not call this.
        runStep(Step.values()[mStep.ordinal() + 1]);
    }

    private void finishLoading() {
        mStep = null;
        // Checked in order: a required wizard opens its first page (-1), unaccepted terms of use
        // open the wizard at that page, otherwise the main screen follows.
        if (mStartModel.checkIfWizardIsRequired()) {
            mListener.onShowWizard(-1);
        } else if (!mTermsModel.hasTermsOfUseAccepted()) {
            mListener.onShowWizard(WizardActivity.WizardFragments.TermsOfUse.ordinal());
        } else {
            mListener.onShowMain();
        }
    }

    /**
     * The server's text for the key; on the very first start, before any text is loaded, the
     * bundled one.
     */
    private void showRetryDialog(TextKeys textKey) {
        String message = mTextModel.getDynamicText(textKey.toString());
        if (message.isEmpty()) {
            message = getString(R.string.no_internet);
        }
        // The same dialog serves a missing connection and a failed mandatory step.
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A click after the fragment paused does nothing, since the next onResume loads
                // from the start anyway.
                if (isResumed()) {
                    startLoading();
                }
            }
        }, getActivity());
    }

    /**
     * This version is older than the minimum the server accepts: OK opens the store's page and
     * the app closes.
     */
    private void showUpdateDialog() {
        String message = mTextModel.getDynamicText(TextKeys.GENERAL_APPUPDATEREQUIRED.toString());
        DialogController.getInstance().showInfoDialog(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click may come after the fragment lost its activity; then nothing is opened
                // or closed.
                if (getActivity() == null) {
                    return;
                }
                OSAppUpdateInformation updateInformation = mApplicationSettingModel.getAppUpdateInformation();
                String url = updateInformation.getAndroidInfo().getUpdateUrl();
                // An invalid or null URL skips the store page, but the activity still finishes, so
                // this start always ends with the activity closed.
                if (URLUtil.isValidUrl(url)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                getActivity().finish();
            }
        }, getActivity());
    }

    /**
     * Implemented by the host: where the app goes once the start data is loaded.
     */
    public interface SplashFragmentListener {
        /**
         * @param wizardPageIndex a WizardActivity.WizardFragments ordinal, -1 for the first page.
         */
        void onShowWizard(int wizardPageIndex);

        void onShowMain();
    }
}
