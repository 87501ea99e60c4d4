// Backend stand-in: the agent side's endpoints of the app's web service (the real backend can't be
// had here). Works on the core's in-memory store; reference data is seeded below as plain data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.GSON;
import static backend.BackendServer.fail;

/**
 * Agent records ("agents") carry the keys of the agent's profile reply (first_name, email,
 * company_logo, association {id, name, state}, state {state, country}, market_center {id, name},
 * join_unique_url, ...) plus password, subscription_id and subscription_paid. An agent's clients
 * are "users" records with agent_id, location_id, agent_invite_bucket and invited_at; a user with
 * a non-empty password counts as accepted. Messages hold client_ids and an optional read_by array.
 */
final class AgentApi {
    /** The text the app compares to tell a refused sign-up. */
    static final String ACCOUNT_EXISTS = "error:1, message:Error - Account already exists";
    static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final String[] CLIENT_TYPES = {"Buyer", "Seller", "Past Client", "Friends & Family"};
    /** Profile keys the agent edits as plain text ("profile" POST); password, association, state and market_center apart. */
    private static final String[] PROFILE_TEXT = {"first_name", "last_name", "email", "mobile_phone", "office_phone",
            "company_name", "company_address", "company_website", "partner_app_code", "partner_company_code",
            "license_number", "agent_nmls", "company_nmls", "nmls_link", "billing_cardholder_name", "billing_address1",
            "billing_address2", "billing_city", "billing_state", "billing_zip", "billing_card", "billing_exp_month",
            "billing_exp_year"};
    private static final String[] VENDOR_TEXT = {"name", "phone", "display_email", "contact_name", "address", "city",
            "state", "zip", "website", "agent_comments"};

    private final BackendServer server;
    private final BackendServer.Table agents, users, vendors, categories, locations, messages, states, associations,
            marketCenters, plans;

    private AgentApi(BackendServer server) {
        this.server = server;
        agents = server.table("agents");
        users = server.table("users");
        vendors = server.table("vendors");
        categories = server.table("categories");
        locations = server.table("locations");
        messages = server.table("messages");
        states = server.table("states");
        associations = server.table("associations");
        marketCenters = server.table("market_centers");
        plans = server.table("plans");
    }

    static void register(BackendServer server) {
        AgentApi api = new AgentApi(server);
        api.seed();
        api.routes();
    }

    /** Makes a new agent from sign-up fields; a taken email fails with ACCOUNT_EXISTS. */
    static JsonObject createAgent(BackendServer server, BackendServer.Request r) {
        return new AgentApi(server).createAgent(r);
    }

    private void routes() {
        server.open("POST", "agent/login", this::login);
        server.open("POST", "agent/register", this::signUp);
        server.open("POST", "agent/recover", this::recover);
        server.open("GET", "associations/get-countries", r -> {
            JsonArray out = new JsonArray();
            Set<String> names = new LinkedHashSet<>();
            for (JsonObject st : states.all()) names.add(str(st, "country"));
            for (String name : names) out.add(obj("name", name));
            return out;
        });
        server.open("GET", "associations/get-states", r -> views(states.where("country", r.param("country")), null));
        server.open("GET", "associations/for-state", r -> views(associations.where("state", r.param("state")), this::group));
        server.open("GET", "get-market-centers-for-state", r -> views(marketCenters.where("state", r.param("state")), this::group));
        server.open("GET", "agent-invite-bucket", r -> CLIENT_TYPES);
        server.open("GET", "categories", r -> {
            String agentId = r.optionalSession("agent");
            String userId = agentId == null ? r.optionalSession("user") : null;
            String owner = userId == null ? agentId : str(users.get(userId), "agent_id");
            return views(categories.all(), c -> category(c, owner));
        });

        server.route("GET", "profile", r -> profile(me(r), r.sessionId()));
        server.route("POST", "profile", this::editProfile);
        server.route("POST", "agent/{id}/profile-image", r -> upload(r, "profile_picture"));
        server.route("POST", "agent/{id}/logo-image", r -> upload(r, "company_logo"));
        server.route("*", "agent/{id}/delete-profile-image", r -> clearImage(r, "profile_picture"));
        server.route("*", "agent/{id}/delete-logo-image", r -> clearImage(r, "company_logo"));

        server.route("GET", "agent/{id}/subscriptions", r -> plansFor(me(r)));
        server.route("POST", "agent/{id}/in-app-google-purchase", this::purchase);
        server.route("POST", "inapp-custom-subscription-plan", this::freePlan);

        server.route("GET", "agent-locations/{id}", r -> views(locations.where("agent_id", id(me(r))), this::location));
        server.route("POST", "new-location", r -> saveLocation(r, new JsonObject()));
        server.route("POST", "locations/{locationId}", r -> saveLocation(r, owned(locations, r.path("locationId"), r)));
        server.route("DELETE", "locations/{locationId}", this::deleteLocation);

        server.route("GET", "agent/{id}/clients-list", r -> obj("clients", views(users.where("agent_id", id(me(r))), this::client)));
        server.route("POST", "agent/{id}/new-client", this::addClient);
        server.route("POST", "agent/{id}/new-phone-contacts", this::inviteContacts);
        server.route("POST", "agent/{id}/client/{clientId}", this::editClient);
        server.route("DELETE", "agent/{id}/client/{clientId}", this::deleteClient);

        server.route("GET", "agent/{id}/vendors-list", r -> {
            String agentId = id(me(r));
            JsonArray list = views(vendors.where("agent_id", agentId), v -> vendor(v, agentId));
            return obj("vendors", list, "count", list.size());
        });
        server.route("POST", "agent/{id}/new-vendor", r -> saveVendor(r, null));
        server.route("POST", "agent/{id}/vendor/{vendorId}", r -> saveVendor(r, owned(vendors, r.path("vendorId"), r)));
        server.route("DELETE", "agent/{id}/vendor/{vendorId}", this::deleteVendor);
        server.route("GET", "agent/{id}/get-national-and-association-vendors-count", r -> {
            JsonObject a = me(r);
            return obj("national_vendors", vendors.where("national", "true").size(),
                    "association_vendors", groupVendors("association_id", a.get("association")).size(),
                    "market_center_vendors", groupVendors("market_center_id", a.get("market_center")).size());
        });
        server.route("POST", "assign-national-vendors-onboarding/{id}", this::assignVendors);

        server.route("GET", "agent/{id}/messages", r -> views(messages.where("agent_id", id(me(r))), this::message));
        server.route("POST", "agent/{id}/message", this::postMessage);
    }

    // region accounts and profile

    private Object login(BackendServer.Request r) {
        JsonObject a = byEmail(agents, r.param("email"));
        if (a == null) return obj("error", 1, "message", "Email address not found");
        if (!String.valueOf(r.param("password")).equals(str(a, "password"))) return obj("error", 1, "message", "Invalid login");
        if (r.param("device_token") != null) a.addProperty("device_token", r.param("device_token"));
        JsonObject out = profile(a, server.newSession("agent", id(a)));
        out.addProperty("success", 1);
        return out;
    }

    private Object signUp(BackendServer.Request r) {
        if (!"1".equals(r.param("proapp"))) return BackendServer.NEXT;
        String linkedIn = r.param("linkedin_profile_id");
        JsonObject a = linkedIn == null || linkedIn.isEmpty() ? null : agents.find("linkedin_profile_id", linkedIn);
        boolean exists = a != null;
        if (!exists) a = createAgent(r);
        JsonObject out = obj("agent_id", id(a), "agent_session_id", server.newSession("agent", id(a)), "agent_data", profile(a, null));
        if (exists) out.addProperty("account_exists", "1");
        return out;
    }

    private JsonObject createAgent(BackendServer.Request r) {
        String email = r.need("email").trim();
        if (!email.contains("@")) throw fail(400, "invalid email");
        String password = r.need("password");
        if (byEmail(agents, email) != null) throw new BackendServer.Failure(409, ACCOUNT_EXISTS);
        JsonObject a = obj("email", email, "password", password, "join_unique_url", UUID.randomUUID().toString().substring(0, 8),
                "profile_picture", server.saveImage(PLACEHOLDER_PNG, "profile.png"),
                "company_logo", server.saveImage(PLACEHOLDER_PNG, "logo.png"), "demo", 0);
        for (String key : new String[]{"first_name", "last_name", "mobile_phone", "company_name", "company_website",
                "company_address", "linkedin_profile_id", "device_token", "device_info"}) {
            if (r.param(key) != null) a.addProperty(key, r.param(key));
        }
        return agents.add(a);
    }

    private Object recover(BackendServer.Request r) {
        JsonObject a = byEmail(agents, r.param("email"));
        if (a == null) return obj("success", 0, "message", "Email address not found");
        a.addProperty("reset_token", UUID.randomUUID().toString());
        return obj("success", 1, "message", "Password reset instructions were sent to " + str(a, "email"));
    }

    /** The agent's profile as the app reads it (LoginResponse), with counts computed from the store. */
    private JsonObject profile(JsonObject a, String sessionId) {
        String id = id(a);
        JsonObject p = a.deepCopy();
        for (String key : new String[]{"password", "reset_token", "device_token", "device_info", "subscription_id",
                "subscription_paid", "vendor_requests"}) p.remove(key);
        p.addProperty("agent_id", id);
        if (sessionId != null) p.addProperty("agent_session_id", sessionId);
        if (a.has("association")) set(p, "association", group(associations.get(str(a.getAsJsonObject("association"), "id"))));
        if (a.has("market_center")) set(p, "market_center", group(marketCenters.get(str(a.getAsJsonObject("market_center"), "id"))));
        List<JsonObject> clients = users.where("agent_id", id);
        int accepted = 0;
        for (JsonObject c : clients) if (isAccepted(c)) accepted++;
        p.addProperty("clients_total", String.valueOf(clients.size()));
        p.addProperty("clients_invited", clients.size());
        p.addProperty("clients_accepted", accepted);
        p.addProperty("subscription_used", clients.size());
        p.addProperty("vendors_count", vendors.where("agent_id", id).size());
        p.addProperty("messages_count", messages.where("agent_id", id).size());
        for (JsonElement plan : plansFor(a)) if (plan.getAsJsonObject().get("current").getAsBoolean()) p.add("subscription", plan);
        int filled = 0;
        String[] counted = {"first_name", "last_name", "email", "mobile_phone", "company_name", "company_address",
                "company_website", "license_number", "state", "association"};
        for (String key : counted) if (a.get(key) != null && !a.get(key).isJsonNull() && !str(a, key).isEmpty()) filled++;
        p.addProperty("profile_percent", String.valueOf(filled * 100 / counted.length));
        return p;
    }

    private Object editProfile(BackendServer.Request r) {
        JsonObject a = me(r);
        JsonObject other = byEmail(agents, r.param("email"));
        if (other != null && other != a) return obj("error", 1, "message", "Sorry, this email already exists, Please try again.");
        for (String key : PROFILE_TEXT) {
            if (r.has(key) && !("email".equals(key) && (r.param(key) == null || r.param(key).trim().isEmpty()))) {
                set(a, key, r.param(key));
            }
        }
        if (r.param("password") != null && !r.param("password").isEmpty()) a.addProperty("password", r.param("password"));
        if (r.json("state") != null) {
            JsonObject st = r.json("state").getAsJsonObject();
            a.add("state", obj("state", str(st, "state"), "country", str(st, "country")));
        }
        set(a, "association", reference(associations, r.json("association")));
        set(a, "market_center", reference(marketCenters, r.json("market_center")));
        return obj("success", "1", "message", "Profile updated", "agent", profile(a, r.sessionId()));
    }

    /** The stored form {id, name, state} of a sent association or market center; null when not sent or unknown. */
    private JsonObject reference(BackendServer.Table table, JsonElement sent) {
        JsonObject rec = sent == null || !sent.isJsonObject() ? null : table.get(str(sent.getAsJsonObject(), "id"));
        return rec == null ? null : obj("id", id(rec), "name", str(rec, "name"), "state", str(rec, "state"));
    }

    private Object upload(BackendServer.Request r, String field) {
        JsonObject a = me(r);
        if (r.file == null) throw fail(400, "missing image");
        a.addProperty(field, server.saveImage(r.file, r.fileName));
        return obj("success", 1, field, str(a, field));
    }

    private Object clearImage(BackendServer.Request r, String field) {
        JsonObject a = me(r);
        a.addProperty(field, server.saveImage(PLACEHOLDER_PNG, field + ".png"));
        return obj("success", 1, field, str(a, field));
    }

    // endregion

    // region plans

    private JsonArray plansFor(JsonObject a) {
        JsonArray out = new JsonArray();
        for (JsonObject plan : plans.all()) {
            JsonObject v = plan.deepCopy();
            boolean current = id(plan).equals(str(a, "subscription_id"));
            v.addProperty("current", current);
            v.addProperty("paid", current && "true".equals(str(a, "subscription_paid")));
            out.add(v);
        }
        return out;
    }

    private Object purchase(BackendServer.Request r) {
        JsonObject a = me(r);
        JsonElement order = r.json("purchase_order");
        if (order == null || !order.isJsonObject()) throw fail(400, "missing purchase_order");
        String sku = null;
        for (String part : new String[]{"receipt", "subscription"}) {
            JsonElement e = order.getAsJsonObject().get(part);
            if (sku == null && e != null && e.isJsonObject()) sku = str(e.getAsJsonObject(), "sku");
        }
        activate(a, plans.get(sku));
        return plansFor(a);
    }

    private Object freePlan(BackendServer.Request r) {
        JsonObject a = me(r);
        if (!id(a).equals(r.param("agent_id"))) throw fail(403, "not your account");
        JsonElement sent = r.json("subscription");
        JsonObject plan = sent == null || !sent.isJsonObject() ? null : plans.get(str(sent.getAsJsonObject(), "id"));
        if (plan != null && Double.parseDouble(str(plan, "price")) != 0) throw fail(403, "this plan is not free");
        activate(a, plan);
        return obj("success", 1, "message", "Plan activated");
    }

    private void activate(JsonObject a, JsonObject plan) {
        if (plan == null) throw fail(404, "unknown plan");
        a.addProperty("subscription_id", id(plan));
        a.addProperty("subscription_paid", true);
    }

    // endregion

    // region locations

    private JsonObject location(JsonObject loc) {
        JsonObject v = loc.deepCopy();
        JsonArray ids = new JsonArray();
        for (JsonObject vendor : vendors.where("location_ids", id(loc))) ids.add(id(vendor));
        v.add("vendors", ids);
        return v;
    }

    private Object saveLocation(BackendServer.Request r, JsonObject loc) {
        String agentId = id(me(r));
        String name = r.need("name").trim();
        for (JsonObject other : locations.where("agent_id", agentId)) {
            if (other != loc && name.equalsIgnoreCase(str(other, "name"))) throw fail(409, "list already exists");
        }
        loc.addProperty("name", name);
        loc.addProperty("agent_id", agentId);
        return location(loc.has("id") ? loc : locations.add(loc));
    }

    private Object deleteLocation(BackendServer.Request r) {
        JsonObject loc = owned(locations, r.path("locationId"), r);
        String id = id(loc);
        for (JsonObject v : vendors.where("location_ids", id)) v.add("location_ids", without(v.get("location_ids"), id));
        for (JsonObject c : users.where("location_id", id)) c.remove("location_id");
        return locations.remove(id);
    }

    // endregion

    // region clients

    private static boolean isAccepted(JsonObject user) {
        String password = str(user, "password");
        return password != null && !password.isEmpty();
    }

    private JsonObject client(JsonObject user) {
        JsonObject v = user.deepCopy();
        v.remove("password");
        boolean accepted = isAccepted(user);
        v.addProperty("accepted", accepted);
        if (!v.has("joined_via")) v.addProperty("joined_via", accepted ? "Joined via Invitation Email" : "Invited");
        JsonObject loc = locations.get(str(user, "location_id"));
        if (loc != null) v.add("locations_list", location(loc));
        v.add("invite", obj("_id", id(user), "agent_id", str(user, "agent_id"), "client_id", id(user),
                "sent", str(user, "invited_at"), "accepted", accepted ? "1" : "0"));
        return v;
    }

    /** Adds a client of the agent; a refusal comes back as the reason text. */
    private Object newClient(JsonObject a, String email, String first, String last, String locationId, String bucket) {
        if (email == null || !email.contains("@")) return "Please enter a valid email address";
        if (byEmail(users, email) != null) return "Client already exists";
        JsonObject plan = plans.get(str(a, "subscription_id"));
        if (plan == null || !"true".equals(str(a, "subscription_paid"))) return "A subscription plan is needed to invite clients";
        if (users.where("agent_id", id(a)).size() >= Integer.parseInt(str(plan, "clients"))) return "Your plan's client limit is reached";
        JsonObject loc = locations.get(locationId);
        return users.add(obj("email", email.trim(), "first_name", first, "last_name", last, "agent_id", id(a),
                "location_id", loc != null && id(a).equals(str(loc, "agent_id")) ? locationId : null,
                "agent_invite_bucket", bucket, "invited_at", now()));
    }

    private Object addClient(BackendServer.Request r) {
        Object added = newClient(me(r), r.param("email"), r.param("first_name"), r.param("last_name"),
                r.param("location_id"), r.param("agent_invite_bucket"));
        if (added instanceof String) return obj("success", 0, "message", added);
        return obj("success", 1, "id", id((JsonObject) added), "message", "Invitation sent");
    }

    private Object inviteContacts(BackendServer.Request r) {
        JsonObject a = me(r);
        JsonElement contacts = r.json("contacts");
        JsonArray ok = new JsonArray(), failed = new JsonArray();
        if (contacts != null && contacts.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : contacts.getAsJsonObject().entrySet()) {
                JsonObject c = e.getValue().getAsJsonObject();
                JsonElement loc = c.get("locations_list");
                Object added = newClient(a, str(c, "email"), str(c, "first_name"), str(c, "last_name"),
                        loc != null && loc.isJsonObject() ? str(loc.getAsJsonObject(), "id") : null, str(c, "agent_invite_bucket"));
                if (added instanceof String) {
                    c.addProperty("error_message", (String) added);
                    failed.add(c);
                } else {
                    ok.add(client((JsonObject) added));
                }
            }
        }
        return obj("invited_success", ok, "invited_error", failed);
    }

    private Object editClient(BackendServer.Request r) {
        JsonObject c = owned(users, r.path("clientId"), r);
        String email = r.param("email");
        JsonObject other = byEmail(users, email);
        if (other != null && other != c) throw fail(409, "email already used by another client");
        if (email != null && email.contains("@")) c.addProperty("email", email.trim());
        for (String key : new String[]{"first_name", "last_name"}) if (r.has(key)) set(c, key, r.param(key));
        JsonObject loc = locations.get(r.param("location_id"));
        set(c, "location_id", loc != null && str(c, "agent_id").equals(str(loc, "agent_id")) ? id(loc) : null);
        if (r.param("password") != null && !r.param("password").isEmpty()) c.addProperty("password", r.param("password"));
        return client(c);
    }

    private Object deleteClient(BackendServer.Request r) {
        JsonObject c = owned(users, r.path("clientId"), r);
        // A client who has an account keeps it and is only unlinked from the agent.
        if (isAccepted(c)) c.remove("agent_id");
        else users.remove(id(c));
        return obj("success", "1", "message", "Client deleted");
    }

    // endregion

    // region vendors and categories

    private JsonObject category(JsonObject cat, String agentId) {
        JsonObject v = cat.deepCopy();
        if (agentId != null) {
            int count = 0;
            for (JsonObject vendor : vendors.where("agent_id", agentId)) if (ids(vendor.get("category_ids")).contains(id(cat))) count++;
            v.addProperty("vendors_count", String.valueOf(count));
            v.addProperty("minimum_alert", count < Integer.parseInt(str(cat, "minimum_required")) ? 1 : 0);
        }
        return v;
    }

    private JsonObject vendor(JsonObject vendor, String agentId) {
        JsonObject v = vendor.deepCopy();
        v.add("_id", obj("$id", id(vendor)));
        v.addProperty("email", str(vendor, "display_email"));
        JsonArray cats = new JsonArray(), locs = new JsonArray();
        for (String id : ids(vendor.get("category_ids"))) if (categories.get(id) != null) cats.add(categories.get(id));
        for (String id : ids(vendor.get("location_ids"))) {
            JsonObject loc = locations.get(id);
            if (loc != null && agentId.equals(str(loc, "agent_id"))) locs.add(location(loc));
        }
        v.add("category_v2", cats);
        v.add("locations_list", locs);
        return v;
    }

    private Object saveVendor(BackendServer.Request r, JsonObject vendor) {
        String agentId = id(me(r));
        List<String> cats = new ArrayList<>();
        for (String id : ids(r.json("category_ids"))) if (categories.get(id) != null) cats.add(id);
        if (cats.isEmpty()) throw fail(400, "choose at least one category");
        if (vendor == null) {
            vendor = vendors.add(obj("name", r.need("name"), "agent_id", GSON.toJsonTree(List.of(agentId))));
        }
        for (String key : VENDOR_TEXT) if (r.param(key) != null) set(vendor, key, r.param(key));
        vendor.add("category_ids", GSON.toJsonTree(cats));
        // Only this agent's locations are replaced; other agents' locations on a shared vendor stay.
        JsonArray locs = new JsonArray();
        for (String id : ids(vendor.get("location_ids"))) {
            JsonObject loc = locations.get(id);
            if (loc != null && !agentId.equals(str(loc, "agent_id"))) locs.add(id);
        }
        for (String id : ids(r.json("location_ids"))) {
            JsonObject loc = locations.get(id);
            if (loc != null && agentId.equals(str(loc, "agent_id"))) locs.add(id);
        }
        vendor.add("location_ids", locs);
        return vendor(vendor, agentId);
    }

    private Object deleteVendor(BackendServer.Request r) {
        JsonObject vendor = owned(vendors, r.path("vendorId"), r);
        String agentId = id(me(r));
        vendor.add("agent_id", without(vendor.get("agent_id"), agentId));
        for (String id : ids(vendor.get("location_ids"))) {
            JsonObject loc = locations.get(id);
            if (loc != null && agentId.equals(str(loc, "agent_id"))) vendor.add("location_ids", without(vendor.get("location_ids"), id));
        }
        boolean seeded = vendor.has("national") || vendor.has("association_id") || vendor.has("market_center_id");
        if (vendor.getAsJsonArray("agent_id").size() == 0 && !seeded) vendors.remove(id(vendor));
        return obj("success", "1", "message", "Vendor deleted");
    }

    /** The vendors of an association or market center (given as the agent's stored reference). */
    private List<JsonObject> groupVendors(String field, JsonElement ref) {
        return ref == null || !ref.isJsonObject() ? new ArrayList<>() : vendors.where(field, str(ref.getAsJsonObject(), "id"));
    }

    /** An association or market center as listed, with its master agent when it has vendors. */
    private JsonObject group(JsonObject rec) {
        if (rec == null) return null;
        JsonObject v = rec.deepCopy();
        int count = vendors.where(associations.get(id(rec)) != null ? "association_id" : "market_center_id", id(rec)).size();
        if (count > 0) v.add("master_agent", obj("vendors_count", count));
        return v;
    }

    private Object assignVendors(BackendServer.Request r) {
        JsonObject a = me(r);
        List<JsonObject> chosen = new ArrayList<>();
        if ("1".equals(r.param("assign_national"))) chosen.addAll(vendors.where("national", "true"));
        if ("1".equals(r.param("assign_association"))) chosen.addAll(groupVendors("association_id", a.get("association")));
        if ("1".equals(r.param("assign_market_center"))) chosen.addAll(groupVendors("market_center_id", a.get("market_center")));
        for (JsonObject v : chosen) if (!ids(v.get("agent_id")).contains(id(a))) v.getAsJsonArray("agent_id").add(id(a));
        // The other two choices ask the staff for vendor lists; they are kept on the agent.
        a.add("vendor_requests", obj("assign_meltaza", r.param("assign_meltaza"), "send_market_center", r.param("send_market_center")));
        return obj("success", 1, "assigned", chosen.size());
    }

    // endregion

    // region messages

    private JsonObject message(JsonObject m) {
        JsonObject v = m.deepCopy();
        JsonArray clients = new JsonArray();
        for (String id : ids(m.get("client_ids"))) {
            JsonObject c = users.get(id);
            if (c != null) clients.add(obj("first_name", str(c, "first_name"), "last_name", str(c, "last_name"),
                    "status", ids(m.get("read_by")).contains(id) ? "Read" : "Sent"));
        }
        v.add("clients", clients);
        return v;
    }

    private Object postMessage(BackendServer.Request r) {
        String agentId = id(me(r));
        List<String> to = ids(r.json("client_ids"));
        if (to.isEmpty()) throw fail(400, "no clients chosen");
        for (String id : to) {
            JsonObject c = users.get(id);
            if (c == null || !agentId.equals(str(c, "agent_id"))) throw fail(400, "unknown client " + id);
        }
        String date = r.param("date");
        JsonObject m = messages.add(obj("agent_id", agentId, "subject", r.need("subject"), "body", r.need("body"),
                "date", date == null || date.isEmpty() ? now() : date, "client_ids", GSON.toJsonTree(to)));
        return obj("success", 1, "id", id(m), "message_id", id(m), "message", "Message sent");
    }

    // endregion

    // region helpers

    private JsonObject me(BackendServer.Request r) {
        String id = r.session("agent");
        if (r.path("id") != null && !r.path("id").equals(id)) throw fail(403, "not your account");
        JsonObject a = agents.get(id);
        if (a == null) throw fail(401, "invalid session");
        return a;
    }

    /** A record of the calling agent (agent_id equal to or holding the agent's id); else 404. */
    private JsonObject owned(BackendServer.Table table, String id, BackendServer.Request r) {
        JsonObject rec = table.get(id);
        if (rec == null || !ids(rec.get("agent_id")).contains(id(me(r)))) throw fail(404, "not found: " + id);
        return rec;
    }

    static JsonObject byEmail(BackendServer.Table table, String email) {
        if (email == null) return null;
        for (JsonObject rec : table.all()) if (email.trim().equalsIgnoreCase(str(rec, "email"))) return rec;
        return null;
    }

    interface View {
        JsonObject of(JsonObject rec);
    }

    static JsonArray views(List<JsonObject> records, View view) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : records) out.add(view == null ? rec : view.of(rec));
        return out;
    }

    /** A JSON object of the given keys and values; null values are left out. */
    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) set(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** Sets the key, or removes it when the value is null. */
    static void set(JsonObject o, String key, Object value) {
        if (value == null) o.remove(key);
        else o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String id(JsonObject rec) {
        return str(rec, "id");
    }

    /** The values of a JSON id list as the app sends it: {"0":"7","1":"9"}, an array, or one value. */
    static List<String> ids(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> v : e.getAsJsonObject().entrySet()) out.add(v.getValue().getAsString());
        else if (e.isJsonArray()) for (JsonElement v : e.getAsJsonArray()) out.add(v.getAsString());
        else out.add(e.getAsString());
        return out;
    }

    private static JsonArray without(JsonElement list, String id) {
        JsonArray out = new JsonArray();
        for (String v : ids(list)) if (!v.equals(id)) out.add(v);
        return out;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    // endregion

    /** Reference data: countries and states, associations, market centers, categories, plans, shared vendors. */
    private void seed() {
        for (String row : new String[]{"United States|California", "United States|Texas", "United States|New York",
                "Canada|Ontario"}) {
            String[] f = row.split("\\|");
            states.add(obj("state", f[1], "country", f[0]));
        }
        for (String row : new String[]{"California|California Association of Realtors",
                "California|Bay Area Association of Realtors", "Texas|Texas Association of Realtors",
                "New York|New York State Association of Realtors", "Ontario|Ontario Real Estate Association"}) {
            String[] f = row.split("\\|");
            associations.add(obj("name", f[1], "state", f[0]));
        }
        for (String row : new String[]{"California|KW Silicon Valley", "California|KW San Diego Metro", "Texas|KW Austin Northwest"}) {
            String[] f = row.split("\\|");
            marketCenters.add(obj("name", f[1], "state", f[0]));
        }
        for (String row : new String[]{"Plumbers|Plumber|Most Common|1", "Electricians|Electrician|Most Common|1",
                "Handymen|Handyman|Most Common|0", "Roofers|Roofer|Home|0", "HVAC Technicians|HVAC Technician|Home|0",
                "Landscapers|Landscaper|Home|0", "Pest Control|Pest Control Service|Local|0", "Movers|Mover|Local|0",
                "Home Insurance|Home Insurance Agent|Other|0", "Real Estate Attorneys|Real Estate Attorney|Other|0"}) {
            String[] f = row.split("\\|");
            categories.add(obj("name", f[0], "name_singular", f[1], "group", f[2], "minimum_required", f[3]));
        }
        for (String row : new String[]{"10|0|forever|Free plan", "100|9.99|month|30 days free", "500|99.99|year|"}) {
            String[] f = row.split("\\|", -1);
            plans.add(obj("clients", f[0], "price", f[1], "repeat", f[2], "free", f[3], "visibility", "visible", "disabled", false, "demo", 0));
        }
        // Shared vendors: national ones, and those of an association's or market center's master agent.
        for (String row : new String[]{"Rapid Rooter Plumbing|Plumbers|national", "BrightSpark Electric|Electricians|national",
                "GreenLeaf Lawn Care|Landscapers|national", "Golden State Roofing|Roofers|association_id|California Association of Realtors",
                "Pacific Pest Control|Pest Control|association_id|California Association of Realtors",
                "Valley Movers|Movers|market_center_id|KW Silicon Valley"}) {
            String[] f = row.split("\\|");
            JsonObject v = obj("name", f[0], "phone", "555-0100", "display_email", "info@" + f[0].toLowerCase().replaceAll("[^a-z]", "") + ".example",
                    "category_ids", GSON.toJsonTree(List.of(id(categories.find("name", f[1])))), "agent_id", new JsonArray());
            if (f.length == 3) v.addProperty("national", "true");
            else v.addProperty(f[2], id((f[2].startsWith("association") ? associations : marketCenters).find("name", f[3])));
            vendors.add(v);
        }
    }
}
