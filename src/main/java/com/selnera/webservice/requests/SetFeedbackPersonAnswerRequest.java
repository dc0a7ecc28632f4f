/*
 * Carries the restaurant, card and set of person answers for one feedback submission. The
 * constructor sets all three once and the getters only read them back, since the class has no
 * setters.
 */
package com.selnera.webservice.requests;

import com.selnera.core.interfaces.webservice.easywsdl.IArrayOfPersonAnswer_DTO;

public class SetFeedbackPersonAnswerRequest extends BaseRequest
{
	private String mRestaurantId;
	private String mCardId;
	private IArrayOfPersonAnswer_DTO mFeedbackPersonAnswers;

	public SetFeedbackPersonAnswerRequest(String restaurantId, String cardId, IArrayOfPersonAnswer_DTO feedbackPersonAnswers)
	{
		super();

		mRestaurantId = restaurantId;
		mCardId = cardId;
		mFeedbackPersonAnswers = feedbackPersonAnswers;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public IArrayOfPersonAnswer_DTO getFeedbackPersonAnswers()
	{
		return mFeedbackPersonAnswers;
	}
}
