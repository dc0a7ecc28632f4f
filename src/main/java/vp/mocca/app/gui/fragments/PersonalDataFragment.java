/*
 * Shows one PersonalDataView in a list for the loaded person and rebuilds it whenever the
 * required-field settings or the terms states change. While resumed it observes the personal data,
 * application setting and terms models, asks the server for fresh settings and terms states, and
 * moves every model notification onto the UI thread. All other notifications go to the
 * ConsentedPersonSave helper, which also receives each save from the view together with the
 * current consent state. The helper is handed onPersonalDataSkip as a callback. The host must
 * implement PersonalDataListener or attaching fails.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.views.PersonalDataView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.inputform.InputFormResult;

/**
 * First page of the health walkthrough: gender, height, birthday and weight of the person, used
 * for the nutrient calculation. Saving needs the consent to the use of personal data, which is
 * accepted on the server first when it was not yet; saved or skipped, the host goes on.
 */
public class PersonalDataFragment extends Fragment implements Observer, PersonalDataView.ClickListener {

    /**
     * The host, set in onAttach and cleared in onDetach, so every call through it checks for null
     * first.
     */
    private PersonalDataListener mListener;
    /**
     * Created in onCreateView; reload uses it, which works from onResume because the lifecycle
     * creates the view before resuming.
     */
    private BasicRecyclerViewAdapter mViewAdapter;

    private PersonalDataModel mPersonalDataModel;
    private ApplicationSettingModel mApplicationSettingModel;
    private TermsModel mTermsModel;
    private TextModel mTextModel;
    private ConsentedPersonSave mSave;

    public PersonalDataFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();
        mTermsModel = ModelManager.getInstance().getTermsModel();
        mTextModel = ModelManager.getInstance().getTextModel();
        // The helper gets the personal-data term, the identifier for changing that term's state,
        // and the skip callback that ends the page through the listener.
        mSave = new ConsentedPersonSave(this, TermsModel.TERM_PERSONAL_DATA, TermsModel.IDENTIFIER_CHANGE_TERM_STATE_PERSONDATA,
                this::onPersonalDataSkip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_data, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.fragment_personal_data_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewAdapter = new BasicRecyclerViewAdapter();
        recyclerView.setAdapter(mViewAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observing only between onResume and onPause means answers that come in while paused are
        // missed, which is why onResume rebuilds from the models' current data before requesting
        // fresh data.
        mPersonalDataModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        mTermsModel.addObserver(this);

        reload();
        // The required fields and the consent state may have changed on the server.
        mApplicationSettingModel.getAppRequiredPersonalFields(false);
        mTermsModel.update(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mPersonalDataModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        mTermsModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PersonalDataListener) {
            mListener = (PersonalDataListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PersonalDataListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void reload() {
        // Clearing first keeps the list at zero or one item; with no person information loaded the
        // list stays empty until a later notification triggers another reload.
        mViewAdapter.clear();
        if (mPersonalDataModel.getPersonInformation() != null) {
            mViewAdapter.addView(new PersonalDataView(mPersonalDataModel.getPersonInformation(), mApplicationSettingModel,
                    mTextModel, mTermsModel, getActivity(), this));
        }
        mViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Anything other than a NotifyArgument is ignored, as is every notification once the
        // fragment has no activity to post to.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        final String identifier = notifyArgument.getIdentifier();

        // The work is posted to the UI thread because both reload and the save helper change
        // views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Settings and terms answers only change what the view shows, so the list is
                // rebuilt; every other notification is left to the save helper.
                if (identifier == ApplicationSettingModel.IDENTIFIER_APP_REQUIRED_PERSONAL_FIELDS
                        || identifier == TermsModel.IDENTIFIER_LAST_TERMS_STATES) {
                    reload();
                } else {
                    mSave.onNotify(notifyArgument);
                }
            }
        });
    }

    @Override
    public void onPersonalDataUpdate(InputFormResult result) {
        // The continue button works only with the consent ticked.
        mSave.save(result, mTermsModel.hasPersonalDataTermAccepted());
    }

    /**
     * The ticked consent counts once the data is saved.
     */
    @Override
    public void onTermsAccepted(boolean isChecked) {
    }

    @Override
    public void onPersonalDataSkip() {
        // Reached from the view's skip and from the save helper; without an attached host nothing
        // happens.
        if (mListener != null) {
            mListener.onPersonalDataDone();
        }
    }

    /**
     * The view shows the error at the field.
     */
    @Override
    public void onInputNotValid() {
        // Only logged; the user stays on the page.
        ServiceProvider.getInstance().getLoggerService().logDebug("Personal data input not valid");
    }

    /**
     * Implemented by the host: the page is done (saved or skipped).
     */
    public interface PersonalDataListener {
        void onPersonalDataDone();
    }
}
