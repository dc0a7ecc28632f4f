/*
 * Runs outgoing web-service requests one at a time on a single background thread, and hands each
 * result to the listener of the request that produced it. Callers pass requests to call(), which
 * starts the worker thread on first use and puts the request into a bounded, fair queue. The
 * worker in run() takes requests in order, picks the matching ISoapWebService method by the
 * request's runtime type in callWebservice, and passes the response to
 * request.getActionListener(). stop() drains the queue, giving every pending request a
 * CancelResponse, then queues a stop marker and waits for the worker to finish. Thread state is
 * static and guarded by sThreadLocker, so stop, start and the thread check in call never run
 * interleaved.
 */
package com.selnera.webservice;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.logger.ILoggerService;
import com.selnera.core.interfaces.webservice.IWebService;
import com.selnera.core.interfaces.webservice.commands.factory.ICommandFactory;
import com.selnera.core.interfaces.webservice.requests.IRequest;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.commands.factory.MoccaWebServiceCommandFactory;
import com.selnera.webservice.requests.ActivateBonusRequest;
import com.selnera.webservice.requests.ActivateNewsFeedRequest;
import com.selnera.webservice.requests.AuthorizationRequest;
import com.selnera.webservice.requests.CancelPaymentRequestRequest;
import com.selnera.webservice.requests.CardTopupRequest;
import com.selnera.webservice.requests.ChangePINRequest;
import com.selnera.webservice.requests.ChangePasswordRequest;
import com.selnera.webservice.requests.ChangeTermsAcceptanceStateRequest;
import com.selnera.webservice.requests.DeleteSavedPaymentDataRequest;
import com.selnera.webservice.requests.DoMobilePaymentRequest;
import com.selnera.webservice.requests.DoPaymentRequest;
import com.selnera.webservice.requests.EnablePaymentRequest;
import com.selnera.webservice.requests.GetActivityLevelsRequest;
import com.selnera.webservice.requests.GetAllCustomerGroupInformationRequest;
import com.selnera.webservice.requests.GetAllergenLegendRequest;
import com.selnera.webservice.requests.GetAllergensRequest;
import com.selnera.webservice.requests.GetApplicationSettingRequest;
import com.selnera.webservice.requests.GetArticlesRequest;
import com.selnera.webservice.requests.GetAvailableLanguagesRequest;
import com.selnera.webservice.requests.GetBleEnabledCashpointsRequest;
import com.selnera.webservice.requests.GetBonLinesByBonNumberRequest;
import com.selnera.webservice.requests.GetBonLinesByPersonRequest;
import com.selnera.webservice.requests.GetBonsByPersonRequest;
import com.selnera.webservice.requests.GetBonusLevelForCardRequest;
import com.selnera.webservice.requests.GetBrandingRequest;
import com.selnera.webservice.requests.GetContactInformationRequest;
import com.selnera.webservice.requests.GetFeedbackProgramRequest;
import com.selnera.webservice.requests.GetGarageInformationRequest;
import com.selnera.webservice.requests.GetLastBonByPersonRequest;
import com.selnera.webservice.requests.GetLastTermStatesByPersonRequest;
import com.selnera.webservice.requests.GetLimitsByCardRequest;
import com.selnera.webservice.requests.GetLoginRequest;
import com.selnera.webservice.requests.GetMenuRequest;
import com.selnera.webservice.requests.GetNewsFeedRequest;
import com.selnera.webservice.requests.GetNutrientInformationRequest;
import com.selnera.webservice.requests.GetPasswordResetRequest;
import com.selnera.webservice.requests.GetPersonInformationRequest;
import com.selnera.webservice.requests.GetPersonPictureRequest;
import com.selnera.webservice.requests.GetReportDataRequest;
import com.selnera.webservice.requests.GetRestaurantsRequest;
import com.selnera.webservice.requests.GetTableAreasRequest;
import com.selnera.webservice.requests.GetTextRequest;
import com.selnera.webservice.requests.GetTicketsRequest;
import com.selnera.webservice.requests.GetVersionsRequest;
import com.selnera.webservice.requests.GetVouchersRequest;
import com.selnera.webservice.requests.IsPaymentActiveRequest;
import com.selnera.webservice.requests.LogRequest;
import com.selnera.webservice.requests.LoginAsGuestRequest;
import com.selnera.webservice.requests.LoginByCardIdRequest;
import com.selnera.webservice.requests.LoginBySSOCardIdRequest;
import com.selnera.webservice.requests.MergeAccountsRequest;
import com.selnera.webservice.requests.OrderCheckoutRequest;
import com.selnera.webservice.requests.PayoutSaldoRequest;
import com.selnera.webservice.requests.RegisterUserRequest;
import com.selnera.webservice.requests.ResendMailActivationRequest;
import com.selnera.webservice.requests.ResetPersonToStandardGroupRequest;
import com.selnera.webservice.requests.SendMessageRequest;
import com.selnera.webservice.requests.SetFeedbackPersonAnswerRequest;
import com.selnera.webservice.requests.SetPersonPictureRequest;
import com.selnera.webservice.requests.StopProcessingRequest;
import com.selnera.webservice.requests.UpdateBluecodeLoyaltyStatusRequest;
import com.selnera.webservice.requests.UpdateBonlineRequest;
import com.selnera.webservice.requests.UpdatePersonDataRequest;
import com.selnera.webservice.requests.VoucherCardTopUpRequest;
import com.selnera.webservice.responses.CancelResponse;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Process-wide singleton that is both the request entry point (IWebService) and the worker body
 * (Runnable). The same instance is passed to the Thread in start(), so run() reads the same queue,
 * SOAP client and logger that callers fill and configure.
 */
public class WebService implements IWebService, Runnable {

    /**
     * Also used as the worker thread's name, so the thread shows up under this class's simple name
     * in thread dumps.
     */
    private static final String TAG = WebService.class.getSimpleName();
    /**
     * Upper bound on pending requests. Once 100 are waiting, the 101st call() blocks in put()
     * until the worker takes one off the head.
     */
    private static final int REQUEST_QUEUE_CAPACITY = 100;

    /**
     * Target of every dispatch in callWebservice. It must be set through setSoapWebService before
     * the first request reaches the worker; until then each request ends in a NullPointerException
     * that run() catches and logs per request.
     */
    private ISoapWebService mSoapWebService;
    /**
     * Optional. Every use is null-checked, so with no logger set, errors and lifecycle messages
     * from this object are silently dropped.
     */
    private ILoggerService mLogger;
    /**
     * Shared between caller threads, which put, and the worker, which takes. cancel() polls it
     * from whichever thread calls it.
     */
    private BlockingQueue<IRequest> mRequestQueue;
    /**
     * Monitor that guards sThread. stop(), start() and the thread check in call() all hold it, and
     * because Java monitors are reentrant, call() can go on into start() and then stop() while
     * still holding it.
     */
    private static final Object sThreadLocker = new Object();
    /**
     * True only while run() is inside its loop: it is set at the start of run() and cleared in its
     * finally block, whether the loop ends through the stop marker or through an exception.
     */
    private static volatile boolean sRunning;
    /**
     * Null when no worker exists. call() uses null as the sign to start one, and stop() resets it
     * to null after the join.
     */
    private static Thread sThread;

    /**
     * Created eagerly when the class loads. The SOAP client and logger are wired in afterwards
     * through the setters.
     */
    private static WebService sInstance = new WebService();

    /**
     * Private constructor, so getInstance() is the only way to reach the queue and worker.
     */
    private WebService() {
        try {
            // Fair mode means callers blocked on a full queue are let in in the order they
            // arrived, so requests from different threads are not reordered while they wait for
            // room.
            mRequestQueue = new ArrayBlockingQueue<>(REQUEST_QUEUE_CAPACITY, true);
        } catch (Exception e) {
            if (mLogger != null) {
                mLogger.logError("Error while initializing web service.", e.toString());
            }
        }
    }

    /**
     * Replaces the client used for later dispatches. The worker reads the field on each request,
     * so the change applies from the next request it takes.
     */
    public void setSoapWebService(ISoapWebService soapWebService) {
        mSoapWebService = soapWebService;
    }

    /**
     * Enables the null-guarded logging throughout this class; messages raised before this is
     * called are not recorded.
     */
    public void setLoggerService(ILoggerService logger) {
        mLogger = logger;
    }

    /**
     * Always returns the one instance created when the class loaded.
     */
    public static WebService getInstance() {
        return sInstance;
    }

    /**
     * Creates and starts a fresh worker thread. It is only called from call() while that method
     * holds sThreadLocker and has seen sThread == null.
     */
    private void start() {
        ServiceProvider.getInstance().getLoggerService().logDebug("#### Starting Webservice");
        try {
            // Joins any existing worker first so two workers never read the same queue. When
            // reached from call(), sThread is null, so stop() only logs and returns.
            stop(); // Make sure that the thread is joined
            if (mLogger != null) {
                mLogger.logInfo("Try to start processing webservice requests.");
            }
            // The thread is created and published under the lock, so a concurrent call() either
            // sees the new thread or waits until it is set.
            synchronized (sThreadLocker) {
                sThread = new Thread(this);
                sThread.setName(TAG);
                sThread.start();
            }
            if (mLogger != null) {
                mLogger.logInfo("Started to process webservice requests.");
            }
        } catch (Exception e) {
            if (mLogger != null) {
                mLogger.logError("Error while starting to process webservice requests.", e.toString());
            }
        }
        ServiceProvider.getInstance().getLoggerService().logDebug("#### Started Webservice");

    }

    /**
     * Maps a request to its SOAP operation by runtime type and returns that operation's response.
     * It returns null for any type not listed, which run() reports as a fatal error without
     * notifying the listener. Branches are tested top to bottom, so a request class that extends
     * another listed type goes to whichever of the two branches comes first.
     */
    private IResponse callWebservice(IRequest request) {
        if (request instanceof ActivateBonusRequest) {
            ActivateBonusRequest activateBonus = (ActivateBonusRequest) request;
            // Unlike most branches, this one and the card top-up, login and password-reset
            // branches unpack the request into separate arguments instead of passing the request
            // object.
            return mSoapWebService.activateBonus(activateBonus.getRestaurantId(), activateBonus.getSyncId(),
                    activateBonus.getCardId(), activateBonus.getBonusLevelId(),
                    activateBonus.getActivationDate(), activateBonus.getRemainingPoints());
        } else if (request instanceof CardTopupRequest) {
            CardTopupRequest topUp = (CardTopupRequest) request;
            return mSoapWebService.cardTopUp(topUp.getRestaurantId(), topUp.getValueInCent(),
                    topUp.getCardId(), topUp.getPaymentType(), topUp.getIgnoreMaximumSaldo());
        } else if (request instanceof GetBonLinesByBonNumberRequest) {
            GetBonLinesByBonNumberRequest lines = (GetBonLinesByBonNumberRequest) request;
            return mSoapWebService.getBonlinesByBonNumber(lines);
        } else if (request instanceof GetBonLinesByPersonRequest) {
            GetBonLinesByPersonRequest bonLinesByPersonRequest = (GetBonLinesByPersonRequest) request;
            return mSoapWebService.getBonlinesByPerson(bonLinesByPersonRequest);
        } else if (request instanceof GetBonsByPersonRequest) {
            GetBonsByPersonRequest bonsByPersonRequest = (GetBonsByPersonRequest) request;
            return mSoapWebService.getBonsByPerson(bonsByPersonRequest);
        } else if (request instanceof GetBonusLevelForCardRequest) {
            GetBonusLevelForCardRequest bonusLevelForCardRequest = (GetBonusLevelForCardRequest) request;
            return mSoapWebService.getBonusLevelForCard(bonusLevelForCardRequest);
        } else if (request instanceof GetLimitsByCardRequest) {
            GetLimitsByCardRequest limitsByCardRequest = (GetLimitsByCardRequest) request;
            return mSoapWebService.getLimitsByCard(limitsByCardRequest);
        } else if (request instanceof GetNewsFeedRequest) {
            GetNewsFeedRequest newsFeedRequest = (GetNewsFeedRequest) request;
            return mSoapWebService.getNewsFeed(newsFeedRequest);
        } else if (request instanceof GetRestaurantsRequest) {
            GetRestaurantsRequest restaurantsRequest = (GetRestaurantsRequest) request;
            return mSoapWebService.getRestaurants(restaurantsRequest);
        } else if (request instanceof GetMenuRequest) {
            GetMenuRequest menuRequest = (GetMenuRequest) request;
            return mSoapWebService.getMenu(menuRequest);
        } else if (request instanceof GetPersonInformationRequest) {
            GetPersonInformationRequest information = (GetPersonInformationRequest) request;
            return mSoapWebService.getPersonInformation(information);
        } else if (request instanceof GetLastBonByPersonRequest) {
            GetLastBonByPersonRequest event = (GetLastBonByPersonRequest) request;
            return mSoapWebService.getLastBonByPerson(event);
        } else if (request instanceof GetLoginRequest) {
            GetLoginRequest login = (GetLoginRequest) request;
            return mSoapWebService.login(login.getRestaurantId(), login.getUserName(), login.getPassword());
        } else if (request instanceof GetPasswordResetRequest) {
            GetPasswordResetRequest reset = (GetPasswordResetRequest) request;
            return mSoapWebService.getPasswordReset(reset.getRestaurantId(), reset.getEmail(), reset.getUserName());
        } else if (request instanceof GetNutrientInformationRequest) {
            GetNutrientInformationRequest nutrientInformationRequest = (GetNutrientInformationRequest) request;
            return mSoapWebService.getNutrientInformation(nutrientInformationRequest);
        } else if (request instanceof GetAllergensRequest) {
            GetAllergensRequest allergensRequest = (GetAllergensRequest) request;
            return mSoapWebService.getAllergens(allergensRequest);
        } else if (request instanceof GetActivityLevelsRequest) {
            GetActivityLevelsRequest activityLevelsRequest = (GetActivityLevelsRequest) request;
            return mSoapWebService.getActivityLevels(activityLevelsRequest);
        } else if (request instanceof UpdatePersonDataRequest) {
            UpdatePersonDataRequest updatePersonDataRequest = (UpdatePersonDataRequest) request;
            return mSoapWebService.updatePersonData(updatePersonDataRequest);
        } else if (request instanceof SendMessageRequest) {
            SendMessageRequest sendMessage = (SendMessageRequest) request;
            return mSoapWebService.sendMessage(sendMessage);
        } else if (request instanceof GetPersonPictureRequest) {
            GetPersonPictureRequest personPictureRequest = (GetPersonPictureRequest) request;
            return mSoapWebService.getPersonPicture(personPictureRequest);
        } else if (request instanceof GetContactInformationRequest) {
            GetContactInformationRequest allergens = (GetContactInformationRequest) request;
            return mSoapWebService.getContactInformation(allergens);
        } else if (request instanceof SetPersonPictureRequest) {
            SetPersonPictureRequest activityLevels = (SetPersonPictureRequest) request;
            return mSoapWebService.setPersonPicture(activityLevels);
        } else if (request instanceof GetApplicationSettingRequest) {
            GetApplicationSettingRequest applicationSetting = (GetApplicationSettingRequest) request;
            return mSoapWebService.getApplicationSetting(applicationSetting);
        } else if (request instanceof GetAllergenLegendRequest) {
            GetAllergenLegendRequest legendRequest = (GetAllergenLegendRequest) request;
            return mSoapWebService.getAllergenLegend(legendRequest);
        } else if (request instanceof MergeAccountsRequest) {
            MergeAccountsRequest mergeAccountsRequest = (MergeAccountsRequest) request;
            return mSoapWebService.mergeAccounts(mergeAccountsRequest);
        } else if (request instanceof ResetPersonToStandardGroupRequest) {
            ResetPersonToStandardGroupRequest resetRequest = (ResetPersonToStandardGroupRequest) request;
            return mSoapWebService.resetPersonToStandardGroup(resetRequest);
        } else if (request instanceof UpdateBonlineRequest) {
            UpdateBonlineRequest updateBonline = (UpdateBonlineRequest) request;
            return mSoapWebService.updateBonline(updateBonline);
        } else if (request instanceof GetTextRequest) {
            GetTextRequest text = (GetTextRequest) request;
            return mSoapWebService.getText(text);
        } else if (request instanceof ActivateNewsFeedRequest) {
            ActivateNewsFeedRequest newsFeed = (ActivateNewsFeedRequest) request;
            return mSoapWebService.activateNewsFeed(newsFeed);
        } else if (request instanceof ChangeTermsAcceptanceStateRequest) {
            ChangeTermsAcceptanceStateRequest termsState = (ChangeTermsAcceptanceStateRequest) request;
            return mSoapWebService.changeTermsAcceptanceState(termsState);
        } else if (request instanceof GetLastTermStatesByPersonRequest) {
            GetLastTermStatesByPersonRequest person = (GetLastTermStatesByPersonRequest) request;
            return mSoapWebService.getLastTermStatesByPerson(person);
        } else if (request instanceof GetAvailableLanguagesRequest) {
            GetAvailableLanguagesRequest availableLanguages = (GetAvailableLanguagesRequest) request;
            return mSoapWebService.getAvailableLanguages(availableLanguages);
        } else if (request instanceof ResendMailActivationRequest) {
            ResendMailActivationRequest resend = (ResendMailActivationRequest) request;
            return mSoapWebService.resendMailActivation(resend);
        } else if (request instanceof ChangePasswordRequest) {
            ChangePasswordRequest password = (ChangePasswordRequest) request;
            return mSoapWebService.changePassword(password);
        } else if (request instanceof GetFeedbackProgramRequest) {
            GetFeedbackProgramRequest feedback = (GetFeedbackProgramRequest) request;
            return mSoapWebService.getFeedbackProgram(feedback);
        } else if (request instanceof SetFeedbackPersonAnswerRequest) {
            SetFeedbackPersonAnswerRequest personAnswer = (SetFeedbackPersonAnswerRequest) request;
            return mSoapWebService.setFeedbackPersonAnswer(personAnswer);
        } else if (request instanceof LogRequest) {
            LogRequest log = (LogRequest) request;
            return mSoapWebService.log(log);
        } else if (request instanceof PayoutSaldoRequest) {
            PayoutSaldoRequest payoutSaldo = (PayoutSaldoRequest) request;
            return mSoapWebService.payoutSaldo(payoutSaldo);
        } else if (request instanceof DoPaymentRequest) {
            DoPaymentRequest doPayment = (DoPaymentRequest) request;
            return mSoapWebService.doPayment(doPayment);
        } else if (request instanceof ChangePINRequest) {
            ChangePINRequest changePin = (ChangePINRequest) request;
            return mSoapWebService.changePIN(changePin);
        } else if (request instanceof GetAllCustomerGroupInformationRequest) {
            GetAllCustomerGroupInformationRequest allCustomer = (GetAllCustomerGroupInformationRequest) request;
            return mSoapWebService.getAllCustomerGroupInformation(allCustomer);
        } else if (request instanceof GetReportDataRequest) {
            GetReportDataRequest getReportDataRequest = (GetReportDataRequest) request;
            return mSoapWebService.getReportData(getReportDataRequest);
        } else if (request instanceof AuthorizationRequest) {
            AuthorizationRequest authorization = (AuthorizationRequest) request;
            return mSoapWebService.doAuthorization(authorization);
        } else if (request instanceof GetTableAreasRequest) {
            GetTableAreasRequest getTableAreasRequest = (GetTableAreasRequest) request;
            return mSoapWebService.getTableAreas(getTableAreasRequest);
        } else if (request instanceof GetBleEnabledCashpointsRequest) {
            GetBleEnabledCashpointsRequest getBleEnabledCashpointsRequest = (GetBleEnabledCashpointsRequest) request;
            return mSoapWebService.getBleEnabledCashpoints(getBleEnabledCashpointsRequest);
        } else if (request instanceof EnablePaymentRequest) {
            EnablePaymentRequest enablePaymentRequest = (EnablePaymentRequest) request;
            return mSoapWebService.enablePayment(enablePaymentRequest);
        } else if (request instanceof CancelPaymentRequestRequest) {
            CancelPaymentRequestRequest cancelPaymentRequestRequest = (CancelPaymentRequestRequest) request;
            return mSoapWebService.cancelPaymentRequest(cancelPaymentRequestRequest);
        } else if (request instanceof IsPaymentActiveRequest) {
            IsPaymentActiveRequest isPaymentActiveRequest = (IsPaymentActiveRequest) request;
            return mSoapWebService.isPaymentActive(isPaymentActiveRequest);
        } else if (request instanceof RegisterUserRequest) {
            RegisterUserRequest registerUserRequest = (RegisterUserRequest) request;
            return mSoapWebService.registerUser(registerUserRequest);
        } else if (request instanceof GetBrandingRequest) {
            GetBrandingRequest getBrandingRequest = (GetBrandingRequest) request;
            return mSoapWebService.getBranding(getBrandingRequest);
        } else if (request instanceof DoMobilePaymentRequest) {
            DoMobilePaymentRequest mobilePaymentRequest = (DoMobilePaymentRequest) request;
            return mSoapWebService.doMobilePayment(mobilePaymentRequest);
        } else if (request instanceof LoginByCardIdRequest) {
            LoginByCardIdRequest loginByCardIdRequest = (LoginByCardIdRequest) request;
            return mSoapWebService.loginByCardId(loginByCardIdRequest);
        } else if (request instanceof LoginBySSOCardIdRequest) {
            LoginBySSOCardIdRequest loginBySSOCardIdRequest = (LoginBySSOCardIdRequest) request;
            return mSoapWebService.loginBySSOCardId(loginBySSOCardIdRequest);
        } else if (request instanceof GetVersionsRequest) {
            GetVersionsRequest getVersionsRequest = (GetVersionsRequest) request;
            return mSoapWebService.getVersions(getVersionsRequest);
        } else if (request instanceof VoucherCardTopUpRequest) {
            VoucherCardTopUpRequest voucherCardTopUpRequest = (VoucherCardTopUpRequest) request;
            return mSoapWebService.voucherCardTopUp(voucherCardTopUpRequest);
        } else if (request instanceof LoginAsGuestRequest) {
            LoginAsGuestRequest loginAsGuestRequest = (LoginAsGuestRequest) request;
            return mSoapWebService.loginAsGuest(loginAsGuestRequest);
        } else if (request instanceof GetGarageInformationRequest) {
            GetGarageInformationRequest getGarageInformationRequest = (GetGarageInformationRequest) request;
            return mSoapWebService.getGarageInformation(getGarageInformationRequest);
        } else if (request instanceof GetTicketsRequest) {
            GetTicketsRequest getTicketsRequest = (GetTicketsRequest) request;
            return mSoapWebService.getTickets(getTicketsRequest);
        } else if (request instanceof GetArticlesRequest) {
            GetArticlesRequest getArticlesRequest = (GetArticlesRequest) request;
            return mSoapWebService.getArticles(getArticlesRequest);
        } else if (request instanceof OrderCheckoutRequest) {
            OrderCheckoutRequest orderCheckoutRequest = (OrderCheckoutRequest) request;
            return mSoapWebService.orderCheckout(orderCheckoutRequest);
        } else if (request instanceof UpdateBluecodeLoyaltyStatusRequest) {
            UpdateBluecodeLoyaltyStatusRequest updateBluecodeLoyaltyStatusRequest = (UpdateBluecodeLoyaltyStatusRequest) request;
            return mSoapWebService.updateBluecodeLoyaltyStatus(updateBluecodeLoyaltyStatusRequest);
        } else if (request instanceof GetVouchersRequest) {
            GetVouchersRequest getVouchersRequest = (GetVouchersRequest) request;
            return mSoapWebService.getVouchers(getVouchersRequest);
        } else if (request instanceof DeleteSavedPaymentDataRequest) {
            DeleteSavedPaymentDataRequest deleteSavedPaymentDataRequest = (DeleteSavedPaymentDataRequest) request;
            return mSoapWebService.deleteSavedPaymentData(deleteSavedPaymentDataRequest);
        }

        // Reached for unlisted request types, including the stop marker if one ever got here;
        // run() catches the marker before dispatch.
        return null;
    }

    /**
     * Returns a new factory object on every call, so callers hold no shared factory state.
     */
    @Override
    public ICommandFactory getCommandFactory() {
        return new MoccaWebServiceCommandFactory();
    }

    /**
     * Empties the queue and answers each removed request with a new CancelResponse, on the calling
     * thread, in queue order. A request the worker has already taken is not in the queue, so it
     * still completes normally. Requests put after poll() returns null stay queued.
     */
    @Override
    public void cancel() {
        IRequest request;
        // poll() returns null once the queue is empty instead of blocking, which ends the loop.
        while ((request = mRequestQueue.poll()) != null) {
            // Each pending request's listener receives exactly one response, this cancel, and
            // never a SOAP result for that request.
            request.getActionListener().handleResponse(new CancelResponse());
        }
    }

    /**
     * Queues a request for the worker, starting the worker if there is none. The put() happens
     * outside the lock, so a full queue blocks only this caller, not stop() or other threads doing
     * the thread check.
     */
    @Override
    public void call(IRequest request) {
        try {
            // While stop() holds this lock, a caller other than the worker waits here. When it gets
            // the lock, sThread is null, so a new worker is started for this request. The worker
            // itself skips the lock, since it is already running and stop() may be joining it.
            if (Thread.currentThread() != sThread) synchronized (sThreadLocker) {
                if (sThread == null) {
                    // First call example: sThread is null, start() runs, stop() finds nothing to
                    // stop, a new thread is started, and the request is queued. Later calls see a
                    // non-null sThread and only queue.
                    start();
                }
            }
            // Blocks while 100 requests are pending. A null request makes put() throw
            // NullPointerException, which the catch below logs, so nothing is queued. An interrupt
            // while blocked is also only logged, and that request is dropped.
            mRequestQueue.put(request);
        } catch (Exception e) {
            if (mLogger != null) {
                mLogger.logError("Error while adding new request to queue.", e.toString());
            }
        }
    }

    /**
     * Shuts the worker down and leaves sThread null, so the next call() starts a fresh one. It
     * holds sThreadLocker for the whole sequence, including the join, so no caller can start a
     * worker in the meantime.
     */
    @Override
    public void stop() {
        ServiceProvider.getInstance().getLoggerService().logDebug("#### Stopping Webservice");
        try {
            synchronized (sThreadLocker) {
                if (sThread != null) {
                    if (mLogger != null) {
                        mLogger.logInfo("Try to stop processing webservice requests.");
                    }
                    // Draining first puts the stop marker at the head rather than behind queued
                    // work, so pending requests are answered with CancelResponse instead of being
                    // sent. Callers that were already blocked in put() outside the lock can still
                    // fill the freed slots before the marker goes in; their requests are processed
                    // before the worker stops.
                    cancel(); // Cancel all other requests
                    // Goes through call(), which re-enters the same monitor, sees sThread set,
                    // skips start() and only puts the marker.
                    call(new StopProcessingRequest());
                    // A worker that already left run(), for example after an exception, is not
                    // alive, so there is nothing to join and only the reference is cleared.
                    if (sThread.isAlive()) {
                        // Waits for the request in progress and any requests queued ahead of the
                        // marker to finish, then for the worker to read the marker and exit.
                        sThread.join();
                    }
                    sThread = null;
                    if (mLogger != null) {
                        mLogger.logInfo("Stopped to process webservice requests.");
                    }
                }
            }
        } catch (Exception e) {
            if (mLogger != null) {
                mLogger.logError("Error while stopping to process webservice requests.", e.toString());
            }
        }
        ServiceProvider.getInstance().getLoggerService().logDebug("#### Stopped Webservice");
    }

    /**
     * Worker loop. It blocks on take(), ends on the stop marker, and otherwise dispatches each
     * request and passes any non-null response to that request's listener on this thread. A
     * failure inside a single dispatch or a listener is logged and the loop goes on. Anything that
     * escapes to the outer catch, such as an interrupt during take(), ends the thread.
     */
    @Override
    public void run() {
        try {
            sRunning = true;
            if (mLogger != null) {
                mLogger.logInfo("Service thread started.");
            }
            while (true) {
                // Blocks until a request is available, so an idle worker uses no CPU. An interrupt
                // here throws InterruptedException to the outer catch, and the worker ends.
                IRequest request = mRequestQueue.take();
                if (request == null) {
                    continue;
                }
                // The marker queued by stop(). Breaking here ends the loop without calling a
                // listener for it.
                if (request.isStopProcessingRequest()) {
                    if (mLogger != null) {
                        mLogger.logInfo("Service thread stopped.");
                    }
                    break;
                }
                // Starts as null on every pass, so a response from an earlier request can never be
                // delivered for this one.
                IResponse response = null;
                try {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Calling webservice " + request.getClass().toString());
                    response = callWebservice(request);
                    // A null result means callWebservice had no branch for this type; the request
                    // is dropped and its listener is never called.
                    if (response == null && mLogger != null) {
                        mLogger.logFatal("Try to call webservice with invalid type", "Programming error!");
                    }
                } catch (Exception e) {
                    // Exceptions from the SOAP call, such as one caused by an unset client, are
                    // logged here, leave response null, and the loop goes on to the next request.
                    if (mLogger != null) {
                        mLogger.logFatal("Error while calling webservice -> programing error!", e.getMessage());
                    }
                } finally {
                    // Without a response the thread keeps serving the queue instead of dying
                    if (response != null) {
                        ServiceProvider.getInstance().getLoggerService().logDebug("Received response " + response.getClass().toString());
                        // Runs on the worker thread, so a slow listener delays every queued
                        // request. An exception thrown here is logged and the loop goes on.
                        try {
                            request.getActionListener().handleResponse(response);
                        } catch (Exception e) {
                            if (mLogger != null) {
                                mLogger.logError("Error while handling response.", e.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Reached on interrupt. sThread keeps pointing at the finished thread until stop()
            // clears it.
            if (mLogger != null) {
                mLogger.logError("Error while processing requests.", e.toString());
            }

        } finally {
            // Cleared on every exit path, normal or exceptional, so the flag never stays true
            // after the loop has ended.
            sRunning = false;
        }
    }
}
