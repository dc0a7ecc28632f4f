/*
 * Turns each call on the ICommandFactory interface into a ready-to-run web service command. Every
 * factory method follows the same path: it builds the matching request object from its arguments,
 * attaches the caller's IActionListener, sometimes sets the request's force-reload flag, then
 * creates a new command, gives it the request through setRequest and returns it as an ICommand.
 * The factory calls nothing else on the command, so running it is left to the caller. No fields
 * are kept, so calls never share state and each call returns a new command and request pair. A few
 * methods first turn free-text type names into Enums values.
 */
package com.selnera.webservice.commands.factory;

import com.selnera.core.interfaces.webservice.actions.IActionListener;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.commands.factory.ICommandFactory;
import com.selnera.core.interfaces.webservice.easywsdl.IArrayOfPersonAnswer_DTO;
import com.selnera.core.interfaces.webservice.easywsdl.IBonline_DTO;
import com.selnera.core.interfaces.webservice.easywsdl.ICheckout_DTO;
import com.selnera.core.interfaces.webservice.easywsdl.ILog_DTO;
import com.selnera.core.interfaces.webservice.easywsdl.IPersonInformation_DTO;
import com.selnera.webservice.commands.ActivateBonusCommand;
import com.selnera.webservice.commands.ActivateNewsFeedCommand;
import com.selnera.webservice.commands.CancelPaymentRequestCommand;
import com.selnera.webservice.commands.CardTopupCommand;
import com.selnera.webservice.commands.ChangePINCommand;
import com.selnera.webservice.commands.ChangePasswordCommand;
import com.selnera.webservice.commands.ChangeTermsAcceptanceStateCommand;
import com.selnera.webservice.commands.DeleteSavedPaymentDataCommand;
import com.selnera.webservice.commands.DoAuthorizationCommand;
import com.selnera.webservice.commands.DoMobilePaymentCommand;
import com.selnera.webservice.commands.DoPaymentCommand;
import com.selnera.webservice.commands.EnablePaymentCommand;
import com.selnera.webservice.commands.GetActivityLevelsCommand;
import com.selnera.webservice.commands.GetAllCustomerGroupInformationCommand;
import com.selnera.webservice.commands.GetAllergenLegendCommand;
import com.selnera.webservice.commands.GetAllergensCommand;
import com.selnera.webservice.commands.GetApplicationSettingCommand;
import com.selnera.webservice.commands.GetArticlesCommand;
import com.selnera.webservice.commands.GetAvailableLanguagesCommand;
import com.selnera.webservice.commands.GetBleEnabledCashpointsCommand;
import com.selnera.webservice.commands.GetBonLinesByBonNumberCommand;
import com.selnera.webservice.commands.GetBonLinesByPersonCommand;
import com.selnera.webservice.commands.GetBonsByPersonCommand;
import com.selnera.webservice.commands.GetBonusLevelForCardCommand;
import com.selnera.webservice.commands.GetBrandingCommand;
import com.selnera.webservice.commands.GetFeedbackProgramCommand;
import com.selnera.webservice.commands.GetGarageInformationCommand;
import com.selnera.webservice.commands.GetLastBonByPersonCommand;
import com.selnera.webservice.commands.GetLastTermStatesByPersonCommand;
import com.selnera.webservice.commands.GetLimitsByCardCommand;
import com.selnera.webservice.commands.GetLoginCommand;
import com.selnera.webservice.commands.GetMenuCommand;
import com.selnera.webservice.commands.GetNewsFeedCommand;
import com.selnera.webservice.commands.GetNutrientInformationCommand;
import com.selnera.webservice.commands.GetPasswordResetCommand;
import com.selnera.webservice.commands.GetPersonInformationCommand;
import com.selnera.webservice.commands.GetPersonPictureCommand;
import com.selnera.webservice.commands.GetReportDataCommand;
import com.selnera.webservice.commands.GetRestaurantsCommand;
import com.selnera.webservice.commands.GetTableAreasCommand;
import com.selnera.webservice.commands.GetTextCommand;
import com.selnera.webservice.commands.GetTicketCommand;
import com.selnera.webservice.commands.GetVersionsCommand;
import com.selnera.webservice.commands.GetVouchersCommand;
import com.selnera.webservice.commands.IsPaymentActiveCommand;
import com.selnera.webservice.commands.LogCommand;
import com.selnera.webservice.commands.LoginAsGuestCommand;
import com.selnera.webservice.commands.LoginByCardIdCommand;
import com.selnera.webservice.commands.LoginBySSOCardIdCommand;
import com.selnera.webservice.commands.MergeAccountsCommand;
import com.selnera.webservice.commands.OrderCheckoutCommand;
import com.selnera.webservice.commands.PayoutSaldoCommand;
import com.selnera.webservice.commands.RegisterUserCommand;
import com.selnera.webservice.commands.ResendMailActivationCommand;
import com.selnera.webservice.commands.ResetPersonToStandardGroupCommand;
import com.selnera.webservice.commands.SendMessageCommand;
import com.selnera.webservice.commands.SetFeedbackPersonAnswerCommand;
import com.selnera.webservice.commands.UpdateBluecodeLoyaltyStatusCommand;
import com.selnera.webservice.commands.UpdateBonlineCommand;
import com.selnera.webservice.commands.UpdatePersonDataCommand;
import com.selnera.webservice.commands.VoucherCardTopUpCommand;
import com.selnera.webservice.easywsdl.Enums;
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
import com.selnera.webservice.requests.UpdateBluecodeLoyaltyStatusRequest;
import com.selnera.webservice.requests.UpdateBonlineRequest;
import com.selnera.webservice.requests.UpdatePersonDataRequest;
import com.selnera.webservice.requests.VoucherCardTopUpRequest;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Stateless implementation of ICommandFactory. Methods handle the force-reload flag in one of four
 * ways: they pass the caller's forceReload through, they always set it to true, they always set it
 * to false (branding only), or they never call setForceReload. Methods in the last group leave the
 * flag at the request's own default. When adding a method, pick one of these policies on purpose,
 * because the factory is the only place the flag is set for that request.
 */
public class MoccaWebServiceCommandFactory implements ICommandFactory {

    /**
     * Builds a bonus activation request from the card id, language, PIN, PAN, expiry date and
     * amount. The amount comes after the listener in this method's signature but last in the
     * request constructor, so the two orders differ. setForceReload is never called here, so the
     * request keeps its default flag.
     */
    @Override
    public ICommand createActivateBonusCommand(String customerCollectiveCardId, String languageCode, String pin, String pan, Date expiryDate, IActionListener actionListener, BigDecimal amount) {
        // The request constructor takes the amount as its sixth argument, after expiryDate. The
        // listener is not passed to the constructor.
        ActivateBonusRequest req = new ActivateBonusRequest(customerCollectiveCardId, languageCode, pin, pan, expiryDate, amount);
        req.setActionListener(actionListener);

        ActivateBonusCommand cmd = new ActivateBonusCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a card top-up request. The caller's payment type is a free-text string, and it is
     * normalised to an Enums.PaymentType_CS value before it goes into the request. The request
     * never receives a null type because the method falls back to ID. No force-reload flag is set.
     */
    @Override
    public ICommand createCardTopUpCommand(String collectiveCardId, int cpNumber, String deviceId, String paymentType, boolean IsAutoloadActive, IActionListener actionListener) {

        // The null check is needed because calling toUpperCase on a null reference throws a
        // NullPointerException. Upper-casing lets callers pass names in any letter case, for
        // example "id" becomes "ID" before the lookup. toUpperCase() without arguments uses the
        // default locale, so the result can vary with the device's locale settings.
        if (paymentType != null) { paymentType = paymentType.toUpperCase(); }
        // A null paymentType reaches fromString unchanged, because the guard above only skips the
        // upper-casing.
        Enums.PaymentType_CS type = Enums.PaymentType_CS.fromString(paymentType);
        // Whenever fromString returns null, the ID type is used instead. This applies to null
        // input and to any name that does not match, so an unknown type is never sent as null.
        if (type == null) {
            type = Enums.PaymentType_CS.ID;
        }

        // IsAutoloadActive is passed through unchanged. cpNumber is a primitive int, so it can
        // never be null here.
        CardTopupRequest req = new CardTopupRequest(collectiveCardId, cpNumber, deviceId, type, IsAutoloadActive);
        req.setActionListener(actionListener);

        CardTopupCommand cmd = new CardTopupCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for the lines of one bon, identified by bonNumber, for the given card and
     * language. The caller's forceReload is copied onto the request, so the caller decides whether
     * a fresh load is required.
     */
    @Override
    public ICommand createGetBonLinesByBonNumberCommand(String customerCollectiveCardId, String languageCode, String bonNumber, boolean forceReload, IActionListener actionListener) {
        GetBonLinesByBonNumberRequest req = new GetBonLinesByBonNumberRequest(customerCollectiveCardId, languageCode, bonNumber);
        req.setActionListener(actionListener);
        // The listener and flag are set on the request before it is handed to the command, so the
        // command receives a fully configured request. The same order is used in every method.
        req.setForceReload(forceReload);

        GetBonLinesByBonNumberCommand cmd = new GetBonLinesByBonNumberCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a paged request for a person's bons between fromDate and toDate. pageNumber and
     * pageSize are boxed Integers, so callers can pass null. They reach the request unchanged with
     * no defaulting or range check here, so a page of 0 or a negative size is not rejected at this
     * point.
     */
    @Override
    public ICommand createGetBonsByPersonCommand(String customerCollectiveCardId, String languageCode, Date fromDate, Date toDate, Integer pageNumber, Integer pageSize, IActionListener actionListener, boolean forceReload) {
        // The date range is passed as given. The method does not check that fromDate comes before
        // toDate.
        GetBonsByPersonRequest req = new GetBonsByPersonRequest(customerCollectiveCardId, languageCode, fromDate, toDate,
                                                                pageNumber, pageSize);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetBonsByPersonCommand cmd = new GetBonsByPersonCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for a person's most recent bon in a date range, optionally filtered by bon
     * type. The bon type arrives as a string and is mapped to Enums.BonType_CS. Any value the
     * switch does not recognise leaves the filter null.
     */
    @Override
    public ICommand createGetLastBonByPersonCommand(String customerCollectiveCardId, String languageCode, Date fromDate, Date toDate,
                                                    String bonType, IActionListener actionListener, boolean forceReload) {

        // null means no bon type filter. This is the value passed on when bonType is missing,
        // empty or unrecognised.
        Enums.BonType_CS type = null;
        // This guard is needed because a switch on a null String throws a NullPointerException.
        // The isEmpty check is only reached when bonType is non-null, because && short-circuits.
        if (bonType != null && !bonType.isEmpty()) {
            // Matching is exact and case-sensitive, and unlike the card top-up method there is no
            // upper-casing. For example, "Payout" maps to Payout, but "payout" or "PAYOUT" matches
            // no case, so type stays null.
            switch (bonType) {
                case "Charging":
                    type = Enums.BonType_CS.Charging;
                    break;
                case "Consumption":
                    type = Enums.BonType_CS.Consumption;
                    break;
                case "Payout":
                    type = Enums.BonType_CS.Payout;
                    break;
            }
        }

        // type may be null here. The request receives it as is, so an unknown bon type is sent as
        // no filter rather than raising an error.
        GetLastBonByPersonRequest req = new GetLastBonByPersonRequest(customerCollectiveCardId, languageCode, fromDate, toDate,
                                                                        type);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetLastBonByPersonCommand cmd = new GetLastBonByPersonCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for the bonus level of a card in the given language. forceReload is passed
     * through from the caller.
     */
    @Override
    public ICommand createGetBonusLevelForCardCommand(String customerCollectiveCardId, String languageCode, IActionListener actionListener, boolean forceReload) {
        GetBonusLevelForCardRequest req = new GetBonusLevelForCardRequest(customerCollectiveCardId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetBonusLevelForCardCommand cmd = new GetBonusLevelForCardCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for the limits that apply to a card, with the caller's forceReload passed
     * through.
     */
    @Override
    public ICommand createGetLimitsByCardCommand(String customerCollectiveCardId, String languageCode, IActionListener actionListener, boolean forceReload) {
        GetLimitsByCardRequest req = new GetLimitsByCardRequest(customerCollectiveCardId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetLimitsByCardCommand cmd = new GetLimitsByCardCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a news feed request. languageFormat, languageCode and appId are all Strings, so the
     * compiler cannot catch a mix-up. They must reach the constructor in exactly this order.
     */
    @Override
    public ICommand createGetNewsFeedCommand(String languageFormat, String languageCode, String appId, IActionListener actionListener, boolean forceReload) {
        GetNewsFeedRequest req = new GetNewsFeedRequest(languageFormat, languageCode, appId);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetNewsFeedCommand cmd = new GetNewsFeedCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a restaurant list request that takes no filter arguments. Only the listener and the
     * caller's forceReload are set.
     */
    @Override
    public ICommand createGetRestaurantsCommand(boolean forceReload, IActionListener actionListener) {
        GetRestaurantsRequest req = new GetRestaurantsRequest();
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetRestaurantsCommand cmd = new GetRestaurantsCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a menu request for one language, with the caller's forceReload passed through.
     */
    @Override
    public ICommand createGetMenuCommand(String languageCode, boolean forceReload, IActionListener actionListener) {
        GetMenuRequest req = new GetMenuRequest(languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetMenuCommand cmd = new GetMenuCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a person information request. The request constructor takes personNumber first and
     * postId second, the reverse of this method's parameter order. Both are Strings, so keep this
     * swap if either signature changes.
     */
    @Override
    public ICommand createGetPersonInformationCommand(String postId, String personNumber, boolean forceReload, IActionListener actionListener) {
        GetPersonInformationRequest req = new GetPersonInformationRequest(personNumber, postId);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetPersonInformationCommand cmd = new GetPersonInformationCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a login request. The method takes email, password, pin, but the request constructor
     * takes password, pin, email. All three are Strings, so a wrong order would compile without
     * error. setForceReload is never called.
     */
    @Override
    public ICommand createLoginCommand(String email, String password, String pin, IActionListener actionListener) {
        GetLoginRequest req = new GetLoginRequest(password, pin, email);
        req.setActionListener(actionListener);

        GetLoginCommand cmd = new GetLoginCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a password reset request. The email moves from first place in this method to last
     * place in the constructor, after currentPassword and newPassword. No force-reload flag is
     * set.
     */
    @Override
    public ICommand createPasswordResetCommand(String email, String currentPassword, String newPassword, IActionListener actionListener) {
        GetPasswordResetRequest req = new GetPasswordResetRequest(currentPassword, newPassword, email);
        req.setActionListener(actionListener);

        GetPasswordResetCommand cmd = new GetPasswordResetCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a nutrient information request. This method takes the dates before languageCode, but
     * the request constructor expects id, languageCode, fromDate, toDate. Since languageCode is a
     * String and the dates are Dates, a wrong order here would not compile.
     */
    @Override
    public ICommand createGetNutrientInformationCommand(String id, Date fromDate, Date toDate, String languageCode, IActionListener actionListener, boolean forceReload) {
        GetNutrientInformationRequest req = new GetNutrientInformationRequest(id, languageCode, fromDate, toDate);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetNutrientInformationCommand cmd = new GetNutrientInformationCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for bon lines of a person in a date range. onlyBonlines is a String and is
     * passed through without parsing, so its accepted values are decided by the request, not here.
     */
    @Override
    public ICommand createGetBonLinesByPersonCommand(String customerCollectiveCardId, String languageCode, Date fromDate, Date toDate, String onlyBonlines, IActionListener actionListener, boolean forceReload) {
        GetBonLinesByPersonRequest req = new GetBonLinesByPersonRequest(customerCollectiveCardId, languageCode, fromDate, toDate, onlyBonlines);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetBonLinesByPersonCommand cmd = new GetBonLinesByPersonCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds an allergen request for a card. filterFlags is a primitive int and is passed through
     * unchanged, so 0 is sent as 0 rather than treated as missing.
     */
    @Override
    public ICommand createGetAllergensCommand(String collectiveCardId, int filterFlags, IActionListener actionListener, boolean forceReload) {
        GetAllergensRequest req = new GetAllergensRequest(collectiveCardId, filterFlags);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetAllergensCommand cmd = new GetAllergensCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds an activity level request for a card and language, with forceReload passed through.
     */
    @Override
    public ICommand createGetActivityLevelsCommand(String collectiveCardId, String languageCode, IActionListener actionListener, boolean forceReload) {
        GetActivityLevelsRequest req = new GetActivityLevelsRequest(collectiveCardId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetActivityLevelsCommand cmd = new GetActivityLevelsCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that sends an updated person record for a card. The IPersonInformation_DTO
     * is passed as the same reference, with no copy made here. No force-reload flag is set.
     */
    @Override
    public ICommand createUpdatePersonDataCommand(String customerCollectiveCardId, IPersonInformation_DTO personInfo, IActionListener actionListener) {
        UpdatePersonDataRequest req = new UpdatePersonDataRequest(customerCollectiveCardId, personInfo);
        req.setActionListener(actionListener);

        UpdatePersonDataCommand cmd = new UpdatePersonDataCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a message request from seven values. messageType is an int, and senderMail and
     * recipient are adjacent Strings, so swapping them would compile without error. The arguments
     * keep this method's order. No force-reload flag is set.
     */
    @Override
    public ICommand createSendMessageCommand(String customerCollectiveCardId, int messageType, String subject, String content, String senderMail, String recipient, String languageCode, IActionListener actionListener) {
        SendMessageRequest req = new SendMessageRequest(customerCollectiveCardId, messageType, subject, content, senderMail, recipient, languageCode);
        req.setActionListener(actionListener);

        SendMessageCommand cmd = new SendMessageCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for a person's picture by card and language, with the caller's forceReload
     * passed through.
     */
    @Override
    public ICommand createGetPersonPictureCommand(String customerCollectiveCardId, String languageCode, boolean forceReload, IActionListener actionListener) {
        GetPersonPictureRequest req = new GetPersonPictureRequest(customerCollectiveCardId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetPersonPictureCommand cmd = new GetPersonPictureCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a contact information request from languageCode alone and copies the caller's
     * forceReload onto it.
     */
    @Override
    public ICommand createGetContactInformationCommand(String languageCode, IActionListener actionListener, boolean forceReload) {
        GetContactInformationRequest req = new GetContactInformationRequest(languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetPersonPictureCommand cmd = new GetPersonPictureCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that uploads picture bytes for a card. The byte array is passed as the same
     * reference, so changing it after this call but before the command runs could change what is
     * sent. No force-reload flag is set.
     */
    @Override
    public ICommand createSetPersonPictureCommand(String customerCollectiveCardId, String languageCode, byte[] pictureData, IActionListener actionListener) {
        SetPersonPictureRequest req = new SetPersonPictureRequest(customerCollectiveCardId, languageCode, pictureData);
        req.setActionListener(actionListener);

        SendMessageCommand cmd = new SendMessageCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for one application setting by settingId and language, with forceReload
     * passed through.
     */
    @Override
    public ICommand createGetApplicationSettingCommand(String settingId, String languageCode, IActionListener actionListener, boolean forceReload) {
        GetApplicationSettingRequest req = new GetApplicationSettingRequest(settingId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetApplicationSettingCommand cmd = new GetApplicationSettingCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for the allergen legend in one language, with forceReload passed through.
     */
    @Override
    public ICommand createGetAllergenLegendCommand(String languageCode, IActionListener actionListener, boolean forceReload) {
        GetAllergenLegendRequest req = new GetAllergenLegendRequest(languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetAllergenLegendCommand cmd = new GetAllergenLegendCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds an account merge request. oldCollectiveCardId and newCollectiveCardId are both
     * Strings in the same order as the constructor, so swapping them would compile. Unlike most
     * write operations here, it takes forceReload from the caller.
     */
    @Override
    public ICommand createMergeAccountsCommand(String oldCollectiveCardId, String newCollectiveCardId, String appId, IActionListener actionListener, boolean forceReload) {
        MergeAccountsRequest req = new MergeAccountsRequest(oldCollectiveCardId, newCollectiveCardId, appId);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        MergeAccountsCommand cmd = new MergeAccountsCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that resets a card's person to the standard group. The caller's forceReload
     * is passed through even though this is a change rather than a lookup.
     */
    @Override
    public ICommand createResetPersonToStandardGroup(String customerCollectiveCardId, String languageCode, IActionListener actionListener, boolean forceReload) {
        ResetPersonToStandardGroupRequest req = new ResetPersonToStandardGroupRequest(customerCollectiveCardId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        ResetPersonToStandardGroupCommand cmd = new ResetPersonToStandardGroupCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that sends an updated bonline for a card. The DTO reference is passed
     * through, and no force-reload flag is set.
     */
    @Override
    public ICommand createUpdateBonlineCommand(String customerCollectiveCardId, IBonline_DTO bonline, IActionListener actionListener) {
        UpdateBonlineRequest req = new UpdateBonlineRequest(customerCollectiveCardId, bonline);
        req.setActionListener(actionListener);

        UpdateBonlineCommand cmd = new UpdateBonlineCommand();
        cmd.setRequest(req);
        return cmd;
    }
    
    /**
     * Builds a text lookup request. uiCulture and textCulture are separate Strings in the same
     * order as the constructor. forceReload is passed through.
     */
    @Override
    public ICommand createGetTextCommand(String textId, String uiCulture, String textCulture, String appId, IActionListener actionListener, boolean forceReload) {
         GetTextRequest req = new GetTextRequest(textId, uiCulture, textCulture, appId);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetTextCommand cmd = new GetTextCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that activates one news item, identified by the int newsId, for a card.
     * forceReload is passed through.
     */
    @Override
    public ICommand createActivateNewsFeedCommand(String collectiveCardId, int newsId, String languageCode, IActionListener actionListener, boolean forceReload) {
        ActivateNewsFeedRequest req = new ActivateNewsFeedRequest(collectiveCardId, newsId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        ActivateNewsFeedCommand cmd = new ActivateNewsFeedCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that records a terms acceptance or rejection at acceptanceTime. The
     * force-reload flag is always true, and this method offers no parameter to change that.
     */
    @Override
    public ICommand createChangeTermsAcceptanceStateCommand(String termsId, String customerCollectiveCardId, Date acceptanceTime, String languageCode, boolean acceptanceState, String acceptanceSource, IActionListener actionListener) {
        ChangeTermsAcceptanceStateRequest req = new ChangeTermsAcceptanceStateRequest(termsId, customerCollectiveCardId, acceptanceTime, languageCode, acceptanceState, acceptanceSource);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        ChangeTermsAcceptanceStateCommand cmd = new ChangeTermsAcceptanceStateCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for the latest terms states of a person, optionally for one termsId. It
     * always forces a reload, so a caller cannot ask for a possibly stored result.
     */
    @Override
    public ICommand createGetLastTermStatesByPersonCommand(String customerCollectiveCardId, String languageCode, String termsId, IActionListener actionListener) {
        GetLastTermStatesByPersonRequest req = new GetLastTermStatesByPersonRequest(customerCollectiveCardId, languageCode, termsId);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        GetLastTermStatesByPersonCommand cmd = new GetLastTermStatesByPersonCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for the available languages. It needs no inputs and always forces a reload.
     */
    @Override
    public ICommand createGetAvailableLanguagesCommand(IActionListener actionListener) {
        GetAvailableLanguagesRequest req = new GetAvailableLanguagesRequest();
        req.setActionListener(actionListener);
        req.setForceReload(true);

        GetAvailableLanguagesCommand cmd = new GetAvailableLanguagesCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that re-sends the activation mail for an email address, with the reload
     * flag always set to true.
     */
    @Override
    public ICommand createResendMailActivationCommand(String email, String languageCode, IActionListener actionListener) {
        ResendMailActivationRequest req = new ResendMailActivationRequest(email, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        ResendMailActivationCommand cmd = new ResendMailActivationCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a password change request from a code, the old and new passwords, the user name and
     * appId. The three leading Strings must stay in this order. The reload flag is always true.
     */
    @Override
    public ICommand createChangePasswordCommand(String code, String oldPassword, String newPassword, String userName, String appId, IActionListener actionListener) {
        ChangePasswordRequest req = new ChangePasswordRequest(code, oldPassword, newPassword, userName, appId);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        ChangePasswordCommand cmd = new ChangePasswordCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a feedback program request. The constructor takes feedbackProgramId before
     * pointOfSaleId, the reverse of this method's parameter order. Both are Strings, so the
     * compiler would not catch a wrong order. forceReload is passed through.
     */
    @Override
    public ICommand createGetFeedbackProgramCommand(String pointOfSaleId, String feedbackProgramId, String customerCollectiveCardId, String languageCode, boolean forceReload, IActionListener actionListener) {
        GetFeedbackProgramRequest req = new GetFeedbackProgramRequest(feedbackProgramId, pointOfSaleId, customerCollectiveCardId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetFeedbackProgramCommand cmd = new GetFeedbackProgramCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that stores a person's feedback answers under uniqueAnswerId. The answers
     * DTO is passed as the same reference. The reload flag is always true.
     */
    @Override
    public ICommand createSetFeedbackPersonAnswerCommand(String uniqueAnswerId, String customerCollectiveCardId, IArrayOfPersonAnswer_DTO person_answers, IActionListener actionListener) {
        SetFeedbackPersonAnswerRequest req = new SetFeedbackPersonAnswerRequest(uniqueAnswerId, customerCollectiveCardId, person_answers);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        SetFeedbackPersonAnswerCommand cmd = new SetFeedbackPersonAnswerCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that sends one log DTO for a card, with the reload flag always set to true.
     */
    @Override
    public ICommand createLogCommand(String customerCollectiveCardId, ILog_DTO log, IActionListener actionListener) {
        LogRequest req = new LogRequest(customerCollectiveCardId, log);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        LogCommand cmd = new LogCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a balance payout request. The constructor takes iban first, then card id, PIN, postal
     * code, language and cpNumber, which differs from this method's order where iban is third. The
     * reload flag is always true.
     */
    @Override
    public ICommand createPayoutSaldoCommand(String customerCollectiveCardId, String customerPIN, String iban, String postalCode, String languageCode, int cpNumber, IActionListener actionListener) {
        PayoutSaldoRequest req = new PayoutSaldoRequest(iban, customerCollectiveCardId, customerPIN, postalCode, languageCode, cpNumber);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        PayoutSaldoCommand cmd = new PayoutSaldoCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a payment request for a card at cash point cpNumber, identified by paymentUID.
     * paymentState is a primitive boolean passed through. No force-reload flag is set.
     */
    @Override
    public ICommand createDoPaymentCommand(String customerCollectiveCardId, String languageCode, int cpNumber, String paymentUID, boolean paymentState, IActionListener actionListener) {
        DoPaymentRequest req = new DoPaymentRequest(customerCollectiveCardId, languageCode, cpNumber, paymentUID, paymentState);
        req.setActionListener(actionListener);

        DoPaymentCommand cmd = new DoPaymentCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a mobile payment request. The payment type string is mapped to Enums.PaymentType_CS.
     * Only "GOOGLEPAY" gives a value, and every other input leaves type null. Unlike the card
     * top-up method, there is no fallback type. No force-reload flag is set.
     */
    @Override
    public ICommand createDoMobilePaymentCommand(String customerCollectiveCardId, String languageCode, int cpNumber, String paymentUID, String paymentType, String paymentData, IActionListener actionListener) {

        Enums.PaymentType_CS type = null;
        // The null check keeps the String switch from throwing a NullPointerException on a null
        // paymentType.
        if (paymentType != null && !paymentType.isEmpty()) {
            // Matching is exact and case-sensitive, with no upper-casing first. For example,
            // "googlepay" matches nothing, so type stays null. To accept another type, add a case
            // here.
            switch (paymentType) {
                case "GOOGLEPAY":
                    type = Enums.PaymentType_CS.GOOGLEPAY;
                    break;
            }
        }

        // paymentData is passed through as an opaque string, and type may be null.
        DoMobilePaymentRequest req = new DoMobilePaymentRequest(customerCollectiveCardId, languageCode, cpNumber, paymentUID, type, paymentData);
        req.setActionListener(actionListener);

        DoMobilePaymentCommand cmd = new DoMobilePaymentCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a PIN change request for a card, tagged with the source application id. The reload
     * flag is always true.
     */
    @Override
    public ICommand createChangePINCommand(String customerCollectiveCardId, String newPIN, String sourceAppId, IActionListener actionListener) {
        ChangePINRequest req = new ChangePINRequest(customerCollectiveCardId, newPIN, sourceAppId);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        ChangePINCommand cmd = new ChangePINCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for all customer group information for a card. languageFormat and
     * languageCode are adjacent Strings in constructor order. forceReload is passed through.
     */
    @Override
    public ICommand createGetAllCustomerGroupInformationCommand(String customerCollectiveCardId, String languageFormat, String languageCode, boolean forceReload, IActionListener actionListener) {
        GetAllCustomerGroupInformationRequest req = new GetAllCustomerGroupInformationRequest(customerCollectiveCardId, languageFormat, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetAllCustomerGroupInformationCommand cmd = new GetAllCustomerGroupInformationCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a paged report data request. Unlike the last-bon method, bonType is passed as the raw
     * string with no enum mapping, and page and pageSize may be null Integers. forceReload is
     * passed through.
     */
    @Override
    public ICommand createGetReportData(String customerCollectiveCardId, String languageCode, Date fromDate, Date toDate, String bonType, Integer page, Integer pageSize, IActionListener actionListener, boolean forceReload) {
        GetReportDataRequest req = new GetReportDataRequest(customerCollectiveCardId, languageCode, fromDate, toDate, bonType, page, pageSize);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetReportDataCommand cmd = new GetReportDataCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds an authorization request. It carries the int cpNumber and token, a location code, bon
     * lines as an XML string, a currency code and payment data. The XML and payment data are
     * passed through unparsed. forceReload is passed through.
     */
    @Override
    public ICommand createDoAuthorizationCommand(String collectiveCardId, String languageCode, int cpNumber, int token, String locationCode, String bonLineXML, String currencyCode, String paymentData, IActionListener actionListener, boolean forceReload) {
        AuthorizationRequest req = new AuthorizationRequest(collectiveCardId, languageCode, cpNumber, token, locationCode, bonLineXML,
                                                                currencyCode, paymentData);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        DoAuthorizationCommand cmd = new DoAuthorizationCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a table areas request for one language, with forceReload passed through.
     */
    @Override
    public ICommand createGetTableAreasCommand(String languageCode, IActionListener actionListener, boolean forceReload) {
        GetTableAreasRequest req = new GetTableAreasRequest(languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetTableAreasCommand cmd = new GetTableAreasCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request for the cash points that have BLE enabled for an application and card, with
     * forceReload passed through.
     */
    @Override
    public ICommand createGetBleEnabledCashpointsCommand(String applicationId, String collectiveCardId, IActionListener actionListener, boolean forceReload) {
        GetBleEnabledCashpointsRequest req = new GetBleEnabledCashpointsRequest(applicationId, collectiveCardId);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetBleEnabledCashpointsCommand cmd = new GetBleEnabledCashpointsCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that enables payment for a card using a code and application id. The reload
     * flag is always true.
     */
    @Override
    public ICommand createEnablePaymentCommand(String code, String collectiveCardId, String appID, IActionListener actionListener) {
        EnablePaymentRequest req = new EnablePaymentRequest(code, collectiveCardId, appID);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        EnablePaymentCommand cmd = new EnablePaymentCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a user registration request from a PIN, the person DTO and picture bytes. The DTO and
     * byte array are passed as the same references. The reload flag is always true.
     */
    @Override
    public ICommand createRegisterUserCommand(String pin, IPersonInformation_DTO personInfo, byte[] picture, IActionListener actionListener) {
        RegisterUserRequest req = new RegisterUserRequest(pin, personInfo, picture);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        RegisterUserCommand cmd = new RegisterUserCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that cancels a payment request at a point of sale by paymentUID. The reload
     * flag is always true.
     */
    @Override
    public ICommand createCancelPaymentRequestCommand(String pointOfSaleId, String languageCode, String paymentUID, IActionListener actionListener) {
        CancelPaymentRequestRequest req = new CancelPaymentRequestRequest(pointOfSaleId, languageCode, paymentUID);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        CancelPaymentRequestCommand cmd = new CancelPaymentRequestCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that asks whether the payment with paymentUID is still active at a point of
     * sale. It always forces a reload, so the answer is never taken from an earlier result.
     */
    @Override
    public ICommand createIsPaymentActiveCommand(String pointOfSaleId, String languageCode, String paymentUID, IActionListener actionListener) {
        IsPaymentActiveRequest req = new IsPaymentActiveRequest(pointOfSaleId, languageCode, paymentUID);
        req.setActionListener(actionListener);
        req.setForceReload(true);

        IsPaymentActiveCommand cmd = new IsPaymentActiveCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a branding request for one language. It is the only method that always sets the
     * force-reload flag to false, and callers cannot override it.
     */
    @Override
    public ICommand createGetBrandingCommand(String languageCode, IActionListener actionListener) {
        GetBrandingRequest req = new GetBrandingRequest(languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(false);

        GetBrandingCommand cmd = new GetBrandingCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a card-id login request. The constructor takes languageCode first and paymentToken
     * second, the reverse of this method's order. Both are Strings. forceReload is passed through.
     */
    @Override
    public ICommand createLoginByCardIdCommandCommand(String paymentToken, String languageCode, boolean forceReload, IActionListener actionListener) {
        LoginByCardIdRequest req = new LoginByCardIdRequest(languageCode, paymentToken);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        LoginByCardIdCommand cmd = new LoginByCardIdCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds an SSO card-id login request, with the same swap: the constructor takes languageCode
     * before token. forceReload is passed through.
     */
    @Override
    public ICommand createLoginBySSOCardIdCommandCommand(String token, String languageCode, boolean forceReload, IActionListener actionListener) {
        LoginBySSOCardIdRequest req = new LoginBySSOCardIdRequest(languageCode, token);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        LoginBySSOCardIdCommand cmd = new LoginBySSOCardIdCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a versions request for an application id, with forceReload passed through.
     */
    @Override
    public ICommand createGetVersionsCommand(String appId, boolean forceReload, IActionListener actionListener) {
        GetVersionsRequest req = new GetVersionsRequest(appId);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetVersionsCommand cmd = new GetVersionsCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that tops up a card with a voucher code. Unlike createEnablePaymentCommand,
     * which takes the same three Strings, this method never sets the force-reload flag.
     */
    @Override
    public ICommand createVoucherCardTopUpCommand(String code, String collectiveCardId, String appID, IActionListener actionListener) {
        VoucherCardTopUpRequest req = new VoucherCardTopUpRequest(code, collectiveCardId, appID);
        req.setActionListener(actionListener);

        VoucherCardTopUpCommand cmd = new VoucherCardTopUpCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a guest login request from languageCode, with forceReload passed through.
     */
    @Override
    public ICommand createLoginAsGuestCommand(String languageCode, boolean forceReload, IActionListener actionListener) {
        LoginAsGuestRequest req = new LoginAsGuestRequest(languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);
        LoginAsGuestCommand cmd = new LoginAsGuestCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a garage information request for an application id, with forceReload passed through.
     */
    @Override
    public ICommand createGetParkingGarageInformationCommand(String applicationId, boolean forceReload, IActionListener actionListener) {
        GetGarageInformationRequest req = new GetGarageInformationRequest(applicationId);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);
        GetGarageInformationCommand cmd = new GetGarageInformationCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a tickets request for a card and language and wraps it in a GetTicketCommand.
     * forceReload is passed through.
     */
    @Override
    public ICommand createGetTicketsCommand(String collectiveCardId, String languageCode, IActionListener actionListener, boolean forceReload) {
        GetTicketsRequest req = new GetTicketsRequest(collectiveCardId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);
        GetTicketCommand cmd = new GetTicketCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds an articles request for a language and application, with forceReload passed through.
     */
    @Override
    public ICommand createGetArticlesCommand(String languageCode, String appId, boolean forceReload, IActionListener actionListener) {
        GetArticlesRequest req = new GetArticlesRequest(languageCode, appId);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetArticlesCommand cmd = new GetArticlesCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds an order checkout request from the card, language and checkout DTO. The DTO is passed
     * as the same reference. No force-reload flag is set.
     */
    @Override
    public ICommand createOrderCheckoutCommand(String customerCollectiveCardId, String languageCode, ICheckout_DTO checkout, IActionListener actionListener) {
        OrderCheckoutRequest req = new OrderCheckoutRequest(customerCollectiveCardId, languageCode, checkout);
        req.setActionListener(actionListener);

        OrderCheckoutCommand cmd = new OrderCheckoutCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a loyalty status update request for a card. Both status and isActive are Strings, and
     * isActive is not converted to a boolean here, so its format is decided by the request. No
     * force-reload flag is set.
     */
    @Override
    public ICommand createUpdateBluecodeLoyaltyStatusCommand(String customerCardId, String status, String isActive, IActionListener actionListener) {
        UpdateBluecodeLoyaltyStatusRequest req = new UpdateBluecodeLoyaltyStatusRequest(customerCardId, status, isActive);
        req.setActionListener(actionListener);

        UpdateBluecodeLoyaltyStatusCommand cmd = new UpdateBluecodeLoyaltyStatusCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a vouchers request for a card and language, with forceReload passed through.
     */
    @Override
    public ICommand createGetVouchersCommand(String customerCollectiveCardId, String languageCode, IActionListener actionListener, boolean forceReload) {
        GetVouchersRequest req = new GetVouchersRequest(customerCollectiveCardId, languageCode);
        req.setActionListener(actionListener);
        req.setForceReload(forceReload);

        GetVouchersCommand cmd = new GetVouchersCommand();
        cmd.setRequest(req);
        return cmd;
    }

    /**
     * Builds a request that deletes saved payment data for a card, authenticated by
     * authenticationToken. No force-reload flag is set.
     */
    @Override
    public ICommand createDeleteSavedPaymentDataCommand(String customerCardId, String authenticationToken, IActionListener actionListener) {
        DeleteSavedPaymentDataRequest req = new DeleteSavedPaymentDataRequest(customerCardId, authenticationToken);
        req.setActionListener(actionListener);

        DeleteSavedPaymentDataCommand cmd = new DeleteSavedPaymentDataCommand();
        cmd.setRequest(req);
        return cmd;
    }


}
