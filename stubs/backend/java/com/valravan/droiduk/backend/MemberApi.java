// Stand-in for the app's REST backend: each signed-in user's own records - bookings (class,
// workout, on-demand) with cancellations and ratings, favourites, own workouts and results,
// metrics, dashboard and targets, plans, challenges and leaderboards, on-demand collections and
// tracking, try-a-workout and custom-fit workouts.
package com.valravan.droiduk.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valravan.droiduk.backend.Backend.Call;
import com.valravan.droiduk.backend.Backend.Reply;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MemberApi {

    static final int LOCKED = 0, UNLOCKED = 50, COMPLETED = 200;

    private MemberApi() {
    }

    static void register(Backend b) {
        // bookings: create answers 202 with the stored booking, cancel is a delete
        records(b, "users/classcommitments", "classcommitments", 202, 202);
        records(b, "users/workoutcommitments", "workoutcommitments", 202, 202);
        records(b, "users/virtualclasscommitments", "virtualclasscommitments", 202, 202);
        // favourites
        preferences(b, "users/classpreferences", "classTypeTag");
        preferences(b, "users/clubpreferences", "clubTag");
        preferences(b, "users/preferredexercises", "exerciseTag");
        preferences(b, "users/preferredvirtualclass", "virtualClassTag");
        // own workouts (the list also holds the catalogue workouts every member sees)
        b.on("GET", "users/workouts", c -> {
            ArrayNode out = c.store.list(c.user(), "workouts");
            out.addAll((ArrayNode) CatalogApi.out(c, c.store.seed("workouts")));
            return Reply.ok(out);
        });
        b.on("POST", "users/workouts", c -> Reply.json(202, create(c, "workouts", c.object())));
        b.on("PUT", "users/workouts/{key}", c -> Reply.json(202, update(c, "workouts", c.var("key"), c.object())));
        b.on("DELETE", "users/workouts/{key}", c -> remove(c, "workouts", c.var("key")));
        // results
        b.on("GET", "users/workoutresults", c -> Reply.ok(c.store.list(c.user(), "workoutresults")));
        b.on("POST", "users/workoutresults", c -> Reply.json(201, createResult(c, c.object())));
        b.on("PUT", "users/workoutresults/{key}", c -> Reply.json(202, update(c, "workoutresults", c.var("key"), c.object())));
        b.on("DELETE", "users/workoutresults/{key}", c -> remove(c, "workoutresults", c.var("key")));
        b.on("POST", "users/challengeresults", MemberApi::challengeResult);
        b.on("POST", "users/planworkoutresults", MemberApi::planResult);
        // metrics
        b.on("POST", "users/metric/log", MemberApi::logMetrics);
        b.on("DELETE", "users/metric/delete/{partitionKey}/{rowKey}", c -> {
            String id = c.user();
            if (!id.equals(c.var("partitionKey")) || c.store.coll(id, "metrics").remove(c.var("rowKey")) == null) {
                throw Reply.fail(404, "No such metric entry");
            }
            return Reply.empty(200);
        });
        b.on("GET", "users/metrics/master", c -> {
            String id = c.user();
            List<ObjectNode> all = new ArrayList<>(c.store.coll(id, "metrics").values());
            ObjectNode active = activeCalories(c, id);
            if (active != null) {
                all.add(active);
            }
            return Reply.ok(master(all).addAll(trainingMaster(training(c, id))));
        });
        b.on("GET", "users/daily/metric/{metricType}", MemberApi::dailyMetric);
        // dashboard and targets
        b.on("GET", "users/dashboard/summary", MemberApi::dashboard);
        b.on("POST", "users/weekly/minutes", c -> target(c, "weekly"));
        b.on("POST", "users/daily/minutes", c -> target(c, "daily"));
        // plans
        b.on("GET", "users/premiumplan", MemberApi::browsePlans);
        b.on("GET", "users/premiumplan/{tag}", c -> {
            c.user();
            ObjectNode plan = seedPlan(c, c.var("tag"));
            plan.put("isPurchased", false);
            return Reply.ok(plan);
        });
        b.on("GET", "users/plan", c -> Reply.ok(c.store.list(c.user(), "plans")));
        b.on("POST", "users/plan", MemberApi::addPlan);
        b.on("POST", "users/resetplan/{tag}", c -> {
            String id = c.user();
            userPlan(c, id, c.var("tag"));
            ObjectNode plan = newUserPlan(c, id, c.var("tag"));
            c.store.coll(id, "plans").put(c.var("tag"), plan);
            return Reply.ok(plan);
        });
        b.on("PUT", "users/plan/{tag}", c -> {
            String id = c.user();
            userPlan(c, id, c.var("tag"));
            ObjectNode plan = c.object();
            plan.put("tag", c.var("tag"));
            plan.put("userId", id);
            plan.put("lastModifiedDate", Store.now());
            c.store.coll(id, "plans").put(c.var("tag"), plan);
            return Reply.ok(plan);
        });
        b.on("PUT", "users/plan/{plan}/{stage}/{template}/{style}", MemberApi::planEquipment);
        b.on("DELETE", "users/plan/{tag}", c -> {
            String id = c.user();
            userPlan(c, id, c.var("tag"));
            c.store.coll(id, "plans").remove(c.var("tag"));
            return Reply.empty(204);
        });
        b.on("GET", "users/plan/metric/{tag}", MemberApi::planMetrics);
        // purchases: billing answers unpaid, so nothing is ever bought
        b.on("GET", "users/premium/workouts", c -> {
            ArrayNode bought = c.store.list(c.user(), "purchases");
            if (bought.size() == 0) {
                throw Reply.fail(404, "No purchases");
            }
            return Reply.ok(bought);
        });
        // challenges
        b.on("GET", "users/challenges", c -> {
            String id = c.user();
            ArrayNode out = AccountApi.array();
            for (JsonNode ch : c.store.seed("challenges")) {
                out.add(challenge(c, id, ch));
            }
            return Reply.ok(out);
        });
        b.on("GET", "users/challenges/{tag}", c -> {
            String id = c.user();
            return Reply.ok(AccountApi.array().add(challenge(c, id, seedChallenge(c, c.var("tag")))));
        });
        b.on("GET", "users/challenges/{tag}/leaderboard/{page}/{size}", MemberApi::leaderboard);
        b.on("DELETE", "users/challenges/leaderboard/{tag}", c -> {
            String id = c.user();
            Map<String, ObjectNode> board = c.store.leaderboards.get(c.var("tag"));
            if (board == null || board.remove(id) == null) {
                throw Reply.fail(404, "No leaderboard entry");
            }
            return Reply.empty(204);
        });
        // on-demand
        b.on("GET", "users/ondemand/collections", MemberApi::collections);
        b.on("POST", "ondemandtracking", c -> {
            JsonNode body = c.object();
            String id = c.userOrNull();
            if (id == null) {
                c.app();
            }
            c.store.onDemandTracking.add(body);
            return Reply.ok(body);
        });
        // workouts made for the user
        b.on("POST", "users/publishworkout/{template}", MemberApi::publishWorkout);
        b.on("POST", "users/customfitworkout", MemberApi::customFitWorkout);
    }

    // ---- generic per-user records keyed by tag ----

    private static void records(Backend b, String path, String coll, int createStatus, int updateStatus) {
        b.on("GET", path, c -> Reply.ok(c.store.list(c.user(), coll)));
        b.on("POST", path, c -> Reply.json(createStatus, create(c, coll, c.object())));
        b.on("PUT", path + "/{key}", c -> Reply.json(updateStatus, update(c, coll, c.var("key"), c.object())));
        b.on("DELETE", path + "/{key}", c -> remove(c, coll, c.var("key")));
    }

    /** Stores a new record under a fresh tag (the app's own row ids stay on the device). */
    static ObjectNode create(Call c, String coll, ObjectNode body) {
        String id = c.user();
        String tag = body.path("tag").asText("");
        if (tag.isEmpty() || c.store.coll(id, coll).containsKey(tag)) {
            tag = Store.newTag();
        }
        body.put("tag", tag);
        stamp(body, id);
        if (!body.hasNonNull("creationDate") && coll.equals("workouts")) {
            body.put("creationDate", Store.now());
        }
        c.store.coll(id, coll).put(tag, body);
        return body;
    }

    static ObjectNode update(Call c, String coll, String key, ObjectNode body) {
        String id = c.user();
        if (!c.store.coll(id, coll).containsKey(key)) {
            throw Reply.fail(404, "No such record");
        }
        body.put("tag", key);
        stamp(body, id);
        c.store.coll(id, coll).put(key, body);
        return body;
    }

    static Reply remove(Call c, String coll, String key) {
        if (c.store.coll(c.user(), coll).remove(key) == null) {
            throw Reply.fail(404, "No such record");
        }
        return Reply.empty(204);
    }

    private static void stamp(ObjectNode body, String userId) {
        body.remove("id");
        if (body.has("userID") || body.has("sections")) {
            body.put("userID", userId);
        } else {
            body.put("userId", userId);
        }
        body.put("lastModifiedDate", Store.now());
    }

    private static void preferences(Backend b, String path, String key) {
        b.on("GET", path, c -> Reply.ok(c.store.list(c.user(), path)));
        b.on("POST", path, c -> {
            String id = c.user();
            ObjectNode body = c.object();
            String k = body.path(key).asText("");
            if (k.isEmpty()) {
                throw Reply.fail(400, key + " is required");
            }
            body.put("userId", id);
            body.put("lastModifiedDate", Store.now());
            c.store.coll(id, path).put(k, body);
            return Reply.ok(body);
        });
        b.on("DELETE", path + "/{key}", c -> {
            if (c.store.coll(c.user(), path).remove(c.var("key")) == null) {
                throw Reply.fail(404, "Not a favourite");
            }
            return Reply.empty(204);
        });
    }

    // ---- results ----

    private static ObjectNode createResult(Call c, ObjectNode result) {
        String id = c.user();
        String tag = result.path("tag").asText("");
        if (!tag.isEmpty() && c.store.coll(id, "workoutresults").containsKey(tag)) {
            throw Reply.fail(409, "This result was already uploaded");
        }
        if (!result.hasNonNull("completedDate")) {
            result.put("completedDate", Store.now());
        }
        if (!result.hasNonNull("createdDate")) {
            result.put("createdDate", Store.now());
        }
        return create(c, "workoutresults", result);
    }

    private static Reply challengeResult(Call c) {
        String id = c.user();
        ObjectNode result = c.object();
        JsonNode ch = seedChallenge(c, result.path("userWorkoutTag").asText());
        ObjectNode stored = createResult(c, result);
        ObjectNode user = c.store.users.get(id);
        Map<String, ObjectNode> board = c.store.leaderboards.computeIfAbsent(ch.path("challengeTag").asText(), k -> new LinkedHashMap<>());
        int seconds = stored.path("durationSeconds").asInt();
        ObjectNode old = board.get(id);
        if (old == null || seconds < Integer.parseInt(old.path("performedTime").asText())) {
            ObjectNode e = Backend.JSON.createObjectNode();
            e.put("userId", id);
            e.put("firstName", user.path("firstName").asText());
            e.put("lastName", user.path("lastName").asText());
            e.put("performedTime", String.valueOf(seconds));
            e.put("completedDate", stored.path("completedDate").asText());
            e.put("member", user.path("membershipProfile").hasNonNull("membershipNumber"));
            e.put("participantImageurl", user.path("profileImageUrl").asText(null));
            board.put(id, e);
        }
        return Reply.json(201, stored);
    }

    private static Reply planResult(Call c) {
        String id = c.user();
        JsonNode body = c.object();
        ObjectNode plan = userPlan(c, id, body.path("planTag").asText());
        ObjectNode result = body.path("userWorkoutResult").isObject() ? (ObjectNode) body.path("userWorkoutResult") : c.object();
        ObjectNode stored = createResult(c, result);
        for (JsonNode stage : plan.path("premiumPlanStage")) {
            if (!stage.path("tag").asText().equals(body.path("stageTag").asText())) {
                continue;
            }
            ArrayNode details = (ArrayNode) stage.path("stageDetail");
            for (int i = 0; i < details.size(); i++) {
                ObjectNode d = (ObjectNode) details.get(i);
                if (!d.path("refTemplateId").asText().equals(body.path("workoutTemplateTag").asText())) {
                    continue;
                }
                d.put("planWorkoutState", COMPLETED);
                d.put("userWorkoutModifiedDate", stored.path("completedDate").asText());
                ObjectNode summary = d.putObject("userWorkoutResult");
                int secs = stored.path("durationSeconds").asInt();
                summary.put("durationMinute", secs / 60);
                summary.put("durationSecond", secs % 60);
                summary.put("completionDate", stored.path("completedDate").asText());
                summary.put("calorieBurn", stored.path("calorieBurn").asInt());
                summary.put("trainingTime", secs);
                if (i + 1 < details.size() && details.get(i + 1).path("planWorkoutState").asInt() == LOCKED) {
                    ((ObjectNode) details.get(i + 1)).put("planWorkoutState", UNLOCKED);
                }
                if (i == 0 && stage.path("stageStartDate").asText("0001").startsWith("0001")) {
                    ((ObjectNode) stage).put("stageStartDate", stored.path("completedDate").asText());
                }
            }
        }
        int done = 0, all = 0;
        for (JsonNode stage : plan.path("premiumPlanStage")) {
            for (JsonNode d : stage.path("stageDetail")) {
                all++;
                done += d.path("planWorkoutState").asInt() == COMPLETED ? 1 : 0;
            }
        }
        plan.put("planProgress", all == 0 ? 0 : done * 100.0 / all);
        plan.put("active", true);
        plan.put("lastModifiedDate", Store.now());
        return Reply.json(201, stored);
    }

    // ---- metrics ----

    private static Reply logMetrics(Call c) {
        String id = c.user();
        JsonNode list = c.json();
        if (!list.isArray()) {
            throw Reply.fail(400, "A list of metrics is required");
        }
        for (JsonNode m : list) {
            if (m.path("metricTag").asText("").isEmpty()) {
                throw Reply.fail(400, "metricTag is required");
            }
        }
        for (JsonNode m : list) {
            logMetric(c.store, id, m);
        }
        // The app reads the answer with its JSON converter only.
        return Reply.json(201, "Created");
    }

    /**
     * Stores one logged metric entry of the user. As the backend, one entry per metric tag and day (but for Intensity,
     * Skill, Calories, TrainingTime and ClubVisits): a log for a tag on a day that has one replaces its value and time.
     */
    static void logMetric(Store store, String id, JsonNode m) {
        String tag = m.path("metricTag").asText(), when = m.path("recordingDate").asText(Store.now());
        LocalDate day = day(when);
        for (ObjectNode e : store.coll(id, "metrics").values()) {
            if (day != null && !tag.matches("(?i)Intensity|Skill|Calories|TrainingTime|ClubVisits")
                    && tag.equals(e.path("metricTag").asText()) && day.equals(day(e.path("recordingDate").asText()))) {
                e.put("value", m.path("value").asText(null));
                e.put("recordingDate", when);
                return;
            }
        }
        ObjectNode d = Backend.JSON.createObjectNode();
        String row = Store.newTag();
        d.put("partitionKey", id);
        d.put("rowKey", row);
        for (String f : new String[] {"metricTag", "metricName", "metricType", "metricCategory", "metricLabel", "metricRefTag", "unit", "value"}) {
            d.put(f, m.path(f).asText(null));
        }
        d.put("recordingDate", when);
        store.coll(id, "metrics").put(row, d);
    }

    private static LocalDate day(String iso) {
        ZonedDateTime t = Store.parse(iso);
        return t == null ? null : t.toLocalDate();
    }

    /** The master list: per metric tag its latest value and personal best (lowest for workout times). */
    static ArrayNode master(Iterable<ObjectNode> entries) {
        Map<String, ObjectNode> byTag = new LinkedHashMap<>();
        for (ObjectNode d : entries) {
            String tag = d.path("metricTag").asText();
            double v = number(d.path("value").asText());
            String when = d.path("recordingDate").asText();
            ObjectNode m = byTag.get(tag);
            if (m == null) {
                m = Backend.JSON.createObjectNode();
                for (String f : new String[] {"metricTag", "metricName", "metricType", "metricLabel", "metricCategory", "metricRefTag", "unit"}) {
                    m.put(f, d.path(f).asText(null));
                }
                m.put("latestValue", d.path("value").asText());
                m.put("latestValueDate", when);
                m.put("personalBestValue", d.path("value").asText());
                m.put("personalBestValueDate", when);
                byTag.put(tag, m);
                continue;
            }
            if (when.compareTo(m.path("latestValueDate").asText()) >= 0) {
                m.put("latestValue", d.path("value").asText());
                m.put("latestValueDate", when);
            }
            double best = number(m.path("personalBestValue").asText());
            boolean lower = "WorkoutTime".equalsIgnoreCase(d.path("metricType").asText());
            if (lower ? v < best : v > best) {
                m.put("personalBestValue", d.path("value").asText());
                m.put("personalBestValueDate", when);
            }
        }
        ArrayNode out = AccountApi.array();
        out.addAll(byTag.values());
        return out;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The backend's own active calorie tally from the member's workout results: per day, one
     * WorkoutCalories entry of their calorieBurn (keyed by day).
     */
    private static TreeMap<LocalDate, ObjectNode> workoutCalories(Call c, String id) {
        TreeMap<LocalDate, ObjectNode> days = new TreeMap<>();
        for (ObjectNode r : c.store.coll(id, "workoutresults").values()) {
            ZonedDateTime t = Store.parse(r.path("completedDate").asText());
            if (t == null) {
                continue;
            }
            ObjectNode d = days.computeIfAbsent(t.toLocalDate(), day -> calorieEntry("WorkoutCalories", "Workout calories", "kcal", "0",
                    day.atStartOfDay(ZoneOffset.UTC).format(Store.ISO)));
            d.put("value", String.valueOf(Integer.parseInt(d.path("value").asText()) + r.path("calorieBurn").asInt()));
        }
        return days;
    }

    /** The Calories summary: the latest day's active calories over the member's latest body weight ("350/80"), or null. */
    private static ObjectNode activeCalories(Call c, String id) {
        TreeMap<LocalDate, ObjectNode> days = workoutCalories(c, id);
        ObjectNode weight = null;
        for (ObjectNode m : c.store.coll(id, "metrics").values()) {
            if ("BodyWeight".equalsIgnoreCase(m.path("metricType").asText())
                    && (weight == null || m.path("recordingDate").asText().compareTo(weight.path("recordingDate").asText()) >= 0)) {
                weight = m;
            }
        }
        if (days.isEmpty() || weight == null) {
            return null;
        }
        ObjectNode latest = days.lastEntry().getValue();
        return calorieEntry("Calories", "Active calories", "kcal/kg", latest.path("value").asText() + "/" + weight.path("value").asText(),
                latest.path("recordingDate").asText());
    }

    private static ObjectNode calorieEntry(String type, String label, String unit, String value, String when) {
        ObjectNode d = entry("ActiveCalories", "Active calories", type, label, value, when);
        d.put("unit", unit);
        return d;
    }

    private static ObjectNode entry(String tag, String name, String type, String label, String value, String when) {
        ObjectNode d = Backend.JSON.createObjectNode();
        d.put("metricTag", tag);
        d.put("metricName", name);
        d.put("metricType", type);
        d.put("metricLabel", label);
        d.put("value", value);
        d.put("recordingDate", when);
        return d;
    }

    /*
     * Training time, intensity and skill: the backend's own figures from the member's workout results, as active calories
     * are. Per day a TrainingTime entry of the day's minutes (the results' durationMinutes); per result an Intensity and a
     * Skill entry of its durationSeconds at its level, which this rule makes low, medium or high:
     * - Intensity: the result's intensityLevel, as the app rated its workout (the workout's own when the result has none),
     *   1-3 low, 4-6 medium, 7-10 high;
     * - Skill: the result's skillLevel (its workout's when none), 1 (Beginner) low, 2 (Intermediate) medium, 3 (Advanced) high;
     * - a logged class (tracking result 4) has neither: its class type's fitnessExperience stands for both, 50 (Beginner)
     *   low, 100 (Intermediate) medium, 150 (Advanced) high.
     */
    private static final String[] LEVELS = {"Low", "Medium", "High"};

    /** The member's TrainingTime, Intensity and Skill entries, by date. */
    private static List<ObjectNode> training(Call c, String id) {
        TreeMap<String, ObjectNode> days = new TreeMap<>();
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode r : c.store.coll(id, "workoutresults").values()) {
            ZonedDateTime t = Store.parse(r.path("completedDate").asText());
            if (t == null) {
                continue;
            }
            String when = t.withZoneSameInstant(ZoneOffset.UTC).format(Store.ISO);
            ObjectNode day = days.computeIfAbsent(when.substring(0, 10), d -> entry("TrainingTime", "Training time", "TrainingTime", "Training time", "0", d + "T00:00:00Z"));
            day.put("value", String.valueOf(Integer.parseInt(day.path("value").asText()) + r.path("durationMinutes").asInt()));
            for (String metric : new String[] {"Intensity", "Skill"}) {
                String level = level(c, id, r, metric);
                if (level != null) {
                    ObjectNode e = entry(metric, metric, metric, r.path("workoutName").asText(), level, when);
                    e.put("level", level);
                    e.put("durationInSeconds", r.path("durationSeconds").asText());
                    out.add(e);
                }
            }
        }
        out.addAll(days.values());
        out.sort(Comparator.comparing(d -> d.path("recordingDate").asText()));
        return out;
    }

    /** A result's level word for Intensity or Skill by the rule above, or null when it has none. */
    private static String level(Call c, String id, JsonNode r, String metric) {
        String tag = r.path("userWorkoutTag").asText();
        if (r.path("trackingResult").asInt() == 4) {
            JsonNode type = c.store.seedFind("classTypes", "tag", tag);
            int x = type == null ? 0 : type.path("fitnessExperience").asInt() / 50;
            return x < 1 ? null : LEVELS[Math.min(x, 3) - 1];
        }
        String field = metric.equals("Skill") ? "skillLevel" : "intensityLevel";
        int v = r.path(field).asInt();
        if (v < 1) {
            JsonNode w = c.store.coll(id, "workouts").get(tag);
            w = w != null ? w : c.store.seedFind("workouts", "tag", tag);
            v = w == null ? 0 : w.path(field).asInt();
        }
        return v < 1 ? null : LEVELS[metric.equals("Skill") ? Math.min(v, 3) - 1 : v <= 3 ? 0 : v <= 6 ? 1 : 2];
    }

    /** The master rows of these entries: per tag its latest, on the member's standard metrics (section 10), shown. */
    private static List<ObjectNode> trainingMaster(List<ObjectNode> entries) {
        Map<String, ObjectNode> latest = new LinkedHashMap<>();
        for (ObjectNode d : entries) {
            latest.put(d.path("metricTag").asText(), d);
        }
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode d : latest.values()) {
            ObjectNode m = Backend.JSON.createObjectNode();
            for (String f : new String[] {"metricTag", "metricName", "metricType", "metricLabel"}) {
                m.put(f, d.path(f).asText());
            }
            m.put("latestValue", d.path("value").asText());
            m.put("latestValueDate", d.path("recordingDate").asText());
            m.put("metricSection", 10);
            m.put("isFilterActive", true);
            out.add(m);
        }
        return out;
    }

    private static Reply dailyMetric(Call c) {
        String id = c.user();
        boolean months = c.q("months") != null;
        int count = (int) number(months ? c.q("months") : c.q("days"));
        int offset = (int) number(months ? c.q("monthoffset") : c.q("offset"));
        String tag = c.q("metricTag");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        LocalDate end = months ? today.minusMonths(offset) : today.minusDays(offset);
        LocalDate start = months ? end.minusMonths(Math.max(count, 1)) : end.minusDays(Math.max(count, 1));
        // Calories, Skill and Intensity carry the member's body weights of the page too: the app splits
        // them off into its weight line and the weight change.
        boolean weights = c.var("metricType").matches("(?i)Calories|Skill|Intensity");
        // Calories: the day's workout and step calories that make up the active calories, not the summary.
        boolean calories = c.var("metricType").equalsIgnoreCase("Calories");
        List<ObjectNode> entries = new ArrayList<>(c.store.coll(id, "metrics").values());
        if (calories) {
            entries.addAll(workoutCalories(c, id).values());
        }
        entries.addAll(training(c, id));
        List<ObjectNode> hits = new ArrayList<>();
        String first = null, last = null;
        for (ObjectNode d : entries) {
            boolean same = calories ? d.path("metricType").asText().matches("(?i)WorkoutCalories|StepCalories")
                    : tag != null && !tag.isEmpty() ? tag.equals(d.path("metricTag").asText())
                    : c.var("metricType").equalsIgnoreCase(d.path("metricType").asText());
            boolean weight = weights && "BodyWeight".equalsIgnoreCase(d.path("metricType").asText());
            if (!same && !weight) {
                continue;
            }
            String when = d.path("recordingDate").asText();
            if (same) {
                first = first == null || when.compareTo(first) < 0 ? when : first;
                last = last == null || when.compareTo(last) > 0 ? when : last;
            }
            ZonedDateTime t = Store.parse(when);
            if (t != null && t.toLocalDate().isAfter(start) && !t.toLocalDate().isAfter(end)) {
                hits.add(d);
            }
        }
        hits.sort(Comparator.comparing(d -> d.path("recordingDate").asText()));
        ObjectNode n = Backend.JSON.createObjectNode();
        // metricStart/EndDate: the page asked for (its days after start, up to end); start/endDate: the
        // bounds of all the member's entries of this metric (the page itself while there are none).
        String pageStart = start.plusDays(1).atStartOfDay(ZoneOffset.UTC).format(Store.ISO);
        String pageEnd = end.atStartOfDay(ZoneOffset.UTC).format(Store.ISO);
        n.put("metricStartDate", pageStart);
        n.put("metricEndDate", pageEnd);
        n.put("startDate", first != null ? first : pageStart);
        n.put("endDate", last != null ? last : pageEnd);
        n.set("userDailyMetric", Backend.JSON.valueToTree(hits));
        return Reply.ok(n);
    }

    // ---- dashboard ----

    private static Reply target(Call c, String kind) {
        String id = c.user();
        ObjectNode t = c.object();
        if (!t.hasNonNull("targetSetDate")) {
            t.put("targetSetDate", Store.now());
        }
        // one target per kind (weekly/daily) and type (the app's codes: 10 steps, 15 calories, 20 training)
        int type = t.path("targetType").asInt(t.path("TargetType").asInt(20));
        c.store.coll(id, "targets").put(kind + (type == 10 || type == 15 ? ":" + type : ""), t);
        return Reply.ok(t);
    }

    private static Reply dashboard(Call c) {
        String id = c.user();
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        LocalDate today = now.toLocalDate();
        LocalDate week = today.with(DayOfWeek.MONDAY);
        int weekMin = 0, lastWeekMin = 0, dayMin = 0, weekCal = 0, dayCal = 0, lifeMin = 0, lifeCal = 0;
        for (ObjectNode r : c.store.coll(id, "workoutresults").values()) {
            ZonedDateTime t = Store.parse(r.path("completedDate").asText());
            int min = r.path("durationMinutes").asInt(r.path("durationSeconds").asInt() / 60);
            int cal = r.path("calorieBurn").asInt();
            lifeMin += min;
            lifeCal += cal;
            if (t == null) {
                continue;
            }
            LocalDate d = t.toLocalDate();
            if (!d.isBefore(week)) {
                weekMin += min;
                weekCal += cal;
            } else if (!d.isBefore(week.minusWeeks(1))) {
                lastWeekMin += min;
            }
            if (d.equals(today)) {
                dayMin += min;
                dayCal += cal;
            }
        }
        int weekTarget = storedTarget(c, id, "weekly");
        int dayTarget = storedTarget(c, id, "daily");
        ObjectNode s = Backend.JSON.createObjectNode();
        s.put("startDate", week.atStartOfDay(ZoneOffset.UTC).format(Store.ISO));
        s.set("lastWeek", tracking(lastWeekMin, weekTarget));
        s.set("currentWeek", tracking(weekMin, weekTarget));
        s.set("trend", tracking(weekMin - lastWeekMin, 0));
        s.put("lifetimeTotal", lifeMin);
        s.set("currentDay", tracking(dayMin, dayTarget));
        s.set("calorieBurnDay", tracking(dayCal, storedTarget(c, id, "daily:15")));
        s.set("calorieBurnWeek", tracking(weekCal, storedTarget(c, id, "weekly:15")));
        s.set("stepsDay", tracking(0, storedTarget(c, id, "daily:10")));
        s.set("stepsWeek", tracking(0, storedTarget(c, id, "weekly:10")));
        s.put("lifetimeTotalCalorieBurn", lifeCal);

        ObjectNode n = Backend.JSON.createObjectNode();
        n.set("classCommitments", upcoming(c.store.coll(id, "classcommitments").values(), "classStartTimeUtc", now));
        n.set("workoutCommitments", upcoming(c.store.coll(id, "workoutcommitments").values(), "startTimeUtc", now));
        n.set("virtualClassCommitments", upcoming(c.store.coll(id, "virtualclasscommitments").values(), "classStartTimeUtc", now));
        int visits = 0;
        boolean untracked = false;
        for (ObjectNode booking : c.store.coll(id, "classcommitments").values()) {
            ZonedDateTime t = Store.parse(booking.path("classStartTimeUtc").asText());
            if (booking.hasNonNull("visitTimeUtc")) {
                visits++;
            } else if (t != null && t.isBefore(now) && booking.path("workoutResultTag").asText("").isEmpty()) {
                untracked = true;
            }
        }
        n.put("hasUntrackedVisits", untracked);
        n.set("trainingSummary", s);
        n.put("totalClubVisits", visits);
        n.put("totalWorkouts", c.store.coll(id, "workoutresults").size());
        ArrayNode feed = n.putArray("userWorkoutsFeed");
        List<ObjectNode> mine = new ArrayList<>(c.store.coll(id, "workouts").values());
        for (int i = mine.size() - 1; i >= 0 && feed.size() < 5; i--) {
            feed.add(mine.get(i));
        }
        for (ObjectNode plan : c.store.coll(id, "plans").values()) {
            if (plan.path("active").asBoolean()) {
                n.set("userPremiumPlan", plan);
                break;
            }
        }
        return Reply.ok(n);
    }

    private static int storedTarget(Call c, String id, String key) {
        ObjectNode t = c.store.coll(id, "targets").get(key);
        return t == null ? 0 : t.path("target").asInt();
    }

    private static ObjectNode tracking(int actual, int target) {
        ObjectNode t = Backend.JSON.createObjectNode();
        t.put("actual", actual);
        t.put("target", target);
        return t;
    }

    private static ArrayNode upcoming(Iterable<ObjectNode> bookings, String field, ZonedDateTime now) {
        ArrayNode out = AccountApi.array();
        for (ObjectNode b : bookings) {
            ZonedDateTime t = Store.parse(b.path(field).asText());
            if (t != null && !t.isBefore(now)) {
                out.add(b);
            }
        }
        return out;
    }

    // ---- plans ----

    private static ObjectNode seedPlan(Call c, String tag) {
        ObjectNode p = c.store.seedFind("plans", "tag", tag);
        if (p == null) {
            throw Reply.fail(404, "No such plan");
        }
        return (ObjectNode) CatalogApi.out(c, p);
    }

    private static ObjectNode userPlan(Call c, String userId, String tag) {
        ObjectNode p = c.store.coll(userId, "plans").get(tag);
        if (p == null) {
            throw Reply.fail(404, "This plan is not in your plans");
        }
        return p;
    }

    private static Reply browsePlans(Call c) {
        c.user();
        ArrayNode out = AccountApi.array();
        for (JsonNode p : c.store.seed("plans")) {
            ObjectNode b = out.addObject();
            for (String f : new String[] {"tag", "title", "cardShortDescription", "creationDate", "planEquipment",
                    "planImageUrl", "planLength", "planLevels"}) {
                if (p.has(f)) {
                    b.set(f, p.get(f));
                }
            }
        }
        return Reply.ok(CatalogApi.out(c, out));
    }

    private static Reply addPlan(Call c) {
        String id = c.user();
        JsonNode body = c.object();
        String tag = body.path("planRefTag").asText(body.path("tag").asText());
        if (c.store.coll(id, "plans").containsKey(tag)) {
            throw Reply.fail(409, "This plan is already in your plans");
        }
        ObjectNode plan = newUserPlan(c, id, tag);
        c.store.coll(id, "plans").put(tag, plan);
        return Reply.ok(plan);
    }

    /** The user's copy of a seed plan: own workout tags, first workout unlocked, the rest locked. */
    private static ObjectNode newUserPlan(Call c, String userId, String tag) {
        ObjectNode plan = seedPlan(c, tag);
        plan.put("planRefTag", tag);
        plan.put("userId", userId);
        plan.put("planProgress", 0);
        plan.put("active", false);
        plan.put("creationDate", Store.now());
        plan.put("lastModifiedDate", Store.now());
        plan.put("isPurchased", false);
        boolean first = true;
        for (JsonNode stage : plan.path("premiumPlanStage")) {
            ((ObjectNode) stage).put("premiumPlanTag", tag);
            ((ObjectNode) stage).put("stageStartDate", "0001-01-01T00:00:00");
            for (JsonNode d : stage.path("stageDetail")) {
                ObjectNode detail = (ObjectNode) d;
                detail.put("planWorkoutState", first ? UNLOCKED : LOCKED);
                detail.remove("userWorkoutResult");
                detail.remove("userWorkoutModifiedDate");
                first = false;
                if (detail.path("userWorkout").isObject()) {
                    userWorkout(userId, (ObjectNode) detail.path("userWorkout"), detail.path("refTemplateId").asText());
                }
            }
        }
        return plan;
    }

    private static void userWorkout(String userId, ObjectNode w, String templateId) {
        w.put("tag", Store.newTag());
        w.put("userID", userId);
        w.put("refTemplateId", templateId);
        w.put("myWorkout", false);
        w.put("creationDate", Store.now());
        w.put("lastModifiedDate", Store.now());
    }

    private static Reply planEquipment(Call c) {
        String id = c.user();
        ObjectNode plan = userPlan(c, id, c.var("plan"));
        ObjectNode template = template(c, c.var("template"), (int) number(c.var("style")));
        boolean found = false;
        for (JsonNode stage : plan.path("premiumPlanStage")) {
            if (!stage.path("tag").asText().equals(c.var("stage"))) {
                continue;
            }
            for (JsonNode d : stage.path("stageDetail")) {
                if (d.path("refTemplateId").asText().equals(c.var("template"))) {
                    ObjectNode w = template.deepCopy();
                    userWorkout(id, w, c.var("template"));
                    w.put("workoutCreationType", 2); // a plan's workout
                    ((ObjectNode) d).set("userWorkout", w);
                    found = true;
                }
            }
        }
        if (!found) {
            throw Reply.fail(404, "No such stage workout in this plan");
        }
        String style = c.var("style");
        for (JsonNode code : c.store.seed("systemCodes")) {
            if (code.path("type").asText().equals("trainingStyle") && code.path("value").asText().equals(c.var("style"))) {
                style = code.path("label").asText();
            }
        }
        plan.put("planEquipment", style);
        plan.put("lastModifiedDate", Store.now());
        return Reply.ok(plan);
    }

    /** A catalogue workout made from a template, preferring the given training style. */
    private static ObjectNode template(Call c, String templateId, int style) {
        ObjectNode any = null;
        for (JsonNode w : c.store.seed("workoutTemplates")) {
            if (w.path("refTemplateId").asText().equals(templateId)) {
                if (w.path("trainingStyle").asInt() == style) {
                    return (ObjectNode) CatalogApi.out(c, w);
                }
                any = any == null ? (ObjectNode) w : any;
            }
        }
        if (any == null) {
            throw Reply.fail(404, "No such workout template");
        }
        return (ObjectNode) CatalogApi.out(c, any);
    }

    private static Reply planMetrics(Call c) {
        String id = c.user();
        ObjectNode plan = userPlan(c, id, c.var("tag"));
        List<String> refs = new ArrayList<>();
        for (JsonNode stage : plan.path("premiumPlanStage")) {
            for (JsonNode d : stage.path("stageDetail")) {
                refs.add(d.path("refTemplateId").asText());
                refs.add(d.path("userWorkout").path("tag").asText());
                for (JsonNode section : d.path("userWorkout").path("sections")) {
                    for (JsonNode slot : section.path("slots")) {
                        refs.add(slot.path("selectedExerciseTag").asText());
                    }
                }
            }
        }
        List<ObjectNode> hits = new ArrayList<>();
        for (ObjectNode m : c.store.coll(id, "metrics").values()) {
            if (refs.contains(m.path("metricRefTag").asText())) {
                hits.add(m);
            }
        }
        if (hits.isEmpty()) {
            throw Reply.fail(404, "No metrics for this plan yet");
        }
        ObjectNode n = Backend.JSON.createObjectNode();
        n.put("planTag", c.var("tag"));
        n.set("userDailyMetric", Backend.JSON.valueToTree(hits));
        n.set("userMasterMetric", master(hits));
        return Reply.ok(n);
    }

    // ---- challenges ----

    private static JsonNode seedChallenge(Call c, String tag) {
        ObjectNode ch = c.store.seedFind("challenges", "challengeTag", tag);
        if (ch == null) {
            throw Reply.fail(404, "No such challenge");
        }
        return ch;
    }

    private static ObjectNode challenge(Call c, String userId, JsonNode seed) {
        ObjectNode ch = (ObjectNode) CatalogApi.out(c, seed);
        Map<String, ObjectNode> board = c.store.leaderboards.getOrDefault(ch.path("challengeTag").asText(), new LinkedHashMap<>());
        ch.put("participantCount", board.size());
        ch.put("performed", board.containsKey(userId));
        return ch;
    }

    private static Reply leaderboard(Call c) {
        String id = c.user();
        JsonNode ch = seedChallenge(c, c.var("tag"));
        int page = Math.max(1, (int) number(c.var("page")));
        int size = Math.max(1, (int) number(c.var("size")));
        List<ObjectNode> all = new ArrayList<>(c.store.leaderboards.getOrDefault(ch.path("challengeTag").asText(), new LinkedHashMap<>()).values());
        all.sort(Comparator.comparingInt((ObjectNode e) -> Integer.parseInt(e.path("performedTime").asText()))
                .thenComparing(e -> e.path("completedDate").asText()));
        ObjectNode n = Backend.JSON.createObjectNode();
        ArrayNode rows = n.putArray("leaderboard");
        for (int i = 0; i < all.size(); i++) {
            ObjectNode e = all.get(i).deepCopy();
            e.put("rank", i + 1);
            if (i >= (page - 1) * size && i < page * size) {
                rows.add(e);
            }
            if (e.path("userId").asText().equals(id)) {
                n.set("personalBest", e);
            }
        }
        n.put("currentPage", page);
        n.put("totalRecords", all.size());
        return Reply.ok(n);
    }

    // ---- on-demand collections: the seed's plus the user's favourites and recent classes ----

    private static Reply collections(Call c) {
        String id = c.user();
        ArrayNode out = (ArrayNode) CatalogApi.out(c, c.store.seed("virtualClassCollections"));
        ObjectNode fav = out.addObject();
        fav.put("collectionName", "Favourites");
        fav.put("collectionType", "favourites");
        fav.set("collectionItems", Backend.JSON.valueToTree(new ArrayList<>(c.store.coll(id, "users/preferredvirtualclass").keySet())));
        ObjectNode recent = out.addObject();
        recent.put("collectionName", "Recent activity");
        recent.put("collectionType", "recentActivities");
        ArrayNode items = recent.putArray("collectionItems");
        List<ObjectNode> bookings = new ArrayList<>(c.store.coll(id, "virtualclasscommitments").values());
        for (int i = bookings.size() - 1; i >= 0; i--) {
            String tag = bookings.get(i).path("virtualClassTypeTag").asText("");
            if (!tag.isEmpty() && !CatalogApi.texts(items).contains(tag.toLowerCase())) {
                items.add(tag);
            }
        }
        return Reply.ok(out);
    }

    // ---- workouts made for the user ----

    private static Reply publishWorkout(Call c) {
        String id = c.user();
        String templateId = c.var("template");
        ObjectNode details = c.store.seedFind("tryWorkouts", "refTemplateId", templateId);
        if (details == null) {
            throw Reply.fail(404, "No such workout");
        }
        ObjectNode n = Backend.JSON.createObjectNode();
        n.set("templateDetails", CatalogApi.out(c, details));
        // The app asks for the template alone with an empty body ({} from its empty form map).
        if (c.body.length > 0 && c.object().size() > 0) {
            JsonNode pref = c.object();
            ObjectNode w = template(c, templateId, pref.path("trainingStyle").asInt()).deepCopy();
            userWorkout(id, w, templateId);
            w.put("myWorkout", true);
            if (pref.has("experienceLevel")) {
                w.put("fitnessExperience", pref.path("experienceLevel").asInt());
            }
            if (pref.has("primaryGoal")) {
                w.put("primaryFitnessGoal", pref.path("primaryGoal").asInt());
            }
            c.store.coll(id, "workouts").put(w.path("tag").asText(), w);
            n.set("userWorkout", w);
        }
        n.put("isSuccess", true);
        return Reply.ok(n);
    }

    private static Reply customFitWorkout(Call c) {
        String id = c.user();
        ObjectNode asked = c.object();
        ObjectNode profile = AccountApi.customFitProfile(c.store, id);
        profile.setAll(asked);
        profile.put("userId", id);
        int wanted = Math.max(1, asked.path("numberOfWeeklyWorkouts").asInt(3));
        List<JsonNode> ranked = new ArrayList<>();
        c.store.seed("workoutTemplates").forEach(ranked::add);
        ranked.sort(Comparator.comparingInt((JsonNode w) -> score(w, asked)).reversed());
        ArrayNode made = AccountApi.array();
        for (JsonNode t : ranked) {
            if (made.size() >= wanted) {
                break;
            }
            ObjectNode w = ((ObjectNode) CatalogApi.out(c, t)).deepCopy();
            userWorkout(id, w, t.path("refTemplateId").asText());
            w.put("myWorkout", true);
            c.store.coll(id, "workouts").put(w.path("tag").asText(), w);
            made.add(w);
        }
        ObjectNode n = Backend.JSON.createObjectNode();
        n.set("recommendedWorkouts", made);
        return Reply.ok(n);
    }

    /** A template's goal matches either goal the member's choice sends (leaner: 0 and 10, stronger: 20 and 30). */
    private static int score(JsonNode w, JsonNode p) {
        int goal = w.path("primaryFitnessGoal").asInt();
        return (goal == p.path("primaryGoal").asInt() || goal == p.path("secondaryGoal").asInt() ? 4 : 0)
                + (w.path("trainingStyle").asInt() == p.path("trainingStyle").asInt() ? 2 : 0)
                + (w.path("fitnessExperience").asInt() == p.path("experienceLevel").asInt() ? 1 : 0);
    }
}
