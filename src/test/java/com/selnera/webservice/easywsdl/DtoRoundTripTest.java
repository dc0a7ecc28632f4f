/*
 * Writes a PersonInformation_DTO inside a SOAP envelope to XML, with a nested address, a card list
 * and an enum. It parses the XML back with the same envelope and checks that every field that was
 * set comes back equal. Android's Xml serializer and pull parser are used, and Robolectric
 * provides their implementations.
 */
package com.selnera.webservice.easywsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DtoRoundTripTest {

    @Test
    public void personInformationSurvivesWritingAndReading() throws Exception {
        PersonInformation_DTO person = new PersonInformation_DTO();
        person.ID = UUID.randomUUID();
        person.UserName = "anna";
        // Scale matters: BigDecimal.equals compares scale, so "1.50" must not come back as "1.5".
        person.ActivityFactor = new BigDecimal("1.50");
        // 864,000,000,000 ms, exactly 10,000 days after the epoch, compared for equality after the
        // round trip.
        person.Birthday = new Date(86400000L * 10000);
        person.AddressDto = new Address_DTO();
        person.AddressDto.Person_City = "Graz";
        CardInformation_DTO card = new CardInformation_DTO();
        card.CardNumber = "0042";
        card.CardAutomaticRecharge = new CardAutomaticRecharge_DTO();
        card.CardAutomaticRecharge.PaymentType = Enums.PaymentType_CS.GOOGLEPAY;
        person.Cards = new ArrayOfCardInformation_DTO();
        person.Cards.add(card);

        ExtendedSoapSerializationEnvelope envelope = new ExtendedSoapSerializationEnvelope();
        // The DTO goes out as the personInformation property of a VpMob_UpdatePersonData request
        // in the tempuri.org namespace.
        envelope.setOutputSoapObject(new SoapObject("http://tempuri.org/", "VpMob_UpdatePersonData").addProperty("personInformation", person));
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(xml, "UTF-8");
        envelope.write(serializer);

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(xml.toByteArray()), "UTF-8");
        envelope.parse(parser);
        Object element = ((SoapObject) envelope.bodyIn).getProperty("personInformation");
        // envelope.get maps the generic parsed property back to the typed DTO, including the
        // nested objects and the card list.
        PersonInformation_DTO read = (PersonInformation_DTO) envelope.get(element, PersonInformation_DTO.class, false);

        assertEquals(person.ID, read.ID);
        assertEquals("anna", read.UserName);
        assertEquals(new BigDecimal("1.50"), read.ActivityFactor);
        assertEquals(person.Birthday, read.Birthday);
        assertEquals("Graz", read.AddressDto.Person_City);
        assertEquals(1, read.Cards.size());
        assertEquals("0042", read.Cards.get(0).CardNumber);
        assertEquals(Enums.PaymentType_CS.GOOGLEPAY, read.Cards.get(0).CardAutomaticRecharge.PaymentType);
        // null fields are left out of the XML and stay null
        assertNull(read.Weight);
    }
}
