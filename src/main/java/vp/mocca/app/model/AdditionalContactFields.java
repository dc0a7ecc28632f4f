package vp.mocca.app.model;

/**
 * The extra contact details of the site, parsed by Gson from the App_AdditionalContactFields
 * setting, e.g. {"Phone":"+43 1 234","Email":"canteen@example.org","OpeningHours":"Mo-Fr 11-14"}.
 * A field the setting leaves out stays null.
 */
public class AdditionalContactFields {

	public enum AdditionalFields {
		PHONE,
		EMAIL,
		OPENING_HOURS
	}

	private String Phone;
	private String Email;
	private String OpeningHours;

	public String getField(AdditionalFields field) {
		switch (field) {
			case PHONE:
				return Phone;
			case EMAIL:
				return Email;
			case OPENING_HOURS:
				return OpeningHours;
			default:
				return null;
		}
	}
}
