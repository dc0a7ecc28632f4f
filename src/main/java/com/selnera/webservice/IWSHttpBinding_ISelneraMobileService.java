/*
 * Declares the client contract for a remote mobile service reached over an HTTP binding, with one
 * method per remote operation. Each method takes plain Java values or DTO objects. It returns
 * either a dedicated response wrapper or an Enums.CardStatusError_CS status value, so some
 * operations report only an outcome and hand back no data. Almost every operation takes a String
 * token first; only the liveness check, the language list and the restaurant lookup take none. The
 * interface imposes no call order, and every method declares the checked Exception, so each call
 * site must catch or propagate it.
 */
package com.selnera.webservice;

import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.Binary;
import com.selnera.webservice.easywsdl.Bonline_DTO;
import com.selnera.webservice.easywsdl.Checkout_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.Log_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;
import com.selnera.webservice.easywsdl.VpMob_DoAuthorizationResponse;
import com.selnera.webservice.easywsdl.VpMob_DoMobilePaymentResponse;
import com.selnera.webservice.easywsdl.VpMob_DoPaymentResponse;
import com.selnera.webservice.easywsdl.VpMob_GetActivityLevelsResponse;
import com.selnera.webservice.easywsdl.VpMob_GetAllCustomergroupInformationResponse;
import com.selnera.webservice.easywsdl.VpMob_GetAllPersonInformationResponse;
import com.selnera.webservice.easywsdl.VpMob_GetAllergenLegendResponse;
import com.selnera.webservice.easywsdl.VpMob_GetAllergensResponse;
import com.selnera.webservice.easywsdl.VpMob_GetApplicationSettingResponse;
import com.selnera.webservice.easywsdl.VpMob_GetArticlesResponse;
import com.selnera.webservice.easywsdl.VpMob_GetAvailableLanguagesResponse;
import com.selnera.webservice.easywsdl.VpMob_GetBleEnabledCashpointsResponse;
import com.selnera.webservice.easywsdl.VpMob_GetBonlinesByBonNumberResponse;
import com.selnera.webservice.easywsdl.VpMob_GetBonlinesByPersonResponse;
import com.selnera.webservice.easywsdl.VpMob_GetBonsByPersonResponse;
import com.selnera.webservice.easywsdl.VpMob_GetBonusLevelForCardResponse;
import com.selnera.webservice.easywsdl.VpMob_GetBrandingResponse;
import com.selnera.webservice.easywsdl.VpMob_GetContactInformationResponse;
import com.selnera.webservice.easywsdl.VpMob_GetFeedbackProgramResponse;
import com.selnera.webservice.easywsdl.VpMob_GetLastBonByPersonResponse;
import com.selnera.webservice.easywsdl.VpMob_GetLastTermStatesByPersonResponse;
import com.selnera.webservice.easywsdl.VpMob_GetLimtsByCardResponse;
import com.selnera.webservice.easywsdl.VpMob_GetMenuResponse;
import com.selnera.webservice.easywsdl.VpMob_GetNewsFeedResponse;
import com.selnera.webservice.easywsdl.VpMob_GetNutrientInformationResponse;
import com.selnera.webservice.easywsdl.VpMob_GetParkingGarageInformationsResponse;
import com.selnera.webservice.easywsdl.VpMob_GetPersonInformationResponse;
import com.selnera.webservice.easywsdl.VpMob_GetPersonPictureResponse;
import com.selnera.webservice.easywsdl.VpMob_GetReportDataResponse;
import com.selnera.webservice.easywsdl.VpMob_GetRestaurantResponse;
import com.selnera.webservice.easywsdl.VpMob_GetTextResponse;
import com.selnera.webservice.easywsdl.VpMob_GetTicketsResponse;
import com.selnera.webservice.easywsdl.VpMob_GetTopUpsResponse;
import com.selnera.webservice.easywsdl.VpMob_GetVersionsResponse;
import com.selnera.webservice.easywsdl.VpMob_GetVouchersResponse;
import com.selnera.webservice.easywsdl.VpMob_IsPaymentActiveResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginAsGuestResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginByCardIdResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginByCardNumberResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginBySSOCardIdResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginResponse;
import com.selnera.webservice.easywsdl.VpMob_MergeAccountsResponse;
import com.selnera.webservice.easywsdl.VpMob_VoucherCardTopUpResponse;

import java.math.BigDecimal;

/**
 * Any implementation must supply every operation. Parameters use wrapper types such as Integer and
 * Boolean rather than primitives, so the compiler accepts null for them. Whether null is then
 * accepted depends on the implementation.
 */
public interface IWSHttpBinding_ISelneraMobileService{
	/**
	 * The result is a Boolean wrapper rather than a primitive, so unboxing it straight into a
	 * boolean throws NullPointerException if an implementation returns null.
	 */
	public Boolean VpMob_IsAlive()throws Exception;

	public VpMob_GetAvailableLanguagesResponse VpMob_GetAvailableLanguages()throws Exception;

	/**
	 * The setting is selected by appName together with the token. GetText below takes the same
	 * appName plus a text id and a language.
	 */
	public VpMob_GetApplicationSettingResponse VpMob_GetApplicationSetting(String token,String appName)throws Exception;

	public VpMob_GetTextResponse VpMob_GetText(String token,String id,String appName,String language)throws Exception;

	public VpMob_GetRestaurantResponse VpMob_GetRestaurant()throws Exception;

	public VpMob_GetVersionsResponse VpMob_GetVersions(String token)throws Exception;

	public VpMob_GetBrandingResponse VpMob_GetBranding(String token)throws Exception;

	public VpMob_GetMenuResponse VpMob_GetMenu(String token)throws Exception;

	public VpMob_GetBleEnabledCashpointsResponse VpMob_GetBleEnabledCashpoints(String token,String language)throws Exception;

	public VpMob_GetArticlesResponse VpMob_GetArticles(String token,String language)throws Exception;

	/**
	 * Allergens are looked up per Integer menuPlanLineId. GetAllergenLegend takes only the token
	 * and no line id.
	 */
	public VpMob_GetAllergensResponse VpMob_GetAllergens(String token,Integer menuPlanLineId)throws Exception;

	public VpMob_GetAllergenLegendResponse VpMob_GetAllergenLegend(String token)throws Exception;

	public VpMob_GetPersonPictureResponse VpMob_GetPersonPicture(String token,String personId)throws Exception;

	public VpMob_MergeAccountsResponse VpMob_MergeAccounts(String token,String personName,String personMail)throws Exception;

	/**
	 * Registration reports only a status code, so no new personId comes back from this call. Any
	 * identifier has to be obtained through another operation, such as a login or
	 * GetAllPersonInformation.
	 */
	public Enums.CardStatusError_CS VpMob_RegisterUser(String token,PersonInformation_DTO personInformation,Binary picture)throws Exception;

	public Enums.CardStatusError_CS VpMob_ResetPersonToStandardGroup(String token,String personId)throws Exception;

	public Enums.CardStatusError_CS VpMob_UpdatePersonData(String token,PersonInformation_DTO personInformation)throws Exception;

	/**
	 * Two tokens are involved here: the usual token and a separate personToken.
	 * ResendMailActivation takes the same pair, so passing the same string twice is a likely
	 * mistake.
	 */
	public Enums.CardStatusError_CS VpMob_ResetPassword(String token,String personToken,String newPassword)throws Exception;

	public Enums.CardStatusError_CS VpMob_SetPersonPicture(String token,String PersonId,Binary picture)throws Exception;

	public Enums.CardStatusError_CS VpMob_ResendMailActivation(String token,String personToken)throws Exception;

	public VpMob_GetNewsFeedResponse VpMob_GetNewsFeed(String token,String personId,String language)throws Exception;

	public Enums.CardStatusError_CS VpMob_ActivateNewsFeed(String token,Integer newsFeedId,String personId)throws Exception;

	/**
	 * Recipients are passed as three separate address strings, and the template is chosen by
	 * templateId and language. The numeric messageClass is forwarded as given.
	 */
	public Enums.CardStatusError_CS VpMob_SendMessage(String token,Integer messageClass,String language,String templateId,String toAddress,String ccAddress,String bccAddress)throws Exception;

	public VpMob_GetContactInformationResponse VpMob_GetContactInformation(String token)throws Exception;

	public VpMob_GetAllPersonInformationResponse VpMob_GetAllPersonInformation(String token,String searchText,String emailAddress,Integer navId,Integer navType)throws Exception;

	/**
	 * Validity can be given both as an explicit validTo date and as a BigDecimal count in months.
	 * Both are sent, and this signature does not fix which one takes precedence.
	 */
	public Enums.CardStatusError_CS VpMob_ActivateBonus(String token,String personId,String nfcCardId,String bonusId,java.util.Date validTo,BigDecimal addedBonusValidityInMonth)throws Exception;

	public VpMob_GetFeedbackProgramResponse VpMob_GetFeedbackProgram(String token,String personId,String name,String searchText)throws Exception;

	/**
	 * Answers are tied to a programToken rather than a personId and are sent together as one
	 * ArrayOfFeedbackPersonAnswer_DTO.
	 */
	public Enums.CardStatusError_CS VpMob_SetFeedbackAnswer(String token,String programToken,ArrayOfFeedbackPersonAnswer_DTO answer)throws Exception;

	public VpMob_GetParkingGarageInformationsResponse VpMob_GetParkingGarageInformations(String token)throws Exception;

	/**
	 * Login by user name and password returns a response object, unlike the account-changing calls
	 * that return only a status code.
	 */
	public VpMob_LoginResponse VpMob_Login(String token,String userName,String password)throws Exception;

	public VpMob_LoginAsGuestResponse VpMob_LoginAsGuest(String token)throws Exception;

	public VpMob_GetVouchersResponse VpMob_GetVouchers(String token,String personId)throws Exception;

	public VpMob_GetPersonInformationResponse VpMob_GetPersonInformation(String token,String personId)throws Exception;

	/**
	 * Unlike most lookups this takes no person or card id, only the token and a nextTokenIn
	 * string.
	 */
	public VpMob_GetActivityLevelsResponse VpMob_GetActivityLevels(String token,String nextTokenIn)throws Exception;

	public VpMob_GetAllCustomergroupInformationResponse VpMob_GetAllCustomergroupInformation(String token,String personId,String searchText,Boolean showOnlyRegisterable)throws Exception;

	/**
	 * The report is chosen by reportId, and the three generic Integer options are forwarded
	 * unchanged. Their meaning depends on the report, not on this signature.
	 */
	public VpMob_GetReportDataResponse VpMob_GetReportData(String token,String personId,java.util.Date from,java.util.Date to,String language,Integer reportId,Integer option1,Integer option2,Integer option3)throws Exception;

	public VpMob_GetBonlinesByBonNumberResponse VpMob_GetBonlinesByBonNumber(String token,String personId,String bonNumber)throws Exception;

	public VpMob_GetLastTermStatesByPersonResponse VpMob_GetLastTermStatesByPerson(String token,String termType,String personId)throws Exception;

	/**
	 * Acceptance is recorded with an explicit timestamp, a terms version and a Boolean flag. A
	 * false flag can therefore be sent through the same call.
	 */
	public Enums.CardStatusError_CS VpMob_ChangeTermsAcceptanceState(String token,String personId,String termsId,java.util.Date acceptedAt,String version,Boolean accepted)throws Exception;

	/**
	 * Both newPassword and confirmPassword are sent. This interface does not compare them, so any
	 * mismatch can only be reported through the returned status.
	 */
	public Enums.CardStatusError_CS VpMob_ChangePassword(String token,String personId,String oldPassword,String newPassword,String confirmPassword)throws Exception;

	public Enums.CardStatusError_CS VpMob_ChangePin(String token,String cardId,String newPin)throws Exception;

	public Enums.CardStatusError_CS VpMob_UpdateBonline(String token,Bonline_DTO bonline)throws Exception;

	/**
	 * Besides the target card and voucher code, this takes a replacedCardId and a paySaldo flag.
	 * The result is a response object, not a bare status code.
	 */
	public VpMob_VoucherCardTopUpResponse VpMob_VoucherCardTopUp(String token,String cardId,String voucherCode,String replacedCardId,Boolean paySaldo)throws Exception;

	/**
	 * Three card-based logins follow: by card id, by card number and by SSO card id. Each returns
	 * its own response type, so the results are not interchangeable without conversion.
	 */
	public VpMob_LoginByCardIdResponse VpMob_LoginByCardId(String token,String cardId)throws Exception;

	public VpMob_LoginByCardNumberResponse VpMob_LoginByCardNumber(String token,String cardNumber)throws Exception;

	public VpMob_LoginBySSOCardIdResponse VpMob_LoginBySSOCardId(String token,String cardId)throws Exception;

	public VpMob_GetNutrientInformationResponse VpMob_GetNutrientInformation(String token,java.util.Date dateFrom,java.util.Date dateTo,String language)throws Exception;

	public VpMob_GetTicketsResponse VpMob_GetTickets(String token,String personId)throws Exception;

	public Enums.CardStatusError_CS VpMob_UpdateBluecodeLoyaltyStatus(String token,String personId,String status)throws Exception;

	public VpMob_GetBonlinesByPersonResponse VpMob_GetBonlinesByPerson(String token,String personId,java.util.Date from,java.util.Date to,String language)throws Exception;

	public VpMob_GetLimtsByCardResponse VpMob_GetLimtsByCard(String token,String cardId)throws Exception;

	/**
	 * Paging is controlled by pageIndex and pageSize. Here bonType and sortOrder are plain
	 * Integers, whereas GetLastBonByPerson below takes an Enums.BonType_CS for the same concept.
	 */
	public VpMob_GetBonsByPersonResponse VpMob_GetBonsByPerson(String token,String personId,java.util.Date from,java.util.Date to,Integer pageIndex,Integer pageSize,Integer bonType,Integer sortOrder)throws Exception;

	public VpMob_GetLastBonByPersonResponse VpMob_GetLastBonByPerson(String token,String personId,java.util.Date from,java.util.Date to,Enums.BonType_CS bonType)throws Exception;

	public VpMob_GetTopUpsResponse VpMob_GetTopUps(String token,String cardId)throws Exception;

	public VpMob_GetBonusLevelForCardResponse VpMob_GetBonusLevelForCard(String token,String cardId)throws Exception;

	/**
	 * The amount is an Integer, and the bank details are passed as free strings with no typed
	 * checking at this level.
	 */
	public Enums.CardStatusError_CS VpMob_PayoutSaldo(String token,String cardId,String accountHolder,String iban,String bic,Integer amount)throws Exception;

	/**
	 * Setting savePaymentData stores the payment details for reuse, and DeleteSavedPaymentData
	 * below removes them per card. DoPayment can then request the stored data through
	 * useSavedPaymentData.
	 */
	public Enums.CardStatusError_CS VpMob_CardTopUp(String token,Integer amount,String cardId,Enums.PaymentType_CS paymentType,String paymentReference,Boolean savePaymentData)throws Exception;

	public Enums.CardStatusError_CS VpMob_DeleteSavedPaymentData(String token,String cardId)throws Exception;

	public Enums.CardStatusError_CS VpMob_Log(String token,Log_DTO logInfo)throws Exception;

	/**
	 * IsPaymentActive and EnablePayment take cashpointId as a String, while DoAuthorization below
	 * takes it as an Integer. Callers may need to convert between the two.
	 */
	public VpMob_IsPaymentActiveResponse VpMob_IsPaymentActive(String token,String cardId,String cashpointId)throws Exception;

	public Enums.CardStatusError_CS VpMob_EnablePayment(String token,String cardId,String cashpointId)throws Exception;

	/**
	 * This call has two adjacent Enums.PaymentType_CS parameters, with fallbackPaymentType before
	 * paymentToken. DoMobilePayment puts paymentToken first, so swapping the two payment types
	 * still compiles and goes unnoticed.
	 */
	public VpMob_DoAuthorizationResponse VpMob_DoAuthorization(String token,String cardId,Integer amount,Integer cashpointId,String reference,Enums.PaymentType_CS paymentType,Enums.PaymentType_CS fallbackPaymentType,String paymentToken)throws Exception;

	/**
	 * Unlike DoAuthorization, this takes no reference or payment token. It relies on
	 * useSavedPaymentData to pick previously stored payment details.
	 */
	public VpMob_DoPaymentResponse VpMob_DoPayment(String token,String cardId,Integer amount,String cashpointId,Enums.PaymentType_CS paymentType,Boolean useSavedPaymentData)throws Exception;

	/**
	 * Cancellation is addressed by cardId together with a transactionId string rather than by
	 * amount or cashpoint.
	 */
	public Enums.CardStatusError_CS VpMob_CancelPayment(String token,String cardId,String transactionId)throws Exception;

	/**
	 * The whole checkout travels as one Checkout_DTO, and only a status code comes back.
	 */
	public Enums.CardStatusError_CS VpMob_Checkout(String token,String cardId,Checkout_DTO entity)throws Exception;

	/**
	 * The amount and a String cashpointId are sent with a primary and a fallback payment type.
	 * Note the order, with paymentToken before fallbackPaymentType, which differs from
	 * DoAuthorization.
	 */
	public VpMob_DoMobilePaymentResponse VpMob_DoMobilePayment(String token,String cardId,Integer amount,String cashpointId,Enums.PaymentType_CS paymentType,String paymentToken,Enums.PaymentType_CS fallbackPaymentType)throws Exception;
}
