/*
 * Each request is folded into one JSON object: a body that starts with { is parsed as JSON, and
 * the decoded URL query pairs are then added on top, replacing any body field of the same name.
 * Paths under /maps/ go to geocode and every other path goes to call by its last segment. Both run
 * under the same lock that the public test methods hold, so the in-memory drivers and bookings
 * change one request at a time. Every answer is sent as HTTP 200 with a JSON body; errors from
 * call are marked by errFlag 1 in that body.
 */
package stubserver;

// Stands in for the app's backend (services.php/<call>, getBooking, updateDriverLocation) and for Google's
// geocoding web API (/maps/api/geocode/json). State lives in memory, loaded from the seed file.

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend implements HttpHandler {
    /** errNum of a call whose session token is not the driver's current one. */
    static final String LOST_SESSION = "7";
    private static final Gson G = new Gson();
    private static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final List<String> RUNNING = List.of("6", "7", "8", "11", "12");
    private final SecureRandom rnd = new SecureRandom();
    private final JsonObject cfg;
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>();
    private final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    private final PubNubRelay relay;

    public Backend(String seedFile, PubNubRelay relay) throws IOException {
        this.relay = relay;
        cfg = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seedFile)), UTF_8)).getAsJsonObject();
        for (JsonElement e : cfg.getAsJsonArray("drivers")) drivers.put(s(e.getAsJsonObject(), "mid"), e.getAsJsonObject());
        String now = now();
        for (JsonElement e : cfg.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            int st = Integer.parseInt(s(b, "status"));
            if (st >= 7 && !b.has("arrivedAt")) b.addProperty("arrivedAt", now);
            if (st >= 8 && !b.has("beginAt")) b.addProperty("beginAt", now);
            if (!b.has("services")) b.add("services", ids(s(b, "service")));
            bookings.put(s(b, "bid"), b);
            JsonObject d = drivers.get(s(b, "driver"));
            if (st == 9 && d != null && s(b, "dropAt").compareTo(s(d, "lastTrip")) > 0) d.addProperty("lastTrip", s(b, "dropAt"));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        JsonObject q = body.startsWith("{") ? new JsonParser().parse(body).getAsJsonObject() : new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.addProperty(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        JsonObject res;
        synchronized (this) {
            // Any path under /maps/ is answered as a reverse geocode from latlng alone, whereas
            // Google serves other APIs under that prefix and also reads parameters such as key and
            // language, which are ignored here.
            res = path.startsWith("/maps/") ? geocode(s(q, "latlng")) : call(path.substring(path.lastIndexOf('/') + 1), q);
        }
        byte[] out = res.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private JsonObject call(String name, JsonObject q) {
        switch (name) {
            case "getLangueages": return ok("0", "Success", "driverSignup", s(cfg, "signupUrl"));
            case "masterLogin": return login(q);
            case "ForgotPasswordWithOtp": {
                JsonObject d = find(s(q, "ent_mobile"));
                if (d == null) return err("61", "We could not find an account with these details.");
                String code = String.format("%05d", rnd.nextInt(100000));
                d.addProperty("otp", code);
                d.addProperty("resetOk", false);
                System.out.println("[SMS to " + s(d, "phone") + "] Your verification code is " + code);
                return ok("0", "A verification code was sent to your phone.");
            }
            case "verifyPhone": {
                JsonObject d = find(s(q, "ent_phone"));
                if (d == null || s(d, "otp").isEmpty() || !s(d, "otp").equals(s(q, "ent_code"))) return err("62", "The code is not valid.");
                d.remove("otp");
                d.addProperty("resetOk", true);
                return ok("0", "Phone verified.");
            }
            case "updatePasswordForUser": {
                JsonObject d = find(s(q, "ent_mobile"));
                if (d == null || !"true".equals(s(d, "resetOk"))) return err("63", "Verify your phone first.");
                if (s(q, "ent_pass").isEmpty()) return err("64", "Enter a password.");
                d.addProperty("password", s(q, "ent_pass"));
                d.addProperty("resetOk", false);
                return ok("0", "Your password was changed.");
            }
            case "DefaultWorkplaceForDriver": return workplace(q);
            case "getBooking": return getBooking(q);
            case "updateDriverLocation": {
                JsonObject d = drivers.get(s(q, "mid"));
                if (d == null) return err("8", "Unknown driver.");
                q.addProperty("at", now());
                d.add("location", q);
                return ok("0", "Location saved.");
            }
            case "getCancellationReson": return ok("0", "Success", "getdata", cfg.get("cancelReasons"));
        }
        JsonObject d = null;
        for (JsonObject x : drivers.values()) if (!s(q, "ent_sess_token").isEmpty() && s(q, "ent_sess_token").equals(s(x, "token"))) d = x;
        if (d == null) return err(LOST_SESSION, "Your session has expired. Please log in again.");
        String mid = s(d, "mid");
        JsonObject b = bookings.get(s(q, q.has("ent_appnt_id") ? "ent_appnt_id" : "ent_booking_id"));
        boolean mine = b != null && mid.equals(s(b, "driver"));
        String st = b == null ? "" : s(b, "status");
        switch (name) {
            case "logout":
                d.remove("token");
                d.addProperty("status", "4");
                d.addProperty("loggedOutAt", s(q, "ent_date_time"));
                return ok("29", "You have been logged out.");
            case "updateMasterStatus": {
                String to = s(q, "ent_status");
                if (!to.equals("3") && !to.equals("4")) return err("68", "Unknown duty status.");
                d.addProperty("status", to);
                return ok("69", to.equals("3") ? "You are on duty." : "You are off duty.");
            }
            case "getApptStatus": {
                JsonObject run = null;
                for (JsonObject x : bookings.values()) if (mid.equals(s(x, "driver")) && RUNNING.contains(s(x, "status"))) run = x;
                return ok("0", "Success", "masStatus", s(d, "status"), "Radius", s(cfg, "radius"), "PubnubInterval", s(cfg, "interval"),
                        "lastTripTime", s(d, "lastTrip"), "carType", d.has("vehicle") ? s(vehicle(d), "typeName") : "",
                        "data", run == null ? new JsonObject() : detail(run, d));
            }
            case "respondToAppointment": {
                if (b == null || !st.equals("1")) return err("41", "This booking is no longer available.");
                b.remove("offeredAt");
                if (s(q, "ent_response").equals("6")) {
                    b.addProperty("status", "6");
                    b.addProperty("driver", mid);
                    b.addProperty("tp", s(vehicle(d), "type"));
                    b.addProperty("acceptedAt", now());
                } else if (s(q, "ent_response").equals("3")) {
                    b.add("rejectedBy", b.has("rejectedBy") ? b.get("rejectedBy") : new JsonArray());
                    b.getAsJsonArray("rejectedBy").add(mid);
                } else return err("41", "Unknown response.");
                return ok("40", "Response saved.", "Radius", s(cfg, "radius"), "PubnubInterval", s(cfg, "interval"));
            }
            case "updateApptStatus": {
                if (!mine || st.equals("4") || st.equals("5")) return err("56", "This booking is no longer yours.");
                String to = s(q, "ent_response"), at = now();
                if (!to.equals(Map.of("6", "7", "7", "8", "8", "9").get(st))) return err("75", "The job is not at the step before this one.");
                b.addProperty("status", to);
                b.addProperty("route" + to, s(q, "app_route"));
                JsonObject res = ok("58", "Status updated.", "Radius", s(cfg, "radius"), "PubnubInterval", s(cfg, "interval"));
                if (to.equals("7")) b.addProperty("arrivedAt", at);
                if (to.equals("8")) b.addProperty("beginAt", at);
                if (to.equals("9")) {
                    b.addProperty("dropAt", at);
                    b.addProperty("drop", s(q, "ent_dropAddress"));
                    b.addProperty("dropLt", s(q, "ent_drop_lat"));
                    b.addProperty("dropLg", s(q, "ent_dropLong"));
                    b.addProperty("dist", s(q, "ent_dist"));
                    b.addProperty("status", "11");
                    res.addProperty("appointment_dt", s(b, "beginAt"));
                    res.addProperty("drop_dt", at);
                    res.add("invoice", invoice(b));
                }
                return res;
            }
            case "towingBooking":
                if (!mine) return err("56", "This booking is no longer yours.");
                b.addProperty("towing", "1");
                return ok("0", "Towing confirmed.");
            case "abortJourney":
                if (!mine) return err("56", "This booking is no longer yours.");
                if (!st.equals("6") && !st.equals("7")) return err("75", "The job can no longer be cancelled.");
                b.addProperty("status", "5");
                b.addProperty("cancelReason", s(q, "ent_cancel_type"));
                b.addProperty("cancelledAt", now());
                return ok("42", "The booking was cancelled.");
            case "addServices":
            case "updateServicesDetails": {
                if (!mine || !(st.equals("11") || st.equals("12") && name.equals("updateServicesDetails")))
                    return err("75", "The job is not waiting for its invoice.");
                if (name.equals("addServices")) {
                    JsonArray ids = ids(s(q, "ent_services"));
                    for (JsonElement id : ids) if (!vehicle(d).getAsJsonArray("services").contains(id)) return err("76", "This vehicle does not offer that service.");
                    b.add("services", ids);
                } else {
                    try { b.addProperty("misc", money(Double.parseDouble(s(q, "misc_charge").isEmpty() ? "0" : s(q, "misc_charge")))); }
                    catch (NumberFormatException e) { return err("77", "The misc charge is not a number."); }
                    b.add("images", ids(s(q, "ent_images")));
                }
                JsonObject inv = invoice(b);
                if (name.equals("updateServicesDetails") && d(inv, "MininumAmtToCollect") > 0) b.addProperty("status", "12");
                JsonArray list = new JsonArray();
                list.add(inv);
                return ok("0", "Invoice updated.", "invoice", list);
            }
            case "UpdateCustomerWallet": {
                if (!mine || !st.equals("12")) return err("75", "No cash is due on this job.");
                JsonObject inv = invoice(b);
                double amt = d(q, "ent_amount");
                if (amt <= 0 || amt > d(inv, "max_amountTocallect")) return err("70", "Collect at most " + s(inv, "max_amountTocallect") + ".");
                b.addProperty("cash", money(amt));
                b.addProperty("walletBalance", money(amt - d(inv, "tripamount")));
                return ok("69", "Cash collected.");
            }
            case "updateDriverReview":
                if (!mine || !(st.equals("12") && b.has("cash") || st.equals("11") && d(invoice(b), "MininumAmtToCollect") == 0))
                    return err("75", "The job is not ready to be closed.");
                b.addProperty("rating", s(q, "ent_rating_num"));
                b.addProperty("status", "9");
                d.addProperty("lastTrip", s(b, "dropAt"));
                return ok("71", "Thank you for your review.");
            case "getMasterAppointments": {
                Map<String, JsonArray> days = new LinkedHashMap<>();
                List<JsonObject> done = new ArrayList<>();
                for (JsonObject x : bookings.values()) if (mid.equals(s(x, "driver")) && s(x, "status").equals("9")) done.add(x);
                done.sort((x, y) -> s(y, "dt").compareTo(s(x, "dt")));
                for (JsonObject x : done) days.computeIfAbsent(s(x, "dt").substring(0, 10), k -> new JsonArray()).add(history(x));
                JsonArray data = new JsonArray();
                days.forEach((day, appt) -> data.add(o("date", day, "appt", appt)));
                return ok("0", "Success", "data", data);
            }
            case "getMasterProfile": {
                JsonObject v = vehicle(d);
                return ok("21", "Success", "data", o("fName", s(d, "fname"), "lName", s(d, "lname"), "email", s(d, "email"), "mobile", s(d, "phone"),
                        "pPic", s(d, "pic"), "vehMake", s(v, "brand") + " " + s(v, "model"), "vehicleType", s(v, "typeName"),
                        "licPlateNum", s(v, "plate"), "vehicleInsuranceNum", s(v, "insurance"), "seatCapacity", s(v, "seats")));
            }
            case "getDriverBankData": {
                JsonArray list = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("banks")) {
                    JsonObject a = e.getAsJsonObject();
                    String no = s(a, "account_number");
                    list.add(o("bank_id", s(a, "bank_id"), "account_holder_name", s(a, "account_holder_name"), "last4", no.substring(Math.max(0, no.length() - 4)),
                            "routing_number", s(a, "routing_number"), "default_account", s(a, "default_account")));
                }
                return ok("0", "Success", "data", list);
            }
            case "AddBankDetails": {
                for (String k : new String[]{"account_holder_name", "account_number", "routing_number"})
                    if (s(q, k).isEmpty()) return err("34", "The " + k.replace('_', ' ') + " is missing.");
                if (!s(q, "account_number").matches("\\d{4,}")) return err("34", "The account number must have at least four digits.");
                JsonArray banks = d.getAsJsonArray("banks");
                JsonObject a = q.deepCopy();
                a.remove("ent_sess_token");
                a.remove("ent_dev_id");
                a.addProperty("bank_id", "ba_" + mid + "_" + rnd.nextInt(1000000));
                a.addProperty("default_account", banks.size() == 0 ? "1" : "0");
                banks.add(a);
                return ok("33", "Your bank account was added.");
            }
            case "BankAccountDefault":
            case "deleteDriverBank": {
                JsonArray banks = d.getAsJsonArray("banks");
                JsonObject a = null;
                for (JsonElement e : banks) if (s(e.getAsJsonObject(), "bank_id").equals(s(q, "bank_token"))) a = e.getAsJsonObject();
                if (a == null) return err("35", "No such bank account.");
                if (name.equals("deleteDriverBank")) {
                    banks.remove(a);
                    if (s(a, "default_account").equals("1") && banks.size() > 0) banks.get(0).getAsJsonObject().addProperty("default_account", "1");
                    return ok("36", "The bank account was deleted.");
                }
                for (JsonElement e : banks) e.getAsJsonObject().addProperty("default_account", e == a ? "1" : "0");
                return ok("37", "This is now your default account.");
            }
        }
        return err("404", "Unknown call " + name);
    }

    private JsonObject login(JsonObject q) {
        JsonObject d = find(s(q, "ent_email"));
        if (d == null) return err("8", "No driver is registered with this e-mail.");
        if (!s(d, "password").equals(s(q, "ent_password"))) return err("79", "The password is wrong.");
        d.addProperty("token", Long.toString(rnd.nextLong() & Long.MAX_VALUE, 36));
        d.addProperty("devId", s(q, "ent_dev_id"));
        d.addProperty("pushToken", s(q, "ent_push_token"));
        String mid = s(d, "mid");
        JsonArray places = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            JsonArray svc = new JsonArray();
            for (JsonElement id : v.getAsJsonArray("services")) svc.add(o("id", id.getAsString(), "serviceName", s(service(id.getAsString()), "serviceName")));
            places.add(o("VehileId", s(v, "id"), "brand", s(v, "brand"), "vehModle", s(v, "model"), "licPlateNum", s(v, "plate"), "TypeImage", s(v, "typeImage"), "Services", svc));
        }
        return ok("9", "Login successful.", "data", o("mid", mid, "driverid", "DRV" + mid, "fname", s(d, "fname"), "lname", s(d, "lname"),
                "email", s(d, "email"), "phone", s(d, "phone"), "profilePic", s(d, "pic"), "token", s(d, "token"),
                "chn", s(cfg, "serverChannel"), "susbChn", "d_" + mid, "listner", "dl_" + mid, "presenseChn", s(cfg, "presenceChannel"),
                "BOOKING_CHANNEL", s(cfg, "bookingChannel"), "pub", s(cfg, "pub"), "sub", s(cfg, "sub"),
                "DashboardUrl", s(cfg, "dashboardUrl") + mid, "workpalce", places));
    }

    private JsonObject workplace(JsonObject q) {
        JsonObject d = drivers.get(s(q, "ent_mid"));
        if (d == null || s(d, "token").isEmpty()) return err(LOST_SESSION, "Your session has expired. Please log in again.");
        for (JsonElement e : d.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (!s(v, "id").equals(s(q, "ent_vehile_id"))) continue;
            JsonArray ids = ids(s(q, "ent_services"));
            for (JsonElement id : ids) if (!v.getAsJsonArray("services").contains(id)) return err("24", "This vehicle does not offer that service.");
            d.addProperty("vehicle", s(v, "id"));
            d.add("services", ids);
            return ok("23", "Vehicle selected.", "cityid", s(v, "city"), "tp", s(v, "type"));
        }
        return err("24", "This vehicle is not yours.");
    }

    private JsonObject getBooking(JsonObject q) {
        JsonObject d = drivers.get(s(q, "mid")), b = bookings.get(s(q, "bid"));
        if (d == null || b == null || !s(b, "status").equals("1")) return o("error", "1", "message", "This booking is no longer available.");
        long now = System.currentTimeMillis();
        if (!b.has("offeredAt")) b.addProperty("offeredAt", now);
        b.addProperty("offeredTo", s(d, "mid"));
        b.addProperty("pingId", s(q, "PingId"));
        long left = (long) d(b, "expiry") - (now - b.get("offeredAt").getAsLong()) / 1000;
        if (left <= 0) return o("error", "1", "message", "This request has expired.");
        return o("error", "0", "data", o("bid", s(b, "bid"), "dt", s(b, "dt"), "chn", s(b, "chn"), "adr2", s(b, "pickup"), "lt", s(b, "lt"), "lg", s(b, "lg"),
                "DropLat", b.has("dropLt") ? s(b, "dropLt") : "0", "DropLong", b.has("dropLg") ? s(b, "dropLg") : "0",
                "serviceName", s(service(s(b, "service")), "serviceName"), "carMakeModelYear", s(b, "car"), "ExpirySecond", left));
    }

    private JsonObject geocode(String latlng) {
        String[] p = latlng.split(",");
        JsonObject best = null;
        // Only a seed address within 5 km of the point can match, and the nearest one wins;
        // Google's reverse geocoding has no such distance cutoff and does not draw on a fixed
        // address list.
        double min = 5;
        try {
            for (JsonElement e : cfg.getAsJsonArray("addresses")) {
                double km = km(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), d(e.getAsJsonObject(), "lt"), d(e.getAsJsonObject(), "lg"));
                if (km <= min) { min = km; best = e.getAsJsonObject(); }
            }
        } catch (RuntimeException e) {
            return o("status", "INVALID_REQUEST", "results", new JsonArray());
        }
        JsonArray results = new JsonArray();
        // There is at most one result, and it holds only formatted_address; Google returns a list
        // of results that also carry address_components, geometry, place_id and types.
        if (best != null) results.add(o("formatted_address", s(best, "adr")));
        return o("status", best == null ? "ZERO_RESULTS" : "OK", "results", results);
    }

    private JsonObject detail(JsonObject b, JsonObject d) {
        JsonArray list = new JsonArray(), inv = new JsonArray();
        for (JsonElement id : vehicle(d).getAsJsonArray("services")) list.add(service(id.getAsString()));
        if (s(b, "status").equals("11") || s(b, "status").equals("12")) inv.add(invoice(b));
        return o("bid", s(b, "bid"), "sid", s(b, "sid"), "status", s(b, "status"), "dt", s(b, "dt"), "chn", s(b, "chn"),
                "CustomerName", s(b, "customer"), "CustomerPone", s(b, "phone"), "adr2", s(b, "pickup"), "lt", s(b, "lt"), "lg", s(b, "lg"),
                "DropAddress", s(b, "drop"), "DropLat", s(b, "dropLt"), "DropLong", s(b, "dropLg"), "PayMentType", s(b, "pay"), "iswallet", s(b, "wallet"),
                "TowingStatus", s(b, "towing"), "mannualBooking", s(b, "manual"), "service", s(b, "service"),
                "serviceName", s(service(s(b, "service")), "serviceName"), "carMakeModelYear", s(b, "car"), "serviceslist", list, "invoice", inv,
                "currencySymbol", s(cfg, "currencySymbol"), "currencyType", s(cfg, "currencyType"),
                "distanceParameter", s(cfg, "distanceParameter"), "distanceMatrix", cfg.get("distanceMatrix"));
    }

    /** The fare from the seed fares of the job's vehicle type, its distance, time, waiting, services and misc charge. */
    private JsonObject invoice(JsonObject b) {
        JsonObject f = cfg.getAsJsonObject("fares").getAsJsonObject(s(b, "tp").isEmpty() ? "1" : s(b, "tp"));
        long trip = (secs(s(b, "beginAt"), s(b, "dropAt")) + 59) / 60, wait = (secs(s(b, "arrivedAt"), s(b, "beginAt")) + 59) / 60;
        double dist = d(b, "dist"), base = r(d(f, "base")), distFee = r(dist * d(f, "perKm")), timeFee = r(trip * d(f, "perMin")),
                waitFee = r(wait * d(f, "waitPerMin")), svc = 0, due = d(b, "lastDue");
        for (JsonElement id : b.getAsJsonArray("services")) svc += d(service(id.getAsString()), "servicePrice");
        double amount = r(base + distFee + timeFee + waitFee + svc + d(b, "misc"));
        boolean cash = s(b, "pay").equals("1");
        return o("pickup", s(b, "pickup"), "dorp", s(b, "drop"), "TripDistance", money(dist), "baseFare", money(base), "TripDistanceFee", money(distFee),
                "TripTimeFee", money(timeFee), "waitingTimeFee", money(waitFee), "airportFee", "0", "tip", "0", "discountVal", "0",
                "subtotal", money(amount), "amount", money(amount), "tripamount", money(amount), "sumLastDue", money(due),
                "mas_earning", money(amount * (100 - d(f, "commission")) / 100), "MininumAmtToCollect", cash ? money(amount) : "0",
                "max_amountTocallect", cash ? money(amount + due) : "0", "duration", "" + trip, "waitingTime", "" + wait);
    }

    private JsonObject history(JsonObject b) {
        JsonObject i = invoice(b);
        JsonArray svc = new JsonArray();
        for (JsonElement id : b.getAsJsonArray("services")) svc.add(service(id.getAsString()));
        return o("bid", s(b, "bid"), "status", s(b, "status"), "fname", s(b, "customer"), "addrLine1", s(b, "pickup"), "dropLine1", s(b, "drop"),
                "apntTime", s(b, "dt"), "dropTime", s(b, "dropAt"), "amount", s(i, "amount"), "tripamount", s(i, "tripamount"), "subtotal", s(i, "subtotal"),
                "base_fare", s(i, "baseFare"), "DistanceFee", s(i, "TripDistanceFee"), "TimeFee", s(i, "TripTimeFee"), "waitingTimeFee", s(i, "waitingTimeFee"),
                "airport_fee", "0", "extraChargeTitle", "Airport fee", "tip_amount", "0", "discountVal", "0", "misc_charge", money(d(b, "misc")),
                "mas_earning", s(i, "mas_earning"), "appCommision", money(d(i, "amount") - d(i, "mas_earning")), "cashCollected", money(d(b, "cash")),
                "walletDeducted", "0", "Dispute", "0", "distance", s(i, "TripDistance"), "duration", s(i, "duration"), "waitingTime", s(i, "waitingTime"),
                "distanceParameter", s(cfg, "distanceParameter"), "currencySymbol", s(cfg, "currencySymbol"), "currencyType", s(cfg, "currencyType"),
                "PayMentType", s(b, "pay"), "TowingStatus", s(b, "towing"), "mannualBooking", s(b, "manual"), "service", s(b, "service"),
                "serviceType", s(service(s(b, "service")), "serviceName"), "updatedservices", svc);
    }

    // ---- what tests and the dispatcher side use ----

    /** A copy of the driver's current state (password, token, status, vehicle, services, location, banks, otp), by e-mail or phone. */
    public synchronized Map<String, Object> driver(String emailOrPhone) {
        JsonObject d = find(emailOrPhone);
        return d == null ? null : G.fromJson(d, Map.class);
    }

    /** A copy of the booking's current state (status, driver, drop, dist, services, misc, images, cash, rating...) and its invoice. */
    public synchronized Map<String, Object> booking(String bid) {
        JsonObject b = bookings.get(bid);
        if (b == null) return null;
        JsonObject c = b.deepCopy();
        c.add("invoice", invoice(b));
        return G.fromJson(c, Map.class);
    }

    public synchronized String lastOtp(String emailOrPhone) {
        JsonObject d = find(emailOrPhone);
        return d == null || s(d, "otp").isEmpty() ? null : s(d, "otp");
    }

    /** Dispatch offers a pending booking to the driver: {"a":"11","bid","PingId"} on his listener channel; returns the message. */
    public synchronized String offer(String bid, String emailOrPhone) {
        String msg = o("a", "11", "bid", bid, "PingId", "P" + rnd.nextInt(1000000)).toString();
        relay.publish("dl_" + s(find(emailOrPhone), "mid"), msg);
        return msg;
    }

    /** The customer cancels: the booking is closed (4) and a=10 goes to its driver's listener channel. */
    public synchronized void customerCancel(String bid) {
        JsonObject b = bookings.get(bid);
        b.addProperty("status", "4");
        relay.publish("dl_" + s(b, "driver"), o("a", "10", "bid", bid).toString());
    }

    /** The customer moves the drop location: kept on the booking and a=16 goes to its driver's listener channel. */
    public synchronized void customerDrop(String bid, String address, double lat, double lng) {
        JsonObject b = bookings.get(bid);
        b.addProperty("drop", address);
        b.addProperty("dropLt", "" + lat);
        b.addProperty("dropLg", "" + lng);
        relay.publish("dl_" + s(b, "driver"), o("a", "16", "bid", bid, "adr", address, "ltg", lat + "," + lng).toString());
    }

    // ---- helpers ----

    private JsonObject find(String id) {
        String digits = id.replaceAll("\\D", "").replaceFirst("^0+", "");
        for (JsonObject d : drivers.values())
            if (s(d, "email").equalsIgnoreCase(id.trim()) || !id.contains("@") && digits.length() >= 6 && s(d, "phone").replaceAll("\\D", "").endsWith(digits)) return d;
        return null;
    }

    private JsonObject vehicle(JsonObject d) {
        for (JsonElement e : d.getAsJsonArray("vehicles")) if (s(e.getAsJsonObject(), "id").equals(s(d, "vehicle"))) return e.getAsJsonObject();
        return d.getAsJsonArray("vehicles").get(0).getAsJsonObject();
    }

    private JsonObject service(String id) {
        for (JsonElement e : cfg.getAsJsonArray("services")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return new JsonObject();
    }

    private static JsonArray ids(String csv) {
        JsonArray a = new JsonArray();
        for (String id : csv.split(",")) if (!id.trim().isEmpty()) a.add(id.trim());
        return a;
    }

    private static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return r;
    }

    private static JsonObject ok(String num, String msg, Object... kv) {
        JsonObject r = o(kv);
        r.addProperty("errFlag", "0");
        r.addProperty("errNum", num);
        r.addProperty("errMsg", msg);
        return r;
    }

    private static JsonObject err(String num, String msg) {
        return o("errFlag", "1", "errNum", num, "errMsg", msg);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    private static double r(double v) { return Math.round(v * 100) / 100.0; }

    private static String money(double v) {
        return BigDecimal.valueOf(r(v)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String now() { return LocalDateTime.now().format(F); }

    private static long secs(String from, String to) {
        return from.isEmpty() || to.isEmpty() ? 0 : Math.max(0, Duration.between(LocalDateTime.parse(from, F), LocalDateTime.parse(to, F)).getSeconds());
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }
}
