// Backend stand-in: the homeowner side's endpoints of the app's web service (the real backend can't be
// had here). Works on the core's in-memory store, shared with AgentApi (agents, users, vendors,
// categories, messages); the questionnaire, reminder templates, appliance categories and manuals are
// seeded below as plain data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.AgentApi.byEmail;
import static backend.AgentApi.id;
import static backend.AgentApi.ids;
import static backend.AgentApi.obj;
import static backend.AgentApi.set;
import static backend.AgentApi.str;
import static backend.AgentApi.views;
import static backend.BackendServer.GSON;
import static backend.BackendServer.fail;

/**
 * A homeowner is a "users" record (email, password, first_name, last_name, agent_id when invited by
 * an agent, notify_email, notify_push, seen_directory_agent). An agent may sign in here too: then the
 * account is the "agents" record and its session is an agent session. Homeowner data is keyed by
 * "user_id": properties (answers keyed by question id), reminders (property_id, template_id, due,
 * frequency in months, vendor_id), appliances, receipts, user-added appliance categories; a
 * homeowner's own vendors are "vendors" records with user_id.
 */
final class HomeownerApi {
    private static final DateTimeFormatter DUE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mmZ");
    private static final Pattern ANSWER = Pattern.compile("answers\\[(.+)]");
    private static final Pattern CATEGORY = Pattern.compile("category\\[\\d+]\\[id]");
    private static final String[] VENDOR_TEXT = {"phone", "display_email", "contact_name", "address", "city", "state",
            "zip", "website", "user_comments"};
    private static final String[] APPLIANCE_TEXT = {"brand", "model", "serial_number", "notes", "price", "date_purchased",
            "installed_by", "vendor_type"};
    private static final String[] RECEIPT_TEXT = {"tag", "notes", "cost", "date_of_receipt", "vendor", "vendor_type"};

    private final BackendServer server;
    private final BackendServer.Table agents, users, vendors, categories, messages, questions, templates, properties,
            reminders, applianceCategories, manuals, appliances, receipts, videos;
    private final Map<String, byte[]> propertyImages = new HashMap<>();

    private HomeownerApi(BackendServer server) {
        this.server = server;
        agents = server.table("agents");
        users = server.table("users");
        vendors = server.table("vendors");
        categories = server.table("categories");
        messages = server.table("messages");
        questions = server.table("questions");
        templates = server.table("reminder_templates");
        properties = server.table("properties");
        reminders = server.table("reminders");
        applianceCategories = server.table("appliance_categories");
        manuals = server.table("manuals");
        appliances = server.table("appliances");
        receipts = server.table("receipts");
        videos = server.table("demo_videos");
    }

    static void register(BackendServer server) {
        HomeownerApi api = new HomeownerApi(server);
        api.seed();
        api.routes();
    }

    private void routes() {
        server.open("POST", "login", this::login);
        server.open("POST", "user", this::signUp);
        server.open("POST", "agent/register", r -> {
            JsonObject a = AgentApi.createAgent(server, r);
            return signedIn(a, server.newSession("agent", id(a)));
        });
        server.open("POST", "passwordreminder", this::resetPassword);
        server.open("GET", "demo-videos", r -> obj("urls", views(videos.all(), null)));
        server.open("GET", "property/{id}/image", r -> {
            byte[] image;
            synchronized (propertyImages) {
                image = propertyImages.get(r.path("id"));
            }
            if (image == null) throw fail(404, "no image for property " + r.path("id"));
            return image;
        });

        server.route("GET", "user/{uid}", r -> details(me(r)));
        server.route("POST", "user/{uid}", this::editInfo);
        server.route("POST", "user-seen-directory-agent/{uid}", r -> {
            me(r).addProperty("seen_directory_agent", true);
            return obj("status", "success");
        });
        server.route("POST", "user-downloaded-app", r -> {
            me(r).addProperty("downloaded_app", true);
            return obj("status", "success");
        });
        server.route("GET", "user/{uid}/messages", this::messages);

        server.route("GET", "questionnaire", r -> views(questions.all(), null));
        server.route("GET", "property", r -> views(properties.where("user_id", id(me(r))), this::property));
        server.route("POST", "property", r -> obj("id", id(saveProperty(r, properties.add(obj("user_id", id(me(r))))))));
        server.route("GET", "property/{id}", r -> property(owned(properties, r.path("id"), r)));
        server.route("POST", "property/{id}", r -> property(saveProperty(r, owned(properties, r.path("id"), r))));
        server.route("DELETE", "property/{id}", this::deleteProperty);
        server.route("POST", "property-image-android/{id}", r -> {
            JsonObject p = owned(properties, r.path("id"), r);
            if (r.file == null) throw fail(400, "missing image");
            synchronized (propertyImages) {
                propertyImages.put(id(p), r.file);
            }
            return obj("response", "Success");
        });
        server.route("GET", "reminder/{id}", r -> task(owned(reminders, r.path("id"), r)));
        server.route("POST", "reminder/{id}", this::editReminder);

        server.route("GET", "user-all-vendors/{uid}", r -> {
            JsonObject me = me(r);
            JsonArray out = new JsonArray();
            for (JsonObject v : vendors.all()) if (visible(v, me)) out.add(vendor(v));
            return out;
        });
        server.route("GET", "localvendors/{zips}", r -> {
            List<String> zips = List.of(r.path("zips").split("\\s*,\\s*"));
            JsonObject me = me(r);
            JsonArray out = new JsonArray();
            for (JsonObject v : vendors.all()) if (zips.contains(str(v, "zip")) && visible(v, me)) out.add(vendor(v));
            return out;
        });
        server.route("POST", "user/{uid}/new-vendor", r -> saveVendor(r, null));
        server.route("POST", "user-vendors/{uid}/update-vendor/{vid}", r -> saveVendor(r, ownVendor(r)));
        server.route("DELETE", "user-vendors/{uid}/delete-vendor/{vid}", r -> {
            vendors.remove(id(ownVendor(r)));
            return obj("status", "success", "message", "Vendor deleted");
        });

        server.route("GET", "appliance-categories", r -> obj("categories", applianceCategoriesOf(id(me(r)))));
        server.route("POST", "appliance-categories", this::addApplianceCategory);
        server.route("GET", "appliances-for-user/{uid}", r -> obj("appliances", views(appliances.where("user_id", id(me(r))), this::appliance)));
        server.route("POST", "user-appliance", r -> saveAppliance(r, null));
        server.route("POST", "user-appliance/{id}", r -> saveAppliance(r, owned(appliances, r.path("id"), r)));
        server.route("POST", "delete-user-appliance", r -> {
            appliances.remove(id(owned(appliances, r.need("id"), r)));
            return obj("status", "success");
        });
        server.route("GET", "receipts-for-user/{uid}", r -> obj("receipts", views(receipts.where("user_id", id(me(r))), this::receipt)));
        server.route("POST", "user-receipts", r -> saveReceipt(r, null));
        server.route("POST", "user-receipts/{id}", r -> saveReceipt(r, owned(receipts, r.path("id"), r)));
        server.route("DELETE", "user-receipts/{id}", r -> {
            receipts.remove(id(owned(receipts, r.path("id"), r)));
            return obj("status", "success");
        });
    }

    // region accounts

    private Object login(BackendServer.Request r) {
        JsonObject u = byEmail(users, r.param("email"));
        boolean agent = u == null || str(u, "password") == null;
        if (agent) u = byEmail(agents, r.param("email"));
        if (u == null || !String.valueOf(r.param("password")).equals(str(u, "password"))) {
            return obj("error", 1, "message", "Invalid login");
        }
        set(u, "device_token", r.param("device_token"));
        return signedIn(u, server.newSession(agent ? "agent" : "user", id(u)));
    }

    /** Sign-up; an agent's invited client (a user without password) claims the invitation. */
    private Object signUp(BackendServer.Request r) {
        String email = r.need("email").trim();
        if (!email.contains("@")) throw fail(400, "invalid email");
        JsonObject u = byEmail(users, email);
        if ((u != null && str(u, "password") != null) || byEmail(agents, email) != null) {
            throw new BackendServer.Failure(409, AgentApi.ACCOUNT_EXISTS);
        }
        if (u == null) u = users.add(obj("email", email));
        u.addProperty("password", r.need("password"));
        for (String key : new String[]{"first_name", "last_name", "device_token", "device_info"}) set(u, key, r.param(key));
        u.addProperty("notify_email", true);
        u.addProperty("notify_push", true);
        return signedIn(u, server.newSession("user", id(u)));
    }

    /** The LoginResponse of a homeowner or of an agent signed in on the homeowner side. */
    private JsonObject signedIn(JsonObject account, String sessionId) {
        JsonObject out = obj("user_id", id(account), "session_id", sessionId, "is_admin", false,
                "is_agent", isAgent(account), "agent_data", agentView(agentOf(account)));
        badges(out, account);
        return out;
    }

    private Object resetPassword(BackendServer.Request r) {
        JsonObject u = byEmail(users, r.param("email"));
        if (u == null) u = byEmail(agents, r.param("email"));
        if (u == null) throw fail(404, "Email address not found");
        u.addProperty("reset_token", UUID.randomUUID().toString());
        return obj("status", "success", "message", "Password reset instructions were sent to " + str(u, "email"));
    }

    private JsonObject details(JsonObject u) {
        return obj("first_name", str(u, "first_name"), "last_name", str(u, "last_name"), "email", str(u, "email"),
                "settings", obj("notify_email", flag(u, "notify_email"), "notify_push", flag(u, "notify_push")),
                "agent_data", agentView(agentOf(u)), "seen_directory_agent", flag(u, "seen_directory_agent"));
    }

    private Object editInfo(BackendServer.Request r) {
        JsonObject u = me(r);
        String email = r.param("email");
        if (email != null && !email.trim().isEmpty()) {
            JsonObject other = byEmail(users, email) != null ? byEmail(users, email) : byEmail(agents, email);
            if (other != null && other != u) throw fail(409, "this email is already used by another account");
            u.addProperty("email", email.trim());
        }
        for (String key : new String[]{"first_name", "last_name"}) if (r.param(key) != null) set(u, key, r.param(key));
        if (r.param("password") != null && !r.param("password").isEmpty()) u.addProperty("password", r.param("password"));
        for (String key : new String[]{"notify_email", "notify_push"}) if (r.param(key) != null) u.addProperty(key, "1".equals(r.param(key)));
        return obj("status", "success", "message", "Account updated");
    }

    private Object messages(BackendServer.Request r) {
        String uid = id(me(r));
        JsonArray out = new JsonArray();
        for (JsonObject m : messages.where("client_ids", uid)) {
            out.add(obj("id", id(m), "agent_id", str(m, "agent_id"), "subject", str(m, "subject"), "body", str(m, "body"),
                    "date", str(m, "date")));
            // Fetched messages count as read (the agent side shows them so).
            if (!ids(m.get("read_by")).contains(uid)) {
                JsonArray readBy = m.has("read_by") ? m.getAsJsonArray("read_by") : new JsonArray();
                readBy.add(uid);
                m.add("read_by", readBy);
            }
        }
        return out;
    }

    private void badges(JsonObject out, JsonObject account) {
        String uid = id(account);
        int unread = 0, due = 0;
        for (JsonObject m : messages.where("client_ids", uid)) if (!ids(m.get("read_by")).contains(uid)) unread++;
        LocalDate soon = LocalDate.now().plusDays(30);
        for (JsonObject t : reminders.where("user_id", uid)) if (dueDate(t).toLocalDate().isBefore(soon)) due++;
        out.addProperty("messages_badge", unread);
        out.addProperty("reminders_badge", due);
    }

    // endregion

    // region properties and reminders

    private JsonObject property(JsonObject p) {
        JsonObject v = p.deepCopy();
        v.add("reminders", views(reminders.where("property_id", id(p)), this::task));
        v.add("questionnaire", views(questions.all(), null));
        // A property whose questionnaire was never answered still has to be completed.
        v.addProperty("is_default", !p.has("answers") || p.getAsJsonObject("answers").size() == 0);
        JsonObject owner = users.get(str(p, "user_id"));
        badges(v, owner != null ? owner : agents.get(str(p, "user_id")));
        return v;
    }

    private JsonObject saveProperty(BackendServer.Request r, JsonObject p) {
        for (String key : new String[]{"name", "street", "city", "state", "zip"}) if (r.param(key) != null) set(p, key, r.param(key));
        JsonObject answers = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            Matcher m = ANSWER.matcher(e.getKey());
            JsonObject q = m.matches() ? questions.get(m.group(1)) : null;
            if (q == null || e.getValue() == null) continue;
            if ("multi".equals(str(q, "type"))) {
                JsonArray list = new JsonArray();
                for (String a : e.getValue().split("\\|")) if (!a.isEmpty()) list.add(a);
                answers.add(id(q), list);
            } else {
                answers.addProperty(id(q), e.getValue());
            }
        }
        if (answers.size() > 0 || !p.has("answers")) p.add("answers", answers);
        // The reminders follow the answers: new matching templates are added, ones no longer matching dropped.
        for (JsonObject t : templates.all()) {
            JsonObject existing = null;
            for (JsonObject rem : reminders.where("property_id", id(p))) if (id(t).equals(str(rem, "template_id"))) existing = rem;
            boolean applies = applies(t, p.getAsJsonObject("answers"));
            if (applies && existing == null) {
                String months = str(t, "frequency");
                reminders.add(obj("user_id", str(p, "user_id"), "property_id", id(p), "template_id", id(t),
                        "name", str(t, "name"), "description", str(t, "description"), "category_id", str(t, "category_id"),
                        "frequency", months, "completed", "0",
                        "due", LocalDate.now().plusMonths(Long.parseLong(months)).atTime(9, 0).atOffset(ZoneOffset.UTC).format(DUE)));
            } else if (!applies && existing != null) {
                reminders.remove(id(existing));
            }
        }
        return p;
    }

    private static boolean applies(JsonObject template, JsonObject answers) {
        String question = str(template, "question_id");
        if (question == null) return true;
        for (String given : ids(answers.get(question))) if (ids(template.get("answers")).contains(given)) return true;
        return false;
    }

    private Object deleteProperty(BackendServer.Request r) {
        JsonObject p = owned(properties, r.path("id"), r);
        for (JsonObject t : reminders.where("property_id", id(p))) reminders.remove(id(t));
        properties.remove(id(p));
        synchronized (propertyImages) {
            propertyImages.remove(id(p));
        }
        return obj("status", "success");
    }

    private JsonObject task(JsonObject t) {
        OffsetDateTime due = dueDate(t);
        OffsetDateTime next = due.plusMonths(Long.parseLong(str(t, "frequency")));
        JsonObject p = properties.get(str(t, "property_id"));
        JsonObject vendor = vendors.get(str(t, "vendor_id"));
        return obj("id", id(t), "task_id", obj("$id", id(t)), "name", str(t, "name"), "description", str(t, "description"),
                "frequency", str(t, "frequency"), "due", str(t, "due"), "due_v2", due.toLocalDate().toString(),
                "next_due_date", next.format(DUE), "next_due_date_v2", next.toLocalDate().toString(),
                "completed", str(t, "completed"), "category", categories.get(str(t, "category_id")),
                "vendor", vendor == null ? null : vendor(vendor), "property", obj("id", id(p), "name", str(p, "name")));
    }

    private Object editReminder(BackendServer.Request r) {
        JsonObject t = owned(reminders, r.path("id"), r);
        String due = r.need("due");
        try {
            OffsetDateTime.parse(due, DUE);
            if (Integer.parseInt(r.need("frequency")) < 1) throw new NumberFormatException();
        } catch (RuntimeException e) {
            throw fail(400, "invalid due date or frequency");
        }
        String vendorId = r.param("vendor_id");
        JsonObject vendor = vendors.get(vendorId);
        if (vendorId != null && !vendorId.isEmpty() && (vendor == null || !visible(vendor, me(r)))) throw fail(400, "unknown vendor " + vendorId);
        set(t, "vendor_id", vendor == null ? null : vendorId);
        t.addProperty("due", due);
        t.addProperty("frequency", r.param("frequency"));
        if (r.param("completed") != null) t.addProperty("completed", r.param("completed"));
        return task(t);
    }

    private static OffsetDateTime dueDate(JsonObject t) {
        return OffsetDateTime.parse(str(t, "due"), DUE);
    }

    // endregion

    // region vendors

    /** A homeowner sees the own vendors and those of the agent who invited them. */
    private boolean visible(JsonObject vendor, JsonObject me) {
        String agentId = agentOf(me) == null ? null : id(agentOf(me));
        return id(me).equals(str(vendor, "user_id")) || (agentId != null && ids(vendor.get("agent_id")).contains(agentId));
    }

    private JsonObject vendor(JsonObject rec) {
        JsonObject v = rec.deepCopy();
        v.addProperty("company_name", str(rec, "name"));
        v.addProperty("email", str(rec, "display_email"));
        v.addProperty("vendor_type", rec.has("user_id") ? "user" : "agent");
        JsonArray cats = new JsonArray();
        for (String id : ids(rec.get("category_ids"))) if (categories.get(id) != null) cats.add(categories.get(id));
        v.add("category", cats);
        // The reminders a vendor serves: those of the vendor's categories.
        JsonArray tasks = new JsonArray();
        for (JsonObject t : templates.all()) if (ids(rec.get("category_ids")).contains(str(t, "category_id"))) tasks.add(str(t, "name"));
        v.add("serviceTask", tasks);
        return v;
    }

    private JsonObject ownVendor(BackendServer.Request r) {
        JsonObject v = vendors.get(r.path("vid"));
        if (v == null || !id(me(r)).equals(str(v, "user_id"))) throw fail(404, "not found: " + r.path("vid"));
        return v;
    }

    private Object saveVendor(BackendServer.Request r, JsonObject vendor) {
        String uid = id(me(r));
        JsonArray cats = new JsonArray();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (CATEGORY.matcher(e.getKey()).matches() && categories.get(e.getValue()) != null) cats.add(e.getValue());
        }
        if (cats.size() == 0) throw fail(400, "choose at least one category");
        if (vendor == null) vendor = vendors.add(obj("user_id", uid, "agent_id", new JsonArray()));
        vendor.addProperty("name", r.need("company_name"));
        for (String key : VENDOR_TEXT) if (r.param(key) != null) set(vendor, key, r.param(key));
        vendor.add("category_ids", cats);
        JsonObject out = vendor(vendor);
        out.addProperty("message", "Vendor saved");
        return out;
    }

    // endregion

    // region appliances and receipts

    private JsonArray applianceCategoriesOf(String uid) {
        JsonArray out = new JsonArray();
        for (JsonObject c : applianceCategories.all()) {
            if (!c.has("user_id") || uid.equals(str(c, "user_id"))) out.add(obj("id", id(c), "name", str(c, "name"), "name_singular", str(c, "name_singular")));
        }
        return out;
    }

    private Object addApplianceCategory(BackendServer.Request r) {
        String uid = id(me(r));
        JsonElement sent = r.json("category");
        JsonObject c = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : new JsonObject();
        String name = str(c, "name"), singular = str(c, "name_singular") != null ? str(c, "name_singular") : name;
        if (name == null || name.trim().isEmpty()) throw fail(400, "missing category name");
        for (JsonElement e : applianceCategoriesOf(uid)) {
            JsonObject old = e.getAsJsonObject();
            if (name.equalsIgnoreCase(str(old, "name")) || singular.equalsIgnoreCase(str(old, "name_singular"))) {
                throw fail(409, "category already exists");
            }
        }
        JsonObject added = applianceCategories.add(obj("name", name.trim(), "name_singular", singular.trim(), "user_id", uid));
        return obj("category", obj("id", id(added), "name", str(added, "name"), "name_singular", str(added, "name_singular")));
    }

    private Object saveAppliance(BackendServer.Request r, JsonObject a) {
        JsonObject sent = sent(r, "appliance");
        if (a == null) a = appliances.add(obj("user_id", id(me(r))));
        for (String key : APPLIANCE_TEXT) if (sent.has(key)) set(a, key, str(sent, key));
        if (sent.has("categories")) a.add("categories", GSON.toJsonTree(ids(sent.get("categories"))));
        if (r.file != null) a.addProperty("uploaded_image", server.saveImage(r.file, r.fileName));
        // The manual is attached when one is on file for the brand.
        JsonObject manual = null;
        for (JsonObject m : manuals.all()) if (str(m, "brand").equalsIgnoreCase(String.valueOf(str(a, "brand")))) manual = m;
        set(a, "manual", manual == null ? null : str(manual, "url"));
        return obj("appliance", obj("brand", str(a, "brand"), "model", str(a, "model"), "_id", obj("$id", id(a))));
    }

    private JsonObject appliance(JsonObject a) {
        JsonObject v = a.deepCopy();
        JsonObject vendor = vendors.get(str(a, "installed_by"));
        set(v, "installed_by", vendor == null ? null : vendor(vendor));
        JsonArray cats = new JsonArray();
        for (String id : ids(a.get("categories"))) {
            JsonObject c = applianceCategories.get(id);
            if (c != null) cats.add(obj("id", id, "name", str(c, "name"), "name_singular", str(c, "name_singular")));
        }
        v.add("categories", cats);
        return v;
    }

    private Object saveReceipt(BackendServer.Request r, JsonObject rec) {
        JsonObject sent = sent(r, "receipt");
        if (rec == null) rec = receipts.add(obj("user_id", id(me(r))));
        for (String key : RECEIPT_TEXT) if (sent.has(key)) set(rec, key, str(sent, key));
        if (r.file != null) rec.addProperty("uploaded_image", server.saveImage(r.file, r.fileName));
        return obj("receipt", obj("id", id(rec), "_id", obj("$id", id(rec))));
    }

    private JsonObject receipt(JsonObject rec) {
        JsonObject v = rec.deepCopy();
        JsonObject vendor = vendors.get(str(rec, "vendor"));
        set(v, "vendor", vendor == null ? null : vendor(vendor));
        return v;
    }

    /** The JSON object sent as the text field key. */
    private static JsonObject sent(BackendServer.Request r, String key) {
        JsonElement e = r.json(key);
        if (e == null || !e.isJsonObject()) throw fail(400, "missing " + key);
        return e.getAsJsonObject();
    }

    // endregion

    // region helpers

    /** The caller's account: a homeowner, or an agent signed in on the homeowner side. */
    private JsonObject me(BackendServer.Request r) {
        JsonObject u = users.get(r.optionalSession("user"));
        if (u == null) u = agents.get(r.optionalSession("agent"));
        if (u == null) throw fail(401, "invalid session");
        if (r.path("uid") != null && !r.path("uid").equals(id(u))) throw fail(403, "not your account");
        return u;
    }

    /** A record of the caller (user_id equal to the account id); else 404. */
    private JsonObject owned(BackendServer.Table table, String id, BackendServer.Request r) {
        JsonObject rec = table.get(id);
        if (rec == null || !id(me(r)).equals(str(rec, "user_id"))) throw fail(404, "not found: " + id);
        return rec;
    }

    private boolean isAgent(JsonObject account) {
        return agents.get(id(account)) == account;
    }

    private JsonObject agentOf(JsonObject account) {
        return isAgent(account) ? account : agents.get(str(account, "agent_id"));
    }

    private static JsonObject agentView(JsonObject agent) {
        if (agent == null) return null;
        JsonObject v = agent.deepCopy();
        for (String key : new String[]{"password", "reset_token", "device_token", "device_info", "subscription_id",
                "subscription_paid", "vendor_requests", "linkedin_profile_id"}) v.remove(key);
        return v;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    // endregion

    /** Questionnaire, reminder templates, appliance categories, manuals and the demo video. */
    private void seed() {
        List<JsonObject> qs = new ArrayList<>();
        for (String row : new String[]{"What type of home do you have?|single|Single family house;Townhouse;Condo or apartment",
                "How is your home heated and cooled?|multi|Central air conditioning;Furnace;Heat pump;Boiler;None of these",
                "Which of these does your home have?|multi|Pool;Fireplace;Sprinkler system;Septic tank;None of these",
                "What kind of water heater does your home have?|single|Tank water heater;Tankless water heater;I don't know"}) {
            String[] f = row.split("\\|");
            qs.add(questions.add(obj("question", f[0], "type", f[1], "answers", GSON.toJsonTree(f[2].split(";")),
                    "required", qs.isEmpty(), "sort", qs.size() + 1)));
        }
        // name | description | vendor category | every N months | question number (0: every home) | answers that call for it
        for (String row : new String[]{"Test smoke and CO detectors|Press the test button of every detector and replace weak batteries.|Handymen|6|0|",
                "Inspect for pests|Have the foundation, attic and crawl spaces checked for termites and rodents.|Pest Control|12|0|",
                "Clean the gutters|Clear leaves and debris so rain water drains away from the house.|Roofers|6|1|Single family house;Townhouse",
                "Inspect the roof|Look for missing or damaged shingles and flashing.|Roofers|12|1|Single family house;Townhouse",
                "Service the air conditioning|Have the AC unit cleaned and its refrigerant checked before summer.|HVAC Technicians|12|2|Central air conditioning;Heat pump",
                "Replace the furnace filter|A clean filter keeps the air clean and the furnace efficient.|HVAC Technicians|3|2|Furnace;Heat pump",
                "Bleed the radiators|Let trapped air out of the radiators and check the boiler pressure.|Plumbers|12|2|Boiler",
                "Clean the pool filter|Backwash or rinse the pool filter and check the pump.|Handymen|3|3|Pool",
                "Sweep the chimney|Have the chimney swept and inspected before the heating season.|Handymen|12|3|Fireplace",
                "Winterize the sprinkler system|Drain the sprinkler lines before the first frost.|Landscapers|12|3|Sprinkler system",
                "Pump the septic tank|Have the septic tank inspected and pumped.|Plumbers|36|3|Septic tank",
                "Flush the water heater|Drain a few gallons from the tank to remove sediment.|Plumbers|12|4|Tank water heater"}) {
            String[] f = row.split("\\|", -1);
            int question = Integer.parseInt(f[4]);
            templates.add(obj("name", f[0], "description", f[1], "category_id", id(categories.find("name", f[2])), "frequency", f[3],
                    "question_id", question == 0 ? null : id(qs.get(question - 1)),
                    "answers", question == 0 ? null : GSON.toJsonTree(f[5].split(";"))));
        }
        for (String row : new String[]{"Refrigerators|Refrigerator", "Ovens and Ranges|Oven", "Dishwashers|Dishwasher",
                "Washers|Washer", "Dryers|Dryer", "Water Heaters|Water Heater", "HVAC Systems|HVAC System", "Microwaves|Microwave"}) {
            String[] f = row.split("\\|");
            applianceCategories.add(obj("name", f[0], "name_singular", f[1]));
        }
        for (String brand : new String[]{"Frostline", "Northwind", "Acme"}) {
            String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]>>endobj\ntrailer<</Root 1 0 R>>\n%% " + brand + " owner's manual\n%%EOF\n";
            manuals.add(obj("brand", brand, "url", server.saveImage(pdf.getBytes(StandardCharsets.US_ASCII), brand.toLowerCase() + "-manual.pdf")));
        }
        videos.add(obj("name", "UserApp_Demo_Video_Url", "url", server.getUrl() + "/videos/user-app-demo.mp4"));
        // The profile a vendor keeps on the web (about, past work, video, promotion, address), shown on the vendor page.
        JsonArray pastWork = new JsonArray();
        for (int i = 1; i <= 3; i++) pastWork.add(server.saveImage(AgentApi.PLACEHOLDER_PNG, "past-work-" + i + ".png"));
        JsonObject rooter = vendors.find("name", "Rapid Rooter Plumbing");
        for (Object[] f : new Object[][]{{"about_us", "Family-run plumbers since 1985: leaks, drains and water heaters."},
                {"past_work", pastWork}, {"video_url", server.getUrl() + "/videos/rapid-rooter.mp4"},
                {"promotion_description", "Free drain inspection with every water heater flush."}, {"promotion_discount", "10% off for new customers"},
                {"contact_name", "Rita Rooter"}, {"address", "120 Main St"}, {"city", "Springfield"}, {"state", "CA"}, {"zip", "94000"},
                {"website", "rapidrooter.example"}}) {
            set(rooter, (String) f[0], f[1]);
        }
        for (String flag : new String[]{"about_us_visible", "past_work_visible", "video_visible", "promotion_description_visible",
                "promotion_discount_visible"}) rooter.addProperty(flag, true);
    }
}
