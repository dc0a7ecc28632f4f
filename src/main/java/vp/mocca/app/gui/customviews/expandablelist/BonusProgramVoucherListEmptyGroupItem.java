/*
 * Builds the placeholder row that an expandable voucher list shows when it has nothing to list.
 * getView inflates a new layout and caches its child views in fields, and setGUI then styles those
 * cached views, so setGUI must run after getView. Otherwise the fields are null and the failure
 * inside setGUI is only logged. The row gets an info icon tinted in the info colour, the dynamic
 * no-data text, a border card in the same colour and a hidden click indicator.
 */
package vp.mocca.app.gui.customviews.expandablelist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;

import vp.mocca.app.R;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

/**
 * Empty State Group Item for Bonus Program Voucher List. It is used to show empty states like "No Vouchers".
 *
 */
public class BonusProgramVoucherListEmptyGroupItem implements IExpandableListGroupItem {

    private BrandingTextView mMessage;
    private BrandingImageView mIcon;
    private CardView mBorderView;
    private View mView;
    private View mClickIndicator;
    private Context mContext;

    public BonusProgramVoucherListEmptyGroupItem(Context context){
        this.mContext = context;
    }

    @Override
    public View getView() {
        // Each call inflates a fresh view with no parent and overwrites all four fields, so setGUI
        // only ever styles the view returned by the latest getView call.
        mView = LayoutInflater.from(mContext).inflate(R.layout.bonus_program_view_voucher_list_empty_group_item, null);
        mIcon = mView.findViewById(R.id.toast_icon_id);
        mMessage = mView.findViewById(R.id.toast_message_id);
        mClickIndicator = mView.findViewById(R.id.toast_click_indicator);
        mBorderView = mView.findViewById(R.id.toats_boarder_view_id);
        return mView;
    }

    @Override
    public void setGUI(Object customObject) {
        // The passed object is ignored; the row's content is fixed and comes from resources and
        // the text model.
        try{
            mIcon.setImageResource(R.drawable.toats_icon_info);
            mMessage.setText(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_NODATA.toString()));
            mClickIndicator.setVisibility(View.GONE);
            mIcon.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.customInfoColor)));
            mBorderView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.customInfoColor));
        } catch (Exception e){
            // A failure, for example null fields because getView was never called, is logged and
            // not rethrown. Steps already done before it stay applied, so the row can end up
            // partly styled.
            ServiceProvider.getInstance().getLoggerService().logError("Error in "+BonusProgramVoucherListEmptyGroupItem.class.getSimpleName(), e.getMessage());
        }
    }

}
