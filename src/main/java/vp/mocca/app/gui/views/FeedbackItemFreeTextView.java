package vp.mocca.app.gui.views;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgramAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;

import java.util.Observable;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.views.viewholder.FeedbackItemFreeTextViewHolder;
import vp.mocca.app.util.DateHelper;
import vp.mocca.app.util.FeedbackViewHelper;

/**
 * The free-text answer of the selected feedback program: its text as the header and a field for
 * the user's remark, which is sent as the answer's FreeText.
 */
public class FeedbackItemFreeTextView extends BaseView implements IFeedbackView {

    private FeedbackItemFreeTextViewHolder mViewHolder;
    private FeedbackProgram_DTO mFeedbackProgram;
    private FeedbackProgramAnswer_DTO mFreeTextAnswer;
    /**
     * The typed remark, kept here so that it stays when the row is bound again.
     */
    private String mFreeText = "";
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mFreeText = s.toString();
        }
    };

    public FeedbackItemFreeTextView(Activity activity) {
        super(ViewType.FeedbackItemFreeText, activity);
        mFeedbackProgram = ModelManager.getInstance().getFeedbackModel().getSelectedFeedbackProgram();

        // The answer of the program that takes a free text; its text is the header of this item.
        mFreeTextAnswer = FeedbackViewHelper.findAnswer(mFeedbackProgram, answer -> Boolean.TRUE.equals(answer.IsFreeText));
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        if (mViewHolder != null) {
            mViewHolder.mEtFreeText.removeTextChangedListener(mTextWatcher);
        }
        mViewHolder = (FeedbackItemFreeTextViewHolder) viewHolder;
        if (viewHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvHeader.setText(mFreeTextAnswer != null ? mFreeTextAnswer.Answer : "");
            // The watcher is added after the remembered text is put back, so that does not count
            // as typing.
            mViewHolder.mEtFreeText.setText(mFreeText);
            mViewHolder.mEtFreeText.addTextChangedListener(mTextWatcher);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemFreeTextView", ex.getMessage());
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        setGUI(mViewHolder);
    }

    @Override
    public boolean validateInput() {
        return !mFreeText.trim().isEmpty();
    }

    @Override
    public ArrayOfFeedbackPersonAnswer_DTO getFeedbackAnswers() {
        ArrayOfFeedbackPersonAnswer_DTO feedbackPersonAnswers = new ArrayOfFeedbackPersonAnswer_DTO();

        try {
            FeedbackPersonAnswer_DTO feedbackPersonAnswer = new FeedbackPersonAnswer_DTO();
            feedbackPersonAnswer.AnswerDate = DateHelper.getWebserviceDate();
            feedbackPersonAnswer.FreeText = mFreeText.trim();
            feedbackPersonAnswer.FeedbackProgramAnswerId = mFreeTextAnswer != null ? mFreeTextAnswer.ID : null;
            feedbackPersonAnswer.FeedbackProgramId = mFeedbackProgram.ID;

            feedbackPersonAnswers.add(feedbackPersonAnswer);
        } catch (Exception ex) {
            ServiceProvider.getInstance().getLoggerService().logError("Error in FeedbackItemFreeTextView", ex.getMessage());
        }

        return feedbackPersonAnswers;
    }

    @Override
    public void clearAnswers() {
        mFreeText = "";
        setGUI(mViewHolder);
    }
}
