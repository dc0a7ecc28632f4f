/*
 * Renders one multi-select feedback question as a column of check boxes, one for each plain answer
 * option of the feedback program selected in the feedback model, and turns the ticked options into
 * person-answer records. The constructor captures the program and its answer set once. setGUI,
 * which update also re-runs, rebuilds the boxes and re-ticks those held in mSelectedAnswers, so
 * choices survive a rebind of the view holder. Each box's listener keeps mSelectedAnswers in step,
 * and validateInput, getFeedbackAnswers and clearAnswers all read or reset that list. clearAnswers
 * dereferences the holder directly, so setGUI must have bound a non-null holder first.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackProgramAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgramAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.FeedbackItemMultiSelectViewHolder;
import vp.mocca.app.util.DateHelper;

/**
 * Displays one question of type multi select, containing all possible answer options.
 */
public class FeedbackItemMultiSelectView extends BaseView implements IFeedbackView {

    private Activity mActivity;
    private FeedbackItemMultiSelectViewHolder mViewHolder;
    private FeedbackProgram_DTO mFeedbackProgram;
    private ArrayOfFeedbackProgramAnswer_DTO mProgramAnswers;
    /**
     * Answers currently ticked, in the order they were ticked; this list, not the check box
     * states, is what getFeedbackAnswers reads and setGUI restores from.
     */
    private List<FeedbackProgramAnswer_DTO> mSelectedAnswers;
    /**
     * Overwritten on each pass of the loop in getFeedbackAnswers, so after a call it holds the
     * last record built.
     */
    private FeedbackPersonAnswer_DTO mFeedbackPersonAnswer;

    public FeedbackItemMultiSelectView(Activity activity) {
        super(ViewType.FeedbackItemMultiSelect, activity);

        mActivity = activity;
        // The program is read once here, so a later change of the model's selection does not reach
        // this view.
        mFeedbackProgram = ModelManager.getInstance().getFeedbackModel().getSelectedFeedbackProgram();
        mProgramAnswers = mFeedbackProgram.AnswerSet;
        mSelectedAnswers = new ArrayList<>();
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        // The holder is stored before the null check, so a null argument also drops the old holder
        // and makes validateInput return false.
        mViewHolder = (FeedbackItemMultiSelectViewHolder) viewHolder;

        if (viewHolder == null) {
            return;
        }

        try {
            createAnswerCheckBoxes();
            if (mSelectedAnswers != null && mSelectedAnswers.size() > 0) {
                LinearLayout linearLayout = mViewHolder.mLlMultiSelectContainer;
                int childCount = mViewHolder.mLlMultiSelectContainer.getChildCount();

                // Ticking a rebuilt box fires its listener, but its contains check finds the
                // answer already present and adds nothing, so the list being iterated is not
                // modified.
                for (FeedbackProgramAnswer_DTO answer : mSelectedAnswers) {
                    for (int i = 0; i < childCount; i++) {
                        View child = linearLayout.getChildAt(i);

                        if (child instanceof CheckBox) {
                            // Boxes are matched by view id, which createAnswerCheckBoxes set to
                            // the answer's ID.
                            if (answer.ID == child.getId()) {
                                ((CheckBox)child).setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Only the message is logged, and any boxes already built and ticked stay as they are.
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemMultiSelectView", ex.getMessage());
        }
    }

    private void createAnswerCheckBoxes() {
        // With no answers this returns before removeAllViews, so boxes from an earlier bind remain
        // in the container.
        if (mProgramAnswers == null || mProgramAnswers.size() <= 0) {
            return;
        }

        int color = ColorManager.getInstance().getAutoAdjustedSecondaryColor();
        // Clearing first keeps repeated setGUI calls from update from stacking duplicate boxes.
        mViewHolder.mLlMultiSelectContainer.removeAllViews();

        for (FeedbackProgramAnswer_DTO answer : mProgramAnswers) {
            // Options that belong to other question types are skipped: star ratings (a non-null,
            // non-zero count), free text and file answers.
            if ((answer.StarRatingCount != null && answer.StarRatingCount != 0) || answer.IsFreeText || answer.IsFile) {
                continue;
            }

            CheckBox checkBox = new CheckBox(mActivity);
            checkBox.setId(answer.ID);
            checkBox.setTag(answer.Answer);
            checkBox.setText(answer.Answer);
            // The listener captures this answer object, and contains and remove match it through
            // the DTO's equals, so a box toggled twice adds and removes the same entry.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        if (!mSelectedAnswers.contains(answer)) {
                            mSelectedAnswers.add(answer);
                        }
                    } else {
                        if (mSelectedAnswers.contains(answer)) {
                            mSelectedAnswers.remove(answer);
                        }
                    }
                }
            });
            checkBox.setButtonTintList(ColorStateList.valueOf(color));
            mViewHolder.mLlMultiSelectContainer.addView(checkBox);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        setGUI(mViewHolder);
    }

    @Override
    public boolean validateInput() {
        // Input is valid only when a holder is bound and at least one answer is ticked.
        if (mViewHolder == null || mSelectedAnswers == null || mSelectedAnswers.size() <= 0) {
            return false;
        }

        return true;
    }

    @Override
    public ArrayOfFeedbackPersonAnswer_DTO getFeedbackAnswers() {
        ArrayOfFeedbackPersonAnswer_DTO feedbackPersonAnswers = new ArrayOfFeedbackPersonAnswer_DTO();

        // One record is built for each ticked answer, in tick order; an empty selection yields an
        // empty array.
        for (FeedbackProgramAnswer_DTO answer : mSelectedAnswers) {
            try {
                mFeedbackPersonAnswer = new FeedbackPersonAnswer_DTO();
                mFeedbackPersonAnswer.FeedbackProgramAnswerId = answer.ID;
                mFeedbackPersonAnswer.FeedbackProgramId = mFeedbackProgram.ID;
                mFeedbackPersonAnswer.AnswerDate = DateHelper.getWebserviceDate();

                feedbackPersonAnswers.add(mFeedbackPersonAnswer);
            } catch (Exception ex) {
                ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemMultiSelectView", ex.getMessage());
            }
        }

        return feedbackPersonAnswers;
    }

    @Override
    public void clearAnswers() {
        LinearLayout linearLayout = mViewHolder.mLlMultiSelectContainer;
        int childCount = mViewHolder.mLlMultiSelectContainer.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = linearLayout.getChildAt(i);

            if (child instanceof CheckBox) {
                ((CheckBox) child).setChecked(false);
            }
        }

        // Unticking above already removes each shown answer through its listener; clearing the
        // list also drops any entry that has no box.
        mSelectedAnswers.clear();
    }
}
