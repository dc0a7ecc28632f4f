/*
 * Copies what the app keeps of a person, a card or a picture into the local storage service, with
 * one overload for each kind. Each overload does nothing when given null. Person and card IDs are
 * stored as strings only when present. Username, card number and the address fields are passed on
 * even when they are null.
 */
package vp.mocca.app.util;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.ILocalStorageService;
import com.selnera.webservice.easywsdl.CardInformation_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

/**
 * Writes what the app keeps of the current person, card and picture into local storage. Null
 * values are ignored.
 */
public class LocalStorageHelper {

    public static void update(PersonInformation_DTO personInformation) {
        if (personInformation == null) {
            return;
        }
        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        // Without an ID, the stored person ID keeps its previous value rather than being cleared.
        if (personInformation.ID != null) {
            localStorage.setPersonId(personInformation.ID.toString());
        }
        localStorage.setUsername(personInformation.UserName);
        // Without an address, the stored first name, last name and email keep their previous
        // values.
        if (personInformation.AddressDto != null) {
            localStorage.setFirstName(personInformation.AddressDto.Person_FirstName);
            localStorage.setLastName(personInformation.AddressDto.Person_LastName);
            localStorage.setEmail(personInformation.AddressDto.Person_Email);
        }
        // The guest flag is written on every call, whether or not the ID or address was present.
        localStorage.setIsGuestUser(GuestHelper.isGuestUser(personInformation));
    }

    public static void update(CardInformation_DTO card) {
        if (card == null) {
            return;
        }
        ILocalStorageService localStorage = ServiceProvider.getInstance().getLocalStorageService();
        // As with persons, a card without an ID leaves the stored card ID unchanged.
        if (card.ID != null) {
            localStorage.setCardId(card.ID.toString());
        }
        localStorage.setCardNumber(card.CardNumber);
    }

    public static void update(byte[] personPicture) {
        if (personPicture == null) {
            return;
        }
        ServiceProvider.getInstance().getLocalStorageService().setPersonImage(personPicture);
    }
}
