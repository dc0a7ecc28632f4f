/*
 * Looks up the six views of a stored account row once, when the holder is created. Binding code
 * then uses the public fields without calling findViewById again. A field stays null if the
 * inflated layout has no view with its id.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import vp.mocca.app.R;

/**
 * Views of a stored account row, resolved once per holder.
 */
public class AccountEditViewHolder extends RecyclerView.ViewHolder {

    public View mViewGroup;
    /**
     * A CircleImageView from the hdodenhof library, which draws the picture cropped to a circle.
     */
    public CircleImageView mIvPicture;
    public TextView mTvName;
    public TextView mTvRestaurant;
    public TextView mTvCardNumber;
    public ImageView mIvDelete;

    public AccountEditViewHolder(View itemView) {
        super(itemView);

        mViewGroup = itemView.findViewById(R.id.root_account_edit_view_item);
        mIvPicture = itemView.findViewById(R.id.iv_account_edit_view_item_picture);
        mTvName = itemView.findViewById(R.id.tv_account_edit_view_item_name);
        mTvRestaurant = itemView.findViewById(R.id.tv_account_edit_view_item_restaurant);
        mTvCardNumber = itemView.findViewById(R.id.tv_account_edit_view_item_card_number);
        mIvDelete = itemView.findViewById(R.id.iv_account_edit_view_item_delete);
    }
}
