/*
 * Shows the bonus programs as swipeable pages below the newsfeed views from the base fragment, and
 * drives a chain of model requests to load them. updateModels starts the chain and turns on the
 * refresh indicator. Each model then notifies update on this observer, which posts to the UI
 * thread and fires the next request by identifier: newsfeed data, select-bonus availability, the
 * manual participation flag, optionally personal data, and finally the bonus data. When bonus data
 * arrive, the pager adapter is rebuilt if the program count changed, and setupView picks the page
 * to show. Observers live only between onResume and onPause, and the host activity must implement
 * ShowBonusFragmentListener.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.responses.BonusLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BonusProgramPagerAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.BonusModel;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * <b>Description:</b><br>
 * Fragment to show bonus view.
 * <p>
 * This fragment is used to display the newsfeed on top.
 * Below that, the bonus view is displayed.
 * </p>
 *
 */
public class BonusFragment extends NewsfeedPresentableModuleFragment implements Observer {

    //Models
    private BonusModel mBonusModel;
    private PersonalDataModel mPersonalDataModel;
    private ApplicationSettingModel mApplicationSettingModel;

    //GUI
    private ViewPager mViewPager;
    private BonusProgramPagerAdapter mPagerAdapter;
    /**
     * Last position passed to onPageSelected; setupView falls back to it, so a reload keeps the
     * user on the same program.
     */
    private int mCurrentPageIndex;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //A shared boolean in order to decide whether the showing fragment is first created
    private boolean mFirstCreated;

    //Listeners
    private ShowBonusFragmentListener mBonusFragmentListener;

    //needed for the update function
    private boolean mForceReload;

    /**
     * Fragment creator method.
     *
     * @return instance of {@link BonusFragment}.
     */
    public static BonusFragment newInstance() {
        BonusFragment fragment = new BonusFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //#############################################################################################
    // Menu Methods
    //#############################################################################################

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
        MenuItem actionUpdate = menu.findItem(R.id.action_update);
        actionUpdate.setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_update) {
            updateModels(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //#############################################################################################
    // Android Lifecycle Methods
    //#############################################################################################

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBonusModel = ModelManager.getInstance().getBonusModel();
        mPersonalDataModel = ModelManager.getInstance().getPersonalDataModel();
        mApplicationSettingModel = ModelManager.getInstance().getApplicationSettingModel();

        // Set only in onCreate, so only the first setupView of this fragment instance jumps to the
        // favourite program; recreating just the view does not set it again.
        mFirstCreated = true;

        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.fragment_bonus_srl);
        //Swiping is disabled; the layout only shows the refresh indicator.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateModels(true);
            }
        });
        mSwipeRefreshLayout.setEnabled(false);

        mViewPager = view.findViewById(R.id.fragment_bonus_vp);
        // Keeps one page on each side of the current one alive, so neighbouring program pages are
        // not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);

        return view;
    }

    /**
     * The base class's newsfeed update is tried first; the manual participation flag is requested
     * directly only if that starts nothing. A true result from either means a reply will come
     * through update, which stops the indicator later; otherwise it is stopped at the end. An
     * exception is logged and leaves busy false, so the indicator also stops.
     */
    private void updateModels(boolean forceReload) {
        // Stored so that each later step of the chain in update passes the same force flag to its
        // request.
        mForceReload = forceReload;

        boolean busy = false;
        try {
            mSwipeRefreshLayout.setRefreshing(true);

            if(updateNewsfeedPresentableModels(forceReload)){
                busy = true;
            } else{
                if (mApplicationSettingModel.requestIsBonusSystemParticipationToBeActivatedManually(forceReload)) {
                    busy = true;
                }
            }
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Exception while updating bonusModel model", ex.getMessage());
        }

        //Stop the refresh indicator if no request is pending.
        if (!busy) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Add listeners for the models.
        mBonusModel.addObserver(this);
        mApplicationSettingModel.addObserver(this);
        mPersonalDataModel.addObserver(this);

        // Resuming does not force a reload, unlike the menu and swipe refresh, which pass true.
        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the observers stops notifications from reaching the views while the fragment is
        // paused; onResume adds them again.
        mBonusModel.deleteObserver(this);
        mApplicationSettingModel.deleteObserver(this);
        mPersonalDataModel.deleteObserver(this);

        ServiceProvider.getInstance().getWebService().cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mBonusFragmentListener is set in onAttach, and onAttach throws if the host does not
        // implement the interface, so it is non-null here.
        mBonusFragmentListener.onBonusFragmentRemoving();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShowBonusFragmentListener) {
            mBonusFragmentListener = (ShowBonusFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBonusFragmentListener = null;
    }

    //#############################################################################################
    // Observer Methods
    //#############################################################################################

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyArgument)) {
            return;
        }

        // A fragment without an activity cannot post to the UI thread, so the notification is
        // dropped.
        if (getActivity() == null) {
            return;
        }

        final NotifyArgument notifyArgument = (NotifyArgument) arg;

        // Posting to the UI thread lets the steps below touch views and start requests no matter
        // which thread the model notified on.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both newsfeed identifiers lead to the same step. The chain continues only once
                // the base class reports no newsfeed request pending, so it advances only after
                // the last of them arrives.
                if (notifyArgument.getIdentifier() == "application_setting_news_feed_header_settings" || notifyArgument.getIdentifier() == "news_feed_model_identifier_news_feed") {
                    if (!isNewsfeedPresentableModelBusy()) {
                        mBonusModel.setNewsfeedViewsForBonusModule(getNewsfeedViews());
                        mApplicationSettingModel.requestIsSelectBonusAvailable(mForceReload);
                    }
                }

                if (notifyArgument.getIdentifier() == "application_setting_is_select_bonus_available") {
                    mApplicationSettingModel.requestIsBonusSystemParticipationToBeActivatedManually(mForceReload);
                }

                // If participation must be activated manually, personal data are loaded first and
                // the bonus update follows at identifier_get_person_data. Otherwise the bonus data
                // are loaded right away.
                if (notifyArgument.getIdentifier() == "application_setting_is_bonus_system_participation_to_be_activated_manually") {
                    if (mApplicationSettingModel.isBonusSystemParticipationToBeActivatedManually()) {
                        mPersonalDataModel.update(mForceReload);
                    } else {
                        mBonusModel.update(mForceReload);
                    }
                }

                if (notifyArgument.getIdentifier() == "identifier_get_person_data") {
                    mBonusModel.update(mForceReload);
                }

                // Only this notification ends the chain, and both of its outcomes stop the refresh
                // indicator.
                if (notifyArgument.isUpdate() && notifyArgument.getIdentifier() == "bonus_model_bonus_loaded") {
                    // From now on every request started by a notification forces a reload, until
                    // updateModels stores a new value.
                    mForceReload = true;

                    // error occurred during bonus model update
                    if (notifyArgument.isErrorOccurred()) {
                        // On error the pager keeps its old adapter and page; only a toast is
                        // shown.
                        mSwipeRefreshLayout.setRefreshing(false);
                        DialogController.getInstance().showToastForString(BonusFragment.this.getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
                    }
                    // successfully updated bonus model
                    else {
                        if(mBonusModel != null) {
                            // reset pager adapter if not available or if the number of bonus programs has been changed
                            if (mPagerAdapter == null || mPagerAdapter.getCount() != mBonusModel.getBonusProgramCount()) {
                                createAdapter();
                            }
                            // Runs after every successful load, even when the existing adapter was
                            // kept.
                            setupView();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    //#############################################################################################
    // View Creation Methods
    //#############################################################################################

    private void setupView() {
        // Page choice: a bonus level selected elsewhere wins, and its program's index is used;
        // otherwise the first show after creation goes to the favourite program; otherwise the
        // last page index is kept. Any exception is logged and the rest of the setup is skipped.
        try {
            mViewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.notifyDataSetChanged();

            // The host gets the pager on every load, not just the first.
            mBonusFragmentListener.onBonusFragmentShowing(mViewPager);

            int currentPosition = mCurrentPageIndex;

            // The selected level only decides this branch; the page index comes from the selected
            // program.
            if (mBonusModel.getSelectedBonusLevel() != null) {
                currentPosition = mBonusModel.getBonusProgramIndex(mBonusModel.getSelectedBonusProgram());
                // Cleared so the selection is used once; later reloads fall back to the favourite
                // or last page.
                mBonusModel.setSelectedBonusProgram(null);
                mBonusModel.setSelectedBonusLevel(null);
            } else if (mFirstCreated) {
                currentPosition = mBonusModel.getFavoriteBonusProgramIndex();
                mFirstCreated = false;
            }
            mViewPager.setCurrentItem(currentPosition, false);
            // Called directly so the child pages and the model's selected program are updated even
            // when the pager was already on this position.
            mOnPageChangeListener.onPageSelected(currentPosition);
            mBonusModel.setSelectedBonusProgram(mBonusModel.getBonusProgramByIndex(currentPosition));
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error set up bonus viewpager", ex.getLocalizedMessage());
        }
    }

    /**
     * Builds one BonusProgramFragment per program index, with a parallel list of titles. A program
     * whose name cannot be read gets an empty title, so both lists keep the same length and index
     * i matches in each. For example, 3 programs give 3 pages and 3 titles.
     */
    private void createAdapter() {
        try {
            List<Fragment> bonusFragments = new ArrayList<>();
            List<String> bonusProgramNames = new ArrayList<>();
            for (int i = 0; i < mBonusModel.getBonusProgramCount(); i++) {
                bonusFragments.add(BonusProgramFragment.newInstance(i));
                String title = "";
                try {
                    title = mBonusModel.getBonusProgramByIndex(i).getBonusProgramName();
                } catch (Exception ex) {
                    ServiceProvider.getInstance().getLoggerService().logError("No bonus title", ex.getMessage());
                }
                bonusProgramNames.add(title);
            }
            // The child fragment manager is used because the program pages are fragments nested
            // inside this one.
            mPagerAdapter = new BonusProgramPagerAdapter(getChildFragmentManager(), bonusFragments, bonusProgramNames);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error creating an adapter for bonus fragments", ex.getLocalizedMessage());
        }
    }

    //#############################################################################################
    // Listener Methods
    //#############################################################################################

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // this method will be invoked when the current page is scrolled
        }

        @Override
        public void onPageSelected(int position) {
            // Every page is told whether it is the selected one, so only the page at position gets
            // true; pages that do not implement ISelectionListener are skipped.
            if (mViewPager != null) {
                for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                    Fragment fragment = mPagerAdapter.getItem(i);
                    if (fragment instanceof ISelectionListener) {
                        ((ISelectionListener) fragment).onSelected(i == position);
                    }
                }
            }

            // Stored before the model is touched, so setupView can restore this page after the
            // next reload.
            mCurrentPageIndex = position;

            if (mBonusModel != null) {
                mBonusModel.setSelectedBonusProgram(mBonusModel.getBonusProgramByIndex(mCurrentPageIndex));
                // When a specific level may be chosen, the first activatable level of this program
                // is preselected, or none if the list is empty or starts with null. For example,
                // levels [L2, L3] preselect L2.
                if (mBonusModel.isSelectCertainBonusLevelAvailable()) {
                    List<BonusLevel> bonusLevels = mBonusModel.getActivatableBonusLevelsDependingOnCurrentBonusPointsOfBonusProgramByIndex(mCurrentPageIndex);
                    if (bonusLevels.isEmpty() || bonusLevels.get(0) == null) {
                        mBonusModel.setIndividualSelectedBonusLevelToActivate(null);
                    } else {
                        mBonusModel.setIndividualSelectedBonusLevelToActivate(bonusLevels.get(0));
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // this method will be invoked when the scroll state changed
        }
    };

    @Override
    public void onNewsfeedFragmentInteraction(Class fragmentClass, boolean resultOK) {
        // Newsfeed interactions are passed straight to the host activity.
        mBonusFragmentListener.onFragmentInteraction(fragmentClass, resultOK);
    }

    //#############################################################################################
    // Listener Interface
    //#############################################################################################

    public interface ShowBonusFragmentListener extends IFragmentInteractionListener {
        /**
         * Called from setupView on every successful bonus load, with the pager that now holds the
         * program pages.
         */
        void onBonusFragmentShowing(ViewPager bonusFragmentViewPager);

        /**
         * Called from onDestroyView, after the pager's view has been torn down.
         */
        void onBonusFragmentRemoving();
    }
}
