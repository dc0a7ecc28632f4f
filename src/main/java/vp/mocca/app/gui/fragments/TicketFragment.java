/*
 * Shows a pull-to-refresh list of newsfeed views followed by ticket cards, and opens a scan popup
 * when a card is tapped. A refresh runs as a chain of observer notifications. updateModels starts
 * the newsfeed models or requests the IDP config. The settings notification then triggers the
 * ticket update, and the ticket notification stops the spinner and rebuilds the list through
 * reload. Observers are registered only between onResume and onPause, and the host activity must
 * implement TicketListener or onAttach throws.
 */
package vp.mocca.app.gui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Ticket_DTO;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.popups.TicketScanPopup;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.TicketCardView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.TicketModel;
import vp.mocca.app.model.observer.NotifyArgument;

public class TicketFragment extends NewsfeedPresentableModuleFragment implements Observer, TicketCardView.TicketCardListener{

    private TicketListener mListener;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mRecyclerView;
    private BasicRecyclerViewAdapter mViewAdapter;

    private TicketScanPopup mTicketPopup;

    private TicketModel mTicketModel;
    private ApplicationSettingModel mApplicationSettingsModel;
    /**
     * Holds the force flag of the last updateModels call, so that the later settings notification
     * can pass it to mTicketModel.update; it keeps that value until the next updateModels call.
     */
    private boolean mForceReload = false;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static TicketFragment newInstance() {
        TicketFragment fragment = new TicketFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both models come from the ModelManager singleton and are fetched once per fragment
        // instance; onDestroy clears the selected ticket on this same ticket model.
        mTicketModel = ModelManager.getInstance().getTicketModel();
        mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ticket, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_ticket_rv);
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_ticket_srl);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull forces a reload, whereas onResume starts a non-forced update.
                updateModels(true);
            }
        });

        // The layout manager must exist before loadAdapter runs, because loadAdapter attaches its
        // span lookup to it.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        loadAdapter();
        // Builds the list from whatever tickets the model already holds, before any update has
        // been requested.
        reload();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifications reach update only while the fragment is resumed; onPause removes both
        // observers.
        mTicketModel.addObserver(this);
        mApplicationSettingsModel.addObserver(this);

        // Shows the cached data first, then starts a non-forced refresh whose notifications
        // rebuild the list again.
        reload();

        updateModels(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mTicketModel.deleteObserver(this);
        mApplicationSettingsModel.deleteObserver(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TicketListener) {
            mListener = (TicketListener) context;
        } else {
            // The cast is needed because navigation and SSO requests go to the host through
            // mListener.
            throw new RuntimeException(context.toString() + " must implement TicketListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, showSSOView skips the callback because it checks for null.
        mListener = null;
    }

    private void loadAdapter(){

        mViewAdapter = new BasicRecyclerViewAdapter();
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Every position takes the full span count (2), so the two-column grid places one
                // item per row.
                return mGridLayoutManager.getSpanCount();
            }
        });

        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mRecyclerView.setAdapter(mViewAdapter);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
        MenuItem item = menu.findItem(R.id.action_update);
        // The refresh action's title is the dynamic accessibility text, not a fixed string
        // resource.
        item.setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));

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

    @Override
    public void update(Observable o, Object arg) {
        // Notifications with any other argument type are ignored.
        if(!(arg instanceof NotifyArgument))
            return;

        // With no activity there is no UI thread to post to and nothing to show, so the
        // notification is dropped.
        if(getActivity() == null)
            return;

        final NotifyArgument notifyArgument = (NotifyArgument)arg;
        // The view and dialog changes below are posted to the UI thread because they touch views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed broadcast only stops the spinner and leaves the list as it is.
                if(notifyArgument.getIdentifier() == "notify_argument_broadcast" && notifyArgument.isErrorOccurred()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                // Once newsfeed settings or data have arrived and no newsfeed model is still busy,
                // the chain goes on with a non-forced IDP config request.
                if(notifyArgument.getIdentifier() == "application_setting_news_feed_header_settings" ||
                        notifyArgument.getIdentifier() == "news_feed_model_identifier_news_feed"){
                    if(!isNewsfeedPresentableModelBusy()){
                        mApplicationSettingsModel.requestIDPConfig(false);
                    }
                }

                // The settings step has finished, so the tickets are fetched, forced only if the
                // refresh that started the chain was forced.
                if(notifyArgument.getIdentifier() == "application_setting_app_sooinformation") {
                    mTicketModel.update(mForceReload);
                }

                // A ticket result ends the refresh either way, but the list is rebuilt only on
                // success, so an error keeps the previous cards.
                if(notifyArgument.getIdentifier() == "ticket_model_tickets"){
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().closeDialog();
                    if(!notifyArgument.isErrorOccurred()) {
                        reload();
                    }
                }

                // On an authentication error, the positive button asks the host to open the SSO
                // view; any button dismisses the dialog.
                if(notifyArgument.getIdentifier() == "ticket_model_invalid_auth"){
                    mSwipeRefreshLayout.setRefreshing(false);
                    DialogController.getInstance().closeDialog();
                    if(notifyArgument.isErrorOccurred()) {

                        //show alert dialog with error message and open sso view on ok button
                        DialogController.getInstance().showOkCancelDialog(notifyArgument.getErrorMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    showSSOView();
                                }

                                dialog.dismiss();
                            }
                        }, getActivity());
                    }
                }

            }
        });
    }

    private void showSSOView(){
        if(mListener != null){
            mListener.onTicketAuthenticationNeeded();
        }
    }

    /**
     * If updateNewsfeedPresentableModels returns false, no newsfeed notification will continue the
     * chain, so the IDP config is requested here directly.
     */
    private void updateModels(boolean forceReload){
        mForceReload = forceReload;
        mSwipeRefreshLayout.setRefreshing(true);

        if(!updateNewsfeedPresentableModels(forceReload)) {
            mApplicationSettingsModel.requestIDPConfig(false);
        }
    }

    private void reload(){
        // Rebuilds the whole list: newsfeed views first, then one card per ticket. For example,
        // two newsfeed views and three tickets give five items. A null or empty ticket list adds a
        // single info view with the no-data text instead of cards.
        mViewAdapter.clear();

        //add newsfeed views first
        List<BaseView> views = getNewsfeedViews();
        for (BaseView view : views) {
            mViewAdapter.addView(view);
        }

        List<Ticket_DTO> tickets = mTicketModel.getTickets();
        if (tickets != null && tickets.size() > 0) {
            for (Ticket_DTO ticket : tickets) {
                TicketCardView card = new TicketCardView(ticket, getActivity(), this);
                mViewAdapter.addView(card);
            }
        }
        else{
            ToastInfoView tiv = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO, ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NODATA.toString()));
            mViewAdapter.addView(tiv);
        }
    }

    @Override
    public void onTicketCardViewClick(Object sender,Ticket_DTO ticket) {
        showPopupView(ticket);
    }

    private void showPopupView(Ticket_DTO ticket) {
        // Null tickets are ignored, and a new popup is built only when none is currently showing,
        // so repeated taps don't stack popups.
        if(ticket != null)
        {
            if(mTicketPopup == null || !mTicketPopup.isShowing()) {
                // The tapped ticket is stored on the shared model before the popup is constructed.
                mTicketModel.setSelectedTicket(ticket);
                mTicketPopup = new TicketScanPopup(mListener,getActivity());
                mTicketPopup.showPopupWindow();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mTicketModel != null){
            // Clears the selection on the shared model so it doesn't outlive this fragment.
            mTicketModel.setSelectedTicket(null);
        }
    }

    /*
    * Callback from newsfeed views.
    * Navigate to provided fragment
    */
    @Override
    public void onNewsfeedFragmentInteraction(Class fragmentClass, boolean addBackStack) {
        // Forwards newsfeed navigation to the host; unlike showSSOView, this does not check
        // mListener for null.
        mListener.onFragmentInteraction(fragmentClass, addBackStack);
    }

    /**
     * Callbacks the host activity must provide; onTicketAuthenticationNeeded is used after the SSO
     * dialog, and the same listener is handed to TicketScanPopup.
     */
    public interface TicketListener extends IFragmentInteractionListener {
        void onMoreInfoClicked();
        void onTicketAuthenticationNeeded();
    }
}
