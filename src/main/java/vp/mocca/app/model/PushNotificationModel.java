package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.IIntentData;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.pushnotification.FCMService;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import vp.mocca.app.model.observer.NotifyArgument;

/**
 * Push messages that arrive while the app runs, and the push token of this device. A message is
 * kept until an observer takes it with getData, so one that arrives while no screen observes is
 * delivered by the next update.
 */
public class PushNotificationModel extends BaseModel implements FCMService.IPushMessageListener {

	public static final String IDENTIFIER_PUSH_NOTIFICATION_DATA = "identifier_push_notification_data";

	private IIntentData mData;

	public PushNotificationModel() {
		super();
		FCMService.getInstance().addPushMessageListener(this);
	}

	@Override
	public void onPushMessage(IIntentData data) {
		mData = data;
		setChanged();
		notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PUSH_NOTIFICATION_DATA));
	}

	/**
	 * Hands a message that no observer has taken yet to the observers again.
	 *
	 * @return whether a message was pending.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		if (mData == null) {
			return false;
		}
		setChanged();
		notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PUSH_NOTIFICATION_DATA));
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		// No request is sent by this model; a cancel response only frees it.
		resetBusy();
	}

	/**
	 * Takes the last message; a second call returns null until the next one arrives.
	 */
	public IIntentData getData() {
		IIntentData data = mData;
		mData = null;
		return data;
	}

	public String getPushNotificationToken() {
		return ServiceProvider.getInstance().getLocalStorageService().getPushNotificationToken();
	}

	/**
	 * Binds the token to the person now current on this device. The app service has no operation
	 * for push registration, so the token is only kept in local storage and the binding logged.
	 */
	public void updatePushNotificationToken(PersonInformation_DTO personInformation, String deviceId, String token) {
		if (personInformation == null || token == null) {
			return;
		}
		ServiceProvider.getInstance().getLocalStorageService().setPushNotificationToken(token);
		ServiceProvider.getInstance().getLoggerService().logDebug("Push token bound to person " + personInformation.ID + " on device " + deviceId);
	}
}
