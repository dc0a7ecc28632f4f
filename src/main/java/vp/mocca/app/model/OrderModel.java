/*
 * Keeps a cart of checkouts in local storage and sends confirmed checkouts to the web service one
 * at a time. Cart edits write order rows for the selected checkout, recompute its cent sum from
 * storage and notify observers with IDENTIFIER_ORDER_CHANGE. confirmCheckout marks the selected
 * checkout CONFIRMED and, when online, sends it at once. syncConfirmedCheckouts loads every
 * CONFIRMED checkout into a queue, and handleResponse drains it by dropping the sent entry and
 * sending the next. mCurrentCheckoutToSync links each reply to the checkout that was sent, and the
 * BaseModel busy flag makes orderCheckout skip while a request is running.
 */
package vp.mocca.app.model;

import android.os.Build;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.localstorage.domain.Checkout;
import com.selnera.localstorage.sqlite.OrderContract;
import com.selnera.webservice.easywsdl.ArrayOfOrder_DTO;
import com.selnera.webservice.easywsdl.Article_DTO;
import com.selnera.webservice.easywsdl.Checkout_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.Order_DTO;
import com.selnera.webservice.responses.OrderCheckoutResponse;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.ConnectivityHelper;
import vp.mocca.app.util.DateHelper;
import vp.mocca.app.util.ObjectParser;

public class OrderModel extends BaseModel {
    public static final String IDENTIFIER_ORDER_CHANGE = "order_model_order_change";
    public static final String IDENTIFIER_CHECKOUT = "order_model_checkout";
    public static final String IDENTIFIER_CHECKOUT_DELETE = "order_model_checkout_delete";

    /**
     * This is the unit quantity written per add call, and its negation is written per remove call.
     */
    public static final Integer QUANTITY_ONE = 1;

    /**
     * Cached at construction, so the local storage service must already be available when the
     * model is built.
     */
    private final ILocalStorageService mLss;

    private Checkout mSelectedCheckout;

    /**
     * Sync queue whose head is the checkout being sent; it stays null until syncConfirmedCheckouts
     * first runs.
     */
    private List<Checkout> mConfirmedCheckouts;
    /**
     * orderCheckout sets this before the command runs, and handleResponse reads it to update the
     * matching row.
     */
    private Checkout mCurrentCheckoutToSync;

    /**
     * A non-null value marks the last checkout reply as an error; it holds the message shown to
     * observers.
     */
    private String mErrorText;

    public OrderModel() {
        this.mLss = ServiceProvider.getInstance().getLocalStorageService();
    }

    public Checkout getSelectedCheckout() {
        return mSelectedCheckout;
    }

    public void setSelectedCheckout(Checkout selectedCheckout) {
        this.mSelectedCheckout = selectedCheckout;
    }

    /**
     * No data is loaded here; server traffic runs only through orderCheckout.
     */
    @Override
    public boolean update(boolean immediateUpdate) {
        // nothing to update
        return false;
    }

    @Override
    public void handleResponse(IResponse response) {
        this.resetBusy();

        try {
            if (response instanceof OrderCheckoutResponse) {
                if (response.isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");

                    Enums.CardStatusError_CS statusError = ((OrderCheckoutResponse) response).getCardStatusError();
                    String notifyMessage;
                    if (statusError == null) {
                        notifyMessage = NotifyArgument.getDefaultErrorMessage();
                    } else {
                        switch (statusError) {
                            case ERR_SALDO_TOO_LOW: {
                                notifyMessage = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_SALDO_TOO_LOW.toString());
                                // A too-low balance moves the checkout back to NEW, so it leaves
                                // the CONFIRMED set and is not resent by a later sync. Any other
                                // error leaves it CONFIRMED, so the next syncConfirmedCheckouts
                                // retries it.
                                updateSyncStatusOfCheckout(mCurrentCheckoutToSync.getId(), OrderContract.SyncStatus.NEW, mCurrentCheckoutToSync.getIsOutsideVAT());
                                break;
                            }
                            default: {
                                notifyMessage = NotifyArgument.getDefaultErrorMessage();
                                break;
                            }
                        }
                    }

                    this.setChanged();
                    mErrorText = notifyMessage;
                    this.notifyObservers(
                            NotifyArgument.createErrorAndUpdateNotifyArgument(notifyMessage, IDENTIFIER_CHECKOUT, statusError)
                    );
                    // Returning here skips the queue step, so after an error no further checkout
                    // is sent until syncConfirmedCheckouts rebuilds the queue.
                    return;
                } else {
                    // On success the local row is marked SYNCED, which keeps getConfirmedCheckouts
                    // from picking it up again.
                    updateSyncStatusOfCheckout(mCurrentCheckoutToSync.getId(), OrderContract.SyncStatus.SYNCED, mCurrentCheckoutToSync.getIsOutsideVAT());

                    ServiceProvider.getInstance().getLoggerService().logDebug("Model Order successful");
                    this.setChanged();
                    this.notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_CHECKOUT));
                }
            }

            if (mConfirmedCheckouts != null) {
                // This drops the sent checkout so syncNextConfirmedOrder moves on; it also runs
                // for replies that are not OrderCheckoutResponse.
                mConfirmedCheckouts.remove(mCurrentCheckoutToSync);
            }
            mCurrentCheckoutToSync = null;

            this.syncNextConfirmedOrder();
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in order model", ex.getMessage());
        }
    }

    /**
     * Creates a checkout row and selects it; if storage returns nothing, the previous selection
     * stays.
     */
    public void insertCheckout() {
        Object[] checkoutData = mLss.insertCheckout();
        if (checkoutData != null) {
            mSelectedCheckout = ObjectParser.parseToCheckout(checkoutData);
        }
    }

    /**
     * Writes one unit at the article's current gross price in cents for the selected checkout. It
     * then recomputes the sum from the stored rows rather than adjusting it incrementally.
     */
    public void addArticleToOrder(Article_DTO articleDTO) {
        if ((articleDTO == null) || (mSelectedCheckout == null)) {
            return;
        }

        mLss.insertOrUpdateOrderForArticleOfCheckout(
                articleDTO.ID,
                articlePriceInCents(articleDTO),
                QUANTITY_ONE,
                mSelectedCheckout.getId());

        mSelectedCheckout.setSumInCent(this.calculateSumForSelectedCheckout());

        ServiceProvider.getInstance().getLoggerService().logDebug("Order model order changed");
        this.setChanged();
        this.notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ORDER_CHANGE));
    }

    public void removeArticleFromOrder(Article_DTO articleDTO) {
        if ((articleDTO == null) || (mSelectedCheckout == null)) {
            return;
        }

        // Passes the negated price and a quantity of -1 to the same storage call that
        // addArticleToOrder uses.
        mLss.insertOrUpdateOrderForArticleOfCheckout(
                articleDTO.ID,
                articlePriceInCents(articleDTO).negate(),
                -QUANTITY_ONE,
                mSelectedCheckout.getId());

        mSelectedCheckout.setSumInCent(this.calculateSumForSelectedCheckout());

        ServiceProvider.getInstance().getLoggerService().logDebug("Order model order changed");
        this.setChanged();
        this.notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ORDER_CHANGE));
    }

    public void deleteOrderFromSelectedCheckout(Order_DTO order) {
        if ((order == null) || (mSelectedCheckout == null)) {
            return;
        }

        // The row is deleted by article id and checkout id, so the whole article line is removed
        // whatever its quantity.
        mLss.deleteOrderForArticleOfCheckout(
                order.ArticleId,
                mSelectedCheckout.getId());

        mSelectedCheckout.setSumInCent(this.calculateSumForSelectedCheckout());

        ServiceProvider.getInstance().getLoggerService().logDebug("Order model order changed");
        this.setChanged();
        this.notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ORDER_CHANGE));
    }

    /**
     * Repricing touches only NEW checkouts, so confirmed or synced ones keep the prices they were
     * confirmed with.
     */
    public void updateOrderPrices(boolean updateOnlySelectedCheckout){
        List<Checkout> checkouts = new ArrayList<>();
        if(updateOnlySelectedCheckout){
            if(mSelectedCheckout != null) {
                checkouts.add(mSelectedCheckout);
            }
        } else {
            checkouts.addAll(this.getCheckouts());
        }

        for (Checkout getAllCheckout : checkouts){
            if(getAllCheckout.getSyncStatus() != OrderContract.SyncStatus.NEW) continue;

            ArrayOfOrder_DTO orders = this.getOrdersForCheckoutId(getAllCheckout.getId());

            for (Order_DTO ord : orders){
                Article_DTO dbArticle = ModelManager.getInstance().getArticleModel().getArticleForArticleId(ord.ArticleId);
                BigDecimal articlePrice = articlePriceInCents(dbArticle);
                // Prices are compared as int cents, so fractions are dropped: a gross price of
                // 2.495 gives 249.5, then 249, which equals a stored 249 and triggers no update.
                if(dbArticle != null && articlePrice != null && ord.AmountInCent.intValue() != articlePrice.intValue()){
                    mLss.updateOrderPriceForArticleOfCheckout(dbArticle.ID, articlePrice, getAllCheckout.getId());
                }
            }
            getAllCheckout.setSumInCent(this.calculateSumForCheckoutId(getAllCheckout.getId()));
        }
    }

    /**
     * A null id or a null storage result gives an empty list, and rows that fail to parse are
     * skipped.
     */
    private ArrayOfOrder_DTO getOrdersForCheckoutId(UUID checkoutId) {
        ArrayOfOrder_DTO arrayOfOrderDTO = new ArrayOfOrder_DTO();

        if (checkoutId != null) {
            List<Object[]> orders = mLss.getOrdersForCheckout(checkoutId);

            if (orders != null) {
                for (Object[] currentOrder : orders) {
                    Order_DTO order = ObjectParser.parseToOrder(currentOrder);
                    if (order != null) {
                        arrayOfOrderDTO.add(order);
                    }
                }
            }
        }

        return arrayOfOrderDTO;
    }

    public ArrayOfOrder_DTO getOrdersForSelectedCheckout() {
        ArrayOfOrder_DTO arrayOfOrderDTO = new ArrayOfOrder_DTO();

        if (mSelectedCheckout != null) {
            return this.getOrdersForCheckoutId(mSelectedCheckout.getId());
        }

        return arrayOfOrderDTO;
    }

    /**
     * Scans a fresh storage read and returns the first row whose ArticleId matches, or null.
     */
    public Order_DTO getOrderForArticleInSelectedCheckout(Article_DTO articleDTO) {
        if (articleDTO != null) {
            for (Order_DTO currentOrder : getOrdersForSelectedCheckout()) {
                if (articleDTO.ID.equals(currentOrder.ArticleId)) {
                    return currentOrder;
                }
            }
        }

        return null;
    }

    /**
     * Sums quantities, not rows: two coffees plus one cake give 3.
     */
    public Integer getArticleCountForSelectedCheckout() {
        Integer articleCount = 0;

        for (Order_DTO order : getOrdersForSelectedCheckout()) {
            articleCount += order.Quantity.intValue();
        }

        return articleCount;
    }

    /**
     * Each call reads storage anew and runs one further orders query per checkout to fill its sum,
     * then sorts newest first.
     */
    public List<Checkout> getCheckouts() {
        List<Checkout> checkouts = new ArrayList<>();

        List<Object[]> rawCheckoutData = mLss.getCheckouts();
        if (rawCheckoutData != null) {
            for (Object[] obj : rawCheckoutData) {
                Checkout checkout = ObjectParser.parseToCheckout(obj);
                if (checkout != null) {
                    checkout.setSumInCent(calculateSumForCheckoutId(checkout.getId()));
                    checkouts.add(checkout);
                }
            }
        }

        sort(checkouts);

        return checkouts;
    }

    private void sort(List<Checkout> checkouts) {
        if (checkouts != null) {
            Collections.sort(checkouts, new Comparator<Checkout>() {
                @Override
                public int compare(Checkout lhs, Checkout rhs) {
                    // Orders by creation date descending; when either checkout or rhs's date is
                    // null, the pair counts as equal.
                    if ((lhs != null) && (rhs != null) && (rhs.getCreationDate() != null)) {
                        return rhs.getCreationDate().compareTo(lhs.getCreationDate());
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    private BigDecimal articlePriceInCents(Article_DTO articleDTO) {
        if (articleDTO != null) {
            // GrossPrice is in currency units; for example, 3.50 times 100 gives 350.00 cents.
            return articleDTO.GrossPrice.multiply(BigDecimal.valueOf(100));
        }

        return null;
    }

    private List<Checkout> getConfirmedCheckouts() {
        List<Checkout> confirmedCheckouts = new ArrayList<>();

        for (Checkout checkout : getCheckouts()) {
            if (checkout.getSyncStatus() == OrderContract.SyncStatus.CONFIRMED) {
                confirmedCheckouts.add(checkout);
            }
        }

        return confirmedCheckouts;
    }

    private Integer calculateSumForCheckoutId(UUID checkoutId) {
        Integer sumInCent = 0;

        if (checkoutId != null) {
            for (Order_DTO orderDTO : getOrdersForCheckoutId(checkoutId)) {
                // Each row adds AmountInCent times Quantity, both truncated to int: for example,
                // 350×2 + 120×1 = 820.
                sumInCent += (orderDTO.AmountInCent.intValue() * orderDTO.Quantity.intValue());
            }
        }

        return sumInCent;
    }

    public Integer calculateSumForSelectedCheckout() {
        // Requires a selected checkout; callers in this class check mSelectedCheckout first.
        return calculateSumForCheckoutId(mSelectedCheckout.getId());
    }

    /**
     * Writes the status and VAT flag, then returns a freshly parsed checkout with its sum
     * recomputed, or null if storage returns nothing.
     */
    private Checkout updateSyncStatusOfCheckout(UUID checkoutId, OrderContract.SyncStatus syncStatus, Boolean isOutsideVAT) {
        Object[] rawCheckoutData = mLss.updateSyncStatusOfCheckout(checkoutId, syncStatus.toString(), isOutsideVAT);

        if (rawCheckoutData != null) {
            Checkout checkout = ObjectParser.parseToCheckout(rawCheckoutData);
            if (checkout != null) {
                checkout.setSumInCent(calculateSumForCheckoutId(checkout.getId()));
                return checkout;
            }
        }

        return null;
    }

    private boolean orderCheckout(Checkout checkout) {
        try {
            String restaurantId = mLss.getRestaurantId();
            String cardId = mLss.getCardId();

            // Both the restaurant id and the card id must be present and non-empty before anything
            // is sent.
            if (restaurantId != null && !restaurantId.isEmpty() && cardId != null && !cardId.isEmpty()) {
                // A skipped checkout keeps its CONFIRMED status, so a later syncConfirmedCheckouts
                // still sends it.
                if (!trySetBusy()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                    return true;
                }

                // This must be set before execute, because handleResponse reads it to mark the
                // result.
                mCurrentCheckoutToSync = checkout;

                ICommand cmd = mFactory.createOrderCheckoutCommand(restaurantId, cardId, transformCheckoutToDto(checkout), this);
                cmd.setAction(mAction);
                cmd.execute();

                return true;
            }

            ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");

            return false;
        } catch (Exception ex) {
            this.resetBusy();
            ServiceProvider.getInstance().getLoggerService().logError("Unable to checkout in order model", ex.getMessage());
            return false;
        }
    }

    /**
     * If a step throws, the fields set before it are kept and the rest stay at their defaults; the
     * partly filled DTO is still returned and sent.
     */
    private Checkout_DTO transformCheckoutToDto(Checkout checkout) {
        Checkout_DTO checkoutDto = new Checkout_DTO();
        try {
            checkoutDto.ID = checkout.getId();
            checkoutDto.RestaurantId = checkout.getRestaurantId();
            checkoutDto.CardId = checkout.getCardId();
            checkoutDto.Orders = this.getOrdersForCheckoutId(checkout.getId());
            checkoutDto.IsOuterHouseVatTypeToBeUsed = checkout.getIsOutsideVAT();
            checkoutDto.OriginalBonCreationDate = DateHelper.transformToWebserviceDate(checkout.getCreationDate());
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to transform checkout in order model", ex.getMessage());
        }

        return checkoutDto;
    }

    public void confirmCheckout(boolean isOutsideVAT) {
        if ((mSelectedCheckout == null) || (mSelectedCheckout.getId() == null)) {
            return;
        }

        // set new creation date of checkout for sync time
        mSelectedCheckout.setCreationDate(new Date());

        // The selection is replaced by the re-read checkout, which is null if storage returns
        // nothing.
        mSelectedCheckout = updateSyncStatusOfCheckout(mSelectedCheckout.getId(), OrderContract.SyncStatus.CONFIRMED, isOutsideVAT);

        // When offline, the checkout stays CONFIRMED locally until syncConfirmedCheckouts sends
        // it.
        if (hasInternetConnection()) {
            // directly sync this checkout
            this.orderCheckout(mSelectedCheckout);
        }
    }

    public void syncConfirmedCheckouts() {
        if (hasInternetConnection()) {
            // The queue is rebuilt from storage on each call, replacing any queue already in
            // progress.
            mConfirmedCheckouts = getConfirmedCheckouts();
            syncNextConfirmedOrder();
        }
    }

    private void syncNextConfirmedOrder() {
        if (mConfirmedCheckouts != null && !mConfirmedCheckouts.isEmpty()) {
            // Only the head is sent; the next one goes out when handleResponse processes this
            // reply.
            this.orderCheckout(mConfirmedCheckouts.get(0));
        }
    }

    public void deleteCheckout(Checkout checkout) {
        if (checkout != null) {
            // mSelectedCheckout is not cleared here, even when it is the deleted checkout.
            mLss.deleteCheckout(checkout.getId());

            ServiceProvider.getInstance().getLoggerService().logDebug("Order model checkout deleted");
            this.setChanged();
            this.notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_CHECKOUT_DELETE));
        }
    }

    private boolean hasInternetConnection() {
        return  ConnectivityHelper.hasInternetConnection();
    }

    public String getCartInfoTextKey() {
        return mLss.getOfflineOrderCartInfoTextKey();
    }

    /**
     * Days are counted between calendar dates in the system time zone. Below API 26, or with no
     * last-online date, the count stays 0. For example, last online on Monday and checking on
     * Thursday gives 3, so an allowance of 2 returns false.
     */
    public boolean isWithinAllowedDaysOffline() {
        int countLastOnlineDaysAgo = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mLss.getLastOnlineDate() != null) {
            LocalDate lastOnline = mLss.getLastOnlineDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();;
            LocalDate dateNow = LocalDate.now();
            countLastOnlineDaysAgo = (int)ChronoUnit.DAYS.between(lastOnline, dateNow);
        }

        return mLss.getOrderAllowedDaysOffline() >= countLastOnlineDaysAgo;
    }

    public boolean isInErrorState() {
        return mErrorText != null;
    }

    /**
     * After this, isInErrorState returns false until handleResponse records another error.
     */
    public void resetErrorState() {
        mErrorText = null;
    }

    public String getErrorText() {
        return mErrorText;
    }
}
