/*
 * Gives binding code direct access to an article card's image, texts, add button and quantity
 * controls. The fields are public and not final, and a recycled card keeps whatever text, image or
 * listener an earlier position left on these views until binding overwrites it.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;
import vp.mocca.app.databinding.QuantityToggleViewBinding;

/**
 * Views of an article card, resolved once per holder. The quantity toggle is the included
 * quantity_toggle_view, bound through its binding.
 */
public class ArticleCardViewHolder extends RecyclerView.ViewHolder {

    public CardView mCard;
    public ImageView mIvImage;
    public TextView mTvName;
    public TextView mTvPrice;
    public ImageButton mBtnAdd;
    public QuantityToggleViewBinding mQuantityToggle;

    public ArticleCardViewHolder(View itemView) {
        super(itemView);

        mCard = itemView.findViewById(R.id.article_card_view_item);
        mIvImage = itemView.findViewById(R.id.iv_article_card_view_item_image);
        mTvName = itemView.findViewById(R.id.tv_article_card_view_item_name);
        mTvPrice = itemView.findViewById(R.id.tv_article_card_view_item_price);
        mBtnAdd = itemView.findViewById(R.id.btn_article_card_view_item_add);
        // The binding is bound to the include's root rather than to itemView, so the toggle's own
        // child views are looked up only inside that include.
        mQuantityToggle = QuantityToggleViewBinding.bind(itemView.findViewById(R.id.article_card_view_item_quantity_toggle));
    }
}
