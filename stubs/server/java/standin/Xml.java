/*
 * Stand-in of the app's SOAP back end (the real one can't be had): reads a SOAP 1.1 request into
 * the operation name and its parameters, and writes responses and faults in the wire format of the
 * app's SOAP client (document/literal, elements matched by local name). Values are plain Java: a
 * DTO is a Map of field name to value (keys starting with "_" are the stand-in's own and never
 * written), an array a List, binary data byte[].
 */
package standin;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Xml {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Item element names of the array fields inside DTOs (by field name). */
    private static final Map<String, String> ITEM_TYPE = new LinkedHashMap<>();

    static {
        String[] pairs = {
            "Cards", "CardInformation_DTO", "TopUpPaymentTypes", "PaymentType_DTO",
            "RestrictedAllergens", "AllergenInformation_DTO", "AllergenInfo", "AllergenInformation_DTO",
            "FeedbackPrograms", "FeedbackProgram_DTO", "NutrientInfo", "NutrientInformation_DTO",
            "AnswerSet", "FeedbackProgramAnswer_DTO", "Articles", "Article_DTO", "EANCodes", "string",
            "LabelValues", "string", "Colors", "BrandingColor_DTO", "Icons", "BrandingIcon_DTO",
            "Images", "BrandingImage_DTO", "Sizes", "BrandingSize_DTO", "AvailableModules", "Module_DTO",
            "BonusLevels", "BonusLevel_DTO", "Vouchers", "Voucher_DTO", "Orders", "Order_DTO"};
        for (int i = 0; i < pairs.length; i += 2) ITEM_TYPE.put(pairs[i], pairs[i + 1]);
    }

    /** An out-parameter array with the element name of its items. */
    static final class Arr {
        final String item;
        final List<?> values;

        Arr(String item, List<?> values) {
            this.item = item;
            this.values = values;
        }
    }

    /** A parsed request: operation element name and its parameters by name. */
    static final class Request {
        final String op;
        final Map<String, Object> params;

        Request(String op, Map<String, Object> params) {
            this.op = op;
            this.params = params;
        }
    }

    private Xml() {
    }

    static Request parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Element bodyEl = child(doc.getDocumentElement(), "Body");
        Element op = bodyEl == null ? null : firstChild(bodyEl);
        if (op == null) throw new IllegalArgumentException("no SOAP body");
        Map<String, Object> params = new LinkedHashMap<>();
        for (Element e : children(op)) params.put(name(e), value(e));
        return new Request(name(op), params);
    }

    private static Object value(Element e) {
        if ("true".equals(e.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) return null;
        List<Element> kids = children(e);
        boolean array = ITEM_TYPE.containsKey(name(e));
        if (!kids.isEmpty() && !array) {
            array = true;
            for (Element k : kids) array &= name(k).endsWith("_DTO") || name(k).equals("string");
        }
        if (array) {
            List<Object> l = new ArrayList<>();
            for (Element k : kids) l.add(value(k));
            return l;
        }
        if (kids.isEmpty()) return e.getTextContent();
        Map<String, Object> m = new LinkedHashMap<>();
        for (Element k : kids) m.put(name(k), value(k));
        return m;
    }

    static String response(String element, Map<String, Object> content, String base) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"><s:Body>");
        sb.append('<').append(element).append(" xmlns=\"http://tempuri.org/\">");
        for (Map.Entry<String, Object> e : content.entrySet()) write(sb, e.getKey(), e.getValue(), base);
        sb.append("</").append(element).append("></s:Body></s:Envelope>");
        return sb.toString();
    }

    static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><s:Fault><faultcode>s:Server</faultcode><faultstring>" + escape(message)
                + "</faultstring></s:Fault></s:Body></s:Envelope>";
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, String name, Object v, String base) {
        if (v == null) return;
        if (v instanceof Arr || v instanceof List) {
            Arr a = v instanceof Arr ? (Arr) v : new Arr(ITEM_TYPE.getOrDefault(name, "string"), (List<?>) v);
            sb.append('<').append(name).append('>');
            for (Object item : a.values) {
                if (item == null) sb.append('<').append(a.item).append(" i:nil=\"true\"/>");
                else write(sb, a.item, item, base);
            }
            sb.append("</").append(name).append('>');
            return;
        }
        sb.append('<').append(name).append('>');
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (!e.getKey().startsWith("_")) write(sb, e.getKey(), e.getValue(), base);
            }
        } else if (v instanceof byte[]) {
            sb.append(Base64.getEncoder().encodeToString((byte[]) v));
        } else if (v instanceof String && ((String) v).startsWith("png:")) {
            sb.append(Base64.getEncoder().encodeToString(Png.solid(((String) v).substring(4), 48, 48)));
        } else if (v instanceof BigDecimal) {
            sb.append(((BigDecimal) v).toPlainString());
        } else if (v instanceof LocalDateTime) {
            sb.append(DATE.format((LocalDateTime) v));
        } else {
            sb.append(escape(v.toString().replace("{base}", base)));
        }
        sb.append("</").append(name).append('>');
    }

    /** xsd:dateTime text to local time; an optional fraction and zone are accepted. */
    static LocalDateTime date(Object text) {
        if (text == null || text.toString().isEmpty()) return null;
        String s = text.toString().trim();
        if (s.matches(".*(Z|[+-]\\d\\d:\\d\\d)$")) {
            return OffsetDateTime.parse(s).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
        }
        return LocalDateTime.parse(s);
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String name(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) l.add((Element) n);
        }
        return l;
    }

    private static Element firstChild(Element e) {
        List<Element> l = children(e);
        return l.isEmpty() ? null : l.get(0);
    }

    private static Element child(Element e, String local) {
        for (Element k : children(e)) if (local.equals(name(k))) return k;
        return null;
    }
}
