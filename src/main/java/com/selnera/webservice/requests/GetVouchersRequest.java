/*
 * Holds the restaurant id and person id sent with a voucher query, and compares requests by those
 * two values.
 */
package com.selnera.webservice.requests;

public class GetVouchersRequest extends BaseRequest
{
   private String mRestaurantId;
   private String mPersonId;

   public GetVouchersRequest(String restaurantId, String personId)
   {
      super();

      this.mRestaurantId = restaurantId;
      this.mPersonId = personId;
   }

   public String getRestaurantId()
   {
      return this.mRestaurantId;
   }

   public String getPersonId()
   {
      return this.mPersonId;
   }

   /**
    * Two requests are equal only when both ids match by String.equals, and any other type,
    * including null, gives false.
    */
   @Override
   public boolean equals(Object obj)
   {
      boolean retVal = false;

      if (obj instanceof GetVouchersRequest)
      {
         GetVouchersRequest request = (GetVouchersRequest) obj;
         retVal = request.getRestaurantId().equals(this.mRestaurantId) && request.getPersonId().equals(this.mPersonId);
      }

      return retVal;
   }
}
