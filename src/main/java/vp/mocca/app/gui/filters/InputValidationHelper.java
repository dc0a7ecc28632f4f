package vp.mocca.app.gui.filters;

import android.util.Patterns;

import java.util.Calendar;

public class InputValidationHelper {

    public static boolean isValidEmail(String email) {
        return !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * True when the text is a whole number from min to max, both included.
     */
    public static boolean isInRange(String value, int min, int max) {
        try {
            int number = Integer.parseInt(value.trim());
            return number >= min && number <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * True when someone born on the birthday is today between minAge and maxAge years old, both
     * included.
     */
    public static boolean hasAge(Calendar birthday, int minAge, int maxAge) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        // Not yet a year older when this year's birthday is still to come.
        if (today.get(Calendar.MONTH) < birthday.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age >= minAge && age <= maxAge;
    }
}
