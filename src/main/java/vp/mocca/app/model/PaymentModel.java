package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfCashpoint_DTO;
import com.selnera.webservice.easywsdl.Cashpoint_DTO;
import com.selnera.webservice.responses.CancelPaymentRequestResponse;
import com.selnera.webservice.responses.EnablePaymentResponse;
import com.selnera.webservice.responses.GetBleEnabledCashpointsResponse;
import com.selnera.webservice.responses.IsPaymentActiveResponse;
import com.selnera.webservice.responses.UpdateBluecodeLoyaltyStatusResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vp.mocca.app.model.observer.NotifyArgument;

/**
 * Paying at the till: the card number shown as QR code, whether the card may be read by NFC,
 * the cashpoints that take payment over Bluetooth and which of them are near, and the payment
 * started at one of them.
 */
public class PaymentModel extends BaseModel {

	public static final String IDENTIFIER_BLE_ENABLED_CASHPOINTS = "payment_model_ble_enabled_cashpoints";
	public static final String IDENTIFIER_CASHPOINTS_NEARBY = "payment_model_cashpoints_nearby";
	public static final String IDENTIFIER_ENABLE_PAYMENT = "payment_model_enable_payment";
	public static final String IDENTIFIER_IS_PAYMENT_ACTIVE = "payment_model_is_payment_active";
	public static final String IDENTIFIER_CANCEL_PAYMENT = "payment_model_cancel_payment";
	public static final String IDENTIFIER_BLUECODE_LOYALTY = "payment_model_bluecode_loyalty";

	/**
	 * The ways to pay besides the QR code; one is preselected when a notification or link opens
	 * the payment screen.
	 */
	public enum PaymentModuleType {
		BLE,
		BLUECODE,
		NFC
	}

	private ArrayOfCashpoint_DTO mBleEnabledCashpoints;
	private final List<Cashpoint_DTO> mCashpointsNearby = new ArrayList<>();
	private Integer mSelectedCashpointNumber;
	private PaymentModuleType mSelectedModuleType;
	private boolean mIsPaymentActive;

	/**
	 * Loads the cashpoints of the restaurant that take payment over Bluetooth.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		try {
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (cardId == null || cardId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			ICommand command = mFactory.createGetBleEnabledCashpointsCommand(restaurantId, cardId, this, forceUpdate);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update payment model", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Lets the cashpoint book the next payment on the current card.
	 */
	public boolean enablePayment(int cashpointNumber) {
		String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
		String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
		return execute(mFactory.createEnablePaymentCommand(restaurantId, cardId, String.valueOf(cashpointNumber), this));
	}

	public boolean cancelPaymentRequest(int cashpointNumber) {
		String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
		String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
		return execute(mFactory.createCancelPaymentRequestCommand(restaurantId, cardId, String.valueOf(cashpointNumber), this));
	}

	/**
	 * Asks whether the payment enabled at the cashpoint still waits to be booked.
	 */
	public boolean requestIsPaymentActive(int cashpointNumber) {
		String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
		String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
		return execute(mFactory.createIsPaymentActiveCommand(restaurantId, cardId, String.valueOf(cashpointNumber), this));
	}

	/**
	 * Links the card with the Bluecode loyalty program by the claim token the wallet returned.
	 */
	public boolean updateBluecodeLoyaltyStatus(String claimToken) {
		String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
		String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
		return execute(mFactory.createUpdateBluecodeLoyaltyStatusCommand(restaurantId, cardId, claimToken, this));
	}

	private boolean execute(ICommand command) {
		if (!trySetBusy()) {
			ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> request skipped.");
			return false;
		}
		try {
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to send payment request", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		resetBusy();

		try {
			if (response instanceof GetBleEnabledCashpointsResponse) {
				GetBleEnabledCashpointsResponse cashpointsResponse = (GetBleEnabledCashpointsResponse) response;
				if (cashpointsResponse.isErrorOccrred()) {
					notifyError(IDENTIFIER_BLE_ENABLED_CASHPOINTS);
				} else {
					mBleEnabledCashpoints = cashpointsResponse.getCashpoints();
					notifyUpdate(IDENTIFIER_BLE_ENABLED_CASHPOINTS);
				}
			} else if (response instanceof EnablePaymentResponse) {
				if (response.isErrorOccrred()) {
					notifyError(IDENTIFIER_ENABLE_PAYMENT);
				} else {
					notifyUpdate(IDENTIFIER_ENABLE_PAYMENT);
				}
			} else if (response instanceof IsPaymentActiveResponse) {
				if (response.isErrorOccrred()) {
					notifyError(IDENTIFIER_IS_PAYMENT_ACTIVE);
				} else {
					mIsPaymentActive = ((IsPaymentActiveResponse) response).isPaymentActive();
					notifyUpdate(IDENTIFIER_IS_PAYMENT_ACTIVE);
				}
			} else if (response instanceof UpdateBluecodeLoyaltyStatusResponse) {
				if (response.isErrorOccrred()) {
					notifyError(IDENTIFIER_BLUECODE_LOYALTY);
				} else {
					notifyUpdate(IDENTIFIER_BLUECODE_LOYALTY);
				}
			} else if (response instanceof CancelPaymentRequestResponse) {
				if (response.isErrorOccrred()) {
					notifyError(IDENTIFIER_CANCEL_PAYMENT);
				} else {
					notifyUpdate(IDENTIFIER_CANCEL_PAYMENT);
				}
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in payment model", e.getMessage());
		}
	}

	private void notifyUpdate(String identifier) {
		setChanged();
		notifyObservers(NotifyArgument.createUpdateNotifyArgument(identifier));
	}

	private void notifyError(String identifier) {
		ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
		setChanged();
		notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), identifier));
	}

	/**
	 * Takes the cashpoint numbers a Bluetooth scan found and keeps those that take payment;
	 * observers get IDENTIFIER_CASHPOINTS_NEARBY.
	 */
	public void setCashpointsNearby(Collection<Integer> cashpointNumbers) {
		// Without the list of cashpoints yet none is kept; it is loaded for the next scan.
		if (mBleEnabledCashpoints == null) {
			update(false);
		}
		mCashpointsNearby.clear();
		for (Integer number : cashpointNumbers) {
			Cashpoint_DTO cashpoint = getBleEnabledCashpoint(number);
			if (cashpoint != null) {
				mCashpointsNearby.add(cashpoint);
			}
		}
		notifyUpdate(IDENTIFIER_CASHPOINTS_NEARBY);
	}

	public List<Cashpoint_DTO> getCashpointsNearby() {
		return mCashpointsNearby;
	}

	public ArrayOfCashpoint_DTO getBleEnabledCashpoints() {
		return mBleEnabledCashpoints;
	}

	private Cashpoint_DTO getBleEnabledCashpoint(Integer cashpointNumber) {
		if (mBleEnabledCashpoints != null && cashpointNumber != null) {
			for (Cashpoint_DTO cashpoint : mBleEnabledCashpoints) {
				if (cashpointNumber.equals(cashpoint.CashpointNumber)) {
					return cashpoint;
				}
			}
		}
		return null;
	}

	public void setSelectedCashpoint(int cashpointNumber) {
		mSelectedCashpointNumber = cashpointNumber;
	}

	/**
	 * The cashpoint chosen for the next payment (e.g. from a notification), or null.
	 */
	public Integer getSelectedCashpoint() {
		return mSelectedCashpointNumber;
	}

	public void clearSelectedCashpoint() {
		mSelectedCashpointNumber = null;
	}

	public PaymentModuleType getSelectedModuleType() {
		return mSelectedModuleType;
	}

	public void setSelectedModuleType(PaymentModuleType selectedModuleType) {
		mSelectedModuleType = selectedModuleType;
	}

	public boolean isPaymentActive() {
		return mIsPaymentActive;
	}

	/**
	 * The number of the current card, shown as QR code.
	 */
	public String getCardNumber() {
		return ServiceProvider.getInstance().getLocalStorageService().getCardNumber();
	}

	/**
	 * Whether the card may be read by NFC, as the last limits of the card said.
	 */
	public boolean getIsHceAllowed() {
		return ServiceProvider.getInstance().getLocalStorageService().getIsHceAllowed();
	}
}
