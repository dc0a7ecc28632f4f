/*
 * Runs web service requests on a lazily created fixed thread pool behind one shared instance:
 * call() starts the pool when needed, records the request in a pending queue and submits a task
 * that dispatches it by runtime type to the SOAP service, then hands the result to the request's
 * listener. The pending queue is separate from the executor's own work queue. Each finished task
 * removes its request from it, and cancel() drains whatever is left, sending each listener a
 * CancelResponse. The SOAP service and logger come in through setters, and the pool size only
 * takes effect the next time start() builds a pool. stop() cancels pending work and discards the
 * pool so the next call rebuilds it, while softStop() lets submitted tasks finish.
 */
package com.selnera.webservice;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.logger.ILoggerService;
import com.selnera.core.interfaces.logger.LogLevel;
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

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;

/**
 * Process-wide request dispatcher. Callers reach it only through getInstance(), and all of them
 * share the same pool, pending queue and injected services.
 */
public class PoolWebservice implements IWebService {

	/**
	 * Built eagerly when the class loads. With the private constructor, this is the only instance
	 * that exists.
	 */
	private static final PoolWebservice INSTANCE = new PoolWebservice();
	/**
	 * Static lock for pool creation in start(). When two threads both see no running pool, only
	 * one of them builds a new one.
	 */
	private static final Object sThreadLocker = new Object();

	/**
	 * Thread count used the next time start() builds a pool; changing it does not resize a running
	 * pool. A value below 1 makes Executors.newFixedThreadPool throw, which start() logs as FATAL,
	 * and no pool is created.
	 */
	private int mCorePoolSize = 1;
	/**
	 * Requests that were submitted but not yet answered. It is unbounded, so put() never waits for
	 * space. It exists so that cancel() can reach the listeners of requests that are still
	 * waiting.
	 */
	private LinkedBlockingQueue<IRequest> mRequestQueue = new LinkedBlockingQueue<IRequest>();

	/**
	 * Null before the first start() and after stop(). After softStop() it can also hold a
	 * shut-down pool, which call() and restart() treat as not running.
	 */
	private ExecutorService mThreadPoolExecutor;
	/**
	 * Target of every dispatch in callWebservice. If it is unset, the dispatch throws,
	 * executeInThread logs FATAL and the listener receives null.
	 */
	private ISoapWebService mSoapWebService;
	/**
	 * Optional. While it is null, logMessage drops every message.
	 */
	private ILoggerService mLogger;

	/**
	 * Private so INSTANCE stays the only object. The injected services remain null until their
	 * setters run.
	 */
	private PoolWebservice() {
	}

	public static PoolWebservice getInstance() {
		return INSTANCE;		
	}
	
	/**
	 * Only the reference is stored. Every dispatch made after this call uses the new service.
	 */
	public void setSoapWebService(ISoapWebService soapWebService) {
		mSoapWebService = soapWebService;
	}
	
	public void setLoggerService(ILoggerService newLogger) {
		mLogger = newLogger;
	}

	/**
	 * Only read when start() creates a pool, so set it before the first request or before a
	 * restart. Example: setPoolAdjustments(4) followed by stop(), then the next call() builds a
	 * pool with four threads.
	 */
	public void setPoolAdjustments(int corePoolSize) {
		mCorePoolSize = corePoolSize;
	}

	/**
	 * Can return null, or a pool that is already shut down. Work submitted directly to it bypasses
	 * mRequestQueue, so cancel() cannot answer it.
	 */
	public ExecutorService getExecutorService() {
		return mThreadPoolExecutor;
	}
	
	@Override
	public ICommandFactory getCommandFactory() {
		// A new factory is built on each call; none is cached.
		return new MoccaWebServiceCommandFactory();
	}

	/**
	 * Builds a new fixed pool unless a live one exists. The re-check inside the lock means a
	 * caller that waited for the lock finds the pool the first caller built and returns without
	 * creating another.
	 */
	private void start() {
		logMessage(LogLevel.DEBUG, "#### Starting Webservice", null);
		try {
			logMessage(LogLevel.INFO, "Try to start processing webservice requests.", null);

			// The re-check, the disposal of an old pool and the assignment all happen under one
			// lock, so concurrent callers never each install a pool.
			synchronized (sThreadLocker) {
				try {
					if (mThreadPoolExecutor != null && !mThreadPoolExecutor.isShutdown()) {
						// A pool started meanwhile by another thread is kept.
						return;
					}
					// Reached only for a pool that is shut down, for example one left by
					// softStop(). shutdownNow() interrupts any tasks that pool was still finishing
					// and drops its tasks that have not started.
					if (mThreadPoolExecutor != null) {
						mThreadPoolExecutor.shutdownNow();
						mThreadPoolExecutor = null;
					}
					// If this throws, for example with a size of 0, the catch below logs FATAL and
					// the field stays null, so callers still see no pool.
					mThreadPoolExecutor = Executors.newFixedThreadPool(mCorePoolSize);
				} catch (Exception e) {
					logMessage(LogLevel.FATAL, "Cannot start ThreadPoolExecutor", e.getMessage());
				}
			}
			// Logged even when pool creation failed, because the inner catch swallows that error.
			logMessage(LogLevel.INFO, "Started to process webservice requests.", null);
		} catch (Exception e) {
			logMessage(LogLevel.ERROR, "Error while starting to process webservice requests.", e.toString());
		}
		logMessage(LogLevel.DEBUG, "#### Started Webservice", null);
	}

	/**
	 * Starts a pool only when none is running. The check here is unlocked, but start() repeats it
	 * under the lock, so two racing restarts still produce a single pool.
	 */
	public void restart() {
		if (mThreadPoolExecutor == null || mThreadPoolExecutor.isShutdown() || mThreadPoolExecutor.isTerminated()) {
			start();
		} else {
			logMessage(LogLevel.WARN, "### webservice is already running", null);
		}
	}

	/**
	 * Queues the request for asynchronous execution and returns at once. The listener is called
	 * back later by a worker, or right away with a CancelResponse when queuing or submission fails
	 * here.
	 */
	@Override
	public void call(final IRequest request) {

		try {
			// Lazy start: the first call, and the first call after stop() or softStop(), builds a
			// pool.
			if (mThreadPoolExecutor == null || mThreadPoolExecutor.isShutdown() || mThreadPoolExecutor.isTerminated()) {
				start();
			}

			// Recorded before submit so cancel() can answer it even before its task begins. The
			// catches below remove it again if submit fails.
			mRequestQueue.put(request);
			// The worker runs executeInThread, which blocks its thread for the whole SOAP round
			// trip. With the default size of 1, requests run one at a time in submission order.
			mThreadPoolExecutor.submit(new Runnable() {

				@Override
				public void run() {
					executeInThread(request);
				}
			});
		} catch (RejectedExecutionException e) {
			// Thrown when the pool was shut down between the check above and submit, for example
			// by softStop() on another thread. The request is withdrawn and its listener is told
			// it was cancelled.
			logMessage(LogLevel.ERROR, String.format("The request %s was rejected.", request.getClass()), e.getMessage());
			mRequestQueue.remove(request);

			request.getActionListener().handleResponse(new CancelResponse());
		} catch (Exception e) {
			// Covers other failures, such as an interrupted put() or a pool that start() could not
			// create. With setPoolAdjustments(0), start() leaves the field null, submit throws
			// NullPointerException, and the listener gets a CancelResponse.
			logMessage(LogLevel.ERROR, "Error adding request to the ThreadPool", e.toString());
			mRequestQueue.remove(request);

			request.getActionListener().handleResponse(new CancelResponse());
		}
	}

	/**
	 * Runs on a pool thread. The listener receives the SOAP result, or null when the type is
	 * unknown or the call threw, so listeners must accept a null response.
	 */
	private void executeInThread(IRequest request) {

		if (request == null) {
			return;
		}
		// A stop marker returns here, before the try and its finally. It gets no callback, and its
		// entry stays in mRequestQueue until a later cancel() polls it.
		if (request.isStopProcessingRequest()) {
			return;
		}

		IResponse response = null;
		try {
			// Uses the logger from ServiceProvider, not mLogger, so this debug line does not
			// depend on setLoggerService having been called.
			ServiceProvider.getInstance().getLoggerService().logDebug("Calling webservice " + request.getClass().toString());

			// call Webservice-> must be synchronous. This call will block
			// (wait) until webservice call finished
			response = callWebservice(request);

			// Null here means no branch in callWebservice matched, or the SOAP method itself
			// returned null.
			if (response == null) {
				logMessage(LogLevel.FATAL, "Try to call webservice with invalid type", "Programming error!");
			}
		} catch (Exception e) {
			logMessage(LogLevel.FATAL, "Error while calling webservice -> programing error!", e.getMessage());
		} finally {
			ServiceProvider.getInstance().getLoggerService().logDebug("Received response "
					+ (response != null ? response.getClass().toString() : null));
			// handle response
			request.getActionListener().handleResponse(response);
			// Each finished request removes its own entry from the queue, so the queue holds
			// the requests not yet answered.
			mRequestQueue.remove(request);
		}
	}

	/**
	 * Maps a level onto the injected logger. extendedInformation reaches the logger only for ERROR
	 * and FATAL, and a null value becomes an empty string; DEBUG, INFO and WARN log the message
	 * alone.
	 */
	private void logMessage(LogLevel level, String message, String extendedInformation) {
		if (mLogger == null) {
			return;
		}
		if (extendedInformation == null) {
			extendedInformation = "";
		}

		switch (level) {
		case DEBUG:
			mLogger.logDebug(message);
			break;
		case INFO:
			mLogger.logInfo(message);
			break;
		case WARN:
			mLogger.logWarn(message);
			break;
		case ERROR:
			mLogger.logError(message, extendedInformation);
			break;
		case FATAL:
			mLogger.logFatal(message, extendedInformation);
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches by runtime type through an if-else chain where the first matching instanceof
	 * wins, so a subclass must be tested before its superclass. The bonus activation, card top-up,
	 * login and password reset branches unpack fields into separate arguments; the others pass the
	 * request object through unchanged. A new request type needs its own branch here, otherwise
	 * its listener receives null.
	 */
	private IResponse callWebservice(IRequest request) {
		IResponse response = null;

		if (request instanceof ActivateBonusRequest) {
			ActivateBonusRequest activateBonusRequest = (ActivateBonusRequest) request;
			return mSoapWebService.activateBonus(activateBonusRequest.getRestaurantId(),
					activateBonusRequest.getSyncId(), activateBonusRequest.getCardId(),
					activateBonusRequest.getBonusLevelId(), activateBonusRequest.getActivationDate(),
					activateBonusRequest.getRemainingPoints());

		} else if (request instanceof CardTopupRequest) {
			CardTopupRequest cardTopUpRequest = (CardTopupRequest) request;
			// The amount is passed on in cents as given, with no conversion here.
			return mSoapWebService.cardTopUp(cardTopUpRequest.getRestaurantId(),
					cardTopUpRequest.getValueInCent(), cardTopUpRequest.getCardId(),
					cardTopUpRequest.getPaymentType(), cardTopUpRequest.getIgnoreMaximumSaldo());

		} else if (request instanceof GetBonLinesByBonNumberRequest) {
			GetBonLinesByBonNumberRequest getBonLinesByBonNumberRequest = (GetBonLinesByBonNumberRequest) request;
			return mSoapWebService.getBonlinesByBonNumber(getBonLinesByBonNumberRequest);

		} else if (request instanceof GetBonLinesByPersonRequest) {
			GetBonLinesByPersonRequest getBonLinesByPersonRequest = (GetBonLinesByPersonRequest) request;
			return mSoapWebService.getBonlinesByPerson(getBonLinesByPersonRequest);

		} else if (request instanceof GetBonsByPersonRequest) {
			GetBonsByPersonRequest getBonsByPersonRequest = (GetBonsByPersonRequest) request;
			return mSoapWebService.getBonsByPerson(getBonsByPersonRequest);

		} else if (request instanceof GetBonusLevelForCardRequest) {
			GetBonusLevelForCardRequest getBonuslevelForCardRequest = (GetBonusLevelForCardRequest) request;
			return mSoapWebService.getBonusLevelForCard(getBonuslevelForCardRequest);

		} else if (request instanceof GetLimitsByCardRequest) {
			GetLimitsByCardRequest getLimitsByCardRequest = (GetLimitsByCardRequest) request;
			return mSoapWebService.getLimitsByCard(getLimitsByCardRequest);

		} else if (request instanceof GetNewsFeedRequest) {
			GetNewsFeedRequest getNewsFeedRequest = (GetNewsFeedRequest) request;
			return mSoapWebService.getNewsFeed(getNewsFeedRequest);

		} else if (request instanceof GetRestaurantsRequest) {
			GetRestaurantsRequest getRestaurantsRequest = (GetRestaurantsRequest) request;
			return mSoapWebService.getRestaurants(getRestaurantsRequest);

		} else if (request instanceof GetMenuRequest) {
			GetMenuRequest getMenuRequest = (GetMenuRequest) request;
			return mSoapWebService.getMenu(getMenuRequest);

		} else if (request instanceof GetPersonInformationRequest) {
			GetPersonInformationRequest getPersonInformationRequest = (GetPersonInformationRequest) request;
			return mSoapWebService.getPersonInformation(getPersonInformationRequest);

		} else if (request instanceof GetLastBonByPersonRequest) {
			GetLastBonByPersonRequest getLastBonByPersonRequest = (GetLastBonByPersonRequest) request;
			return mSoapWebService.getLastBonByPerson(getLastBonByPersonRequest);

		} else if (request instanceof GetLoginRequest) {
			GetLoginRequest getLoginRequest = (GetLoginRequest) request;
			return mSoapWebService.login(getLoginRequest.getRestaurantId(), getLoginRequest.getUserName(),
					getLoginRequest.getPassword());

		} else if (request instanceof GetPasswordResetRequest) {
			GetPasswordResetRequest getPasswordResetRequest = (GetPasswordResetRequest) request;
			return mSoapWebService.getPasswordReset(getPasswordResetRequest.getRestaurantId(),
					getPasswordResetRequest.getEmail(), getPasswordResetRequest.getUserName());

		} else if (request instanceof GetNutrientInformationRequest) {
			GetNutrientInformationRequest getNutrientInformationRequest = (GetNutrientInformationRequest) request;
			return mSoapWebService.getNutrientInformation(getNutrientInformationRequest);

		} else if (request instanceof GetAllergensRequest) {
			GetAllergensRequest getAllergensRequest = (GetAllergensRequest) request;
			return mSoapWebService.getAllergens(getAllergensRequest);

		} else if (request instanceof GetActivityLevelsRequest) {
			GetActivityLevelsRequest getActivityLevelsRequest = (GetActivityLevelsRequest) request;
			return mSoapWebService.getActivityLevels(getActivityLevelsRequest);

		} else if (request instanceof UpdatePersonDataRequest) {
			UpdatePersonDataRequest updatePersonDataRequest = (UpdatePersonDataRequest) request;
			return mSoapWebService.updatePersonData(updatePersonDataRequest);

		} else if (request instanceof SendMessageRequest) {
			SendMessageRequest sendMessageRequest = (SendMessageRequest) request;
			return mSoapWebService.sendMessage(sendMessageRequest);

		} else if (request instanceof GetPersonPictureRequest) {
			GetPersonPictureRequest getPersonPictureRequest = (GetPersonPictureRequest) request;
			return mSoapWebService.getPersonPicture(getPersonPictureRequest);

		} else if (request instanceof GetContactInformationRequest) {
			GetContactInformationRequest getContactInformationRequest = (GetContactInformationRequest) request;
			return mSoapWebService.getContactInformation(getContactInformationRequest);

		} else if (request instanceof SetPersonPictureRequest) {
			SetPersonPictureRequest setPersonPictureRequest = (SetPersonPictureRequest) request;
			return mSoapWebService.setPersonPicture(setPersonPictureRequest);

		} else if (request instanceof GetApplicationSettingRequest) {
			GetApplicationSettingRequest getApplicationSettingRequest = (GetApplicationSettingRequest) request;
			return mSoapWebService.getApplicationSetting(getApplicationSettingRequest);

		} else if (request instanceof GetAllergenLegendRequest) {
			GetAllergenLegendRequest getAllergenLegendRequest = (GetAllergenLegendRequest) request;
			return mSoapWebService.getAllergenLegend(getAllergenLegendRequest);

		} else if (request instanceof MergeAccountsRequest) {
			MergeAccountsRequest mergeAccountsRequest = (MergeAccountsRequest) request;
			return mSoapWebService.mergeAccounts(mergeAccountsRequest);

		} else if (request instanceof ResetPersonToStandardGroupRequest) {
			ResetPersonToStandardGroupRequest resetPersonToStandardGroupRequest = (ResetPersonToStandardGroupRequest) request;
			return mSoapWebService.resetPersonToStandardGroup(resetPersonToStandardGroupRequest);

		} else if (request instanceof UpdateBonlineRequest) {
			UpdateBonlineRequest bluecodeSetBonline = (UpdateBonlineRequest) request;
			return mSoapWebService.updateBonline(bluecodeSetBonline);

		} else if (request instanceof GetTextRequest) {
			GetTextRequest getTextRequest = (GetTextRequest) request;
			return mSoapWebService.getText(getTextRequest);

		} else if (request instanceof ActivateNewsFeedRequest) {
			ActivateNewsFeedRequest activateNewsFeed = (ActivateNewsFeedRequest) request;
			return mSoapWebService.activateNewsFeed(activateNewsFeed);

		} else if (request instanceof ChangeTermsAcceptanceStateRequest) {
			ChangeTermsAcceptanceStateRequest acceptTerms = (ChangeTermsAcceptanceStateRequest) request;
			return mSoapWebService.changeTermsAcceptanceState(acceptTerms);

		} else if (request instanceof GetLastTermStatesByPersonRequest) {
			GetLastTermStatesByPersonRequest getLastTermStatesByPersonRequest = (GetLastTermStatesByPersonRequest) request;
			return mSoapWebService.getLastTermStatesByPerson(getLastTermStatesByPersonRequest);

		} else if (request instanceof GetAvailableLanguagesRequest) {
			GetAvailableLanguagesRequest getAvailableLanguagesRequest = (GetAvailableLanguagesRequest) request;
			return mSoapWebService.getAvailableLanguages(getAvailableLanguagesRequest);

		} else if (request instanceof ResendMailActivationRequest) {
			ResendMailActivationRequest resendMailActivationRequest = (ResendMailActivationRequest) request;
			return mSoapWebService.resendMailActivation(resendMailActivationRequest);

		} else if (request instanceof ChangePasswordRequest) {
			ChangePasswordRequest changePasswordRequest = (ChangePasswordRequest) request;
			return mSoapWebService.changePassword(changePasswordRequest);

		} else if (request instanceof GetFeedbackProgramRequest) {
			GetFeedbackProgramRequest getFeedbackProgramRequest = (GetFeedbackProgramRequest) request;
			return mSoapWebService.getFeedbackProgram(getFeedbackProgramRequest);

		} else if (request instanceof SetFeedbackPersonAnswerRequest) {
			SetFeedbackPersonAnswerRequest setFeedbackPersonAnswerRequest = (SetFeedbackPersonAnswerRequest) request;
			return mSoapWebService.setFeedbackPersonAnswer(setFeedbackPersonAnswerRequest);

		} else if (request instanceof LogRequest) {
			LogRequest logRequest = (LogRequest) request;
			return mSoapWebService.log(logRequest);

		} else if (request instanceof PayoutSaldoRequest) {
			PayoutSaldoRequest payoutSaldoRequest = (PayoutSaldoRequest) request;
			return mSoapWebService.payoutSaldo(payoutSaldoRequest);

		} else if (request instanceof DoPaymentRequest) {
			DoPaymentRequest doPaymentRequest = (DoPaymentRequest) request;
			return mSoapWebService.doPayment(doPaymentRequest);

		} else if (request instanceof ChangePINRequest) {
			ChangePINRequest changePINRequest = (ChangePINRequest) request;
			return mSoapWebService.changePIN(changePINRequest);

		} else if (request instanceof GetAllCustomerGroupInformationRequest) {
			GetAllCustomerGroupInformationRequest getAllCustomerGroupInformationRequest = (GetAllCustomerGroupInformationRequest) request;
			return mSoapWebService.getAllCustomerGroupInformation(getAllCustomerGroupInformationRequest);

		} else if (request instanceof GetReportDataRequest) {
			GetReportDataRequest getReportDataRequest = (GetReportDataRequest) request;
			return mSoapWebService.getReportData(getReportDataRequest);

		} else if (request instanceof AuthorizationRequest) {
			AuthorizationRequest authorizationRequest = (AuthorizationRequest) request;
			return mSoapWebService.doAuthorization(authorizationRequest);

		} else if (request instanceof GetTableAreasRequest) {
			GetTableAreasRequest tableAreasRequest = (GetTableAreasRequest) request;
			return mSoapWebService.getTableAreas(tableAreasRequest);

		} else if (request instanceof GetBleEnabledCashpointsRequest) {
			GetBleEnabledCashpointsRequest enabledCashpointsRequest = (GetBleEnabledCashpointsRequest) request;
			return mSoapWebService.getBleEnabledCashpoints(enabledCashpointsRequest);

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
			DoMobilePaymentRequest doMobilePaymentRequest = (DoMobilePaymentRequest) request;
			return mSoapWebService.doMobilePayment(doMobilePaymentRequest);
		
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
			UpdateBluecodeLoyaltyStatusRequest updateBluecodeLoyaltyRequest = (UpdateBluecodeLoyaltyStatusRequest) request;
			return mSoapWebService.updateBluecodeLoyaltyStatus(updateBluecodeLoyaltyRequest);
		}
		else if (request instanceof GetVouchersRequest) {
			GetVouchersRequest getVouchersRequest = (GetVouchersRequest) request;
			return mSoapWebService.getVouchers(getVouchersRequest);
		}
		else if (request instanceof DeleteSavedPaymentDataRequest) {
			DeleteSavedPaymentDataRequest deleteSavedPaymentDataRequest = (DeleteSavedPaymentDataRequest) request;
			return mSoapWebService.deleteSavedPaymentData(deleteSavedPaymentDataRequest);
		} 

		// Still null at this point: reached only when no branch matched.
		return response;
	}

	/**
	 * Drains mRequestQueue without blocking and answers each waiting request with a
	 * CancelResponse, skipping requests whose listener is null. Running workers are not
	 * interrupted and the executor's queued tasks are not withdrawn, so those requests still reach
	 * the SOAP service and deliver a real response later unless stop() discards them.
	 */
	@Override
	public void cancel() {
		IRequest request;
		
		while ((request = mRequestQueue.poll()) != null) {
			if (request.getActionListener() != null) {
				request.getActionListener().handleResponse(new CancelResponse());
			}
		}
	}

	/**
	 * Order matters. cancel() first answers the pending requests, then a stop marker is submitted,
	 * then shutdownNow() interrupts running workers and drops tasks not yet started, including the
	 * ones just cancelled, so those never reach the SOAP service. Setting the field to null makes
	 * the next call() start a fresh pool. Does nothing when no pool exists.
	 */
	@Override
	public void stop() {

		if (mThreadPoolExecutor != null) {

			logMessage(LogLevel.INFO, "Try to stop processing webservice requests.", null);

			cancel();
			// If the current pool is already shut down, call() first builds a new one, which the
			// following shutdownNow() then discards.
			call(new StopProcessingRequest());

			// set stop switch
			mThreadPoolExecutor.shutdownNow();
			mThreadPoolExecutor = null;

			logMessage(LogLevel.INFO, "### Stopped to process webservice requests.", null);
		}
	}

	/**
	 * Rejects new tasks but lets running and queued ones finish and answer their listeners. The
	 * field keeps the shut-down pool, so a later call() or restart() sees isShutdown and builds a
	 * new one.
	 */
	public void softStop() {
		logMessage(LogLevel.INFO, "Trying to softStop to process webservice requests", null);
		if (mThreadPoolExecutor != null) {
			mThreadPoolExecutor.shutdown();
			logMessage(LogLevel.INFO, "### SoftStopped to process webservice requests.", null);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		softStop();
	}
}
