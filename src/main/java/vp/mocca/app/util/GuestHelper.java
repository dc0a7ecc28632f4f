package vp.mocca.app.util;

import com.selnera.webservice.easywsdl.PersonInformation_DTO;

/**
 * Reads the person's role flags sent by the server; a missing person or flag counts as false.
 */
public class GuestHelper {

    public static boolean isGuestUser(PersonInformation_DTO personInformation) {
        return personInformation != null && Boolean.TRUE.equals(personInformation.IsGuest);
    }

    public static boolean isEventAdministrator(PersonInformation_DTO personInformation) {
        return personInformation != null && Boolean.TRUE.equals(personInformation.IsEventAdministrator);
    }

    public static boolean isEventRegistrar(PersonInformation_DTO personInformation) {
        return personInformation != null && Boolean.TRUE.equals(personInformation.IsEventRegistrar);
    }
}
