/*
 * Binds the current-weather card from a WeatherHolder. The location is always set; temperature,
 * description and min/max are set only when a current reading exists, otherwise placeholders are
 * shown. formatDegrees is shared with the forecast card so both show temperatures the same way.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.Observable;

import vp.mocca.app.gui.views.viewholder.WeatherCurrentViewHolder;
import vp.mocca.app.model.WeatherModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Card with the current weather at the restaurant: place, temperature, description and the day's
 * lowest and highest temperature.
 */
public class WeatherCurrentView extends BaseView {

    private final WeatherModel.WeatherHolder mWeatherHolder;
    private WeatherCurrentViewHolder mViewHolder;

    public WeatherCurrentView(WeatherModel.WeatherHolder weatherHolder, Activity activity) {
        super(ViewType.WeatherCurrentViewType, activity);
        mWeatherHolder = weatherHolder;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (WeatherCurrentViewHolder) viewHolder;
        // Without weather data nothing is bound, and the holder keeps whatever it showed before.
        if (mViewHolder == null || mWeatherHolder == null) {
            return;
        }

        try {
            mViewHolder.mTvLocation.setText(mWeatherHolder.getLocationName());
            WeatherModel.Weather current = mWeatherHolder.getCurrent();
            if (current != null) {
                mViewHolder.mTvTemperature.setText(formatDegrees(current.getTemperature()));
                mViewHolder.mTvDescription.setText(current.getDescription());
                mViewHolder.mTvMinMax.setText(formatDegrees(current.getMinTemperature()) + " / " + formatDegrees(current.getMaxTemperature()));
            } else {
                // Clearing the fields keeps a reused holder from showing an earlier reading's
                // values.
                mViewHolder.mTvTemperature.setText("-");
                mViewHolder.mTvDescription.setText("");
                mViewHolder.mTvMinMax.setText("");
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for WeatherCurrentView", e.getMessage());
        }
    }

    /**
     * Formats the value with the pattern "0" and appends " °C". It is package-private so
     * WeatherForecastView in this package uses the same text.
     */
    static String formatDegrees(double degrees) {
        return StringFormatHelper.format(degrees, "0") + " °C";
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
