/*
 * Loads a card holder's bons, the bonlines of one selected bon or of the person, and report data
 * from the web service, and turns them into values for display. Each request method reads the card
 * or person id and the restaurant id from local storage, claims the model's busy flag, and runs a
 * factory command with this model as the handler. The results come back through handleResponse. It
 * clears the busy flag, stores the result in a field chosen by the response type, and notifies
 * observers: either a general update or one tagged with one of the IDENTIFIER constants. The query
 * helpers, the VAT summing and the title lookup only read the stored fields, so they reflect
 * whatever response arrived last.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.Bonline_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.responses.Bon;
import com.selnera.webservice.responses.CancelResponse;
import com.selnera.webservice.responses.GetBonLinesByBonNumberResponse;
import com.selnera.webservice.responses.GetBonLinesByPersonResponse;
import com.selnera.webservice.responses.GetBonsByPersonResponse;
import com.selnera.webservice.responses.GetLastBonByPersonResponse;
import com.selnera.webservice.responses.GetReportDataResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.DateHelper;
import vp.mocca.app.util.NutrientRangeHelper;

/**
 * Model for gathering data about bons.
 * The model notifies its observers when the data set is refreshed.
 */
public class TransactionModel extends LanguageAwareModel {

    /**
     * Tags passed in update notifications, so observers can tell a bonlines-by-person, last-bon or
     * report result from the general update that other responses send.
     */
    public static final String IDENTIFIER_BONLINEBYPERSON = "transaction_model_identifier_bonlinebyperson";
    public static final String IDENTIFIER_GET_LAST_BON_BY_PERSON = "transaction_model_identifier_getlastbonbyperson";
    public static final String IDENTIFIER_REPORT_DATA = "transaction_model_identifier_report_data";

    /**
     * Replaced by a GetBonsByPerson response, with zero-payout bons removed, or by a
     * GetLastBonByPerson response, which holds zero or one bon. It stays null until the first
     * successful response.
     */
    private List<Bon> mBons;
    private List<Bonline_DTO> mBonlinesByPerson;
    /**
     * The date range for bons and bonlines by person. The no-argument constructor sets it to the
     * current day. The other constructor leaves both fields null until setRange is called.
     */
    private Date mDateFrom;
    private Date mDateUntil;
    private Bon mSelectedBon;
    private List<Bonline_DTO> mBonLinesForSelectedBon;
    private Bonline_DTO mSelectedBonline;
    /**
     * Chosen by the second constructor. When mIsOnlyLastBonToLoad is true, update asks for the
     * last bon, with this type string, instead of the dated list.
     */
    private String mLastBonTypeToLoad = null;
    private Boolean mIsOnlyLastBonToLoad = false;
    /**
     * Raw report bytes from the last successful GetReportData response. Error responses leave the
     * previous report in place.
     */
    private byte[] mReport;
    /**
     * Becomes false only when a last-bon response reports ERR_NO_REPORTING, and true again after
     * the next successful last-bon response.
     */
    private boolean mReportingAvailable = true;


    /**
     * Initializes a new instance of the TransactionModel class.
     * Initializes the model with the current day date range.
     */
    public TransactionModel() {
        super();

        // One instant is read, so both bounds come from the same day even if the call runs across
        // midnight.
        Date now = new Date();

        mDateFrom = NutrientRangeHelper.getDayBegin(now);
        mDateUntil = NutrientRangeHelper.getDayEnd(now);
    }
    /**
     * The date fields are not set here, so a dated request made from this instance sends null
     * dates unless setRange is called first.
     */
    public TransactionModel(boolean isOnlyLastBond, String bonsToLoad) {
        super();
        mIsOnlyLastBonToLoad = isOnlyLastBond;
        mLastBonTypeToLoad = bonsToLoad;
    }


    /**
     * Loads the bons for the card from the web service, or only the last bon if configured so.
     */
    @Override
    public boolean update(boolean forceUpdate) {
        try {
            // This method uses the card id, while requestGetReportData uses the person id under
            // the same local variable name.
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
            String restaurantNumber = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();

            if (cardId == null || cardId.isEmpty() || restaurantNumber == null || restaurantNumber.isEmpty()) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }

            // A busy model counts as success here (true), whereas the other request methods return
            // false in the same case.
            if (!trySetBusy()) {
                ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                return true;
            }

            // The stored range is overwritten with the DateHelper result, with false for the lower
            // bound and true for the upper, so values given to setRange are changed in place
            // before they are sent.
            if (mDateFrom != null) {
                mDateFrom = DateHelper.setTime(mDateFrom, false);
            }

            if (mDateUntil != null) {
                mDateUntil = DateHelper.setTime(mDateUntil, true);
            }

            ICommand command;

            // Picks the dated list query or the last-bon query. Both pass this model as the
            // handler, so the result arrives in handleResponse under a different response type.
            if(!mIsOnlyLastBonToLoad) command = mFactory.createGetBonsByPersonCommand(restaurantNumber, cardId, mDateFrom, mDateUntil, null, null, this, forceUpdate);
            else{
                command = mFactory.createGetLastBonByPersonCommand(restaurantNumber, cardId, null, null, mLastBonTypeToLoad, this, forceUpdate);
            }

            // The model's action is attached before execute, so the command carries it when it
            // runs.
            command.setAction(mAction);
            command.execute();

            return true;
        } catch (Exception e) {
            // Clears the busy flag claimed above so that a failed command does not block every
            // later request.
            resetBusy();

            ServiceProvider.getInstance().getLoggerService().logError("Unable to update transaction model", e.getMessage());
            return false;
        }
    }

    /**
     * Loads all bonlines for the selected bon from the web service.
     */
    public boolean requestBonlinesForSelectedBon(boolean forceUpdate) {
        // Without a selected bon there is nothing to query, and the busy flag is left untouched.
        if (mSelectedBon == null) {
            return false;
        }

        try {
            String restaurantNumber = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();

            if (restaurantNumber == null || restaurantNumber.isEmpty()) {
                return false;
            }

            if (!trySetBusy()) {
                ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                return false;
            }

            // The bon number comes from the bon stored by setSelectedBon. The language short name
            // lets the service return localized line texts.
            String bonNumber = mSelectedBon.getBonNumber();
            String language = getCurrentLanguageShortName();

            ICommand command = mFactory.createGetBonLinesByBonNumberCommand(restaurantNumber, bonNumber, language, forceUpdate, this);

            command.setAction(mAction);
            command.execute();
            return true;
        } catch (Exception e) {
            resetBusy();

            ServiceProvider.getInstance().getLoggerService().logError("Unable to request bonline for selected bon", e.getMessage());
            return false;
        }
    }
    /**
     * Requests every bonline for the card in the stored range. Unlike update, it sends mDateFrom
     * and mDateUntil as they are, without passing them through DateHelper. The result is reported
     * under IDENTIFIER_BONLINEBYPERSON.
     */
    public boolean requestBonlinesByPerson(boolean forceUpdate) {

        try {
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();

            if (cardId == null || cardId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }

            if (!trySetBusy()) {
                ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                return false;
            }

            ICommand command = mFactory.createGetBonLinesByPersonCommand(restaurantId, cardId, mDateFrom, mDateUntil, getCurrentLanguageShortName(), this, forceUpdate);

            command.setAction(mAction);
            command.execute();

            return true;
        } catch (Exception e) {
            resetBusy();

            ServiceProvider.getInstance().getLoggerService().logError("Unable to request bonline for selected bon", e.getMessage());
            return false;
        }
    }
    public boolean requestGetReportData(Date startDateReportData, Date endDateReportData){
        // Delegates with null for both Integer arguments.
        return requestGetReportData(startDateReportData, endDateReportData,null,null);
    }
    public boolean requestGetReportData(Date startDateReportData, Date endDateReportData,Integer start, Integer end){

        try {
            // The person id, not the card id, identifies the holder for report data.
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();

            if (cardId == null || cardId.equals("") || restaurantId == null || restaurantId.equals("")) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }

            if (!trySetBusy()) {
                ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                return false;
            }
            // Only the local parameters are adjusted, so the model's own date range is not changed
            // by a report request.
            if (startDateReportData != null) {
                startDateReportData = DateHelper.setTime(startDateReportData, false);
            }

            if (endDateReportData != null) {
                endDateReportData = DateHelper.setTime(endDateReportData, true);
            }
            // The last argument is fixed to true here, whereas the other requests pass the
            // caller's forceUpdate.
            ICommand command = mFactory.createGetReportData(restaurantId,cardId, startDateReportData,endDateReportData,getCurrentLanguageShortName(),start, end,this, true);

            command.setAction(mAction);
            command.execute();

        } catch (Exception e) {
            resetBusy();

            ServiceProvider.getInstance().getLoggerService().logError("Unable to request report data", e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * Gets called when the data set is retrieved from webservice.
     *
     * @param response The webservice result.
     */
    @Override
    public void handleResponse(IResponse response) {
        // The busy flag is released first, for every response type including cancel and unknown
        // types, so a new request can start even if handling below fails.
        resetBusy();

        try {
            if (response instanceof GetBonsByPersonResponse) {
                GetBonsByPersonResponse getBonsResponse = (GetBonsByPersonResponse)response;

                if (getBonsResponse.isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateAllNotifyArgument(NotifyArgument.getDefaultErrorMessage()));
                } else {
                    // The response list is kept and then shortened in place by filterBons, so it
                    // must be a list that supports removal. If it does not, the exception is
                    // caught below and observers are not notified.
                    mBons = getBonsResponse.getBons();
                    filterBons();
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model GetBonsByPerson successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateAllNotifyArgument());
                }
            } else if (response instanceof GetBonLinesByBonNumberResponse) {
                GetBonLinesByBonNumberResponse getBonLinesResponse = (GetBonLinesByBonNumberResponse)response;

                if (getBonLinesResponse.isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateAllNotifyArgument(NotifyArgument.getDefaultErrorMessage()));
                } else {
                    // Replaces the lines of the selected bon. calculateVatLinesForSelectedBon
                    // reads them from here.
                    mBonLinesForSelectedBon = getBonLinesResponse.getBonlines();
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model GetBonLinesByBonNumber successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateAllNotifyArgument());
                }
            } else if (response instanceof GetLastBonByPersonResponse) {
                GetLastBonByPersonResponse getBonsResponse = (GetLastBonByPersonResponse)response;

                if (getBonsResponse.isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    // The ERR_NO_REPORTING status is reported as a plain update under the last-bon
                    // tag, not as an error, after the reporting flag is switched off. The early
                    // return skips the generic error notification, and mBons keeps its previous
                    // content.
                    if(getBonsResponse.getCardStatusError() == Enums.CardStatusError_CS.ERR_NO_REPORTING){
                        mReportingAvailable = false;

                        setChanged();
                        notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GET_LAST_BON_BY_PERSON));
                        return;
                    }
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateAllNotifyArgument(NotifyArgument.getDefaultErrorMessage()));
                } else {
                    // A fresh list is built on each success, holding the single bon or nothing.
                    // filterBons is not applied on this path.
                    mBons = new ArrayList<>();
                    mReportingAvailable = true;
                    if(getBonsResponse.getBon() != null) mBons.add(getBonsResponse.getBon());

                    ServiceProvider.getInstance().getLoggerService().logDebug("Model GetBonsByPerson successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GET_LAST_BON_BY_PERSON));
                }
            } else if (response instanceof GetBonLinesByPersonResponse) {
                GetBonLinesByPersonResponse getBonLinesResponse = (GetBonLinesByPersonResponse)response;
                if (getBonLinesResponse.isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateAllNotifyArgument(NotifyArgument.getDefaultErrorMessage()));
                } else {

                    mBonlinesByPerson = new ArrayList<>();
                    // The stored list is whatever the response returns, so it may be null if the
                    // response carries no lines.
                    mBonlinesByPerson = getBonLinesResponse.getBonlines();
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model GetBonsLinesByPerson successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_BONLINEBYPERSON));
                }
            } else if( response instanceof GetReportDataResponse){
                GetReportDataResponse getReportDataResponse = (GetReportDataResponse)response;
                if (getReportDataResponse.isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    String error;
                    // ERR_REPORT_NO_DATA_AVAILABLE gets a localized "no data" text from the text
                    // model. Any other status, or a null status, gets the default error message.
                    // Both are sent with the report tag.
                    Enums.CardStatusError_CS errorStatus = getReportDataResponse.getCardStatusError();
                    if (errorStatus != null) {
                        switch(errorStatus) {
                            case ERR_REPORT_NO_DATA_AVAILABLE:
                                error = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NODATA.toString());
                                break;
                            default:
                                error = NotifyArgument.getDefaultErrorMessage();
                                break;
                        }
                    } else {
                        error = NotifyArgument.getDefaultErrorMessage();
                    }
                    setChanged();

                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(error, IDENTIFIER_REPORT_DATA));

                } else{

                    // Overwrites the previous report. Callers read it through getReport after the
                    // IDENTIFIER_REPORT_DATA update.
                    mReport = getReportDataResponse.getData();


                    ServiceProvider.getInstance().getLoggerService().logDebug("Model GetReportData successful");
                    setChanged();

                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_REPORT_DATA));
                }
            }
            else if (response instanceof CancelResponse) {
                // A cancelled command only logs. No observer is notified and no data changes.
                ServiceProvider.getInstance().getLoggerService().logDebug("Model CancelResponse");
            }

        } catch (Exception e) {
            // A failure while handling is only logged. Observers get no notification in that case,
            // though the busy flag was already cleared.
            ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in transaction model", e.getMessage());
        }
    }
    public byte[] getReport() {
        return mReport;
    }
    /**
     * Stores the dates as given. update normalizes them later, but requestBonlinesByPerson uses
     * them unchanged.
     */
    public void setRange(Date startDate, Date endDate) {
        mDateFrom = startDate;
        mDateUntil = endDate;
    }

    public List<Bonline_DTO> getBonlinesByPerson() {
        return mBonlinesByPerson;
    }


    /**
     * Removes all zero payout bons from the bons list.
     */
    private void filterBons() {
        if (mBons != null) {
            // Changes the list received from the response directly rather than copying it.
            mBons.removeIf(pBon -> pBon.isZeroPayoutBon());
        }
    }


    /**
     * Gets the current bon data set.
     * @return The current bon data set.
     */
    public List<Bon> getBons() {
        return mBons;
    }


    /**
     * Gets a subset of the current bon data set.
     * @param fromRegisterId The lower cash point number.
     * @param toRegisterId The upper cash point number.
     * @return The subset of bons in the specified range.
     */
    public List<Bon> getBons(int fromRegisterId, int toRegisterId) {
        // Both bounds are inclusive, and bons without a cash point number are skipped. For
        // example, with a range of 2 to 4, bons at points 2, 3 and 4 are kept and 5 is dropped. A
        // lower bound above the upper one yields an empty list. The result is always a new list
        // and is never null.
        List<Bon> bons = new ArrayList<Bon>();

        if (mBons == null) {
            return bons;
        }

        for (Bon bon : mBons) {
            if (bon.getCashPointNumber() != null &&  bon.getCashPointNumber() >= fromRegisterId && bon.getCashPointNumber() <=  toRegisterId) {
                bons.add(bon);
            }
        }

        return bons;
    }


    /**
     * Gets the latest bon from the bon data set.
     * @return The latest bon from the bon data set.
     */
    public Bon getLatestBon() {
        if (mBons == null) {
            return null;
        }

        // Linear scan keeping the bon with the greatest creation date. Because before is strict,
        // on equal dates the first bon in list order wins. An empty list gives null.
        Bon latestBon = null;

        for (Bon bon : mBons) {
            if (latestBon == null || latestBon.getBonCreationDate().before(bon.getBonCreationDate())) {
                latestBon = bon;
            }
        }

        return latestBon;
    }


    /**
     * Gets the latest top up bon from the bon data set.
     * @return The latest top up bon from the bon data set.
     */
    public Bon getLatestTopUp() {
        if (mBons == null) {
            return null;
        }

        Bon latestTopUp = null;

        for (Bon bon : mBons) {
            // Only Charging bons count as top-ups.
            if (bon.getBonType() == Bon.BonType.Charging) {
                if (latestTopUp == null || latestTopUp.getBonCreationDate().before(bon.getBonCreationDate())) {
                    latestTopUp = bon;
                }
            }
        }

        return latestTopUp;
    }


    /**
     * Gets the latest payment bon from the bon data set.
     * @return The latest payment bon from the bon data set.
     */
    public Bon getLatestPayment() {
        if (mBons == null) {
            return null;
        }

        Bon latestPayment = null;

        for (Bon bon : mBons) {
            // Every type other than Charging counts as a payment here, so both Payout and
            // Consumption bons take part.
            if (bon.getBonType() != Bon.BonType.Charging) {
                if (latestPayment == null || latestPayment.getBonCreationDate().before(bon.getBonCreationDate())) {
                    latestPayment = bon;
                }
            }
        }

        return latestPayment;
    }


    /**
     * Sets the bon for which bonline have to be loaded.
     * @param bon The bon for which bonline have to be loaded.
     */
    public void setSelectedBon(Bon bon) {
        mSelectedBon = bon;
        // The lines of the previous bon are dropped, so getBonLinesForSelectedBon returns null
        // until a new bonline response arrives.
        mBonLinesForSelectedBon = null;
    }


    /**
     * Gets the selected bon.
     * @return The selected bon.
     */
    public Bon getSelectedBon() {
        return mSelectedBon;
    }


    /**
     * Gets the bonlines of the selected bon.
     * @return The bonlines of the selected bon.
     */
    public List<Bonline_DTO> getBonLinesForSelectedBon() {
        return mBonLinesForSelectedBon;
    }


    /**
     * Calculates the summarized VAT lines.
     * @param includeVAT True to sum up the gross prices, false to subtract the subsidy from them.
     * @return The summarized VAT lines. Null if an error occurred.
     */
    public List<VatLine> calculateVatLinesForSelectedBon(boolean includeVAT) {
        // precondition
        if (mBonLinesForSelectedBon == null) {
            return null;
        }

        List<VatLine> vatLines = new ArrayList<VatLine>();

        for (Bonline_DTO line : mBonLinesForSelectedBon) {
            // A single line missing its VAT value, gross price or subsidy makes the whole result
            // null, not just that line.
            if (line.VATValue == null || line.GrossPrice == null || line.Subsidy == null) {
                return null;
            }

            BigDecimal percent = line.VATValue;
            // With includeVAT the gross price is summed. Otherwise the subsidy is subtracted. For
            // example, gross 10.00 and subsidy 1.00 adds 9.00.
            BigDecimal amount = line.GrossPrice;
            if (!includeVAT) {
                amount = line.GrossPrice.subtract(line.Subsidy); 
            }

            VatLine vatLine = null;

            for (VatLine lineIterate : vatLines) {
                // Grouping uses BigDecimal.equals, which also compares scale, so rates of 7.0 and
                // 7.00 form separate groups.
                if (lineIterate.getPercent().equals(percent)) {
                    vatLine = lineIterate;

                    break;
                }
            }

            if (vatLine == null) {
                vatLines.add(new VatLine(percent, amount));
            } else {
                vatLine.setAmount(vatLine.getAmount().add(amount));
            }
        }

        // Orders the groups by ascending rate, so that the letters below follow the rate order.
        // For example, lines at 7 (9.00), 19 (5.00) and 7 (2.50) give 7 → 11.50 labelled A and 19
        // → 5.00 labelled B.
        Collections.sort(vatLines, new Comparator<VatLine>() {
            @Override
            public int compare(VatLine o1, VatLine o2) {
                return o1.getPercent().compareTo(o2.getPercent());
            }
        });

        char currentId = 'A';

        for (VatLine iterate : vatLines) {
            // Letters run from A to Z, so at most 26 distinct rates are labelled. A 27th rate
            // makes the method return null.
            if (currentId > 'Z') {
                ServiceProvider.getInstance().getLoggerService().logError("Too many different VAT types", "");
                return null;
            }

            iterate.setIdentifier(currentId);

            currentId++;
        }

        return vatLines;
    }


    /**
     * Determines the title of the selected bon based on its type.
     * @return The title of the selected bon based on its type.
     */
    public String determineTitleForSelectedBon() {
        // precondition
        if (mSelectedBon == null) {
            return null;
        }

        String title = null;

        // Each known type maps to a localized title from the text model. Any other type is logged
        // and yields null.
        switch (mSelectedBon.getBonType()) {
            case Charging:
                title = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.PAYMENT_TOPUP.toString());

                break;
            case Payout:
                title = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.TRANSACTION_PAYOUT.toString());

                break;
            case Consumption:
                title = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.TRANSACTION_BILL.toString());

                break;
            default:
                ServiceProvider.getInstance().getLoggerService().logError("Invalid bon type", "");

                return null;
        }

        return title;
    }


    /**
     * Sets the selected bon line.
     * @param line The selected bon line.
     */
    public void setSelectedBonline(Bonline_DTO line) {
        mSelectedBonline = line;
    }


    /**
     * Gets the selected bonline.
     * @return The selected bonline.
     */
    public Bonline_DTO getSelectedBonline() {
        return mSelectedBonline;
    }


    /**
     * Determines if the chosen discount has to be included in the line with an absolute value or not.
     * @param line The bonline for which to display the discount information.
     * @return True, if the discount has to be displayed with an absolute value.
     */
    public boolean displayDiscountAbsolute(Bonline_DTO line)
    {
        // A null flag counts as false. The result is true if either the automated or the bonus
        // discount flag is set.
        return ((line.IsAutomatedDiscount != null && line.IsAutomatedDiscount) ||
                (line.IsBonusDiscount != null && line.IsBonusDiscount));
    }


    /**
     * Gets value indicating whether subsidy should be shown over VAT.
     * @param option The option.
     * @param defaultValue The value used if the option is not set.
     * @return True if subsidy should be shown over VAT, otherwise false.
     */
    public boolean getShowSubsidyOnVAT(Boolean option, boolean defaultValue)
    {
        // A null option falls back to the caller's default. Otherwise the boxed value is unboxed
        // as is.
        if (option == null) {
            return defaultValue;
        }

        return option;
    }

    /**
     * One summed VAT group: the rate, the running amount, and a letter that stays null until
     * calculateVatLinesForSelectedBon assigns it. As an inner class, each instance refers to the
     * enclosing model.
     */
    public class VatLine {

        private BigDecimal mPercent;
        private BigDecimal mAmount;
        private Character mIdentifier;


        public VatLine(BigDecimal percent, BigDecimal amount) {
            mPercent = percent;
            mAmount = amount;
            mIdentifier = null;
        }


        public void setAmount(BigDecimal amount) {
            mAmount = amount;
        }


        public BigDecimal getAmount() {
            return mAmount;
        }


        public BigDecimal getPercent() {
            return mPercent;
        }


        public void setIdentifier(Character identifier) {
            mIdentifier = identifier;
        }


        public Character getIdentifier() {
            return mIdentifier;
        }
    }

    /**
     * Reports false only after a last-bon response with ERR_NO_REPORTING, and true in every other
     * state, including before any response.
     */
    public boolean isTransactionFeatureActive() {
        return mReportingAvailable;
    }
}
