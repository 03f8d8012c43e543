// Stands in for the app's backend (api.app.example, api.yesman.example, api.photoserver.example):
// task/* (create, find by distance, mine and responded, view, remove, candidates) and feedback/*
// (reviews and skill ratings).
package de.telvador.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.telvador.backend.Store.Candidate;
import de.telvador.backend.Store.Review;
import de.telvador.backend.Store.SkillRating;
import de.telvador.backend.Store.Task;
import de.telvador.backend.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class TaskApi {

    private TaskApi() {
    }

    static void register(Backend b) {
        Store s = b.store;

        b.route("task/create", r -> {
            Task t = new Task();
            t.owner = r.me();
            t.created = Store.now();
            t.timezone = offset(r);
            fill(s, r, t);
            t.id = s.nextTaskId();
            s.tasks.put(t.id, t);
            return s.task(t, r);
        });
        b.route("task/update", r -> {
            Task t = own(s, r, r.lng("id", 0));
            fill(s, r, t);
            return s.task(t, r);
        });
        b.route("task/find", r -> {
            double lat = r.dbl("lat", 0), lon = r.dbl("lon", 0), distance = r.dbl("distance", 0);
            List<Task> found = new ArrayList<>();
            for (Task t : s.tasks.values()) {
                if (t.status.equals("Active") && t.performer == 0 && Store.distance(lat, lon, t.lat, t.lon) <= distance) {
                    found.add(t);
                }
            }
            found.sort(Comparator.comparingDouble(t -> Store.distance(lat, lon, t.lat, t.lon)));
            return tasks(s, r, found);
        });
        b.route("task/my", r -> {
            long me = r.me();
            List<Task> mine = new ArrayList<>();
            for (Task t : s.tasks.values()) {
                if (t.owner == me) {
                    mine.add(0, t);
                }
            }
            int offset = (int) Math.min(r.lng("offset", 0), mine.size());
            int limit = (int) r.lng("limit", 20);
            JsonObject page = new JsonObject();
            page.addProperty("total", mine.size());
            page.add("rows", tasks(s, r, mine.subList(offset, Math.min(mine.size(), offset + Math.max(limit, 0)))));
            return page;
        });
        b.route("task/my/responded", r -> {
            long me = r.me();
            List<Task> responded = new ArrayList<>();
            for (Task t : s.tasks.values()) {
                if (t.candidates.containsKey(me)) {
                    responded.add(0, t);
                }
            }
            return tasks(s, r, responded);
        });
        b.route("task/get", r -> s.task(s.task(r.lng("id", 0)), r));
        b.route("task/view", r -> {
            Task t = s.task(r.lng("id", 0));
            if (r.viewer != 0 && r.viewer != t.owner && !t.viewers.contains(r.viewer)) {
                t.viewers.add(r.viewer);
            }
            return s.task(t, r);
        });
        b.route("task/remove", r -> {
            Task t = own(s, r, r.lng("id", 0));
            s.tasks.remove(t.id);
            return UserApi.idOf(t.id);
        });
        b.route("task/report", r -> {
            long me = r.me();
            Task t = s.task(r.lng("task_id", 0));
            t.reports.add(me + ": " + r.need("report"));
            JsonObject o = UserApi.idOf(t.id);
            o.addProperty("reports", t.reports.size());
            return o;
        });
        b.route("task/status/set", r -> {
            Task t = s.task(r.lng("taskId", 0));
            if (r.me() != t.owner && r.me() != t.performer) {
                throw new ApiError("ACCESS_DENIED", "Only the owner or the performer sets the status");
            }
            t.status = r.need("status");
            return s.task(t, r);
        });
        b.route("task/candidates", r -> {
            Task t = own(s, r, r.lng("id", 0));
            List<String> statuses = Arrays.asList(r.str("statuses", "").split("\\s*,\\s*"));
            JsonArray a = new JsonArray();
            for (Map.Entry<Long, Candidate> e : t.candidates.entrySet()) {
                if (statuses.contains(e.getValue().status) || r.str("statuses", "").isEmpty()) {
                    e.getValue().seen = true;
                    JsonObject user = s.user(s.user(e.getKey()), r);
                    user.addProperty("candidateStatus", e.getValue().status);
                    // For a candidate the app reads isExecutor as "is the task's performer"
                    // (CandidateTaskViewListAdapter, CandidateProfileActivity), not as the role.
                    user.addProperty("isExecutor", t.performer == e.getKey());
                    a.add(user);
                }
            }
            return a;
        });
        // With userId the owner invites that user; without it the signed-in worker responds.
        b.route("task/candidate/suggest", r -> {
            long me = r.me();
            Task t = s.task(r.lng("taskId", 0));
            long worker = r.has("userId") ? s.user(r.lng("userId", 0)).id : me;
            if (r.has("userId") ? me != t.owner : me == t.owner) {
                throw new ApiError("ACCESS_DENIED", r.has("userId") ? "Only the owner invites" : "The owner can't respond to their own task");
            }
            if (worker == t.owner || !t.status.equals("Active") || t.performer != 0) {
                throw new ApiError("TASK_IS_CLOSED", "The task takes no candidates");
            }
            Candidate c = t.candidates.get(worker);
            if (c != null && !c.status.equals("refused") && !c.status.equals("rejected")) {
                throw new ApiError("TASK_SUGGEST_IS_EXIST", "The user is a candidate already: " + c.status);
            }
            c = new Candidate();
            c.status = r.has("userId") ? "invited" : "pending";
            t.candidates.put(worker, c);
            MessageApi.post(s, me, me == t.owner ? worker : t.owner, t,
                    me == t.owner ? "Invites you to the task" : "Offers to do the task");
            return s.task(t, r);
        });
        // With userId the owner approves a candidate; without it the invited worker accepts.
        b.route("task/candidate/approve", r -> {
            long me = r.me();
            Task t = s.task(r.lng("taskId", 0));
            long worker = r.has("userId") ? r.lng("userId", 0) : me;
            Candidate c = candidate(t, worker, r.has("userId") ? t.owner : worker, me);
            String expected = r.has("userId") ? "pending" : "invited";
            if (r.has("userId") && (c.status.equals("invited") || c.status.equals("approved"))) {
                throw new ApiError("TASK_SUGGEST_IS_EXIST", "The candidate is " + c.status + " already");
            }
            if (!c.status.equals(expected)) {
                throw new ApiError("WRONG_CANDIDATE_STATUS", "The candidate is " + c.status);
            }
            if (t.performer != 0) {
                throw new ApiError("TASK_IS_CLOSED", "The task has a performer");
            }
            c.status = "approved";
            t.performer = worker;
            MessageApi.post(s, me, me == t.owner ? worker : t.owner, t,
                    me == t.owner ? "Approved you for the task" : "Accepted the task " + r.str("message", "").trim());
            return s.task(t, r);
        });
        // With userId the owner rejects a candidate; without it the worker declines.
        b.route("task/candidate/reject", r -> {
            long me = r.me();
            Task t = s.task(r.lng("taskId", 0));
            long worker = r.has("userId") ? r.lng("userId", 0) : me;
            Candidate c = candidate(t, worker, r.has("userId") ? t.owner : worker, me);
            c.status = r.has("userId") ? "rejected" : "refused";
            if (t.performer == worker) {
                t.performer = 0;
            }
            MessageApi.post(s, me, me == t.owner ? worker : t.owner, t,
                    (me == t.owner ? "Rejected you for the task " : "Declined the task ") + r.str("reason", "").trim());
            return s.task(t, r);
        });

        b.route("feedback/user/list", r -> {
            long user = s.user(r.lng("userId", 0)).id;
            List<Review> list = new ArrayList<>();
            for (Review v : s.reviews) {
                if (v.to == user) {
                    list.add(v);
                }
            }
            list.sort(Comparator.comparingLong((Review v) -> v.date).thenComparingLong(v -> v.id));
            if (!r.str("orderDirection", "DESC").equalsIgnoreCase("ASC")) {
                Collections.reverse(list);
            }
            JsonArray a = new JsonArray();
            for (Review v : list) {
                a.add(s.review(v, r));
            }
            return a;
        });
        b.route("feedback/set", r -> {
            long me = r.me();
            Task t = s.task(r.lng("taskId", 0));
            long to = s.user(r.lng("userId", 0)).id;
            if (t.performer == 0 || !(me == t.owner && to == t.performer || me == t.performer && to == t.owner)) {
                throw new ApiError("ACCESS_DENIED", "Only the owner and the performer of a task review each other");
            }
            for (Review v : s.reviews) {
                if (v.task == t.id && v.from == me) {
                    throw new ApiError("FEEDBACK_IS_EXIST", "The task has your review already");
                }
            }
            Review v = new Review();
            v.id = s.nextReviewId();
            v.task = t.id;
            v.from = me;
            v.to = to;
            v.date = Store.now();
            v.taskRating = rating(r, "task_rating");
            v.communicationRating = rating(r, "communication_rating");
            v.description = r.str("description", "");
            s.reviews.add(v);
            return s.review(v, r);
        });
        b.route("feedback/skill/find", r -> {
            String query = r.str("query", "").toLowerCase();
            JsonArray a = new JsonArray();
            for (JsonElement e : s.ratingCriteria) {
                if (e.getAsJsonObject().get("title").getAsString().toLowerCase().contains(query)
                        && (r.lng("limit", 0) <= 0 || a.size() < r.lng("limit", 0))) {
                    JsonObject o = e.getAsJsonObject().deepCopy();
                    o.addProperty("rating", 0);
                    a.add(o);
                }
            }
            return a;
        });
        b.route("feedback/skill/list", r -> {
            User u = s.user(r.lng("userId", 0));
            JsonArray a = new JsonArray();
            for (Store.Skill skill : u.skills) {
                a.add(s.skillFeedback(u, skill));
            }
            return a;
        });
        // The owner rates the performer's skill (the task's subcategory): ratings [{id, rating}].
        b.route("feedback/skill/set", r -> {
            long me = r.me();
            Task t = own(s, r, r.lng("taskId", 0));
            User performer = s.user(t.performer);
            if (r.has("userId") && r.lng("userId", 0) != performer.id) {
                throw new ApiError("ACCESS_DENIED", "Only the task's performer is rated");
            }
            for (JsonElement e : r.arr("ratings")) {
                long criterion = e.getAsJsonObject().get("id").getAsLong();
                boolean known = false;
                for (JsonElement c : s.ratingCriteria) {
                    known |= c.getAsJsonObject().get("id").getAsLong() == criterion;
                }
                if (!known) {
                    throw new ApiError("WRONG_PARAMS", "No rating criterion " + criterion);
                }
                s.skillRatings.removeIf(sr -> sr.task == t.id && sr.from == me && sr.criterion == criterion);
                SkillRating sr = new SkillRating();
                sr.task = t.id;
                sr.from = me;
                sr.to = performer.id;
                sr.skill = t.subcategory;
                sr.criterion = criterion;
                sr.rating = Math.max(0, Math.min(100, e.getAsJsonObject().get("rating").getAsInt()));
                s.skillRatings.add(sr);
            }
            Store.Skill skill = new Store.Skill();
            skill.categoryId = t.subcategory;
            for (Store.Skill k : performer.skills) {
                skill = k.categoryId == t.subcategory ? k : skill;
            }
            return s.skillFeedback(performer, skill);
        });
    }

    private static JsonArray tasks(Store s, Req r, List<Task> list) throws ApiError {
        JsonArray a = new JsonArray();
        for (Task t : list) {
            a.add(s.task(t, r));
        }
        return a;
    }

    /** A task of the signed-in user; ACCESS_DENIED for someone else's. */
    private static Task own(Store s, Req r, long id) throws ApiError {
        Task t = s.task(id);
        if (t.owner != r.me()) {
            throw new ApiError("ACCESS_DENIED", "Task " + id + " is not yours");
        }
        return t;
    }

    /** The candidate entry of worker, changed by the one allowed to (the owner or the worker). */
    private static Candidate candidate(Task t, long worker, long allowed, long me) throws ApiError {
        if (me != allowed) {
            throw new ApiError("ACCESS_DENIED", "Not your candidate entry to change");
        }
        Candidate c = t.candidates.get(worker);
        if (c == null) {
            throw new ApiError("CANDIDATE_NOT_FOUND", "User " + worker + " is no candidate of task " + t.id);
        }
        return c;
    }

    private static double rating(Req r, String key) throws ApiError {
        double rating = r.dbl(key, 0);
        if (rating < 0 || rating > 5) {
            throw new ApiError("WRONG_PARAMS", key + " must be 0 to 5");
        }
        return rating;
    }

    /** Sets a task's fields from task/create or task/update parameters. */
    private static void fill(Store s, Req r, Task t) throws ApiError {
        t.category = (int) r.lng("categoryId", t.category);
        t.subcategory = (int) r.lng("subcategoryId", t.subcategory);
        s.checkCategory(t.category, t.subcategory);
        t.date = r.lng("date", t.date);
        // A start more than an hour in the past is refused.
        if (t.date < Store.now() - 3600) {
            throw new ApiError("WRONG_TASK_DATE", "The task's date lies in the past");
        }
        t.images = r.has("images") ? s.images(r.ids("images")) : t.images;
        t.price = r.dbl("price", t.price);
        if (t.price <= 0) {
            throw new ApiError("WRONG_PARAMS", "The price must be above 0");
        }
        t.hours = (int) r.lng("hours", t.hours);
        t.urgency = r.str("urgency", t.urgency);
        t.paymentType = r.str("payment_type", t.paymentType);
        t.priceType = r.str("price_type", t.priceType);
        t.description = r.str("description", t.description);
        t.lat = r.dbl("lat", t.lat);
        t.lon = r.dbl("lon", t.lon);
        t.timezone = r.str("timezone", t.timezone);
    }

    /** The client's offset as "+01:00" from its x-api-timezone header (e.g. CET); "+00:00" without one. */
    private static String offset(Req r) {
        int minutes = r.timezone == null ? 0 : TimeZone.getTimeZone(r.timezone).getRawOffset() / 60000;
        return String.format("%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
