/*
 * Carries a user registration made of a restaurant id, an IPersonInformation_DTO and image bytes,
 * all stored by the constructor and read through getters.
 */
package com.selnera.webservice.requests;

import com.selnera.core.interfaces.webservice.easywsdl.IPersonInformation_DTO;

public class RegisterUserRequest extends BaseRequest
{
	private String mRestaurantId;
	private IPersonInformation_DTO mPersonInformation;
	private byte[] mImage;

	public RegisterUserRequest(String restaurantId, IPersonInformation_DTO personInformation, byte[] image)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonInformation = personInformation;
		mImage = image;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	public IPersonInformation_DTO getPersonInformation()
	{
		return mPersonInformation;
	}

	/**
	 * Returns the same array that was passed to the constructor, so a change made to it by either
	 * side is visible to the other.
	 */
	public byte[] getImage()
	{
		return mImage;
	}
}
