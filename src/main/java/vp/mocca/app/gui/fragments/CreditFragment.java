/*
 * Shows the user's credit as a refreshable list: newsfeed cards first, then a credit view, then
 * optional top-up and payout cards. Loading runs in two stages: updateModels starts the
 * SEPA-payout setting, newsfeed and credit loads, and once those are done the last charging and
 * consumption transactions are loaded. The fragment observes these models only while resumed, and
 * its update callback moves the stages forward as loads finish, then rebuilds the list on the UI
 * thread. The refresh spinner stays on until a pass finds nothing still loading. Button clicks go
 * to the host activity as requests to switch fragments.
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.util.AppModule;

import java.util.Observable;
import java.util.Observer;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.adapters.BasicRecyclerViewAdapter;
import vp.mocca.app.gui.customviews.branding.BrandingMenuHelper;
import vp.mocca.app.gui.dialogs.DialogController;
import vp.mocca.app.gui.itemdecorators.RecyclerViewDividerItemDecorator;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.CreditView;
import vp.mocca.app.gui.views.PayoutView;
import vp.mocca.app.gui.views.TopupView;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.CreditModel;
import vp.mocca.app.model.SettingsModel;
import vp.mocca.app.model.TransactionModel;
import vp.mocca.app.model.observer.NotifyArgument;

public class CreditFragment extends NewsfeedPresentableModuleFragment implements Observer, TopupView.ClickListener, PayoutView.ClickListener {
	private IFragmentInteractionListener mListener;
	private BasicRecyclerViewAdapter mViewAdapter;
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Set once the SEPA setting, newsfeed and credit loads have all finished; while false,
	 * observer callbacks only check whether that stage is done and do not rebuild the list.
	 */
	private boolean mIsPrimaryLoaded;
	private boolean mIsSecondaryLoaded;
	/**
	 * Remembers the updateAll flag of the last updateModels call, so loads started later from
	 * update use the same force setting.
	 */
	private boolean mForceReload;

	private CreditModel mCreditModel;
	private SettingsModel mSettingsModel;
	private TransactionModel mLastChargingTransactionModel;
	private TransactionModel mLastConsumptionTrasactionModel;
	private ApplicationSettingModel mApplicationSettingsModel;

	/**
	 * The credit view currently in the list, kept so it can be removed as a credit observer when
	 * it is replaced or the fragment pauses.
	 */
	private CreditView mCreditView;

	public CreditFragment() {
	}

	public static CreditFragment newInstance() {
		return new CreditFragment();
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		BrandingMenuHelper.inflate(R.menu.action_menu_update, menu, getActivity(), inflater);
		MenuItem update = menu.findItem(R.id.action_update);
		update.setTitle(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ACCESSABILITY_REFRESH.toString()));
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_update) {
			// Menu refresh forces a full reload, like the swipe gesture; onResume passes false
			// instead.
			updateModels(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCreditModel = ModelManager.getInstance().getCreditModel();
		mSettingsModel = ModelManager.getInstance().getSettingsModel();
		mLastChargingTransactionModel = ModelManager.getInstance().getmLastChargingTransactionModel();
		mLastConsumptionTrasactionModel = ModelManager.getInstance().getmLastConsumptionTransactionModel();
		mApplicationSettingsModel = ModelManager.getInstance().getApplicationSettingModel();

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_credit, container, false);

		mRecyclerView = rootView.findViewById(R.id.fragment_credit_rv);

		mRecyclerView.setHasFixedSize(true);

		mSwipeRefreshLayout = rootView.findViewById(R.id.fragment_credit_srl);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				updateModels(true);
			}
		});

		// use a linear layout manager
		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		loadCreditAdapter();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Observers are registered before updateModels runs, so the completion notifications of
		// the loads it starts reach this fragment; onPause removes the same set.
		mCreditModel.addObserver(this);
		mCreditModel.addObserver(mCreditView);
		mSettingsModel.addObserver(this);
		mLastChargingTransactionModel.addObserver(this);
		mLastConsumptionTrasactionModel.addObserver(this);
		mApplicationSettingsModel.addObserver(this);

		updateModels(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		mCreditModel.deleteObserver(this);
		mCreditModel.deleteObserver(mCreditView);
		mSettingsModel.deleteObserver(this);
		mLastChargingTransactionModel.deleteObserver(this);
		mLastConsumptionTrasactionModel.deleteObserver(this);
		mApplicationSettingsModel.deleteObserver(this);

		// Pending web requests are cancelled and the payout-finished flag cleared, so the payout
		// success dialog is not shown on a later return.
		ServiceProvider.getInstance().getWebService().cancel();
		mCreditModel.setPayoutFinished(false);
	}

	private void loadCreditAdapter() {
		mViewAdapter = new BasicRecyclerViewAdapter();
		reloadCreditItems();
		// loadCreditAdapter runs from onCreateView, so the divider is added once to each newly
		// created list.
		mRecyclerView.addItemDecoration(new RecyclerViewDividerItemDecorator(getActivity(), R.drawable.custom_recycler_view_divider));

		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mRecyclerView.setAdapter(mViewAdapter);
	}

	private void reloadCreditItems() {
		mViewAdapter.clear();

		// Newsfeed cards are added first, so the credit view always sits below them.
		for (BaseView newsfeedView : getNewsfeedViews()) {
			mViewAdapter.addView(newsfeedView);
		}

		// A new CreditView is built on every reload, together with the optional cards that follow
		// it. While resumed, it takes over the old one's place as observer of the credit.
		mCreditModel.deleteObserver(mCreditView);
		mCreditView = new CreditView(mCreditModel, mLastConsumptionTrasactionModel, getActivity());
		if (isResumed()) {
			mCreditModel.addObserver(mCreditView);
		}
		mViewAdapter.addView(mCreditView);

		// The top-up card needs both the charge-card module in the settings and charging allowed
		// on the credit.
		if (mSettingsModel.containsAppModule(AppModule.MODULE_CHARGE_CARD) && mCreditModel.isChargingAllowed()) {
			mViewAdapter.addView(new TopupView(mCreditModel, mLastChargingTransactionModel, this, getActivity()));
		}

		// The payout card needs a credit payment type, SEPA payout allowed in the application
		// settings and an active transaction feature.
		if (mCreditModel.isCreditPaymentType() && mApplicationSettingsModel.isSEPAPayoutAllowed() && ModelManager.getInstance().getmLastTransactionModel().isTransactionFeatureActive()) {
			mViewAdapter.addView(new PayoutView(mCreditModel, this, getActivity()));
		}

		// The flag is cleared before the dialog is shown, so later rebuilds, which happen on each
		// model notification, do not show the message again.
		if (mCreditModel.getPayoutFinished()) {
			mCreditModel.setPayoutFinished(false);
			DialogController.getInstance().showInfoDialog(
					ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_PAYOUTSUCCESSFUL.toString()),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					},
					getActivity()
			);
		}
	}

	private void updateModels(boolean updateAll) {
		mForceReload = updateAll;
		mIsPrimaryLoaded = false;
		mIsSecondaryLoaded = false;

		boolean updating = false;

		try {
			mSwipeRefreshLayout.setRefreshing(true);

			// Each model call's result is treated as still loading: once any load is pending, the
			// newsfeed and secondary stages are skipped here and started later from update.
			updating |= mApplicationSettingsModel.getIsSEPAPayoutAllowed(updateAll);

			// first update the minimum needed models
			if (!updating) {
				updating |= updateNewsfeedPresentableModels(updateAll);
			}

			// The credit load is requested on every pass, even while earlier loads are pending.
			updating |= mCreditModel.update(updateAll);

			// after the credit model has finished
			if (!updating) {
				updating |= updateSecondaryModels(updateAll);
				// Reaching this point means all primary data was ready at once, so the secondary
				// stage starts directly instead of from an observer callback.
				mIsPrimaryLoaded = true;
			}
		} catch (Exception ex) {
			// A failure is only logged; the spinner is then stopped below only if no load had been
			// started before the exception.
			ServiceProvider.getInstance().getLoggerService().logError("Exception while updating credit model", ex.getMessage());
		}

		if (!updating) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private boolean updateSecondaryModels(boolean updateAll) {
		// Both loads are started before the results are combined, so a pending charging load does
		// not keep the consumption load from starting, as a short-circuit would.
		boolean updatingChargingModel = mLastChargingTransactionModel.update(updateAll);
		boolean updatingConsumptionModel = mLastConsumptionTrasactionModel.update(updateAll);

		return updatingChargingModel || updatingConsumptionModel;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof IFragmentInteractionListener) {
			mListener = (IFragmentInteractionListener) context;
		} else {
			// The host must implement the listener, because the click and newsfeed callbacks below
			// call it directly.
			throw new RuntimeException(context.toString() + " must implement IFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void update(Observable observable, Object o) {
		if (!(o instanceof NotifyArgument)) {
			return;
		}

		// Notifications that arrive once the fragment has no activity are dropped, since the work
		// below needs the activity's UI thread.
		if (getActivity() == null) {
			return;
		}

		final NotifyArgument arg = (NotifyArgument) o;

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An error broadcast cancels the remaining web requests and shows the error text
				// as a toast.
				if (arg.isUpdate() && arg.getIdentifier() == "notify_argument_broadcast" && arg.isErrorOccurred()) {
					ServiceProvider.getInstance().getWebService().cancel();
					DialogController.getInstance().showToastForString(getActivity(), arg.getErrorMessage(), Toast.LENGTH_SHORT);
				}

				// Once the SEPA setting has loaded, the newsfeed models that updateModels skipped
				// are loaded with the remembered force flag.
				if (arg.getIdentifier() == "application_setting_sepa_payout") {
					updateNewsfeedPresentableModels(mForceReload);
				}

				// The primary stage counts as done only when the credit, application-setting and
				// newsfeed models are all idle; the first notification that sees this starts the
				// secondary loads once for the pass.
				if (!mIsPrimaryLoaded && !mCreditModel.isBusy() && !mApplicationSettingsModel.isBusy() && !isNewsfeedPresentableModelBusy()) {
					mIsPrimaryLoaded = true;
					updateSecondaryModels(mForceReload);
				}

				// From then on every notification, including each secondary load finishing,
				// rebuilds the list from the current model state and hides the spinner.
				if (mIsPrimaryLoaded) {
					reloadCreditItems();
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void onTopupNowButtonClicked(Object sender) {
		mListener.onFragmentInteraction(CreditTopupFragment.class);
	}

	@Override
	public void onPayoutButtonClicked(Object sender) {
		mListener.onFragmentInteraction(SEPAPayoutFragment.class);
	}

	@Override
	public void onNewsfeedFragmentInteraction(Class fragmentClass, boolean replaceOldFragmentOff) {
		mListener.onFragmentInteraction(fragmentClass, replaceOldFragmentOff);
	}
}
