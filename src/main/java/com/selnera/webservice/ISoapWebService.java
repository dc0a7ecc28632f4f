/*
 * Declares the commands of a SOAP web service, one method per command, each returning the shared
 * IResponse type. Of the sixty-three methods, fifty-nine take a single request object named after
 * the command. login, getPasswordReset, activateBonus and cardTopUp take plain values instead. The
 * @SuppressWarnings("unused") annotation on the interface silences unused-member warnings for any
 * command that has no caller.
 */
package com.selnera.webservice;

import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.requests.ActivateNewsFeedRequest;
import com.selnera.webservice.requests.AuthorizationRequest;
import com.selnera.webservice.requests.CancelPaymentRequestRequest;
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
import com.selnera.webservice.requests.GetMenuRequest;
import com.selnera.webservice.requests.GetNewsFeedRequest;
import com.selnera.webservice.requests.GetNutrientInformationRequest;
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
import com.selnera.webservice.requests.UpdateBluecodeLoyaltyStatusRequest;
import com.selnera.webservice.requests.UpdateBonlineRequest;
import com.selnera.webservice.requests.UpdatePersonDataRequest;
import com.selnera.webservice.requests.VoucherCardTopUpRequest;

import java.math.BigDecimal;
import java.util.Date;

/**
 * The interface ISoapWebService describes all commands of the web service and should be used to communicate with it.
 */
@SuppressWarnings("unused")
public interface ISoapWebService {
    /**
     * IResponse is the only return type here, so a caller reads every outcome, including any
     * result data, through that one interface.
     */
    IResponse log(LogRequest logRequest);

    IResponse getVersions(GetVersionsRequest getVersionsRequest);

    IResponse getText(GetTextRequest getTextRequest);

    IResponse getBranding(GetBrandingRequest getBrandingRequest);

    IResponse changeTermsAcceptanceState(ChangeTermsAcceptanceStateRequest changeTermsAcceptanceStateRequest);

    IResponse resendMailActivation(ResendMailActivationRequest resendMailActivationRequest);

    IResponse getLastTermStatesByPerson(GetLastTermStatesByPersonRequest getLastTermStatesByPersonRequest);

    /**
     * The parameter is spelled getBLEEnabledCashpointsRequest while the type and method use Ble,
     * which matters only when searching by text.
     */
    IResponse getBleEnabledCashpoints(GetBleEnabledCashpointsRequest getBLEEnabledCashpointsRequest);

    IResponse getNutrientInformation(GetNutrientInformationRequest getNutrientInformationRequest);

    IResponse getAllergenLegend(GetAllergenLegendRequest getAllergenLegendRequest);

    IResponse getAllergens(GetAllergensRequest getAllergensRequest);

    IResponse getLimitsByCard(GetLimitsByCardRequest getLimitsByCardRequest);

    IResponse getAllCustomerGroupInformation(GetAllCustomerGroupInformationRequest getAllCustomerGroupInformationRequest);

    IResponse registerUser(RegisterUserRequest registerUserRequest);

    IResponse getArticles(GetArticlesRequest getArticlesRequest);

    IResponse getMenu(GetMenuRequest getMenuRequest);

    IResponse isPaymentActive(IsPaymentActiveRequest isPaymentActiveRequest);

    IResponse getRestaurants(GetRestaurantsRequest getRestaurantsRequest);

    IResponse getApplicationSetting(GetApplicationSettingRequest getApplicationSettingRequest);

    IResponse getContactInformation(GetContactInformationRequest getContactInformationRequest);

    IResponse getGarageInformation(GetGarageInformationRequest getGarageInformationRequest);

    IResponse getTableAreas(GetTableAreasRequest getTableAreasRequest);

    /**
     * The method name writes Bonlines with a lowercase l while its request type writes BonLines,
     * so a text search for one spelling misses the other; the same holds for
     * getBonlinesByBonNumber.
     */
    IResponse getBonlinesByPerson(GetBonLinesByPersonRequest getBonLinesByPersonRequest);

    IResponse getBonlinesByBonNumber(GetBonLinesByBonNumberRequest getBonLinesByBonNumberRequest);

    IResponse getBonsByPerson(GetBonsByPersonRequest getBonsByPersonRequest);

    IResponse getLastBonByPerson(GetLastBonByPersonRequest getLastBonByPersonRequest);

    IResponse getTickets(GetTicketsRequest getTicketsRequest);

    IResponse updateBonline(UpdateBonlineRequest updateBonlineRequest);

    IResponse payoutSaldo(PayoutSaldoRequest payoutSaldoRequest);

    IResponse getPersonPicture(GetPersonPictureRequest getPersonPictureRequest);

    IResponse setPersonPicture(SetPersonPictureRequest setPersonPictureRequest);

    IResponse mergeAccounts(MergeAccountsRequest mergeAccountsRequest);

    /**
     * The parameter is named updatePersonRequest although its type is UpdatePersonDataRequest.
     */
    IResponse updatePersonData(UpdatePersonDataRequest updatePersonRequest);

    IResponse getPersonInformation(GetPersonInformationRequest getPersonInformationRequest);

    IResponse getNewsFeed(GetNewsFeedRequest getNewsFeedRequest);

    IResponse activateNewsFeed(ActivateNewsFeedRequest activateNewsFeedRequest);

    /**
     * Unlike the card-based and guest logins further down, this login takes user name, password
     * and device GUID as three separate Strings, so the compiler cannot catch two arguments passed
     * in swapped order.
     */
    IResponse login(String userName, String password, String applicationDeviceGuid);

    /**
     * Takes user name, email and an action value as three Strings in that order; as with login, a
     * swapped pair still compiles.
     */
    IResponse getPasswordReset(String userName, String email, String action);

    IResponse getBonusLevelForCard(GetBonusLevelForCardRequest getBonusLevelForCardRequest);

    /**
     * Money arrives here as a BigDecimal and the time as a java.util.Date, while cardTopUp takes
     * whole cents as an int. A caller moving an amount between the two must convert units, for
     * example 12.50 here against 1250 there.
     */
    IResponse activateBonus(String cardId, String restaurantId, String bonusNumber, String groupNumber, Date activationDate, BigDecimal amount);

    IResponse changePassword(ChangePasswordRequest changePasswordRequest);

    IResponse getFeedbackProgram(GetFeedbackProgramRequest getFeedbackProgramRequest);

    IResponse setFeedbackPersonAnswer(SetFeedbackPersonAnswerRequest setFeedbackPersonAnswerRequest);

    IResponse getAvailableLanguages(GetAvailableLanguagesRequest getAvailableLanguagesRequest);

    /**
     * The three login variants from here on take request objects, unlike the String-based login
     * above.
     */
    IResponse loginByCardId(LoginByCardIdRequest loginByCardIdRequest);

    IResponse loginBySSOCardId(LoginBySSOCardIdRequest loginBySSOCardIdRequest);

    IResponse loginAsGuest(LoginAsGuestRequest loginAsGuestRequest);

    /**
     * amountInCent is an int, so a top-up of 12.50 is passed as 1250 and fractions of a cent
     * cannot be expressed. isCreditCardDataStored is a boxed Boolean, so null is a possible
     * argument, which a primitive boolean would rule out.
     */
    IResponse cardTopUp(String cardId, int amountInCent, String restaurantId, Enums.PaymentType_CS paymentType, Boolean isCreditCardDataStored);

    /**
     * The voucher variant of top-up takes a request object rather than the separate values
     * cardTopUp uses.
     */
    IResponse voucherCardTopUp(VoucherCardTopUpRequest voucherCardTopUpRequest);

    IResponse changePIN(ChangePINRequest changePINRequest);

    IResponse getReportData(GetReportDataRequest getReportDataRequest);

    IResponse getVouchers(GetVouchersRequest getVouchersRequest);

    IResponse updateBluecodeLoyaltyStatus(UpdateBluecodeLoyaltyStatusRequest updateBluecodeLoyaltyStatusRequest);

    /**
     * Takes a single OrderCheckoutRequest, like the other request-object commands.
     */
    IResponse orderCheckout(OrderCheckoutRequest orderCheckoutRequest);

    /**
     * enablePayment, doPayment, doAuthorization, doMobilePayment and cancelPaymentRequest each
     * take their own request type, so payment data for one cannot be passed to another without the
     * compiler rejecting it.
     */
    IResponse enablePayment(EnablePaymentRequest enablePaymentRequest);

    IResponse doPayment(DoPaymentRequest doPaymentRequest);

    IResponse doAuthorization(AuthorizationRequest authorizationRequest);

    IResponse doMobilePayment(DoMobilePaymentRequest doMobilePaymentRequest);

    IResponse cancelPaymentRequest(CancelPaymentRequestRequest cancelPaymentRequestRequest);

    IResponse getActivityLevels(GetActivityLevelsRequest getActivityLevelsRequest);

    IResponse resetPersonToStandardGroup(ResetPersonToStandardGroupRequest resetPersonToStandardGroupRequest);

    /**
     * The parameter here is simply named request, unlike the longer names used elsewhere in this
     * interface.
     */
    IResponse sendMessage(SendMessageRequest request);

    /**
     * The last command also follows the request-object pattern; adding a command means adding a
     * request class in the requests package and a method here returning IResponse.
     */
    IResponse deleteSavedPaymentData(DeleteSavedPaymentDataRequest deleteSavedPaymentDataRequest);
}
