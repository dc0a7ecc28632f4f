/*
 * Carries a restaurant and the person information to store for it. Both are fixed in the
 * constructor and only read back later.
 */
package com.selnera.webservice.requests;

import com.selnera.core.interfaces.webservice.easywsdl.IPersonInformation_DTO;

public class UpdatePersonDataRequest extends BaseRequest
{
	private String mRestaurantId;
	private IPersonInformation_DTO mPersonInformation;

	public UpdatePersonDataRequest(String restaurantId, IPersonInformation_DTO personInformation)
	{
		super();

		mRestaurantId = restaurantId;
		mPersonInformation = personInformation;
	}

	public String getRestaurantId()
	{
		return mRestaurantId;
	}

	/**
	 * Returns the object that was passed in, so changes the caller makes to it afterwards are
	 * visible here.
	 */
	public IPersonInformation_DTO getPersonInformation()
	{
		return mPersonInformation;
	}
}
