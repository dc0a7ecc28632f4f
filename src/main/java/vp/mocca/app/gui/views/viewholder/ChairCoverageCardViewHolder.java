/*
 * Keeps references to the views of a chair coverage card: title, free seat text, a half-circle
 * progress view, a favorite icon and a WebView. They are all looked up once by ID when the holder
 * is created.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;
import vp.mocca.app.gui.customviews.ProgressHalfCircle;

public class ChairCoverageCardViewHolder extends RecyclerView.ViewHolder {

    public CardView mCard;
    public TextView mTitle;
    public TextView mFreeSeats;
    public ProgressHalfCircle mProgressCircle;
    public ImageView mFavorite;
    public WebView mWebView;

    public ChairCoverageCardViewHolder(View itemView) {
        super(itemView);

        mCard = (CardView) itemView.findViewById(R.id.chair_coverage_card_view_item);
        mTitle = (TextView) itemView.findViewById(R.id.tv_chair_coverage_card_title);
        mFreeSeats = (TextView) itemView.findViewById(R.id.tv_chair_coverage_card_free_seats);
        mFavorite = (ImageView) itemView.findViewById(R.id.iv_chair_coverage_card_fav_icon);
        mWebView = (WebView) itemView.findViewById(R.id.chair_coverage_card_webview);
        // Looked up by its own ID like the others; a layout without this view leaves the field
        // null.
        mProgressCircle = (ProgressHalfCircle) itemView.findViewById(R.id.progresshalfcircle_chair_coverage_card);
    }
}
