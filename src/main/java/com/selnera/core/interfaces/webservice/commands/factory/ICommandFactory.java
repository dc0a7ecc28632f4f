/*
 * Declares the factory that builds an ICommand for each web service request from its parameters.
 * Almost every method takes a host or URL string, and every method takes exactly one
 * IActionListener. Many also take a boolean named miafare, but its position and that of the
 * listener vary between methods. Because many parameters share the type String, their order is
 * kept only by position, and the compiler does not catch two Strings swapped.
 */
package com.selnera.core.interfaces.webservice.commands.factory;

import com.selnera.core.interfaces.webservice.actions.IActionListener;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.easywsdl.IArrayOfPersonAnswer_DTO;
import com.selnera.core.interfaces.webservice.easywsdl.IBonline_DTO;
import com.selnera.core.interfaces.webservice.easywsdl.ICheckout_DTO;
import com.selnera.core.interfaces.webservice.easywsdl.ILog_DTO;
import com.selnera.core.interfaces.webservice.easywsdl.IPersonInformation_DTO;

import java.math.BigDecimal;
import java.util.Date;

public interface ICommandFactory {

	/**
	 * The login variants differ in how the user is identified: a user name plus au, au alone by
	 * card id (also through SSO), or nothing for a guest. None of them takes a session id, unlike
	 * most later calls.
	 */
	ICommand createLoginCommand(String host, String userName, String au,
			IActionListener listener);

	ICommand createLoginByCardIdCommandCommand(String host, String au,
			boolean miafare, IActionListener listener);

	ICommand createLoginBySSOCardIdCommandCommand(String host, String au,
			boolean miafare, IActionListener listener);

	ICommand createLoginAsGuestCommand(String host, boolean miafare,
			IActionListener listener);

	ICommand createUpdatePersonDataCommand(String host,
			IPersonInformation_DTO personInformation, IActionListener listener);

	/**
	 * Here miafare comes after the listener, while in the login variants it comes before; a wrong
	 * guess fails to compile because the two types differ, but two adjacent Strings do not.
	 */
	ICommand createGetTicketsCommand(String host, String sessionId,
			IActionListener listener, boolean miafare);

	ICommand createGetVouchersCommand(String host, String sessionId,
			IActionListener listener, boolean miafare);

	/**
	 * This takes five String arguments in a row (host, user name, old password, new password,
	 * session id), so their order must match exactly.
	 */
	ICommand createChangePasswordCommand(String host, String username,
			String oldPassword, String newPassword, String sessionId,
			IActionListener listener);

	ICommand createSetFeedbackPersonAnswerCommand(String postMessageWithPictureUrlWithSession,
			String sessionId,
			IArrayOfPersonAnswer_DTO feedbackProgramPersonAnswerArray,
			IActionListener listener);

	ICommand createGetFeedbackProgramCommand(String url, String sessionId,
			String feedbackProgramId, String languageId, boolean miafare, IActionListener listener);

	/**
	 * The amount is an int here and in the payment and payout methods, while
	 * createActivateBonusCommand passes its pin code as a BigDecimal.
	 */
	ICommand createCardTopUpCommand(String host, int amount, String sessionId,
			String cardId, boolean miafare, IActionListener listener);

	ICommand createVoucherCardTopUpCommand(String host, String sessionId,
			String voucherCode, IActionListener listener);

	ICommand createChangePINCommand(String url, String sessionId,
			String oldPin, IActionListener listener);

	ICommand createGetBonusLevelForCardCommand(String postMessageWithPictureUrlWithSession,
			String cardId, IActionListener listener, boolean miafare);

	ICommand createChangeTermsAcceptanceStateCommand(String host,
			String sessionId, Date date, String languageId, boolean hasAccepted,
			String cardNumber, IActionListener listener);

	ICommand createGetLastTermStatesByPersonCommand(String url,
			String sesssionId, String languageId, IActionListener listener);

	/**
	 * Level and page are boxed Integers, so null is accepted by the signature;
	 * createGetBonsByPersonCommand takes the same pair.
	 */
	ICommand createGetReportData(String host, String sessionId,
			Date startDate, Date endDate, String reportType, Integer level,
			Integer page, IActionListener listener, boolean miafare);

	ICommand createGetBonLinesByPersonCommand(String host, String sessionId,
			Date startDate, Date endDate, String type,
			IActionListener listener, boolean miafare);

	/**
	 * This and createGetAvailableLanguagesCommand are the only methods with no host or URL
	 * parameter, so the address they use is not supplied by the caller.
	 */
	ICommand createGetRestaurantsCommand(boolean isSSORestaurantContext,
			IActionListener listener);

	ICommand createGetBrandingCommand(String url, IActionListener listener);

	ICommand createGetMenuCommand(String postMessageWithPictureUrl,
			boolean miafare, IActionListener listener);

	ICommand createGetAllergensCommand(String host, int languageId,
			IActionListener listener, boolean miafare);

	ICommand createGetNutrientInformationCommand(String host, Date sdate,
			Date edate, String languageId, IActionListener listener,
			boolean miafare);

	ICommand createDoMobilePaymentCommand(String getURL, String sessionId,
			int amount, String currency, String reference,
			String transactionId, IActionListener listener);

	ICommand createDoPaymentCommand(String postMessageWithPictureUrlWithSession,
			String cardId, int amount, String source, boolean miafare,
			IActionListener listener);

	ICommand createResetPersonToStandardGroup(String url, String sessionId,
			IActionListener listener, boolean miafare);

	ICommand createLogCommand(String url, ILog_DTO log, IActionListener listener);

	ICommand createActivateNewsFeedCommand(String baseUrl, int languageId,
			String activationString, IActionListener listener, boolean miafare);

	ICommand createPasswordResetCommand(String baseUrl, String passwordString,
			String email, IActionListener listener);

	ICommand createGetPersonPictureCommand(String url, String activationString,
			boolean miafare, IActionListener listener);

	ICommand createGetPersonInformationCommand(String url,
			String activationString, boolean miafare, IActionListener listener);

	ICommand createGetNewsFeedCommand(String url, String languageId,
			String activationString, IActionListener listener, boolean miafare);

	/**
	 * The listener here is named stateManagerService and sits second to last, before the
	 * BigDecimal pin code, rather than last.
	 */
	ICommand createActivateBonusCommand(String getURL, String cardNumber,
			String password, String connectionProfile, Date creditThruDate,
			IActionListener stateManagerService, BigDecimal pinCode);

	ICommand createRegisterUserCommand(String url,
			IPersonInformation_DTO person, byte[] picture, IActionListener listener);

	ICommand createIsPaymentActiveCommand(String url, String languageId,
			String activationString, IActionListener listener);

	ICommand createEnablePaymentCommand(String url, String languageId,
			String activationString, IActionListener listener);

	ICommand createGetVersionsCommand(String postMessageWithPictureUrl,
			boolean miafare, IActionListener listener);

	ICommand createGetAvailableLanguagesCommand(IActionListener listener);

	ICommand createGetActivityLevelsCommand(String baseUrl,
			String activationString, IActionListener listener, boolean miafare);

	/**
	 * Two language id Strings are taken, at the second and fourth positions with activationString
	 * between them, so they are easy to swap without a compile error.
	 */
	ICommand createGetTextCommand(String url, String languageId,
			String activationString, String languageId2,
			IActionListener listener, boolean miafare);

	ICommand createUpdateBluecodeLoyaltyStatusCommand(String url,
			String languageId, String activationString,
			IActionListener listener);

	ICommand createDeleteSavedPaymentDataCommand(String baseUrl,
			String activationString, IActionListener listener);

	ICommand createMergeAccountsCommand(String url, String languageId,
			String activationString, IActionListener listener, boolean miafare);

	ICommand createGetTableAreasCommand(String url,
			IActionListener listener, boolean miafare);

	ICommand createGetAllCustomerGroupInformationCommand(String url, String sessionId, String personId, boolean isMiaFare, IActionListener actionListener);

	ICommand createCancelPaymentRequestCommand(String url, String sessionId, String throwaway, IActionListener listener);

	ICommand createResendMailActivationCommand(String url, String languageId, IActionListener listener);

	ICommand createGetArticlesCommand(String url, String sessionId, boolean miafare, IActionListener listener);

	ICommand createGetLimitsByCardCommand(String url, String cardId,
			IActionListener listener, boolean miaFare);

	ICommand createSetPersonPictureCommand(String host, String url,
			byte[] picture, IActionListener listener);

	/**
	 * Besides two ints this takes six Strings, among them both pinCode and pin; the listener
	 * parameter is named dummyListener.
	 */
	ICommand createDoAuthorizationCommand(String host, String pinCode,
			int readerType, int terminalNumber, String readerId, String pin,
			String batchId, String value, IActionListener dummyListener,
			boolean miaFare);

	ICommand createPayoutSaldoCommand(String host, String pinCode, String iban,
			String cardId, String transactionNumber, int amount,
			IActionListener listener);

	ICommand createUpdateBonlineCommand(String host, IBonline_DTO bonLineDTO, IActionListener listener);

	ICommand createGetLastBonByPersonCommand(String host, String sessionId, Date sdate,
											  Date edate, String type, IActionListener listener, boolean miaFare);

	ICommand createGetBonsByPersonCommand(String host, String sessionId, Date sdate,
										   Date edate, Integer level, Integer page, IActionListener listener, boolean miaFare);

	/**
	 * flexibleTax is the only boolean here; this method takes no miafare flag.
	 */
	ICommand createGetBonLinesByBonNumberCommand(String host,
                                                 String sessionId,
                                                 String type,
                                                 boolean flexibleTax,
                                                 IActionListener listener);

	/**
	 * After the int type come six Strings, including one named unusedString, which must still be
	 * supplied in its position.
	 */
	ICommand createSendMessageCommand(String host,
									int type,
									String message,
									String unusedString,
									String subject,
									String email,
									String newUsername,
									IActionListener listener);

	/**
	 * The String named unusedString sits between host and listener, and miafare comes last.
	 */
	ICommand createGetApplicationSettingCommand(String host,
									String unusedString,
									IActionListener listener,
									boolean miafare);

	ICommand createGetParkingGarageInformationCommand(String host,
												 boolean isMiaFare,
												 IActionListener listener);

	ICommand createGetAllergenLegendCommand(String host, IActionListener listener, boolean isMiaFare);

	ICommand createGetContactInformationCommand(final String url, IActionListener actionListener, boolean isMiaFare);

	ICommand createGetBleEnabledCashpointsCommand(String host, String sessionId, IActionListener actionListener, boolean isMiaFare);

	/**
	 * The checkout is passed as a whole ICheckout_DTO, alongside the URL and session id, rather
	 * than as separate fields.
	 */
	ICommand createOrderCheckoutCommand(String url, String sessionId, ICheckout_DTO checkoutDto, IActionListener listener);

}
