/*
 * Keeps the signed-in person's data, picture and customer-group list in memory and exchanges them
 * with a web service through commands built by mFactory. Each request method reads the needed IDs
 * from local storage, builds a command with this model as its callback and executes it;
 * handleResponse later gets the matching response, updates cached fields and local storage, and
 * notifies observers with an identifier naming the operation. Only the person-data load and the
 * picture load claim the shared busy flag, and handleResponse always releases it first. It also
 * compares and copies form input (InputFormResult) into person DTOs and derives flags such as
 * guest status, expiring cards and usable payment types.
 */
package vp.mocca.app.model;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.core.util.UUIDUtil;
import com.selnera.webservice.easywsdl.Address_DTO;
import com.selnera.webservice.easywsdl.AllergenInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfAllergenInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfCardInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfCustomerGroupInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfPaymentType_DTO;
import com.selnera.webservice.easywsdl.CardInformation_DTO;
import com.selnera.webservice.easywsdl.CustomerGroupInformation_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.PaymentType_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;
import com.selnera.webservice.responses.ChangePINResponse;
import com.selnera.webservice.responses.ChangePasswordResponse;
import com.selnera.webservice.responses.GetAllCustomerGroupInformationResponse;
import com.selnera.webservice.responses.GetPersonInformationResponse;
import com.selnera.webservice.responses.GetPersonPictureResponse;
import com.selnera.webservice.responses.RegisterUserResponse;
import com.selnera.webservice.responses.ResendMailActivationResponse;
import com.selnera.webservice.responses.SetPersonPictureResponse;
import com.selnera.webservice.responses.UpdatePersonDataResponse;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.observer.NotifyArgument;
import vp.mocca.app.util.CardExpirationConfig;
import vp.mocca.app.util.CardExpirationHelper;
import vp.mocca.app.util.CardValidationHelper;
import vp.mocca.app.util.DateHelper;
import vp.mocca.app.util.GuestHelper;
import vp.mocca.app.util.HashUtil;
import vp.mocca.app.util.LocalStorageHelper;
import vp.mocca.app.util.UserPasswordHashVersion;
import vp.mocca.app.util.inputform.InputFormResult;

public class PersonalDataModel extends BaseModel
{
    /**
     * Identifiers are put into every NotifyArgument so observers can tell which operation
     * finished; for get and update of person data a caller-supplied identifier can replace the
     * default one.
     */
    public static final String IDENTIFIER_GET_PERSON_DATA = "identifier_get_person_data";
    public static final String IDENTIFIER_UPDATE_PERSON_DATA = "identifier_update_person_data";
    /**
     * Sent when no valid card is left after a response and the stored card ID has been set to "".
     */
    public static final String IDENTIFIER_NO_VALID_CARD = "personal_data_identifier_no_card";
    public static final String IDENTIFIER_GET_PERSON_PICTURE = "identifier_get_person_picture";
    /**
     * Sent instead of starting a request when getPersonPictureRequest receives a null picture key.
     */
    public static final String IDENTIFIER_SKIP_PERSON_PICTURE = "identifier_skip_person_picture";
    public static final String IDENTIFIER_SET_PERSON_PICTURE = "identifier_set_person_picture";
    public static final String IDENTIFIER_EMAIL_ACTIVATION = "personal_data_identifier_email_verification";
    public static final String IDENTIFIER_SET_CARD_ACTIVE = "identifier_set_card_active";
    public static final String IDENTIFIER_CHANGE_PASSWORD = "personal_data_identifier_change_password";
    public static final String IDENTIFIER_CHANGE_PIN = "personal_data_identifier_change_pin";
    public static final String IDENTIFIER_INCREMENT_WRONG_PIN_ENTRIES = "personal_data_identifier_increment_wrong_pin_entries";
    public static final String IDENTIFIER_RESET_WRONG_PIN_ENTRIES = "personal_data_identifier_reset_wrong_pin_entries";
    public static final String IDENTIFIER_SAVE_RESTRICTED_ALLERGENS = "personal_data_identifier_save_restricted_allergens";
    public static final String IDENTIFIER_DELETE_EMAIL = "personal_data_identifier_delete_email";
    public static final String IDENTIFIER_UPDATE_BONUS_ACTIVATION_DATA = "identifier_update_bonus_activation_data";
    public static final String IDENTIFIER_GET_ALL_CUSTOMERGROUP_INFORMATION = "personal_data_identifier_get_all_customergroup_information";
    public static final String IDENTIFIER_REGISTER_USER = "personal_data_identifier_register_user";
    public static final String IDENTIFIER_UPDATE_SELECTED_LANGUAGE = "personal_data_identifier_update_selected_language";
    public static final String IDENTIFIER_DELETE_HEALTH_DATA = "personal_data_identifier_delete_health_data";
    /**
     * Sent after every successful get or update of person data, in addition to the main identifier
     * of that call.
     */
    public static final String IDENTIFIER_EMAIL_VALIDATION = "email_validation";
    public static final String IDENTIFIER_UPDATE_EMAIL = "personal_data_identifier_update_email";

    public static final int MAX_WEIGHT = 200;
    public static final int MIN_WEIGHT = 30;
    public static final int MAX_SIZE = 250;
    public static final int MIN_SIZE = 100;
    public static final int MIN_AGE = 14;
    public static final int MAX_AGE = 99;
    public static final int MIN_BREAD_UNITS = 1;
    public static final int MAX_BREAD_UNITS = 10;

    /**
     * Picture bytes last fetched from the service or passed to updatePersonPicture; set to null
     * when a null picture key is requested.
     */
    private byte[] mPersonPicture;
    /**
     * Person DTO from the last successful get response or from setPersonInformation; many methods
     * change it in place and send it back through updatePersonInformation.
     */
    private PersonInformation_DTO mPersonInformation;
    /**
     * The forceReload of the last person-data request; on success it decides whether local storage
     * is refreshed, and the one-argument getPersonPictureRequest reuses it.
     */
    private boolean mForceReload;
    /**
     * Identifier echoed in notifications for get-person responses; it is kept across the automatic
     * retry after a card switch, so observers still see the caller's identifier.
     */
    private String mMainIdentifierGetPersonData;
    /**
     * Identifier echoed in notifications for update-person responses; each update call overwrites
     * it before its command runs.
     */
    private String mMainIdentifierUpdatePersonData;
    /**
     * Customer groups from the last successful GetAllCustomerGroupInformation response; used to
     * map group numbers and names in getCustomerGroupInformation and findCustomerGroupNumber.
     */
    private ArrayOfCustomerGroupInformation_DTO mCustomerGroupInformation;
    private String mExportedVCard;
    /**
     * determines if the personal data was modified (just a dirty flag).
     */
    private boolean mModifiedPersonalData = false;

    public void setModifiedPersonalData(boolean modifiedPersonalData)
    {
        mModifiedPersonalData = modifiedPersonalData;
    }

    public boolean getModiefiedPersonalData()
    {
        return mModifiedPersonalData;
    }

    public ArrayOfCustomerGroupInformation_DTO getArrayOfCustomerGroupInformation() {
        return mCustomerGroupInformation;
    }

    /**
     * Loads person data with the default identifier, so observers receive
     * IDENTIFIER_GET_PERSON_DATA when it finishes.
     */
    @Override
    public boolean update(boolean forceReload)
    {
        return requestGetPersonInformation(forceReload, IDENTIFIER_GET_PERSON_DATA);
    }

    /**
     * Starts a GetPersonInformation request for the stored card and restaurant; the result arrives
     * later in handleResponse. Returns false only when an ID is missing or building or running the
     * command throws. When the model is already busy the request is skipped but true is still
     * returned, so true means "no error", not "request sent".
     */
    public boolean requestGetPersonInformation(boolean forceReload, String identifier)
    {
        boolean success;
        try
        {
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            // Null and empty IDs are treated alike; the call ends without any observer
            // notification.
            if (cardId == null || cardId.isEmpty() || restaurantId == null || restaurantId.isEmpty())
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }
            // The busy flag stops a second load from overlapping; it is released in handleResponse
            // or in the catch below.
            if (trySetBusy())
            {
                // Both fields must be set before execute, because handleResponse reads them to
                // decide on local storage and to choose the notification identifier.
                mForceReload = forceReload;
                mMainIdentifierGetPersonData = identifier;
                ICommand command = mFactory.createGetPersonInformationCommand(restaurantId, cardId, forceReload, this);
                command.setAction(mAction);
                command.execute();
                success = true;
            }
            else
            {
                ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                success = true;
            }
        }
        catch (Exception e)
        {
            // Releases the busy flag so that a failure while building or executing the command
            // does not block later loads.
            resetBusy();
            success = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update personal data model", e.getMessage());
        }
        return success;
    }

    public PersonInformation_DTO getPersonInformation()
    {
        return mPersonInformation;
    }

    public byte[] getPersonPicture()
    {
        return mPersonPicture;
    }

    @Override
    public void handleResponse(IResponse response)
    {
        resetBusy();
        try
        {
            ILocalStorageService localStorageService = ServiceProvider.getInstance().getLocalStorageService();
            if (response instanceof GetPersonInformationResponse)
            {
                if (((GetPersonInformationResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");

                    // A card status error picks the outcome; without one, observers get the
                    // default error message under the caller's identifier.
                    Enums.CardStatusError_CS cardStatusError = ((GetPersonInformationResponse) response).getCardStatusError();
                    if (cardStatusError != null)
                    {
                        switch (cardStatusError)
                        {
                            // Example: valid card IDs [A, B], current card A not found, so the
                            // list becomes [B], B is stored as the card and the load is repeated
                            // with forceReload true. With one or no stored valid ID nothing is
                            // switched; the card ID is cleared and IDENTIFIER_NO_VALID_CARD is
                            // sent.
                            case ERR_CARD_NOT_FOUND:
                                ServiceProvider.getInstance().getLoggerService().logDebug("No valid card found.");
                                String currentCardId = localStorageService.getCardId();
                                List<String> cardIds = localStorageService.getValidCardIds();
                                if (cardIds.size() > 1)
                                {
                                    // remove card with issue from the list
                                    cardIds.remove(currentCardId);
                                    localStorageService.setValidCardIds(cardIds);
                                    // get a card which is still valid
                                    if (!cardIds.isEmpty())
                                    {
                                        localStorageService.setCardId(cardIds.get(0));
                                        // The retry can claim the busy flag because it was reset
                                        // at the top; returning here leaves all notifications to
                                        // the retry's own response.
                                        requestGetPersonInformation(true, mMainIdentifierGetPersonData);
                                        return;
                                    }
                                }
                                // clear card Id cause no valid is present
                                localStorageService.setCardId("");
                                setChanged();
                                notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NO_VALID_CARD));
                                return;
                            case ERR_RESTAURANT_NOT_FOUND:
                                setChanged();
                                // This identifier is a literal and not one of the class constants,
                                // so observers must match this exact string.
                                notifyObservers(NotifyArgument.createUpdateNotifyArgument("identifier_no_restaurant"));
                                break;
                            default:
                                setChanged();
                                notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), mMainIdentifierGetPersonData));
                                break;
                        }
                    }
                    else
                    {
                        setChanged();
                        notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), mMainIdentifierGetPersonData));
                    }
                }
                else
                {
                    // The cache is replaced on every successful load, while local storage is only
                    // refreshed when the request was made with forceReload.
                    mPersonInformation = ((GetPersonInformationResponse) response).getPersonInformation();
                    if (mForceReload)
                    {
                        LocalStorageHelper.update(mPersonInformation);
                        // The card matching the stored card ID (case-insensitive) is written to
                        // local storage; getCardById yields null when no card matches.
                        CardInformation_DTO currentCard = getCardById(mPersonInformation.Cards, localStorageService.getCardId());
                        LocalStorageHelper.update(currentCard);
                    }
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    // Two notifications follow: first the caller's identifier, then
                    // IDENTIFIER_EMAIL_VALIDATION.
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(mMainIdentifierGetPersonData));
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_EMAIL_VALIDATION));
                }
            }
            else if (response instanceof UpdatePersonDataResponse)
            {
                if (((UpdatePersonDataResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");

                    String message;
                    Enums.CardStatusError_CS cardStatusError = ((UpdatePersonDataResponse) response).getCardStatusError();
                    if(cardStatusError != null)
                    {
                        // Maps the status to a localized text from the text model;
                        // ERR_INVALID_EMAIL is shown with the ERROR_EMAILALREADYINUSE text, and
                        // all other statuses fall back to the "user data not saved" text.
                        switch (cardStatusError)
                        {
                            case ERR_INVALID_EMAIL:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_EMAILALREADYINUSE.toString());
                                break;
                            case ERR_INVALID_USERNAME:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INVALID_USERNAME.toString());
                                break;
                            case ERR_INVALID_USERDATA:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDUSERDATA.toString());
                                break;
                            default:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_USERDATANOTSAVED.toString());
                                break;
                        }
                    }
                    else
                    {
                        message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_USERDATANOTSAVED.toString());
                    }

                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(message, mMainIdentifierUpdatePersonData));
                }
                else
                {
                    // The returned person data only goes to local storage; mPersonInformation is
                    // not replaced here.
                    PersonInformation_DTO personInformation = ((UpdatePersonDataResponse)response).getPersonInformation();
                    if(personInformation != null) {
                        LocalStorageHelper.update(personInformation);
                        //if the current card gets invalid, we want to update the card automatically
                        // -> check if the cards are valid and the current card is still in the list of valid cards
                        if(personInformation.Cards != null) {
                            // Checks whether the stored card ID is among the cards valid at this
                            // moment, comparing the ID strings exactly.
                            List<CardInformation_DTO> validCards = CardValidationHelper.getAllValidCards(personInformation.Cards, new Date());
                            String currentCardId = localStorageService.getCardId();
                            boolean hasValidCard = false;
                            for(CardInformation_DTO card : validCards) {
                                if(card.ID.toString().equals(currentCardId)) {
                                    hasValidCard = true;
                                    break;
                                }
                            }
                            // Example: stored card C, valid cards [D], so hasValidCard is false;
                            // getValidCard picks a card from all cards and LocalStorageHelper
                            // stores it. When it finds none, the card ID is cleared and only
                            // IDENTIFIER_NO_VALID_CARD is sent.
                            if(!hasValidCard) {
                                CardInformation_DTO card = CardValidationHelper.getValidCard(personInformation.Cards, new Date());
                                if(card != null) {
                                    // use the new card
                                    LocalStorageHelper.update(card);
                                }
                                else {
                                    // clear card Id cause no valid is present
                                    localStorageService.setCardId("");
                                    setChanged();
                                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_NO_VALID_CARD));
                                    return;
                                }
                            }
                        }
                    }
                    // Also reached when the response has no person data or no cards; then no card
                    // check takes place.
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(mMainIdentifierUpdatePersonData));
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_EMAIL_VALIDATION));
                }
            }
            else if (response instanceof GetPersonPictureResponse)
            {
                if (((GetPersonPictureResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_GET_PERSON_PICTURE));
                }
                else
                {
                    // The picture is cached and written to local storage before observers are
                    // told.
                    mPersonPicture = ((GetPersonPictureResponse) response).getPicture();
                    LocalStorageHelper.update(mPersonPicture);
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GET_PERSON_PICTURE));
                }
            }
            else if (response instanceof SetPersonPictureResponse)
            {
                if (((SetPersonPictureResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_SET_PERSON_PICTURE));
                }
                else
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SET_PERSON_PICTURE));
                }
            }
            else if (response instanceof ResendMailActivationResponse)
            {
                if (((ResendMailActivationResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_EMAIL_ACTIVATION));
                }
                else
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_EMAIL_ACTIVATION));
                }
            }
            else if (response instanceof ChangePasswordResponse)
            {
                if (((ChangePasswordResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");

                    String message;
                    Enums.CardStatusError_CS cardStatusError = ((ChangePasswordResponse) response).getCardStatusError();
                    if(cardStatusError != null)
                    {
                        // Maps the status to a localized text; ERR_PERSON_NOT_FOUND is shown with
                        // the same invalid-password text, and a missing status uses the default
                        // error message.
                        switch (cardStatusError)
                        {
                            case ERR_INVALID_USERNAME:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INVALID_USERNAME.toString());
                                break;
                            case ERR_INVALID_USERDATA:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INVALID_USERDATA.toString());
                                break;
                            case ERR_INVALID_PASSWORD:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INVALID_PASSWORD.toString());
                                break;
                            case ERR_PERSON_NOT_FOUND:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INVALID_PASSWORD.toString());
                                break;
                            default:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_USERDATANOTSAVED.toString());
                                break;
                        }
                    }
                    else
                    {
                        message = NotifyArgument.getDefaultErrorMessage();
                    }
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(message, IDENTIFIER_CHANGE_PASSWORD));
                }
                else
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_CHANGE_PASSWORD));
                }
            }
            else if (response instanceof ChangePINResponse)
            {
                if (((ChangePINResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    String message;
                    Enums.CardStatusError_CS cardStatusError = ((ChangePINResponse) response).getCardStatusError();
                    if(cardStatusError != null)
                    {
                        // Every status, listed or not, produces the same PIN-change failure text;
                        // only a null status uses the default message.
                        switch (cardStatusError)
                        {
                            case ERR_INCOMPLETE_CONFIGURATION:
                            case ERR_INVALID_USERDATA:
                            default:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_IDCHARGINGCHANGEPINFAILED.toString());
                                break;
                        }
                    }
                    else
                    {
                        message = NotifyArgument.getDefaultErrorMessage();
                    }
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(message, IDENTIFIER_CHANGE_PIN));
                }
                else
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_CHANGE_PIN));
                }
            }
            else if (response instanceof GetAllCustomerGroupInformationResponse)
            {
                if (((GetAllCustomerGroupInformationResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    String message = NotifyArgument.getDefaultErrorMessage();
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(message, IDENTIFIER_GET_ALL_CUSTOMERGROUP_INFORMATION));
                }
                else
                {
                    // Kept for later lookups by number or name; observers then read it through
                    // getArrayOfCustomerGroupInformation.
                    mCustomerGroupInformation = ((GetAllCustomerGroupInformationResponse) response).getAllCustomerGroupInformation();
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GET_ALL_CUSTOMERGROUP_INFORMATION));
                }
            }
            else if (response instanceof RegisterUserResponse)
            {
                if (((RegisterUserResponse) response).isErrorOccrred())
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");
                    String message;
                    Enums.CardStatusError_CS cardStatusError = ((RegisterUserResponse) response).getCardStatusError();
                    if(cardStatusError != null)
                    {
                        // Maps registration statuses to localized texts; ERR_VALUE_TOO_HIGH is
                        // shown as the image-exceeds-file-size text and unknown statuses as the
                        // generic other-error text.
                        switch (cardStatusError)
                        {
                            case ERR_INVALID_EMAIL:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INVALID_EMAIL.toString());
                                break;
                            case ERR_INVALID_USERNAME:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INVALID_USERNAME.toString());
                                break;
                            case ERR_INVALID_PASSWORD:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INVALID_PASSWORD.toString());
                                break;
                            case ERR_INCOMPLETE_CONFIGURATION:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_INCOMPLETE_CONFIGURATION.toString());
                                break;
                            case ERR_VALUE_TOO_HIGH:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_IMAGEEXCEEDSFILESIZE.toString());
                                break;
                            default:
                                message = ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_ERR_OTHER.toString());
                                break;
                        }
                    }
                    else
                    {
                        message = NotifyArgument.getDefaultErrorMessage();
                    }
                    setChanged();
                    notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(message, IDENTIFIER_REGISTER_USER));
                }
                else
                {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model personal data successful");
                    setChanged();
                    notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_REGISTER_USER));
                }
            }
        }
        catch(Exception e)
        {
            // An exception here means observers of the failing operation get no notification for
            // this response.
            ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in personal data model", e.getMessage());
        }
    }

    /**
     * Linear search comparing each card ID string case-insensitively with the given ID; null cards
     * or a card without an ID end in the catch, and both that and no match return null.
     */
    private CardInformation_DTO getCardById(ArrayOfCardInformation_DTO cards, String id)
    {
        try {
            for (CardInformation_DTO card : cards) {
                if (card.ID.toString().equalsIgnoreCase(id)) {
                    return card;
                }
            }
        }
        catch (Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logError("Unable to get current card from cards by id", e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * Asks the service to resend the activation mail for the stored person; it needs person and
     * restaurant IDs and does not claim the busy flag. The outcome is notified under
     * IDENTIFIER_EMAIL_ACTIVATION.
     */
    public boolean getResendMailActivation()
    {
        boolean success;
        try
        {
            String personId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty())
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }
            ICommand command = mFactory.createResendMailActivationCommand(restaurantId, personId, this);
            command.setAction(mAction);
            command.execute();
            success = true;
        }
        catch (Exception e)
        {
            resetBusy();
            success = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update personal data model", e.getMessage());
        }

        return success;
    }

    /**
     * Sends the person data without cards under IDENTIFIER_UPDATE_PERSON_DATA.
     */
    public boolean updatePersonInformation(PersonInformation_DTO personInformation)
    {
        return updatePersonInformation(personInformation, false);
    }

    public boolean updatePersonInformation(PersonInformation_DTO personInformation, boolean updateCards)
    {
        return updatePersonInformation(personInformation, updateCards, IDENTIFIER_UPDATE_PERSON_DATA);
    }

    /**
     * Sends changed person data; the result arrives as UpdatePersonDataResponse under the given
     * identifier. A stored card ID is required even though only the restaurant ID goes into the
     * command. Returns true once the command ran, not when the service accepted the data.
     */
    public boolean updatePersonInformation(PersonInformation_DTO personInformation, boolean updateCards, String identifier)
    {
        boolean success;
        try
        {
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            if (personInformation == null || cardId == null || cardId.isEmpty() || restaurantId == null || restaurantId.isEmpty())
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }
            // Set before execute so handleResponse echoes the identifier of this call.
            mMainIdentifierUpdatePersonData = identifier;
            // The passed DTO is changed in place: called with the cached mPersonInformation and
            // updateCards false, the cache has no cards until the next load.
            if(!updateCards)
            {
                // cards are only sent to the webservice when requested
                personInformation.Cards = null;
            }
            ICommand command = mFactory.createUpdatePersonDataCommand(restaurantId, personInformation, this);
            command.setAction(mAction);
            command.execute();
            success = true;
        }
        catch (Exception e)
        {
            resetBusy();
            success = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update personal data model", e.getMessage());
        }

        return success;
    }

    /**
     * Uploads a picture for the given person; only the restaurant ID is checked, personId and
     * image go to the command as given. No busy flag is claimed.
     */
    public boolean setPersonPictureRequest(String personId, byte[] image)
    {
        boolean success;
        try
        {
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            if (restaurantId == null || restaurantId.isEmpty())
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }
            ICommand command = mFactory.createSetPersonPictureCommand(restaurantId, personId, image, this);
            command.setAction(mAction);
            command.execute();
            success = true;
        }
        catch (Exception e)
        {
            resetBusy();
            success = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update set person picture model", e.getMessage());
        }

        return success;
    }

    /**
     * Reuses the forceReload of the last person-data load and drops the boolean result.
     */
    public void getPersonPictureRequest(UUID pictureKey)
    {
        getPersonPictureRequest(pictureKey, mForceReload);
    }

    /**
     * Loads the picture for the given key; unlike requestGetPersonInformation, a busy model
     * returns false here. Needs stored card and restaurant IDs even though the card ID is not
     * sent.
     */
    public boolean getPersonPictureRequest(UUID pictureKey, boolean forceReload)
    {
        boolean success;
        try
        {
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            if (cardId == null || cardId.isEmpty() || restaurantId == null || restaurantId.isEmpty())
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }

            // A null key means the person has no picture: the cached picture is cleared and
            // IDENTIFIER_SKIP_PERSON_PICTURE is sent instead of a request, and false is returned.
            if (pictureKey == null)
            {
                mPersonPicture = null;

                setChanged();
                notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SKIP_PERSON_PICTURE));
                return false;
            }
            else if (trySetBusy())
            {
                ICommand command = mFactory.createGetPersonPictureCommand(restaurantId, pictureKey.toString(), forceReload, this);
                command.setAction(mAction);
                command.execute();
                success = true;
            }
            else
            {
                ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
                success = false;
            }
        }
        catch (Exception e)
        {
            resetBusy();
            success = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update personal data model", e.getMessage());
        }
        return success;
    }

    /**
     * Registers a new user with optional picture bytes; needs the DTO and a non-empty restaurant
     * ID. The outcome arrives as RegisterUserResponse under IDENTIFIER_REGISTER_USER.
     */
    public boolean registerUser(PersonInformation_DTO personInformationDto, byte[] image)
    {
        boolean success;
        try
        {
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            if (personInformationDto == null || restaurantId == null || restaurantId.equals(""))
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }
            ICommand command = mFactory.createRegisterUserCommand(restaurantId, personInformationDto, image, this);
            command.setAction(mAction);
            command.execute();
            success = true;
        }
        catch (Exception e)
        {
            resetBusy();
            success = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to register user", e.getMessage());
        }

        return success;
    }

    /**
     * True only when a non-empty email is present in the cached address; the format is not
     * checked.
     */
    public boolean isEmailValid()
    {
        return mPersonInformation != null && mPersonInformation.AddressDto != null
                && mPersonInformation.AddressDto.Person_Email != null && mPersonInformation.AddressDto.Person_Email.length() > 0;
    }


    /**
     * Guests always count as validated; for others a null IsMailValidated counts as false, and
     * without loaded person data the result is false.
     */
    public boolean isEmailValidated()
    {
        boolean validated = false;
        if (mPersonInformation != null) {
            if (isGuestUser()) {
                validated = true;
            } else {
                validated = mPersonInformation.IsMailValidated != null && mPersonInformation.IsMailValidated;
            }
        }

        return validated;
    }

    /**
     * Without loaded person data this returns true; otherwise gender, birthday, positive weight
     * and size, and an activity level must all be set.
     */
    public boolean hasEnoughPersonalDataForNutrientCalculation()
    {
        if(mPersonInformation == null)
        {
            return true;
        }

        return !TextUtils.isEmpty(mPersonInformation.GenderShortName) &&
                mPersonInformation.Birthday != null &&
                mPersonInformation.Weight != null && mPersonInformation.Weight > 0 &&
                mPersonInformation.Size != null && mPersonInformation.Size > 0 &&
                mPersonInformation.ActivityLevelId != null;
    }

    /**
     * True when any of gender, birthday, weight or size is present; activity level is checked
     * separately by hasAnyActivityLevelSet.
     */
    public boolean hasAnyPersonalDataSet()
    {
        if(mPersonInformation == null)
        {
            return false;
        }

        return !TextUtils.isEmpty(mPersonInformation.GenderShortName) ||
                mPersonInformation.Birthday != null ||
                mPersonInformation.Weight != null ||
                mPersonInformation.Size != null;
    }

    public boolean hasAnyActivityLevelSet()
    {
        if(mPersonInformation == null)
        {
            return false;
        }

        return mPersonInformation.ActivityLevelId != null;
    }


    /**
     * Makes the card current through LocalStorageHelper and notifies at once; no request is sent.
     * A card without ID is ignored silently.
     */
    public void setCardActive(CardInformation_DTO card)
    {
        if(card == null || card.ID == null)
        {
            return;
        }
        LocalStorageHelper.update(card);
        setChanged();
        notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SET_CARD_ACTIVE));
    }

    /**
     * Locks a card by ending its validity: the matching cached card gets ValidUntil set to
     * yesterday (UTC) and the whole person is sent with cards. True means the card was found and
     * the update was started, not that it succeeded.
     */
    public boolean setCardLocked(CardInformation_DTO card) {
        if(mPersonInformation != null && mPersonInformation.Cards != null)
        {
            if(card != null && card.ID != null)
            {
                for (CardInformation_DTO c : mPersonInformation.Cards)
                {
                    if(c.ID.compareTo(card.ID) == 0) {
                        TimeZone zone = TimeZone.getTimeZone("UTC");
                        Calendar calendar = Calendar.getInstance(zone);
                        calendar.add(Calendar.DATE, -1);
                        c.ValidUntil = DateHelper.setTime(calendar.getTime(), true);
                        // If the card became valid today, ValidFrom is also moved to yesterday so
                        // it does not lie after the new ValidUntil.
                        if(DateUtils.isToday(c.ValidFrom.getTime())){
                            calendar = Calendar.getInstance(zone);
                            calendar.add(Calendar.DATE, -1);
                            c.ValidFrom = DateHelper.setTime(calendar.getTime(), false);
                        }
                        updatePersonInformation(mPersonInformation, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only changes the given DTO; nothing is sent or notified, and the caller must pass a non-null
     * DTO.
     */
    public void clearPersonalData(PersonInformation_DTO dto, boolean removeBirthdayAsWell)
    {
        dto.GenderShortName = null;
        if(removeBirthdayAsWell)
        {
            dto.Birthday = null;
        }
        dto.Weight = null;
        dto.Size = null;
    }

    /**
     * Clears both activity fields on the given DTO; nothing is sent.
     */
    public void clearActivityLevels(PersonInformation_DTO dto)
    {
        dto.ActivityLevelId = null;
        dto.ActivityFactor = null;
    }

    /**
     * Changes the password when the old one is not entered: the old hash comes from the cached
     * PasswordHash and the new hash uses the person ID and the configured hash version.
     */
    public boolean changePassword(String password)
    {
        if(mPersonInformation == null || password == null)
        {
            return false;
        }

        String oldPasswordHash = mPersonInformation.PasswordHash;

        String newPasswordHash = createPasswordHash(password, mPersonInformation.ID.toString());

        return changePasswordRequest(oldPasswordHash, newPasswordHash);
    }

    /**
     * Both passwords are hashed the same way, with the person ID and configured version, so the
     * service can compare hashes only.
     */
    public boolean changePassword(String oldPassword, String newPassword)
    {
        if(mPersonInformation == null || newPassword == null || oldPassword == null)
        {
            return false;
        }

        String oldPasswordHash = createPasswordHash(oldPassword, mPersonInformation.ID.toString());
        String newPasswordHash = createPasswordHash(newPassword, mPersonInformation.ID.toString());

        return changePasswordRequest(oldPasswordHash, newPasswordHash);

    }

    /**
     * Hash with an empty user part and fixed version V1; updateValues uses it for DTOs that have
     * no ID yet, such as new registrations.
     */
    private String createPasswordHash(String password) {
        return HashUtil.generatePasswordHash(password, "",UserPasswordHashVersion.V1);
    }

    /**
     * Hash with the person ID and the hash version from application settings; the same password
     * gives different hashes for different IDs.
     */
    private String createPasswordHash(String password, String userId) {
        return HashUtil.generatePasswordHash(password, userId, ModelManager.getInstance().getApplicationSettingModel().getUserPasswordHashVersion());
    }

    /**
     * Sends a password change with both hashes. Equal hashes (ignoring case) are refused locally
     * with an error notification and false, and no request is made. Person ID, restaurant ID and
     * the cached user name must be non-empty; the service result comes under
     * IDENTIFIER_CHANGE_PASSWORD.
     */
    public boolean changePasswordRequest(String oldPasswordHash, String newPasswordHash)
    {
        boolean success;
        try
        {
            if(oldPasswordHash != null && oldPasswordHash.equalsIgnoreCase(newPasswordHash))
            {
                setChanged();
                notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NEWPASSWORDMUSTBEDIFFERENTFROMOLDPASSWORD.toString()), IDENTIFIER_CHANGE_PASSWORD));
                return false;
            }
            String personId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            String userName = mPersonInformation.UserName;
            if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty() || userName == null || userName.isEmpty())
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }
            ICommand command = mFactory.createChangePasswordCommand(restaurantId, personId, userName, oldPasswordHash, newPasswordHash, this);
            command.setAction(mAction);
            command.execute();
            success = true;
        }
        catch (Exception e)
        {
            resetBusy();
            success = false;
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update personal data model", e.getMessage());
        }

        return success;
    }

    /**
     * Tells whether form input differs from the cached person data.
     */
    public boolean needsPersonUpdate(InputFormResult result)
    {
        return needsPersonUpdate(mPersonInformation, result);
    }

    /**
     * Checks the fields one by one and returns true at the first difference; a null form field
     * means "not edited" and never causes an update. Customer group and image are not compared.
     */
    private boolean needsPersonUpdate(PersonInformation_DTO personInformation, InputFormResult result)
    {
        if(personInformation == null || result == null)
        {
            return false;
        }

        //check if data is different
        if(personInformation.AddressDto == null)
        {
            personInformation.AddressDto = new Address_DTO();
        }

        if(needsUpdate(personInformation.AddressDto.Person_Email, result.email))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_FirstName, result.firstName))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_LastName, result.lastName))
        {
            return true;
        }

        try
        {
            // True when one side has a birthday and the other is empty; otherwise a non-empty form
            // date is parsed with the Date(String) constructor and compared in milliseconds. Any
            // exception in this block, such as an unparsable date, is logged and comparison
            // continues with the next fields.
            if((result.birthday != null && personInformation.Birthday == null && !result.birthday.isEmpty()) || (personInformation.Birthday != null && result.birthday.isEmpty()))
            {
                return true;
            }
            else if( !result.birthday.isEmpty() )
            {
                Date birthDate = new Date(result.birthday);
                if(birthDate.getTime() != personInformation.Birthday.getTime())
                {
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logWarn("Can not convert date");
        }

        // The form password is hashed with the person ID before comparison, so entering the
        // current password again gives no difference.
        if(result.password != null)
        {
            if(needsUpdate(personInformation.PasswordHash, createPasswordHash(result.password, personInformation.ID.toString()))) {
                return true;
            }
        }

        if(needsUpdate(personInformation.UserName, result.username))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_Zip, result.zip))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_City, result.city))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_Street, result.street))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_HouseNumber, result.houseNumber))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_Stair, result.stair))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_Door, result.door))
        {
            return true;
        }

        if(needsUpdate(personInformation.AddressDto.Person_Phone, result.phone))
        {
            return true;
        }

        try
        {
            // Example: stored 80 and form "80" parse equal and give no update; form "" with stored
            // 80 gives true. Parse errors are logged and checking goes on.
            if((result.weight != null && personInformation.Weight == null && !result.weight.isEmpty()) || (personInformation.Weight != null && result.weight.isEmpty()))
            {
                return true;
            }
            else if( !result.weight.isEmpty() )
            {
                int weight = Integer.parseInt(result.weight);
                if(weight != personInformation.Weight)
                {
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logWarn("Can not convert weight");
        }

        try
        {
            // Same scheme as weight, applied to size.
            if((result.size != null && personInformation.Size == null && !result.size.isEmpty()) || (personInformation.Size != null && result.size.isEmpty()))
            {
                return true;
            }
            else if( !result.size.isEmpty() )
            {
                int size = Integer.parseInt(result.size);
                if(size != personInformation.Size)
                {
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logWarn("Can not convert size");
        }

        if(needsUpdate(personInformation.GenderShortName, result.genderShortName))
        {
            return true;
        }

        try
        {
            // The form ID is parsed with UUIDUtil and compared by equals with the stored ID.
            if((result.activityLevelId != null && personInformation.ActivityLevelId == null && !result.activityLevelId.isEmpty()) || (personInformation.ActivityLevelId != null && result.activityLevelId.isEmpty()))
            {
                return true;
            }
            else if( !result.activityLevelId.isEmpty() )
            {
                UUID activityLevelId = UUIDUtil.getInstance().fromString(result.activityLevelId);
                if(!activityLevelId.equals(personInformation.ActivityLevelId))
                {
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logWarn("Can not convert activity level id");
        }

        try
        {
            // BigDecimal equals is scale-sensitive, so form "1.5" against a stored 1.50 counts as
            // a difference.
            if((result.activityLevelFactor != null && personInformation.ActivityFactor == null && !result.activityLevelFactor.isEmpty()) || (personInformation.ActivityFactor != null && result.activityLevelFactor.isEmpty()))
            {
                return true;
            }
            else if( !result.activityLevelFactor.isEmpty() )
            {
                BigDecimal activityFactor = new BigDecimal(result.activityLevelFactor);
                if(!activityFactor.equals(personInformation.ActivityFactor))
                {
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logWarn("Can not convert activity level factor");
        }

        return false;
    }

    /**
     * A null new value means unchanged; otherwise any difference counts, e.g. old null and new ""
     * gives true.
     */
    private boolean needsUpdate(String old, String neu)
    {
        return neu != null && !Objects.equals(old, neu);
    }

    /**
     * Writes form input into the cached DTO in place; nothing is sent. Does nothing while no
     * person data is loaded.
     */
    public void overridePersonInformation(InputFormResult result)
    {
        updateValues(mPersonInformation, result);
    }

    /**
     * Builds a new DTO from form input only; it has no ID, so a password is hashed with the V1
     * variant.
     */
    public PersonInformation_DTO createPersonInformation(InputFormResult result)
    {
        PersonInformation_DTO personInformation = new PersonInformation_DTO();
        updateValues(personInformation, result);
        return personInformation;
    }

    /**
     * Copies each non-null form field into the DTO. An empty string clears birthday, weight, size,
     * gender and the activity fields, while text fields such as email or zip are stored as "".
     */
    private void updateValues(PersonInformation_DTO personInformation, InputFormResult result)
    {
        if(personInformation == null || result == null)
        {
            return;
        }

        if(personInformation.AddressDto == null)
        {
            personInformation.AddressDto = new Address_DTO();
        }

        if(result.email != null)
        {
            personInformation.AddressDto.Person_Email = result.email;
        }

        if(result.firstName != null)
        {
            personInformation.AddressDto.Person_FirstName = result.firstName;
        }

        if(result.lastName != null)
        {
            personInformation.AddressDto.Person_LastName = result.lastName;
        }

        if(result.birthday != null)
        {
            try
            {
                if( result.birthday.isEmpty() )
                {
                    personInformation.Birthday = null;
                }
                else
                {
                    // A parse failure is logged and leaves the previous birthday in place.
                    Date birthDate = new Date(result.birthday);
                    personInformation.Birthday = birthDate;
                }
            }
            catch(Exception e)
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Can not convert date");
            }
        }

        if(result.password != null)
        {
            // Choice of hash depends on whether the DTO already has an ID.
            personInformation.PasswordHash =
                    personInformation.ID != null ?
                    createPasswordHash(result.password, personInformation.ID.toString()) :
                    createPasswordHash(result.password);
        }

        if(result.username != null)
        {
            personInformation.UserName = result.username;
        }

        if(result.zip != null)
        {
            personInformation.AddressDto.Person_Zip = result.zip;
        }

        if(result.city != null)
        {
            personInformation.AddressDto.Person_City = result.city;
        }

        if(result.street != null)
        {
            personInformation.AddressDto.Person_Street = result.street;
        }

        if(result.houseNumber != null)
        {
            personInformation.AddressDto.Person_HouseNumber = result.houseNumber;
        }

        if(result.stair != null)
        {
            personInformation.AddressDto.Person_Stair = result.stair;
        }

        if(result.door != null)
        {
            personInformation.AddressDto.Person_Door = result.door;
        }

        if(result.phone != null)
        {
            personInformation.AddressDto.Person_Phone = result.phone;
        }

        if(result.weight != null)
        {
            if( result.weight.isEmpty() )
            {
                personInformation.Weight = null;
            }
            else
            {
                // Weight must be numeric or empty: a NumberFormatException is not caught here and
                // reaches the caller after the earlier fields were already written. Size below
                // behaves the same.
                int weight = Integer.parseInt(result.weight);
                personInformation.Weight = weight;
            }
        }

        if(result.size != null)
        {
            if( result.size.isEmpty() )
            {
                personInformation.Size = null;
            }
            else
            {
                int size = Integer.parseInt(result.size);
                personInformation.Size = size;
            }
        }

        if(result.genderShortName != null)
        {
            personInformation.GenderShortName = result.genderShortName.isEmpty() ? null : result.genderShortName;
        }

        if(result.activityLevelId != null)
        {
            try
            {
                if(result.activityLevelId.isEmpty())
                {
                    personInformation.ActivityLevelId = null;
                }
                else
                {
                    personInformation.ActivityLevelId = UUIDUtil.getInstance().fromString(result.activityLevelId);
                }
            }
            catch(Exception e)
            {
                ServiceProvider.getInstance().getLoggerService().logWarn("Can not convert activity level id");
            }
        }

        if(result.activityLevelFactor != null)
        {
            if(result.activityLevelFactor.isEmpty())
            {
                personInformation.ActivityFactor = null;
            }
            else
            {
                try
                {
                    BigDecimal activityFactor = new BigDecimal(result.activityLevelFactor);
                    personInformation.ActivityFactor = activityFactor;
                }
                catch(Exception e)
                {
                    ServiceProvider.getInstance().getLoggerService().logWarn("Can not convert activity level factor");
                }
            }
        }

        if(result.customerGroup != null)
        {
            // The selected entry is a group name mapped to its number through the cached groups;
            // no match or an empty entry stores null.
            Integer index = findCustomerGroupNumber(result.customerGroup.getSelectedEntry());
            personInformation.CustomerGroupNumber = index;
        }
    }

    /**
     * Returns the form's image bytes, or null when there is no form, no image or an empty byte
     * array.
     */
    public byte[] createImage(InputFormResult result)
    {
        if(result != null)
        {
            if(result.image != null && result.image.bytes != null && result.image.bytes.length > 0)
            {
                return result.image.bytes;
            }
        }

        return null;
    }

    /**
     * Compares array references, not contents, so a new array with the same bytes is still
     * uploaded. The cache takes the new bytes before any response, and an upload needs loaded
     * person data for the ID.
     */
    public void updatePersonPicture(byte[] image)
    {
        if(getPersonPicture() != image)
        {
            setPersonPictureRequest(mPersonInformation.ID.toString(), image);
        }
        else
        {
            setChanged();
            notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_SET_PERSON_PICTURE));
        }

        mPersonPicture = image;
    }

    /**
     * Sends a new PIN for the stored person; person ID, restaurant ID and a non-empty PIN are
     * required. Result under IDENTIFIER_CHANGE_PIN.
     */
    public boolean changePIN(String pin) {
        boolean success = false;
        try {
            String personId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty() || pin == null || pin.isEmpty()) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }
            ICommand command = mFactory.createChangePINCommand(restaurantId, personId, pin, this);
            command.setAction(mAction);
            command.execute();
            success = true;
        } catch (Exception e) {
            resetBusy();
            ServiceProvider.getInstance().getLoggerService().logError("Unable to change PIN", e.getMessage());
        }

        return success;
    }

    /**
     * Requests all customer groups of the stored restaurant; the result fills
     * mCustomerGroupInformation in handleResponse.
     */
    public boolean getAllCustomerGroupInformation(boolean forceReload) {
        boolean success = false;
        try {
            String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
            if (restaurantId == null || restaurantId.isEmpty()) {
                ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
                return false;
            }
            ICommand command = mFactory.createGetAllCustomerGroupInformationCommand(restaurantId, null, null, forceReload, this);
            command.setAction(mAction);
            command.execute();
            success = true;
        } catch (Exception e) {
            resetBusy();
            ServiceProvider.getInstance().getLoggerService().logError("Unable to getAllCustomerGroupInformation", e.getMessage());
        }

        return success;
    }

    /**
     * Linear search in the cached groups by number; null when the list is not loaded or nothing
     * matches.
     */
    public CustomerGroupInformation_DTO getCustomerGroupInformation(int customerGroupNumber)
    {
        if(mCustomerGroupInformation != null)
        {
            for(CustomerGroupInformation_DTO info : mCustomerGroupInformation)
            {
                if(info.CustomerGroupNumber.intValue() == customerGroupNumber)
                {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Sets the group ID on the cached person and sends it without cards; true means the group was
     * found and sending was started.
     */
    public boolean changeCustomerGroup(int customerGroupNumber)
    {
        if(mPersonInformation != null)
        {
            CustomerGroupInformation_DTO info = getCustomerGroupInformation(customerGroupNumber);
            if(info != null)
            {
                mPersonInformation.CustomerGroupId = info.ID;
                updatePersonInformation(mPersonInformation);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the cached card whose ID string equals the stored card ID exactly; a missing person,
     * card list or card ID ends in the catch and gives null.
     */
    public CardInformation_DTO getSelectedCard()
    {
        try {
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
            for (CardInformation_DTO card : mPersonInformation.Cards) {
                if (cardId.equals(card.ID.toString())) {
                    return card;
                }
            }
        }
        catch(Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logError("Error in getSelectedCard", e.getMessage());
        }
        return null;
    }

    /**
     * Automatic reload counts as on only when a recharge exists with an initial transaction ID; a
     * null card gives false via the catch.
     */
    public boolean isAutomaticReloadEnabled(CardInformation_DTO card)
    {
        try
        {
            if(card.CardAutomaticRecharge != null && card.CardAutomaticRecharge.InitialTransactionId != null)
            {
                return true;
            }
        }
        catch(Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logError("Error in isAutomaticReloadEnabled", e.getMessage());
        }
        return false;
    }

    /**
     * Removes automatic recharge from the current card and, when asked, also clears the email and
     * marks it unvalidated, then sends everything with cards. Returns the update result, or false
     * when the current card has no recharge or is not found.
     */
    public boolean deactivateAutomaticReload(Boolean deleteEmail)
    {
        try {
            String cardId = ServiceProvider.getInstance().getLocalStorageService().getCardId();
            for (CardInformation_DTO card : mPersonInformation.Cards) {
                if (cardId.equals(card.ID.toString())) {
                    if(card.CardAutomaticRecharge != null)
                    {
                        card.CardAutomaticRecharge = null;
                        if(deleteEmail)
                        {
                            mPersonInformation.AddressDto.Person_Email = null;
                            mPersonInformation.IsMailValidated = false;
                        }
                        return updatePersonInformation(mPersonInformation, true);
                    }
                }
            }

        }
        catch(Exception e)
        {
            ServiceProvider.getInstance().getLoggerService().logError("Error in deactivateAutomaticReload", e.getMessage());
        }
        return false;
    }

    public void setPersonInformation(PersonInformation_DTO personInformation)
    {
        mPersonInformation = personInformation;
    }

    /**
     * A null counter starts at 1; otherwise it grows by one, e.g. 2 becomes 3. The new value is
     * sent without cards.
     */
    public boolean incrementWrongPinEntries() {
        boolean success = false;
        mPersonInformation.WrongPINEntries = mPersonInformation.WrongPINEntries != null ? mPersonInformation.WrongPINEntries + 1 : 1;
        success = updatePersonInformation(mPersonInformation, false, IDENTIFIER_INCREMENT_WRONG_PIN_ENTRIES);
        return success;
    }

    public boolean resetWrongPinEntries() {
        // Sends only when the counter is above zero; a null or zero counter just notifies at once
        // and returns true, so observers finish either way.
        if (mPersonInformation.WrongPINEntries != null && mPersonInformation.WrongPINEntries > 0) {
            mPersonInformation.WrongPINEntries = 0;
            return updatePersonInformation(mPersonInformation, false, IDENTIFIER_RESET_WRONG_PIN_ENTRIES);
        } else {
            setChanged();
            notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_RESET_WRONG_PIN_ENTRIES));
        }
        return true;
    }

    /**
     * Stores copies holding only the IDs, so other allergen details are not sent; an empty list
     * clears all restrictions.
     */
    public boolean updateRestrictedAllergens(List<AllergenInformation_DTO> restrictedAllergens) {
        if (restrictedAllergens == null || mPersonInformation == null) {
            return false;
        }
        ArrayOfAllergenInformation_DTO restrictedAllergensArray = new ArrayOfAllergenInformation_DTO();
        for (AllergenInformation_DTO allergenInfo : restrictedAllergens) {
            AllergenInformation_DTO info = new AllergenInformation_DTO();
            info.ID = allergenInfo.ID;
            restrictedAllergensArray.add(info);
        }
        mPersonInformation.RestrictedAllergens = restrictedAllergensArray;
        return updatePersonInformation(mPersonInformation, false, IDENTIFIER_SAVE_RESTRICTED_ALLERGENS);
    }

    /**
     * Updates the last selected language of the person.
     */
    public boolean updateSelectedLanguage(String selectedLanguage) {
        // Skips the request when the language is unchanged (ignoring case) or the user is a guest,
        // and returns false in both cases.
        if (selectedLanguage == null || selectedLanguage.isEmpty()) {
            return false;
        }
        if (mPersonInformation != null) {
            if ((mPersonInformation.LastSelectedLanguageShortname != null && mPersonInformation.LastSelectedLanguageShortname.equalsIgnoreCase(selectedLanguage)) || isGuestUser()) {
                return false;
            }
            mPersonInformation.LastSelectedLanguageShortname = selectedLanguage;
            return updatePersonInformation(mPersonInformation, false, IDENTIFIER_UPDATE_SELECTED_LANGUAGE);
        }
        return false;
    }

    /**
     * Looks up the person's customer group in the cached list; a null group number or missing
     * person ends in the catch and gives false, as does a null IsBlePaymentAllowed.
     */
    public boolean isBleFeatureEnabled() {
        try {
            CustomerGroupInformation_DTO customerGroupInfo = getCustomerGroupInformation(mPersonInformation.CustomerGroupNumber);
            return customerGroupInfo != null && customerGroupInfo.IsBlePaymentAllowed != null && customerGroupInfo.IsBlePaymentAllowed;
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error checking BLE feature enabled", e.getMessage());
        }
        return false;
    }

    public boolean isEventAdministrator()
    {
        return GuestHelper.isEventAdministrator(mPersonInformation);
    }

    public boolean isEventRegistrar()
    {
        return GuestHelper.isEventRegistrar(mPersonInformation);
    }

    public boolean isGuestUser()
    {
        return GuestHelper.isGuestUser(mPersonInformation);
    }

    public boolean isUserFromExternalService() {
        return isUserFromExternalService(mPersonInformation);
    }

    /**
     * The name of the DTO field that marks external accounts comes from application settings and
     * is read by reflection. Only a non-empty String value counts as external; a missing setting,
     * unknown field or other type gives false.
     */
    public boolean isUserFromExternalService(PersonInformation_DTO user) {
        ApplicationSettingModel appSettings = ModelManager.getInstance().getApplicationSettingModel();
        if (user == null || appSettings == null) {
            return false;
        }

        String externalFieldName = appSettings.getExternalAccountProperty();

        if (externalFieldName == null || externalFieldName.isEmpty()) {
            return false;
        }

        try {
            Class<?> aClass = user.getClass();
            Field field = aClass.getDeclaredField(externalFieldName);
            field.setAccessible(true);
            Object fieldInstance = field.get(user);
            if (fieldInstance instanceof String) {
                return !((String) fieldInstance).isEmpty();
            } else {
                return false; // Invalid field type
            }
        } catch (Exception e){
            ServiceProvider.getInstance().getLoggerService().logError("Error checking externalAccountProperty", e.getMessage());
        }

        return false;
    }

    /**
     * Finds a group number by case-insensitive name; the first matching group wins.
     */
    private Integer findCustomerGroupNumber(String selectedEntry)
    {
        if(mCustomerGroupInformation != null && selectedEntry != null && !TextUtils.isEmpty(selectedEntry))
        {
            for(CustomerGroupInformation_DTO info : mCustomerGroupInformation)
            {
                if(info.Name.equalsIgnoreCase(selectedEntry))
                {
                    return info.CustomerGroupNumber;
                }
            }
        }

        return null;
    }

    /**
     * Keeps the top-up payment types whose short name is "id", "ba" or "vo", ignoring case;
     * without person data the list is empty.
     */
    public ArrayOfPaymentType_DTO getUseableTopupPaymentTypes() {
        ArrayOfPaymentType_DTO list =  new ArrayOfPaymentType_DTO();
        if(mPersonInformation != null && mPersonInformation.TopUpPaymentTypes != null)
        {
            for(PaymentType_DTO type : mPersonInformation.TopUpPaymentTypes)
            {
                if (type.ShortName.equalsIgnoreCase("id") || type.ShortName.equalsIgnoreCase("ba") || type.ShortName.equalsIgnoreCase("vo")) {
                    list.add(type);
                }
            }
        }

        return list;
    }

    /**
     * Same filter as getUseableTopupPaymentTypes but without "vo".
     */
    public ArrayOfPaymentType_DTO getUsableAutomaticReloadTypes() {
        ArrayOfPaymentType_DTO list =  new ArrayOfPaymentType_DTO();
        if(mPersonInformation != null && mPersonInformation.TopUpPaymentTypes != null)
        {
            for(PaymentType_DTO type : mPersonInformation.TopUpPaymentTypes)
            {
                if (type.ShortName.equalsIgnoreCase("id") || type.ShortName.equalsIgnoreCase("ba")) {
                    list.add(type);
                }
            }
        }

        return list;
    }

    public String getExportedVCard() {
        return mExportedVCard;
    }

    public void setExportedVCard(String vcard) {
        mExportedVCard = vcard;
    }

    /**
     * Returns all cards that will expire in n days, and the card is not already acknowledged by the user.
     */
    public List<CardInformation_DTO> getExpiringCards() {
        // A card counts when ValidUntil lies strictly between today, passed through
        // transformToWebserviceDate, and now plus the configured days. Example with 14 days: a
        // card ending in 10 days is listed unless acknowledged; one ending in 20 days is skipped
        // and any old acknowledgement for it is removed. Errors are logged and the cards found so
        // far are returned.
        List<CardInformation_DTO> cardsLeft = new ArrayList<>();
        try {
            CardExpirationConfig cardExpirationConfig = ModelManager.getInstance().getApplicationSettingModel().getCardExpirationConfig();
            CardExpirationHelper helper = new CardExpirationHelper(ServiceProvider.getInstance().getLocalStorageService());

            if (cardExpirationConfig != null && mPersonInformation != null && mPersonInformation.Cards != null) {

                Calendar cal = Calendar.getInstance();
                Date currentDate = cal.getTime();
                currentDate = DateHelper.transformToWebserviceDate(currentDate);

                cal.add(Calendar.DATE, cardExpirationConfig.getDaysBeforeExpiration());
                Date futureDate = cal.getTime();

                for (CardInformation_DTO card : mPersonInformation.Cards) {
                    if (card != null && card.ValidUntil != null) {
                        boolean expiresInDays = card.ValidUntil.before(futureDate) && card.ValidUntil.after(currentDate);
                        if (expiresInDays) {
                            if (!helper.isCardAcknowledged(card.CardNumber)) {
                                cardsLeft.add(card);
                            }
                        }
                        else {
                            if (helper.isCardAcknowledged(card.CardNumber)) {
                                // Card acknowledged but not to be shown anymore, clear data.
                                helper.removeAcknowledgedCard(card.CardNumber);
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            ServiceProvider.getInstance().getLoggerService().logError("Error getting all expiring cards", e.getMessage());
        }
        return cardsLeft;
    }

    /**
     * Returns a message which shows all cards that will expire soon.
     */
    public String getExpiringCardsMessage(List<CardInformation_DTO> cards) {
        StringBuilder builder = new StringBuilder();
        // Each card adds a newline, its number and ValidUntil as dd.MM.yyyy, so a non-empty result
        // starts with a newline and an empty list gives "".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        for (CardInformation_DTO card : cards) {
            String validUntil = dateFormat.format(card.ValidUntil);
            builder.append("\n").append(card.CardNumber).append(" / ").append(validUntil);
        }
        return builder.toString();
    }
}
