/*
 * Gives binding code the feedback file item's header, four source icons (gallery or camera, image
 * or video) and the preview with its video indicator and clear icon. A recycled holder keeps the
 * visibility and images set for an earlier position, so binding has to set each of these views
 * again every time.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the feedback file item, resolved once per holder.
 */
public class FeedbackItemFileViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvHeader;
    public LinearLayout mLlButtons;
    public ImageView mIvGalleryImage;
    public ImageView mIvGalleryVideo;
    public ImageView mIvCameraImage;
    public ImageView mIvCameraVideo;
    public ImageView mIvPreview;
    public ImageView mIvVideoIndicator;
    public ImageView mIvClear;

    public FeedbackItemFileViewHolder(View itemView) {
        super(itemView);

        mTvHeader = itemView.findViewById(R.id.tv_feedback_item_file_header);
        // mLlButtons is a reference separate from the four icons; hiding it hides whichever of
        // them are its children.
        mLlButtons = itemView.findViewById(R.id.ll_feedback_item_file_buttons);
        mIvGalleryImage = itemView.findViewById(R.id.iv_feedback_item_file_gallery_image);
        mIvGalleryVideo = itemView.findViewById(R.id.iv_feedback_item_file_gallery_video);
        mIvCameraImage = itemView.findViewById(R.id.iv_feedback_item_file_camera_image);
        mIvCameraVideo = itemView.findViewById(R.id.iv_feedback_item_file_camera_video);
        mIvPreview = itemView.findViewById(R.id.iv_feedback_item_file_preview);
        mIvVideoIndicator = itemView.findViewById(R.id.iv_feedback_item_file_video_indicator);
        mIvClear = itemView.findViewById(R.id.iv_feedback_item_file_clear);
    }
}
