/*
 * Stand-in replacement of the ksoap2 library, written for this project with only the members that
 * the project's code calls.
 */
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * SOAP 1.1 envelope, document/literal. write() puts bodyOut into the Body; parse() reads the first
 * element of the Body into bodyIn as a tree of SoapObject (element with children, or empty element)
 * and SoapPrimitive (text) values, with null for a nil element. A Fault in the Body is thrown as
 * SoapFault.
 */
public class SoapSerializationEnvelope {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyOut;
    public Object bodyIn;

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Unlike ksoap2, whose envelope writes xsi:type attributes unless implicitTypes is set, this
     * stub writes no type attributes at all.
     */
    public void write(XmlSerializer xml) throws IOException {
        SoapObject body = (SoapObject) bodyOut;
        xml.setPrefix("s", ENV);
        xml.setPrefix("i", XSI);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Body");
        xml.setPrefix("", body.getNamespace());
        xml.startTag(body.getNamespace(), body.getName());
        for (int i = 0; i < body.getPropertyCount(); i++) {
            PropertyInfo info = body.getPropertyInfo(i);
            writeElement(xml, info.namespace, info.name, info.getValue());
        }
        xml.endTag(body.getNamespace(), body.getName());
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.flush();
    }

    // null and NullSkip leave the element out.
    private void writeElement(XmlSerializer xml, String namespace, String name, Object value) throws IOException {
        if (value == null || value == SoapPrimitive.NullSkip) {
            return;
        }
        xml.startTag(namespace, name);
        if (value == SoapPrimitive.NullNilElement) {
            xml.attribute(XSI, "nil", "true");
        } else if (value instanceof SoapObject) {
            SoapObject soapObject = (SoapObject) value;
            for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                PropertyInfo info = soapObject.getPropertyInfo(i);
                writeElement(xml, info.namespace, info.name, info.getValue());
            }
        } else if (value instanceof KvmSerializable) {
            KvmSerializable kvm = (KvmSerializable) value;
            for (int i = 0; i < kvm.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                kvm.getPropertyInfo(i, null, info);
                writeElement(xml, info.namespace, info.name, kvm.getProperty(i));
            }
        } else if (value instanceof byte[]) {
            xml.text(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else {
            xml.text(value.toString());
        }
        xml.endTag(namespace, name);
    }

    /**
     * ksoap2 reads a Header into headerIn; this stub skips everything before Body and keeps no
     * header.
     */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        while (!(parser.next() == XmlPullParser.START_TAG && parser.getName().equals("Body"))) {
            if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("no SOAP Body");
            }
        }
        parser.nextTag();
        boolean fault = parser.getName().equals("Fault");
        Object body = readElement(parser);
        if (fault) {
            SoapObject soapFault = (SoapObject) body;
            throw new SoapFault(String.valueOf(soapFault.getProperty("faultcode")), String.valueOf(soapFault.getProperty("faultstring")));
        }
        bodyIn = body;
    }

    // Reads the element at the parser's START_TAG up to and including its END_TAG.
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject soapObject = null;
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (soapObject == null) {
                    soapObject = new SoapObject(namespace, name);
                }
                PropertyInfo info = new PropertyInfo();
                info.namespace = parser.getNamespace();
                info.name = parser.getName();
                info.setValue(readElement(parser));
                soapObject.addProperty(info);
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        if (nil) {
            return null;
        }
        if (soapObject != null) {
            return soapObject;
        }
        return text.length() > 0 ? new SoapPrimitive(namespace, name, text.toString()) : new SoapObject(namespace, name);
    }
}
