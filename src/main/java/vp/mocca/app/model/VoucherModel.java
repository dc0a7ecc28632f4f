/*
 * Fetches the voucher total for the stored person and restaurant and keeps it as a double. update
 * starts a command with this model as the handler. handleResponse stores the total, or 0.00 on an
 * error status, and notifies observers under either the loaded or the error identifier.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.responses.GetVouchersResponse;

import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.StringUtils;

public class VoucherModel extends BaseModel {
    public static final String IDENTIFIER_VOUCHER_LOADED = "voucher_model_loaded";
    public static final String IDENTIFIER_VOUCHER_ERROR = "voucher_model_error";
    /**
     * The comparison in isVoucherAvailable is exact, so any non-zero total, negative ones
     * included, counts as available.
     */
    private double mTotalRemainingValue = 0.00;

    public boolean isVoucherAvailable(){
        return  mTotalRemainingValue != 0.00;
    }

    public double getTotalRemainingValue(){
        return mTotalRemainingValue;
    }

    @Override
    public boolean update(boolean forceUpdate) {
        try {
            // The person id, not the card id, is sent as the card argument.
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
            String restaurantNumber = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();

            if (StringUtils.isEmpty(cardId) || StringUtils.isEmpty(restaurantNumber)) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }

            // A busy model is reported as a successful update, and no second command is started.
            if (!trySetBusy()) {
                ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                return true;
            }
            ICommand command = mFactory.createGetVouchersCommand(restaurantNumber, cardId, this, forceUpdate);
            command.setAction(mAction);

            command.execute();

            return true;
        } catch (Exception e) {
            resetBusy();

            ServiceProvider.getInstance().getLoggerService().logError("Unable to update bonus model", e.getMessage());
            return false;
        }
    }

    @Override
    public void handleResponse(IResponse response) {
        // Released before dispatch, so responses of other types also free the model even though
        // they are otherwise ignored.
        resetBusy();

        try {
            if (response instanceof GetVouchersResponse) {
                GetVouchersResponse getVoucherResponse = (GetVouchersResponse)response;

                if (response.isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model update failed");
                    mTotalRemainingValue = 0.00;
                    setChanged();
                    // The error text is the card status converted to a string. If that status is
                    // null, the resulting exception lands in the catch below, which sends a fixed
                    // error text instead.
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(getVoucherResponse.getCardStatusError().toString(), IDENTIFIER_VOUCHER_ERROR));
                } else {
                    // The total is stored as a double. An exception while reading it is caught
                    // below, and then observers are notified with IDENTIFIER_VOUCHER_ERROR.
                    mTotalRemainingValue = getVoucherResponse.getVoucherData().TotalRemainingValue.doubleValue();
                    ServiceProvider.getInstance().getLoggerService().logDebug("loading bonus programs successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_VOUCHER_LOADED));
                }
            }
        } catch (Exception e) {
            // Unlike the transaction model, a handling failure here still notifies observers,
            // using the error identifier.
            ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in voucher model", e.getMessage());
            setChanged();
            notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument("Unable to handle response in voucher model", IDENTIFIER_VOUCHER_ERROR));
        }
    }

    public boolean isVoucherLoading(){
        return true;
    }
}
