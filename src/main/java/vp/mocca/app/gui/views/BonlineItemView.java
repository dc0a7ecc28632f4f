/*
 * Binds one Bonline_DTO to a BonlineItemViewHolder as a row with quantity and display name, the
 * booking time and the gross price. The display name comes from BonlineViewHelper, using the
 * article-name choice read from ApplicationSettingModel on every bind. A changed setting therefore
 * shows on the next setGUI or update.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.Bonline_DTO;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.BonlineItemViewHolder;
import vp.mocca.app.model.ApplicationSettingModel;
import vp.mocca.app.util.BonlineViewHelper;
import vp.mocca.app.util.StringFormatHelper;

/**
 * One bought article in the nutrient journal: quantity and the article name the settings choose,
 * the booking time and the gross price. A tap passes this view to the ClickListener, which reads
 * the bonline back with getBonline.
 */
public class BonlineItemView extends BaseView {

    /**
     * 24-hour hours and minutes, e.g. 14:05; the date part is not shown.
     */
    private static final String TIME_PATTERN = "HH:mm";

    private final Bonline_DTO mBonline;
    private final ApplicationSettingModel mApplicationSettingModel;
    private final ClickListener mListener;
    private BonlineItemViewHolder mViewHolder;

    public interface ClickListener {
        void onBonlineItemViewClick(Object view);
    }

    public BonlineItemView(Bonline_DTO bonline, ApplicationSettingModel applicationSettingModel, ClickListener listener, Activity activity) {
        super(ViewType.BonlineItemViewType, activity);
        mBonline = bonline;
        mApplicationSettingModel = applicationSettingModel;
        mListener = listener;
    }

    /**
     * Lets the click listener reach the bonline behind the view object it receives.
     */
    public Bonline_DTO getBonline() {
        return mBonline;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (BonlineItemViewHolder) viewHolder;
        if (viewHolder == null) return;

        try {
            String articleName = BonlineViewHelper.getBonlineArticleDisplayName(mBonline, mApplicationSettingModel.getRelevantArticleName());
            // E.g. quantity 2 and the name "Soup" give "2x Soup".
            mViewHolder.mTvName.setText(mBonline.Quantity + "x " + articleName);
            // A missing booking date leaves the time empty instead of showing a dash like the
            // price does.
            mViewHolder.mTvTime.setText(mBonline.BonCreationDate != null ? StringFormatHelper.format(mBonline.BonCreationDate, TIME_PATTERN) : "");
            mViewHolder.mTvPrice.setText(mBonline.GrossPrice != null ? StringFormatHelper.formatWithCurrency(mBonline.GrossPrice.doubleValue()) : "-");
            mViewHolder.mViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the enclosing BonlineItemView, not the inner click listener, so the
                    // receiver can cast it and call getBonline.
                    mListener.onBonlineItemViewClick(BonlineItemView.this);
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in BonlineItemView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Rebinds the stored holder, reading the article-name setting again.
        setGUI(mViewHolder);
    }
}
