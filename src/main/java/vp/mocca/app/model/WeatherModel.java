/*
 * Fetches the current weather and a forecast for the device's last known location with two
 * HttpURLConnection GET requests, parses the JSON answers and keeps the result as one
 * WeatherHolder for the views. update checks the API key and location, takes the busy flag and
 * starts a thread. On that thread loadWeather runs both requests, parses them with parseCurrent
 * and parseForecast, releases the flag and notifies observers under IDENTIFIER_WEATHER, with an
 * error argument if any step failed. Observers are therefore notified from that worker thread, not
 * from the caller of update.
 */
package vp.mocca.app.model;

import android.location.Location;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.responses.IResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vp.mocca.app.application.ModelManager;
import vp.mocca.app.application.MoccaUserApplication;
import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The weather at the user's position for the home screen: now and for the next days. It comes
 * from the OpenWeatherMap service with the key of the restaurant's WeatherAPIKey setting, not
 * from the app service, and is loaded on a thread of its own.
 */
public class WeatherModel extends BaseModel {

	public static final String IDENTIFIER_WEATHER = "weathermodel_identifier_weather";

	private static final String WEATHER_URL = "https://api.openweathermap.org/data/2.5/weather";
	private static final String FORECAST_URL = "https://api.openweathermap.org/data/2.5/forecast";
	/**
	 * %s is filled with the icon code of a weather entry, in parseCurrent and in toDay.
	 */
	private static final String ICON_URL = "https://openweathermap.org/img/wn/%s@2x.png";
	private static final int TIMEOUT_MS = 15000;

	/**
	 * The weather at one time (current) or on one day (forecast).
	 */
	public static class Weather {
		private final Date mDate;
		private final double mTemperature;
		private final double mMinTemperature;
		private final double mMaxTemperature;
		private final String mDescription;
		private final String mIconUrl;

		Weather(Date date, double temperature, double minTemperature, double maxTemperature, String description, String iconUrl) {
			mDate = date;
			mTemperature = temperature;
			mMinTemperature = minTemperature;
			mMaxTemperature = maxTemperature;
			mDescription = description;
			mIconUrl = iconUrl;
		}

		public Date getDate() {
			return mDate;
		}

		/**
		 * Degrees Celsius.
		 */
		public double getTemperature() {
			return mTemperature;
		}

		public double getMinTemperature() {
			return mMinTemperature;
		}

		public double getMaxTemperature() {
			return mMaxTemperature;
		}

		public String getDescription() {
			return mDescription;
		}

	}

	/**
	 * What the weather views show: the place, the current weather and one entry per coming day.
	 */
	public static class WeatherHolder {
		private final String mLocationName;
		private final Weather mCurrent;
		private final List<Weather> mForecast;

		WeatherHolder(String locationName, Weather current, List<Weather> forecast) {
			mLocationName = locationName;
			mCurrent = current;
			mForecast = forecast;
		}

		public String getLocationName() {
			return mLocationName;
		}

		public Weather getCurrent() {
			return mCurrent;
		}

		public List<Weather> getForecast() {
			return mForecast;
		}
	}

	/**
	 * Null until the first successful load; a failed load keeps the previous holder.
	 */
	private WeatherHolder mWeatherHolder;

	/**
	 * The user switched the forecast on and the restaurant has a key for the service.
	 */
	public boolean isWeatherForecastEnabled() {
		String apiKey = ModelManager.getInstance().getApplicationSettingModel().getWeatherApiKey();
		return ServiceProvider.getInstance().getLocalStorageService().isWeatherForecastEnabled()
				&& apiKey != null && !apiKey.isEmpty();
	}

	public WeatherHolder getWeatherHolder() {
		return mWeatherHolder;
	}

	@Override
	public boolean update(boolean forceUpdate) {
		final String apiKey = ModelManager.getInstance().getApplicationSettingModel().getWeatherApiKey();
		final Location location = DeviceLocation.getLastKnownLocation();
		// Without a key or a known location nothing is loaded and false is returned.
		if (apiKey == null || apiKey.isEmpty() || location == null) {
			ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
			return false;
		}

		if (!trySetBusy()) {
			ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
			return true;
		}

		// Read on the calling thread and passed in, like the key and location, so the worker uses
		// the values as they were when update was called.
		final String language = ModelManager.getInstance().getTextModel().getCurrentLanguageShortName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadWeather(apiKey, location, language);
			}
		}).start();
		return true;
	}

	private void loadWeather(String apiKey, Location location, String language) {
		WeatherHolder holder = null;
		try {
			// Locale.US keeps the decimal point in the coordinates whatever the device locale, and
			// %f writes six decimals, e.g. 48.1 as 48.100000. Without a language, English is asked
			// for.
			String query = String.format(Locale.US, "?lat=%f&lon=%f&units=metric&lang=%s&appid=%s",
					location.getLatitude(), location.getLongitude(), language != null ? language : "en", apiKey);
			JSONObject current = new JSONObject(get(MoccaUserApplication.serviceUrl(WEATHER_URL) + query));
			JSONObject forecast = new JSONObject(get(MoccaUserApplication.serviceUrl(FORECAST_URL) + query));
			// Any exception from the requests or the parsing leaves holder null, which turns into
			// the error notification below.
			holder = new WeatherHolder(current.optString("name"), parseCurrent(current), parseForecast(forecast.getJSONArray("list")));
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to load weather", e.toString());
		}

		// The flag is freed before observers are told, so an observer may start the next update.
		resetBusy();
		setChanged();
		if (holder == null) {
			notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_WEATHER));
		} else {
			mWeatherHolder = holder;
			notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_WEATHER));
		}
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 becomes an exception, so loadWeather reports an error
				// instead of parsing an error body.
				throw new IllegalStateException("Weather service answered " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				// The whole body is collected in 4096-byte reads and decoded as UTF-8.
				return out.toString("UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}

	private static Weather parseCurrent(JSONObject json) throws Exception {
		JSONObject main = json.getJSONObject("main");
		JSONObject weather = json.getJSONArray("weather").getJSONObject(0);
		// dt is turned from seconds into the milliseconds that Date takes. Only the first entry of
		// the weather array gives the description and icon.
		return new Weather(new Date(json.getLong("dt") * 1000L), main.getDouble("temp"), main.getDouble("temp_min"),
				main.getDouble("temp_max"), weather.optString("description"), String.format(ICON_URL, weather.optString("icon")));
	}

	/**
	 * The service forecasts in steps of three hours; they are joined per day (from tomorrow on),
	 * with the lowest and highest temperature of the day and the weather at noon.
	 */
	private static List<Weather> parseForecast(JSONArray steps) throws Exception {
		List<Weather> days = new ArrayList<>();
		Calendar today = Calendar.getInstance();
		int currentDay = -1;
		double min = 0, max = 0;
		JSONObject noon = null;
		Date date = null;
		for (int i = 0; i < steps.length(); i++) {
			JSONObject step = steps.getJSONObject(i);
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(step.getLong("dt") * 1000L);
			// Steps of today are skipped by comparing year and day of year in the device's time
			// zone.
			if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR) && time.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
				continue;
			}
			JSONObject main = step.getJSONObject("main");
			// A new day closes the previous one and starts over with this step's values. Example:
			// steps at 0, 3, 6, 9, 12, 15, 18 and 21 o'clock give one entry whose min and max
			// cover all eight steps and whose weather is the 12 o'clock step.
			if (time.get(Calendar.DAY_OF_YEAR) != currentDay) {
				if (noon != null) {
					days.add(toDay(date, min, max, noon));
				}
				currentDay = time.get(Calendar.DAY_OF_YEAR);
				date = time.getTime();
				min = main.getDouble("temp_min");
				max = main.getDouble("temp_max");
				noon = step;
			}
			min = Math.min(min, main.getDouble("temp_min"));
			max = Math.max(max, main.getDouble("temp_max"));
			// Later steps up to 12 o'clock replace the chosen step. If a day's first step is after
			// noon, that first step stays.
			if (time.get(Calendar.HOUR_OF_DAY) <= 12) {
				noon = step;
			}
		}
		// The last day is added here even when the list ends partway through it.
		if (noon != null) {
			days.add(toDay(date, min, max, noon));
		}
		return days;
	}

	private static Weather toDay(Date date, double min, double max, JSONObject step) throws Exception {
		JSONObject weather = step.getJSONArray("weather").getJSONObject(0);
		// The temperature is that of the chosen step; min and max are those of the whole day.
		return new Weather(date, step.getJSONObject("main").getDouble("temp"), min, max,
				weather.optString("description"), String.format(ICON_URL, weather.optString("icon")));
	}

	@Override
	public void handleResponse(IResponse response) {
		// The weather does not come through the app service; a cancel response only frees it.
		resetBusy();
	}
}
