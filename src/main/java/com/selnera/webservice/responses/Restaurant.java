package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfModule_DTO;
import com.selnera.webservice.easywsdl.RestaurantConnection_DTO;

import java.util.UUID;

/**
 * A restaurant (site) the app can connect to, with the modules the server enables there.
 */
public class Restaurant {

    private RestaurantConnection_DTO mDto;
    /**
     * In meters; the app has no position of the user here, so it stays unknown (NaN).
     */
    private double mDistance = Double.NaN;

    public Restaurant(RestaurantConnection_DTO dto) {
        mDto = dto;
    }

    public UUID getRestaurantId() {
        return mDto.RestaurantId;
    }

    public String getName() {
        return mDto.Name;
    }

    /**
     * Street, then zip code and city, leaving out the parts that are missing.
     */
    public String getFullAddress() {
        String place = ((mDto.Zip != null ? mDto.Zip : "") + " " + (mDto.City != null ? mDto.City : "")).trim();
        if (mDto.Street == null || mDto.Street.isEmpty()) {
            return place;
        }
        return place.isEmpty() ? mDto.Street : mDto.Street + ", " + place;
    }

    public String getCountryCode() {
        return mDto.CountryCode;
    }

    public String getCurrencyShortName() {
        return mDto.CurrencyShortName;
    }

    public String getWebsiteUrl() {
        return mDto.WebsiteUrl;
    }

    public String getAdvisorModuleUrl() {
        return mDto.AdvisorModuleUrl;
    }

    /**
     * The restaurant's secondary branding color as html text, e.g. "#1A2B3C".
     */
    public String getSecondaryColor() {
        return mDto.SecondaryColor;
    }

    public ArrayOfModule_DTO getAvailableModules() {
        return mDto.AvailableModules;
    }

    public double getDistance() {
        return mDistance;
    }
}
