/*
 * Carries a message to one contact of a restaurant: subject, body, reply e-mail, reply phone
 * number and a person id. The constructor sets all of them and the getters return them unchanged.
 */
package com.selnera.webservice.requests;

public class SendMessageRequest extends BaseRequest
{
	private String mRestaurantID;
	/**
	 * A primitive int, so a contact information id is always present and, unlike the String
	 * fields, cannot be null.
	 */
	private int mContactInformationId;
	private String mSubject;
	private String mMessage;
	private String mReplyEmail;
	private String mReplyPhoneNumber;
	private String mPersonId;

	public SendMessageRequest(String restaurantID, int contactInformationId, String subject, String message, String replyEmail, String replyPhoneNumber, String personId)
	{
		super();

		mRestaurantID = restaurantID;
		mContactInformationId = contactInformationId;
		mSubject = subject;
		mMessage = message;
		mReplyEmail = replyEmail;
		mReplyPhoneNumber = replyPhoneNumber;
		mPersonId = personId;
	}

	public String getRestaurantID()
	{
		return mRestaurantID;
	}

	public int getContactInformationId()
	{
		return mContactInformationId;
	}

	public String getSubject()
	{
		return mSubject;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public String getReplyEmail()
	{
		return mReplyEmail;
	}

	public String getReplyPhoneNumber()
	{
		return mReplyPhoneNumber;
	}

	public String getPersonId()
	{
		return mPersonId;
	}
}
