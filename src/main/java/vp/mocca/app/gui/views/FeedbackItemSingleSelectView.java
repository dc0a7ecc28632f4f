/*
 * Renders one single-choice question as a radio group whose buttons are the plain answer options
 * of the feedback program selected in the feedback model, and reports the chosen option as one
 * person-answer record. The only selection state is mCurrentSelectedAnswerId, with -1 meaning
 * nothing chosen. The group listener writes it, setGUI restores the check from it after rebuilding
 * the buttons, and validateInput and getFeedbackAnswers read it. update re-runs setGUI with the
 * stored holder.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgramAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;

import java.util.Observable;

import vp.mocca.app.application.ColorManager;
import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.FeedbackItemSingleSelectViewHolder;
import vp.mocca.app.util.DateHelper;

public class FeedbackItemSingleSelectView extends BaseView implements IFeedbackView {

    private Activity mActivity;
    private FeedbackItemSingleSelectViewHolder mViewHolder;
    private FeedbackProgram_DTO mFeedbackProgram;
    /**
     * Holds the checked radio button id, which equals the answer's ID; -1 means no choice.
     */
    private int mCurrentSelectedAnswerId;

    public FeedbackItemSingleSelectView(Activity activity) {
        super(ViewType.FeedbackItemSingleSelect, activity);

        mActivity = activity;
        mFeedbackProgram = ModelManager.getInstance().getFeedbackModel().getSelectedFeedbackProgram();
        mCurrentSelectedAnswerId = -1;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (FeedbackItemSingleSelectViewHolder) viewHolder;

        if (viewHolder == null) {
            return;
        }

        try {
            // The listener is detached while the group is cleared and rebuilt, because RadioGroup
            // reports a cleared check as id -1, which would otherwise wipe the stored choice.
            mViewHolder.mRgSingleSelectContainer.setOnCheckedChangeListener(null);
            createAnswerRadioButtons();

            if (mCurrentSelectedAnswerId != -1) {
                // check works by id because createAnswerRadioButtons gives each button its
                // answer's ID.
                mViewHolder.mRgSingleSelectContainer.check(mCurrentSelectedAnswerId);
            }

            // The listener is attached last, so only changes made after the rebuild and restore
            // are recorded.
            mViewHolder.mRgSingleSelectContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    FeedbackItemSingleSelectView.this.selectedAnswerChanged(radioGroup, id);
                }
            });
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemSingleSelectView", ex.getMessage());
        }
    }

    private void createAnswerRadioButtons() {
        // With no answers this returns before clearing, so buttons from an earlier bind stay in
        // the group.
        if (mFeedbackProgram.AnswerSet == null || mFeedbackProgram.AnswerSet.size() <= 0) {
            return;
        }

        int color = ColorManager.getInstance().getAutoAdjustedSecondaryColor();
        mViewHolder.mRgSingleSelectContainer.clearCheck();
        mViewHolder.mRgSingleSelectContainer.removeAllViews();

        for (FeedbackProgramAnswer_DTO answer : mFeedbackProgram.AnswerSet) {
            // Star-rating options (a non-null, non-zero count), free text and file answers are
            // skipped, as they belong to other question types.
            if ((answer.StarRatingCount != null && answer.StarRatingCount != 0) || answer.IsFreeText || answer.IsFile) {
                continue;
            }

            RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setId(answer.ID);
            radioButton.setText(answer.Answer);
            radioButton.setButtonTintList(ColorStateList.valueOf(color));

            mViewHolder.mRgSingleSelectContainer.addView(radioButton);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        setGUI(mViewHolder);
    }

    private void selectedAnswerChanged(RadioGroup radioGroup, int id) {
        if (mFeedbackProgram.AnswerSet == null || mFeedbackProgram.AnswerSet.size() <= 0) {
            return;
        }

        // The id is stored as given, so a cleared group sets it back to -1.
        mCurrentSelectedAnswerId = id;
    }

    @Override
    public boolean validateInput() {
        return mViewHolder != null && mCurrentSelectedAnswerId != -1;
    }

    @Override
    public ArrayOfFeedbackPersonAnswer_DTO getFeedbackAnswers() {
        ArrayOfFeedbackPersonAnswer_DTO feedbackPersonAnswers = new ArrayOfFeedbackPersonAnswer_DTO();

        try {
            FeedbackPersonAnswer_DTO feedbackPersonAnswer = new FeedbackPersonAnswer_DTO();
            feedbackPersonAnswer.AnswerDate = DateHelper.getWebserviceDate();
            // Without a prior validateInput check, this can carry -1 when nothing was chosen.
            feedbackPersonAnswer.FeedbackProgramAnswerId = mCurrentSelectedAnswerId;
            feedbackPersonAnswer.FeedbackProgramId = mFeedbackProgram.ID;

            feedbackPersonAnswers.add(feedbackPersonAnswer);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemSingleSelectView", ex.getMessage());
        }

        return feedbackPersonAnswers;
    }

    @Override
    public void clearAnswers() {
        // The group listener is still attached, so clearCheck reports id -1 and
        // selectedAnswerChanged resets the stored choice, making validateInput false.
        mViewHolder.mRgSingleSelectContainer.clearCheck();
    }
}
