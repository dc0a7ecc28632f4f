/*
 * Keeps the logged-in card's credit state and sends its payment-related web service requests. Each
 * request method reads the card and restaurant IDs from local storage, claims the model's busy
 * flag with trySetBusy, builds a command from mFactory, attaches mAction and executes it, passing
 * this model, whose handleResponse processes the results. handleResponse clears the busy flag,
 * caches any returned data (limits, payment URLs, voucher amount) and notifies observers with one
 * of the IDENTIFIER constants naming the finished request. While one request holds the busy flag,
 * any further request call is skipped. The read-only getters serve the cached limits response and
 * fall back to fixed defaults until one has succeeded.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.PaymentType_DTO;
import com.selnera.webservice.responses.AuthorizationResponse;
import com.selnera.webservice.responses.CancelResponse;
import com.selnera.webservice.responses.CardTopupResponse;
import com.selnera.webservice.responses.DeleteSavedPaymentDataResponse;
import com.selnera.webservice.responses.DoMobilePaymentResponse;
import com.selnera.webservice.responses.DoPaymentResponse;
import com.selnera.webservice.responses.GetLimitsByCardResponse;
import com.selnera.webservice.responses.PayoutSaldoResponse;
import com.selnera.webservice.responses.VoucherCardTopUpResponse;
import com.selnera.webservice.util.AppModule;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.PaymentParameters;

/**
 * Contains credit data of the logged in user.
 */
public class CreditModel extends BaseModel {

	/**
	 * Payment type short names, matched against PaymentType_DTO.ShortName in the top-up helpers
	 * and, case-insensitively, against the stored card payment type in isMonthSum and
	 * isCreditPaymentType.
	 */
	public static final String PAYMENTTYPE_BA = "ba";
	public static final String PAYMENTTYPE_CASH = "ca";
	public static final String PAYMENTTYPE_ID = "id";
	public static final String PAYMENTTYPE_VOUCHER = "vo";
	public static final String PAYMENTTYPE_CHIPCARD = "ch";
	public static final String PAYMENTTYPE_CHIPCARD_ONLINE = "cho";
	public static final String PAYMENTTYPE_GOOGLE_PAY = "googlepay";
	
	/**
	 * Identifiers put into every notification so observers can tell which request a success or
	 * error belongs to.
	 */
	public static final String IDENTIFIER_GET_LIMITS_BY_CARD= "credit_model_limits_by_card";
	public static final String IDENTIFIER_CARD_TOPUP = "credit_model_card_topup";
	public static final String IDENTIFIER_PAYOUT_SALDO = "credit_model_payout_saldo";
	public static final String IDENTIFIER_DO_PAYMENT = "creditModel_identifier_do_payment";
	public static final String IDENTIFIER_DO_SPECIAL_PAYMENT = "creditModel_identifier_do_special_payment";
	public static final String IDENTIFIER_DO_AUTHORIZATION = "creditModel_identifier_do_authorization";
	public static final String IDENTIFIER_VOUCHER_CARD_TOPUP = "creditModel_identifier_voucher_card_topup";
	public static final String IDENTIFIER_DELETE_SAVED_PAYMENT_DATA = "creditModel_identifier_delete_saved_payment_data";
	
	/**
	 * Plain holder for an amount set by callers; nothing else in this class reads it.
	 */
	private int mAmountIntCent;

	/**
	 * mPayoutFinished and mLastPaymentType are only stored and returned for callers; no request or
	 * response here changes them.
	 */
	private boolean mPayoutFinished = false;
	private PaymentType_DTO mLastPaymentType;

	/**
	 * Last successful limits response; error responses never overwrite it, so after a failed
	 * refresh the getters keep returning the previous values.
	 */
	private GetLimitsByCardResponse mLastResponse;
	
	/**
	 * Each URL is set only by the matching successful response in handleResponse and is never
	 * cleared, so a failed request leaves the previous URL in place.
	 */
	private String mPaymentUrl;
	private String mPaymentUrlAutomaticReload; //not null if automatic reload success
	private String mMobilePaymentUrl; // url for google pay
	private PaymentParameters mPaymentParameters;
	/**
	 * Credited voucher value taken from the last successful VoucherCardTopUpResponse; stays 0
	 * until one arrives.
	 */
	private int mVoucherTopUpAmountInCent;
	
	public int getVoucherTopUpAmountInCent() {
		return mVoucherTopUpAmountInCent;
	}

	public String getPaymentUrl() {

		return mPaymentUrl;
	}

	public String getMobilePaymentUrl() {

		return mMobilePaymentUrl;
	}

	public String getPaymentUrlAutomaticReload() {

		return mPaymentUrlAutomaticReload;
	}

	/**
	 * Requests fresh card limits; a missing card or restaurant ID returns false without sending,
	 * while a busy model returns true even though nothing is sent.
	 */
	@Override
	public boolean update(boolean aShouldUpdate) {

		try {
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if ((cardId == null) || (cardId.isEmpty()) || (restaurantId == null) || (restaurantId.isEmpty())) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}
			
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}
			
			// aShouldUpdate is handed unchanged to the command factory; this method does not
			// inspect it.
			ICommand command = mFactory.createGetLimitsByCardCommand(cardId, restaurantId, this, aShouldUpdate);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			// Releases the busy flag claimed above, otherwise a failed dispatch would leave every
			// later request skipped as busy.
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update credit model", e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Sends a card top-up for the given cent amount; also requires a non-empty payment reference,
	 * and unlike update it returns false when the model is busy.
	 */
	public boolean doCardTopUp(int topUpValueInCent, String wireCardPaymentRef, boolean isAutomaticReload) {
		try {
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if ((cardId == null) || (cardId.isEmpty()) || (restaurantId == null) || (restaurantId.isEmpty()) || (wireCardPaymentRef == null) || (wireCardPaymentRef.isEmpty())) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling doCardTopUp");
				return false;
			}
			
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> doCardTopUp skipped.");
				return false;
			}
			
			ICommand command = mFactory.createCardTopUpCommand(restaurantId, topUpValueInCent, cardId , wireCardPaymentRef, isAutomaticReload, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to top up card", e.getMessage());
			return false;
		}

		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		// Cleared before any observer is notified, so an observer reacting to this result can
		// start a new request; it is cleared for every response type, including unrecognised ones.
		resetBusy();
		try {
			if (response instanceof GetLimitsByCardResponse) {
				if (((GetLimitsByCardResponse)response).isErrorOccrred() == true) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Model update failed");
					// ERR_NO_REPORTING is handled like a success for observers: only a plain
					// update notification, no error message, and mLastResponse is not replaced.
					if(((GetLimitsByCardResponse)response).getCardStatusError() == Enums.CardStatusError_CS.ERR_NO_REPORTING) {
						setChanged();
						notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GET_LIMITS_BY_CARD));
					} else {
						setChanged();
						// The scoped notification carries the raw status name from getErrorString,
						// while the following update-all notification carries a localised text.
						notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(getErrorString(((GetLimitsByCardResponse)response).getCardStatusError()), IDENTIFIER_GET_LIMITS_BY_CARD));
						setChanged();
						// Only ERR_CARD_NOT_FOUND gets the invalid-card-login text; every other
						// status uses the default error message.
						if(((GetLimitsByCardResponse)response).getCardStatusError() == Enums.CardStatusError_CS.ERR_CARD_NOT_FOUND) {
							notifyObservers(NotifyArgument.createErrorAndUpdateAllNotifyArgument(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDCARDLOGIN.toString())));
						} else {
							notifyObservers(NotifyArgument.createErrorAndUpdateAllNotifyArgument(NotifyArgument.getDefaultErrorMessage()));	
						}
					}
				} else {
					mLastResponse = (GetLimitsByCardResponse)response;
					//Store values for HCE usage and card payment type
					ServiceProvider.getInstance().getLocalStorageService().setIsHceAllowed(mLastResponse.isHceAllowed());
					ServiceProvider.getInstance().getLocalStorageService().setCardPaymentType(mLastResponse.getCardPaymentType());
							
					ServiceProvider.getInstance().getLoggerService().logDebug("Model update successful");
					// Two notifications go out, the request-specific one first and then an
					// update-all, each preceded by its own setChanged call.
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GET_LIMITS_BY_CARD));
					setChanged();
					notifyObservers(NotifyArgument.createUpdateAllNotifyArgument());
				}
			} else if (response instanceof CardTopupResponse) {
				if (((CardTopupResponse)response).isErrorOccrred() == true) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Card top up failed");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_CARD_TOPUP));
				} else {
					ServiceProvider.getInstance().getLoggerService().logDebug("Card top up successful");
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_CARD_TOPUP));
				}
			} else if (response instanceof PayoutSaldoResponse) {
				if (((PayoutSaldoResponse)response).isErrorOccrred() == true) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Payout saldo failed");
					String errorKey;
					Enums.CardStatusError_CS cardStatusError = ((PayoutSaldoResponse)response).getCardStatusError();
					// A missing status falls back to the default error message; IBAN and BIC
					// errors get their own texts and any other status the generic payout text.
					if(cardStatusError != null) {
						switch(cardStatusError) {
							case ERR_IBAN_INVALID:
								errorKey = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDIBANSENT.toString());
								break;
							case ERR_BIC_INVALID:
								errorKey = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDBICSENT.toString());
								break;
							default:
								errorKey = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_COULDNOTPAYOUT.toString());
								break;
						}
					} else {
						errorKey = NotifyArgument.getDefaultErrorMessage();
					}
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(errorKey, IDENTIFIER_PAYOUT_SALDO));
				} else {
					ServiceProvider.getInstance().getLoggerService().logDebug("Payout saldo successful");
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_PAYOUT_SALDO));
				}
			} else if ( response instanceof DoPaymentResponse) {
				if (((DoPaymentResponse)response).isErrorOccrred() == true) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_DO_PAYMENT));
				} else {
					// Stored before notifying so observers can read it through getPaymentUrl.
					mPaymentUrl = ((DoPaymentResponse)response).getPaymentUrl();
					ServiceProvider.getInstance().getLoggerService().logDebug("Do payment successful");
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_DO_PAYMENT));
				}
			} else if ( response instanceof DoMobilePaymentResponse) {
				if (((DoMobilePaymentResponse)response).isErrorOccrred() == true) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_DO_SPECIAL_PAYMENT));
				} else {
					// Read by observers through getMobilePaymentUrl once notified.
					mMobilePaymentUrl = ((DoMobilePaymentResponse)response).getPaymentUrl();
					ServiceProvider.getInstance().getLoggerService().logDebug("Do special payment successful");
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_DO_SPECIAL_PAYMENT));
				}
			} else if ( response instanceof AuthorizationResponse) {
				// Any authorization error is reported with the payment configuration text,
				// regardless of the card status.
				if (((AuthorizationResponse)response).isErrorOccrred() == true) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_WIRECARDCONFIGURATIONINVALID.toString()), IDENTIFIER_DO_AUTHORIZATION));
				} else {
					// Read by observers through getPaymentUrlAutomaticReload once notified.
					mPaymentUrlAutomaticReload = ((AuthorizationResponse)response).getPaymentUrl();
					ServiceProvider.getInstance().getLoggerService().logDebug("Do authorization successful");
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_DO_AUTHORIZATION));
				}
			} else if ( response instanceof VoucherCardTopUpResponse) {
				if (((VoucherCardTopUpResponse)response).isErrorOccrred() == true) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
					
					String errorKey;
					Enums.CardStatusError_CS cardStatusError = ((VoucherCardTopUpResponse)response).getCardStatusError();
					if(cardStatusError == null) {
						errorKey = NotifyArgument.getDefaultErrorMessage();
					} else {
						switch(cardStatusError) {
							case ERR_VOUCHER_INVALID:
								errorKey = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_CREDITVOUCHERINVALIDVOUCHER.toString());
								break;
							case ERR_VOUCHER_USED:
								errorKey = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_CREDITVOUCHERVOUCHERUSED.toString());
								break;
							// Both limit errors share the maximum load value text.
							case ERR_SALDO_TOO_HIGH:
							case ERR_MONTH_SUM:
								errorKey = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_PAYMENTTOPUPMAXLOADVALUE.toString());
								break;
							default:
								errorKey = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_PAYMENTTOPUP.toString());
								break;
						}
					}
					
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(errorKey, IDENTIFIER_VOUCHER_CARD_TOPUP));
				} else {
					// Stored before notifying so observers can show it through
					// getVoucherTopUpAmountInCent.
					mVoucherTopUpAmountInCent = ((VoucherCardTopUpResponse)response).getValueInCent();
					
					ServiceProvider.getInstance().getLoggerService().logDebug("Voucher card topup successful");
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_VOUCHER_CARD_TOPUP));
				}
			} else if (response instanceof DeleteSavedPaymentDataResponse) {
				// ERR_TOKEN_NOT_FOUND counts as success: with no stored token there is nothing to
				// delete, so the stored-payment flag is still cleared and a success is notified.
				if (response.isErrorOccrred() && ((DeleteSavedPaymentDataResponse) response).getCardStatusError() != Enums.CardStatusError_CS.ERR_TOKEN_NOT_FOUND) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_DELETE_SAVED_PAYMENT_DATA));
				} else {
					ServiceProvider.getInstance().getLocalStorageService().setPaymentStoreData(false);
					ServiceProvider.getInstance().getLoggerService().logDebug("Delete saved payment data successful");
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_DELETE_SAVED_PAYMENT_DATA));
				}
			} else if (response instanceof CancelResponse) {
				// A cancelled request only releases the busy flag (done above) and notifies
				// nobody.
				ServiceProvider.getInstance().getLoggerService().logDebug("Model update cancelled");
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed; the busy flag was already cleared at the start,
			// so the model stays usable.
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in credit model", e.getMessage());
		}
	}

	/**
	 * Without a cached response this returns Double.MIN_VALUE, the smallest positive double, not
	 * zero or a negative number, so callers can detect missing data only by comparing against that
	 * constant.
	 */
	public double getConsumedMonthSumInEuro() {
		if(mLastResponse != null) {
			// Cents are converted by dividing by 100, e.g. 1234 cents gives 12.34.
			return (double)mLastResponse.getmConsumedMonthSumInCent() / 100.;
		}
		return Double.MIN_VALUE;
	}
	
	/**
	 * Same conversion and same Double.MIN_VALUE fallback as getConsumedMonthSumInEuro, applied to
	 * the current balance.
	 */
	public double getSaldoInEuro() {
		if(mLastResponse != null) {
			return (double)mLastResponse.getCurrentSaldoInCent() / 100.;
		}
		return Double.MIN_VALUE;
	}

	/**
	 * Unlike the euro getter, this falls back to 0 when no limits have been loaded.
	 */
	public int getSaldoInCent() {
		if(mLastResponse != null) {
			return mLastResponse.getCurrentSaldoInCent();
		}
		return 0;
	}
	
	/**
	 * Reads the cached response, not the value stored in local storage by handleResponse; both
	 * agree after a successful update.
	 */
	public boolean isHceAllowed() {
		if(mLastResponse != null) {
			return mLastResponse.isHceAllowed();
		}
		return false;
	}
	
	/**
	 * Charging counts as disallowed until a limits response has been cached.
	 */
	public boolean isChargingAllowed() {
		if(mLastResponse != null) {        	
    		return mLastResponse.isChargingAllowed();
    	}
		return false;
	}
	
	/**
	 * Returns 0 when no limits are cached, the type is null, or its short name matches neither
	 * branch, for example a voucher type.
	 */
	public double getMaximumTopupValueInEuro(PaymentType_DTO aPaymentType) {
		double maxLoadValue = 0d;

		if(mLastResponse != null) {        	
	    	if(aPaymentType != null) {
	        	// Matching uses contains on the lower-cased short name and the "id" branch is
	        	// tested first, so any short name containing "id" takes the capped branch.
	        	if(aPaymentType.ShortName.toLowerCase().contains(CreditModel.PAYMENTTYPE_ID)){
	            	// The cap is the smaller of the maximum load value and the remaining month
	            	// sum, e.g. 5000 and 2000 cents give 20.0.
	            	maxLoadValue = (double)Math.min(mLastResponse.getMaximumLoadValueInCent(), mLastResponse.getRemainingMonthSumInCent())/100.0d;
	            } else if (aPaymentType.ShortName.toLowerCase().contains(CreditModel.PAYMENTTYPE_BA) || aPaymentType.ShortName.toLowerCase().contains(CreditModel.PAYMENTTYPE_GOOGLE_PAY)) {
	            	// These types are limited only by the maximum load value, e.g. 5000 cents
	            	// gives 50.0.
	            	maxLoadValue = (double)mLastResponse.getMaximumLoadValueInCent()/ 100.0d;
	            }
	    	}
		}

		return maxLoadValue;
	}

	/**
	 * A null status, which handleResponse passes on when the response has none, becomes
	 * "ERR_CONNECTION"; otherwise the enum constant name is used.
	 */
	private String getErrorString(Enums.CardStatusError_CS cardStatusError) {
		if(cardStatusError == null) {
			return "ERR_CONNECTION";
		}
		return cardStatusError.toString();
	}
	
	public void setLastPaymentType(PaymentType_DTO lastPaymentType) {
		this.mLastPaymentType = lastPaymentType;
	}

	public PaymentType_DTO getLastPaymentType() {
		return mLastPaymentType;
	}
	
	/**
	 * True only when the stored card payment type equals "ID" or "CA" ignoring case; null gives
	 * false. The value comes from the last successful limits response.
	 */
	public boolean isMonthSum() {
		boolean result = false;
		String cardPaymentType = ServiceProvider.getInstance().getLocalStorageService().getCardPaymentType();
		if(cardPaymentType != null && (cardPaymentType.equalsIgnoreCase("ID") || cardPaymentType.equalsIgnoreCase("CA"))) {
			result = true;
		}
		
		return result;
	}

	/**
	 * True only for a stored card payment type of "CHO" or "CH" ignoring case; null gives false.
	 */
	public boolean isCreditPaymentType() {
		boolean result = false;
		String cardPaymentType = ServiceProvider.getInstance().getLocalStorageService().getCardPaymentType();
		if(cardPaymentType != null && (cardPaymentType.equalsIgnoreCase("CHO") || cardPaymentType.equalsIgnoreCase("CH"))) {
			result = true;
		}
		
		return result;
	}

	public void setAmountInCent(int valueInCent) {
		mAmountIntCent = valueInCent;
	}

	public int getAmountInCent() {
		return mAmountIntCent;
	}

	/**
	 * Sends a payout of the balance to a bank account; returns false when the model is busy or
	 * data is missing.
	 */
	public boolean doSEPAPayout(String accountHolderName, String iban, String bic, int amountInCent) {

		try {
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			// The BIC is not checked here and is passed on as given, possibly null.
			if ((cardId == null) || (cardId.isEmpty()) || (restaurantId == null) || (restaurantId.isEmpty()) || (accountHolderName == null) || (accountHolderName.isEmpty()) || (iban == null) || (iban.equals(""))) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling doSEPAPayout");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> doCardTopUp skipped.");
				return false;
			}

			// Whitespace is stripped after validation, so "DE12 3456" is sent as "DE123456".
			iban = iban.replaceAll("\\s+","");
			ICommand command = mFactory.createPayoutSaldoCommand(restaurantId, cardId, accountHolderName, iban, bic, amountInCent, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to payout saldo", e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Requests a payment URL for a top-up; the result arrives as mPaymentUrl. A busy model returns
	 * true without sending.
	 */
	public boolean updatePaymentUrl(String paymentType, int amountInCent, boolean isAutomaticReload) {
		try {
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if ((cardId == null) || (cardId.isEmpty())|| (restaurantId == null) || (restaurantId.isEmpty())) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}
			
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}
			
			ICommand command = mFactory.createDoPaymentCommand(restaurantId, cardId, amountInCent, paymentType, isAutomaticReload, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update credit model", e.getMessage());
			return false;
		}

		return true;
	}
	
	/**
	 * Sends Google Pay payment data; the resulting URL arrives as mMobilePaymentUrl. A busy model
	 * returns true without sending.
	 */
	public boolean googlePaymentRequest(String aPaymentData, int aAmountInCent, String aPaymentReference) {
		try {
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if ((cardId == null) || (cardId.isEmpty())|| (restaurantId == null) || (restaurantId.isEmpty())) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}
			
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}
			
			// The payment type goes out upper-cased as "GOOGLEPAY", while getGooglePayPaymentType
			// uses the lower-case constant as its short name.
			ICommand command = mFactory.createDoMobilePaymentCommand(restaurantId, cardId, aAmountInCent, aPaymentData, PAYMENTTYPE_GOOGLE_PAY.toUpperCase(), aPaymentReference, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update credit model", e.getMessage());
			return false;
		}

		return true;
	}
	

	/**
	 * Requests an authorization whose URL arrives as mPaymentUrlAutomaticReload; the last factory
	 * argument is always true. A busy model returns true without sending.
	 */
	public boolean doAuthorizationRequest(String paymentType, int amountInCent, int cvc,  String cardType, String cardNumber, String checkValue) {
		try {
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if ((cardId == null) || (cardId.isEmpty())|| (restaurantId == null) || (restaurantId.isEmpty())) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}
			
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}
			
			ICommand command = mFactory.createDoAuthorizationCommand(restaurantId, cardId, amountInCent, cvc, paymentType, cardType, cardNumber, checkValue,this, true);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update credit model", e.getMessage());
			return false;
		}

		return true;
	}

	public void setPayoutFinished(boolean payoutFinished) {
	
		mPayoutFinished = payoutFinished;
	}

	public boolean getPayoutFinished() {

		return mPayoutFinished;
	}
	
	public PaymentParameters getCurrentPaymentParameters() {
		
		return mPaymentParameters;
	}
	
	public void setCurrentPaymentParameters(PaymentParameters parameters) {
		
		this.mPaymentParameters = parameters;
	}
	
	/**
	 * Builds a payment type entry on each call; the ID is a fresh random UUID every time, so two
	 * results do not share an ID and cannot be matched by it.
	 */
	public PaymentType_DTO getGooglePayPaymentType() {
		
		PaymentType_DTO result = new PaymentType_DTO();
		result.Name = "Google Pay";
		result.ShortName = PAYMENTTYPE_GOOGLE_PAY;
		
		UUID googlePayId = UUID.randomUUID();
		result.ID = googlePayId;
		
		return result;
	}

	/**
	 * Only a null voucher code is rejected; an empty code is sent as is. A busy model returns true
	 * without sending.
	 */
	public boolean voucherTopupRequest(String voucherCode) {
		try {
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if ((cardId == null) || (cardId.isEmpty())|| (restaurantId == null) || (restaurantId.isEmpty())) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}
			
			if (voucherCode == null) {
				ServiceProvider.getInstance().getLoggerService().logWarn("VoucherCode not set");
				return false;
			}
			
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}
			
			ICommand command = mFactory.createVoucherCardTopUpCommand(restaurantId, cardId, voucherCode, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to make voucher topup request in model", e.getMessage());
			return false;
		}

		return true;
	}
	
	/**
	 * Removes the card's stored payment data on the server; the local flag is cleared only once
	 * the response arrives.
	 */
	public boolean deleteSavedPaymentData() {
		try{
			// The busy flag is claimed before the IDs are checked, so the missing-data branch
			// below has to release it itself.
			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}
			
			String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if ((cardId == null) || (cardId.isEmpty())|| (restaurantId == null) || (restaurantId.isEmpty())) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				// Without this the flag would stay set and every later request would be skipped as
				// busy.
				resetBusy();
				return false;
			}
			
			ICommand command = mFactory.createDeleteSavedPaymentDataCommand(restaurantId, cardId, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update credit model", e.getMessage());
			return false;
		}

		return true;
	}
	
	/**
	 * Requires both models to exist, the saldo module to be enabled and the user not to be a
	 * guest; a missing model gives false.
	 */
	public boolean isCreditFeatureActive() {
		
		SettingsModel settingsModel = ModelManager.getInstance().getSettingsModel();
		PersonalDataModel personalDataModel = ModelManager.getInstance().getPersonalDataModel();
		
		return (settingsModel != null && personalDataModel != null && settingsModel.containsAppModule(AppModule.MODULE_SALDO) && !personalDataModel.isGuestUser());
	}

	/**
	 * Reads the settings model on every call; nothing is cached here.
	 */
	public List<Integer> getTopUpECDenominations() {
		return ModelManager.getInstance().getApplicationSettingModel().getTopUpECIncrementDenominations();
	}

	public boolean areTopUpECDenominationsAvailable() {
		// The list is fetched twice, once for the null check and once for isEmpty.
		return getTopUpECDenominations() != null && !getTopUpECDenominations().isEmpty();
	}

	public List<Integer> getTopUpIDDenominations() {
		return ModelManager.getInstance().getApplicationSettingModel().getTopUpIDIncrementDenominations();
	}

	public boolean areTopUpIDDenominationsAvailable() {
		return getTopUpIDDenominations() != null && !getTopUpIDDenominations().isEmpty();
	}

	/**
	 * Exact, case-insensitive match, unlike the substring match in getMaximumTopupValueInEuro; the
	 * type and its ShortName must not be null.
	 */
	private boolean isIDPayment(PaymentType_DTO paymentType_DTO) {
		return paymentType_DTO.ShortName.equalsIgnoreCase(CreditModel.PAYMENTTYPE_ID);
	}

	private boolean isCreditBankCardPayment(PaymentType_DTO paymentType_DTO) {
		return paymentType_DTO.ShortName.equalsIgnoreCase(CreditModel.PAYMENTTYPE_BA);
	}

	/**
	 * && binds tighter than ||, so this is (bank-card type with EC denominations) or (ID type with
	 * ID denominations); any other type gives false.
	 */
	public boolean areTopUpDenominationsAvailable(PaymentType_DTO paymentType_DTO) {
		return isCreditBankCardPayment(paymentType_DTO) && areTopUpECDenominationsAvailable() ||
				isIDPayment(paymentType_DTO) && areTopUpIDDenominationsAvailable();
	}

	/**
	 * Types matching neither helper get Collections.emptyList(), which cannot be modified.
	 */
	public List<Integer> getTopUpDenominationsForPaymentType(PaymentType_DTO paymentType_DTO) {
		if (isCreditBankCardPayment(paymentType_DTO)) {
			return getTopUpECDenominations();
		} else if (isIDPayment(paymentType_DTO)) {
			return getTopUpIDDenominations();
		} else {
			return Collections.emptyList();
		}
	}
}
