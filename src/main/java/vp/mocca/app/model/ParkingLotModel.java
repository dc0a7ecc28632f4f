package vp.mocca.app.model;

import android.location.Location;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfParkingGarageInformation_DTO;
import com.selnera.webservice.easywsdl.ParkingGarageInformation_DTO;
import com.selnera.webservice.responses.GetGarageInformationResponse;

import java.util.Comparator;

import vp.mocca.app.model.observer.NotifyArgument;

/**
 * The parking garages near the venue with their occupancy, and the distances from the user and
 * from the stadium. The user's position is the last one the device knows when the garages are
 * loaded; without location permission the distance to the lot is unknown.
 */
public class ParkingLotModel extends BaseModel {

	public static final String IDENTIFIER_GARAGE_INFORMATION = "parking_lot_model_garage_information";

	public enum SortType {
		DISTANCETOLOT,
		DISTANCETOSTADIUM,
		OCCUPANCY
	}

	private static Location sUserLocation;

	private ArrayOfParkingGarageInformation_DTO mParkingGarageInformation;

	@Override
	public boolean update(boolean forceUpdate) {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling update");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			sUserLocation = DeviceLocation.getLastKnownLocation();

			ICommand command = mFactory.createGetParkingGarageInformationCommand(restaurantId, forceUpdate, this);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update parking lot model", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		resetBusy();

		try {
			if (response instanceof GetGarageInformationResponse) {
				GetGarageInformationResponse garageResponse = (GetGarageInformationResponse) response;
				setChanged();
				if (garageResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading garages failed");
					notifyObservers(NotifyArgument.createErrorAndUpdateAllNotifyArgument(NotifyArgument.getDefaultErrorMessage()));
				} else {
					mParkingGarageInformation = garageResponse.getGarageInformation();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_GARAGE_INFORMATION));
				}
			}
		} catch (Exception e) {
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in parking lot model", e.getMessage());
		}
	}

	public ArrayOfParkingGarageInformation_DTO getParkingGarageInformation() {
		return mParkingGarageInformation;
	}

	/**
	 * Sorts the loaded garages ascending; unknown values go last. Occupancy puts the emptiest
	 * garage first.
	 */
	public void sortDataBy(SortType sortType) {
		if (mParkingGarageInformation == null) {
			return;
		}
		switch (sortType) {
			case DISTANCETOLOT:
				mParkingGarageInformation.sort(Comparator.comparing(ParkingLotModel::getDistanceToLot, Comparator.nullsLast(Comparator.naturalOrder())));
				break;
			case DISTANCETOSTADIUM:
				mParkingGarageInformation.sort(Comparator.comparing(ParkingLotModel::getDistanceToStadium, Comparator.nullsLast(Comparator.naturalOrder())));
				break;
			case OCCUPANCY:
				mParkingGarageInformation.sort(Comparator.comparing(ParkingLotModel::getKnownOccupiedPercentage, Comparator.nullsLast(Comparator.naturalOrder())));
				break;
		}
	}

	public static String getName(ParkingGarageInformation_DTO garage) {
		return garage.Name;
	}

	public static String getAddress(ParkingGarageInformation_DTO garage) {
		return garage.Address;
	}

	/**
	 * Meters from the user's last known position; null when it or the garage's position is
	 * unknown.
	 */
	public static Double getDistanceToLot(ParkingGarageInformation_DTO garage) {
		if (sUserLocation == null || garage.Latitude == null || garage.Longitude == null) {
			return null;
		}
		float[] results = new float[1];
		Location.distanceBetween(sUserLocation.getLatitude(), sUserLocation.getLongitude(),
				garage.Latitude.doubleValue(), garage.Longitude.doubleValue(), results);
		return (double) results[0];
	}

	/**
	 * Meters, as the server states them; null if unknown.
	 */
	public static Double getDistanceToStadium(ParkingGarageInformation_DTO garage) {
		return garage.DistanceToStadium != null ? garage.DistanceToStadium.doubleValue() : null;
	}

	/**
	 * Occupied places in percent of all places, e.g. 30 of 120 gives 25; 0 when the size is
	 * unknown.
	 */
	public static float getOccupiedPercentage(ParkingGarageInformation_DTO garage) {
		if (garage.MaxPlaces == null || garage.MaxPlaces == 0 || garage.OccupiedPlaces == null) {
			return 0f;
		}
		return garage.OccupiedPlaces * 100f / garage.MaxPlaces;
	}

	/**
	 * As getOccupiedPercentage, but null when the size is unknown, so such garages sort last.
	 */
	private static Float getKnownOccupiedPercentage(ParkingGarageInformation_DTO garage) {
		if (garage.MaxPlaces == null || garage.MaxPlaces == 0 || garage.OccupiedPlaces == null) {
			return null;
		}
		return getOccupiedPercentage(garage);
	}
}
