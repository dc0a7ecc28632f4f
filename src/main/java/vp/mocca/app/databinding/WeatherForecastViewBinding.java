/*
 * Binds the weather forecast layout, a card root holding a grid, to typed references. Inflation
 * goes through bind, which reuses the root card for cardWeatherForecastView. It requires the grid
 * child and throws with the grid's resource name when it is absent.
 */
package vp.mocca.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vp.mocca.app.R;

public final class WeatherForecastViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Same object as rootView; bind takes it from the root rather than from a child lookup.
   */
  @NonNull
  public final CardView cardWeatherForecastView;

  @NonNull
  public final GridLayout gridlayoutWeatherForecastView;

  private WeatherForecastViewBinding(@NonNull CardView rootView,
      @NonNull CardView cardWeatherForecastView, @NonNull GridLayout gridlayoutWeatherForecastView) {
    this.rootView = rootView;
    this.cardWeatherForecastView = cardWeatherForecastView;
    this.gridlayoutWeatherForecastView = gridlayoutWeatherForecastView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherForecastViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherForecastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater so the parent supplies only layout params; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.weather_forecast_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherForecastViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    CardView cardWeatherForecastView = (CardView) rootView;

    int id = R.id.gridlayout_weather_forecast_view;
    GridLayout gridlayoutWeatherForecastView = ViewBindings.findChildViewById(rootView, id);
    if (gridlayoutWeatherForecastView == null) {
      // Builds the message from the resource name, so a mismatched layout reports which id was not
      // found.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new WeatherForecastViewBinding((CardView) rootView, cardWeatherForecastView,
        gridlayoutWeatherForecastView);
  }
}
