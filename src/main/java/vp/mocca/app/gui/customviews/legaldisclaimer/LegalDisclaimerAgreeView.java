/*
 * Shows a checkbox for agreeing to the legal disclaimer and a continue button that stays disabled
 * until the box is checked. The constructor inflates the layout into this LinearLayout and wires
 * every widget at once. Checking the box enables the button and clears any earlier error. A
 * continue click passes this view to the listener only while the box is checked, and otherwise
 * puts an error on the input layout. After the first layout pass the listener is told the view's
 * height.
 */
package vp.mocca.app.gui.customviews.legaldisclaimer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.R;
import vp.mocca.app.model.TextModel;
import vp.mocca.app.util.AccessabilityUtil;

public class LegalDisclaimerAgreeView extends LinearLayout {
    /**
     * Every call through this listener is guarded, so it may be null.
     */
    public LegalDisclaimerAgreeListener mListener;
    private View mView;
    private TextModel mTextModel;
    public TextInputLayout mTilLegalDisclaimer;
    public CheckBox mCbxLegalDisclaimer;
    public Button mBtnContinue;

    public interface LegalDisclaimerAgreeListener {
        void onViewHeightChange(int newHeight);
        void onContinueClicked(Object customObject);
    }

    public LegalDisclaimerAgreeView(Context context, LegalDisclaimerAgreeListener listener, TextModel textModel) {
        super(context);
        mListener = listener;
        mTextModel = textModel;
        initializeView();
    }

    private void initializeView() {
        try {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.legal_disclaimer_agree_view, this, true);
            // The height is only known after layout, so it is reported from the first global
            // layout callback.
            mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mListener != null) {
                        mListener.onViewHeightChange(mView.getHeight());
                        // The observer is removed only inside the null check. With a null listener
                        // it stays registered and runs on every layout pass without doing
                        // anything.
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            mCbxLegalDisclaimer = mView.findViewById(R.id.cbx_legal_disclaimer_agree);
            mBtnContinue = mView.findViewById(R.id.btn_legal_disclaimer_continue);
            mTilLegalDisclaimer = mView.findViewById(R.id.til_legal_disclaimer_agree);


            // With no text model, the button and checkbox keep the texts defined in the layout.
            if(mTextModel != null) {
                mBtnContinue.setText(mTextModel.getDynamicText(TextKeys.TERMS_CONTINUE.toString()));
                mCbxLegalDisclaimer.setText(mTextModel.getDynamicText(TextKeys.TERMS_INFO.toString()));
            }

            mCbxLegalDisclaimer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Enabled state follows the checkbox. Any change also clears an error left by
                    // an earlier continue attempt, and refreshes the checkbox's accessibility
                    // state.
                    mBtnContinue.setEnabled(b);
                    AccessabilityUtil.updateCheckboxAccessibility(mCbxLegalDisclaimer);
                    mTilLegalDisclaimer.setError(null);
                }
            });

            mBtnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is disabled while unchecked, so this else branch runs only if the
                    // public button has been enabled from somewhere else.
                    if (mCbxLegalDisclaimer.isChecked()) {
                        if (mListener != null) {
                            mListener.onContinueClicked(LegalDisclaimerAgreeView.this);
                        }
                    } else {
                        mTilLegalDisclaimer.requestFocus();
                        mTilLegalDisclaimer.setError(mTextModel.getDynamicText(TextKeys.ERROR_TERMSOFUSEAGREEMENT.toString()));
                    }
                }
            });

            // The change listener fires only on later changes, so the starting enabled state and
            // accessibility state are set here to match the checkbox.
            mBtnContinue.setEnabled(mCbxLegalDisclaimer.isChecked());
            AccessabilityUtil.updateCheckboxAccessibility(mCbxLegalDisclaimer);

        } catch (Exception e) {
            // An exception stops the wiring at the step where it occurred, and it is only logged,
            // so the view may be left partly set up.
            ServiceProvider.getInstance().getLoggerService().logError("Error initializing " + LegalDisclaimerAgreeView.class.getSimpleName(), e.getMessage());
        }
    }
}
