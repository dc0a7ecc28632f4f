/*
 * Adapts two SOAP bindings, the mobile service and the table-routing service, to the
 * IResponse-based ISoapWebService interface, turning each remote call's status code and
 * out-parameters into a response object. A single, eagerly created instance holds both bindings,
 * which must be injected through the two setters before any server call can happen; until then
 * every method logs a warning and returns an empty response. Read operations first consult a
 * per-operation SmartResponse slot holding the last request and its response, and only on a miss
 * or a forced reload go to the server and store the fresh result. Write operations and logins are
 * never cached. Exceptions raised while building or sending a call are caught, logged and replaced
 * by an empty response of the matching type.
 */
package com.selnera.webservice;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.logger.ILoggerService;
import com.selnera.core.interfaces.webservice.responses.IResponse;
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
import com.selnera.webservice.easywsdl.VpMob_GetVersionsResponse;
import com.selnera.webservice.easywsdl.VpMob_GetVouchersResponse;
import com.selnera.webservice.easywsdl.VpMob_IsPaymentActiveResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginAsGuestResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginByCardIdResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginBySSOCardIdResponse;
import com.selnera.webservice.easywsdl.VpMob_LoginResponse;
import com.selnera.webservice.easywsdl.VpMob_MergeAccountsResponse;
import com.selnera.webservice.easywsdl.VpMob_VoucherCardTopUpResponse;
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
import com.selnera.webservice.responses.AuthorizationResponse;
import com.selnera.webservice.responses.CancelPaymentRequestResponse;
import com.selnera.webservice.responses.CardTopupResponse;
import com.selnera.webservice.responses.ChangePINResponse;
import com.selnera.webservice.responses.ChangePasswordResponse;
import com.selnera.webservice.responses.ChangeTermsAcceptanceStateResponse;
import com.selnera.webservice.responses.DeleteSavedPaymentDataResponse;
import com.selnera.webservice.responses.DoMobilePaymentResponse;
import com.selnera.webservice.responses.DoPaymentResponse;
import com.selnera.webservice.responses.EnablePaymentResponse;
import com.selnera.webservice.responses.GetActivityLevelsResponse;
import com.selnera.webservice.responses.GetAllCustomerGroupInformationResponse;
import com.selnera.webservice.responses.GetAllergenLegendResponse;
import com.selnera.webservice.responses.GetAllergensResponse;
import com.selnera.webservice.responses.GetApplicationSettingResponse;
import com.selnera.webservice.responses.GetArticlesResponse;
import com.selnera.webservice.responses.GetAvailableLanguagesResponse;
import com.selnera.webservice.responses.GetBleEnabledCashpointsResponse;
import com.selnera.webservice.responses.GetBonLinesByBonNumberResponse;
import com.selnera.webservice.responses.GetBonLinesByPersonResponse;
import com.selnera.webservice.responses.GetBonsByPersonResponse;
import com.selnera.webservice.responses.GetBonusLevelForCardResponse;
import com.selnera.webservice.responses.GetBrandingResponse;
import com.selnera.webservice.responses.GetContactInformationResponse;
import com.selnera.webservice.responses.GetFeedbackProgramResponse;
import com.selnera.webservice.responses.GetGarageInformationResponse;
import com.selnera.webservice.responses.GetLastBonByPersonResponse;
import com.selnera.webservice.responses.GetLastTermStatesByPersonResponse;
import com.selnera.webservice.responses.GetLimitsByCardResponse;
import com.selnera.webservice.responses.GetMenuResponse;
import com.selnera.webservice.responses.GetNewsFeedResponse;
import com.selnera.webservice.responses.GetNutrientInformationResponse;
import com.selnera.webservice.responses.GetPasswordResetResponse;
import com.selnera.webservice.responses.GetPersonInformationResponse;
import com.selnera.webservice.responses.GetPersonPictureResponse;
import com.selnera.webservice.responses.GetReportDataResponse;
import com.selnera.webservice.responses.GetRestaurantsResponse;
import com.selnera.webservice.responses.GetTableAreasResponse;
import com.selnera.webservice.responses.GetTextResponse;
import com.selnera.webservice.responses.GetTicketsResponse;
import com.selnera.webservice.responses.GetVersionsResponse;
import com.selnera.webservice.responses.GetVouchersResponse;
import com.selnera.webservice.responses.IsPaymentActiveResponse;
import com.selnera.webservice.responses.LogResponse;
import com.selnera.webservice.responses.LoginAsGuestResponse;
import com.selnera.webservice.responses.LoginByCardIdResponse;
import com.selnera.webservice.responses.LoginBySSOCardIdResponse;
import com.selnera.webservice.responses.LoginResponse;
import com.selnera.webservice.responses.MergeAccountsResponse;
import com.selnera.webservice.responses.OrderCheckoutResponse;
import com.selnera.webservice.responses.PayoutSaldoResponse;
import com.selnera.webservice.responses.RegisterUserResponse;
import com.selnera.webservice.responses.ResendMailActivationResponse;
import com.selnera.webservice.responses.ResetPersonToStandardGroupResponse;
import com.selnera.webservice.responses.SendMessageResponse;
import com.selnera.webservice.responses.SetFeedbackPersonAnswerResponse;
import com.selnera.webservice.responses.SetPersonPictureResponse;
import com.selnera.webservice.responses.SmartResponse;
import com.selnera.webservice.responses.UpdateBluecodeLoyaltyStatusResponse;
import com.selnera.webservice.responses.UpdateBonlineResponse;
import com.selnera.webservice.responses.UpdatePersonDataResponse;
import com.selnera.webservice.responses.VoucherCardTopUpResponse;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Queue;

/**
 * Implements ISoapWebService as a process-wide singleton. Every cache slot below is an instance
 * field of that one object, so cached data lives as long as the loaded class and is shared by
 * every caller of getInstance.
 */
public class SoapWebService implements ISoapWebService {

    private static final String TAG = SoapWebService.class.getSimpleName();

    /**
     * Cache lifetimes handed to the SmartResponse constructors, in milliseconds: 60 * 1000L =
     * 60,000 for one minute. The L suffix makes the multiplication long arithmetic before the
     * value is boxed into a Long.
     */
    private static final Long MINUTES_1 = 60 * 1000L;
    /**
     * 5 * 60 * 1000L = 300,000 ms. Used by the slots for limits, texts, menu, news feed, contact
     * information, restaurants, customer groups, garage information and vouchers.
     */
    private static final Long MINUTES_5 = 5 * 60 * 1000L;
    /**
     * 24 * 60 * 60 * 1000L = 86,400,000 ms. Used by the slots for branding, allergens, allergen
     * legend, report data, activity levels, person picture, application settings and tickets;
     * every other cached read uses one of the two shorter values.
     */
    private static final Long HOURS_24 = 24 * 60 * 60 * 1000L;

    /**
     * Assigned in the static initialiser, so the private constructor, and with it the logger
     * lookup, runs the first time the class is used. All cache slots are therefore created before
     * any caller can reach the instance.
     */
    private static SoapWebService sInstance = new SoapWebService();

    /** Zugriff auf die mobilen Webservices */
    private IWSHttpBinding_ISelneraMobileService mSelneraMobileService;

    /** Zugriff auf den TableRoutingService. */
    private IWSHttpBinding_ISelneraTableRoutingService mSelneraTableRoutingService;

    /** Branding */
    private SmartResponse<GetBrandingRequest, GetBrandingResponse> mGetBrandingSmartResponse =
            new SmartResponse<>(HOURS_24);

    /** Informationen über alle Allergene Speiseplan */
    private SmartResponse<GetAllergensRequest, GetAllergensResponse> mGetAllergensSmartResponse =
            new SmartResponse<>(HOURS_24);

    /** Allergen Legende Speiseplan */
    private SmartResponse<GetAllergenLegendRequest, GetAllergenLegendResponse> mGetAllergenLegendSmartResponse =
            new SmartResponse<>(HOURS_24);

    /** Report-Daten. */
    private SmartResponse<GetReportDataRequest, GetReportDataResponse> mGetReportDataSmartResponse =
            new SmartResponse<>(HOURS_24);

    /** Liefert die Activitylevels für die Terminals eines Standorts zurück. */
    private SmartResponse<GetActivityLevelsRequest, GetActivityLevelsResponse> mGetActivityLevelsSmartResponse =
            new SmartResponse<>(HOURS_24);

    /** Liefert das Profilbild der Person zurück */
    private SmartResponse<GetPersonPictureRequest, GetPersonPictureResponse> mGetPersonPictureSmartResponse =
            new SmartResponse<>(HOURS_24);

    /** Liefert die App-Einstellungen */
    private SmartResponse<GetApplicationSettingRequest, GetApplicationSettingResponse> mGetApplicationSettingsSmartResponse =
            new SmartResponse<>(HOURS_24);

    /** Liefert die Tickets einer Person zurück. */
    private SmartResponse<GetTicketsRequest, GetTicketsResponse> mGetTicketsSmartResponse =
            new SmartResponse<>(HOURS_24);

    /** Liefert die Limits einer Karte zurück. */
    private SmartResponse<GetLimitsByCardRequest, GetLimitsByCardResponse> mGetLimitsByCardSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Liefert die konfigurierten Texte zurück. */
    private SmartResponse<GetTextRequest, GetTextResponse> mGetTextSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Liefert einen Speiseplan zurück */
    private SmartResponse<GetMenuRequest, GetMenuResponse> mGetMenuSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Liefert den News Feed zurück. */
    private SmartResponse<GetNewsFeedRequest, GetNewsFeedResponse> mGetNewsFeedSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Liefert die Kontaktinformationen zurück. */
    private SmartResponse<GetContactInformationRequest, GetContactInformationResponse> mGetContactInformationSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Liefert die zugeordneten Restaurants zurück */
    private SmartResponse<GetRestaurantsRequest, GetRestaurantsResponse> mGetRestaurantsSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Liefert die zugeordneten User Gruppen zurück. */
    private SmartResponse<GetAllCustomerGroupInformationRequest, GetAllCustomerGroupInformationResponse> mGetAllCustomerGroupInformationSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Liefert die Parkgaragen Informationen. */
    private SmartResponse<GetGarageInformationRequest, GetGarageInformationResponse> mGetGarageInformationSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Liefert Bon Informationen zu einer CardID zurück */
    private SmartResponse<GetBonsByPersonRequest, GetBonsByPersonResponse> mGetBonsByPersonSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert Bon Line Informationen zu einer CardID zurück */
    private SmartResponse<GetBonLinesByPersonRequest, GetBonLinesByPersonResponse> mGetBonLinesByPersonSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert den letzten Bon zu einer CardID zurück */
    private SmartResponse<GetLastBonByPersonRequest, GetLastBonByPersonResponse> mGetLastBonByPersonSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert den letzten Verbrauch zu einer CardID zurück */
    private SmartResponse<GetLastBonByPersonRequest, GetLastBonByPersonResponse> mGetLastBonByPersonConsumptionSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert die letzte Aufladung zu einer CardID zurück */
    private SmartResponse<GetLastBonByPersonRequest, GetLastBonByPersonResponse> mGetLastBonByPersonChargingSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert die letzte Auszahlung zu einer CardID zurück */
    private SmartResponse<GetLastBonByPersonRequest, GetLastBonByPersonResponse> mGetLastBonByPersonPayoutSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert die aktive Bonstufe zu einer CardID zurück */
    private SmartResponse<GetBonusLevelForCardRequest, GetBonusLevelForCardResponse> mGetBonusLevelForCardSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert die Zeilen eines Bons zurück */
    private SmartResponse<GetBonLinesByBonNumberRequest, GetBonLinesByBonNumberResponse> mGetBonLinesByBonNumberSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert die PersonInformation zurück */
    private SmartResponse<GetPersonInformationRequest, GetPersonInformationResponse> mGetPersonInformationSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert das Feedback Programm zurück. */
    private SmartResponse<GetFeedbackProgramRequest, GetFeedbackProgramResponse> mGetFeedbackProgramSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert alle Standorte und Tische */
    private SmartResponse<GetTableAreasRequest, GetTableAreasResponse> mGetTableAreasResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert alle Bluetooth-fähigen Cashpoints zurück. */
    private SmartResponse<GetBleEnabledCashpointsRequest, GetBleEnabledCashpointsResponse> mGetBleEnabledCashpointsResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert die Nährwert-Informationen zurück. */
    private Queue<SmartResponse<GetNutrientInformationRequest, GetNutrientInformationResponse>> mGetNutrientInformationSmartResponseQueue = new ArrayDeque<>();

    /** Liefert die Versionen von Websevice bzw. Datenbank zurück. */
    private SmartResponse<GetVersionsRequest, GetVersionsResponse> mGetVersionsSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert die Artikelliste zurück. */
    private SmartResponse<GetArticlesRequest, GetArticlesResponse> mGetArticlesSmartResponse =
            new SmartResponse<>(MINUTES_1);

    /** Liefert die Gutscheinliste zurück. */
    private SmartResponse<GetVouchersRequest, GetVouchersResponse> mGetVouchersSmartResponse =
            new SmartResponse<>(MINUTES_5);

    /** Deletes the saved payment data. */
    private SmartResponse<DeleteSavedPaymentDataRequest, DeleteSavedPaymentDataResponse> mDeleteSavedPaymentDataResponse =
            new SmartResponse<>(MINUTES_1);

    /**
     * Set once in the constructor and never replaced. Every log call in this class checks it for
     * null first, so a missing logger service turns logging off instead of making calls fail.
     */
    private ILoggerService mLogger;

    /**
     * Fetches the logger and fills the nutrient-information queue with two one-minute slots, which
     * gives getNutrientInformation a two-entry cache instead of the single pair the other reads
     * keep. Both steps share one try block, so if the logger lookup throws, the queue stays empty;
     * the error log in the catch is then skipped too, because mLogger is still null at that point.
     */
    private SoapWebService() {

        try {
            mLogger = ServiceProvider.getInstance().getLoggerService();

            SmartResponse<GetNutrientInformationRequest, GetNutrientInformationResponse> mGetNutrientInformationSmartResponse1 =
                    new SmartResponse<>(MINUTES_1);
            SmartResponse<GetNutrientInformationRequest, GetNutrientInformationResponse> mGetNutrientInformationSmartResponse2 =
                    new SmartResponse<>(MINUTES_1);

            // Insertion order matters: the slot added first is the one getNutrientInformation
            // polls first when it needs room for a new result.
            mGetNutrientInformationSmartResponseQueue.add(mGetNutrientInformationSmartResponse1);
            mGetNutrientInformationSmartResponseQueue.add(mGetNutrientInformationSmartResponse2);
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while initializing web service.", e.toString());
        }
    }

    /**
     * Returns the object built by the static initialiser. The JVM runs that initialiser once per
     * class loader, so every caller in the process gets the same instance and the same caches.
     */
    public static SoapWebService getInstance() {
        return sInstance;
    }

    /**
     * Injects the binding that every VpMob_* call goes through. Until it is set, each method other
     * than getTableAreas logs a warning and returns an empty response, although cached read
     * results are still returned because the cache is checked first. Passing null puts the
     * instance back into that state.
     */
    public void setMobileService(IWSHttpBinding_ISelneraMobileService mobileService) {
        mSelneraMobileService = mobileService;
    }

    /**
     * Injects the binding that only getTableAreas uses. The two bindings are independent: either
     * can be set without the other, and a missing mobile binding does not affect table areas.
     */
    public void setTableRoutingService(IWSHttpBinding_ISelneraTableRoutingService tableRoutingService) {
        mSelneraTableRoutingService = tableRoutingService;
    }

    /**
     * Activates the bonus.
     * @param restaurantId RestaurantID
     * @param userName user name
     * @param personUud PersonID
     * @param bonNumber BonNumber
     * @param reserveUntil Date until which the activation should apply.
     * @param newSaldo new accounting amount
     * @return Response which will contain the error cs
     */
    @Override
    public IResponse activateBonus(String restaurantId, String userName, String personUud, String bonNumber, Date reserveUntil, BigDecimal newSaldo) {

        // Guard against a missing binding. The no-arg ActivateBonusResponse is also what the catch
        // returns, so a caller cannot tell "not initialised" from "call failed" by the response
        // alone.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new ActivateBonusResponse();
        }

        try {
            // All six arguments are forwarded unchanged, reserveUntil and newSaldo included, so
            // null values reach the SOAP layer as they are. The server answers only with a status
            // code; nothing is cached, so every call reaches the server.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_ActivateBonus(restaurantId, userName, personUud, bonNumber, reserveUntil, newSaldo);
            // A server answer is built with the boolean constructor and false, while the local
            // fallback responses use the no-arg constructor. Together with the stored status code,
            // this is the only difference the code makes between a real answer and a fallback.
            ActivateBonusResponse response = new ActivateBonusResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            // Logs only e.toString(), that is the exception class and message, with no stack
            // trace. The exception is not rethrown, and a fresh empty response is returned.
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new ActivateBonusResponse();
        }
    }

    /**
     * Card TopUp
     * @param cardId Card ID
     * @param amountInCent Saldo
     * @return Response which will contain the error cs
     */
    @Override
    public IResponse cardTopUp(String cardId, int amountInCent, String redirectUrl, Enums.PaymentType_CS paymentType, Boolean paymentDataSaved) {

        // Same binding guard as the other writes: an empty CardTopupResponse is returned, and no
        // top-up is attempted while the mobile binding is missing.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new CardTopupResponse();
        }

        try {
            // Along with the caller's values, a fixed description string is sent to the server.
            // amountInCent is an int count of cents, so a top-up of 12.50 is passed as 1250.
            // paymentDataSaved is a boxed Boolean and is forwarded as is, null included.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_CardTopUp(cardId, amountInCent, redirectUrl, paymentType, "Card TopUp via Android App", paymentDataSaved);
            CardTopupResponse response = new CardTopupResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new CardTopupResponse();
        }
    }

    /**
     * Get all Bonlines from a receipt number.
     * @param request Request
     * @return response.
     */
    @Override
    public IResponse getBonlinesByBonNumber(GetBonLinesByBonNumberRequest request) {

        // Cache check. A stored response is returned only if it exists, the slot reports the
        // request as equal to the one it was stored with, and the caller did not ask for a forced
        // reload. This runs before the binding guard, so a cached result is served even while no
        // binding is set. When no response is stored, the short-circuit skips both other checks.
        GetBonLinesByBonNumberResponse response = mGetBonLinesByBonNumberSmartResponse.getBaseResponse();
        if (response != null && mGetBonLinesByBonNumberSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetBonLinesByBonNumberResponse();
        }

        try {
            // Sends restaurant, bon number and language short name. The bonLines out-parameter
            // becomes the payload, and VpMob_GetBonlinesByBonNumberResult becomes the status code.
            VpMob_GetBonlinesByBonNumberResponse wsResult = mSelneraMobileService.VpMob_GetBonlinesByBonNumber(request.getRestaurantId(), request.getBonNumber(), request.getLanguageShortName());
            response = new GetBonLinesByBonNumberResponse(wsResult.bonLines);
            response.setCardStatusError(wsResult.VpMob_GetBonlinesByBonNumberResult);
            // The pair is stored even when the status code reports an error, so an unsuccessful
            // lookup is replayed from the slot for later equal requests unless forceReload is set.
            // Only an exception leaves the slot untouched.
            mGetBonLinesByBonNumberSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            // Nothing is stored on failure. The earlier cached pair, if any, stays in place, and
            // the next call retries the server.
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetBonLinesByBonNumberResponse();
        }
    }

    /**
     * Get all bon lines from the specified date range.
     * @param request
     *        RestaurantID
     *        CardID
     *        dtBegin Period from
     *        dtEnd Period To
     * @return response.
     */
    @Override
    public IResponse getBonlinesByPerson(GetBonLinesByPersonRequest request) {

        // Uses its own one-minute slot, separate from the bon-number lookup, so the two queries
        // never displace each other's cached result.
        GetBonLinesByPersonResponse response = mGetBonLinesByPersonSmartResponse.getBaseResponse();
        if (response != null && mGetBonLinesByPersonSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetBonLinesByPersonResponse();
        }

        try {
            // Restaurant, card, date range from getDateFrom to getDateUntil, and language go to
            // the server in that order. The bon-line list in the reply becomes the payload.
            VpMob_GetBonlinesByPersonResponse wsResult = mSelneraMobileService.VpMob_GetBonlinesByPerson(request.getRestaurantId(), request.getCardId(), request.getDateFrom(), request.getDateUntil(), request.getLanguageShortName());
            response = new GetBonLinesByPersonResponse(wsResult.bonLines);
            response.setCardStatusError(wsResult.VpMob_GetBonlinesByPersonResult);
            // Replaces the previous pair in this slot. The old response object is no longer
            // returned by later cache hits, though callers that kept a reference still hold it.
            mGetBonLinesByPersonSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetBonLinesByPersonResponse();
        }
    }

    /**
     * Liefert alle Informationen über den letzten Bon
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getLastBonByPerson(GetLastBonByPersonRequest request) {

        SmartResponse<GetLastBonByPersonRequest, GetLastBonByPersonResponse> smartResponse;

        // Chooses one of four slots by bon type. Charging, Payout and Consumption each have their
        // own slot, and a null type uses the general one, so looking up the last charge does not
        // evict the cached last consumption.
        if (request.getBonType() != null) {
            switch (request.getBonType()) {
                case Charging: {
                    smartResponse = mGetLastBonByPersonChargingSmartResponse;
                    break;
                }
                case Payout: {
                    smartResponse = mGetLastBonByPersonPayoutSmartResponse;
                    break;
                }
                case Consumption: {
                    smartResponse = mGetLastBonByPersonConsumptionSmartResponse;
                    break;
                }
                // Any other bon type value returns an empty response at once: no cache lookup, no
                // binding check and no server call.
                default: {
                    return new GetLastBonByPersonResponse();
                }
            }
        } else {
            smartResponse = mGetLastBonByPersonSmartResponse;
        }

        // From here on the chosen slot is used like any single-purpose slot: cache check, binding
        // guard, server call, store.
        GetLastBonByPersonResponse response = smartResponse.getBaseResponse();
        if (response != null && smartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetLastBonByPersonResponse();
        }

        try {
            // The same getBonType() value, possibly null, that chose the slot is also sent to the
            // server, so the slot and the server filter always agree on the type.
            VpMob_GetLastBonByPersonResponse wsResult = mSelneraMobileService.VpMob_GetLastBonByPerson(request.getRestaurantId(), request.getCardId(), request.getDateFrom(), request.getDateUntil(), request.getBonType());
            response = new GetLastBonByPersonResponse(wsResult.bon);
            response.setCardStatusError(wsResult.VpMob_GetLastBonByPersonResult);
            // Stores into the slot chosen above rather than into a fixed field. Supporting another
            // bon type therefore needs both a new slot field and a new case in the switch.
            smartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetLastBonByPersonResponse();
        }
    }

    /**
     * Liefert alle Informationen über den Bonus Level.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getBonusLevelForCard(GetBonusLevelForCardRequest request) {

        // One-minute slot keyed by the last request; forceReload bypasses it as in the other
        // cached reads.
        GetBonusLevelForCardResponse response = mGetBonusLevelForCardSmartResponse.getBaseResponse();
        if (response != null && mGetBonusLevelForCardSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetBonusLevelForCardResponse();
        }

        try {
            // Only restaurant and card id are sent; no date range or language is involved.
            VpMob_GetBonusLevelForCardResponse wsResult = mSelneraMobileService.VpMob_GetBonusLevelForCard(request.getRestaurantId(), request.getCardId());
            // Keeps both the card id the server echoes back (responseCardId) and the bonus list,
            // so the payload records which card the levels were reported for.
            response = new GetBonusLevelForCardResponse(wsResult.responseCardId, wsResult.bonusList);
            response.setCardStatusError(wsResult.VpMob_GetBonusLevelForCardResult);
            mGetBonusLevelForCardSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetBonusLevelForCardResponse();
        }
    }

    /**
     * Liefert die Limits für die geladene Karte zurück.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getLimitsByCard(GetLimitsByCardRequest request) {

        // Cached for five minutes, longer than the one-minute slots of the other card-bound reads
        // such as bons and person information.
        GetLimitsByCardResponse response = mGetLimitsByCardSmartResponse.getBaseResponse();
        if (response != null && mGetLimitsByCardSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetLimitsByCardResponse();
        }

        try {
            VpMob_GetLimtsByCardResponse wsResult = mSelneraMobileService.VpMob_GetLimtsByCard(request.getRestaurantId(), request.getCardId());

            // Each numeric and flag field in the reply is unboxed with intValue() or
            // booleanValue(). If the server omits any of them, the NullPointerException is caught,
            // the caller gets an empty response and nothing is cached. The four amounts are cent
            // counts, so a balance of 7.30 arrives as 730.
            response = new GetLimitsByCardResponse(
                    wsResult.remainingMonthSumInCent.intValue(),
                    wsResult.consumedMonthSumInCent.intValue(),
                    wsResult.maximumLoadValueInCent.intValue(),
                    wsResult.currentSaldoInCent.intValue(),
                    wsResult.isHceAllowed.booleanValue(),
                    wsResult.isChargingAllowed.booleanValue(),
                    wsResult.cardPaymentType);
            response.setCardStatusError(wsResult.VpMob_GetLimtsByCardResult);
            mGetLimitsByCardSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            // This failure log names the operation, unlike the generic message most methods use.
            if (mLogger != null) mLogger.logError("Error while calling webservice GetLimitsByCard", e.toString());
            return new GetLimitsByCardResponse();
        }
    }

    /**
     * Liefert die News Feed Einträge zurück
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getNewsFeed(GetNewsFeedRequest request) {

        // Five-minute slot. Entries marked through activateNewsFeed do not clear it, so a forced
        // reload is needed to see server-side changes within that time for an equal request.
        GetNewsFeedResponse response = mGetNewsFeedSmartResponse.getBaseResponse();
        if (response != null && mGetNewsFeedSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetNewsFeedResponse();
        }

        try {
            // Restaurant, card and language short name go to the server. The news feed list
            // becomes the payload.
            VpMob_GetNewsFeedResponse wsResult = mSelneraMobileService.VpMob_GetNewsFeed(request.getRestaurantId(), request.getCardId(), request.getLanguageShortName());

            response = new GetNewsFeedResponse(wsResult.newsFeedList);
            response.setCardStatusError(wsResult.VpMob_GetNewsFeedResult);
            mGetNewsFeedSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetNewsFeed", e.toString());
            return new GetNewsFeedResponse();
        }
    }

    /**
     * Liefert alle Restaurants zurück
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getRestaurants(GetRestaurantsRequest request) {

        // Five-minute slot for the restaurant list.
        GetRestaurantsResponse response = mGetRestaurantsSmartResponse.getBaseResponse();
        if (response != null && mGetRestaurantsSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetRestaurantsResponse();
        }

        try {
            // The binding call takes no arguments, so the request only serves as the cache key and
            // carries the forceReload flag.
            VpMob_GetRestaurantResponse wsResult = mSelneraMobileService.VpMob_GetRestaurant();

            // The server's restConnections list becomes the payload.
            response = new GetRestaurantsResponse(wsResult.restConnections);
            response.setCardStatusError(wsResult.VpMob_GetRestaurantResult);
            mGetRestaurantsSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetRestaurantsResponse();
        }
    }

    /**
     * Liefert einen Speiseplan zurück
     * @param request Request
     * @return GetMenuResponse
     */
    @Override
    public IResponse getMenu(GetMenuRequest request) {

        // Five-minute slot; the menu for another restaurant replaces the stored pair when it is
        // fetched.
        GetMenuResponse response = mGetMenuSmartResponse.getBaseResponse();
        if (response != null && mGetMenuSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetMenuResponse();
        }

        try {
            // Only the restaurant id is sent.
            VpMob_GetMenuResponse wsResult = mSelneraMobileService.VpMob_GetMenu(request.getRestaurantId());

            // The reply carries both a URL and PDF data, and both are put into the response
            // unchanged; neither is checked for null here.
            response = new GetMenuResponse(wsResult.url, wsResult.pdf);
            response.setCardStatusError(wsResult.VpMob_GetMenuResult);
            mGetMenuSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetMenuResponse();
        }
    }

    /**
     * Liefert die Informationen der Karte zurück
     * @param request Request
     * @return GetPersonInformationResponse
     */
    @Override
    public IResponse getPersonInformation(GetPersonInformationRequest request) {

        // One-minute slot. Neither the login methods nor updatePersonData write to it, so after
        // those calls a forced reload is needed to bypass a stored pair for an equal request.
        GetPersonInformationResponse response = mGetPersonInformationSmartResponse.getBaseResponse();
        if (response != null && mGetPersonInformationSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetPersonInformationResponse();
        }

        try {
            // Restaurant and card id are sent. The personInformationDto out-parameter becomes the
            // payload.
            VpMob_GetPersonInformationResponse wsResult = mSelneraMobileService.VpMob_GetPersonInformation(request.getRestaurantId(), request.getCardId());

            response = new GetPersonInformationResponse(wsResult.personInformationDto);
            response.setCardStatusError(wsResult.VpMob_GetPersonInformationResult);
            mGetPersonInformationSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetPersonInformation", e.toString());
            return new GetPersonInformationResponse();
        }
    }

    /**
     * Führt den Login durch
     * @param restaurantId         RestaurantID
     * @param userName             Username
     * @param passwordHash         Password hash
     * @return Data object with all information
     */
    @Override
    public IResponse login(String restaurantId,
                           String userName,
                           String passwordHash) {

        LoginResponse response;

        // Never cached: each call sends the credentials to the server. The password arrives
        // already hashed; this method does not transform it.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new LoginResponse();
        }

        try {
            // Forwards restaurant, user name and password hash as received.
            VpMob_LoginResponse wsResult = mSelneraMobileService.VpMob_Login(restaurantId, userName, passwordHash);

            // The server's person information becomes the payload, with the login status code
            // stored beside it. Nothing here fills the person-information cache.
            response = new LoginResponse(wsResult.personInformationDto);
            response.setCardStatusError(wsResult.VpMob_LoginResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetPersonInformation", e.toString());
            return new LoginResponse();
        }
    }

    /**
     * Holt die Information mit welchem Status das Zurücksetzen des Passwortes verlaufen ist.
     * @param restaurantId The restaurant ID.
     * @param userName     The username.
     * @param eMail        The e-mail address.
     * @return Returns an IResponse.
     */
    @Override
    public IResponse getPasswordReset(String restaurantId,
                                      String userName,
                                      String eMail) {

        GetPasswordResetResponse response;

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetPasswordResetResponse();
        }

        try {
            // The server performs the reset. Only its status code comes back, and it is wrapped in
            // a GetPasswordResetResponse that carries no payload.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_ResetPassword(restaurantId, userName, eMail);

            response = new GetPasswordResetResponse();
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetPasswordReset", e.toString());
            return new GetPasswordResetResponse();
        }
    }

    /**
     * Holt die Nutrient Informationen der Artikel im definierten Zeitraum
     * @param request Request
     * @return GetNutrientInformationResponse
     */
    @Override
    public IResponse getNutrientInformation(GetNutrientInformationRequest request) {

        // Two-slot cache. Each queue entry is checked in queue order, and the first one holding a
        // matching pair with no forced reload wins. Iterating does not reorder the queue.
        GetNutrientInformationResponse response;

        // Relies on the constructor having put two entries in the queue. With the queue empty, the
        // loop does nothing and every call goes to the server.
        for (SmartResponse<GetNutrientInformationRequest, GetNutrientInformationResponse> smartResponse : mGetNutrientInformationSmartResponseQueue) {

            response = smartResponse.getBaseResponse();
            if (response != null && smartResponse.isRequestEqual(request) && !request.getForceReload()) {
                return response;
            }
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetNutrientInformationResponse();
        }

        try {
            // Sends restaurant, date range and card id; in this binding call the card id comes
            // last.
            VpMob_GetNutrientInformationResponse wsResult = mSelneraMobileService.VpMob_GetNutrientInformation(request.getRestaurantId(), request.getDateFrom(), request.getDateUntil(), request.getCardId());

            response = new GetNutrientInformationResponse(wsResult.nutrientInformationDto);
            response.setCardStatusError(wsResult.VpMob_GetNutrientInformationResult);

            // Reuse the oldest cache entry for the new response and append it again
            SmartResponse<GetNutrientInformationRequest, GetNutrientInformationResponse> smartResponse = mGetNutrientInformationSmartResponseQueue.poll();
            // Worked example for requests A, B, A, C, starting from the empty slots [s1, s2]. A
            // misses and fills s1, leaving [s2, s1=A]. B fills s2, leaving [s1=A, s2=B]. The
            // second A hits without any reordering. C polls s1, overwrites A and leaves [s2=B,
            // s1=C]. Hits never move an entry, so the oldest stored result is replaced, not the
            // least used one.
            smartResponse.setNewData(request, response);
            // Re-adding the polled slot keeps the queue at two entries; a poll without the add
            // would shrink the cache by one on every miss.
            mGetNutrientInformationSmartResponseQueue.add(smartResponse);
            return response;
        } catch (Exception e) {
            // As with the other reads, nothing is stored on failure. Because the poll happens
            // after the server call, an exception from the call leaves the queue intact.
            if (mLogger != null) mLogger.logError("Error while calling webservice getNutrientInformation", e.toString());
            return new GetNutrientInformationResponse();
        }
    }

    /**
     * Liefert alle Allergene des Restaurants zurück
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getAllergens(GetAllergensRequest request) {

        // 24-hour slot holding the allergen list of the last request.
        GetAllergensResponse response = mGetAllergensSmartResponse.getBaseResponse();
        if (response != null && mGetAllergensSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetAllergensResponse();
        }

        try {
            VpMob_GetAllergensResponse wsResult;
            // An allergen id of 0 is never sent to the server; it becomes null. Any other id,
            // including negative ones, is passed on unchanged.
            if (request.getAllergenId() == 0) {
                wsResult = mSelneraMobileService.VpMob_GetAllergens(request.getRestaurantId(), null);
            } else {
                wsResult = mSelneraMobileService.VpMob_GetAllergens(request.getRestaurantId(), request.getAllergenId());
            }
            // The allergen list becomes the payload, and the pair is cached whatever status the
            // server reports.
            response = new GetAllergensResponse(wsResult.allergenList);
            response.setCardStatusError(wsResult.VpMob_GetAllergensResult);
            mGetAllergensSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetAllergens", e.toString());
            return new GetAllergensResponse();
        }
    }

    /**
     * Liefert alle Activitylevels der Terminals eines Standorts zurück
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getActivityLevels(GetActivityLevelsRequest request) {

        // 24-hour slot.
        GetActivityLevelsResponse response = mGetActivityLevelsSmartResponse.getBaseResponse();
        if (response != null && mGetActivityLevelsSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetActivityLevelsResponse();
        }

        try {
            // Unlike getAllergens, the activity level id is forwarded unchanged, 0 included.
            VpMob_GetActivityLevelsResponse wsResult = mSelneraMobileService.VpMob_GetActivityLevels(request.getRestaurantId(), request.getActivityLevelId());

            response = new GetActivityLevelsResponse(wsResult.activityLevelList);
            response.setCardStatusError(wsResult.VpMob_GetActivityLevelsResult);
            mGetActivityLevelsSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetActivityLevels", e.toString());
            return new GetActivityLevelsResponse();
        }
    }

    /**
     * Liefert Bon Informationen zu einer CardID zurück
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getBonsByPerson(GetBonsByPersonRequest request) {

        // One-minute slot.
        GetBonsByPersonResponse response = mGetBonsByPersonSmartResponse.getBaseResponse();
        if (response != null && mGetBonsByPersonSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetBonsByPersonResponse();
        }

        try {
            // Besides restaurant, card and date range, a cashpoint-number range is sent; the
            // binding's last two parameters are always passed as null here.
            VpMob_GetBonsByPersonResponse wsResult = mSelneraMobileService.VpMob_GetBonsByPerson(request.getRestaurantId(), request.getCardId(), request.getDateFrom(), request.getDateUntil(), request.getCashpointNumberFrom(), request.getCashpointNumberUntil(), null, null);

            response = new GetBonsByPersonResponse(wsResult.bons);
            response.setCardStatusError(wsResult.VpMob_GetBonsByPersonResult);
            mGetBonsByPersonSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetBonsByPersonResponse();
        }
    }

    /**
     * Überschreibt die Benutzerinformation
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse updatePersonData(UpdatePersonDataRequest request) {

        // Write operation: no cache slot is consulted or updated.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new UpdatePersonDataResponse();
        }

        try {
            // The person information is cast to PersonInformation_DTO. An object of any other
            // implementation throws ClassCastException before the call is made, and the catch
            // turns that into an empty response.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_UpdatePersonData(request.getRestaurantId(), (PersonInformation_DTO) request.getPersonInformation());
            UpdatePersonDataResponse response = new UpdatePersonDataResponse();
            response.setCardStatusError(result);
            // The response returns the object the caller sent, not data read back from the server,
            // and the cached person information is not updated.
            response.setPersonInformation((PersonInformation_DTO) request.getPersonInformation());
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice UpdatePersonData", e.toString());
            return new UpdatePersonDataResponse();
        }
    }

    /**
     * Sendet eine Nachricht an die Ansprechperson
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse sendMessage(SendMessageRequest request) {

        // Write operation with no caching; only the binding guard runs first.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new SendMessageResponse();
        }

        try {
            // All seven values are forwarded as given, reply address and phone number included.
            // Only a status code comes back.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_SendMessage(
                    request.getRestaurantID(),
                    request.getContactInformationId(),
                    request.getSubject(),
                    request.getMessage(),
                    request.getReplyEmail(),
                    request.getReplyPhoneNumber(),
                    request.getPersonId());

            SendMessageResponse response = new SendMessageResponse();
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice SendMessage", e.toString());
            return new SendMessageResponse();
        }
    }

    /**
     * Liefert das Profilbild der Person zurück
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getPersonPicture(GetPersonPictureRequest request) {

        // 24-hour slot. setPersonPicture does not clear it, so a new picture shows up here only
        // after a forced reload or a request the slot treats as different.
        GetPersonPictureResponse response = mGetPersonPictureSmartResponse.getBaseResponse();
        if (response != null && mGetPersonPictureSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetPersonPictureResponse();
        }

        try {
            // Restaurant and picture id are sent; the person is identified by the picture id, not
            // by a card id.
            VpMob_GetPersonPictureResponse wsResult = mSelneraMobileService.VpMob_GetPersonPicture(request.getRestaurantId(), request.getPictureId());

            // Reads picture.Bytes directly. If the reply has no picture, the NullPointerException
            // is caught, an empty response is returned and nothing is cached. getAllergenLegend
            // checks for null first instead.
            response = new GetPersonPictureResponse(wsResult.picture.Bytes);
            response.setCardStatusError(wsResult.VpMob_GetPersonPictureResult);
            mGetPersonPictureSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice" , e.toString());
            return new GetPersonPictureResponse();
        }
    }

    /**
     * Liefert die Kontaktinformationen zurück
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getContactInformation(GetContactInformationRequest request) {

        // Five-minute slot.
        GetContactInformationResponse response = mGetContactInformationSmartResponse.getBaseResponse();
        if (response != null && mGetContactInformationSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetContactInformationResponse();
        }

        try {
            // Only the restaurant id is sent. The contactInformations list becomes the payload,
            // and its entries are what sendMessage refers to by contact information id.
            VpMob_GetContactInformationResponse wsResult = mSelneraMobileService.VpMob_GetContactInformation(request.getRestaurantId());

            response = new GetContactInformationResponse(wsResult.contactInformations);
            response.setCardStatusError(wsResult.VpMob_GetContactInformationResult);
            mGetContactInformationSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice" , e.toString());
            return new GetContactInformationResponse();
        }
    }

    /**
     * Weist der Person ein neues Profilbild zu
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse setPersonPicture(SetPersonPictureRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new SetPersonPictureResponse();
        }

        try {

            // Wraps the raw bytes in the Binary type the binding expects. When the request carries
            // no bytes, the wrapper itself is replaced with null, so the server receives no
            // picture object rather than a wrapper with empty content.
            Binary bytes = new Binary();
            bytes.Bytes = request.getBytes();
            if (bytes.Bytes == null) bytes = null;

            // Does not touch mGetPersonPictureSmartResponse, so a following getPersonPicture for
            // an equal request still returns the stored picture unless forceReload is set.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_SetPersonPicture(
                    request.getRestaurantID(),
                    request.getPersonID(),
                    bytes);

            SetPersonPictureResponse response = new SetPersonPictureResponse();
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice SetPersonPicture", e.toString());
            return new SetPersonPictureResponse();
        }
    }

    /**
     * Holt ein WebService Einstellungen
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getApplicationSetting(GetApplicationSettingRequest request) {

        // 24-hour slot holding one setting at a time.
        GetApplicationSettingResponse response = mGetApplicationSettingsSmartResponse.getBaseResponse();
        if (response != null && mGetApplicationSettingsSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetApplicationSettingResponse();
        }

        try {
            // Restaurant and key are sent; the reply's value becomes the payload.
            VpMob_GetApplicationSettingResponse wsResult = mSelneraMobileService.VpMob_GetApplicationSetting(request.getRestaurantId(), request.getKey());

            // The key is taken from the request, not from the reply, so the response is labelled
            // with what was asked for. With one slot, alternating keys A, B, A cause three server
            // calls if the slot tells keys apart, because each store replaces the previous pair.
            response = new GetApplicationSettingResponse(wsResult.value, request.getKey());
            response.setCardStatusError(wsResult.VpMob_GetApplicationSettingResult);
            mGetApplicationSettingsSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetApplicationSetting" , e.toString());
            return new GetApplicationSettingResponse();
        }
    }

    /**
     * Läd die Tickets einer Person
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getTickets(GetTicketsRequest request) {

        // 24-hour slot.
        GetTicketsResponse response = mGetTicketsSmartResponse.getBaseResponse();
        if (response != null && mGetTicketsSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetTicketsResponse();
        }

        try {
            // Restaurant and card id are sent; the tickets list becomes the payload.
            VpMob_GetTicketsResponse wsResult = mSelneraMobileService.VpMob_GetTickets(request.getRestaurantId(), request.getCardId());

            response = new GetTicketsResponse(wsResult.tickets);
            response.setCardStatusError(wsResult.VpMob_GetTicketsResult);
            mGetTicketsSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice" , e.toString());
            return new GetTicketsResponse();
        }
    }

    /**
     * Lädt die AllergenLegend
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getAllergenLegend(GetAllergenLegendRequest request) {

        // 24-hour slot.
        GetAllergenLegendResponse response = mGetAllergenLegendSmartResponse.getBaseResponse();
        if (response != null && mGetAllergenLegendSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetAllergenLegendResponse();
        }

        try {
            // Only the restaurant id is sent.
            VpMob_GetAllergenLegendResponse wsResult = mSelneraMobileService.VpMob_GetAllergenLegend(request.getRestaurantId());

            // The legend is optional in the reply. If it is missing, the response holds null
            // bytes, and that response is still cached like any other result.
            if (wsResult.legend != null) {
                response = new GetAllergenLegendResponse(wsResult.legend.Bytes);
            } else {
                response = new GetAllergenLegendResponse(null);
            }
            response.setCardStatusError(wsResult.VpMob_GetAllergenLegendResult);
            mGetAllergenLegendSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetAllergenLegend" , e.toString());
            return new GetAllergenLegendResponse();
        }
    }

    /**
     * Führt die Zusammenführung von zwei Benutzerkontos durch
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse mergeAccounts(MergeAccountsRequest request) {
        // Write operation with no caching; no existing cache slot is cleared afterwards.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new MergeAccountsResponse();
        }

        try {
            // Sends the person id to keep and the person id to be merged into it.
            VpMob_MergeAccountsResponse wsResult = mSelneraMobileService.VpMob_MergeAccounts(request.getRestaurantId(), request.getPersonId(), request.getPersonIdToBeMerged());

            // The person information returned by the server becomes the payload.
            MergeAccountsResponse response = new MergeAccountsResponse(wsResult.personInformationDto);
            response.setCardStatusError(wsResult.VpMob_MergeAccountsResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new MergeAccountsResponse();
        }
    }

    /**
     * Setzt den User in eine Standard-Profil Gruppe
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse resetPersonToStandardGroup(ResetPersonToStandardGroupRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new ResetPersonToStandardGroupResponse();
        }

        try {
            // Only restaurant and person id are sent. The cached customer-group and person
            // information are left as they are.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_ResetPersonToStandardGroup(request.getRestaurantId(), request.getPersonId());

            ResetPersonToStandardGroupResponse response = new ResetPersonToStandardGroupResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new ResetPersonToStandardGroupResponse();
        }
    }

    /**
     * Aktualisiert die Informationen einer Bonzeile
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse updateBonline(UpdateBonlineRequest request) {
        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new UpdateBonlineResponse();
        }

        try {

            // The bon line is cast to Bonline_DTO, so any other implementation ends in the catch
            // without a server call. The cached bon lines in the bon-line slots are not refreshed.
            Enums.CardStatusError_CS result =
                    mSelneraMobileService.VpMob_UpdateBonline(request.getRestaurantId(), (Bonline_DTO)request.getBonline());

            UpdateBonlineResponse response = new UpdateBonlineResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new UpdateBonlineResponse();
        }
    }

    /**
     * Liefert einen konfigurierten Text zurück
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getText(GetTextRequest request) {

        // Five-minute slot.
        GetTextResponse response = mGetTextSmartResponse.getBaseResponse();
        if (response != null && mGetTextSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetTextResponse();
        }

        try {
            // Sends restaurant, language short name, cashpoint type short name and text key.
            VpMob_GetTextResponse wsResult = mSelneraMobileService.VpMob_GetText(request.getRestaurantId(), request.getLanguateShortName(),request.getCashPointTypeShortName(), request.getTextKey());

            // As in getApplicationSetting, the response is labelled with the key from the request.
            response = new GetTextResponse(wsResult.values, request.getTextKey());
            response.setCardStatusError(wsResult.VpMob_GetTextResult);
            mGetTextSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetTextResponse();
        }
    }

    /**
     * Aktiviert einen News Feed Eintrag
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse activateNewsFeed(ActivateNewsFeedRequest request) {

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new ActivateNewsFeedResponse();
        }

        try {
            // Marks one news feed entry for one person on the server. mGetNewsFeedSmartResponse is
            // left unchanged.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_ActivateNewsFeed(request.getRestaurantId(), request.getNewsFeedId(), request.getPersonId());

            ActivateNewsFeedResponse response = new ActivateNewsFeedResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new ActivateNewsFeedResponse();
        }
    }

    /**
     * Bestätigt eine Rechtlicher Bestimmung
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse changeTermsAcceptanceState(ChangeTermsAcceptanceStateRequest request) {

        // Even the fallback responses carry the term short name taken from the request, so every
        // outcome is labelled with the term it concerns.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new ChangeTermsAcceptanceStateResponse(request.getTermShortName());
        }

        try {
            // Device id, device date and the isIsAccepted flag are forwarded exactly as the
            // request holds them.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_ChangeTermsAcceptanceState(request.getRestaurantId(), request.getPersonId(), request.getDeviceId(), request.getDeviceDate(), request.getTermShortName(), request.isIsAccepted());

            ChangeTermsAcceptanceStateResponse response = new ChangeTermsAcceptanceStateResponse(request.getTermShortName(), false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new ChangeTermsAcceptanceStateResponse(request.getTermShortName());
        }
    }

    /**
     * Holt die letzten Bestätigtungen der definierten Device ID
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getLastTermStatesByPerson(GetLastTermStatesByPersonRequest request) {

        // Not cached, unlike most reads, so each call reaches the server.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetLastTermStatesByPersonResponse();
        }

        try {
            // Sends restaurant, person and device id; the lastTermStates list becomes the payload.
            VpMob_GetLastTermStatesByPersonResponse wsResult = mSelneraMobileService.VpMob_GetLastTermStatesByPerson(request.getRestaurantId(), request.getPersonId(), request.getDeviceId());

            GetLastTermStatesByPersonResponse response = new GetLastTermStatesByPersonResponse(wsResult.lastTermStates);
            response.setCardStatusError(wsResult.VpMob_GetLastTermStatesByPersonResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetLastTermStatesByPersonResponse();
        }
    }

    /**
     * Holt die verfügbaren Sprachen
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getAvailableLanguages(GetAvailableLanguagesRequest request) {

        // Not cached; every call reaches the server.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetAvailableLanguagesResponse();
        }

        try {
            // The binding call takes no arguments. The availableLanguages list becomes the
            // payload.
            VpMob_GetAvailableLanguagesResponse wsResult = mSelneraMobileService.VpMob_GetAvailableLanguages();

            GetAvailableLanguagesResponse response = new GetAvailableLanguagesResponse(wsResult.availableLanguages);
            response.setCardStatusError(wsResult.VpMob_GetAvailableLanguagesResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetAvailableLanguagesResponse();
        }
    }

    /**
     * Sendet die E-Mail Aktivierung erneut zu
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse resendMailActivation(ResendMailActivationRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new ResendMailActivationResponse();
        }

        try {
            // Only restaurant and person id are sent, and only a status code comes back.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_ResendMailActivation(request.getRestaurantId(), request.getPersonId());

            ResendMailActivationResponse response = new ResendMailActivationResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new ResendMailActivationResponse();
        }
    }

    /**
     * Ändert das Passwort
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse changePassword(ChangePasswordRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new ChangePasswordResponse();
        }

        try {
            // Old and new password hashes are forwarded as the request holds them, together with
            // person id and user name; no hashing happens here.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_ChangePassword(request.getRestaurantId(), request.getPersonId(), request.getUserName(), request.getOldPwHash(), request.getNewPwHash());

            ChangePasswordResponse response = new ChangePasswordResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new ChangePasswordResponse();
        }
    }

    /**
     * Liefert das Feedback Programm zurück.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getFeedbackProgram(GetFeedbackProgramRequest request) {

        // One-minute slot.
        GetFeedbackProgramResponse response = mGetFeedbackProgramSmartResponse.getBaseResponse();
        if (response != null && mGetFeedbackProgramSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetFeedbackProgramResponse();
        }

        try {
            // Sends restaurant, card, article id and language short name. The reply's programm
            // field becomes the payload.
            VpMob_GetFeedbackProgramResponse wsResult = mSelneraMobileService.VpMob_GetFeedbackProgram(request.getRestaurantId(), request.getCardId(), request.getArticleId(), request.getLanguageShortName());

            response = new GetFeedbackProgramResponse(wsResult.programm);
            response.setCardStatusError(wsResult.VpMob_GetFeedbackProgramResult);
            mGetFeedbackProgramSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetPersonInformation", e.toString());
            return new GetFeedbackProgramResponse();
        }
    }

    /**
     * Setzt die Feedback Programm Antworten des Users.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse setFeedbackPersonAnswer(SetFeedbackPersonAnswerRequest request) {

        // Write operation with no caching. The cached feedback program is not refreshed after
        // answers are sent.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new SetFeedbackPersonAnswerResponse();
        }

        try {
            // The answers are cast to ArrayOfFeedbackPersonAnswer_DTO; any other implementation
            // throws ClassCastException, which the catch turns into an empty response.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_SetFeedbackAnswer(request.getRestaurantId(), request.getCardId(), (ArrayOfFeedbackPersonAnswer_DTO)request.getFeedbackPersonAnswers());

            SetFeedbackPersonAnswerResponse response = new SetFeedbackPersonAnswerResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice SetPersonPicture", e.toString());
            return new SetFeedbackPersonAnswerResponse();
        }
    }

    /**
     * Speichert ein Log.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse log(LogRequest request) {

        // Not cached. If sending fails, the failure is logged locally through mLogger and the
        // entry is not retried.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new LogResponse();
        }

        try {
            // The log info is cast to Log_DTO before the call, so any other implementation ends in
            // the catch.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_Log(request.getRestaurantId(), (Log_DTO) request.getLogInfo());

            LogResponse response = new LogResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice Log", e.toString());
            return new LogResponse();
        }
    }

    /**
     * Führt eine Benutzeranfrage zur Auszahlung aus.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse payoutSaldo(PayoutSaldoRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new PayoutSaldoResponse();
        }

        try {
            // Sends bank details and the amount in cents; none of these values are checked here
            // before sending.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_PayoutSaldo(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getIBAN(),
                    request.getBIC(),
                    request.getLastname(),
                    request.getSaldoInCent());

            PayoutSaldoResponse response = new PayoutSaldoResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new PayoutSaldoResponse();
        }
    }

    /**
     * Führt eine Zahlung durch.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse doPayment(DoPaymentRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new DoPaymentResponse();
        }

        try {
            // The binding's fifth argument is always null here, while the payment-data flag comes
            // from the request.
            VpMob_DoPaymentResponse wsResult = mSelneraMobileService.VpMob_DoPayment(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getAmountInCent(),
                    request.getRedirectUrl(),
                    null,
                    request.isPaymentDataSaved());

            // The paymentUrl from the reply becomes the payload, and the status code is stored
            // beside it.
            DoPaymentResponse response = new DoPaymentResponse(wsResult.paymentUrl);
            response.setCardStatusError(wsResult.VpMob_DoPaymentResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new DoPaymentResponse();
        }
    }

    /**
     * Führt eine Zahlung durch.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse doMobilePayment(DoMobilePaymentRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new DoMobilePaymentResponse();
        }

        try {
            // Forwards payment type and payment token unchanged; the binding's last argument is
            // always null here.
            VpMob_DoMobilePaymentResponse wsResult = mSelneraMobileService.VpMob_DoMobilePayment(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getAmountInCent(),
                    request.getRedirectUrl(),
                    request.getPaymentType(),
                    request.getPaymentToken(),
                    null);

            // As with doPayment, the paymentUrl from the reply becomes the payload.
            DoMobilePaymentResponse response = new DoMobilePaymentResponse(wsResult.paymentUrl);
            response.setCardStatusError(wsResult.VpMob_DoMobilePaymentResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new DoMobilePaymentResponse();
        }
    }

    /**
     * Ändert die PIN
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse changePIN(ChangePINRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new ChangePINResponse();
        }

        try {
            // The new PIN is forwarded exactly as given; no format or length check happens here.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_ChangePin(
                    request.getRestaurantId(),
                    request.getPersonId(),
                    request.getNewPIN());

            ChangePINResponse response = new ChangePINResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new ChangePINResponse();
        }
    }

    /**
     * Liefert alle CustomerGroups
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getAllCustomerGroupInformation(GetAllCustomerGroupInformationRequest request) {

        // Five-minute slot.
        GetAllCustomerGroupInformationResponse response = mGetAllCustomerGroupInformationSmartResponse.getBaseResponse();
        if (response != null && mGetAllCustomerGroupInformationSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetAllCustomerGroupInformationResponse();
        }

        try {
            // The fourth binding argument is fixed to false, so callers cannot change it through
            // the request. Restaurant, person and filter text come from the request.
            VpMob_GetAllCustomergroupInformationResponse wsResult = mSelneraMobileService.VpMob_GetAllCustomergroupInformation(request.getRestaurantId(), request.getPersonId(), request.getFilterText(), false);

            response = new GetAllCustomerGroupInformationResponse(wsResult.customerGroupInformationDto);
            response.setCardStatusError(wsResult.VpMob_GetAllCustomergroupInformationResult);
            mGetAllCustomerGroupInformationSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetAllCustomerGroupInformationResponse();
        }
    }


    /**
     * Liefert die Report-Daten
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getReportData(GetReportDataRequest request) {

        // 24-hour slot, so a stored report is returned for an equal request for a long time unless
        // forceReload is set.
        GetReportDataResponse response = mGetReportDataSmartResponse.getBaseResponse();
        if (response != null && mGetReportDataSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetReportDataResponse();
        }

        try {
            // Sends restaurant, person, date range, language and a cashpoint-number range; the
            // binding's last two parameters are always null here.
            VpMob_GetReportDataResponse wsResult = mSelneraMobileService.VpMob_GetReportData(
                    request.getRestaurantId(),
                    request.getPersonId(),
                    request.getDateFrom(),
                    request.getDateUntil(),
                    request.getLanguageShortName(),
                    request.getCashpointNumberFrom(),
                    request.getCashpointNumberUntil(),
                    null,
                    null);

            // The binary report may be absent. In that case the response holds null and is still
            // cached.
            if (wsResult.binaryReport != null) {
                response = new GetReportDataResponse(wsResult.binaryReport);
            } else {
                response = new GetReportDataResponse(null);
            }
            response.setCardStatusError(wsResult.VpMob_GetReportDataResult);
            mGetReportDataSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice GetReportData", e.toString());
            return new GetReportDataResponse();
        }
    }

    /**
     * Führt eine Autorisierung durch
     * @param request Request
     * @return AuthorizationResponse
     */
    @Override
    public IResponse doAuthorization(AuthorizationRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new AuthorizationResponse();
        }

        try {
            // The payment type string is upper-cased before Enums.PaymentType_CS.fromString, so
            // "abc" and "ABC" both arrive as "ABC"; a null type skips toUpperCase and reaches
            // fromString as null. Reload value and minimum saldo are cent amounts, the sixth
            // argument is always null and the token is forwarded unchanged.
            VpMob_DoAuthorizationResponse wsResult = mSelneraMobileService.VpMob_DoAuthorization(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getReloadValueInCent(),
                    request.getMinimimumSaldoInCent(),
                    request.getRedirectUrl(),
                    null,
                    Enums.PaymentType_CS.fromString(request.getPaymentType() != null ? request.getPaymentType().toUpperCase() : request.getPaymentType()),
                    request.getGooglePayToken());

            // The paymentUrl from the reply becomes the payload.
            AuthorizationResponse response = new AuthorizationResponse(wsResult.paymentUrl);
            response.setCardStatusError(wsResult.VpMob_DoAuthorizationResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new AuthorizationResponse();
        }
    }

    /**
     * Holt alle Tischwirtschaft Standorte
     * @param request Request
     * @return GetTableAreasResponse
     */
    @Override
    public IResponse getTableAreas(GetTableAreasRequest request) {

        // One-minute slot.
        GetTableAreasResponse response = mGetTableAreasResponse.getBaseResponse();
        if (response != null && mGetTableAreasResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        // Guards on the table-routing binding, not the mobile one, so this method works when only
        // setTableRoutingService has been called.
        if (mSelneraTableRoutingService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetTableAreasResponse();
        }

        try {
            // The generated reply type is written with its full package name because the imported
            // response type has the same simple name.
            com.selnera.webservice.easywsdl.GetTableAreasResponse wsResult = mSelneraTableRoutingService.GetTableAreas(request.getRestaurantId());

            response = new GetTableAreasResponse(wsResult.tableStatus);
            // Stores the routing service's own error code with setTableRoutingError instead of
            // setCardStatusError.
            response.setTableRoutingError(wsResult.GetTableAreasResult);
            mGetTableAreasResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetTableAreasResponse();
        }
    }

    /**
     * Holt alle Standorte und Cashpoints zurück, welche Bluetooth kompatibel sind.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getBleEnabledCashpoints(GetBleEnabledCashpointsRequest request) {

        // One-minute slot.
        GetBleEnabledCashpointsResponse response = mGetBleEnabledCashpointsResponse.getBaseResponse();
        if (response != null && mGetBleEnabledCashpointsResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetBleEnabledCashpointsResponse();
        }

        try {
            // Restaurant and card id are sent; the cashpoints list becomes the payload.
            VpMob_GetBleEnabledCashpointsResponse wsResult = mSelneraMobileService.VpMob_GetBleEnabledCashpoints(request.getRestaurantId(), request.getCardId());

            response = new GetBleEnabledCashpointsResponse(wsResult.cashpoints);
            response.setCardStatusError(wsResult.VpMob_GetBleEnabledCashpointsResult);
            mGetBleEnabledCashpointsResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetBleEnabledCashpointsResponse();
        }
    }

    /**
     * Startet die Bezahlung beim Server.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse enablePayment(EnablePaymentRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new EnablePaymentResponse();
        }

        try {
            // Takes the same three ids, restaurant, card and cashpoint, as cancelPaymentRequest
            // and isPaymentActive; only a status code comes back.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_EnablePayment(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getCashpointId());

            EnablePaymentResponse response = new EnablePaymentResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new EnablePaymentResponse();
        }
    }

    /**
     * Bricht eine aktive Bezahlanfrage ab.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse cancelPaymentRequest(CancelPaymentRequestRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new CancelPaymentRequestResponse();
        }

        try {
            // Sends restaurant, card and cashpoint id; only a status code comes back.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_CancelPayment(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getCashpointId());

            CancelPaymentRequestResponse response = new CancelPaymentRequestResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new CancelPaymentRequestResponse();
        }
    }

    /**
     * Überprüft für das Terminal, ob die Zahlung noch aktiv ist.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse isPaymentActive(IsPaymentActiveRequest request) {

        // Not cached, so repeated checks always reach the server.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new IsPaymentActiveResponse();
        }

        try {
            VpMob_IsPaymentActiveResponse wsResult = mSelneraMobileService.VpMob_IsPaymentActive(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getCashpointId());

            // active is unboxed with booleanValue(). A missing value throws NullPointerException,
            // which the catch turns into an empty IsPaymentActiveResponse.
            IsPaymentActiveResponse response = new IsPaymentActiveResponse(wsResult.active.booleanValue());
            response.setCardStatusError(wsResult.VpMob_IsPaymentActiveResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new IsPaymentActiveResponse();
        }
    }

    /**
     * Registers a user.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse registerUser(RegisterUserRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new RegisterUserResponse();
        }

        try {
            // Same wrapping as setPersonPicture: with no image bytes, the Binary wrapper is
            // replaced by null.
            Binary picture = new Binary();
            picture.Bytes = request.getImage();
            if (picture.Bytes == null) picture = null;

            // The person information is cast to PersonInformation_DTO, so any other implementation
            // ends in the catch without a server call.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_RegisterUser(request.getRestaurantId(),
                    (PersonInformation_DTO) request.getPersonInformation(),
                    picture);

            RegisterUserResponse response = new RegisterUserResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new RegisterUserResponse();
        }
    }

    /**
     * Liefert das Branding zurück.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getBranding(GetBrandingRequest request) {

        // 24-hour slot.
        GetBrandingResponse response = mGetBrandingSmartResponse.getBaseResponse();
        if (response != null && mGetBrandingSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetBrandingResponse();
        }

        try {
            // Only the restaurant id is sent; the branding object becomes the payload.
            VpMob_GetBrandingResponse wsResult = mSelneraMobileService.VpMob_GetBranding(request.getRestaurantId());

            response = new GetBrandingResponse(wsResult.branding);
            response.setCardStatusError(wsResult.VpMob_GetBrandingResult);
            mGetBrandingSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetBrandingResponse();
        }
    }

    /**
     * Führt Login mit der übergebenen Card-ID durch
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse loginByCardId(LoginByCardIdRequest request) {

        // Never cached; each call logs in again on the server.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new LoginByCardIdResponse();
        }

        try {
            // Restaurant and card id are sent. The returned person information becomes the payload
            // and is not written to the person-information cache.
            VpMob_LoginByCardIdResponse wsResult = mSelneraMobileService.VpMob_LoginByCardId(request.getRestaurantId(), request.getCardId());

            LoginByCardIdResponse response = new LoginByCardIdResponse(wsResult.personInformationDto);
            response.setCardStatusError(wsResult.VpMob_LoginByCardIdResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice LoginByCardId", e.toString());
            return new LoginByCardIdResponse();
        }
    }

    /**
     * Login for SSO cards
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse loginBySSOCardId(LoginBySSOCardIdRequest request) {

        // Never cached; each call reaches the server.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new LoginBySSOCardIdResponse();
        }

        try {
            // Same shape as loginByCardId but uses the SSO binding call. The person information in
            // the reply becomes the payload.
            VpMob_LoginBySSOCardIdResponse wsResult = mSelneraMobileService.VpMob_LoginBySSOCardId(request.getRestaurantId(), request.getCardId());

            LoginBySSOCardIdResponse response = new LoginBySSOCardIdResponse(wsResult.personInformationDto);
            response.setCardStatusError(wsResult.VpMob_LoginBySSOCardIdResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice LoginBySSOCardId", e.toString());
            return new LoginBySSOCardIdResponse();
        }
    }

    /**
     * Versionsinformation über Web Service und Datenbank
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getVersions(GetVersionsRequest request) {

        // One-minute slot.
        GetVersionsResponse response = mGetVersionsSmartResponse.getBaseResponse();
        if (response != null && mGetVersionsSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetVersionsResponse();
        }

        try {
            // Only the restaurant id is sent; the versions object becomes the payload.
            VpMob_GetVersionsResponse wsResult = mSelneraMobileService.VpMob_GetVersions(request.getRestaurantId());

            response = new GetVersionsResponse(wsResult.versions);
            response.setCardStatusError(wsResult.VpMob_GetVersionsResult);
            mGetVersionsSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetVersionsResponse();
        }
    }

    /**
     * Lädt Geld auf eine Karte über einen Gutschein auf.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse voucherCardTopUp(VoucherCardTopUpRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new VoucherCardTopUpResponse();
        }

        try {
            // Besides the voucher code, a fixed description string and a constant false are sent.
            VpMob_VoucherCardTopUpResponse wsResult = mSelneraMobileService.VpMob_VoucherCardTopUp(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getVoucherCode(),
                    "Card TopUp via Android App",
                    false);

            // valueInCent is unboxed with intValue(). A missing value throws NullPointerException,
            // and the caller gets an empty response even though the server call already returned.
            VoucherCardTopUpResponse response = new VoucherCardTopUpResponse(wsResult.valueInCent.intValue());
            response.setCardStatusError(wsResult.VpMob_VoucherCardTopUpResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new VoucherCardTopUpResponse();
        }
    }

    /**
     * Login as a guest.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse loginAsGuest(LoginAsGuestRequest request) {

        // Never cached; each call reaches the server.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new LoginAsGuestResponse();
        }

        try {
            // Only the restaurant id is sent. The person information in the reply becomes the
            // payload.
            VpMob_LoginAsGuestResponse wsResult = mSelneraMobileService.VpMob_LoginAsGuest(request.getRestaurantId());

            LoginAsGuestResponse response = new LoginAsGuestResponse(wsResult.personInformationDto);
            response.setCardStatusError(wsResult.VpMob_LoginAsGuestResult);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice LoginAsGuest", e.toString());
            return new LoginAsGuestResponse();
        }
    }

    /**
     * Liefert die Parkgaragen Informationen.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getGarageInformation(GetGarageInformationRequest request) {

        // Five-minute slot.
        GetGarageInformationResponse response = mGetGarageInformationSmartResponse.getBaseResponse();
        if (response != null && mGetGarageInformationSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetGarageInformationResponse();
        }

        try {
            // Only the restaurant id is sent.
            VpMob_GetParkingGarageInformationsResponse wsResult = mSelneraMobileService.VpMob_GetParkingGarageInformations(request.getRestaurantId());

            // The payload comes from the reply field named versions.
            response = new GetGarageInformationResponse(wsResult.versions);
            response.setCardStatusError(wsResult.VpMob_GetParkingGarageInformationsResult);
            mGetGarageInformationSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetGarageInformationResponse();
        }
    }

    /**
     * Lädt die Artikelliste zurück.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getArticles(GetArticlesRequest request) {

        // One-minute slot.
        GetArticlesResponse response = mGetArticlesSmartResponse.getBaseResponse();
        if (response != null && mGetArticlesSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetArticlesResponse();
        }

        try {
            // Restaurant and card id are sent; the articleLists field becomes the payload.
            VpMob_GetArticlesResponse wsResult = mSelneraMobileService.VpMob_GetArticles(request.getRestaurantId(), request.getCardId());

            response = new GetArticlesResponse(wsResult.articleLists);
            response.setCardStatusError(wsResult.VpMob_GetArticlesResult);
            mGetArticlesSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetArticlesResponse();
        }
    }

    /**
     * DO checkout
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse orderCheckout(OrderCheckoutRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new OrderCheckoutResponse();
        }

        try {
            // The checkout is cast to Checkout_DTO, so any other implementation ends in the catch.
            // The local variable named response holds only the status code.
            Enums.CardStatusError_CS response = mSelneraMobileService.VpMob_Checkout(
                    request.getRestaurantId(),
                    request.getCardId(),
                    (Checkout_DTO) request.getCheckout());

            // As with the other writes, the response carries only the status code and no payload.
            OrderCheckoutResponse checkoutResponse = new OrderCheckoutResponse(false);
            checkoutResponse.setCardStatusError(response);
            return checkoutResponse;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice checkout", e.toString());
            return new OrderCheckoutResponse();
        }
    }

    /**
     * Updates the bluecode loyalty status.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse updateBluecodeLoyaltyStatus(UpdateBluecodeLoyaltyStatusRequest request) {

        // Write operation with no caching.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new UpdateBluecodeLoyaltyStatusResponse();
        }

        try {
            // Restaurant, card id and claim token are forwarded unchanged; only a status code
            // comes back.
            Enums.CardStatusError_CS response = mSelneraMobileService.VpMob_UpdateBluecodeLoyaltyStatus(
                    request.getRestaurantId(),
                    request.getCardId(),
                    request.getClaimToken());

            UpdateBluecodeLoyaltyStatusResponse nextCallResponse = new UpdateBluecodeLoyaltyStatusResponse(false);
            nextCallResponse.setCardStatusError(response);
            return nextCallResponse;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new UpdateBluecodeLoyaltyStatusResponse();
        }
    }

    /**
     * Supplies the vouchers for a customer.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse getVouchers(GetVouchersRequest request) {

        // Five-minute slot.
        GetVouchersResponse response = mGetVouchersSmartResponse.getBaseResponse();
        if (response != null && mGetVouchersSmartResponse.isRequestEqual(request) && !request.getForceReload()) {
            return response;
        }

        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new GetVouchersResponse();
        }

        try {
            // Restaurant and person id are sent; the voucherData field becomes the payload.
            // voucherCardTopUp does not clear this slot.
            VpMob_GetVouchersResponse wsResult = mSelneraMobileService.VpMob_GetVouchers(request.getRestaurantId(), request.getPersonId());

            response = new GetVouchersResponse(wsResult.voucherData);
            response.setCardStatusError(wsResult.VpMob_GetVouchersResult);
            mGetVouchersSmartResponse.setNewData(request, response);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new GetVouchersResponse();
        }
    }

    /**
     * Deletes the saved payment data.
     * @param request Request
     * @return Response
     */
    @Override
    public IResponse deleteSavedPaymentData(DeleteSavedPaymentDataRequest request) {

        // Write operation. It is not routed through any cache slot, and it only reports a status
        // code.
        if (mSelneraMobileService == null) {
            if (mLogger != null) mLogger.logWarn("Webservice not initialized");
            return new DeleteSavedPaymentDataResponse();
        }

        try {
            // Only restaurant and card id are sent. The paymentDataSaved flags used by cardTopUp
            // and doPayment are not consulted here.
            Enums.CardStatusError_CS result = mSelneraMobileService.VpMob_DeleteSavedPaymentData(
                    request.getRestaurantId(),
                    request.getCardId());

            DeleteSavedPaymentDataResponse response = new DeleteSavedPaymentDataResponse(false);
            response.setCardStatusError(result);
            return response;
        } catch (Exception e) {
            if (mLogger != null) mLogger.logError("Error while calling webservice", e.toString());
            return new DeleteSavedPaymentDataResponse();
        }
    }
}
