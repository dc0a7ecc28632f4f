/*
 * Rebuilds the forecast grid on every bind. It removes the old cells, sets one column per forecast
 * day and three rows, then adds a weekday, a "max / min" temperature line and the description in
 * each column as new TextViews. addCell places each text at its row and column with equal column
 * weights. update binds again to the stored holder, which rebuilds the whole grid.
 */
package vp.mocca.app.gui.views;

import android.app.Activity;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnera.core.ServiceProvider;

import java.util.List;
import java.util.Observable;

import vp.mocca.app.databinding.WeatherForecastViewBinding;
import vp.mocca.app.gui.views.viewholder.WeatherForecastViewHolder;
import vp.mocca.app.model.WeatherModel;
import vp.mocca.app.util.StringFormatHelper;

/**
 * Card with the forecast of the coming days: one column per day with its weekday, the highest and
 * lowest temperature and the description.
 */
public class WeatherForecastView extends BaseView {

    /**
     * One row each for the weekday, the temperatures and the description.
     */
    private static final int ROWS = 3;

    private final WeatherModel.WeatherHolder mWeatherHolder;
    private WeatherForecastViewHolder mViewHolder;

    public WeatherForecastView(WeatherModel.WeatherHolder weatherHolder, Activity activity) {
        super(ViewType.WeatherForecastViewType, activity);
        mWeatherHolder = weatherHolder;
    }

    @Override
    public void setGUI(RecyclerView.ViewHolder viewHolder) {
        mViewHolder = (WeatherForecastViewHolder) viewHolder;
        if (mViewHolder == null || mWeatherHolder == null || mWeatherHolder.getForecast() == null) {
            return;
        }

        try {
            WeatherForecastViewBinding binding = mViewHolder.mBinding;
            GridLayout grid = binding.gridlayoutWeatherForecastView;
            // Every bind adds new TextViews, so a reused grid would otherwise keep the previous
            // cells beside the new ones.
            grid.removeAllViews();
            List<WeatherModel.Weather> forecast = mWeatherHolder.getForecast();
            // Math.max keeps the column count at least 1 when the forecast is empty. The loop then
            // adds no cells.
            grid.setColumnCount(Math.max(1, forecast.size()));
            grid.setRowCount(ROWS);
            for (int column = 0; column < forecast.size(); column++) {
                WeatherModel.Weather day = forecast.get(column);
                // The "EEE" pattern gives the abbreviated weekday name of the day's date.
                String weekday = day.getDate() != null ? StringFormatHelper.format(day.getDate(), "EEE") : "-";
                addCell(grid, 0, column, weekday);
                // The maximum comes first, unlike the "min / max" order on the current-weather
                // card, e.g. max 20 and min 12 give "20 °C / 12 °C".
                addCell(grid, 1, column, WeatherCurrentView.formatDegrees(day.getMaxTemperature()) + " / " + WeatherCurrentView.formatDegrees(day.getMinTemperature()));
                addCell(grid, 2, column, day.getDescription());
            }
        } catch (Exception e) {
            ServiceProvider.getInstance().getLoggerService().logError("Error setting GUI for WeatherForecastView", e.getMessage());
        }
    }

    private void addCell(GridLayout grid, int row, int column, String text) {
        TextView cell = new TextView(mActivity);
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        // Columns share the card's width equally.
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(column, 1f));
        // A width of 0 lets the grid size the column by its weight alone, so the text length of a
        // cell does not widen its column.
        params.width = 0;
        grid.addView(cell, params);
    }

    @Override
    public void update(Observable observable, Object o) {
        setGUI(mViewHolder);
    }
}
