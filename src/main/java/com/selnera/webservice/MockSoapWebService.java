/*
 * Answers every ISoapWebService call locally, with no network or server involved, by building a
 * fixed response object and returning it. Apart from changeTermsAcceptanceState, no method reads
 * its arguments, so the results never depend on card numbers, credentials, amounts or request
 * contents. One shared instance is handed out through getInstance. That instance keeps no state of
 * its own, so calls may come in any order, and every call builds a new response object.
 * Bon-related lookups and activateBonus set the card status error to ERR_NONE and carry an empty
 * collection or a null payload. Most other lookups and updates return default-constructed
 * responses, while the payment, login-variant, registration and several catalogue calls return
 * null.
 */
package com.selnera.webservice;

import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfBon_DTO;
import com.selnera.webservice.easywsdl.ArrayOfBonusProgram_DTO;
import com.selnera.webservice.easywsdl.ArrayOfBonline_DTO;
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
import com.selnera.webservice.responses.ActivateBonusResponse;
import com.selnera.webservice.responses.ActivateNewsFeedResponse;
import com.selnera.webservice.responses.CardTopupResponse;
import com.selnera.webservice.responses.ChangeTermsAcceptanceStateResponse;
import com.selnera.webservice.responses.GetActivityLevelsResponse;
import com.selnera.webservice.responses.GetAllergenLegendResponse;
import com.selnera.webservice.responses.GetAllergensResponse;
import com.selnera.webservice.responses.GetApplicationSettingResponse;
import com.selnera.webservice.responses.GetBonLinesByBonNumberResponse;
import com.selnera.webservice.responses.GetBonLinesByPersonResponse;
import com.selnera.webservice.responses.GetBonsByPersonResponse;
import com.selnera.webservice.responses.GetBonusLevelForCardResponse;
import com.selnera.webservice.responses.GetContactInformationResponse;
import com.selnera.webservice.responses.GetFeedbackProgramResponse;
import com.selnera.webservice.responses.GetLastBonByPersonResponse;
import com.selnera.webservice.responses.GetLastTermStatesByPersonResponse;
import com.selnera.webservice.responses.GetLimitsByCardResponse;
import com.selnera.webservice.responses.GetMenuResponse;
import com.selnera.webservice.responses.GetNewsFeedResponse;
import com.selnera.webservice.responses.GetNutrientInformationResponse;
import com.selnera.webservice.responses.GetPasswordResetResponse;
import com.selnera.webservice.responses.GetPersonInformationResponse;
import com.selnera.webservice.responses.GetPersonPictureResponse;
import com.selnera.webservice.responses.GetRestaurantsResponse;
import com.selnera.webservice.responses.GetTextResponse;
import com.selnera.webservice.responses.LoginResponse;
import com.selnera.webservice.responses.MergeAccountsResponse;
import com.selnera.webservice.responses.ResetPersonToStandardGroupResponse;
import com.selnera.webservice.responses.SendMessageResponse;
import com.selnera.webservice.responses.SetFeedbackPersonAnswerResponse;
import com.selnera.webservice.responses.SetPersonPictureResponse;
import com.selnera.webservice.responses.UpdateBonlineResponse;
import com.selnera.webservice.responses.UpdatePersonDataResponse;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Holds no fields besides the static instance reference, so every method's result depends only on
 * the code in that method and never on earlier calls.
 */
public class MockSoapWebService implements ISoapWebService {

    /**
     * Lazily filled by getInstance. It starts as null and, once assigned, is never reset or
     * replaced by any shown code.
     */
    private static MockSoapWebService instance;

    /**
     * Private so that code outside the class cannot call new, and getInstance is the only way to
     * obtain an object of this class.
     */
    private MockSoapWebService() {
    }

    /**
     * On the first call, instance is null, so an object is created and stored. Every later call
     * skips the branch and returns that same stored object. The return type is the interface, so
     * callers can swap this for another ISoapWebService implementation without changing their own
     * code.
     */
    public static ISoapWebService getInstance() {
        if(instance == null)
            instance = new MockSoapWebService();

        return instance;
    }

    /**
     * Ignores the card number, PIN, activation code, serial number, start date and expenditure
     * limit. Any combination of these, including nulls, produces the same outcome.
     */
    @Override
    public IResponse activateBonus(String cardNumber, String pin, String activationCode, String
            activationSerialNumber, Date validFrom, BigDecimal expenditureLimit) {
        // The constructor receives a literal false, which is fixed for every call and never
        // derived from the inputs.
        ActivateBonusResponse response = new ActivateBonusResponse(false);
        // Explicitly setting ERR_NONE lets a caller that checks the card status error treat the
        // activation as having no card error.
        response.setCardStatusError(Enums.CardStatusError_CS.ERR_NONE);
        return response;
    }

    /**
     * Returns a default-constructed top-up response. Neither the amount nor the transaction id is
     * checked, so zero, negative or duplicate values all give the same result, and no card status
     * error is set here.
     */
    @Override
    public IResponse cardTopUp(String cardNumber, int amount, String transationId, Enums
            .PaymentType_CS paymentType, Boolean ditheredMobile) {
        return new CardTopupResponse();
    }

    /**
     * The response wraps a new, empty ArrayOfBonline_DTO rather than null. A caller that iterates
     * the bon lines therefore sees zero entries instead of a null reference, and the status is
     * ERR_NONE.
     */
    @Override
    public IResponse getBonlinesByBonNumber(GetBonLinesByBonNumberRequest request) {
        GetBonLinesByBonNumberResponse response = new GetBonLinesByBonNumberResponse(new
                ArrayOfBonline_DTO());
        response.setCardStatusError(Enums.CardStatusError_CS.ERR_NONE);
        return response;
    }

    /**
     * Behaves exactly like getBonlinesByBonNumber: the person in the request is ignored, the line
     * list is empty and the card status error is ERR_NONE.
     */
    @Override
    public IResponse getBonlinesByPerson(GetBonLinesByPersonRequest request) {
        GetBonLinesByPersonResponse response = new GetBonLinesByPersonResponse(new
                ArrayOfBonline_DTO());
        response.setCardStatusError(Enums.CardStatusError_CS.ERR_NONE);
        return response;
    }

    /**
     * Passes null as the bon while still reporting ERR_NONE. A caller must therefore handle an
     * error-free response whose bon is absent.
     */
    @Override
    public IResponse getLastBonByPerson(GetLastBonByPersonRequest request) {
        GetLastBonByPersonResponse response = new GetLastBonByPersonResponse(null);
        response.setCardStatusError(Enums.CardStatusError_CS.ERR_NONE);
        return response;
    }

    @Override
    public IResponse getBonusLevelForCard(GetBonusLevelForCardRequest request) {
        GetBonusLevelForCardResponse response = new GetBonusLevelForCardResponse(request.getCardId(),
                new ArrayOfBonusProgram_DTO());
        response.setCardStatusError(Enums.CardStatusError_CS.ERR_NONE);
        return response;
    }

    /**
     * Like the other default-constructed responses down to activateNewsFeed, this one has no card
     * status error set by this class, so any status it reports comes from the response class's own
     * defaults.
     */
    @Override
    public IResponse getLimitsByCard(GetLimitsByCardRequest request) {
        return new GetLimitsByCardResponse();
    }

    /**
     * Returns a freshly constructed news feed response every time. Nothing from the request, such
     * as the person or any filter, influences it.
     */
    @Override
    public IResponse getNewsFeed(GetNewsFeedRequest request) {
        return new GetNewsFeedResponse();
    }

    /**
     * The restaurant list content is whatever GetRestaurantsResponse's no-argument constructor
     * produces, because nothing is added to it here.
     */
    @Override
    public IResponse getRestaurants(GetRestaurantsRequest request) {
        return new GetRestaurantsResponse();
    }

    /**
     * The menu request is not read, so every restaurant, date or language asked for gets the same
     * default-constructed menu response.
     */
    @Override
    public IResponse getMenu(GetMenuRequest request) {
        return new GetMenuResponse();
    }

    /**
     * Returns a default-constructed person response for any request, so no person data from the
     * request shows up in the result.
     */
    @Override
    public IResponse getPersonInformation(GetPersonInformationRequest request) {
        return new GetPersonInformationResponse();
    }

    /**
     * Accepts any userName, password and deviceType, including null or empty strings, because none
     * of them is inspected before the new LoginResponse is returned.
     */
    @Override
    public IResponse login(String userName, String password, String deviceType) {
        return new LoginResponse();
    }

    /**
     * The reset token and the new password hash are not checked, so a wrong, reused or null token
     * produces the same response as a valid one.
     */
    @Override
    public IResponse getPasswordReset(String username, String newPasswordHash, String resetToken) {
        return new GetPasswordResetResponse();
    }

    /**
     * Nutrient, allergen and activity-level lookups below all follow the same pattern of returning
     * a new default response without reading the request.
     */
    @Override
    public IResponse getNutrientInformation(GetNutrientInformationRequest request) {
        return new GetNutrientInformationResponse();
    }

    @Override
    public IResponse getAllergens(GetAllergensRequest request) {
        return new GetAllergensResponse();
    }

    @Override
    public IResponse getActivityLevels(GetActivityLevelsRequest request) {
        return new GetActivityLevelsResponse();
    }

    /**
     * The update is not applied anywhere. The request is discarded, so a later
     * getPersonInformation call still returns a default response rather than the submitted data.
     */
    @Override
    public IResponse updatePersonData(UpdatePersonDataRequest request) {
        return new UpdatePersonDataResponse();
    }

    /**
     * Uses an empty ArrayOfBon_DTO and ERR_NONE, matching the bon-line lookups, so a caller sees
     * an error-free result containing zero bons.
     */
    @Override
    public IResponse getBonsByPerson(GetBonsByPersonRequest request) {
        GetBonsByPersonResponse response = new GetBonsByPersonResponse(new ArrayOfBon_DTO());
        response.setCardStatusError(Enums.CardStatusError_CS.ERR_NONE);
        return response;
    }

    /**
     * The message is not stored or forwarded. Only a new default SendMessageResponse comes back.
     */
    @Override
    public IResponse sendMessage(SendMessageRequest request) {
        return new SendMessageResponse();
    }

    @Override
    public IResponse getPersonPicture(GetPersonPictureRequest request) {
        return new GetPersonPictureResponse();
    }

    @Override
    public IResponse getContactInformation(GetContactInformationRequest request) {
        return new GetContactInformationResponse();
    }

    /**
     * The picture in the request is dropped, so getPersonPicture keeps returning a default
     * response regardless of what was set here.
     */
    @Override
    public IResponse setPersonPicture(SetPersonPictureRequest request) {
        return new SetPersonPictureResponse();
    }

    @Override
    public IResponse getApplicationSetting(GetApplicationSettingRequest request) {
        return new GetApplicationSettingResponse();
    }

    @Override
    public IResponse getAllergenLegend(GetAllergenLegendRequest request) {
        return new GetAllergenLegendResponse();
    }

    /**
     * Merging changes no accounts, because the request is ignored and only a default
     * MergeAccountsResponse is built.
     */
    @Override
    public IResponse mergeAccounts(MergeAccountsRequest request) {
        return new MergeAccountsResponse();
    }

    @Override
    public IResponse resetPersonToStandardGroup(ResetPersonToStandardGroupRequest request) {
        return new ResetPersonToStandardGroupResponse();
    }

    /**
     * The bon line update is discarded, so later bon-line lookups still return their empty lists.
     */
    @Override
    public IResponse updateBonline(UpdateBonlineRequest request) {
        return new UpdateBonlineResponse();
    }

    @Override
    public IResponse getText(GetTextRequest request) {
        return new GetTextResponse();
    }

    @Override
    public IResponse activateNewsFeed(ActivateNewsFeedRequest request) {
        return new ActivateNewsFeedResponse();
    }

    /**
     * The only method that reads its argument. It calls getTermShortName on the request and passes
     * the result into the response constructor, so a null request raises a NullPointerException
     * here, while every other method tolerates null arguments.
     */
    @Override
    public IResponse changeTermsAcceptanceState(ChangeTermsAcceptanceStateRequest request) {
        return new ChangeTermsAcceptanceStateResponse(request.getTermShortName());
    }

    /**
     * Returns default term states, so the acceptance change made through
     * changeTermsAcceptanceState is not reflected here.
     */
    @Override
    public IResponse getLastTermStatesByPerson(GetLastTermStatesByPersonRequest request) {
        return new GetLastTermStatesByPersonResponse();
    }

    @Override
    public IResponse getFeedbackProgram(GetFeedbackProgramRequest request) {
        return new GetFeedbackProgramResponse();
    }

    /**
     * The feedback answer is not recorded, and the returned response is built without reference to
     * the request.
     */
    @Override
    public IResponse setFeedbackPersonAnswer(SetFeedbackPersonAnswerRequest request) {
        return new SetFeedbackPersonAnswerResponse();
    }

    /**
     * From here to the end of the class, every method returns null without reading its argument. A
     * caller must therefore check for null before using the result of any of these calls.
     */
    @Override
    public IResponse cancelPaymentRequest(CancelPaymentRequestRequest cancelPaymentRequest) {
        return null;
    }

    @Override
    public IResponse changePIN(ChangePINRequest changePINRequest) {
        return null;
    }

    @Override
    public IResponse changePassword(ChangePasswordRequest changePasswordRequest) {
        return null;
    }

    @Override
    public IResponse deleteSavedPaymentData(DeleteSavedPaymentDataRequest deleteSavedPaymentDataRequest) {
        return null;
    }

    @Override
    public IResponse doAuthorization(AuthorizationRequest request) {
        return null;
    }

    /**
     * Mobile payment, card payment and payment enabling below all return null in the same way, so
     * no payment outcome object is produced.
     */
    @Override
    public IResponse doMobilePayment(DoMobilePaymentRequest doMobilePaymentRequest) {
        return null;
    }

    @Override
    public IResponse doPayment(DoPaymentRequest doCardPaymentRequest) {
        return null;
    }

    @Override
    public IResponse enablePayment(EnablePaymentRequest enablePaymentRequest) {
        return null;
    }

    @Override
    public IResponse getAllCustomerGroupInformation(GetAllCustomerGroupInformationRequest request) {
        return null;
    }

    @Override
    public IResponse getArticles(GetArticlesRequest request) {
        return null;
    }

    @Override
    public IResponse getAvailableLanguages(GetAvailableLanguagesRequest request) {
        return null;
    }

    @Override
    public IResponse getBleEnabledCashpoints(GetBleEnabledCashpointsRequest getPayCardEnabledCashpointsRequest) {
        return null;
    }

    @Override
    public IResponse getBranding(GetBrandingRequest request) {
        return null;
    }

    @Override
    public IResponse getGarageInformation(GetGarageInformationRequest getGarageInformationRequest) {
        return null;
    }

    @Override
    public IResponse getReportData(GetReportDataRequest getReportDataRequest) {
        return null;
    }

    @Override
    public IResponse getTableAreas(GetTableAreasRequest getTableAreasRequest) {
        return null;
    }

    @Override
    public IResponse getTickets(GetTicketsRequest getTicketsRequest) {
        return null;
    }

    @Override
    public IResponse getVersions(GetVersionsRequest getVersionsRequest) {
        return null;
    }

    @Override
    public IResponse getVouchers(GetVouchersRequest getVouchersRequest) {
        return null;
    }

    @Override
    public IResponse isPaymentActive(IsPaymentActiveRequest isPaymentActiveRequest) {
        return null;
    }

    @Override
    public IResponse log(LogRequest logRequest) {
        return null;
    }

    /**
     * The guest, card-id and SSO card-id logins return null, while login returns a LoginResponse
     * object, so callers cannot treat all login calls alike.
     */
    @Override
    public IResponse loginAsGuest(LoginAsGuestRequest loginAsGuestRequest) {
        return null;
    }

    @Override
    public IResponse loginByCardId(LoginByCardIdRequest loginByCardIdRequest) {
        return null;
    }

    @Override
    public IResponse loginBySSOCardId(LoginBySSOCardIdRequest loginBySSOCardIdRequest) {
        return null;
    }

    @Override
    public IResponse orderCheckout(OrderCheckoutRequest orderCheckoutRequest) {
        return null;
    }

    /**
     * Payout, registration and mail resend all return null, with their requests left unread.
     */
    @Override
    public IResponse payoutSaldo(PayoutSaldoRequest payoutSaldoRequest) {
        return null;
    }

    @Override
    public IResponse registerUser(RegisterUserRequest registerUserRequest) {
        return null;
    }

    @Override
    public IResponse resendMailActivation(ResendMailActivationRequest resendMailActivationRequest) {
        return null;
    }

    @Override
    public IResponse updateBluecodeLoyaltyStatus(UpdateBluecodeLoyaltyStatusRequest updateBluecodeLoyaltyStatusRequest) {
        return null;
    }

    /**
     * The last method follows the same pattern, returning null for any voucher top-up request.
     */
    @Override
    public IResponse voucherCardTopUp(VoucherCardTopUpRequest voucherCardTopUpRequest) {
        return null;
    }
}
