/*
 * Stand-in of the app's SOAP back end (the real one can't be had): the state it keeps in memory
 * for its run, seeded from its data file, and the work of every operation of both bindings. The
 * parameters are read by the element names of IWSHttpBinding_ISelneraMobileService, but with the
 * meaning that SoapWebService gives them (e.g. GetText's "id" carries the language, PayoutSaldo's
 * "accountHolder" the IBAN): comments name the meaning where the two differ.
 */
package standin;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers each operation by name: call rejects a non-empty token that names no restaurant
 * (VpMob_Log excepted), dispatch hands the parameter map to the matching handler, and withDefaults
 * then adds the out-parameters that are sent even with an error status. The handlers read and
 * change the same in-memory persons, cards, receipts, payments and BLE sessions. The other
 * non-private instance methods, which serve the mails, web pages, payment provider page and till,
 * work on that same state, and all of them are synchronized on the instance.
 */
final class Backend {

    /** Result of an operation: the status name and the out-parameters in order. */
    static final class Res {
        final String status;
        final Map<String, Object> out = new LinkedHashMap<>();

        Res(String status) {
            this.status = status;
        }

        Res put(String name, Object value) {
            out.put(name, value);
            return this;
        }
    }

    private static final String OK = "ERR_NONE";
    private static final Pattern RELATIVE_DATE = Pattern.compile("^(now|today)([+-]\\d+)?(@(\\d\\d):(\\d\\d))?$");
    private static final Pattern ISO_DATE = Pattern.compile("^\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d(:\\d\\d)?.*");
    private static final int MAX_PICTURE_BYTES = 1024 * 1024;

    private final Map<String, Object> data;
    /** Whether the payment service provider's page reports payments as paid (set by tests only). */
    private final boolean pspPaid;
    private final List<Map<String, Object>> persons;
    private final List<Map<String, Object>> bons = new ArrayList<>();
    private final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    private final Map<String, Object[]> paymentSessions = new LinkedHashMap<>();
    /** Mails and messages the back end would send (listed under /mail), and logs it received. */
    private final List<String> outbox = new ArrayList<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final List<Map<String, Object>> feedbackAnswers = new ArrayList<>();
    private long nextBonNumber = 1000;
    private int nextLineId = 1;
    private long nextCardNumber;

    @SuppressWarnings("unchecked")
    Backend(String json, boolean pspPaid) {
        this.data = (Map<String, Object>) resolveDates(Json.parse(json));
        this.pspPaid = pspPaid;
        this.persons = maps(data.get("persons"));
        long maxCard = 1000000000L;
        for (Map<String, Object> p : persons) {
            for (Map<String, Object> c : maps(p.get("Cards"))) maxCard = Math.max(maxCard, n(c.get("CardNumber")));
        }
        nextCardNumber = maxCard + 1;
        // test code may change application settings: -Dstandin.setting.<key>=<value>
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("standin.setting.")) map(data.get("settings")).put(name.substring(16), System.getProperty(name));
        }
        for (Map<String, Object> seed : maps(data.get("seedBons"))) seed(seed);
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Res call(String op, Map<String, Object> p) {
        Object token = p.get("token");
        // An empty token asks for what belongs to no restaurant (e.g. the general texts).
        if (!empty(token) && restaurant(token) == null && !op.equals("VpMob_Log")) {
            return withDefaults(op, new Res("ERR_RESTAURANT_NOT_FOUND"));
        }
        return withDefaults(op, dispatch(op, p));
    }

    private Res dispatch(String op, Map<String, Object> p) {
        switch (op) {
            case "VpMob_IsAlive": return new Res("true");
            case "VpMob_GetAvailableLanguages": return new Res(OK).put("availableLanguages", arr("Language_DTO", data.get("languages")));
            case "VpMob_GetApplicationSetting": return getApplicationSetting(p);
            case "VpMob_GetText": return getText(p);
            case "VpMob_GetRestaurant": return new Res(OK).put("restConnections", arr("RestaurantConnection_DTO", data.get("restaurants")));
            case "VpMob_GetVersions": return new Res(OK).put("versions", arr("Version_DTO", data.get("versions")));
            case "VpMob_GetBranding": return getBranding(p);
            case "VpMob_GetMenu": return new Res(OK).put("url", "{base}/menu/" + s(p.get("token")));
            case "VpMob_GetBleEnabledCashpoints": return getBleEnabledCashpoints(p);
            case "VpMob_GetArticles": return new Res(OK).put("articleLists", arr("ArticleList_DTO", data.get("articleLists")));
            case "VpMob_GetAllergens": return getAllergens(p);
            case "VpMob_GetAllergenLegend": return new Res(OK).put("legend", Png.solid(s(data.get("allergenLegendColor")), 240, 120));
            case "VpMob_GetPersonPicture": return getPersonPicture(p);
            case "VpMob_MergeAccounts": return mergeAccounts(p);
            case "VpMob_RegisterUser": return registerUser(p);
            case "VpMob_ResetPersonToStandardGroup": return resetPersonToStandardGroup(p);
            case "VpMob_UpdatePersonData": return updatePersonData(p);
            case "VpMob_ResetPassword": return resetPassword(p);
            case "VpMob_SetPersonPicture": return setPersonPicture(p);
            case "VpMob_ResendMailActivation": return resendMailActivation(p);
            case "VpMob_GetNewsFeed": return getNewsFeed(p);
            case "VpMob_ActivateNewsFeed": return activateNewsFeed(p);
            case "VpMob_SendMessage": return sendMessage(p);
            case "VpMob_GetContactInformation": return new Res(OK).put("contactInformations", arr("ContactInformation_DTO", data.get("contacts")));
            case "VpMob_GetAllPersonInformation": return getAllPersonInformation(p);
            case "VpMob_ActivateBonus": return activateBonus(p);
            case "VpMob_GetFeedbackProgram": return getFeedbackProgram(p);
            case "VpMob_SetFeedbackAnswer": return setFeedbackAnswer(p);
            case "VpMob_GetParkingGarageInformations": return new Res(OK).put("versions", arr("ParkingGarageInformation_DTO", restaurant(p.get("token")).get("_garages")));
            case "VpMob_Login": return login(p);
            case "VpMob_LoginAsGuest": return loginAsGuest(p);
            case "VpMob_GetVouchers": return getVouchers(p);
            case "VpMob_GetPersonInformation": return getPersonInformation(p);
            case "VpMob_GetActivityLevels": return getActivityLevels(p);
            case "VpMob_GetAllCustomergroupInformation": return getAllCustomergroupInformation(p);
            case "VpMob_GetReportData": return getReportData(p);
            case "VpMob_GetBonlinesByBonNumber": return getBonlinesByBonNumber(p);
            case "VpMob_GetLastTermStatesByPerson": return getLastTermStatesByPerson(p);
            case "VpMob_ChangeTermsAcceptanceState": return changeTermsAcceptanceState(p);
            case "VpMob_ChangePassword": return changePassword(p);
            case "VpMob_ChangePin": return changePin(p);
            case "VpMob_UpdateBonline": return updateBonline(p);
            case "VpMob_VoucherCardTopUp": return voucherCardTopUp(p);
            case "VpMob_LoginByCardId": return loginByCard(p.get("cardId"));
            case "VpMob_LoginByCardNumber": return new Res(loginByCard(p.get("cardNumber")).status);
            case "VpMob_LoginBySSOCardId": return loginByCard(p.get("cardId"));
            case "VpMob_GetNutrientInformation": return getNutrientInformation(p);
            case "VpMob_GetTickets": return getTickets(p);
            case "VpMob_UpdateBluecodeLoyaltyStatus": return updateBluecodeLoyaltyStatus(p);
            case "VpMob_GetBonlinesByPerson": return getBonlinesByPerson(p);
            case "VpMob_GetLimtsByCard": return getLimits(p);
            case "VpMob_GetBonsByPerson": return getBonsByPerson(p);
            case "VpMob_GetLastBonByPerson": return getLastBonByPerson(p);
            case "VpMob_GetTopUps": return new Res(card(p.get("cardId")) == null ? "ERR_CARD_NOT_FOUND" : OK);
            case "VpMob_GetBonusLevelForCard": return getBonusLevelForCard(p);
            case "VpMob_PayoutSaldo": return payoutSaldo(p);
            case "VpMob_CardTopUp": return cardTopUp(p);
            case "VpMob_DeleteSavedPaymentData": return deleteSavedPaymentData(p);
            case "VpMob_Log": return log(p);
            case "VpMob_IsPaymentActive": return isPaymentActive(p);
            case "VpMob_EnablePayment": return enablePayment(p);
            case "VpMob_DoAuthorization": return doAuthorization(p);
            case "VpMob_DoPayment": return doPayment(p);
            case "VpMob_CancelPayment": return cancelPayment(p);
            case "VpMob_Checkout": return checkout(p);
            case "VpMob_DoMobilePayment": return doMobilePayment(p);
            case "GetTableAreas": return getTableAreas(p);
            default: throw new IllegalArgumentException("unknown operation " + op);
        }
    }

    /** Out-parameters that the client unboxes are always sent, also with an error status. */
    private static Res withDefaults(String op, Res r) {
        if (op.equals("VpMob_GetLimtsByCard")) {
            for (String f : new String[]{"consumedMonthSumInCent", "currentSaldoInCent", "maximumLoadValueInCent", "remainingMonthSumInCent"}) {
                r.out.putIfAbsent(f, 0);
            }
            r.out.putIfAbsent("isChargingAllowed", false);
            r.out.putIfAbsent("isHceAllowed", false);
        } else if (op.equals("VpMob_VoucherCardTopUp")) {
            r.out.putIfAbsent("valueInCent", 0);
        } else if (op.equals("VpMob_IsPaymentActive")) {
            r.out.putIfAbsent("active", false);
        }
        return r;
    }

    // ------------------------------------------------------------------ master data

    private Res getApplicationSetting(Map<String, Object> p) {
        String key = s(p.get("appName"));
        Map<String, Object> own = map(restaurant(p.get("token")).get("_settings"));
        Object value = own != null && own.containsKey(key) ? own.get(key) : map(data.get("settings")).get(key);
        return new Res(OK).put("value", value);
    }

    private Res getText(Map<String, Object> p) {
        // id = language short name, language = text key (null: all texts of the language)
        Map<String, Object> texts = map(map(data.get("texts")).get(lower(p.get("id"))));
        if (texts == null) return new Res("ERR_LANGUAGE_UNKNOWN");
        String key = s(p.get("language"));
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : texts.entrySet()) {
            if (empty(key) || e.getKey().equals(key)) values.add(obj("Key", e.getKey(), "Value", e.getValue()));
        }
        return new Res(OK).put("values", arr("Text_DTO", values));
    }

    private Res getBranding(Map<String, Object> p) {
        Map<String, Object> r = restaurant(p.get("token"));
        // No restaurant chosen yet (first start): nothing is branded, the app keeps its defaults.
        if (r == null) return new Res(OK).put("branding", new LinkedHashMap<String, Object>());
        Map<String, Object> branding = new LinkedHashMap<>(map(r.get("_branding")));
        branding.put("RestaurantId", r.get("RestaurantId"));
        return new Res(OK).put("branding", branding);
    }

    private Res getBleEnabledCashpoints(Map<String, Object> p) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : maps(restaurant(p.get("token")).get("_cashpoints"))) if (bool(c.get("_ble"))) l.add(c);
        return new Res(OK).put("cashpoints", arr("Cashpoint_DTO", l));
    }

    private Res getAllergens(Map<String, Object> p) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> a : maps(data.get("allergens"))) {
            if (empty(p.get("menuPlanLineId")) || n(a.get("ID")) == n(p.get("menuPlanLineId"))) l.add(a);
        }
        return new Res(OK).put("allergenList", arr("AllergenInformation_DTO", l));
    }

    private Res getActivityLevels(Map<String, Object> p) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> a : maps(data.get("activityLevels"))) {
            if (empty(p.get("nextTokenIn")) || same(a.get("ID"), p.get("nextTokenIn"))) l.add(a);
        }
        return new Res(OK).put("activityLevelList", arr("ActivityLevel_DTO", l));
    }

    private Res getAllCustomergroupInformation(Map<String, Object> p) {
        String filter = lower(p.get("searchText"));
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : maps(data.get("customerGroups"))) {
            if (!empty(filter) && !lower(g.get("Name")).contains(filter)) continue;
            if (bool(p.get("showOnlyRegisterable")) && !bool(g.get("_registerable"))) continue;
            l.add(g);
        }
        return new Res(OK).put("customerGroupInformationDto", arr("CustomerGroupInformation_DTO", l));
    }

    private Res getTableAreas(Map<String, Object> p) {
        Map<String, Object> r = restaurant(p.get("restaurantId"));
        if (r == null) return new Res("ERR_RESTAURANT_NOT_FOUND");
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> a : maps(r.get("_tableAreas"))) {
            long places = n(map(a.get("AreaInformation")).get("PlaceCount"));
            l.add(obj("AreaInformation", a.get("AreaInformation"), "EstimatedFreeChairs", Math.max(0, places - n(a.get("_occupied")))));
        }
        if (l.isEmpty()) return new Res("ERR_TABLE_AREAS_NOT_FOUND");
        return new Res("ERR_NONE").put("tableStatus", arr("TableStatus_DTO", l));
    }

    // ------------------------------------------------------------------ persons and logins

    private Res login(Map<String, Object> p) {
        String name = lower(p.get("userName"));
        if (empty(name)) return new Res("ERR_INVALID_USERNAME");
        for (Map<String, Object> person : persons) {
            if (bool(person.get("IsGuest"))) continue;
            if (name.equals(lower(person.get("UserName"))) || name.equals(lower(map(person.get("AddressDto")).get("Person_Email")))) {
                // the app sends the password hash (HashUtil) in "password"
                if (!lower(person.get("PasswordHash")).equals(lower(p.get("password")))) return new Res("ERR_INVALID_PASSWORD");
                return new Res(OK).put("personInformationDto", personDto(person));
            }
        }
        return new Res("ERR_PERSON_NOT_FOUND");
    }

    private Res loginAsGuest(Map<String, Object> p) {
        Map<String, Object> guest = newPerson(s(p.get("token")));
        guest.put("IsGuest", true);
        guest.put("UserName", "guest-" + s(guest.get("ID")).substring(0, 8));
        guest.put("CustomerGroupId", n(data.get("guestCustomerGroupId")));
        persons.add(guest);
        return new Res(OK).put("personInformationDto", personDto(guest));
    }

    private Res loginByCard(Object cardIdOrNumber) {
        Map<String, Object> card = card(cardIdOrNumber);
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        if (!valid(card)) return new Res("ERR_CARD_NOT_VALID");
        return new Res(OK).put("personInformationDto", personDto(owner(card)));
    }

    private Res getPersonInformation(Map<String, Object> p) {
        // personId = card id
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_CARD_NOT_FOUND");
        return new Res(OK).put("personInformationDto", personDto(person));
    }

    private Res registerUser(Map<String, Object> p) {
        Map<String, Object> in = map(p.get("personInformation"));
        if (in == null) return new Res("ERR_INVALID_USERDATA");
        String userName = s(in.get("UserName"));
        String email = s(map(in.get("AddressDto")) == null ? null : map(in.get("AddressDto")).get("Person_Email"));
        if (empty(userName) || userTaken(userName, null)) return new Res("ERR_INVALID_USERNAME");
        if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || userTaken(email, null)) return new Res("ERR_INVALID_EMAIL");
        if (empty(in.get("PasswordHash"))) return new Res("ERR_INVALID_PASSWORD");
        byte[] picture = bytes(p.get("picture"));
        if (picture != null && picture.length > MAX_PICTURE_BYTES) return new Res("ERR_VALUE_TOO_HIGH");
        // A card given by number is taken over if nobody owns it yet; otherwise a new card is issued.
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> given : maps(in.get("Cards"))) {
            Map<String, Object> known = card(given.get("CardNumber"));
            if (known != null && !bool(owner(known).get("IsGuest"))) return new Res("ERR_CARD_ALREADY_OWNED_OTHER_PERSON");
            if (known != null) {
                maps(owner(known).get("Cards")).remove(known);
                cards.add(known);
            }
        }
        Map<String, Object> person = newPerson(s(p.get("token")));
        for (Map.Entry<String, Object> e : in.entrySet()) {
            if (!e.getKey().equals("ID") && !e.getKey().equals("Cards") && !e.getKey().startsWith("_")) person.put(e.getKey(), e.getValue());
        }
        if (!cards.isEmpty()) person.put("Cards", cards);
        person.put("IsMailValidated", false);
        person.put("IsGuest", false);
        // a self-registration may name a registerable customer group by its number
        for (Map<String, Object> g : maps(data.get("customerGroups"))) {
            if (bool(g.get("_registerable")) && same(g.get("CustomerGroupNumber"), in.get("CustomerGroupNumber"))) person.put("CustomerGroupId", g.get("ID"));
        }
        person.remove("CustomerGroupNumber");
        if (person.get("CustomerGroupId") == null || group(person.get("CustomerGroupId")) == null) person.put("CustomerGroupId", standardGroup().get("ID"));
        if (picture != null) {
            person.put("_picture", picture);
            person.put("ImageId", UUID.randomUUID().toString());
        }
        persons.add(person);
        outbox.add("activation mail to " + email + ": {base}/activate/" + person.get("ID"));
        return new Res(OK);
    }

    private Res updatePersonData(Map<String, Object> p) {
        Map<String, Object> in = map(p.get("personInformation"));
        Map<String, Object> person = in == null ? null : person(in.get("ID"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        if (!empty(in.get("UserName")) && userTaken(s(in.get("UserName")), person)) return new Res("ERR_INVALID_USERNAME");
        Map<String, Object> address = map(in.get("AddressDto"));
        String email = address == null ? null : s(address.get("Person_Email"));
        if (!empty(email) && (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || userTaken(email, person))) return new Res("ERR_INVALID_EMAIL");
        if (in.get("CustomerGroupId") != null && group(in.get("CustomerGroupId")) == null) return new Res("ERR_INVALID_USERDATA");
        String oldEmail = s(map(person.get("AddressDto")).get("Person_Email"));
        // the app sends the whole person: values it clears (health data, bonus participation) come left out
        for (String k : new String[]{"ActivityFactor", "ActivityLevelId", "Birthday", "BonusSystemParticipationDate", "GenderShortName", "Size", "Weight"}) {
            if (!in.containsKey(k)) person.remove(k);
        }
        for (Map.Entry<String, Object> e : in.entrySet()) {
            String k = e.getKey();
            if (k.equals("ID") || k.startsWith("_") || k.equals("TopUpPaymentTypes") || k.equals("CustomerGroupNumber")) continue;
            if (k.equals("Cards")) updateCards(person, maps(e.getValue()));
            else if (k.equals("RestrictedAllergens")) person.put(k, allergensOf(maps(e.getValue())));
            else person.put(k, e.getValue());
        }
        if (!empty(email) && !email.equalsIgnoreCase(oldEmail)) {
            person.put("IsMailValidated", false);
            outbox.add("activation mail to " + email + ": {base}/activate/" + person.get("ID"));
        }
        return new Res(OK);
    }

    /** The allergens of the data for the IDs the app sends (it sends the IDs alone). */
    private List<Object> allergensOf(List<Map<String, Object>> given) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> g : given) {
            for (Map<String, Object> a : maps(data.get("allergens"))) if (same(a.get("ID"), g.get("ID"))) l.add(a);
        }
        return l;
    }

    /** Validity and automatic recharge of the person's own cards can be changed (lock = ValidUntil in the past). */
    private void updateCards(Map<String, Object> person, List<Map<String, Object>> given) {
        for (Map<String, Object> g : given) {
            for (Map<String, Object> c : maps(person.get("Cards"))) {
                if (!same(c.get("ID"), g.get("ID"))) continue;
                if (g.get("ValidUntil") != null) c.put("ValidUntil", g.get("ValidUntil"));
                Map<String, Object> recharge = map(g.get("CardAutomaticRecharge"));
                if (recharge != null && !bool(recharge.get("isActive"))) c.put("CardAutomaticRecharge", recharge);
                else if (recharge == null) c.remove("CardAutomaticRecharge");
            }
        }
    }

    private Res resetPersonToStandardGroup(Map<String, Object> p) {
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        person.put("CustomerGroupId", standardGroup().get("ID"));
        return new Res(OK);
    }

    private Res resetPassword(Map<String, Object> p) {
        // personToken and newPassword carry the e-mail address and the user name, either may be empty
        for (Map<String, Object> person : persons) {
            String email = s(map(person.get("AddressDto")).get("Person_Email"));
            for (Object given : new Object[]{p.get("personToken"), p.get("newPassword")}) {
                if (!empty(given) && (lower(given).equals(lower(person.get("UserName"))) || lower(given).equals(lower(email)))) {
                    outbox.add("password reset mail to " + email);
                    return new Res(OK);
                }
            }
        }
        return new Res("ERR_PERSON_NOT_FOUND");
    }

    private Res resendMailActivation(Map<String, Object> p) {
        Map<String, Object> person = person(p.get("personToken"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        String email = s(map(person.get("AddressDto")).get("Person_Email"));
        if (empty(email)) return new Res("ERR_INVALID_EMAIL");
        outbox.add("activation mail to " + email + ": {base}/activate/" + person.get("ID"));
        return new Res(OK);
    }

    synchronized String mails(String base) {
        StringBuilder b = new StringBuilder();
        for (String mail : outbox) b.append(mail.replace("{base}", base)).append('\n');
        return b.toString();
    }

    /** The feedback answers it holds (listed under /feedback), one a line, without their files. */
    synchronized String feedback() {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> a : feedbackAnswers) {
            b.append("answer ").append(a.get("FeedbackProgramAnswerId")).append(" to program ").append(a.get("FeedbackProgramId"));
            if (!empty(a.get("FreeText"))) b.append(": ").append(a.get("FreeText"));
            b.append('\n');
        }
        return b.toString();
    }

    /** The link of the activation mail. */
    synchronized boolean activateMail(String personId) {
        Map<String, Object> person = person(personId);
        if (person == null) return false;
        person.put("IsMailValidated", true);
        return true;
    }

    /**
     * The identity provider's sign-in (it can't be had): a person known by user name or e-mail
     * address goes back to the app's redirect URI (App_SSOInformation) with the id of a valid card
     * of theirs, anybody else with the status personnotfound.
     */
    synchronized String identityProviderRedirect(String user) {
        String redirect = s(map(Json.parse(s(map(data.get("settings")).get("App_SSOInformation")))).get("RedirectUrl"));
        for (Map<String, Object> person : persons) {
            if (bool(person.get("IsGuest")) || empty(user)) continue;
            if (lower(user).equals(lower(person.get("UserName"))) || lower(user).equals(lower(map(person.get("AddressDto")).get("Person_Email")))) {
                for (Map<String, Object> card : maps(person.get("Cards"))) {
                    if (valid(card)) {
                        person.put("_idpTokens", true);
                        return redirect + "?status=success&card=" + card.get("ID");
                    }
                }
            }
        }
        return redirect + "?status=personnotfound";
    }

    /** The ACOnet registration site (it can't be had): the owner of the given card becomes registered there. */
    synchronized boolean registerAtAcoNet(String cardId) {
        Map<String, Object> card = card(cardId);
        if (card == null) return false;
        owner(card).put("IsIdentityProviderRegistered", true);
        return true;
    }

    private Res getPersonPicture(Map<String, Object> p) {
        for (Map<String, Object> person : persons) {
            if (same(person.get("ImageId"), p.get("personId")) && person.get("_picture") != null) {
                return new Res(OK).put("picture", person.get("_picture"));
            }
        }
        return new Res("ERR_PERSON_NOT_FOUND");
    }

    private Res setPersonPicture(Map<String, Object> p) {
        Map<String, Object> person = person(p.get("PersonId"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        byte[] picture = bytes(p.get("picture"));
        if (picture != null && picture.length > MAX_PICTURE_BYTES) return new Res("ERR_VALUE_TOO_HIGH");
        person.put("_picture", picture);
        person.put("ImageId", picture == null ? null : UUID.randomUUID().toString());
        return new Res(OK);
    }

    private Res mergeAccounts(Map<String, Object> p) {
        // personName = person to keep, personMail = person merged into it
        Map<String, Object> keep = person(p.get("personName"));
        Map<String, Object> merged = person(p.get("personMail"));
        if (keep == null || merged == null) return new Res("ERR_PERSON_NOT_FOUND");
        if (keep == merged) return new Res("ERR_INVALID_PARAMETER");
        maps(keep.get("Cards")).addAll(maps(merged.get("Cards")));
        persons.remove(merged);
        return new Res(OK).put("personInformationDto", personDto(keep));
    }

    private Res getAllPersonInformation(Map<String, Object> p) {
        for (Map<String, Object> person : persons) {
            if (lower(person.get("UserName")).equals(lower(p.get("searchText")))
                    || lower(map(person.get("AddressDto")).get("Person_Email")).equals(lower(p.get("emailAddress")))) {
                return new Res(OK);
            }
        }
        return new Res("ERR_PERSON_NOT_FOUND");
    }

    private Res changePassword(Map<String, Object> p) {
        // oldPassword = user name, newPassword = old hash, confirmPassword = new hash
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        if (!empty(p.get("oldPassword")) && !lower(p.get("oldPassword")).equals(lower(person.get("UserName")))) return new Res("ERR_INVALID_USERNAME");
        if (!lower(person.get("PasswordHash")).equals(lower(p.get("newPassword")))) return new Res("ERR_INVALID_PASSWORD");
        if (empty(p.get("confirmPassword"))) return new Res("ERR_INVALID_USERDATA");
        person.put("PasswordHash", s(p.get("confirmPassword")));
        return new Res(OK);
    }

    private Res changePin(Map<String, Object> p) {
        // cardId = person id
        Map<String, Object> person = person(p.get("cardId"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        if (empty(p.get("newPin")) || !s(p.get("newPin")).matches("\\d{4,8}")) return new Res("ERR_INVALID_PARAMETER");
        person.put("_pin", s(p.get("newPin")));
        person.put("WrongPINEntries", 0);
        return new Res(OK);
    }

    private Res getLastTermStatesByPerson(Map<String, Object> p) {
        // termType = person id
        Map<String, Object> person = person(p.get("termType"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        Map<String, Map<String, Object>> last = new LinkedHashMap<>();
        for (Map<String, Object> t : maps(person.get("_terms"))) last.put(s(t.get("TermShortName")), t);
        return new Res(OK).put("lastTermStates", arr("TermState_DTO", new ArrayList<>(last.values())));
    }

    @SuppressWarnings("unchecked")
    private Res changeTermsAcceptanceState(Map<String, Object> p) {
        // termsId = device id, acceptedAt = device date, version = term short name
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        if (empty(p.get("version"))) return new Res("ERR_MISSING_PARAMETER");
        String term = s(p.get("version"));
        String version = "1";
        for (Map<String, Object> t : maps(data.get("terms"))) if (term.equals(t.get("ShortName"))) version = s(t.get("Version"));
        Object date = p.get("acceptedAt") != null ? p.get("acceptedAt") : now();
        person.computeIfAbsent("_terms", k -> new ArrayList<>());
        ((List<Object>) person.get("_terms")).add(obj("AcceptedAt", date, "IsAccepted", bool(p.get("accepted")),
                "TermShortName", term, "Version", version, "_device", p.get("termsId")));
        return new Res(OK);
    }

    // ------------------------------------------------------------------ balance, limits, top-up

    private Res getLimits(Map<String, Object> p) {
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        return new Res(OK)
                .put("cardPaymentType", card.get("_paymentType"))
                .put("consumedMonthSumInCent", monthSum(card, "Consumption"))
                .put("currentSaldoInCent", n(card.get("_saldo")))
                .put("isChargingAllowed", valid(card) && bool(card.get("_charging")))
                .put("isHceAllowed", bool(card.get("_hce")))
                .put("maximumLoadValueInCent", n(card.get("_maxSaldo")))
                .put("remainingMonthSumInCent", remainingMonthSum(card));
    }

    /** What may still be charged (balance cards) or consumed (ID cards) this month. */
    private long remainingMonthSum(Map<String, Object> card) {
        String type = "ID".equals(card.get("_paymentType")) ? "Consumption" : "Charging";
        return Math.max(0, n(card.get("_monthLimit")) - monthSum(card, type));
    }

    private long monthSum(Map<String, Object> card, String bonType) {
        LocalDateTime monthStart = LocalDate.now().withDayOfMonth(1).atStartOfDay();
        long sum = 0;
        for (Map<String, Object> b : bons) {
            if (same(b.get("_card"), card.get("ID")) && bonType.equals(b.get("BonType")) && !date(b.get("BonCreationDate")).isBefore(monthStart)) {
                sum += n(b.get("_sum"));
            }
        }
        return sum;
    }

    /** Status of crediting the amount within the card's limits, or null when it fits. */
    private String chargeError(Map<String, Object> card, long amount) {
        if (amount <= 0) return "ERR_INVALID_PARAMETER";
        if (!valid(card) || !bool(card.get("_charging"))) return "ERR_CARD_NOT_VALID";
        if (n(card.get("_saldo")) + amount > n(card.get("_maxSaldo"))) return "ERR_SALDO_TOO_HIGH";
        if (!"ID".equals(card.get("_paymentType")) && amount > remainingMonthSum(card)) return "ERR_MONTH_SUM";
        return null;
    }

    private void credit(Map<String, Object> card, long amount, String paymentType, String text) {
        card.put("_saldo", n(card.get("_saldo")) + amount);
        Map<String, Object> bon = newBon(card, "Charging", now(), n(data.get("topUpCashpoint")));
        bon.put("_sum", amount);
        bon.put("_paymentType", paymentType);
        bon.put("_text", text);
    }

    private Res cardTopUp(Map<String, Object> p) {
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        // Only the ID account (payroll) is charged here; money from a payment provider is booked
        // when its page reports the payment as paid.
        if (!"ID".equals(s(p.get("paymentType")))) return new Res("ERR_WaitingFor3DS");
        Map<String, Object> group = group(owner(card).get("CustomerGroupId"));
        if (group == null || !bool(group.get("_idCharging"))) return new Res("ERR_INVALID_PARAMETER");
        long amount = n(p.get("amount"));
        String error = chargeError(card, amount);
        if (error != null) return new Res(error);
        credit(card, amount, "ID", s(p.get("paymentReference")));
        return new Res(OK);
    }

    private Res voucherCardTopUp(Map<String, Object> p) {
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        for (Map<String, Object> v : maps(data.get("topUpVouchers"))) {
            if (!s(v.get("code")).equalsIgnoreCase(s(p.get("voucherCode")).trim())) continue;
            if (v.get("_usedBy") != null) return new Res("ERR_VOUCHER_USED");
            if (v.get("validUntil") != null && date(v.get("validUntil")).isBefore(now())) return new Res("ERR_VOUCHER_INVALID");
            long amount = n(v.get("valueInCent"));
            String error = chargeError(card, amount);
            if (error != null) return new Res(error);
            v.put("_usedBy", card.get("ID"));
            credit(card, amount, "VO", "Voucher " + v.get("code"));
            return new Res(OK).put("valueInCent", amount);
        }
        return new Res("ERR_VOUCHER_INVALID");
    }

    private Res payoutSaldo(Map<String, Object> p) {
        // accountHolder = IBAN, iban = BIC, bic = account holder's last name
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        if (!ibanValid(s(p.get("accountHolder")))) return new Res("ERR_IBAN_INVALID");
        String bic = s(p.get("iban"));
        boolean bicToProve = !"false".equalsIgnoreCase(s(map(data.get("settings")).get("IsBicToBeProvenForPayout")));
        if (bicToProve && (empty(bic) || !bic.trim().toUpperCase().matches("[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?"))) return new Res("ERR_BIC_INVALID");
        if (empty(p.get("bic"))) return new Res("ERR_MISSING_PARAMETER");
        long saldo = n(card.get("_saldo"));
        card.put("_saldo", 0L);
        Map<String, Object> bon = newBon(card, "Payout", now(), n(data.get("topUpCashpoint")));
        bon.put("_sum", saldo);
        bon.put("IsZeroPayoutBon", saldo == 0);
        bon.put("_text", "SEPA " + s(p.get("accountHolder")).replace(" ", "") + " " + s(p.get("bic")));
        return new Res(OK);
    }

    private static boolean ibanValid(String iban) {
        if (iban == null) return false;
        String s = iban.replace(" ", "").toUpperCase();
        if (!s.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}")) return false;
        StringBuilder digits = new StringBuilder();
        for (char c : (s.substring(4) + s.substring(0, 4)).toCharArray()) digits.append(Character.getNumericValue(c));
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    private Res deleteSavedPaymentData(Map<String, Object> p) {
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        if (card.remove("_savedPayment") == null) return new Res("ERR_TOKEN_NOT_FOUND");
        return new Res(OK);
    }

    // ------------------------------------------------------------------ payment service provider

    private Res doPayment(Map<String, Object> p) {
        // cashpointId = redirect URL (return address of the provider's page)
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        String error = chargeError(card, n(p.get("amount")));
        if (error != null) return new Res(error);
        String tx = newPayment("topup", card, n(p.get("amount")), s(p.get("cashpointId")), "EC");
        payments.get(tx).put("save", bool(p.get("useSavedPaymentData")));
        return new Res(OK).put("paymentUrl", "{base}/psp/pay/" + tx);
    }

    private Res doMobilePayment(Map<String, Object> p) {
        // cashpointId = redirect URL
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        if (empty(p.get("paymentToken"))) return new Res("ERR_MISSING_PARAMETER");
        String error = chargeError(card, n(p.get("amount")));
        if (error != null) return new Res(error);
        String tx = newPayment("topup", card, n(p.get("amount")), s(p.get("cashpointId")), s(p.get("paymentType")));
        return new Res(OK).put("paymentUrl", "{base}/psp/pay/" + tx);
    }

    private Res doAuthorization(Map<String, Object> p) {
        // amount = reload value, cashpointId = minimum balance, reference = redirect URL,
        // fallbackPaymentType = payment type, paymentToken = Google Pay token
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        long reload = n(p.get("amount"));
        long minimum = n(p.get("cashpointId"));
        if (!inRange("WirecardReloadValueRangeInCent", reload) || !inRange("WirecardReloadSaldoRangeInCent", minimum)) return new Res("ERR_INVALID_PARAMETER");
        String type = s(p.get("fallbackPaymentType"));
        Map<String, Object> recharge = obj("Id", UUID.randomUUID().toString(), "LastCheckDate", now(), "MinimumSaldoInCent", minimum,
                "PaymentType", type, "ReloadValueInCent", reload, "isActive", false);
        card.put("CardAutomaticRecharge", recharge);
        if ("ID".equals(type)) {
            // the app knows a reload from the ID account by this first "transaction"
            recharge.put("InitialTransactionId", "idpay");
            recharge.put("isActive", true);
            return new Res(OK);
        }
        String tx = newPayment("authorization", card, 0, s(p.get("reference")), type);
        return new Res(OK).put("paymentUrl", "{base}/psp/pay/" + tx);
    }

    private boolean inRange(String settingKey, long value) {
        String range = s(map(data.get("settings")).get(settingKey));
        if (empty(range)) return value > 0;
        String[] parts = range.split(";");
        return value >= Long.parseLong(parts[0].trim()) && value <= Long.parseLong(parts[1].trim());
    }

    private String newPayment(String kind, Map<String, Object> card, long amount, String redirect, String type) {
        String tx = UUID.randomUUID().toString();
        payments.put(tx, obj("kind", kind, "card", card.get("ID"), "amount", amount, "redirect", redirect, "type", type, "state", "open"));
        return tx;
    }

    /**
     * The provider's page: it answers unpaid and sends the browser to the failure return URL.
     * Only when tests start the stand-in with payments set to paid does it book the payment and
     * return to the success URL. Returns the URL to redirect to, or null for an unknown payment.
     */
    synchronized String paymentPage(String tx, String base) {
        Map<String, Object> pay = payments.get(tx);
        if (pay == null) return null;
        String redirect = s(pay.get("redirect"));
        if (empty(redirect) || !redirect.startsWith("http")) redirect = providerRedirectUrl().replace("{base}", base);
        if (!"open".equals(pay.get("state"))) return redirect + "/failure";
        Map<String, Object> card = card(pay.get("card"));
        if (!pspPaid || card == null) {
            pay.put("state", "failed");
            return redirect + "/failure";
        }
        pay.put("state", "paid");
        if ("authorization".equals(pay.get("kind"))) {
            map(card.get("CardAutomaticRecharge")).put("isActive", true);
            map(card.get("CardAutomaticRecharge")).put("InitialTransactionId", tx);
        } else {
            String error = chargeError(card, n(pay.get("amount")));
            if (error != null) return redirect + "/failure";
            credit(card, n(pay.get("amount")), s(pay.get("type")), "Payment " + tx);
            if (bool(pay.get("save"))) card.put("_savedPayment", tx);
        }
        return redirect + "/success";
    }

    /**
     * A provider page that is given card, amount and return address (WireCard, Ingenico): the
     * payment is opened and answered as paymentPage does. Returns the URL to redirect to.
     */
    synchronized String hostedPaymentPage(Map<String, String> q, String base) {
        Map<String, Object> card = card(q.get("cardId"));
        String redirect = q.get("redirectUrl");
        if (card == null || chargeError(card, n(q.get("amount"))) != null) {
            return (empty(redirect) ? providerRedirectUrl().replace("{base}", base) : redirect) + "/failure";
        }
        return paymentPage(newPayment("topup", card, n(q.get("amount")), redirect, "EC"), base);
    }

    /**
     * The weather service's answer for "weather" (now) or "forecast" (steps of three hours), in
     * its JSON form, from the data file's weather; null for a wrong key.
     */
    synchronized String weather(String kind, Map<String, String> q) {
        String key = s(map(data.get("settings")).get("WeatherAPIKey"));
        Map<String, Object> w = map(data.get("weather"));
        if (empty(key) || !key.equals(q.get("appid")) || w == null) return null;
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        if (kind.equals("weather")) {
            return "{\"name\": " + jsonText(s(w.get("name"))) + ", \"dt\": " + LocalDateTime.now().atZone(zone).toEpochSecond()
                    + ", " + weatherStep(map(w.get("current")), "temp") + "}";
        }
        if (!kind.equals("forecast")) return null;
        StringBuilder list = new StringBuilder();
        List<Map<String, Object>> days = maps(w.get("forecast"));
        for (int d = 0; d < days.size(); d++) {
            for (int hour = 0; hour < 24; hour += 3) {
                // coldest at 03:00, warmest at 15:00
                String temp = hour <= 6 || hour >= 21 ? "temp_min" : hour >= 12 && hour <= 15 ? "temp_max" : "temp";
                long dt = LocalDate.now().plusDays(d + 1).atTime(hour, 0).atZone(zone).toEpochSecond();
                list.append(list.length() == 0 ? "" : ", ").append("{\"dt\": ").append(dt).append(", ").append(weatherStep(days.get(d), temp)).append("}");
            }
        }
        return "{\"list\": [" + list + "]}";
    }

    private static String jsonText(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String weatherStep(Map<String, Object> w, String temp) {
        return "\"main\": {\"temp\": " + w.get(temp) + ", \"temp_min\": " + w.get(temp) + ", \"temp_max\": " + w.get(temp)
                + "}, \"weather\": [{\"description\": " + jsonText(s(w.get("description"))) + ", \"icon\": " + jsonText(s(w.get("icon"))) + "}]";
    }

    private String providerRedirectUrl() {
        Object config = map(data.get("settings")).get("WirecardV2Configuration");
        Map<String, Object> json = empty(config) ? null : map(Json.parse(s(config)));
        return json == null ? "{base}/psp/return" : s(json.get("TopUpRedirectUrl"));
    }

    private Res enablePayment(Map<String, Object> p) {
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        Map<String, Object> cashpoint = bleCashpoint(p.get("token"), p.get("cashpointId"));
        if (cashpoint == null) return new Res("ERR_INVALID_PARAMETER");
        if (!valid(card)) return new Res("ERR_CARD_NOT_VALID");
        paymentSessions.put(s(card.get("ID")), new Object[]{n(cashpoint.get("CashpointNumber")), now()});
        return new Res(OK);
    }

    /** The till at the cashpoint books the article for the card whose BLE payment waits there, which ends that payment. */
    synchronized boolean tillPayment(String cashpointNumber, String articleId) {
        for (Map.Entry<String, Object[]> session : paymentSessions.entrySet()) {
            if (!String.valueOf(session.getValue()[0]).equals(cashpointNumber)) continue;
            Map<String, Object> card = card(session.getKey());
            Map<String, Object> article = article(articleId);
            if (article == null) return false;
            long sum = cents(dec(article.get("GrossPrice")));
            if (sum > n(card.get("_saldo"))) return false;
            card.put("_saldo", n(card.get("_saldo")) - sum);
            Map<String, Object> bon = newBon(card, "Consumption", now(), n(cashpointNumber));
            bon.put("_sum", sum);
            addLine(bon, article, 1);
            addBonusPoints(card, sum);
            paymentSessions.remove(session.getKey());
            return true;
        }
        return false;
    }

    private Res isPaymentActive(Map<String, Object> p) {
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        Object[] session = paymentSessions.get(s(card.get("ID")));
        long limit = n(map(data.get("settings")).get("BluetoothPaymentLimitInSeconds"));
        boolean active = session != null && String.valueOf(session[0]).equals(s(p.get("cashpointId")).trim())
                && ((LocalDateTime) session[1]).plusSeconds(limit).isAfter(now());
        return new Res(OK).put("active", active);
    }

    private Res cancelPayment(Map<String, Object> p) {
        // transactionId = cashpoint id
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        if (paymentSessions.remove(s(card.get("ID"))) == null) return new Res("ERR_TOKEN_NOT_FOUND");
        return new Res(OK);
    }

    private Map<String, Object> bleCashpoint(Object restaurantId, Object number) {
        for (Map<String, Object> c : maps(restaurant(restaurantId).get("_cashpoints"))) {
            if (bool(c.get("_ble")) && String.valueOf(c.get("CashpointNumber")).equals(s(number) == null ? null : s(number).trim())) return c;
        }
        return null;
    }

    private Res updateBluecodeLoyaltyStatus(Map<String, Object> p) {
        // personId = card id, status = claim token
        Map<String, Object> card = card(p.get("personId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        if (empty(p.get("status"))) return new Res("ERR_MISSING_PARAMETER");
        card.put("_bluecodeClaim", s(p.get("status")));
        return new Res(OK);
    }

    // ------------------------------------------------------------------ orders and receipts

    private Res checkout(Map<String, Object> p) {
        Map<String, Object> entity = map(p.get("entity"));
        Map<String, Object> card = card(p.get("cardId") != null ? p.get("cardId") : entity == null ? null : entity.get("CardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        if (entity == null || maps(entity.get("Orders")).isEmpty()) return new Res("ERR_MISSING_PARAMETER");
        for (Map<String, Object> b : bons) {
            if (same(b.get("_checkout"), entity.get("ID"))) return new Res(OK); // sent again after a lost answer
        }
        if (!valid(card)) return new Res("ERR_CARD_NOT_VALID");
        List<Object[]> items = new ArrayList<>();
        long sum = 0;
        for (Map<String, Object> order : maps(entity.get("Orders"))) {
            Map<String, Object> article = article(order.get("ArticleId"));
            long qty = n(order.get("Quantity"));
            if (article == null || qty <= 0) return new Res("ERR_INVALID_PARAMETER");
            items.add(new Object[]{article, qty});
            sum += cents(dec(article.get("GrossPrice")).multiply(BigDecimal.valueOf(qty)));
        }
        if ("ID".equals(card.get("_paymentType"))) {
            if (sum > remainingMonthSum(card)) return new Res("ERR_MONTH_SUM");
        } else {
            if (sum > n(card.get("_saldo"))) return new Res("ERR_SALDO_TOO_LOW");
            card.put("_saldo", n(card.get("_saldo")) - sum);
        }
        LocalDateTime when = entity.get("OriginalBonCreationDate") != null ? date(entity.get("OriginalBonCreationDate")) : now();
        Map<String, Object> bon = newBon(card, "Consumption", when, n(restaurant(p.get("token")).get("_orderCashpoint")));
        bon.put("_checkout", entity.get("ID"));
        bon.put("_sum", sum);
        for (Object[] item : items) addLine(bon, map(item[0]), (Long) item[1]);
        addBonusPoints(card, sum);
        autoRecharge(card);
        return new Res(OK);
    }

    /** Reloads a card whose automatic recharge is active and whose balance fell below its minimum. */
    private void autoRecharge(Map<String, Object> card) {
        Map<String, Object> r = map(card.get("CardAutomaticRecharge"));
        if (r == null || !bool(r.get("isActive")) || n(card.get("_saldo")) >= n(r.get("MinimumSaldoInCent"))) return;
        if (chargeError(card, n(r.get("ReloadValueInCent"))) != null) return;
        credit(card, n(r.get("ReloadValueInCent")), s(r.get("PaymentType")), "Automatic reload");
        r.put("LastCheckDate", now());
    }

    private Res getBonsByPerson(Map<String, Object> p) {
        // personId = card id, pageIndex/pageSize = cashpoint number range
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_CARD_NOT_FOUND");
        List<Object> l = new ArrayList<>(bonsOf(person, p.get("from"), p.get("to"), p.get("pageIndex"), p.get("pageSize"), null));
        return new Res(OK).put("bons", arr("Bon_DTO", l));
    }

    private Res getLastBonByPerson(Map<String, Object> p) {
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_CARD_NOT_FOUND");
        List<Map<String, Object>> l = bonsOf(person, p.get("from"), p.get("to"), null, null, s(p.get("bonType")));
        return new Res(OK).put("bon", l.isEmpty() ? null : l.get(0));
    }

    private Res getBonlinesByBonNumber(Map<String, Object> p) {
        // personId = bon number
        for (Map<String, Object> b : bons) {
            if (s(b.get("BonNumber")).equals(s(p.get("personId")))) return new Res(OK).put("bonLines", arr("Bonline_DTO", b.get("_lines")));
        }
        return new Res("ERR_BONNUMBER_NOT_FOUND");
    }

    private Res getBonlinesByPerson(Map<String, Object> p) {
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_CARD_NOT_FOUND");
        return new Res(OK).put("bonLines", arr("Bonline_DTO", linesOf(person, p.get("from"), p.get("to"))));
    }

    private Res updateBonline(Map<String, Object> p) {
        Map<String, Object> in = map(p.get("bonline"));
        for (Map<String, Object> b : bons) {
            for (Map<String, Object> line : maps(b.get("_lines"))) {
                if (in != null && n(line.get("ID")) == n(in.get("ID"))) {
                    if (in.get("NutrientCorrectionFactor") != null) line.put("NutrientCorrectionFactor", dec(in.get("NutrientCorrectionFactor")));
                    return new Res(OK);
                }
            }
        }
        return new Res("ERR_BONLINE_NOT_FOUND");
    }

    private Res getReportData(Map<String, Object> p) {
        // personId = card id, reportId/option1 = cashpoint number range
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_CARD_NOT_FOUND");
        List<Map<String, Object>> l = bonsOf(person, p.get("from"), p.get("to"), p.get("reportId"), p.get("option1"), null);
        if (l.isEmpty()) return new Res("ERR_REPORT_NO_DATA_AVAILABLE");
        List<String> lines = new ArrayList<>();
        lines.add("Transactions " + person.get("UserName"));
        lines.add((p.get("from") == null ? "" : Xml.DATE.format(date(p.get("from"))).substring(0, 10)) + " - "
                + (p.get("to") == null ? "" : Xml.DATE.format(date(p.get("to"))).substring(0, 10)));
        lines.add("");
        long total = 0;
        for (Map<String, Object> b : l) {
            long signed = "Consumption".equals(b.get("BonType")) || "Payout".equals(b.get("BonType")) ? -n(b.get("_sum")) : n(b.get("_sum"));
            total += signed;
            lines.add(Xml.DATE.format(date(b.get("BonCreationDate"))).replace('T', ' ') + "  #" + b.get("BonNumber") + "  "
                    + b.get("BonType") + "  cashpoint " + b.get("CashPointNumber") + "  " + money(signed));
            for (Map<String, Object> line : maps(b.get("_lines"))) {
                lines.add("      " + line.get("Quantity") + " x " + line.get("ArticleName") + "  " + dec(line.get("GrossPrice")).toPlainString());
            }
        }
        lines.add("");
        lines.add("Total " + money(total));
        return new Res(OK).put("binaryReport", Pdf.text(lines));
    }

    private Res getNutrientInformation(Map<String, Object> p) {
        // language = card id
        Map<String, Object> person = person(p.get("language"));
        if (person == null) return new Res("ERR_CARD_NOT_FOUND");
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> def : maps(data.get("nutrients"))) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Map<String, Object> line : linesOf(person, p.get("dateFrom"), p.get("dateTo"))) {
                for (Map<String, Object> ni : maps(line.get("NutrientInfo"))) {
                    if (n(ni.get("NutrientID")) == n(def.get("NutrientID"))) {
                        BigDecimal factor = line.get("NutrientCorrectionFactor") == null ? BigDecimal.ONE : dec(line.get("NutrientCorrectionFactor"));
                        sum = sum.add(dec(ni.get("Value")).multiply(factor));
                    }
                }
            }
            Map<String, Object> dto = new LinkedHashMap<>(def);
            dto.put("CalculationDate", now());
            dto.put("Value", sum.setScale(1, RoundingMode.HALF_UP));
            result.add(dto);
        }
        return new Res(OK).put("nutrientInformationDto", arr("NutrientInformation_DTO", result));
    }

    private List<Map<String, Object>> bonsOf(Map<String, Object> person, Object from, Object to, Object cashpointFrom, Object cashpointUntil, String type) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : bons) {
            if (!ownsCard(person, b.get("_card")) || !inRange(b.get("BonCreationDate"), from, to)) continue;
            long cp = n(b.get("CashPointNumber"));
            if (!empty(cashpointFrom) && cp < n(cashpointFrom)) continue;
            if (!empty(cashpointUntil) && cp > n(cashpointUntil)) continue;
            if (type != null && !type.equals(b.get("BonType"))) continue;
            l.add(b);
        }
        l.sort(Comparator.comparing((Map<String, Object> b) -> date(b.get("BonCreationDate"))).reversed());
        return l;
    }

    private List<Map<String, Object>> linesOf(Map<String, Object> person, Object from, Object to) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : bonsOf(person, from, to, null, null, "Consumption")) l.addAll(maps(b.get("_lines")));
        return l;
    }

    private Map<String, Object> newBon(Map<String, Object> card, String type, LocalDateTime when, long cashpoint) {
        Map<String, Object> bon = obj("BonCreationDate", when, "BonNumber", String.valueOf(++nextBonNumber), "BonType", type,
                "CashPointNumber", cashpoint, "IsZeroPayoutBon", false, "_card", card.get("ID"), "_sum", 0L, "_lines", new ArrayList<>());
        bons.add(bon);
        return bon;
    }

    @SuppressWarnings("unchecked")
    private void addLine(Map<String, Object> bon, Map<String, Object> article, long qty) {
        List<Object> nutrients = new ArrayList<>();
        Map<String, Object> perUnit = map(article.get("_nutrients"));
        for (Map<String, Object> def : maps(data.get("nutrients"))) {
            Object v = perUnit == null ? null : perUnit.get(s(def.get("NutrientShortName")));
            if (v != null) {
                Map<String, Object> ni = new LinkedHashMap<>(def);
                ni.put("CalculationDate", bon.get("BonCreationDate"));
                ni.put("Value", dec(v).multiply(BigDecimal.valueOf(qty)));
                nutrients.add(ni);
            }
        }
        List<Object> allergens = new ArrayList<>();
        for (Map<String, Object> a : maps(data.get("allergens"))) {
            for (Object id : maps2(article.get("_allergens"))) if (n(id) == n(a.get("ID"))) allergens.add(a);
        }
        List<Object> feedback = new ArrayList<>();
        for (Map<String, Object> f : maps(data.get("feedbackPrograms"))) {
            for (Object id : maps2(f.get("_articles"))) if (same(id, article.get("ID"))) feedback.add(f);
        }
        ((List<Object>) bon.get("_lines")).add(obj("AllergenInfo", allergens, "ArticleDetailName", article.get("Name"),
                "ArticleName", article.get("Name"), "ArticleShortName", article.get("ShortName"), "BonCreationDate", bon.get("BonCreationDate"),
                "BonNumber", bon.get("BonNumber"), "FeedbackPrograms", feedback,
                "GrossPrice", dec(article.get("GrossPrice")).multiply(BigDecimal.valueOf(qty)), "ID", nextLineId++,
                "IsAutomatedDiscount", false, "IsBonusDiscount", false, "NutrientCorrectionFactor", BigDecimal.ONE,
                "NutrientInfo", nutrients, "Quantity", BigDecimal.valueOf(qty), "Subsidy", BigDecimal.ZERO,
                "VATValue", article.get("VATValue"), "_article", article.get("ID")));
    }

    /** Seeded receipts are history: they are booked without touching the balance. */
    private void seed(Map<String, Object> s) {
        Map<String, Object> card = card(s.get("card"));
        Map<String, Object> bon = newBon(card, s(s.get("type")), date(s.get("date")), n(s.get("cashpoint")));
        if ("Consumption".equals(s.get("type"))) {
            long sum = 0;
            for (Map<String, Object> l : maps(s.get("lines"))) {
                Map<String, Object> article = article(l.get("article"));
                addLine(bon, article, n(l.get("qty")));
                sum += cents(dec(article.get("GrossPrice")).multiply(BigDecimal.valueOf(n(l.get("qty")))));
            }
            bon.put("_sum", sum);
        } else {
            bon.put("_sum", n(s.get("amount")));
        }
    }

    // ------------------------------------------------------------------ bonus and vouchers

    private Res getBonusLevelForCard(Map<String, Object> p) {
        Map<String, Object> card = card(p.get("cardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        // the app reads ERR_NO_REPORTING as "no bonus programs"
        if (!participates(owner(card))) return new Res("ERR_NO_REPORTING").put("responseCardId", p.get("cardId"));
        List<Object> programs = new ArrayList<>();
        for (Map<String, Object> prog : maps(data.get("bonusPrograms"))) {
            long points = points(card, prog);
            List<Object> levels = new ArrayList<>();
            for (Map<String, Object> level : maps(prog.get("BonusLevels"))) {
                Map<String, Object> activation = map(map(card.getOrDefault("_bonusActivations", new LinkedHashMap<>())).get(s(level.get("BonusLevelId"))));
                Map<String, Object> dto = new LinkedHashMap<>(level);
                dto.put("ActivationDate", activation == null ? null : activation.get("date"));
                dto.put("IsActivationPossible", activation == null && points >= n(level.get("LowerLimit")));
                dto.put("UseDate", activation == null ? null : activation.get("used"));
                levels.add(dto);
            }
            Map<String, Object> dto = new LinkedHashMap<>(prog);
            dto.put("BonusLevels", levels);
            dto.put("Value", points);
            programs.add(dto);
        }
        return new Res(OK).put("bonusList", arr("BonusProgram_DTO", programs)).put("responseCardId", p.get("cardId"));
    }

    @SuppressWarnings("unchecked")
    private Res activateBonus(Map<String, Object> p) {
        // personId = activation code, nfcCardId = card id, bonusId = bonus level id
        Map<String, Object> card = card(p.get("nfcCardId"));
        if (card == null) return new Res("ERR_CARD_NOT_FOUND");
        if (!participates(owner(card))) return new Res("ERR_NO_BONUS");
        for (Map<String, Object> prog : maps(data.get("bonusPrograms"))) {
            for (Map<String, Object> level : maps(prog.get("BonusLevels"))) {
                if (!same(level.get("BonusLevelId"), p.get("bonusId"))) continue;
                Map<String, Object> activations = (Map<String, Object>) card.computeIfAbsent("_bonusActivations", k -> new LinkedHashMap<>());
                if (activations.containsKey(s(level.get("BonusLevelId")))) return new Res("ERR_DUPLICATE");
                if (empty(p.get("personId")) || (level.get("_code") != null && !s(level.get("_code")).equalsIgnoreCase(s(p.get("personId"))))) {
                    return new Res("ERR_INVALID_PARAMETER");
                }
                long points = points(card, prog);
                if (points < n(level.get("LowerLimit"))) return new Res("ERR_TOO_LESS_TURNOVER");
                ((Map<String, Object>) card.computeIfAbsent("_bonus", k -> new LinkedHashMap<>())).put(s(prog.get("BonusProgramName")), points - n(level.get("LowerLimit")));
                activations.put(s(level.get("BonusLevelId")), obj("date", now(), "used", null));
                if (level.get("_voucherValue") != null) {
                    List<Object> vouchers = (List<Object>) card.computeIfAbsent("_vouchers", k -> new ArrayList<>());
                    vouchers.add(obj("Ean", "29" + (1000000000L + vouchers.size() + n(card.get("CardNumber")) % 1000000), "RemainingRedeemCount", 1,
                            "RemainingValue", dec(level.get("_voucherValue")), "ValidFrom", now(), "ValidUntil", now().plusMonths(3),
                            "VoucherConfigId", n(level.get("_voucherConfig")), "VoucherId", UUID.randomUUID().toString()));
                }
                return new Res(OK);
            }
        }
        return new Res("ERR_NO_BONUS");
    }

    private boolean participates(Map<String, Object> person) {
        boolean manual = "true".equalsIgnoreCase(s(map(data.get("settings")).get("vpMob_IsBonusSystemParticipationToBeActivatedManually")));
        return !bool(person.get("IsGuest")) && (!manual || person.get("BonusSystemParticipationDate") != null);
    }

    private long points(Map<String, Object> card, Map<String, Object> prog) {
        Map<String, Object> bonus = map(card.get("_bonus"));
        return bonus == null ? 0 : n(bonus.get(s(prog.get("BonusProgramName"))));
    }

    /** One point per full euro spent, for every bonus program. */
    @SuppressWarnings("unchecked")
    private void addBonusPoints(Map<String, Object> card, long sumInCent) {
        if (!participates(owner(card))) return;
        Map<String, Object> bonus = (Map<String, Object>) card.computeIfAbsent("_bonus", k -> new LinkedHashMap<>());
        for (Map<String, Object> prog : maps(data.get("bonusPrograms"))) {
            bonus.put(s(prog.get("BonusProgramName")), points(card, prog) + sumInCent / 100);
        }
    }

    private Res getVouchers(Map<String, Object> p) {
        // the vouchers of all the person's cards
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_CARD_NOT_FOUND");
        List<Object> valid = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Map<String, Object> card : maps(person.get("Cards"))) {
            for (Map<String, Object> v : maps(card.get("_vouchers"))) {
                if (n(v.get("RemainingRedeemCount")) > 0 && !date(v.get("ValidUntil")).isBefore(now())) {
                    valid.add(v);
                    total = total.add(dec(v.get("RemainingValue")));
                }
            }
        }
        return new Res(OK).put("voucherData", obj("TotalRemainingValue", total, "Vouchers", valid));
    }

    // ------------------------------------------------------------------ news, feedback, messages, tickets

    private Res getNewsFeed(Map<String, Object> p) {
        // personId = card id
        Map<String, Object> person = person(p.get("personId"));
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> item : maps(data.get("newsFeed"))) {
            boolean read = person != null && maps2(person.get("_newsRead")).contains(n(item.get("ID")));
            if (read && bool(item.get("IsToDeactivateOnSelection"))) continue;
            if (item.get("_pdfText") != null) {
                item = new LinkedHashMap<>(item);
                item.put("PDF", Pdf.text(List.of(s(item.get("_pdfText")))));
            }
            l.add(item);
        }
        return new Res(OK).put("newsFeedList", arr("NewsFeedItem_DTO", l));
    }

    @SuppressWarnings("unchecked")
    private Res activateNewsFeed(Map<String, Object> p) {
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_PERSON_NOT_FOUND");
        for (Map<String, Object> item : maps(data.get("newsFeed"))) {
            if (n(item.get("ID")) == n(p.get("newsFeedId"))) {
                List<Object> read = (List<Object>) person.computeIfAbsent("_newsRead", k -> new ArrayList<>());
                if (!read.contains(n(item.get("ID")))) read.add(n(item.get("ID")));
                return new Res(OK);
            }
        }
        return new Res("ERR_INVALID_PARAMETER");
    }

    private Res getFeedbackProgram(Map<String, Object> p) {
        // name = article id
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> f : maps(data.get("feedbackPrograms"))) {
            List<Object> articles = maps2(f.get("_articles"));
            if (empty(p.get("name")) ? articles.isEmpty() : articles.stream().anyMatch(a -> same(a, p.get("name")))) l.add(f);
        }
        return new Res(OK).put("programm", arr("FeedbackProgram_DTO", l));
    }

    private Res setFeedbackAnswer(Map<String, Object> p) {
        // programToken = card id
        List<Map<String, Object>> answers = maps(p.get("answer"));
        if (answers.isEmpty()) return new Res("ERR_FEEDBACK_INVALID_ANSWERDATA");
        for (Map<String, Object> a : answers) {
            Map<String, Object> program = null;
            for (Map<String, Object> f : maps(data.get("feedbackPrograms"))) if (n(f.get("ID")) == n(a.get("FeedbackProgramId"))) program = f;
            if (program == null) return new Res("ERR_FEEDBACK_INVALID_ANSWERDATA");
            Map<String, Object> choice = null;
            for (Map<String, Object> c : maps(program.get("AnswerSet"))) if (n(c.get("ID")) == n(a.get("FeedbackProgramAnswerId"))) choice = c;
            if (choice == null) return new Res("ERR_FEEDBACK_INVALID_ANSWERDATA");
            if (n(choice.get("StarRatingCount")) > 0 && (n(a.get("StarRatingValue")) < 1 || n(a.get("StarRatingValue")) > n(choice.get("StarRatingCount")))) {
                return new Res("ERR_FEEDBACK_INVALID_ANSWERDATA");
            }
            if (bool(choice.get("IsFreeText")) && empty(a.get("FreeText"))) return new Res("ERR_FEEDBACK_INVALID_ANSWERDATA");
            if (bool(choice.get("IsFile")) && empty(a.get("File"))) return new Res("ERR_FEEDBACK_INVALID_ANSWERDATA");
        }
        for (Map<String, Object> a : answers) {
            Map<String, Object> stored = new LinkedHashMap<>(a);
            stored.put("_card", p.get("programToken"));
            feedbackAnswers.add(stored);
        }
        return new Res(OK);
    }

    private Res sendMessage(Map<String, Object> p) {
        // messageClass = contact information id, language = subject, templateId = message,
        // toAddress = reply e-mail, ccAddress = reply phone, bccAddress = person id
        Map<String, Object> contact = null;
        for (Map<String, Object> c : maps(data.get("contacts"))) if (n(c.get("ID")) == n(p.get("messageClass"))) contact = c;
        if (contact == null) return new Res("ERR_INVALID_PARAMETER");
        if (empty(p.get("templateId"))) return new Res("ERR_MISSING_PARAMETER");
        if (!empty(p.get("toAddress")) && !s(p.get("toAddress")).matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return new Res("ERR_INVALID_EMAIL");
        outbox.add("message to " + contact.get("Name") + ": " + p.get("language") + " / " + p.get("templateId") + " (reply " + p.get("toAddress") + ")");
        return new Res(OK);
    }

    private Res getTickets(Map<String, Object> p) {
        // personId = card id
        Map<String, Object> person = person(p.get("personId"));
        if (person == null) return new Res("ERR_CARD_NOT_FOUND");
        // the ticket system is reached with the person's tokens of the identity provider's sign-in
        if (!bool(person.get("_idpTokens"))) return new Res("ERR_NO_TOKENS");
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> t : maps(person.get("_tickets"))) if (!date(t.get("ValidUntil")).isBefore(now())) l.add(t);
        return new Res(OK).put("tickets", arr("Ticket_DTO", l));
    }

    private Res log(Map<String, Object> p) {
        if (logs.size() >= 1000) logs.remove(0);
        logs.add(map(p.get("logInfo")) == null ? new LinkedHashMap<>() : map(p.get("logInfo")));
        return new Res(OK);
    }

    /** The menu page that GetMenu's URL points to: the articles on sale. */
    synchronized String menuPage(String restaurantId) {
        Map<String, Object> r = restaurant(restaurantId);
        if (r == null) return null;
        StringBuilder html = new StringBuilder("<html><body><h1>").append(Xml.escape(s(r.get("Name")))).append("</h1>");
        for (Map<String, Object> list : maps(data.get("articleLists"))) {
            html.append("<h2>").append(Xml.escape(s(list.get("ArticleListName")))).append("</h2><ul>");
            for (Map<String, Object> a : maps(list.get("Articles"))) {
                html.append("<li>").append(Xml.escape(s(a.get("Name")))).append(" ").append(dec(a.get("GrossPrice")).toPlainString())
                        .append(" ").append(Xml.escape(s(r.get("CurrencyShortName")))).append("</li>");
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    // ------------------------------------------------------------------ lookups

    private Map<String, Object> restaurant(Object id) {
        for (Map<String, Object> r : maps(data.get("restaurants"))) if (same(r.get("RestaurantId"), id)) return r;
        return null;
    }

    /** A card by its ID or its card number. */
    private Map<String, Object> card(Object idOrNumber) {
        if (empty(idOrNumber)) return null;
        for (Map<String, Object> p : persons) {
            for (Map<String, Object> c : maps(p.get("Cards"))) {
                if (same(c.get("ID"), idOrNumber) || s(c.get("CardNumber")).equals(s(idOrNumber).trim())) return c;
            }
        }
        return null;
    }

    private Map<String, Object> owner(Map<String, Object> card) {
        for (Map<String, Object> p : persons) if (maps(p.get("Cards")).contains(card)) return p;
        return null;
    }

    /** A person by its ID or by the ID or number of one of its cards. */
    private Map<String, Object> person(Object id) {
        if (empty(id)) return null;
        for (Map<String, Object> p : persons) if (same(p.get("ID"), id)) return p;
        Map<String, Object> card = card(id);
        return card == null ? null : owner(card);
    }

    private boolean ownsCard(Map<String, Object> person, Object cardId) {
        for (Map<String, Object> c : maps(person.get("Cards"))) if (same(c.get("ID"), cardId)) return true;
        return false;
    }

    private Map<String, Object> group(Object id) {
        for (Map<String, Object> g : maps(data.get("customerGroups"))) if (id != null && n(g.get("ID")) == n(id)) return g;
        return null;
    }

    private Map<String, Object> standardGroup() {
        for (Map<String, Object> g : maps(data.get("customerGroups"))) if (bool(g.get("_standard"))) return g;
        return maps(data.get("customerGroups")).get(0);
    }

    private Map<String, Object> article(Object id) {
        for (Map<String, Object> list : maps(data.get("articleLists"))) {
            for (Map<String, Object> a : maps(list.get("Articles"))) if (same(a.get("ID"), id)) return a;
        }
        return null;
    }

    private boolean userTaken(String nameOrEmail, Map<String, Object> except) {
        for (Map<String, Object> p : persons) {
            if (p == except || bool(p.get("IsGuest"))) continue;
            if (nameOrEmail.equalsIgnoreCase(s(p.get("UserName"))) || nameOrEmail.equalsIgnoreCase(s(map(p.get("AddressDto")).get("Person_Email")))) return true;
        }
        return false;
    }

    private static boolean valid(Map<String, Object> card) {
        LocalDateTime now = now();
        return (card.get("ValidFrom") == null || !date(card.get("ValidFrom")).isAfter(now))
                && (card.get("ValidUntil") == null || date(card.get("ValidUntil")).isAfter(now));
    }

    /** A new person of the restaurant with one new card, a zero balance and the standard limits. */
    private Map<String, Object> newPerson(String restaurantId) {
        Map<String, Object> limits = map(data.get("newCardLimits"));
        Map<String, Object> card = obj("ID", UUID.randomUUID().toString(), "CardNumber", String.valueOf(nextCardNumber++),
                "ValidFrom", LocalDate.now().atStartOfDay(), "ValidUntil", LocalDate.now().plusYears(5).atStartOfDay());
        card.putAll(limits);
        card.put("_saldo", 0L);
        List<Object> cards = new ArrayList<>();
        cards.add(card);
        return obj("ID", UUID.randomUUID().toString(), "AddressDto", new LinkedHashMap<>(), "Cards", cards,
                "CustomerGroupId", standardGroup().get("ID"), "IsGuest", false, "WrongPINEntries", 0, "_restaurant", restaurantId);
    }

    /** The person as the app gets it: its customer group's number and top-up payment types filled in. */
    private Map<String, Object> personDto(Map<String, Object> person) {
        Map<String, Object> dto = new LinkedHashMap<>(person);
        Map<String, Object> group = group(person.get("CustomerGroupId"));
        List<Object> types = new ArrayList<>();
        if (group != null) {
            dto.put("CustomerGroupNumber", group.get("CustomerGroupNumber"));
            for (Map<String, Object> t : maps(data.get("paymentTypes"))) {
                if (maps2(group.get("_paymentTypes")).contains(t.get("ShortName"))) types.add(t);
            }
        }
        dto.put("TopUpPaymentTypes", types);
        // The PIN of the ID account goes out only as its hash (SHA-256 hex, as the app's HashUtil V1).
        if (person.get("_pin") != null) dto.put("PinHash", sha256(s(person.get("_pin"))));
        return dto;
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ values

    private static LocalDateTime now() {
        return LocalDateTime.now().withNano(0);
    }

    private static LocalDateTime date(Object o) {
        return o instanceof LocalDateTime ? (LocalDateTime) o : Xml.date(o);
    }

    private static boolean inRange(Object when, Object from, Object to) {
        LocalDateTime d = date(when);
        return (from == null || !d.isBefore(date(from))) && (to == null || !d.isAfter(date(to)));
    }

    /** Replaces relative dates of the data file ("today-3@12:30", "now", "today+365") and date texts by LocalDateTime. */
    @SuppressWarnings("unchecked")
    static Object resolveDates(Object v) {
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) e.setValue(resolveDates(e.getValue()));
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int i = 0; i < l.size(); i++) l.set(i, resolveDates(l.get(i)));
        } else if (v instanceof String) {
            Matcher m = RELATIVE_DATE.matcher((String) v);
            if (m.matches()) {
                LocalDateTime d = m.group(1).equals("now") ? now() : LocalDate.now().atStartOfDay();
                if (m.group(2) != null) d = d.plusDays(Long.parseLong(m.group(2)));
                if (m.group(3) != null) d = d.toLocalDate().atTime(LocalTime.of(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))));
                return d;
            }
            if (ISO_DATE.matcher((String) v).matches()) return Xml.date(v);
        }
        return v;
    }

    private static Xml.Arr arr(String item, Object list) {
        return new Xml.Arr(item, list == null ? new ArrayList<>() : (List<?>) list);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    /** A list of plain values (ids, names); numbers compare as Long. */
    private static List<Object> maps2(Object o) {
        List<Object> l = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<?>) o) l.add(x instanceof Number ? (Object) ((Number) x).longValue() : x);
        return l;
    }

    private static String s(Object o) {
        return o == null ? null : o.toString();
    }

    private static String lower(Object o) {
        return o == null ? "" : o.toString().trim().toLowerCase();
    }

    private static boolean empty(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().trim().equalsIgnoreCase(b.toString().trim());
    }

    private static long n(Object o) {
        if (o == null || o.toString().trim().isEmpty()) return 0;
        return o instanceof Number ? ((Number) o).longValue() : new BigDecimal(o.toString().trim()).longValue();
    }

    private static BigDecimal dec(Object o) {
        return o == null ? BigDecimal.ZERO : o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString().trim());
    }

    private static boolean bool(Object o) {
        return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(Objects.toString(o, "").trim());
    }

    private static long cents(BigDecimal amount) {
        return amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    private static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static byte[] bytes(Object base64) {
        return empty(base64) ? null : Base64.getMimeDecoder().decode(s(base64));
    }
}
