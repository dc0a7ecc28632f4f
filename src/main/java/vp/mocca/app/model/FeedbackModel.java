/*
 * Loads the feedback programs of the stored restaurant for the stored person and sends the
 * person's answers back. Both requests share the one busy flag from BaseModel. handleResponse
 * clears that flag and then tells observers: IDENTIFIER_FEEDBACK for loaded programs,
 * IDENTIFIER_FEEDBACK_ANSWER for sent answers. The screens pick a program through the selection
 * setters before answering it.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.localstorage.TextKeys;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackPersonAnswer_DTO;
import com.selnera.webservice.easywsdl.ArrayOfFeedbackProgram_DTO;
import com.selnera.webservice.easywsdl.Bonline_DTO;
import com.selnera.webservice.easywsdl.Enums;
import com.selnera.webservice.easywsdl.FeedbackProgram_DTO;
import com.selnera.webservice.responses.GetFeedbackProgramResponse;
import com.selnera.webservice.responses.SetFeedbackPersonAnswerResponse;

import java.util.List;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The feedback programs of the restaurant (questions with their answer sets) and the sending of
 * the person's answers. The program being answered is kept as the selected one, together with
 * the receipt line it was opened from, if any.
 */
public class FeedbackModel extends LanguageAwareModel {

	/**
	 * Observers use the two identifiers to tell a program load apart from an answer result.
	 */
	public static final String IDENTIFIER_FEEDBACK = "feedback_model_identifier_feedback";
	public static final String IDENTIFIER_FEEDBACK_ANSWER = "feedback_model_identifier_feedback_answer";

	/**
	 * This stays null until the first successful load. A failed load keeps the previous programs.
	 */
	private ArrayOfFeedbackProgram_DTO mFeedbackPrograms;
	private FeedbackProgram_DTO mSelectedFeedbackProgram;
	private Bonline_DTO mSelectedBonline;
	/**
	 * The flag is only stored and returned here and starts false; callers set it and read it back.
	 */
	private boolean mFeedbackOpenedFromBonus = false;

	/**
	 * Loads the programs that are not bound to an article.
	 */
	@Override
	public boolean update(boolean forceUpdate) {
		try {
			String personId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			// Both ids are needed for the request. If either is null or empty, nothing is sent and
			// the result is false.
			if (personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				// A skipped load counts as success, because the running request will notify
				// observers itself.
				return true;
			}

			// The current language short name is passed along with the ids; the command gets this
			// model as its listener.
			ICommand command = mFactory.createGetFeedbackProgramCommand(restaurantId, personId, null, getCurrentLanguageShortName(), forceUpdate, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			// The flag is cleared on any failure to build or send the command, so later calls are
			// not blocked.
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update feedback model", e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Sends the person's answers to the selected program.
	 */
	public boolean updateFeedbackPersonAnswer(ArrayOfFeedbackPersonAnswer_DTO answers) {
		try {
			String personId = ServiceProvider.getInstance().getLocalStorageService().getPersonId();
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			// Null answers are refused like missing ids, before the busy flag is touched.
			if (answers == null || personId == null || personId.isEmpty() || restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling updateFeedbackPersonAnswer");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> answer skipped.");
				// Unlike update, a busy model returns false here. The caller then knows these
				// answers were not sent and may retry.
				return false;
			}

			ICommand command = mFactory.createSetFeedbackPersonAnswerCommand(restaurantId, personId, answers, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to send feedback answer", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		// The flag is cleared before the response is examined, so even an exception while handling
		// leaves the model free.
		resetBusy();

		try {
			if (response instanceof GetFeedbackProgramResponse) {
				GetFeedbackProgramResponse programResponse = (GetFeedbackProgramResponse) response;
				if (programResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading feedback programs failed");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_FEEDBACK));
				} else {
					mFeedbackPrograms = programResponse.getFeedbackPrograms();
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_FEEDBACK));
				}
			} else if (response instanceof SetFeedbackPersonAnswerResponse) {
				SetFeedbackPersonAnswerResponse answerResponse = (SetFeedbackPersonAnswerResponse) response;
				if (answerResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Sending feedback failed");
					// The invalid-answer-data status gets its own text from the dynamic texts;
					// every other error gets the default message.
					String message = answerResponse.getCardStatusError() == Enums.CardStatusError_CS.ERR_FEEDBACK_INVALID_ANSWERDATA
							? ModelManager.getInstance().getTextModel().getDynamicText(TextKeys.ERROR_INVALIDFEEDBACKINPUT.toString())
							: NotifyArgument.getDefaultErrorMessage();
					setChanged();
					// The card status error travels in the notification, so observers can react to
					// the exact cause.
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(message, IDENTIFIER_FEEDBACK_ANSWER, answerResponse.getCardStatusError()));
				} else {
					// A successful send stores nothing; observers get only the update
					// notification.
					setChanged();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_FEEDBACK_ANSWER));
				}
			}
		} catch (Exception e) {
			// When handling throws, the failure is only logged and observers are not told.
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in feedback model", e.getMessage());
		}
	}

	/**
	 * The loaded programs; null before the first successful load.
	 */
	public List<FeedbackProgram_DTO> getDefaultFeedbackPrograms() {
		// This hands out the stored object itself; a later successful load replaces the reference
		// instead of changing this list.
		return mFeedbackPrograms;
	}

	/**
	 * The loaded program with this id, or null.
	 */
	public FeedbackProgram_DTO getFeedbackProgram(int id) {
		// The search returns null until programs are loaded.
		if (mFeedbackPrograms != null) {
			for (FeedbackProgram_DTO program : mFeedbackPrograms) {
				// Programs with a null ID are skipped, and the first match wins. For IDs [3, null,
				// 7] and id 7, the third program is returned.
				if (program.ID != null && program.ID == id) {
					return program;
				}
			}
		}
		return null;
	}

	public FeedbackProgram_DTO getSelectedFeedbackProgram() {
		return mSelectedFeedbackProgram;
	}

	public void setSelectedFeedbackProgram(FeedbackProgram_DTO feedbackProgram) {
		// Selecting without a receipt line resets the stored line to null, so a line from an
		// earlier selection does not linger.
		setSelectedFeedbackProgram(feedbackProgram, null);
	}

	/**
	 * @param bonline the receipt line the program belongs to; null for a program of the list.
	 */
	public void setSelectedFeedbackProgram(FeedbackProgram_DTO feedbackProgram, Bonline_DTO bonline) {
		// Program and line are always replaced together, keeping the pair consistent for the
		// answer screen.
		mSelectedFeedbackProgram = feedbackProgram;
		mSelectedBonline = bonline;
	}

	public Bonline_DTO getSelectedBonline() {
		return mSelectedBonline;
	}

	public boolean isFeedbackOpenedFromBonus() {
		return mFeedbackOpenedFromBonus;
	}

	public void setFeedbackOpenedFromBonus(boolean feedbackOpenedFromBonus) {
		mFeedbackOpenedFromBonus = feedbackOpenedFromBonus;
	}
}
