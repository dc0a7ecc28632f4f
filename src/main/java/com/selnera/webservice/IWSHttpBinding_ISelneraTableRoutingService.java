package com.selnera.webservice;

import com.selnera.webservice.easywsdl.GetTableAreasResponse;

/**
 * Client contract of the table routing service, which reports the occupancy of a restaurant's
 * areas.
 */
public interface IWSHttpBinding_ISelneraTableRoutingService {

	public GetTableAreasResponse GetTableAreas(String restaurantId) throws Exception;
}
