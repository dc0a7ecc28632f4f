/*
 * Binds one header item to a holder: the HTML header text, an optional plain subheader, branding
 * styles, background, click behaviour and icon. Almost every property is set in both branches of
 * its condition, so values from an item bound to the same holder earlier do not carry over. update
 * re-binds the same item into the last holder. Any exception during binding is caught, and only
 * its message is logged.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.gui.customviews.branding.BrandingTextView;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.viewholder.SimpleHeaderViewHolder;
import vp.mocca.app.util.StringUtils;

public class SimpleHeaderView extends BaseView {

    private SimpleHeaderViewHolder mViewHolder;
    private HeaderItem mHeaderItem;

    public SimpleHeaderView(HeaderItem hi, Activity activity) {
        super(BaseView.ViewType.SimpleHeaderViewType, activity);
        mHeaderItem = hi;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (SimpleHeaderViewHolder) viewHolder;
        try {
            // The header text is parsed as HTML, while the subheader below is set as plain text.
            mViewHolder.mTvHeader.setText(Html.fromHtml(mHeaderItem.getText()));
            if (mHeaderItem.getIsCenteredText()) {
                mViewHolder.mTvHeader.setGravity(Gravity.CENTER);
            } else {
                mViewHolder.mTvHeader.setGravity(Gravity.TOP | Gravity.START);
            }
            // The holder's text views are cast to BrandingTextView. If the layout supplies another
            // type, the cast throws and the catch skips the rest of the binding.
            BrandingTextView header = ((BrandingTextView) mViewHolder.mTvHeader);
            header.setBrandingStyle(mHeaderItem.getBrandingTextViewType());

            BrandingTextView subHeader = ((BrandingTextView) mViewHolder.mTvSubheader);
            // With no subheader, the header is centered vertically in its RelativeLayout. With
            // one, the rule is removed so both lines sit in their normal positions.
            // setLayoutParams is called again so the changed rule takes effect.
            if (StringUtils.isEmpty(mHeaderItem.getSubText())) {
                subHeader.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) header.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                header.setLayoutParams(lp);
            } else {
                subHeader.setVisibility(View.VISIBLE);
                subHeader.setText(mHeaderItem.getSubText());
                // Without a sub style, the subheader keeps the style it already had, possibly one
                // set by an earlier item.
                if (mHeaderItem.getSubBrandingTextViewType() != null)
                    subHeader.setBrandingStyle(mHeaderItem.getSubBrandingTextViewType());

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) header.getLayoutParams();
                lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                header.setLayoutParams(lp);
            }

            // Zero is handled as no color and falls back to transparent.
            if (mHeaderItem.getBackgroundColor() != 0) {
                mViewHolder.mRootView.setBackgroundColor(mHeaderItem.getBackgroundColor());
            } else {
                mViewHolder.mRootView.setBackgroundColor(ContextCompat.getColor(
                        mViewHolder.mTvHeader.getContext(), android.R.color.transparent));
            }

            if (mHeaderItem.getListener() != null) {
                mViewHolder.mClickIndicator.setVisibility(mHeaderItem.getIsClickIndicatorHidden() ? View.GONE : View.VISIBLE);
                mViewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is fetched again when the click happens. The third argument
                        // is this anonymous click listener, not the header view.
                        mHeaderItem.getListener().onItemClicked(mHeaderItem, v, this);
                    }
                });
            } else {
                mViewHolder.mClickIndicator.setVisibility(View.GONE);
                mViewHolder.mRootView.setOnClickListener(null);
            }
            if(mHeaderItem.getIcon() != null){
                mViewHolder.mIvIcon.setVisibility(View.VISIBLE);
                mViewHolder.mIvIcon.setImageDrawable(mHeaderItem.getIcon());
            }
            else{
                // The drawable is cleared along with hiding the icon, so a holder reused for an
                // item without an icon drops the previous image.
                mViewHolder.mIvIcon.setVisibility(View.GONE);
                mViewHolder.mIvIcon.setImageDrawable(null);
            }
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in SimpleHeaderView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
