package vp.mocca.app.util;

import com.selnera.webservice.easywsdl.ArrayOfCardInformation_DTO;
import com.selnera.webservice.easywsdl.CardInformation_DTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardValidationHelper {

    /**
     * The cards valid at the date, in their order: ValidFrom not after it and ValidUntil not
     * before it. A missing bound does not limit the card.
     */
    public static List<CardInformation_DTO> getAllValidCards(ArrayOfCardInformation_DTO cards, Date date) {
        List<CardInformation_DTO> validCards = new ArrayList<>();
        if (cards == null) {
            return validCards;
        }
        for (CardInformation_DTO card : cards) {
            if (card != null && isValid(card, date)) {
                validCards.add(card);
            }
        }
        return validCards;
    }

    /**
     * The first card valid at the date, or null.
     */
    public static CardInformation_DTO getValidCard(ArrayOfCardInformation_DTO cards, Date date) {
        List<CardInformation_DTO> validCards = getAllValidCards(cards, date);
        return validCards.isEmpty() ? null : validCards.get(0);
    }

    private static boolean isValid(CardInformation_DTO card, Date date) {
        return (card.ValidFrom == null || !card.ValidFrom.after(date))
                && (card.ValidUntil == null || !card.ValidUntil.before(date));
    }
}
