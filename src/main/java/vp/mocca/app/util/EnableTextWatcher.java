package vp.mocca.app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

/**
 * Enables the button only while every given input holds some text. A layout without an EditText
 * (e.g. one that wraps a spinner) has nothing to type and does not hold the button back.
 */
public class EnableTextWatcher implements TextWatcher {

    private final Button mButton;
    private final ArrayList<TextInputLayout> mInputLayouts;

    public EnableTextWatcher(Button button, ArrayList<TextInputLayout> inputLayouts) {
        mButton = button;
        mInputLayouts = inputLayouts;
    }

    public void checkInput() {
        boolean enabled = true;
        for (TextInputLayout inputLayout : mInputLayouts) {
            EditText editText = inputLayout.getEditText();
            if (editText != null && editText.getText().toString().trim().isEmpty()) {
                enabled = false;
                break;
            }
        }
        mButton.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        checkInput();
    }
}
