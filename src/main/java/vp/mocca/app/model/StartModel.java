package vp.mocca.app.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.webservice.responses.IResponse;

import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.ConnectivityHelper;

/**
 * State of the app around the start: whether a person is logged in, why the last one was logged
 * out, and whether the device is online. While the network receiver runs, every change of the
 * connection is sent to the observers as IDENTIFIER_NETWORK_CHANGE.
 */
public class StartModel extends BaseModel {

	public static final String IDENTIFIER_NETWORK_CHANGE = "network_change";

	public enum LogoutReason {
		NO_VALID_CARD,
		NO_RESTAURANT,
		MANUAL_LOGOUT
	}

	private LogoutReason mLogoutReason;
	private BroadcastReceiver mNetworkChangeReceiver;

	/**
	 * Nothing is loaded from the server; observers are told the current connection state as if it
	 * had changed.
	 *
	 * @return whether the device is online.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		setChanged();
		notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NETWORK_CHANGE));
		return checkInternetConnection();
	}

	@Override
	public void handleResponse(IResponse response) {
		// No request is sent by this model; a cancel response only frees it.
		resetBusy();
	}

	/**
	 * The wizard (login or registration) is needed while no card and restaurant are stored.
	 */
	public boolean checkIfWizardIsRequired() {
		ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
		String cardId = localStorage.getCardId();
		String restaurantId = localStorage.getRestaurantId();
		return cardId == null || cardId.isEmpty() || restaurantId == null || restaurantId.isEmpty();
	}

	public boolean checkInternetConnection() {
		return ConnectivityHelper.hasInternetConnection();
	}

	public void setLogoutReason(LogoutReason logoutReason) {
		mLogoutReason = logoutReason;
	}

	/**
	 * Registers for connectivity broadcasts. A second call while running does nothing.
	 */
	public void startNetworkChangeReceiver() {
		if (mNetworkChangeReceiver != null) {
			return;
		}
		mNetworkChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				setChanged();
				notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NETWORK_CHANGE));
			}
		};
		ContextCompat.registerReceiver(ServiceProvider.getInstance().getContext(), mNetworkChangeReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	public void stopNetworkChangeReceiver() {
		if (mNetworkChangeReceiver == null) {
			return;
		}
		ServiceProvider.getInstance().getContext().unregisterReceiver(mNetworkChangeReceiver);
		mNetworkChangeReceiver = null;
	}
}
