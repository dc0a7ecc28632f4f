/*
 * Holds the picture of an input form and its gallery, camera and clear icons. The icons are plain
 * ImageViews, which are not clickable by default, so they respond to taps only once binding code
 * attaches a listener to each of them.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * The picture of an input form with its gallery, camera and clear actions.
 */
public class InputFormImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView mIvImage;
    public ImageView mIvGallery;
    public ImageView mIvCamera;
    public ImageView mIvClear;

    public InputFormImageViewHolder(View itemView) {
        super(itemView);

        mIvImage = itemView.findViewById(R.id.iv_input_form_image_view_item);
        mIvGallery = itemView.findViewById(R.id.iv_input_form_image_view_item_gallery);
        mIvCamera = itemView.findViewById(R.id.iv_input_form_image_view_item_camera);
        mIvClear = itemView.findViewById(R.id.iv_input_form_image_view_item_clear);
    }
}
