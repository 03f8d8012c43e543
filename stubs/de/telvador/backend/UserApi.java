// Stands in for the app's backend (api.app.example, api.yesman.example, api.photoserver.example):
// user/* (sign-in and sign-up, tokens, devices, the profile, phone and password codes, education,
// the calendar) and certificate/*.
package de.telvador.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.telvador.backend.Store.Certificate;
import de.telvador.backend.Store.Education;
import de.telvador.backend.Store.Task;
import de.telvador.backend.Store.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class UserApi {

    private UserApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("user/signin", r -> {
            User u = s.userByEmail(r.need("email"));
            if (u == null || !u.password.equals(r.str("password", ""))) {
                throw new ApiError("WRONG_EMAIL_OR_PASSWORD", "Wrong email or password");
            }
            if (!u.confirmed) {
                throw new ApiError("USER_NEED_CONFIRMATION", "Confirm " + u.email + " with the code sent there");
            }
            return signedIn(s, u, r);
        });
        b.route("user/signin/social", r -> {
            // A provider's token can't be checked here: the user is the one this provider and
            // token first signed in (made then, with what the request holds), and the device sent
            // along is registered for them.
            String key = r.need("provider") + ":" + r.need("token");
            User u = s.socials.containsKey(key) ? s.user(s.socials.get(key)) : s.newUser("", "", "");
            s.socials.put(key, u.id);
            String device = r.str("device_token", "").trim();
            if (!device.isEmpty()) {
                u.devices.put(r.str("device_id", device), device);
            }
            return signedIn(s, u, r);
        });
        b.route("user/signup", r -> {
            String email = r.need("email").trim();
            String password = r.need("password");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < 6) {
                throw new ApiError("WRONG_PARAMS", "An email and a password of at least 6 characters are needed");
            }
            if (s.userByEmail(email) != null) {
                throw new ApiError("USER_IS_EXIST", "There is already a user " + email);
            }
            User u = s.newUser(email, password, r.str("name", ""));
            u.surname = r.str("surname", "");
            u.sex = (int) r.lng("sex", -1);
            u.avatar = (int) avatar(s, r, "images", 0);
            s.sendCode(email);
            return s.user(u, r);
        });
        b.route("user/confirmation/resend", r -> {
            User u = unconfirmed(s, r.need("email"));
            s.sendCode(u.email);
            return email(u);
        });
        b.route("user/confirm", r -> {
            User u = unconfirmed(s, r.need("email"));
            s.checkCode(u.email, r.need("code"));
            u.confirmed = true;
            return signedIn(s, u, r);
        });
        b.route("user/password/recovery", r -> {
            User u = s.userByEmail(r.need("email"));
            if (u == null) {
                throw new ApiError("USER_NOT_FOUND", "No user " + r.need("email"));
            }
            s.sendCode(u.email);
            return email(u);
        });
        b.route("user/password/recovery/confirm", r -> {
            User u = s.userByEmail(r.need("email"));
            if (u == null) {
                throw new ApiError("USER_NOT_FOUND", "No user " + r.need("email"));
            }
            if (r.need("password").length() < 6) {
                throw new ApiError("WRONG_PARAMS", "The password needs at least 6 characters");
            }
            s.checkCode(u.email, r.need("code"));
            u.password = r.need("password");
            return email(u);
        });
        b.route("user/signout", r -> {
            User u = s.user(r.me());
            boolean all = r.bool("removeFromAll", false);
            String device = r.str("deviceToken", "");
            s.tokens.values().removeIf(id -> id == u.id && all);
            s.tokens.keySet().removeIf(token -> token.equals(r.token));
            u.devices.values().removeIf(token -> all || token.equals(device));
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("devices", u.devices.size());
            return o;
        });
        b.route("user/get", r -> s.user(s.user(r.has("id") ? r.lng("id", 0) : r.me()), r));
        b.route("user/find", r -> {
            double lat = r.dbl("lat", 0), lon = r.dbl("lon", 0), distance = r.dbl("distance", 30000);
            long skill = r.lng("skillId", 0);
            List<User> found = new ArrayList<>();
            for (User u : s.users.values()) {
                boolean skilled = skill <= 0 || u.skills.stream().anyMatch(k -> k.categoryId == skill);
                if (u.id != r.viewer && u.located && skilled && Store.distance(lat, lon, u.lat, u.lon) <= distance) {
                    found.add(u);
                }
            }
            found.sort((x, y) -> Double.compare(Store.distance(lat, lon, x.lat, x.lon), Store.distance(lat, lon, y.lat, y.lon)));
            JsonArray a = new JsonArray();
            for (User u : found) {
                // The candidate lists read isExecutor as "is the task's performer" (as task/candidates
                // answers it), and a search for candidates has no performer yet.
                JsonObject o = s.user(u, r);
                o.addProperty("isExecutor", false);
                a.add(o);
            }
            return a;
        });
        b.route("user/phone/test", r -> {
            r.me();
            String phone = r.need("phone");
            if (!phone.matches("\\+?[0-9]{6,15}")) {
                throw new ApiError("WRONG_PHONE", "Not a phone number: " + phone);
            }
            s.sendCode(phone);
            JsonObject o = new JsonObject();
            o.addProperty("phone", phone);
            return o;
        });
        b.route("user/phone/test/confirm", r -> {
            User u = s.user(r.me());
            s.checkCode(r.need("phone"), r.need("code"));
            u.phone = r.need("phone");
            u.phoneVerified = true;
            return s.user(u, r);
        });
        b.route("user/registration/device", r -> {
            User u = s.user(r.me());
            String token = r.str("deviceToken", "").trim();
            if (token.isEmpty()) {
                throw new ApiError("DEVICE_TOKEN_IS_REQUIRED", "No deviceToken");
            }
            u.devices.put(r.str("deviceId", token), token);
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", r.str("deviceId", token));
            o.addProperty("deviceToken", token);
            o.addProperty("deviceModel", r.str("deviceModel", ""));
            return o;
        });
        b.route("user/premium", r -> {
            User u = s.user(r.me());
            u.premium = (int) r.lng("premium", 0);
            u.premiumUntil = r.lng("premium_finish_date", 0);
            return s.user(u, r);
        });
        b.route("user/profile/update", r -> {
            User u = s.user(r.me());
            u.name = r.str("name", u.name);
            u.surname = r.str("surname", u.surname);
            u.info = r.str("info", u.info);
            u.education = r.str("education", u.education);
            u.status = r.str("status", u.status);
            u.facebook = r.str("facebook", u.facebook);
            u.birthday = r.lng("birthday", u.birthday);
            u.sex = (int) r.lng("sex", u.sex);
            u.langId = (int) r.lng("languages", u.langId);
            u.avatar = (int) avatar(s, r, "images", u.avatar);
            u.passport = (int) avatar(s, r, "passportImageId", u.passport);
            if (r.has("skills")) {
                List<Store.Skill> skills = new ArrayList<>();
                for (JsonElement e : r.arr("skills")) {
                    Store.Skill skill = s.skill(e.getAsJsonObject());
                    if (!s.parents.containsKey(skill.categoryId)) {
                        throw new ApiError("CATEGORY_NOT_FOUND", "No skill " + skill.categoryId);
                    }
                    skills.add(skill);
                }
                u.skills.clear();
                u.skills.addAll(skills);
            }
            return s.user(u, r);
        });
        b.route("user/profile/location/update", r -> {
            User u = s.user(r.me());
            u.lat = r.dbl("lat", u.lat);
            u.lon = r.dbl("lon", u.lon);
            u.located = true;
            return Store.location(u.lat, u.lon);
        });
        b.route("user/sendemail", r -> {
            User u = s.user(r.me());
            u.sendEmail = r.need("sendEmail").equals("YES");
            return s.user(u, r);
        });
        b.route("user/education/add", r -> {
            User u = s.user(r.me());
            Education e = new Education();
            e.id = s.nextItemId();
            education(s, r, e);
            u.educations.add(e);
            return s.education(e, r);
        });
        b.route("user/education/edit", r -> {
            Education e = find(s.user(r.me()).educations.iterator(), r.lng("id", 0), false);
            education(s, r, e);
            return s.education(e, r);
        });
        b.route("user/education/remove", r -> {
            find(s.user(r.me()).educations.iterator(), r.lng("id", 0), true);
            return idOf(r.lng("id", 0));
        });
        b.route("user/calendar", r -> {
            long me = r.me(), from = r.lng("dateFrom", 0), to = r.lng("dateTo", Long.MAX_VALUE);
            JsonArray a = new JsonArray();
            for (Task t : s.tasks.values()) {
                if ((t.owner == me || t.performer == me) && t.date >= from && t.date <= to) {
                    a.add(calendarItem(s, t, r));
                }
            }
            return a;
        });

        b.route("certificate/find", r -> {
            String query = r.str("query", "").toLowerCase();
            long offset = r.lng("offset", 0), limit = r.lng("limit", 0);
            JsonArray a = new JsonArray();
            int index = 0;
            for (Map.Entry<Long, String> name : s.certificateNames.entrySet()) {
                if (name.getValue().toLowerCase().contains(query) && index++ >= offset && (limit <= 0 || a.size() < limit)) {
                    JsonObject o = idOf(name.getKey());
                    o.addProperty("title", name.getValue());
                    a.add(o);
                }
            }
            return a;
        });
        b.route("certificate/user/create", r -> {
            r.me();
            String title = r.need("title").trim();
            long id = s.certificateNames.entrySet().stream().filter(e -> e.getValue().equalsIgnoreCase(title))
                    .map(Map.Entry::getKey).findFirst().orElse(0L);
            if (id == 0) {
                id = s.nextItemId();
                s.certificateNames.put(id, title);
            }
            JsonObject o = idOf(id);
            o.addProperty("title", s.certificateNames.get(id));
            return o;
        });
        b.route("certificate/user/add", r -> {
            User u = s.user(r.me());
            Certificate c = new Certificate();
            c.id = s.nextItemId();
            certificate(s, r, c);
            u.certificates.add(c);
            return s.certificate(c, r);
        });
        b.route("certificate/user/edit", r -> {
            Certificate c = find(s.user(r.me()).certificates.iterator(), r.lng("id", 0), false);
            certificate(s, r, c);
            return s.certificate(c, r);
        });
        b.route("certificate/user/remove", r -> {
            find(s.user(r.me()).certificates.iterator(), r.lng("id", 0), true);
            return idOf(r.lng("id", 0));
        });
    }

    private static JsonObject signedIn(Store s, User u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("token", s.token(u));
        o.add("user", s.user(u, r));
        return o;
    }

    private static User unconfirmed(Store s, String email) throws ApiError {
        User u = s.userByEmail(email);
        if (u == null || u.confirmed) {
            throw new ApiError("USER_NOT_FOUND", "No user waiting for confirmation: " + email);
        }
        return u;
    }

    private static JsonObject email(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("email", u.email);
        return o;
    }

    static JsonObject idOf(long id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    /** An image id parameter: absent keeps the old one, 0 clears it, another id must be stored. */
    private static long avatar(Store s, Req r, String key, long old) throws ApiError {
        List<Long> ids = r.ids(key);
        if (!r.has(key)) {
            return old;
        }
        return ids.isEmpty() || ids.get(0) == 0 ? 0 : s.images(ids.subList(0, 1)).get(0);
    }

    private static void education(Store s, Req r, Education e) throws ApiError {
        e.name = r.need("name");
        e.degree = r.str("degree", e.degree);
        e.description = r.str("description", e.description);
        e.from = r.lng("date_from", e.from);
        e.to = r.lng("date_to", e.to);
        e.images = r.has("images") ? s.images(r.ids("images")) : e.images;
    }

    private static void certificate(Store s, Req r, Certificate c) throws ApiError {
        c.nameId = r.lng("certificate_id", c.nameId);
        if (!s.certificateNames.containsKey(c.nameId)) {
            throw new ApiError("CERTIFICATE_NOT_FOUND", "No certificate " + c.nameId);
        }
        c.number = r.str("number", c.number);
        c.date = r.lng("certificate_date", c.date);
        c.images = r.has("images") ? s.images(r.ids("images")) : c.images;
    }

    /** Finds one of the user's certificates or educations by id, and removes it if asked. */
    private static <T> T find(Iterator<T> items, long id, boolean remove) throws ApiError {
        while (items.hasNext()) {
            T item = items.next();
            long itemId = item instanceof Certificate ? ((Certificate) item).id : ((Education) item).id;
            if (itemId == id) {
                if (remove) {
                    items.remove();
                }
                return item;
            }
        }
        throw new ApiError("ITEM_NOT_FOUND", "The profile has no item " + id);
    }

    private static JsonObject calendarItem(Store s, Task t, Req r) throws ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        JsonObject user = idOf(t.owner);
        user.addProperty("name", s.user(t.owner).name);
        o.add("user", user);
        o.add("category", s.category(t.category));
        o.add("subcategory", s.category(t.subcategory));
        o.addProperty("price", (int) Math.round(t.price));
        o.addProperty("currency", "EUR");
        o.addProperty("hours", t.hours);
        o.addProperty("price_type", t.priceType);
        o.addProperty("urgency", t.urgency);
        o.addProperty("description", t.description);
        o.addProperty("date", t.date);
        o.addProperty("dateTo", t.date + Math.max(t.hours, 1) * 3600L);
        o.add("location", Store.location(t.lat, t.lon));
        o.addProperty("create_date", t.created);
        o.addProperty("status", t.status);
        o.addProperty("isExecutor", t.performer == r.viewer);
        o.addProperty("isCandidate", t.candidates.containsKey(r.viewer));
        return o;
    }
}
