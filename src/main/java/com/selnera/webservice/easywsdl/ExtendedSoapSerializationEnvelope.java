package com.selnera.webservice.easywsdl;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Envelope used by the bindings. It builds the DTOs from the SOAP values of a response and holds the
 * shared converter for xsd:dateTime and xsd:duration texts.
 */
public class ExtendedSoapSerializationEnvelope extends SoapSerializationEnvelope {

	private static final DateTimeConverter dateTimeConverter = new DateTimeConverter();

	public static DateTimeConverter getDateTimeConverter() {
		return dateTimeConverter;
	}

	/**
	 * Creates an instance of type and fills it through its loadFromSoap(Object, envelope). A null
	 * value returns null. typeFromClass is kept for the generated callers; the type always comes
	 * from the class.
	 */
	public Object get(Object value, Class<?> type, boolean typeFromClass) {
		if (value == null)
			return null;
		try {
			Object result = type.newInstance();
			type.getMethod("loadFromSoap", Object.class, ExtendedSoapSerializationEnvelope.class).invoke(result, value, this);
			return result;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot load " + type.getSimpleName(), e);
		}
	}

	/**
	 * Dates are written as yyyy-MM-dd'T'HH:mm:ss in the device's time zone. Reading also accepts
	 * a fraction of a second and a zone (Z or +hh:mm). Durations are xsd:duration on the wire
	 * (PT1H30M) and hh:mm:ss in the DTOs.
	 */
	public static class DateTimeConverter {

		private static final Pattern DATE_TIME = Pattern.compile("(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2})(\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?");
		private static final Pattern DURATION = Pattern.compile("(-)?P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)(?:\\.\\d+)?S)?)?");

		public Date convertDateTime(String text) {
			Matcher m = DATE_TIME.matcher(text.trim());
			if (!m.matches())
				throw new IllegalArgumentException("not an xsd:dateTime: " + text);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			if (m.group(3) != null)
				format.setTimeZone(TimeZone.getTimeZone(m.group(3).equals("Z") ? "UTC" : "GMT" + m.group(3)));
			try {
				long time = format.parse(m.group(1)).getTime();
				if (m.group(2) != null)
					time += Integer.parseInt((m.group(2).substring(1) + "00").substring(0, 3));
				return new Date(time);
			} catch (ParseException e) {
				throw new IllegalArgumentException("not an xsd:dateTime: " + text, e);
			}
		}

		public String getStringFromDateTime(Date date) {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
		}

		public String convertDuration(String text) {
			Matcher m = DURATION.matcher(text.trim());
			if (!m.matches())
				throw new IllegalArgumentException("not an xsd:duration: " + text);
			long hours = 24L * number(m.group(2)) + number(m.group(3));
			return String.format(Locale.US, "%s%02d:%02d:%02d", m.group(1) != null ? "-" : "", hours, number(m.group(4)), number(m.group(5)));
		}

		public String getStringFromDuration(String duration) {
			boolean negative = duration.startsWith("-");
			String[] parts = (negative ? duration.substring(1) : duration).split(":");
			return (negative ? "-" : "") + "PT" + Long.parseLong(parts[0]) + "H" + Long.parseLong(parts[1]) + "M" + Long.parseLong(parts[2]) + "S";
		}

		private static long number(String group) {
			return group != null ? Long.parseLong(group) : 0;
		}
	}
}
