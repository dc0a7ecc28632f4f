/*
 * Holds the four text views of the current weather card: location, temperature, description and
 * the minimum and maximum. They are found once per holder, and the adapter writes the values into
 * them on each bind.
 */
package vp.mocca.app.gui.views.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vp.mocca.app.R;

/**
 * Views of the current weather card.
 */
public class WeatherCurrentViewHolder extends RecyclerView.ViewHolder {

    public TextView mTvLocation;
    public TextView mTvTemperature;
    public TextView mTvDescription;
    public TextView mTvMinMax;

    public WeatherCurrentViewHolder(View itemView) {
        super(itemView);

        mTvLocation = itemView.findViewById(R.id.tv_weather_current_view_item_location);
        mTvTemperature = itemView.findViewById(R.id.tv_weather_current_view_item_temperature);
        mTvDescription = itemView.findViewById(R.id.tv_weather_current_view_item_description);
        mTvMinMax = itemView.findViewById(R.id.tv_weather_current_view_item_min_max);
    }
}
