/*
 * Converts the server's restaurant connection array into Restaurant objects. The list starts
 * empty, so a failed response or a null array gives an empty list rather than null.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfRestaurantConnection_DTO;
import com.selnera.webservice.easywsdl.RestaurantConnection_DTO;

import java.util.ArrayList;
import java.util.List;

public class GetRestaurantsResponse extends BaseResponse {

    private List<Restaurant> mRestaurants = new ArrayList<>();

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetRestaurantsResponse() {
        mIsErrorOccrred = true;
    }

    /**
     * Each non-null entry becomes one Restaurant, kept in server order, and null entries are
     * skipped. For example, an array of four entries with two nulls yields two restaurants. The
     * error flag stays false here until a status is set.
     */
    public GetRestaurantsResponse(ArrayOfRestaurantConnection_DTO restaurants) {
        if (restaurants != null) {
            for (RestaurantConnection_DTO restaurant : restaurants) {
                if (restaurant != null) {
                    mRestaurants.add(new Restaurant(restaurant));
                }
            }
        }
    }

    public List<Restaurant> getRestaurants() {
        return mRestaurants;
    }
}
