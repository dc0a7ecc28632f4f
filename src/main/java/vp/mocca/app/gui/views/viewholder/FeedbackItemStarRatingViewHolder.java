/*
 * Looks up the container, header and rating bar of a star rating question when the holder is
 * built.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of a star rating feedback question. The rating bar is a direct child of the container.
 */
public class FeedbackItemStarRatingViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mLlStarRatingContainer;
    /**
     * mLlStarRatingHeader holds a TextView; the explicit cast below throws ClassCastException if
     * the header id names another widget.
     */
    public TextView mLlStarRatingHeader;
    public RatingBar mRatingBar;

    public FeedbackItemStarRatingViewHolder(View itemView) {
        super(itemView);
        mLlStarRatingContainer = (LinearLayout) itemView.findViewById(R.id.ll_feedback_item_star_rating_container);
        mLlStarRatingHeader = (TextView) itemView.findViewById(R.id.tv_feedback_item_star_rating_header);
        // The rating bar is fetched from itemView, not from mLlStarRatingContainer, so the lookup
        // still works wherever in the tree it sits.
        mRatingBar = (RatingBar) itemView.findViewById(R.id.ratingbar_feedback_item_star_rating);
    }
}
