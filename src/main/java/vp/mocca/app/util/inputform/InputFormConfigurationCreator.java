/*
 * Each public method builds a fresh Form, adds fields in the same order as InputFormType, and
 * returns the Form's list; InputFormViewCreator then turns each entry into one row. Form.add looks
 * up a field's PersonalField name in the server's hidden list to drop it and in the required list
 * to require it, so both lists shape the two forms the same way. Titles and error texts are read
 * from the TextModel when the list is built. Username and password in the registration bypass both
 * lists.
 */
package vp.mocca.app.util.inputform;

import android.text.InputType;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.Address_DTO;
import com.selnera.webservice.easywsdl.ArrayOfCustomerGroupInformation_DTO;
import com.selnera.webservice.easywsdl.CustomerGroupInformation_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import vp.mocca.app.gui.filters.InputValidationHelper;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.model.ApplicationSettingModel.PersonalField;
import vp.mocca.app.model.PersonalDataModel;
import vp.mocca.app.model.TextModel;

/**
 * The fields of the registration form and of the account form, as the server configures them:
 * a personal field in AppHiddenPersonalFields is left out, one in AppRequiredPersonalFields must
 * be filled. The registration always asks for user name and password (the password must match
 * PasswordComplexity) and offers the customer groups open to self registration; the account form
 * shows the person's current values.
 */
public class InputFormConfigurationCreator {

    /**
     * Keyboard flags per kind of field: TEXT is a plain keyboard, NAME capitalizes each word,
     * EMAIL and PASSWORD add their text variation, and NUMBER and PHONE switch to the number or
     * phone keypad.
     */
    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private static final int NAME = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
    private static final int EMAIL = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
    private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int NUMBER = InputType.TYPE_CLASS_NUMBER;
    private static final int PHONE = InputType.TYPE_CLASS_PHONE;

    public static List<InputFormConfiguration> createRegisterConfigurations(ApplicationSettingModel applicationSettingModel, TextModel textModel, PersonalDataModel personalDataModel) {
        Form form = new Form(applicationSettingModel, textModel);

        form.addPicture(null);
        form.add(InputFormType.FIRST_NAME, PersonalField.FIRST_NAME, TextKeys.PERSONALDATA_FIRSTNAME, null, NAME, null);
        form.add(InputFormType.LAST_NAME, PersonalField.LAST_NAME, TextKeys.PERSONALDATA_LASTNAME, null, NAME, null);
        form.add(InputFormType.EMAIL, PersonalField.EMAIL, TextKeys.GENERAL_EMAIL, null, EMAIL, null);
        // addAlways marks both fields required whatever the lists say, so an empty one gets the
        // ERROR_INVALIDINPUT text; a password that fails isPasswordValid gets the invalid-password
        // text.
        form.addAlways(InputFormType.USERNAME, TextKeys.PERSONALDATA_USERNAME, TEXT, null, TextKeys.ERROR_ERR_INVALID_USERNAME);
        form.addAlways(InputFormType.PASSWORD, TextKeys.PERSONALDATA_PASSWORD, PASSWORD, applicationSettingModel::isPasswordValid, TextKeys.ERROR_ERR_INVALID_PASSWORD);
        // The registration has no stored address, so a new Address_DTO supplies the start values
        // of the address fields.
        form.addAddress(new Address_DTO());

        // The groups open to self registration, by name (the person's group is found by name).
        List<String> groups = new ArrayList<>();
        Set<Integer> allowed = applicationSettingModel.getSelfRegisteringAllowedCustomerGroups();
        ArrayOfCustomerGroupInformation_DTO groupInformation = personalDataModel.getArrayOfCustomerGroupInformation();
        if (allowed != null && groupInformation != null) {
            for (CustomerGroupInformation_DTO group : groupInformation) {
                // Groups without a number are skipped; every other group whose number is allowed
                // is offered by its Name.
                if (group.CustomerGroupNumber != null && allowed.contains(group.CustomerGroupNumber)) {
                    groups.add(group.Name);
                }
            }
        }
        // The group field appears only when at least one group qualifies and the field is not
        // hidden.
        if (!groups.isEmpty() && !form.isHidden(PersonalField.CUSTOMER_GROUP)) {
            boolean required = form.isRequired(PersonalField.CUSTOMER_GROUP);
            // An optional choice starts with the empty entry.
            if (!required) {
                // With groups ["A","B"], an optional field gets ["", "A", "B"] and starts at "",
                // which getError accepts because the field is not required; a required field
                // starts at "A" and so is filled from the start.
                groups.add(0, "");
            }
            // The non-null entries list makes InputFormViewCreator build a selection row; with no
            // validator, the only possible error is the missing-input text.
            form.configurations.add(new InputFormConfiguration(InputFormType.CUSTOMER_GROUP, form.text(TextKeys.PERSONALDATA_CUSTOMERGROUP),
                    groups.get(0), required, TEXT, null, form.text(TextKeys.ERROR_INVALIDINPUT), null, groups, null, null));
        }
        return form.configurations;
    }

    public static List<InputFormConfiguration> createAccountConfigurations(ApplicationSettingModel applicationSettingModel, TextModel textModel, PersonalDataModel personalDataModel) {
        Form form = new Form(applicationSettingModel, textModel);
        PersonInformation_DTO person = personalDataModel.getPersonInformation();
        // Without person data the account form has no fields at all.
        if (person == null) {
            return form.configurations;
        }
        // A missing address falls back to a new DTO so that the field reads below do not hit null.
        Address_DTO address = person.AddressDto != null ? person.AddressDto : new Address_DTO();

        // The stored picture may be null, which wraps as an ImageItem with null bytes, that is, a
        // cleared picture.
        form.addPicture(personalDataModel.getPersonPicture());
        form.add(InputFormType.FIRST_NAME, PersonalField.FIRST_NAME, TextKeys.PERSONALDATA_FIRSTNAME, address.Person_FirstName, NAME, null);
        form.add(InputFormType.LAST_NAME, PersonalField.LAST_NAME, TextKeys.PERSONALDATA_LASTNAME, address.Person_LastName, NAME, null);
        // An address that is not confirmed yet offers to send the confirmation mail again.
        String info = !InputValidationHelper.isNullOrEmpty(address.Person_Email) && !personalDataModel.isEmailValidated()
                ? form.text(TextKeys.GENERAL_EMAILCONFIRMATION) : null;
        form.add(InputFormType.EMAIL, PersonalField.EMAIL, TextKeys.GENERAL_EMAIL, address.Person_Email, EMAIL, info);
        // In the account form the username is an ordinary personal field, so it can be hidden and
        // is required only when listed; the form has no password field.
        form.add(InputFormType.USERNAME, PersonalField.USERNAME, TextKeys.PERSONALDATA_USERNAME, person.UserName, TEXT, null);
        form.addAddress(address);
        return form.configurations;
    }

    /**
     * Collects the configurations of one form under the server's hidden and required fields.
     */
    private static class Form {
        /**
         * Package-visible, so the registration can append the customer group field directly and
         * both methods can return this list.
         */
        final List<InputFormConfiguration> configurations = new ArrayList<>();
        private final ApplicationSettingModel mSettings;
        private final TextModel mTextModel;

        Form(ApplicationSettingModel settings, TextModel textModel) {
            mSettings = settings;
            mTextModel = textModel;
        }

        String text(TextKeys key) {
            return mTextModel.getDynamicText(key.toString());
        }

        /**
         * A null list hides nothing; the match uses List.contains, so the name must equal the
         * enum's toString exactly, case included.
         */
        boolean isHidden(PersonalField field) {
            List<String> hidden = mSettings.getAppHiddenPersonalFields();
            return hidden != null && hidden.contains(field.toString());
        }

        /**
         * Same matching as isHidden; a null list makes every field optional.
         */
        boolean isRequired(PersonalField field) {
            List<String> required = mSettings.getAppRequiredPersonalFields();
            return required != null && required.contains(field.toString());
        }

        void add(InputFormType type, PersonalField field, TextKeys title, String value, int inputType, String info) {
            if (isHidden(field)) {
                return;
            }
            // Only the e-mail field gets a validator, so it is the only field that can return the
            // invalid-email text passed below; for all others an empty required input gives
            // ERROR_INVALIDINPUT.
            InputFormConfiguration.Validator validator = type == InputFormType.EMAIL ? InputValidationHelper::isValidEmail : null;
            configurations.add(new InputFormConfiguration(type, text(title), value, isRequired(field), inputType, validator,
                    text(TextKeys.ERROR_INVALIDINPUT), text(TextKeys.ERROR_ERR_INVALID_EMAIL), null, info, null));
        }

        void addAlways(InputFormType type, TextKeys title, int inputType, InputFormConfiguration.Validator validator, TextKeys invalidError) {
            configurations.add(new InputFormConfiguration(type, text(title), null, true, inputType, validator,
                    text(TextKeys.ERROR_INVALIDINPUT), text(invalidError), null, null, null));
        }

        /**
         * The picture is never required and has no keyboard flags, and getError always returns
         * null for it, so it cannot block the form.
         */
        void addPicture(byte[] picture) {
            if (!isHidden(PersonalField.PICTURE)) {
                configurations.add(new InputFormConfiguration(InputFormType.PICTURE, text(TextKeys.PERSONALDATA_PICTURE), null, false,
                        0, null, null, null, null, null, new ImageItem(picture)));
            }
        }

        void addAddress(Address_DTO address) {
            add(InputFormType.STREET, PersonalField.STREET, TextKeys.PERSONALDATA_STREET, address.Person_Street, NAME, null);
            add(InputFormType.HOUSE_NUMBER, PersonalField.HOUSE_NUMBER, TextKeys.PERSONALDATA_HOUSENUMBER, address.Person_HouseNumber, TEXT, null);
            add(InputFormType.STAIR, PersonalField.STAIR, TextKeys.PERSONALDATA_STAIR, address.Person_Stair, TEXT, null);
            add(InputFormType.DOOR, PersonalField.DOOR, TextKeys.PERSONALDATA_DOOR, address.Person_Door, TEXT, null);
            add(InputFormType.ZIP, PersonalField.ZIP, TextKeys.PERSONALDATA_ZIP, address.Person_Zip, NUMBER, null);
            add(InputFormType.CITY, PersonalField.CITY, TextKeys.PERSONALDATA_CITY, address.Person_City, NAME, null);
            add(InputFormType.PHONE, PersonalField.PHONE, TextKeys.PERSONALDATA_PHONE, address.Person_Phone, PHONE, null);
        }
    }
}
