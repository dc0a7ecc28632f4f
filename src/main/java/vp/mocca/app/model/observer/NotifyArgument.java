package vp.mocca.app.model.observer;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Enums;

import vp.mocca.app.application.ModelManager;

/**
 * What a model passes to notifyObservers: the identifier of the request that finished and, if it
 * failed, the message to show and the status the server sent. Identifiers are compile-time
 * constants, so observers compare them with ==.
 */
public class NotifyArgument {

	private static final String IDENTIFIER_BROADCAST = "notify_argument_broadcast";

	private final String mIdentifier;
	private final boolean mIsUpdate;
	private final boolean mIsErrorOccurred;
	private final String mErrorMessage;
	private final Enums.CardStatusError_CS mCardStatusError;

	private NotifyArgument(String identifier, boolean isUpdate, boolean isErrorOccurred, String errorMessage, Enums.CardStatusError_CS cardStatusError) {
		mIdentifier = identifier;
		mIsUpdate = isUpdate;
		mIsErrorOccurred = isErrorOccurred;
		mErrorMessage = errorMessage;
		mCardStatusError = cardStatusError;
	}

	public static NotifyArgument createUpdateNotifyArgument(String identifier) {
		return new NotifyArgument(identifier, true, false, null, null);
	}

	/**
	 * Sent to every observer, whatever request it waits for.
	 */
	public static NotifyArgument createUpdateAllNotifyArgument() {
		return new NotifyArgument(IDENTIFIER_BROADCAST, true, false, null, null);
	}

	public static NotifyArgument createErrorAndUpdateNotifyArgument(String errorMessage, String identifier) {
		return new NotifyArgument(identifier, true, true, errorMessage, null);
	}

	public static NotifyArgument createErrorAndUpdateNotifyArgument(String errorMessage, String identifier, Enums.CardStatusError_CS cardStatusError) {
		return new NotifyArgument(identifier, true, true, errorMessage, cardStatusError);
	}

	public static NotifyArgument createErrorAndUpdateAllNotifyArgument(String errorMessage) {
		return new NotifyArgument(IDENTIFIER_BROADCAST, true, true, errorMessage, null);
	}

	/**
	 * The text shown when a request failed for no reason the model can name.
	 */
	public static String getDefaultErrorMessage() {
		return ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_DATALOADFAIL.toString());
	}

	public String getIdentifier() {
		return mIdentifier;
	}

	public boolean isUpdate() {
		return mIsUpdate;
	}

	public boolean isErrorOccurred() {
		return mIsErrorOccurred;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public Enums.CardStatusError_CS getCardStatusError() {
		return mCardStatusError;
	}
}
