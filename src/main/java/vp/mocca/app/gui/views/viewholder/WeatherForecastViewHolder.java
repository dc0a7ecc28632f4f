package vp.mocca.app.gui.views.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.databinding.WeatherForecastViewBinding;

/**
 * Holder of the forecast card (layout weather_forecast_view), through its binding.
 */
public class WeatherForecastViewHolder extends RecyclerView.ViewHolder {

    public WeatherForecastViewBinding mBinding;

    public WeatherForecastViewHolder(View itemView) {
        super(itemView);

        mBinding = WeatherForecastViewBinding.bind(itemView);
    }
}
