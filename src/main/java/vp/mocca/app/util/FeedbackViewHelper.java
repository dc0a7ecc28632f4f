package vp.mocca.app.util;

import android.app.Activity;
import android.content.Context;

import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgramAnswer_DTO;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;
import com.selnera.webservice.easywsdl.PersonInformation_DTO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.gui.items.HeaderItem;
import vp.mocca.app.gui.views.BaseView;
import vp.mocca.app.gui.views.ButtonItemView;
import vp.mocca.app.gui.views.FeedbackItemFileView;
import vp.mocca.app.gui.views.FeedbackItemFreeTextView;
import vp.mocca.app.gui.views.FeedbackItemSingleSelectView;
import vp.mocca.app.gui.views.FeedbackItemStarRatingView;
import vp.mocca.app.gui.views.IFeedbackView;
import vp.mocca.app.gui.views.SimpleHeaderView;

/**
 * Builds the form of the feedback program selected in the FeedbackModel (its question, a star
 * rating, the choices, a free text where the setting EnterFreeTextForCustomerGroups allows it for
 * the person's customer group, a file answer when a file listener is given, and the send button)
 * and collects the answers of the views that hold a valid input.
 */
public class FeedbackViewHelper {

    private final Activity mActivity;
    private final ButtonItemView.ButtonItemListener mButtonListener;
    private final FeedbackItemFileView.IFeedbackFileListener mFileListener;
    private List<BaseView> mViews;

    public FeedbackViewHelper(Context context, Activity activity, ButtonItemView.ButtonItemListener buttonListener,
                              FeedbackItemFileView.IFeedbackFileListener fileListener) {
        mActivity = activity;
        mButtonListener = buttonListener;
        mFileListener = fileListener;
    }

    /**
     * The views are built on the first call, for the program selected then, and the same
     * instances are returned afterwards, so answers and picked media stay with them. Empty when no
     * program is selected.
     */
    public List<BaseView> getViews() {
        if (mViews != null) {
            return mViews;
        }
        mViews = new ArrayList<>();
        FeedbackProgram_DTO program = ModelManager.getInstance().getFeedbackModel().getSelectedFeedbackProgram();
        if (program == null) {
            return mViews;
        }

        mViews.add(new SimpleHeaderView(new HeaderItem(program.Question), mActivity));

        boolean hasStarRating = false;
        boolean hasChoice = false;
        boolean hasFile = false;
        boolean hasFreeText = false;
        if (program.AnswerSet != null) {
            for (FeedbackProgramAnswer_DTO answer : program.AnswerSet) {
                if (answer.StarRatingCount != null && answer.StarRatingCount != 0) {
                    hasStarRating = true;
                } else if (Boolean.TRUE.equals(answer.IsFile)) {
                    hasFile = true;
                } else if (Boolean.TRUE.equals(answer.IsFreeText)) {
                    hasFreeText = true;
                } else {
                    hasChoice = true;
                }
            }
        }

        if (hasStarRating) {
            mViews.add(new FeedbackItemStarRatingView(mActivity));
        }
        // The program names no way to pick several choices, so they are offered as one choice.
        if (hasChoice) {
            mViews.add(new FeedbackItemSingleSelectView(mActivity));
        }
        if (hasFreeText && isFreeTextAllowed()) {
            mViews.add(new FeedbackItemFreeTextView(mActivity));
        }
        // Media can only be picked where a listener opens the gallery or the camera.
        if (hasFile && mFileListener != null) {
            mViews.add(new FeedbackItemFileView(mActivity, mFileListener));
        }

        mViews.add(new ButtonItemView(ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.GENERAL_CONFIRM.toString()),
                mActivity, mButtonListener));
        return mViews;
    }

    /**
     * The program's first answer of the given kind (e.g. the one that takes a file), or null.
     */
    public static FeedbackProgramAnswer_DTO findAnswer(FeedbackProgram_DTO program, Predicate<FeedbackProgramAnswer_DTO> kind) {
        if (program.AnswerSet != null) {
            for (FeedbackProgramAnswer_DTO answer : program.AnswerSet) {
                if (kind.test(answer)) {
                    return answer;
                }
            }
        }
        return null;
    }

    /**
     * Whether the setting (requested before the form is opened) lets the person's customer group
     * enter a free text.
     */
    private boolean isFreeTextAllowed() {
        PersonInformation_DTO person = ModelManager.getInstance().getPersonalDataModel().getPersonInformation();
        return person != null && person.CustomerGroupNumber != null
                && ModelManager.getInstance().getApplicationSettingModel().enterFreeTextForCustomerGroups(String.valueOf(person.CustomerGroupNumber));
    }

    /**
     * The answers of every feedback view whose input is valid; empty when none is.
     */
    public ArrayOfFeedbackPersonAnswer_DTO getValidFeedback() {
        ArrayOfFeedbackPersonAnswer_DTO answers = new ArrayOfFeedbackPersonAnswer_DTO();
        if (mViews == null) {
            return answers;
        }
        for (BaseView view : mViews) {
            if (view instanceof IFeedbackView && ((IFeedbackView) view).validateInput()) {
                for (FeedbackPersonAnswer_DTO answer : ((IFeedbackView) view).getFeedbackAnswers()) {
                    answers.add(answer);
                }
            }
        }
        return answers;
    }

    /**
     * Clears the answers of the built views of the given type.
     */
    public void clearFeedbackViews(BaseView.ViewType viewType) {
        if (mViews == null) {
            return;
        }
        for (BaseView view : mViews) {
            if (view.getViewType() == viewType && view instanceof IFeedbackView) {
                ((IFeedbackView) view).clearAnswers();
            }
        }
    }
}
