/*
 * Wraps the ticket list the server returned. The one-argument constructor stores it, while the
 * no-arg constructor marks failure and leaves the tickets null.
 */
package com.selnera.webservice.responses;

import com.selnera.webservice.easywsdl.ArrayOfTicket_DTO;

public class GetTicketsResponse extends BaseResponse {

    private ArrayOfTicket_DTO mTickets;

    /**
     * The no-arg constructor marks the response as failed.
     */
    public GetTicketsResponse() {
        mIsErrorOccrred = true;
    }

    public GetTicketsResponse(ArrayOfTicket_DTO tickets) {
        mTickets = tickets;
    }

    public ArrayOfTicket_DTO getTickets() {
        return mTickets;
    }
}
