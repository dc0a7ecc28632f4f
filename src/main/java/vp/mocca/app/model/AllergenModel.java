package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.AllergenInformation_DTO;
import com.selnera.webservice.easywsdl.ArrayOfAllergenInformation_DTO;
import com.selnera.webservice.responses.GetAllergenLegendResponse;
import com.selnera.webservice.responses.GetAllergensResponse;

import java.util.ArrayList;
import java.util.List;

import vp.mocca.app.model.observer.NotifyArgument;

/**
 * All allergens the restaurant declares, with their symbols, and the legend image that explains
 * them. requestGetAllAllergens loads the allergens and then the legend; observers get
 * IDENTIFIER_ALLERGENS once both are there.
 */
public class AllergenModel extends BaseModel {

	public static final String IDENTIFIER_ALLERGENS = "allergen_model_allergens";

	/**
	 * Asks the server for every allergen instead of one.
	 */
	private static final int ALL_ALLERGENS = 0;

	private ArrayOfAllergenInformation_DTO mAllergens;
	private byte[] mAllergenLegend;
	private boolean mForceUpdate;

	@Override
	public boolean update(boolean forceUpdate) {
		return requestGetAllAllergens(forceUpdate);
	}

	public boolean requestGetAllAllergens(boolean forceUpdate) {
		try {
			String restaurantId = ServiceProvider.getInstance().getLocalStorageService().getRestaurantId();
			if (restaurantId == null || restaurantId.isEmpty()) {
				ServiceProvider.getInstance().getLoggerService().logWarn("Missing data while calling requestGetAllAllergens");
				return false;
			}

			if (!trySetBusy()) {
				ServiceProvider.getInstance().getLoggerService().logDebug("Model currently busy --> update skipped.");
				return true;
			}

			mForceUpdate = forceUpdate;
			ICommand command = mFactory.createGetAllergensCommand(restaurantId, ALL_ALLERGENS, this, forceUpdate);
			command.setAction(mAction);
			command.execute();
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to update allergen model", e.getMessage());
			return false;
		}
		return true;
	}

	@Override
	public void handleResponse(IResponse response) {
		try {
			if (response instanceof GetAllergensResponse) {
				GetAllergensResponse allergensResponse = (GetAllergensResponse) response;
				if (allergensResponse.isErrorOccrred()) {
					resetBusy();
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading allergens failed");
					setChanged();
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_ALLERGENS));
					return;
				}
				mAllergens = allergensResponse.getAllergens();

				// The model stays busy until the legend has come as well.
				ICommand command = mFactory.createGetAllergenLegendCommand(ServiceProvider.getInstance().getLocalStorageService().getRestaurantId(), this, mForceUpdate);
				command.setAction(mAction);
				command.execute();
			} else if (response instanceof GetAllergenLegendResponse) {
				resetBusy();
				GetAllergenLegendResponse legendResponse = (GetAllergenLegendResponse) response;
				setChanged();
				if (legendResponse.isErrorOccrred()) {
					ServiceProvider.getInstance().getLoggerService().logDebug("Loading allergen legend failed");
					notifyObservers(NotifyArgument.createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_ALLERGENS));
				} else {
					mAllergenLegend = legendResponse.getLegend();
					notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_ALLERGENS));
				}
			} else {
				resetBusy();
			}
		} catch (Exception e) {
			resetBusy();
			ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in allergen model", e.getMessage());
		}
	}

	/**
	 * Every allergen of the restaurant; null before the first load.
	 */
	public ArrayOfAllergenInformation_DTO getAllergens() {
		return mAllergens;
	}

	/**
	 * The legend image (PNG bytes); null if the restaurant has none.
	 */
	public byte[] getAllergenLegend() {
		return mAllergenLegend;
	}

	/**
	 * The restaurant's entries (with name and symbol) for the allergens a receipt line names, in
	 * the order of the line; allergens the restaurant does not know are left out.
	 */
	public List<AllergenInformation_DTO> getMatchingAllergens(ArrayOfAllergenInformation_DTO allergenInfo) {
		List<AllergenInformation_DTO> result = new ArrayList<>();
		if (allergenInfo == null || mAllergens == null) {
			return result;
		}
		for (AllergenInformation_DTO lineAllergen : allergenInfo) {
			for (AllergenInformation_DTO allergen : mAllergens) {
				if (allergen.ID != null && allergen.ID.equals(lineAllergen.ID)) {
					result.add(allergen);
					break;
				}
			}
		}
		return result;
	}
}
