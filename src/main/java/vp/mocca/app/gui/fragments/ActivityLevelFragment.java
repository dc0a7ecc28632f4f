/*
 * Shows one activity-level card built from the levels that a new ActivityLevelModel loads, plus
 * the person's current level and factor from the shared PersonalDataModel. While resumed, the
 * fragment observes the activity, personal-data and terms models. A waiting dialog covers the load
 * of the levels, and the levels notification closes it and then rebuilds the list. Every other
 * notification goes to ConsentedPersonSave, which also receives the calculate button's form result
 * along with the current consent state. Leaving the page, whether by skipping or through the save
 * helper's continue callback, reaches the host through ActivityLevelListener.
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

import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.views.ActivityLevelView;
import vp.mocca.app.model.ActivityLevelModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TermsModel;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.inputform.InputFormResult;

/**
 * Second page of the health walkthrough: the person's activity level, chosen from the levels of
 * the restaurant. Saving needs the consent to the use of activity data, which is accepted on the
 * server first when it was not yet; saved or skipped, the host goes on.
 */
public class ActivityLevelFragment extends Fragment implements Observer, ActivityLevelView.ClickListenerButtons {

    /**
     * Set from the host in onAttach and cleared in onDetach, so every use checks it for null.
     */
    private ActivityLevelListener mListener;
    private BasicRecyclerViewAdapter mViewAdapter;

    private ActivityLevelModel mActivityLevelModel;
    private PersonalDataModel mPersonalDataModel;
    private TermsModel mTermsModel;
    /**
     * Runs the consent-then-save flow. It is built in onCreate with the activity-level term, the
     * notification identifier for changing that term's state, and the skip handler as the callback
     * that continues the walkthrough.
     */
    private ConsentedPersonSave mSave;

    public ActivityLevelFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new model for this fragment instance, unlike the shared models taken from ModelManager
        // below.
        mActivityLevelModel = new ActivityLevelModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mTermsModel = ModelManager.getInstance().getTermsModel();
        mSave = new ConsentedPersonSave(this, TermsModel.TERM_ACTIVITY_LEVEL, TermsModel.IDENTIFIER_CHANGE_TERM_STATE_ACTIVITYLEVEL,
                this::onActivityLevelCardButtonSkipClick);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_level, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.fragment_activity_level_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mViewAdapter = new BasicRecyclerViewAdapter();
        recyclerView.setAdapter(mViewAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityLevelModel.addObserver(this);
        mPersonalDataModel.addObserver(this);
        mTermsModel.addObserver(this);

        // The dialog opens before update so that the levels notification can close it. When update
        // returns false, the dialog is closed here instead.
        DialogController.getInstance().showWaitingDialog(getActivity());
        if (!mActivityLevelModel.update(false)) {
            DialogController.getInstance().closeDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Observers are removed to match onResume, so a paused page gets no notifications until it
        // resumes and loads again.
        mActivityLevelModel.deleteObserver(this);
        mPersonalDataModel.deleteObserver(this);
        mTermsModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof ActivityLevelListener) {
            mListener = (ActivityLevelListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ActivityLevelListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Rebuilds the list from scratch. It adds one ActivityLevelView only when person information
     * is loaded; otherwise the list stays empty, and the adapter is notified either way.
     */
    private void reload() {
        mViewAdapter.clear();
        PersonInformation_DTO person = mPersonalDataModel.getPersonInformation();
        if (person != null) {
            // The server's levels are one list; there are no additional ("plus") levels.
            mViewAdapter.addView(new ActivityLevelView(ModelManager.getInstance().getTextModel(),
                    mActivityLevelModel.getActivityLevels(), new ArrayList<>(), person.ActivityLevelId,
                    person.ActivityFactor, mTermsModel, this, getActivity()));
        }
        mViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Notifications may come from other threads or after detach, so other payload types and a
        // missing activity are ignored.
        if (!(arg instanceof NotifyArgument) || getActivity() == null) {
            return;
        }
        final NotifyArgument notifyArgument = (NotifyArgument) arg;
        final String identifier = notifyArgument.getIdentifier();

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The levels notification ends the waiting dialog from onResume, then shows the
                // error through the save helper or rebuilds the list. Any other identifier, such
                // as personal data or terms, goes to the save helper so that it can continue its
                // flow.
                if (identifier == ActivityLevelModel.IDENTIFIER_ACTIVITY_LEVELS) {
                    DialogController.getInstance().closeDialog();
                    if (notifyArgument.isErrorOccurred()) {
                        mSave.showError(notifyArgument.getErrorMessage());
                    } else {
                        reload();
                    }
                } else {
                    mSave.onNotify(notifyArgument);
                }
            }
        });
    }

    @Override
    public void onActivityLevelCardButtonUpdateClick(InputFormResult result) {
        // The calculate button works only with the consent ticked.
        mSave.save(result, mTermsModel.hasActivityLevelTermAccepted());
    }

    /**
     * This handler is also the continue callback that ConsentedPersonSave receives in onCreate.
     */
    @Override
    public void onActivityLevelCardButtonSkipClick() {
        if (mListener != null) {
            mListener.onActivityLevelDone();
        }
    }

    /**
     * The ticked consent counts once the level is saved.
     */
    @Override
    public void onTermsAccepted(boolean isTermAccepted) {
    }

    /**
     * Implemented by the host: the page is done (saved or skipped).
     */
    public interface ActivityLevelListener {
        void onActivityLevelDone();
    }
}
