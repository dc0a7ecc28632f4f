/*
 * Holds every view of the personal data form: the title, consent text and metric labels, the input
 * fields, the clear icons, the consent checkbox and the continue and skip buttons. All of them are
 * looked up once in the constructor. The adapter then reads and writes them through the public
 * fields, for example to show values or set listeners. Any field is null if the inflated layout
 * lacks its id.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import vp.mocca.app.R;

/**
 * Views of the personal data item, resolved once per holder.
 */
public class PersonalDataViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvTitle;
    public TextView mTvDynamicTextConsent;
    public TextView mTvSizeMetric;
    public TextView mTvWeightMetric;
    /**
     * Weight, size, birthday and gender each have an EditText for the value and a TextInputLayout
     * of their own, declared below. A change to one input needs both views kept in step.
     */
    public EditText mEtWeight;
    public EditText mEtSize;
    public EditText mEtBirthday;
    public EditText mEtGender;
    public TextInputLayout mTilWeight;
    public TextInputLayout mTilSize;
    public TextInputLayout mTilBirthday;
    public TextInputLayout mTilGender;
    /**
     * The agree layout has no EditText of its own here; the consent checkbox further down is the
     * matching control.
     */
    public TextInputLayout mTilAgree;
    /**
     * Only birthday and gender have a clear icon; weight and size do not.
     */
    public ImageView mIvBirthdayClear;
    public ImageView mIvGenderClear;
    public CheckBox mCbxAgree;
    public Button mBtnContinue;
    public Button mBtnSkip;

    public PersonalDataViewHolder(View itemView) {
        super(itemView);
        // The explicit casts add nothing to the generic lookup. If the layout puts a different
        // widget type under any of these ids, construction fails with ClassCastException.
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_personal_data_view_item_title);
        mTvDynamicTextConsent = (TextView) itemView.findViewById(R.id.tv_personal_data_view_item_dynamic_text_consent);
        mTvSizeMetric = (TextView) itemView.findViewById(R.id.tv_personal_data_view_item_size_metric);
        mTvWeightMetric = (TextView) itemView.findViewById(R.id.tv_personal_data_view_item_weight_metric);
        mEtWeight = (EditText) itemView.findViewById(R.id.et_personal_data_view_item_weight);
        mEtSize = (EditText) itemView.findViewById(R.id.et_personal_data_view_item_size);
        mEtBirthday = (EditText) itemView.findViewById(R.id.et_personal_data_view_item_birthday);
        mEtGender = (EditText) itemView.findViewById(R.id.et_personal_data_view_item_gender);
        mTilWeight = (TextInputLayout) itemView.findViewById(R.id.til_personal_data_view_item_weight);
        mTilSize = (TextInputLayout) itemView.findViewById(R.id.til_personal_data_view_item_size);
        mTilBirthday = (TextInputLayout) itemView.findViewById(R.id.til_personal_data_view_item_birthday);
        mTilGender = (TextInputLayout) itemView.findViewById(R.id.til_personal_data_view_item_gender);
        mTilAgree = (TextInputLayout) itemView.findViewById(R.id.til_personal_data_view_item_agree);
        mIvBirthdayClear = (ImageView) itemView.findViewById(R.id.iv_personal_data_view_item_birthday_clear);
        mIvGenderClear = (ImageView) itemView.findViewById(R.id.iv_personal_data_view_item_gender_clear);
        mCbxAgree = (CheckBox) itemView.findViewById(R.id.cbx_personal_data_view_item_agree);
        mBtnContinue = (Button) itemView.findViewById(R.id.btn_personal_data_view_item_continue);
        mBtnSkip = (Button) itemView.findViewById(R.id.btn_personal_data_view_item_skip);
    }
}
