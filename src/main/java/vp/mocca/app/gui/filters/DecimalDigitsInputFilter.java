package vp.mocca.app.gui.filters;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Limits an amount field to a number of digits before and after the decimal separator, e.g. with
 * (4, 2) "1234,56" is accepted and "12345" or "1,234" are refused. Both '.' and ',' count as the
 * separator, because the fields accept the separator of the app's locale.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}([.,][0-9]{0," + digitsAfterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would be after the change is checked as a whole.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (mPattern.matcher(result).matches()) {
            return null;
        }
        // Refuses the change: the replaced part of dest stays as it was.
        return dest.subSequence(dstart, dend);
    }
}
