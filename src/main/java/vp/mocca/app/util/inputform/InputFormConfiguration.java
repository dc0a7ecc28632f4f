package vp.mocca.app.util.inputform;

import java.util.List;

/**
 * One field of an input form: its type, title, whether it must be filled, the rule its input must
 * meet and the texts shown when it does not, and the input itself (text, the chosen entry of a
 * selection, or the picture). The input changes while the user types; copy gives a new
 * configuration with another picture.
 */
public class InputFormConfiguration {

    /**
     * A rule that a non-empty input must meet, e.g. the e-mail format or the password complexity.
     */
    public interface Validator {
        boolean isValid(String input);
    }

    private final InputFormType mType;
    private final String mTitle;
    private final boolean mRequired;
    private final int mInputType;
    private final Validator mValidator;
    private final String mMissingError;
    private final String mInvalidError;
    private final List<String> mEntries;
    private final String mInfo;
    private String mValue;
    private ImageItem mImage;

    /**
     * @param inputType    android.text.InputType flags of a text field.
     * @param validator    null when any input is valid.
     * @param entries      the choices of a selection, null for a text field.
     * @param info         a hint below the field that the user can tap, null for none.
     */
    public InputFormConfiguration(InputFormType type, String title, String value, boolean required, int inputType,
                                  Validator validator, String missingError, String invalidError,
                                  List<String> entries, String info, ImageItem image) {
        mType = type;
        mTitle = title;
        mValue = value;
        mRequired = required;
        mInputType = inputType;
        mValidator = validator;
        mMissingError = missingError;
        mInvalidError = invalidError;
        mEntries = entries;
        mInfo = info;
        mImage = image;
    }

    public InputFormConfiguration copy(ImageItem image) {
        return new InputFormConfiguration(mType, mTitle, mValue, mRequired, mInputType, mValidator,
                mMissingError, mInvalidError, mEntries, mInfo, image);
    }

    public InputFormType getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public int getInputType() {
        return mInputType;
    }

    public List<String> getEntries() {
        return mEntries;
    }

    public String getInfo() {
        return mInfo;
    }

    public ImageItem getImage() {
        return mImage;
    }

    /**
     * The error of the current input, or null when it is valid: a required field must not be
     * empty, and a filled one must meet the rule. The picture is never wrong.
     */
    public String getError() {
        if (mType == InputFormType.PICTURE) {
            return null;
        }
        // A password counts as typed; other inputs without surrounding blanks.
        String input = mValue == null ? "" : (mType == InputFormType.PASSWORD ? mValue : mValue.trim());
        if (input.isEmpty()) {
            return mRequired ? mMissingError : null;
        }
        if (mValidator != null && !mValidator.isValid(input)) {
            return mInvalidError;
        }
        return null;
    }
}
