/*
 * Holds the views of a toast row: an outer card, a border card, a branded message and icon, a
 * progress bar and a click indicator. The constructor looks them up once by ID.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.branding.BrandingImageView;
import vp.mocca.app.gui.customviews.branding.BrandingTextView;

public class ToastViewHolder extends RecyclerView.ViewHolder {

    /**
     * Field names here have no m prefix, except mClickIndicator.
     */
    public CardView view;
    public BrandingTextView message;
    public BrandingImageView icon;
    public ProgressBar progressBar;
    /**
     * Second CardView, separate from view, used for the border.
     */
    public CardView borderView;
    public View mClickIndicator;

    public ToastViewHolder(View itemView) {
        super(itemView);
        // A missing ID leaves the field null, while a wrong view type throws ClassCastException at
        // this cast.
        view = (CardView) itemView.findViewById(R.id.toats_view_id);
        message = (BrandingTextView) itemView.findViewById(R.id.toast_message_id);
        icon = (BrandingImageView) itemView.findViewById(R.id.toast_icon_id);
        borderView = (CardView) itemView.findViewById(R.id.toats_boarder_view_id);
        mClickIndicator = itemView.findViewById(R.id.toast_click_indicator);
        progressBar = (ProgressBar) itemView.findViewById(R.id.toast_progress_id);
    }
}
