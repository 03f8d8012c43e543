// Stands in for the app's backend (api.app.example, api.yesman.example, api.photoserver.example):
// everything the server holds, in memory, and how it renders it as the JSON objects the app's
// parsers read (YMApiUser, YMApiTask, YMApiMessage, YMApiReview, ...).
package de.telvador.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class Store {

    static final class User {
        long id;
        String email = "", password = "", name = "", surname = "", phone = "", city = "", country = "",
                info = "", education = "", facebook = "", status = "";
        int sex = -1, langId, premium, avatar, passport;
        long birthday, registered, premiumUntil;
        double lat, lon;
        boolean located, confirmed, phoneVerified, executor = true, sendEmail = true;
        final List<Skill> skills = new ArrayList<>();
        final List<Certificate> certificates = new ArrayList<>();
        final List<Education> educations = new ArrayList<>();
        /** deviceId to the FCM device token. */
        final Map<String, String> devices = new LinkedHashMap<>();
    }

    static final class Skill {
        int categoryId;
        double price;
        String priceType = "per_hour";
    }

    static final class Certificate {
        long id, nameId, date;
        String number = "";
        List<Long> images = new ArrayList<>();
    }

    static final class Education {
        long id, from, to;
        String name = "", degree = "", description = "";
        List<Long> images = new ArrayList<>();
    }

    static final class Task {
        long id, owner, performer, date, created;
        int category, subcategory, hours;
        double price, lat, lon;
        String priceType = "complete", urgency = "immediately", paymentType = "cash", description = "",
                timezone = "+00:00", status = "Active";
        List<Long> images = new ArrayList<>();
        /** Candidate user id to their entry, in the order they came. */
        final Map<Long, Candidate> candidates = new LinkedHashMap<>();
        final List<Long> viewers = new ArrayList<>();
        final List<String> reports = new ArrayList<>();
    }

    static final class Candidate {
        /** pending (the worker responded), invited (the owner asked), approved, refused, rejected. */
        String status;
        /** Whether the owner has listed the candidates since this one came. */
        boolean seen;
    }

    static final class Message {
        long id, from, to, date, sendTime, localId, taskId;
        String text = "", type = "text", images = "", attachments = "";
        double lat, lon;
        boolean read;
    }

    static final class Review {
        long id, task, from, to, date;
        double taskRating, communicationRating;
        String description = "";
    }

    static final class SkillRating {
        long task, from, to, criterion;
        int skill, rating;
    }

    static final class Image {
        long id;
        byte[] bytes;
        String format;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Task> tasks = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final List<Review> reviews = new ArrayList<>();
    final List<SkillRating> skillRatings = new ArrayList<>();
    final Map<Long, Image> images = new HashMap<>();
    /** Read outside the lock, while a request is parsed. */
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** "provider:token" of a social sign-in to the user it signed in. */
    final Map<String, Long> socials = new HashMap<>();
    /** Address (email or phone) to the last confirmation code sent there. */
    final Map<String, String> outbox = new HashMap<>();
    /** "viewer:peer" to the id of the last message when the viewer hid that dialog. */
    final Map<String, Long> hidden = new HashMap<>();
    /** "sender:receiver" to the time (s) the sender last typed. */
    final Map<String, Long> typing = new HashMap<>();
    final Map<Long, String> certificateNames = new LinkedHashMap<>();
    /** Category tree: every category by id, roots in order, and each child's parent. */
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    final List<Integer> roots = new ArrayList<>();
    final Map<Integer, Integer> parents = new HashMap<>();
    final Map<Integer, Long> covers = new HashMap<>();
    final JsonArray ratingCriteria = new JsonArray();
    final Map<Integer, JsonObject> languages = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long userSeq, taskSeq, messageSeq, reviewSeq, imageSeq, itemSeq;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- seed

    void seed(JsonObject seed) throws ApiError {
        for (JsonElement e : seed.getAsJsonArray("languages")) {
            languages.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject root = e.getAsJsonObject();
            int id = root.get("id").getAsInt();
            roots.add(id);
            categories.put(id, root);
            for (JsonElement c : root.getAsJsonArray("children")) {
                categories.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject());
                parents.put(c.getAsJsonObject().get("id").getAsInt(), id);
            }
            // A cover for each root: a plain solid picture, its hue told by the root's place.
            covers.put(id, addImage(solid(Color.getHSBColor(roots.size() / 13f, 0.45f, 0.8f), 320, 160), "png").id);
        }
        for (JsonElement e : seed.getAsJsonArray("certificates")) {
            certificateNames.put(++itemSeq, e.getAsString());
        }
        ratingCriteria.addAll(seed.getAsJsonArray("skillRatings"));
        Map<String, Long> byEmail = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(o.get("email").getAsString(), o.get("password").getAsString(), o.get("name").getAsString());
            u.confirmed = true;
            u.surname = o.get("surname").getAsString();
            u.phone = o.get("phone").getAsString();
            u.phoneVerified = !u.phone.isEmpty();
            u.city = o.get("city").getAsString();
            u.country = o.get("country").getAsString();
            u.info = o.get("info").getAsString();
            u.sex = o.get("sex").getAsInt();
            u.langId = o.get("language").getAsInt();
            u.lat = o.get("lat").getAsDouble();
            u.lon = o.get("lon").getAsDouble();
            u.located = true;
            for (JsonElement s : o.getAsJsonArray("skills")) {
                u.skills.add(skill(s.getAsJsonObject()));
            }
            byEmail.put(u.email, u.id);
        }
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject o = e.getAsJsonObject();
            Task t = new Task();
            t.id = ++taskSeq;
            t.owner = byEmail.get(o.get("owner").getAsString());
            t.category = o.get("categoryId").getAsInt();
            t.subcategory = o.get("subcategoryId").getAsInt();
            t.price = o.get("price").getAsDouble();
            t.priceType = o.get("price_type").getAsString();
            t.hours = o.get("hours").getAsInt();
            t.paymentType = o.get("payment_type").getAsString();
            t.description = o.get("description").getAsString();
            t.lat = o.get("lat").getAsDouble();
            t.lon = o.get("lon").getAsDouble();
            t.timezone = o.get("timezone").getAsString();
            t.created = now();
            // Days from the server's start, so the seeded tasks never lie in the past.
            t.date = now() / 3600 * 3600 + o.get("inDays").getAsLong() * 86400;
            checkCategory(t.category, t.subcategory);
            tasks.put(t.id, t);
        }
    }

    User newUser(String email, String password, String name) {
        User u = new User();
        u.id = ++userSeq;
        u.email = email;
        u.password = password;
        u.name = name;
        u.registered = now();
        users.put(u.id, u);
        return u;
    }

    /** A skill as the app sends it (SkillUpdateModel) or as the seed holds it. */
    Skill skill(JsonObject o) {
        Skill s = new Skill();
        s.categoryId = (o.has("category_id") ? o.get("category_id") : o.get("categoryId")).getAsInt();
        s.price = o.has("price") ? o.get("price").getAsDouble() : 0;
        JsonElement type = o.has("price_type") ? o.get("price_type") : o.get("priceType");
        s.priceType = type == null || type.isJsonNull() ? s.priceType : type.getAsString();
        return s;
    }

    String token(User u) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), u.id);
        return token.toString();
    }

    /** Sends a code: here it is kept in the outbox and printed, as a mail or SMS would carry it. */
    String sendCode(String to) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        outbox.put(to, code);
        System.out.println("[backend] code for " + to + ": " + code);
        return code;
    }

    void checkCode(String to, String code) throws ApiError {
        if (!code.equals(outbox.get(to))) {
            throw new ApiError("WRONG_CODE", "The code for " + to + " is wrong");
        }
        outbox.remove(to);
    }

    long nextMessageId() {
        return ++messageSeq;
    }

    long nextReviewId() {
        return ++reviewSeq;
    }

    long nextTaskId() {
        return ++taskSeq;
    }

    /** Ids of certificates, educations and certificate names. */
    long nextItemId() {
        return ++itemSeq;
    }

    // ---- lookups

    User user(long id) throws ApiError {
        User u = users.get(id);
        if (u == null) {
            throw new ApiError("USER_NOT_FOUND", "No user " + id);
        }
        return u;
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    Task task(long id) throws ApiError {
        Task t = tasks.get(id);
        if (t == null) {
            throw new ApiError("TASK_NOT_FOUND", "No task " + id);
        }
        return t;
    }

    void checkCategory(int category, int subcategory) throws ApiError {
        if (!roots.contains(category) || !Integer.valueOf(category).equals(parents.get(subcategory))) {
            throw new ApiError("CATEGORY_NOT_FOUND", "No subcategory " + subcategory + " in category " + category);
        }
    }

    /** Checks that every id names a stored image. */
    List<Long> images(List<Long> ids) throws ApiError {
        for (long id : ids) {
            if (!images.containsKey(id)) {
                throw new ApiError("IMAGE_NOT_FOUND", "No image " + id);
            }
        }
        return ids;
    }

    Image addImage(byte[] bytes, String format) {
        Image image = new Image();
        image.id = ++imageSeq;
        image.bytes = bytes;
        image.format = format;
        images.put(image.id, image);
        return image;
    }

    static byte[] solid(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        return encode(image, "png");
    }

    static byte[] encode(BufferedImage image, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double cost(Task t) {
        return t.priceType.equals("per_hour") ? t.price * t.hours : t.price;
    }

    // ---- rendering

    static JsonObject location(double lat, double lon) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lon", lon);
        return o;
    }

    JsonObject photo(long id, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("url", r.base + "/image?id=" + id);
        return o;
    }

    JsonArray photos(List<Long> ids, Req r) {
        JsonArray a = new JsonArray();
        for (long id : ids) {
            a.add(photo(id, r));
        }
        return a;
    }

    JsonObject category(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", categories.containsKey(id) ? categories.get(id).get("title").getAsString() : "");
        return o;
    }

    JsonObject user(User u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("surname", u.surname);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("city", u.city);
        o.addProperty("country", u.country);
        o.addProperty("info", u.info);
        o.addProperty("education", u.education);
        o.addProperty("facebook", u.facebook);
        o.addProperty("fb", u.facebook);
        o.addProperty("status", u.status);
        o.addProperty("role", u.executor ? "executor" : "employer");
        o.addProperty("isExecutor", u.executor);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("registration_date", u.registered);
        o.addProperty("send_email", u.sendEmail ? "YES" : "NO");
        o.addProperty("premium", u.premium);
        o.addProperty("premium_finish_date", u.premiumUntil);
        if (u.located) {
            o.add("location", location(u.lat, u.lon));
        }
        JsonArray avatar = new JsonArray();
        if (u.avatar > 0) {
            avatar.add(photo(u.avatar, r));
        }
        o.add("images", avatar);
        if (u.passport > 0) {
            o.add("passport", photo(u.passport, r));
        }
        if (languages.containsKey(u.langId)) {
            o.add("language", languages.get(u.langId));
        }
        double taskRating = 0, communication = 0;
        int count = 0;
        for (Review v : reviews) {
            if (v.to == u.id) {
                taskRating += v.taskRating;
                communication += v.communicationRating;
                count++;
            }
        }
        o.addProperty("communication_rating", count == 0 ? 0 : communication / count);
        o.addProperty("task_rating", count == 0 ? 0 : Math.round(taskRating / count));
        o.addProperty("totalFeedbacks", count);
        o.add("progress", progress(u, o));
        JsonArray verified = new JsonArray();
        verified.add(verify("mail", u.confirmed));
        verified.add(verify("phone", u.phoneVerified));
        verified.add(verify("passport", u.passport > 0));
        verified.add(verify("facebook", !u.facebook.isEmpty()));
        o.add("verified", verified);
        JsonArray skills = new JsonArray();
        for (Skill s : u.skills) {
            JsonObject j = new JsonObject();
            j.addProperty("category_id", s.categoryId);
            j.addProperty("title", category(s.categoryId).get("title").getAsString());
            j.addProperty("price", s.price);
            j.addProperty("price_type", s.priceType);
            j.addProperty("enabled", true);
            skills.add(j);
        }
        o.add("skills", skills);
        JsonArray certificates = new JsonArray();
        for (Certificate c : u.certificates) {
            certificates.add(certificate(c, r));
        }
        o.add("certificates", certificates);
        JsonArray educations = new JsonArray();
        for (Education e : u.educations) {
            educations.add(education(e, r));
        }
        o.add("educations", educations);
        return o;
    }

    private static JsonObject verify(String value, boolean verify) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("verify", verify);
        return o;
    }

    /** Counters from the tasks the user posted and the ones they were approved for. */
    private JsonObject progress(User u, JsonObject user) {
        int posted = 0, hired = 0, performed = 0, completed = 0, hoursWorked = 0;
        double earned = 0, spent = 0;
        for (Task t : tasks.values()) {
            boolean done = t.status.equals("Completed");
            if (t.owner == u.id) {
                posted++;
                hired += t.performer > 0 ? 1 : 0;
                spent += done ? cost(t) : 0;
            }
            if (t.performer == u.id) {
                performed++;
                completed += done ? 1 : 0;
                earned += done ? cost(t) : 0;
                hoursWorked += done && t.priceType.equals("per_hour") ? t.hours : 0;
            }
        }
        user.addProperty("totalApprovedTask", performed);
        JsonObject o = new JsonObject();
        o.addProperty("houseWorked", hoursWorked);
        o.addProperty("totalEarned", Math.round(earned));
        o.addProperty("completedJobs", completed);
        o.addProperty("totalJobs", performed);
        o.addProperty("successScore", performed == 0 ? 0 : completed * 100 / performed);
        o.addProperty("jobPosted", posted);
        o.addProperty("totalSpend", Math.round(spent));
        o.addProperty("hireRate", posted == 0 ? 0 : hired * 100 / posted);
        return o;
    }

    JsonObject certificate(Certificate c, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("certificateId", c.nameId);
        o.addProperty("title", certificateNames.get(c.nameId));
        o.addProperty("number", c.number);
        o.add("images", photos(c.images, r));
        o.addProperty("certificateDate", c.date);
        o.addProperty("isValidated", false);
        return o;
    }

    JsonObject education(Education e, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.add("images", photos(e.images, r));
        o.addProperty("name", e.name);
        o.addProperty("degree", e.degree);
        o.addProperty("dateFrom", e.from);
        o.addProperty("dateTo", e.to);
        o.addProperty("description", e.description);
        o.addProperty("isValidated", false);
        return o;
    }

    /** A task as the requesting user sees it: their own candidate status and role in it. */
    JsonObject task(Task t, Req r) throws ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.add("category", category(t.category));
        o.add("subcategory", category(t.subcategory));
        o.addProperty("price", t.price);
        o.addProperty("price_type", t.priceType);
        o.add("location", location(t.lat, t.lon));
        o.addProperty("date", t.date);
        o.addProperty("urgency", t.urgency);
        o.addProperty("hours", t.hours);
        o.addProperty("performerId", t.performer);
        o.addProperty("description", t.description);
        o.addProperty("payment_type", t.paymentType);
        o.addProperty("timezone", t.timezone);
        o.add("images", photos(t.images, r));
        o.addProperty("status", t.status);
        o.addProperty("create_date", t.created);
        o.addProperty("views", t.viewers.size());
        int pending = 0, fresh = 0;
        for (Candidate c : t.candidates.values()) {
            pending += c.status.equals("pending") ? 1 : 0;
            fresh += c.status.equals("pending") && !c.seen ? 1 : 0;
        }
        o.addProperty("pendingCount", pending);
        o.addProperty("totalNewCandidates", fresh);
        Candidate mine = t.candidates.get(r.viewer);
        if (mine != null) {
            o.addProperty("candidateStatus", mine.status);
        }
        o.addProperty("isCandidate", mine != null);
        o.addProperty("fromProposals", mine != null);
        o.addProperty("isExecutor", r.viewer != 0 && t.performer == r.viewer);
        o.add("user", user(user(t.owner), r));
        return o;
    }

    /** A message as the given user sees it ("out" when they sent it). */
    JsonObject message(Message m, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("localId", m.localId);
        o.add("location", location(m.lat, m.lon));
        o.addProperty("date", m.date);
        o.addProperty("sendTime", m.sendTime);
        o.addProperty("message", m.text);
        o.addProperty("out", m.from == viewer);
        o.addProperty("read", m.read);
        o.addProperty("messageType", m.type);
        o.addProperty("images", m.images);
        o.addProperty("attachments", m.attachments);
        o.addProperty("senderId", m.from);
        o.addProperty("receiverId", m.to);
        if (m.taskId > 0) {
            JsonObject data = new JsonObject();
            data.addProperty("taskId", m.taskId);
            o.add("messageData", data);
        }
        return o;
    }

    JsonObject review(Review v, Req r) throws ApiError {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("taskId", v.task);
        o.addProperty("task_rating", v.taskRating);
        o.addProperty("communication_rating", v.communicationRating);
        o.addProperty("description", v.description);
        o.addProperty("date", v.date);
        o.add("sender", user(user(v.from), r));
        o.add("user", user(user(v.to), r));
        return o;
    }

    /** One skill of a user with the average rating they got per criterion (feedback/skill/list). */
    JsonObject skillFeedback(User u, Skill s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(s.categoryId));
        o.addProperty("price", (int) Math.round(s.price));
        o.addProperty("name", category(s.categoryId).get("title").getAsString());
        JsonArray ratings = new JsonArray();
        for (JsonElement e : ratingCriteria) {
            long criterion = e.getAsJsonObject().get("id").getAsLong();
            int sum = 0, count = 0;
            for (SkillRating sr : skillRatings) {
                if (sr.to == u.id && sr.skill == s.categoryId && sr.criterion == criterion) {
                    sum += sr.rating;
                    count++;
                }
            }
            JsonObject rating = e.getAsJsonObject().deepCopy();
            rating.addProperty("rating", count == 0 ? 0 : Math.round((float) sum / count));
            ratings.add(rating);
        }
        o.add("ratings", ratings);
        return o;
    }
}
