/*
 * Groups eleven nested enums, each giving every constant a fixed int code through getCode and a
 * fromString lookup that turns a constant's exact name back into the constant. In every enum here
 * the codes run 0, 1, 2 and on without gaps in declaration order, so getCode equals ordinal() as
 * long as new constants are only appended at the end with the next number. fromString compares
 * with String.equals, so matching is case-sensitive, an unknown name yields null rather than an
 * exception, and a null argument throws NullPointerException.
 */
package com.selnera.webservice.easywsdl;

public class Enums {
	
	/**
	 * Eight constants with codes 0 through 7. Codes belong to their enum alone:
	 * ERR_TOO_LESS_TURNOVER is 3 here but 16 in CardStatusError_CS, and ERR_OTHER is 5 here, 4 in
	 * TableRoutingError and 12 in CardStatusError_CS, so a code must always be read together with
	 * its enum.
	 */
	public static enum BonusAppError {
		ERR_NONE (0), 
		ERR_CARDID_NOT_FOUND (1),
		ERR_CARDID_INVALID (2),
		ERR_TOO_LESS_TURNOVER (3),
		ERR_INVALID_GUID (4),
		ERR_OTHER (5),
		ERR_NO_BONUS (6),
		ERR_NO_REPORTING (7);

		/**
		 * Set once by the private constructor and not written anywhere else, so each constant's
		 * code stays fixed for the life of the program.
		 */
		private int code;

		private BonusAppError(int c) {
			code = c;
		}
		/**
		 * Returns the number given in the constant list, e.g. ERR_INVALID_GUID.getCode() returns
		 * 4.
		 */
		public int getCode() {
			return code;
		}

		/**
		 * Checks the names in declaration order and returns the exact match:
		 * fromString("ERR_NO_BONUS") gives ERR_NO_BONUS (code 6), while "err_no_bonus" or "
		 * ERR_NO_BONUS" with a leading space match nothing. A null argument throws
		 * NullPointerException at the first equals call.
		 */
		public static BonusAppError fromString(String strCode) {
			if (strCode.equals("ERR_NONE"))
				return ERR_NONE;
			if (strCode.equals("ERR_CARDID_NOT_FOUND"))
				return ERR_CARDID_NOT_FOUND;
			if (strCode.equals("ERR_CARDID_INVALID"))
				return ERR_CARDID_INVALID;
			if (strCode.equals("ERR_TOO_LESS_TURNOVER"))
				return ERR_TOO_LESS_TURNOVER;
			if (strCode.equals("ERR_INVALID_GUID"))
				return ERR_INVALID_GUID;
			if (strCode.equals("ERR_OTHER"))
				return ERR_OTHER;
			if (strCode.equals("ERR_NO_BONUS"))
				return ERR_NO_BONUS;
			if (strCode.equals("ERR_NO_REPORTING"))
				return ERR_NO_REPORTING;
			// Unknown names end here, so callers must check for null; Enum.valueOf would instead
			// throw IllegalArgumentException.
			return null;
		}
	}

	
	
	
	/**
	 * Three states with codes 0 to 2; it lacks the static keyword the other enums carry, which
	 * changes nothing because nested enums are implicitly static.
	 */
	public enum TableStatus {
		FREE ( 0),
		ALMOSTFULL ( 1),
		FULL (2) ;
		private int code;

		private TableStatus (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}
		/**
		 * Same exact-name lookup: "ALMOSTFULL" maps to ALMOSTFULL (code 1), while "ALMOST_FULL" or
		 * "Full" returns null.
		 */
		public static TableStatus fromString (String strCode) {
			if ( strCode.equals ("FREE")) return FREE;
			if ( strCode.equals ("ALMOSTFULL")) return ALMOSTFULL;
			if ( strCode.equals ("FULL")) return FULL;
			return null;
		}
	}
	/**
	 * Five constants, codes 0 to 4; ERR_TABLE_AREA_NOT_FOUND (2) and ERR_TABLE_AREAS_NOT_FOUND (3)
	 * differ by one letter, and fromString matches each name in full, so neither is mistaken for
	 * the other.
	 */
	public static enum TableRoutingError  {
		ERR_NONE (0 ) ,
		ERR_RESTAURANT_NOT_FOUND (1 ) ,
		ERR_TABLE_AREA_NOT_FOUND (2 ) ,
		ERR_TABLE_AREAS_NOT_FOUND (3 ) ,
		ERR_OTHER (4) ;

		private int code;

		private TableRoutingError  (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}
		public static TableRoutingError  fromString (String strCode) {
			if ( strCode.equals ("ERR_NONE")) return ERR_NONE;
			if ( strCode.equals ("ERR_RESTAURANT_NOT_FOUND")) return ERR_RESTAURANT_NOT_FOUND;
			if ( strCode.equals ("ERR_TABLE_AREA_NOT_FOUND")) return ERR_TABLE_AREA_NOT_FOUND;
			if ( strCode.equals ("ERR_TABLE_AREAS_NOT_FOUND")) return ERR_TABLE_AREAS_NOT_FOUND;
			if ( strCode.equals ("ERR_OTHER")) return ERR_OTHER;
			return null;
		}
	}

	/**
	 * Codes 0 through 10, with MODULE_FEEDBACK last at 10; a module appended after it would take
	 * 11 to keep codes equal to ordinal positions.
	 */
	public static enum AppModule  {
		MODULE_HOME ( 0),
		MODULE_SALDO ( 1),
		MODULE_CHARGE_CARD ( 2),
		MODULE_BONUS ( 3),
		MODULE_SETTINGS ( 4),
		MODULE_PREVIOUS_BONS ( 5),
		MODULE_MENUPLAN ( 6),
		MODULE_PAYMENT ( 7),
		MODULE_NUTRIENT_INFORMATION ( 8),
		MODULE_ASSISTENT ( 9),
		MODULE_FEEDBACK (10) ;
		private int code;

		private AppModule  (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}
		/**
		 * Names are matched exactly as the constants spell them, so "MODULE_PREVIOUS_BONS" and
		 * "MODULE_ASSISTENT" must be passed in that spelling to be found.
		 */
		public static AppModule  fromString (String strCode) {
			if ( strCode.equals ("MODULE_HOME")) return MODULE_HOME;
			if ( strCode.equals ("MODULE_SALDO")) return MODULE_SALDO;
			if ( strCode.equals ("MODULE_CHARGE_CARD")) return MODULE_CHARGE_CARD;
			if ( strCode.equals ("MODULE_BONUS")) return MODULE_BONUS;
			if ( strCode.equals ("MODULE_SETTINGS")) return MODULE_SETTINGS;
			if ( strCode.equals ("MODULE_PREVIOUS_BONS")) return MODULE_PREVIOUS_BONS;
			if ( strCode.equals ("MODULE_MENUPLAN")) return MODULE_MENUPLAN;
			if ( strCode.equals ("MODULE_PAYMENT")) return MODULE_PAYMENT;
			if ( strCode.equals ("MODULE_NUTRIENT_INFORMATION")) return MODULE_NUTRIENT_INFORMATION;
			if ( strCode.equals ("MODULE_ASSISTENT")) return MODULE_ASSISTENT;
			if ( strCode.equals ("MODULE_FEEDBACK")) return MODULE_FEEDBACK;
			return null;
		}
	}


	/**
	 * Holds the same three names and codes as MMSERROR_CS, but the two are distinct types: a
	 * constant of one never equals a constant of the other, even where their getCode values agree.
	 */
	public  static enum  MASTERDATAERROR_CS  {
		ERR_NONE ( 0),
		ERR_RESTAURANT_NOT_FOUND ( 1),
		ERR_OTHER ( 2);

		private int code;

		private MASTERDATAERROR_CS (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}
		public static MASTERDATAERROR_CS fromString (String strCode) {
			if ( strCode.equals ("ERR_NONE")) return ERR_NONE;
			if ( strCode.equals ("ERR_RESTAURANT_NOT_FOUND")) return ERR_RESTAURANT_NOT_FOUND;
			if ( strCode.equals ("ERR_OTHER")) return ERR_OTHER;
			return null;
		}
	}

	public  static enum  MMSERROR_CS  {
		ERR_NONE ( 0),
		ERR_RESTAURANT_NOT_FOUND ( 1),
		ERR_OTHER ( 2);

		private int code;

		private MMSERROR_CS (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}

		/**
		 * Mirrors MASTERDATAERROR_CS.fromString; "ERR_OTHER" returns this enum's ERR_OTHER with
		 * code 2.
		 */
		public static MMSERROR_CS fromString (String strCode) {
			if ( strCode.equals ("ERR_NONE")) return ERR_NONE;
			if ( strCode.equals ("ERR_RESTAURANT_NOT_FOUND")) return ERR_RESTAURANT_NOT_FOUND;
			if ( strCode.equals ("ERR_OTHER")) return ERR_OTHER;
			return null;
		}
	}


	public static enum   DatabaseType_CS {
		BO ( 0),
		REPORTING ( 1),
		APPSERVICE(2) ;
		private int code;

		private DatabaseType_CS (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}
		/**
		 * Lookup is case-sensitive, so "Reporting" returns null while "REPORTING" returns the
		 * constant with code 1.
		 */
		public static DatabaseType_CS fromString (String strCode) {
			if ( strCode.equals ("BO")) return BO;
			if ( strCode.equals ("REPORTING")) return REPORTING;
			if ( strCode.equals ("APPSERVICE")) return APPSERVICE;
			return null;
		}
	}



	/**
	 * Codes 0 to 2; fromString expects the upper-case names, so "png" returns null and "PNG"
	 * returns PNG with code 2.
	 */
	public enum  FileFormat_CS  {
		MP4 (0),
		JPG (1),
		PNG (2);
		private int code;

		private FileFormat_CS (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}
		public static FileFormat_CS fromString (String strCode) {
			if ( strCode.equals ("MP4")) return MP4;
			if ( strCode.equals ("JPG")) return JPG;
			if ( strCode.equals ("PNG")) return PNG;

			return null;
		}

	}

	/**
	 * Unlike the other enums its constants are mixed-case, and fromString matches them that way:
	 * "Payout" yields the constant with code 1, but "PAYOUT" returns null.
	 */
	public static enum BonType_CS {
		Charging (0),
		Payout (1),
		Consumption (2);
		private int code;

		private BonType_CS (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}
		public static BonType_CS fromString (String strCode) {
			if ( strCode.equals ("Charging")) return Charging;
			if ( strCode.equals ("Payout")) return Payout;
			if ( strCode.equals ("Consumption")) return Consumption;
			return null;
		}

	}


	/**
	 * Largest enum here, 49 constants with codes 0 to 48 and no gaps; ERR_TOKEN_NOT_FOUND holds
	 * 48, so a constant appended after it should take 49 to keep codes unique.
	 */
	public enum CardStatusError_CS {
		ERR_NONE ( 0 ),
		ERR_CARD_NOT_FOUND ( 1 ),
		ERR_CARD_NOT_VALID ( 2 ),
		ERR_PERSON_NOT_FOUND ( 3 ),
		ERR_TOO_MANY_PERSONS ( 4 ),
		ERR_INVALID_USERDATA ( 5 ),
		ERR_INVALID_USERNAME ( 6 ),
		ERR_INVALID_PASSWORD ( 7 ),
		ERR_INVALID_EMAIL ( 8 ),
		ERR_SALDO_TOO_HIGH ( 9 ),
		ERR_VALUE_TOO_HIGH ( 10 ),
		ERR_MONTH_SUM ( 11 ),
		ERR_OTHER ( 12 ),
		ERR_BONNUMBER_NOT_FOUND ( 13 ),
		ERR_TOO_MANY_CARDS ( 14 ),
		ERR_RESTAURANT_NOT_FOUND ( 15 ),
		ERR_TOO_LESS_TURNOVER ( 16 ),
		ERR_NO_BONUS ( 17 ),
		ERR_NO_REPORTING ( 18 ),
		ERR_INCOMPLETE_CONFIGURATION ( 19 ),
		ERR_SENDING_EMAIL ( 20 ),
		ERR_MISSING_PARAMETER ( 21 ),
		ERR_INVALID_PARAMETER ( 22 ),
		ERR_INVALID_CARDDATA ( 23 ),
		ERR_CARD_ALREADY_OWNED ( 24 ),
		ERR_CARD_ALREADY_OWNED_OTHER_PERSON ( 25 ),
		ERR_CALCULATING_NUTRIENT_RANGEINFORMATIONS ( 26 ),
		ERR_CALCULATING_NUTRIENT_RANGEINFORMATIONS_MISSING_PERSONDETAIL ( 27 ),
		ERR_FEEDBACK_INVALID_ANSWERDATA ( 28 ),
		ERR_ALREADY_REGISTERED ( 29 ),
		ERR_BONLINE_NOT_FOUND ( 30 ),
		ERR_LANGUAGE_UNKNOWN ( 31 ),
		ERR_IBAN_INVALID ( 32 ),
		ERR_BIC_INVALID ( 33 ),
		ERR_REPORT_NO_DATA_AVAILABLE ( 34 ),
		ERR_NO_TOKENS ( 35 ),
		ERR_CUSTOMERGROUP_CHANGE_LIMIT_REACHED ( 36 ),
		ERR_USERDATA_EXPIRED ( 37 ),
		/**
		 * This constant and a few others, such as ERR_WaitingFor3DS and ERR_LoginInvalidName, use
		 * mixed case, and fromString expects that exact spelling.
		 */
		ERR_ChangePassword ( 38 ),
		ERR_WaitingFor3DS ( 39 ),
		ERR_ALREADY_LOGGED_IN ( 40 ),
		ERR_LoginInvalidName ( 41 ),
		ERR_LoginInvalidPersonNumber ( 42 ),
		ERR_INVALID_AUTH ( 43 ),
		ERR_VOUCHER_INVALID ( 44 ),
		ERR_VOUCHER_USED ( 45 ),
		ERR_DUPLICATE ( 46 ),
		ERR_SALDO_TOO_LOW ( 47 ),
		ERR_TOKEN_NOT_FOUND ( 48 );


		private int code;

		private CardStatusError_CS (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}

		/**
		 * Tests up to 49 names one after another, so an unknown name costs all 49 comparisons
		 * before the null at the end; a constant added to the list also needs its own line here,
		 * or fromString will return null for its name.
		 */
		public static CardStatusError_CS fromString (String strCode) {
			if ( strCode.equals ("ERR_NONE")) return ERR_NONE;
			if ( strCode.equals ("ERR_CARD_NOT_FOUND")) return ERR_CARD_NOT_FOUND;
			if ( strCode.equals ("ERR_CARD_NOT_VALID")) return ERR_CARD_NOT_VALID;
			if ( strCode.equals ("ERR_PERSON_NOT_FOUND")) return ERR_PERSON_NOT_FOUND;
			if ( strCode.equals ("ERR_TOO_MANY_PERSONS")) return ERR_TOO_MANY_PERSONS;
			if ( strCode.equals ("ERR_INVALID_USERDATA")) return ERR_INVALID_USERDATA;
			if ( strCode.equals ("ERR_INVALID_USERNAME")) return ERR_INVALID_USERNAME;
			if ( strCode.equals ("ERR_INVALID_PASSWORD")) return ERR_INVALID_PASSWORD;
			if ( strCode.equals ("ERR_INVALID_EMAIL")) return ERR_INVALID_EMAIL;
			if ( strCode.equals ("ERR_SALDO_TOO_HIGH")) return ERR_SALDO_TOO_HIGH;
			if ( strCode.equals ("ERR_VALUE_TOO_HIGH")) return ERR_VALUE_TOO_HIGH;
			if ( strCode.equals ("ERR_MONTH_SUM")) return ERR_MONTH_SUM;
			if ( strCode.equals ("ERR_OTHER")) return ERR_OTHER;
			if ( strCode.equals ("ERR_BONNUMBER_NOT_FOUND")) return ERR_BONNUMBER_NOT_FOUND;
			if ( strCode.equals ("ERR_TOO_MANY_CARDS")) return ERR_TOO_MANY_CARDS;
			if ( strCode.equals ("ERR_RESTAURANT_NOT_FOUND")) return ERR_RESTAURANT_NOT_FOUND;
			if ( strCode.equals ("ERR_TOO_LESS_TURNOVER")) return ERR_TOO_LESS_TURNOVER;
			if ( strCode.equals ("ERR_NO_BONUS")) return ERR_NO_BONUS;
			if ( strCode.equals ("ERR_NO_REPORTING")) return ERR_NO_REPORTING;
			if ( strCode.equals ("ERR_INCOMPLETE_CONFIGURATION")) return ERR_INCOMPLETE_CONFIGURATION;
			if ( strCode.equals ("ERR_SENDING_EMAIL")) return ERR_SENDING_EMAIL;
			if ( strCode.equals ("ERR_MISSING_PARAMETER")) return ERR_MISSING_PARAMETER;
			if ( strCode.equals ("ERR_INVALID_PARAMETER")) return ERR_INVALID_PARAMETER;
			if ( strCode.equals ("ERR_INVALID_CARDDATA")) return ERR_INVALID_CARDDATA;
			if ( strCode.equals ("ERR_CARD_ALREADY_OWNED")) return ERR_CARD_ALREADY_OWNED;
			if ( strCode.equals ("ERR_CARD_ALREADY_OWNED_OTHER_PERSON")) return ERR_CARD_ALREADY_OWNED_OTHER_PERSON;
			if ( strCode.equals ("ERR_CALCULATING_NUTRIENT_RANGEINFORMATIONS")) return ERR_CALCULATING_NUTRIENT_RANGEINFORMATIONS;
			if ( strCode.equals ("ERR_CALCULATING_NUTRIENT_RANGEINFORMATIONS_MISSING_PERSONDETAIL")) return ERR_CALCULATING_NUTRIENT_RANGEINFORMATIONS_MISSING_PERSONDETAIL;
			if ( strCode.equals ("ERR_FEEDBACK_INVALID_ANSWERDATA")) return ERR_FEEDBACK_INVALID_ANSWERDATA;
			if ( strCode.equals ("ERR_ALREADY_REGISTERED")) return ERR_ALREADY_REGISTERED;
			if ( strCode.equals ("ERR_BONLINE_NOT_FOUND")) return ERR_BONLINE_NOT_FOUND;
			if ( strCode.equals ("ERR_LANGUAGE_UNKNOWN")) return ERR_LANGUAGE_UNKNOWN;
			if ( strCode.equals ("ERR_IBAN_INVALID")) return ERR_IBAN_INVALID;
			if ( strCode.equals ("ERR_BIC_INVALID")) return ERR_BIC_INVALID;
			if ( strCode.equals ("ERR_REPORT_NO_DATA_AVAILABLE")) return ERR_REPORT_NO_DATA_AVAILABLE;
			if ( strCode.equals ("ERR_NO_TOKENS")) return ERR_NO_TOKENS;
			if ( strCode.equals ("ERR_CUSTOMERGROUP_CHANGE_LIMIT_REACHED")) return ERR_CUSTOMERGROUP_CHANGE_LIMIT_REACHED;
			if ( strCode.equals ("ERR_USERDATA_EXPIRED")) return ERR_USERDATA_EXPIRED;
			if ( strCode.equals ("ERR_ChangePassword")) return ERR_ChangePassword;
			if ( strCode.equals ("ERR_WaitingFor3DS")) return ERR_WaitingFor3DS;
			if ( strCode.equals ("ERR_ALREADY_LOGGED_IN")) return ERR_ALREADY_LOGGED_IN;
			if ( strCode.equals ("ERR_LoginInvalidName")) return ERR_LoginInvalidName;
			if ( strCode.equals ("ERR_LoginInvalidPersonNumber")) return ERR_LoginInvalidPersonNumber;
			if ( strCode.equals ("ERR_INVALID_AUTH")) return ERR_INVALID_AUTH;
			if ( strCode.equals ("ERR_VOUCHER_INVALID")) return ERR_VOUCHER_INVALID;
			if ( strCode.equals ("ERR_VOUCHER_USED")) return ERR_VOUCHER_USED;
			if ( strCode.equals ("ERR_DUPLICATE")) return ERR_DUPLICATE;
			if ( strCode.equals ("ERR_SALDO_TOO_LOW")) return ERR_SALDO_TOO_LOW;
			if ( strCode.equals ("ERR_TOKEN_NOT_FOUND")) return ERR_TOKEN_NOT_FOUND;

			return null;
		}
	}

	/**
	 * Seven payment types with codes 0 to 6; CHO (5) and CH (6) are separate constants with
	 * separate codes.
	 */
	public static enum PaymentType_CS  
	{ 
	    CASH (0),
	    EC (1),
	    ID (2),
	    GOOGLEPAY (3),
	    APPLEPAY (4),
	    CHO (5),
	    CH (6) ;
		
		private int code;

		private PaymentType_CS (int c) {
			code = c;
		}
		public int getCode() {
			return code;
		}

		/**
		 * Each name is compared in full with equals, so "CH" returns CH and never CHO, whatever
		 * the order of the checks.
		 */
		public static PaymentType_CS fromString (String strCode) {
			if ( strCode.equals ("CASH")) return CASH;
			if ( strCode.equals ("EC")) return EC;
			if ( strCode.equals ("ID")) return ID;
			if ( strCode.equals ("GOOGLEPAY")) return GOOGLEPAY;
			if ( strCode.equals ("APPLEPAY")) return APPLEPAY;
			if ( strCode.equals ("CHO")) return CHO;
			if ( strCode.equals ("CH")) return CH;

			return null;
		}
	 

	}

}
