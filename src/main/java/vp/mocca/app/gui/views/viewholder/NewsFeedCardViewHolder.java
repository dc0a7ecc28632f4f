package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a news feed card; each kind of card shows one of image, text or web view.
 */
public class NewsFeedCardViewHolder extends RecyclerView.ViewHolder {

    public CardView mCard;
    public ImageView mIvImage;
    public TextView mTvText;
    public WebView mWebView;

    public NewsFeedCardViewHolder(View itemView) {
        super(itemView);

        mCard = itemView.findViewById(R.id.news_feed_card_view_item);
        mIvImage = itemView.findViewById(R.id.iv_news_feed_card_view_item_image);
        mTvText = itemView.findViewById(R.id.tv_news_feed_card_view_item_text);
        mWebView = itemView.findViewById(R.id.news_feed_card_view_item_webview);
    }
}
