/*
 * Shows the star-rating question of the feedback program selected in the feedback model as a
 * rating bar under a header, and reports the chosen star count as one person-answer record.
 * setupRatingBar finds the answer option with a positive StarRatingCount, sizes the bar from it,
 * remembers that option's ID and restores the last rating. The bar's listener stores each new
 * rating in mSelectedStarRating, which validateInput, getFeedbackAnswers and clearAnswers read or
 * reset. update re-runs setGUI on the stored holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackProgramAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgramAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;

import java.util.Observable;

import vp.mocca.app.R;
import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.FeedbackItemStarRatingViewHolder;
import vp.mocca.app.util.DateHelper;

public class FeedbackItemStarRatingView extends BaseView implements IFeedbackView {

    private Activity mActivity;
    private FeedbackItemStarRatingViewHolder mViewHolder;
    private FeedbackProgram_DTO mFeedbackProgram;
    private ArrayOfFeedbackProgramAnswer_DTO mProgramAnswers;
    /**
     * ID of the star-rating answer option, set by setupRatingBar; it stays 0 until an option with
     * a positive count is found.
     */
    private int mStarRatingAnswerId;
    /**
     * Chosen number of whole stars; 0 means nothing chosen yet.
     */
    private int mSelectedStarRating;

    public FeedbackItemStarRatingView(Activity activity) {
        super(ViewType.FeedbackItemStarRating, activity);

        mSelectedStarRating = 0;
        mActivity = activity;
        mFeedbackProgram = ModelManager.getInstance().getFeedbackModel().getSelectedFeedbackProgram();
        mProgramAnswers = mFeedbackProgram.AnswerSet;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (FeedbackItemStarRatingViewHolder) viewHolder;

        if (viewHolder == null) {
            return;
        }

        try {
            setupRatingBar();
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemStarRatingView", ex.getMessage());
        }
    }

    private void setupRatingBar() {
        // The container is hidden first and shown only when a star option is found, so a program
        // without one leaves the question hidden.
        mViewHolder.mLlStarRatingContainer.setVisibility(View.GONE);

        if (mProgramAnswers == null || mProgramAnswers.size() <= 0) {
            return;
        }

        int color = ColorManager.getInstance().getAutoAdjustedSecondaryColor();

        for (FeedbackProgramAnswer_DTO answer : mProgramAnswers) {
            if (answer.StarRatingCount == null || answer.StarRatingCount <= 0) {
                continue;
            }

            // When several options have a positive count, each pass reconfigures the same bar, so
            // the last one sets the stars, header and stored ID; counts 5 then 3 give a 3-star
            // bar.
            mViewHolder.mRatingBar.setNumStars(answer.StarRatingCount);
            mViewHolder.mRatingBar.setStepSize(1.0f);
            // Restores the rating kept in the field, so a rebind keeps the user's choice.
            mViewHolder.mRatingBar.setRating(mSelectedStarRating);
            mStarRatingAnswerId = answer.ID;
            LayerDrawable stars = (LayerDrawable) mViewHolder.mRatingBar.getProgressDrawable();
            // Layers 0 and 1 of the bar's progress drawable are tinted grey and layer 2 in the
            // accent color.
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(0)), mActivity.getResources().getColor(R.color.customFontLightGreyColor));
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(1)), mActivity.getResources().getColor(R.color.customFontLightGreyColor));
            DrawableCompat.setTint(DrawableCompat.wrap(stars.getDrawable(2)), color);
            mViewHolder.mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                    // The cast drops any fraction; with a step size of 1 the rating is whole, so
                    // 3.0 becomes 3.
                    mSelectedStarRating = (int) rating;
                }
            });
            mViewHolder.mLlStarRatingHeader.setText(answer.Answer);
            mViewHolder.mLlStarRatingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        setGUI(mViewHolder);
    }

    @Override
    public boolean validateInput() {
        if (mViewHolder == null) {
            return false;
        }

        // Any positive star count is valid; 0 means the user has not rated.
        return mSelectedStarRating > 0;
    }

    @Override
    public ArrayOfFeedbackPersonAnswer_DTO getFeedbackAnswers() {
        ArrayOfFeedbackPersonAnswer_DTO feedbackPersonAnswers = new ArrayOfFeedbackPersonAnswer_DTO();

        try {
            FeedbackPersonAnswer_DTO feedbackPersonAnswer = new FeedbackPersonAnswer_DTO();
            feedbackPersonAnswer.AnswerDate = DateHelper.getWebserviceDate();
            feedbackPersonAnswer.StarRatingValue = mSelectedStarRating;
            // The answer refers to the star-rating option found in setupRatingBar, with the star
            // count sent alongside.
            feedbackPersonAnswer.FeedbackProgramAnswerId = mStarRatingAnswerId;
            feedbackPersonAnswer.FeedbackProgramId = mFeedbackProgram.ID;

            feedbackPersonAnswers.add(feedbackPersonAnswer);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemStarRatingView", ex.getMessage());
        }

        return feedbackPersonAnswers;
    }

    @Override
    public void clearAnswers() {
        // The field is reset first, so validateInput turns false even if the loop below returns
        // early.
        mSelectedStarRating = 0;

        LinearLayout linearLayout = mViewHolder.mLlStarRatingContainer;
        int childCount = mViewHolder.mLlStarRatingContainer.getChildCount();

        if (linearLayout == null || childCount <= 0) {
            return;
        }

        // Only rating bars that are direct children of the container are reset; setRating(0) also
        // fires the listener, which writes 0 again.
        for (int i = 0; i < childCount; i++) {
            View child = linearLayout.getChildAt(i);

            if (child instanceof RatingBar) {
                ((RatingBar) child).setRating(0.0f);
            }
        }
    }
}
