/*
 * Lists the available feedback programs beneath the newsfeed views and opens the answer overlay
 * for whichever program the user taps. The fragment observes the feedback model only between
 * onResume and onPause, and starts a load on resume, on pull-to-refresh and from the update menu
 * item. Results arrive as NotifyArgument identifier strings and are handled on the UI thread. A
 * feedback result and a newsfeed result each rebuild the list only when the other source is idle,
 * so whichever finishes last draws the complete list. A tap stores the chosen program on the model
 * and asks the host activity to show FeedbackOverlayFragment.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.itemdecorators.RecyclerViewDividerItemDecorator;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.FeedbackView;
import vp.mocca.app.gui.views.ToastInfoView;
import vp.mocca.app.model.FeedbackModel;
import vp.mocca.app.model.observer.NotifyArgument;

public class FeedbackFragment extends NewsfeedPresentableModuleFragment implements Observer, FeedbackView.ClickListener {

	/**
	 * Fetched from ModelManager in onCreate; it both loads the program list and holds the program
	 * selected for the overlay.
	 */
	private FeedbackModel mFeedbackModel;
	/**
	 * Host activity callback, assigned in onAttach and cleared in onDetach.
	 */
	private IFragmentInteractionListener mListener;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private BasicRecyclerViewAdapter mViewAdapter;

	public static FeedbackFragment newInstance() {
		FeedbackFragment fragment = new FeedbackFragment();
		return fragment;
	}

	public FeedbackFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned here, because onCreateView's refresh listener and onResume both use it.
		mFeedbackModel = ModelManager.getInstance().getFeedbackModel();
		// Without this flag onCreateOptionsMenu is never called and the refresh action does not
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering only while resumed means a hidden fragment never redraws; the false flag
		// marks this load as automatic rather than user-triggered.
		mFeedbackModel.addObserver(this);
		updateModel(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		mFeedbackModel.deleteObserver(this);
		// Drops any request still in flight so its result cannot arrive after the observer has
		// been removed.
		ServiceProvider.getInstance().getWebService().cancel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_feedback_rv);
		mRecyclerView.setHasFixedSize(true);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_feedback_srl);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateModel(true);
			}
		});

		// Must run after mRecyclerView is assigned above, because it sets the layout manager and
		// adapter on it.
		loadAdapter();

		return rootView;
	}

	private void loadAdapter() {
		mViewAdapter = new BasicRecyclerViewAdapter();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecorator(getActivity(), R.drawable.custom_recycler_view_divider));
		mRecyclerView.setAdapter(mViewAdapter);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement the listener; any other host fails at attach time rather than on
		// the first click.
		if (context instanceof IFragmentInteractionListener) {
			mListener = (IFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
		menu.findItem(R.id.action_update).setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_update) {
			updateModel(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void update(Observable observable, Object data) {

		// Notifications with any other payload are ignored.
		if (data instanceof NotifyArgument == false) {
			return;
		}

		// A detached fragment has no activity to post to, so the notification is dropped.
		if (getActivity() == null) {
			return;
		}

		final NotifyArgument notifyArgument = (NotifyArgument) data;

		// Observable delivers on the notifier's thread, so all view work is moved to the UI
		// thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The feedback list finished loading. The spinner stops either way. On success the
				// list is rebuilt only if the newsfeed models are idle; otherwise the newsfeed
				// branch below does it.
				if (notifyArgument.getIdentifier().equals("feedback_model_identifier_feedback")) {

					mSwipeRefreshLayout.setRefreshing(false);

					if (notifyArgument.isErrorOccurred()) {
						ServiceProvider.getInstance().getWebService().cancel();
						DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
					} else if (isNewsfeedPresentableModelBusy() == false) {
						reload();
					}
				}

				// A submitted answer came back; on success the program list is fetched again with
				// the user flag set.
				if (notifyArgument.getIdentifier().equals("feedback_model_identifier_feedback_answer")) {

					mSwipeRefreshLayout.setRefreshing(false);

					if (notifyArgument.isErrorOccurred()) {
						ServiceProvider.getInstance().getWebService().cancel();
						DialogController.getInstance().showToastForString(getActivity(), notifyArgument.getErrorMessage(), Toast.LENGTH_SHORT);
					} else {
						updateModel(true);
					}
				}

				// Mirror of the check at the feedback branch. If the newsfeed finishes first while
				// feedback is still busy, nothing happens here, and the later feedback
				// notification rebuilds the list.
				if (notifyArgument.getIdentifier().equals("news_feed_model_identifier_news_feed")) {

					if (mFeedbackModel.isBusy() == false) {
						reload();
					}
				}

				// Once the newsfeed and its settings are loaded, the free-text setting follows,
				// which the overlay's form reads.
				if ((notifyArgument.getIdentifier().equals("application_setting_news_feed_header_settings")
					|| notifyArgument.getIdentifier().equals("news_feed_model_identifier_news_feed"))
					&& isNewsfeedPresentableModelBusy() == false) {
					ModelManager.getInstance().getApplicationSettingModel().requestEnterFreeTextForCustomerGroup(false);
				}
			}
		});
	}

	/**
	 * The spinner is turned off only by the feedback branches of update, not by newsfeed
	 * completion.
	 */
	private void updateModel(boolean pInvokedByUser) {
		mSwipeRefreshLayout.setRefreshing(true);
		mFeedbackModel.update(pInvokedByUser);
		updateNewsfeedPresentableModels(pInvokedByUser);
	}

	/**
	 * Rebuilds from scratch: newsfeed views first, then one FeedbackView per program.
	 */
	private void reload() {
		mViewAdapter.clear();

		for (BaseView view : getNewsfeedViews()) {
			mViewAdapter.addView(view);
		}

		List<FeedbackProgram_DTO> feedbackPrograms = mFeedbackModel.getDefaultFeedbackPrograms();

		// Both a null list and an empty list show a single info entry instead of programs.
		if (feedbackPrograms != null && feedbackPrograms.size() > 0) {

			for (FeedbackProgram_DTO feedbackProgram : feedbackPrograms) {
				FeedbackView feedbackView = new FeedbackView(feedbackProgram, getActivity(), this);
				mViewAdapter.addView(feedbackView);
			}
		} else {
			ToastInfoView toastInfoView = new ToastInfoView(getActivity(), ToastInfoView.ToastInfoViewType.INFO,
				ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NOFEEDBACKSAVAILABLE.toString()));
			mViewAdapter.addView(toastInfoView);
		}
	}

	@Override
	public void onFeedbackProgramClick(FeedbackProgram_DTO feedbackProgram, Object object) {
		mFeedbackModel.setSelectedFeedbackProgram(feedbackProgram);
		// The overlay reads the selected program from the model, so it must be set before
		// navigation.
		mListener.onFragmentInteraction(FeedbackOverlayFragment.class, false, true);
	}

	@Override
	public void onNewsfeedFragmentInteraction(Class fragmentClass, boolean addToBackStack) {
		// Passes newsfeed navigation requests through to the host.
		mListener.onFragmentInteraction(fragmentClass, addToBackStack);
	}
}
