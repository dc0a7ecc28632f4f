/*
 * Implements the service interface by turning each operation into one SOAP call through the
 * private call method. Each public method passes its response class, the operation name, a
 * comma-separated list of parameter names and the argument values in the same order. call builds
 * the request, converts dates, decimals and Binary values, drops nulls, and posts it over HTTP
 * with a fresh transport and envelope. It then throws any fault, or else parses a Result element
 * for the status-only and Boolean operations or lets the envelope build the response object. The
 * endpoint address is the only state kept between calls.
 */
package com.selnera.webservice.easywsdl;

import com.selnera.webservice.IWSHttpBinding_ISelneraMobileService;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Client of the mobile service (SOAP 1.1, document/literal). Each operation posts
 * <VpMob_X xmlns="http://tempuri.org/"> with one child per parameter, named and ordered as in the
 * interface (null parameters left out), and reads <VpMob_XResponse>. A SOAP Fault or an HTTP error
 * is thrown.
 */
public class WSHttpBinding_ISelneraMobileService implements IWSHttpBinding_ISelneraMobileService {

	/**
	 * Namespace given to every request element.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * The operation name is appended to this prefix to form the SOAP action of each call.
	 */
	private static final String SOAP_ACTION_PREFIX = "http://tempuri.org/ISelneraMobileService/";
	/**
	 * Timeout handed to the transport in milliseconds; 60000 is one minute.
	 */
	private static final int TIMEOUT_MS = 60000;

	/**
	 * Endpoint address, stored as given. Each call opens a new transport on it.
	 */
	private final String url;

	public WSHttpBinding_ISelneraMobileService(String url) {
		this.url = url;
	}

	/**
	 * Sends one operation. parameterNames is the comma-separated list of parameter names, in the
	 * order of values. Dates go as xsd:dateTime text, BigDecimal as plain text, Binary as base64.
	 * The answer is loaded into responseType; for Enums.CardStatusError_CS and Boolean, the
	 * operation's Result element is parsed instead.
	 */
	private <T> T call(Class<T> responseType, String operation, String parameterNames, Object... values) throws Exception {
		// The request element takes the operation name, for example VpMob_GetMenu, in the service
		// namespace.
		SoapObject request = new SoapObject(NAMESPACE, operation);
		// The empty check matters because splitting an empty string on commas gives one empty
		// name, which would read values[0] from an empty argument list and throw. By contrast,
		// token,appName splits into two names, paired with values[0] and values[1].
		String[] names = parameterNames.isEmpty() ? new String[0] : parameterNames.split(",");
		// The loop runs over names, not values, so the name list decides how many arguments are
		// sent.
		for (int i = 0; i < names.length; i++) {
			Object value = values[i];
			// Conversions happen before the null check. Null matches none of the instanceof tests,
			// so it passes through unchanged.
			if (value instanceof Date)
				value = ExtendedSoapSerializationEnvelope.getDateTimeConverter().getStringFromDateTime((Date) value);
			else if (value instanceof BigDecimal)
				value = ((BigDecimal) value).toPlainString();
			else if (value instanceof Binary)
				value = ((Binary) value).Bytes;
			// Null arguments produce no element at all. For example, VpMob_SendMessage with a null
			// ccAddress sends six children instead of seven.
			if (value != null)
				request.addProperty(names[i], value);
		}
		// A new envelope per call keeps the request and response of one operation apart from the
		// next.
		ExtendedSoapSerializationEnvelope envelope = new ExtendedSoapSerializationEnvelope();
		envelope.setOutputSoapObject(request);
		// Blocks until the answer arrives or the transport fails. HTTP and IO errors escape as
		// exceptions.
		new HttpTransportSE(url, TIMEOUT_MS).call(SOAP_ACTION_PREFIX + operation, envelope);
		// A fault from the service arrives as the body. It is rethrown, so callers never receive
		// it as a result.
		if (envelope.bodyIn instanceof SoapFault)
			throw (SoapFault) envelope.bodyIn;

		// Status-only and Boolean operations return the value of one element named after the
		// operation plus Result, for example VpMob_IsAliveResult, instead of a response object.
		if (responseType == Enums.CardStatusError_CS.class || responseType == Boolean.class) {
			// This assumes a non-fault body is a SoapObject; the cast throws ClassCastException
			// otherwise.
			Object result = ((SoapObject) envelope.bodyIn).getProperty(operation + "Result");
			// A null element value yields null, not false or a default code.
			if (result == null)
				return null;
			// Boolean.valueOf maps the text true in any letter case to true and all other text to
			// false. The enum type goes through fromString instead.
			return responseType.cast(responseType == Boolean.class ? Boolean.valueOf(result.toString()) : Enums.CardStatusError_CS.fromString(result.toString()));
		}
		// Any other type is built by the envelope from the whole body. The cast throws
		// ClassCastException if the built object is not of responseType.
		return responseType.cast(envelope.get(envelope.bodyIn, responseType, false));
	}

	/**
	 * Takes no parameters: the empty name list sends a bare request, and the Boolean branch reads
	 * VpMob_IsAliveResult.
	 */
	@Override
	public Boolean VpMob_IsAlive() throws Exception {
		return call(Boolean.class, "VpMob_IsAlive", "");
	}

	/**
	 * Takes no parameters, like VpMob_IsAlive, but the whole body is built into the response
	 * class.
	 */
	@Override
	public VpMob_GetAvailableLanguagesResponse VpMob_GetAvailableLanguages() throws Exception {
		return call(VpMob_GetAvailableLanguagesResponse.class, "VpMob_GetAvailableLanguages", "");
	}

	/**
	 * Sends token and then appName. Either may be null and is then left out.
	 */
	@Override
	public VpMob_GetApplicationSettingResponse VpMob_GetApplicationSetting(String token, String appName) throws Exception {
		return call(VpMob_GetApplicationSettingResponse.class, "VpMob_GetApplicationSetting", "token,appName", token, appName);
	}

	/**
	 * Four string parameters, sent in the order token, id, appName, language.
	 */
	@Override
	public VpMob_GetTextResponse VpMob_GetText(String token, String id, String appName, String language) throws Exception {
		return call(VpMob_GetTextResponse.class, "VpMob_GetText", "token,id,appName,language", token, id, appName, language);
	}

	@Override
	public VpMob_GetRestaurantResponse VpMob_GetRestaurant() throws Exception {
		return call(VpMob_GetRestaurantResponse.class, "VpMob_GetRestaurant", "");
	}

	/**
	 * The answer is built into VpMob_GetVersionsResponse by the envelope.
	 */
	@Override
	public VpMob_GetVersionsResponse VpMob_GetVersions(String token) throws Exception {
		return call(VpMob_GetVersionsResponse.class, "VpMob_GetVersions", "token", token);
	}

	@Override
	public VpMob_GetBrandingResponse VpMob_GetBranding(String token) throws Exception {
		return call(VpMob_GetBrandingResponse.class, "VpMob_GetBranding", "token", token);
	}

	@Override
	public VpMob_GetMenuResponse VpMob_GetMenu(String token) throws Exception {
		return call(VpMob_GetMenuResponse.class, "VpMob_GetMenu", "token", token);
	}

	@Override
	public VpMob_GetBleEnabledCashpointsResponse VpMob_GetBleEnabledCashpoints(String token, String language) throws Exception {
		return call(VpMob_GetBleEnabledCashpointsResponse.class, "VpMob_GetBleEnabledCashpoints", "token,language", token, language);
	}

	@Override
	public VpMob_GetArticlesResponse VpMob_GetArticles(String token, String language) throws Exception {
		return call(VpMob_GetArticlesResponse.class, "VpMob_GetArticles", "token,language", token, language);
	}

	/**
	 * The Integer menuPlanLineId is added to the request as is; call has no conversion step for
	 * it.
	 */
	@Override
	public VpMob_GetAllergensResponse VpMob_GetAllergens(String token, Integer menuPlanLineId) throws Exception {
		return call(VpMob_GetAllergensResponse.class, "VpMob_GetAllergens", "token,menuPlanLineId", token, menuPlanLineId);
	}

	@Override
	public VpMob_GetAllergenLegendResponse VpMob_GetAllergenLegend(String token) throws Exception {
		return call(VpMob_GetAllergenLegendResponse.class, "VpMob_GetAllergenLegend", "token", token);
	}

	@Override
	public VpMob_GetPersonPictureResponse VpMob_GetPersonPicture(String token, String personId) throws Exception {
		return call(VpMob_GetPersonPictureResponse.class, "VpMob_GetPersonPicture", "token,personId", token, personId);
	}

	@Override
	public VpMob_MergeAccountsResponse VpMob_MergeAccounts(String token, String personName, String personMail) throws Exception {
		return call(VpMob_MergeAccountsResponse.class, "VpMob_MergeAccounts", "token,personName,personMail", token, personName, personMail);
	}

	/**
	 * personInformation is added as its DTO object, while picture is replaced by its Bytes field
	 * before sending. A null picture is left out.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_RegisterUser(String token, PersonInformation_DTO personInformation, Binary picture) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_RegisterUser", "token,personInformation,picture", token, personInformation, picture);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_ResetPersonToStandardGroup(String token, String personId) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_ResetPersonToStandardGroup", "token,personId", token, personId);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_UpdatePersonData(String token, PersonInformation_DTO personInformation) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_UpdatePersonData", "token,personInformation", token, personInformation);
	}

	/**
	 * A status-only call: the code is read from VpMob_ResetPasswordResult.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_ResetPassword(String token, String personToken, String newPassword) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_ResetPassword", "token,personToken,newPassword", token, personToken, newPassword);
	}

	/**
	 * The element name here is PersonId with a capital P, unlike personId elsewhere. Names are
	 * sent exactly as written in the list.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_SetPersonPicture(String token, String PersonId, Binary picture) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_SetPersonPicture", "token,PersonId,picture", token, PersonId, picture);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_ResendMailActivation(String token, String personToken) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_ResendMailActivation", "token,personToken", token, personToken);
	}

	@Override
	public VpMob_GetNewsFeedResponse VpMob_GetNewsFeed(String token, String personId, String language) throws Exception {
		return call(VpMob_GetNewsFeedResponse.class, "VpMob_GetNewsFeed", "token,personId,language", token, personId, language);
	}

	/**
	 * Returns only the status code. The Integer newsFeedId is passed unconverted.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_ActivateNewsFeed(String token, Integer newsFeedId, String personId) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_ActivateNewsFeed", "token,newsFeedId,personId", token, newsFeedId, personId);
	}

	/**
	 * Seven names and seven values. Any null address is omitted from the request rather than sent
	 * empty.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_SendMessage(String token, Integer messageClass, String language, String templateId, String toAddress, String ccAddress, String bccAddress) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_SendMessage", "token,messageClass,language,templateId,toAddress,ccAddress,bccAddress", token, messageClass, language, templateId, toAddress, ccAddress, bccAddress);
	}

	@Override
	public VpMob_GetContactInformationResponse VpMob_GetContactInformation(String token) throws Exception {
		return call(VpMob_GetContactInformationResponse.class, "VpMob_GetContactInformation", "token", token);
	}

	/**
	 * navId and navType are Integers sent as is. A null search field is omitted.
	 */
	@Override
	public VpMob_GetAllPersonInformationResponse VpMob_GetAllPersonInformation(String token, String searchText, String emailAddress, Integer navId, Integer navType) throws Exception {
		return call(VpMob_GetAllPersonInformationResponse.class, "VpMob_GetAllPersonInformation", "token,searchText,emailAddress,navId,navType", token, searchText, emailAddress, navId, navType);
	}

	/**
	 * validTo becomes date-time text through the envelope's converter. addedBonusValidityInMonth
	 * becomes BigDecimal.toPlainString text, so 1E+1 is sent as 10.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_ActivateBonus(String token, String personId, String nfcCardId, String bonusId, java.util.Date validTo, BigDecimal addedBonusValidityInMonth) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_ActivateBonus", "token,personId,nfcCardId,bonusId,validTo,addedBonusValidityInMonth", token, personId, nfcCardId, bonusId, validTo, addedBonusValidityInMonth);
	}

	@Override
	public VpMob_GetFeedbackProgramResponse VpMob_GetFeedbackProgram(String token, String personId, String name, String searchText) throws Exception {
		return call(VpMob_GetFeedbackProgramResponse.class, "VpMob_GetFeedbackProgram", "token,personId,name,searchText", token, personId, name, searchText);
	}

	/**
	 * The answer list is added as its object, without the conversions applied to dates, decimals
	 * or Binary.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_SetFeedbackAnswer(String token, String programToken, ArrayOfFeedbackPersonAnswer_DTO answer) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_SetFeedbackAnswer", "token,programToken,answer", token, programToken, answer);
	}

	@Override
	public VpMob_GetParkingGarageInformationsResponse VpMob_GetParkingGarageInformations(String token) throws Exception {
		return call(VpMob_GetParkingGarageInformationsResponse.class, "VpMob_GetParkingGarageInformations", "token", token);
	}

	/**
	 * Three string parameters. The answer is built into VpMob_LoginResponse by the envelope.
	 */
	@Override
	public VpMob_LoginResponse VpMob_Login(String token, String userName, String password) throws Exception {
		return call(VpMob_LoginResponse.class, "VpMob_Login", "token,userName,password", token, userName, password);
	}

	@Override
	public VpMob_LoginAsGuestResponse VpMob_LoginAsGuest(String token) throws Exception {
		return call(VpMob_LoginAsGuestResponse.class, "VpMob_LoginAsGuest", "token", token);
	}

	@Override
	public VpMob_GetVouchersResponse VpMob_GetVouchers(String token, String personId) throws Exception {
		return call(VpMob_GetVouchersResponse.class, "VpMob_GetVouchers", "token,personId", token, personId);
	}

	@Override
	public VpMob_GetPersonInformationResponse VpMob_GetPersonInformation(String token, String personId) throws Exception {
		return call(VpMob_GetPersonInformationResponse.class, "VpMob_GetPersonInformation", "token,personId", token, personId);
	}

	@Override
	public VpMob_GetActivityLevelsResponse VpMob_GetActivityLevels(String token, String nextTokenIn) throws Exception {
		return call(VpMob_GetActivityLevelsResponse.class, "VpMob_GetActivityLevels", "token,nextTokenIn", token, nextTokenIn);
	}

	/**
	 * showOnlyRegisterable is a Boolean added as is; a null value leaves the element out.
	 */
	@Override
	public VpMob_GetAllCustomergroupInformationResponse VpMob_GetAllCustomergroupInformation(String token, String personId, String searchText, Boolean showOnlyRegisterable) throws Exception {
		return call(VpMob_GetAllCustomergroupInformationResponse.class, "VpMob_GetAllCustomergroupInformation", "token,personId,searchText,showOnlyRegisterable", token, personId, searchText, showOnlyRegisterable);
	}

	/**
	 * from and to are converted to date-time text. The three option Integers are sent as is, and
	 * each one is dropped when null.
	 */
	@Override
	public VpMob_GetReportDataResponse VpMob_GetReportData(String token, String personId, java.util.Date from, java.util.Date to, String language, Integer reportId, Integer option1, Integer option2, Integer option3) throws Exception {
		return call(VpMob_GetReportDataResponse.class, "VpMob_GetReportData", "token,personId,from,to,language,reportId,option1,option2,option3", token, personId, from, to, language, reportId, option1, option2, option3);
	}

	@Override
	public VpMob_GetBonlinesByBonNumberResponse VpMob_GetBonlinesByBonNumber(String token, String personId, String bonNumber) throws Exception {
		return call(VpMob_GetBonlinesByBonNumberResponse.class, "VpMob_GetBonlinesByBonNumber", "token,personId,bonNumber", token, personId, bonNumber);
	}

	@Override
	public VpMob_GetLastTermStatesByPersonResponse VpMob_GetLastTermStatesByPerson(String token, String termType, String personId) throws Exception {
		return call(VpMob_GetLastTermStatesByPersonResponse.class, "VpMob_GetLastTermStatesByPerson", "token,termType,personId", token, termType, personId);
	}

	/**
	 * acceptedAt goes through the date-time conversion. accepted is a Boolean sent without
	 * conversion.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_ChangeTermsAcceptanceState(String token, String personId, String termsId, java.util.Date acceptedAt, String version, Boolean accepted) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_ChangeTermsAcceptanceState", "token,personId,termsId,acceptedAt,version,accepted", token, personId, termsId, acceptedAt, version, accepted);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_ChangePassword(String token, String personId, String oldPassword, String newPassword, String confirmPassword) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_ChangePassword", "token,personId,oldPassword,newPassword,confirmPassword", token, personId, oldPassword, newPassword, confirmPassword);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_ChangePin(String token, String cardId, String newPin) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_ChangePin", "token,cardId,newPin", token, cardId, newPin);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_UpdateBonline(String token, Bonline_DTO bonline) throws Exception {
		// bonline is added as its Bonline_DTO object, and the code comes from
		// VpMob_UpdateBonlineResult.
		return call(Enums.CardStatusError_CS.class, "VpMob_UpdateBonline", "token,bonline", token, bonline);
	}

	/**
	 * The answer is built into VpMob_VoucherCardTopUpResponse, whose valueInCent holds an Integer
	 * amount.
	 */
	@Override
	public VpMob_VoucherCardTopUpResponse VpMob_VoucherCardTopUp(String token, String cardId, String voucherCode, String replacedCardId, Boolean paySaldo) throws Exception {
		return call(VpMob_VoucherCardTopUpResponse.class, "VpMob_VoucherCardTopUp", "token,cardId,voucherCode,replacedCardId,paySaldo", token, cardId, voucherCode, replacedCardId, paySaldo);
	}

	@Override
	public VpMob_LoginByCardIdResponse VpMob_LoginByCardId(String token, String cardId) throws Exception {
		return call(VpMob_LoginByCardIdResponse.class, "VpMob_LoginByCardId", "token,cardId", token, cardId);
	}

	/**
	 * The answer is built into VpMob_LoginByCardNumberResponse, which holds only a result code,
	 * but the method still returns the response object rather than the enum.
	 */
	@Override
	public VpMob_LoginByCardNumberResponse VpMob_LoginByCardNumber(String token, String cardNumber) throws Exception {
		return call(VpMob_LoginByCardNumberResponse.class, "VpMob_LoginByCardNumber", "token,cardNumber", token, cardNumber);
	}

	@Override
	public VpMob_LoginBySSOCardIdResponse VpMob_LoginBySSOCardId(String token, String cardId) throws Exception {
		return call(VpMob_LoginBySSOCardIdResponse.class, "VpMob_LoginBySSOCardId", "token,cardId", token, cardId);
	}

	/**
	 * dateFrom and dateTo are converted to date-time text before they are added.
	 */
	@Override
	public VpMob_GetNutrientInformationResponse VpMob_GetNutrientInformation(String token, java.util.Date dateFrom, java.util.Date dateTo, String language) throws Exception {
		return call(VpMob_GetNutrientInformationResponse.class, "VpMob_GetNutrientInformation", "token,dateFrom,dateTo,language", token, dateFrom, dateTo, language);
	}

	@Override
	public VpMob_GetTicketsResponse VpMob_GetTickets(String token, String personId) throws Exception {
		return call(VpMob_GetTicketsResponse.class, "VpMob_GetTickets", "token,personId", token, personId);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_UpdateBluecodeLoyaltyStatus(String token, String personId, String status) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_UpdateBluecodeLoyaltyStatus", "token,personId,status", token, personId, status);
	}

	/**
	 * from and to become date-time text. The answer is built into
	 * VpMob_GetBonlinesByPersonResponse.
	 */
	@Override
	public VpMob_GetBonlinesByPersonResponse VpMob_GetBonlinesByPerson(String token, String personId, java.util.Date from, java.util.Date to, String language) throws Exception {
		return call(VpMob_GetBonlinesByPersonResponse.class, "VpMob_GetBonlinesByPerson", "token,personId,from,to,language", token, personId, from, to, language);
	}

	@Override
	public VpMob_GetLimtsByCardResponse VpMob_GetLimtsByCard(String token, String cardId) throws Exception {
		return call(VpMob_GetLimtsByCardResponse.class, "VpMob_GetLimtsByCard", "token,cardId", token, cardId);
	}

	/**
	 * Eight parameters. The four Integer paging and sorting values are sent unconverted.
	 */
	@Override
	public VpMob_GetBonsByPersonResponse VpMob_GetBonsByPerson(String token, String personId, java.util.Date from, java.util.Date to, Integer pageIndex, Integer pageSize, Integer bonType, Integer sortOrder) throws Exception {
		return call(VpMob_GetBonsByPersonResponse.class, "VpMob_GetBonsByPerson", "token,personId,from,to,pageIndex,pageSize,bonType,sortOrder", token, personId, from, to, pageIndex, pageSize, bonType, sortOrder);
	}

	/**
	 * bonType is an enum value that none of the conversions in call touch, so it is added as the
	 * enum object.
	 */
	@Override
	public VpMob_GetLastBonByPersonResponse VpMob_GetLastBonByPerson(String token, String personId, java.util.Date from, java.util.Date to, Enums.BonType_CS bonType) throws Exception {
		return call(VpMob_GetLastBonByPersonResponse.class, "VpMob_GetLastBonByPerson", "token,personId,from,to,bonType", token, personId, from, to, bonType);
	}

	@Override
	public VpMob_GetTopUpsResponse VpMob_GetTopUps(String token, String cardId) throws Exception {
		return call(VpMob_GetTopUpsResponse.class, "VpMob_GetTopUps", "token,cardId", token, cardId);
	}

	@Override
	public VpMob_GetBonusLevelForCardResponse VpMob_GetBonusLevelForCard(String token, String cardId) throws Exception {
		return call(VpMob_GetBonusLevelForCardResponse.class, "VpMob_GetBonusLevelForCard", "token,cardId", token, cardId);
	}

	/**
	 * amount is an Integer added as is. The bank fields are plain strings, and each is omitted
	 * when null.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_PayoutSaldo(String token, String cardId, String accountHolder, String iban, String bic, Integer amount) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_PayoutSaldo", "token,cardId,accountHolder,iban,bic,amount", token, cardId, accountHolder, iban, bic, amount);
	}

	/**
	 * paymentType is added as the enum object, as with every PaymentType_CS parameter in this
	 * class.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_CardTopUp(String token, Integer amount, String cardId, Enums.PaymentType_CS paymentType, String paymentReference, Boolean savePaymentData) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_CardTopUp", "token,amount,cardId,paymentType,paymentReference,savePaymentData", token, amount, cardId, paymentType, paymentReference, savePaymentData);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_DeleteSavedPaymentData(String token, String cardId) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_DeleteSavedPaymentData", "token,cardId", token, cardId);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_Log(String token, Log_DTO logInfo) throws Exception {
		// logInfo is added as its Log_DTO object, and VpMob_LogResult supplies the returned code.
		return call(Enums.CardStatusError_CS.class, "VpMob_Log", "token,logInfo", token, logInfo);
	}

	/**
	 * Returns the full response object rather than going through the Boolean branch, because its
	 * class is VpMob_IsPaymentActiveResponse.
	 */
	@Override
	public VpMob_IsPaymentActiveResponse VpMob_IsPaymentActive(String token, String cardId, String cashpointId) throws Exception {
		return call(VpMob_IsPaymentActiveResponse.class, "VpMob_IsPaymentActive", "token,cardId,cashpointId", token, cardId, cashpointId);
	}

	@Override
	public Enums.CardStatusError_CS VpMob_EnablePayment(String token, String cardId, String cashpointId) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_EnablePayment", "token,cardId,cashpointId", token, cardId, cashpointId);
	}

	/**
	 * Both paymentType and fallbackPaymentType are enums added unconverted. cashpointId is an
	 * Integer here but a String in VpMob_DoPayment.
	 */
	@Override
	public VpMob_DoAuthorizationResponse VpMob_DoAuthorization(String token, String cardId, Integer amount, Integer cashpointId, String reference, Enums.PaymentType_CS paymentType, Enums.PaymentType_CS fallbackPaymentType, String paymentToken) throws Exception {
		return call(VpMob_DoAuthorizationResponse.class, "VpMob_DoAuthorization", "token,cardId,amount,cashpointId,reference,paymentType,fallbackPaymentType,paymentToken", token, cardId, amount, cashpointId, reference, paymentType, fallbackPaymentType, paymentToken);
	}

	@Override
	public VpMob_DoPaymentResponse VpMob_DoPayment(String token, String cardId, Integer amount, String cashpointId, Enums.PaymentType_CS paymentType, Boolean useSavedPaymentData) throws Exception {
		return call(VpMob_DoPaymentResponse.class, "VpMob_DoPayment", "token,cardId,amount,cashpointId,paymentType,useSavedPaymentData", token, cardId, amount, cashpointId, paymentType, useSavedPaymentData);
	}

	/**
	 * A status-only call. A null transactionId is left out of the request.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_CancelPayment(String token, String cardId, String transactionId) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_CancelPayment", "token,cardId,transactionId", token, cardId, transactionId);
	}

	/**
	 * entity is added as its Checkout_DTO object, and only the status code is read back.
	 */
	@Override
	public Enums.CardStatusError_CS VpMob_Checkout(String token, String cardId, Checkout_DTO entity) throws Exception {
		return call(Enums.CardStatusError_CS.class, "VpMob_Checkout", "token,cardId,entity", token, cardId, entity);
	}

	/**
	 * The seven values must follow the order of the seven names. Here paymentToken comes before
	 * fallbackPaymentType, the reverse of VpMob_DoAuthorization.
	 */
	@Override
	public VpMob_DoMobilePaymentResponse VpMob_DoMobilePayment(String token, String cardId, Integer amount, String cashpointId, Enums.PaymentType_CS paymentType, String paymentToken, Enums.PaymentType_CS fallbackPaymentType) throws Exception {
		return call(VpMob_DoMobilePaymentResponse.class, "VpMob_DoMobilePayment", "token,cardId,amount,cashpointId,paymentType,paymentToken,fallbackPaymentType", token, cardId, amount, cashpointId, paymentType, paymentToken, fallbackPaymentType);
	}
}
