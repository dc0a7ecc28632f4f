/*
 * Holds the name, price and delete icon of one cart line, and binds the included quantity toggle
 * so that its controls can be reached through mQuantityToggle.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;
import vp.mocca.app.databinding.QuantityToggleViewBinding;

/**
 * Views of one order line in the cart. The quantity toggle is the included quantity_toggle_view,
 * bound through its binding.
 */
public class OrderCartArticleViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvName;
    public TextView mTvPrice;
    public ImageView mIvDelete;
    public QuantityToggleViewBinding mQuantityToggle;

    public OrderCartArticleViewHolder(View itemView) {
        super(itemView);

        mTvName = itemView.findViewById(R.id.tv_order_cart_view_article_item_name);
        mTvPrice = itemView.findViewById(R.id.tv_order_cart_view_article_item_price);
        mIvDelete = itemView.findViewById(R.id.iv_order_cart_view_article_item_delete);
        // bind is passed the include's root, not itemView, so the binding's views are found inside
        // this include only.
        mQuantityToggle = QuantityToggleViewBinding.bind(itemView.findViewById(R.id.order_cart_view_article_item_quantity_toggle));
    }
}
