package com.selnera.webservice.requests;

import java.util.Objects;

/**
 * The constructor takes the restaurant id after the first value, in the order in which
 * MoccaWebServiceCommandFactory passes its arguments.
 */
public class GetFeedbackProgramRequest extends BaseRequest
{
	private String mCardId;
	private String mRestaurantId;
	private String mArticleId;
	private String mLanguageShortName;

	public GetFeedbackProgramRequest(String cardId, String restaurantId, String articleId, String languageShortName)
	{
		super();

		mCardId = cardId;
		mRestaurantId = restaurantId;
		mArticleId = articleId;
		mLanguageShortName = languageShortName;
	}

	public String getCardId()
	{
		return mCardId;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public String getArticleId()
	{
		return mArticleId;
	}

	public String getLanguageShortName()
	{
		return mLanguageShortName;
	}

	/**
	 * Equal when all parameters match, so the web service can answer a repeated request from its
	 * cache.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof GetFeedbackProgramRequest))
		{
			return false;
		}

		GetFeedbackProgramRequest request = (GetFeedbackProgramRequest) obj;
		return Objects.equals(mCardId, request.mCardId)
				&& Objects.equals(mRestaurantId, request.mRestaurantId)
				&& Objects.equals(mArticleId, request.mArticleId)
				&& Objects.equals(mLanguageShortName, request.mLanguageShortName);
	}
}
