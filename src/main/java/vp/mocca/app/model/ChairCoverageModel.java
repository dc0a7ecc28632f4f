/*
 * Loads the table-status list for the stored restaurant through a table-areas command and sorts it
 * by area order mark, then by area name. It then notifies observers under
 * IDENTIFIER_CHAIRCOVERAGE. update passes this model to the command factory and holds the
 * BaseModel busy flag while the request runs. handleResponse clears that flag, stores the list and
 * notifies. Favorite filtering asks local storage for each entry, so its result follows the
 * current favorites without reloading.
 */
package vp.mocca.app.model;

import com.selnera.core.ServiceProvider;
import com.selnera.core.interfaces.webservice.commands.ICommand;
import com.selnera.core.interfaces.webservice.responses.IResponse;
import com.selnera.webservice.easywsdl.ArrayOfTableStatus_DTO;
import com.selnera.webservice.easywsdl.TableStatus_DTO;
import com.selnera.webservice.responses.GetTableAreasResponse;

import java.util.Comparator;

import vp.mocca.app.model.observer.NotifyArgument;

public class ChairCoverageModel extends BaseModel {
    /**
     * Sent with every notification from this model so observers can tell its updates apart from
     * other models' updates.
     */
    public static final String IDENTIFIER_CHAIRCOVERAGE = "chair_coverage_model_update_areas";

    /**
     * Holds the last list from a non-error response, sorted in place; it is null before the first
     * such response, and also when that response carried no list.
     */
    private ArrayOfTableStatus_DTO mChairCoverageArray;

    @Override
    public boolean update(boolean immediateUpdate) {
        try {
            String restaurantId = ServiceProvider.getInstance()
                    .getLocalStorageService()
                    .getRestaurantId();

            if(restaurantId != null && !restaurantId.isEmpty()) {
                // When a request is already running, the update is skipped but still reports true,
                // so callers treat it as accepted.
                if(!trySetBusy()) {
                    ServiceProvider.getInstance()
                            .getLoggerService()
                            .logDebug("Model currently busy --> update skipped.");

                    return true;
                }

                ICommand cmd = mFactory.createGetTableAreasCommand(restaurantId, this, immediateUpdate);
                cmd.setAction(mAction);
                cmd.execute();

                return true;
            }

            ServiceProvider.getInstance()
                    .getLoggerService()
                    .logWarn("Missing data while calling update");

            // False is returned only when no restaurant id is stored, either null or empty.
            return false;
        } catch(Exception ex) {
            // Clearing the busy flag here means a failure after trySetBusy does not block every
            // later update.
            this.resetBusy();
            ServiceProvider.getInstance().getLoggerService().logError("Unable to update ChairCoverage model", ex.getMessage());
            return false;
        }
    }

    @Override
    public void handleResponse(IResponse response) {
        // The busy flag is released before any check, so error replies and replies of other types
        // also free the model.
        this.resetBusy();

        try {
            if (response instanceof GetTableAreasResponse) {
                if (((GetTableAreasResponse) response).isErrorOccrred()) {
                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ErrorResponse");

                    // On an error reply the previously loaded list is kept, and observers get an
                    // error-and-update argument with the default message.
                    this.setChanged();
                    this.notifyObservers(
                            NotifyArgument
                                    .createErrorAndUpdateNotifyArgument(NotifyArgument.getDefaultErrorMessage(), IDENTIFIER_CHAIRCOVERAGE)
                    );
                } else {
                    mChairCoverageArray = ((GetTableAreasResponse) response).getArrayOfTableStatus();

                    if (mChairCoverageArray != null) {
                        // The primary key is OrderMark ascending, and entries without
                        // AreaInformation or OrderMark go last. Ties are broken by Name ascending,
                        // with null names last. For example, marks 2, null, 1 sort to 1, 2, null.
                        mChairCoverageArray.sort(
                                Comparator.comparing((TableStatus_DTO obj) ->
                                {
                                    return obj.AreaInformation != null ? obj.AreaInformation.OrderMark : null;
                                },
                                        Comparator.nullsLast((Integer i1, Integer i2) -> {
                                            return i1.compareTo(i2);
                                        })
                                ).thenComparing(
                                        (TableStatus_DTO obj) -> {
                                            return obj.AreaInformation != null && obj.AreaInformation.Name != null ? obj.AreaInformation.Name : null;
                                        },
                                        Comparator.nullsLast((String s1, String s2) -> {
                                            return s1.compareTo(s2);
                                        })
                                )
                        );
                    }

                    ServiceProvider.getInstance().getLoggerService().logDebug("Model ChairCoverage successful");
                    this.setChanged();
                    this.notifyObservers(NotifyArgument.createUpdateNotifyArgument(IDENTIFIER_CHAIRCOVERAGE));
                }
            }
        } catch (Exception ex){
            ServiceProvider.getInstance().getLoggerService().logError("Unable to handle response in ChairCoverage model", ex.getMessage());
        }
    }

    public ArrayOfTableStatus_DTO getChairCoverageArray() {
        return mChairCoverageArray;
    }

    /**
     * A new list is built on each call and is empty rather than null when nothing is loaded;
     * entries without AreaInformation are skipped, and favorites are matched by AreaNumber.
     */
    public ArrayOfTableStatus_DTO getFavoriteChairCoverageArray() {
        ArrayOfTableStatus_DTO favoriteChairCoverageArray = new ArrayOfTableStatus_DTO();
        if (mChairCoverageArray != null) {
            for (TableStatus_DTO chairCoverage : mChairCoverageArray) {
                if (chairCoverage.AreaInformation != null
                        && ServiceProvider.getInstance().getLocalStorageService().isFavoriteArea(chairCoverage.AreaInformation.AreaNumber)) {
                    favoriteChairCoverageArray.add(chairCoverage);
                }
            }
        }
        return favoriteChairCoverageArray;
    }

    /**
     * Only local storage is written and no notification is sent, so views must call
     * getFavoriteChairCoverageArray again to see the change.
     */
    public void addFavoriteArea(int areaId) {
        ServiceProvider.getInstance().getLocalStorageService().addFavoriteAreaId(areaId);
    }

    public void removeFavoriteArea(int areaId) {
        ServiceProvider.getInstance().getLocalStorageService().removeFavoriteAreaId(areaId);
    }
}
