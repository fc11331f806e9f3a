// Stand-in for the app's REST backend: what the app only reads, served from the seed data
// (clubs, class categories and types, timetables, exercises, system codes, equipment, muscle
// groups, intensity codes, system configuration, on-demand classes and their metadata, media).
package com.valravan.droiduk.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.valravan.droiduk.backend.Backend.Call;
import com.valravan.droiduk.backend.Backend.Reply;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CatalogApi {

    /** The media files' host name: the hosts file maps it to the address alpha.example has. */
    static final String MEDIA_HOST = "media.example.com";

    private CatalogApi() {
    }

    static void register(Backend b) {
        b.on("GET", "clubs/{country}", c -> {
            c.app();
            ArrayNode out = AccountApi.array();
            for (JsonNode club : c.store.seed("clubs")) {
                if (club.path("countryCode").asText().equalsIgnoreCase(c.var("country"))) {
                    out.add(club);
                }
            }
            return Reply.ok(out(c, out));
        });
        b.on("GET", "classcategories", c -> seedList(c, "classCategories"));
        b.on("GET", "classtypes/{country}", c -> {
            c.app();
            ArrayNode out = AccountApi.array();
            for (JsonNode t : c.store.seed("classTypes")) {
                ObjectNode n = ((ObjectNode) t).deepCopy();
                n.put("countryCode", c.var("country").toUpperCase());
                out.add(n);
            }
            return Reply.ok(out(c, out));
        });
        b.on("GET", "timetables", CatalogApi::timetables);
        b.on("GET", "clubs/{club}/timetable", c -> {
            c.app();
            return Reply.ok(timetable(c.store, Set.of(c.var("club").toLowerCase()), null, null));
        });
        b.on("GET", "exercises", c -> seedList(c, "exercises"));
        b.on("GET", "exercises/{tag}/alternatives", CatalogApi::alternatives);
        b.on("PUT", "exercises/search", CatalogApi::searchExercises);
        b.on("GET", "exercise/defaults", c -> seedList(c, "exerciseDefaults"));
        b.on("GET", "systemcodes", c -> seedList(c, "systemCodes"));
        b.on("GET", "equipmenttypes", c -> seedList(c, "equipmentTypes"));
        b.on("GET", "musclegroups", c -> seedList(c, "muscleGroups"));
        b.on("GET", "intensityCodes", c -> {
            c.app();
            return Reply.ok(out(c, c.store.seedNode("intensityCodes")));
        });
        b.on("GET", "systemconfiguration", c -> {
            c.app();
            ObjectNode n = Backend.JSON.createObjectNode();
            n.set("country", out(c, c.store.seed("systemConfiguration")));
            return Reply.ok(n);
        });
        // on-demand (virtual) classes
        b.on("GET", "virtualclasses", c -> seedList(c, "virtualClasses"));
        b.on("GET", "virtualclasses/{tag}", c -> {
            c.app();
            ObjectNode v = c.store.seedFind("virtualClasses", "tag", c.var("tag"));
            if (v == null) {
                throw Reply.fail(404, "No such class");
            }
            return Reply.ok(out(c, AccountApi.array().add(v)));
        });
        b.on("PUT", "virtualclass/search", CatalogApi::searchVirtualClasses);
        b.on("GET", "users/ondemand/metadata", CatalogApi::virtualClassMetaData);
        // media files the seed data links to
        b.on("GET", "media/{name}", c -> media(c, c.var("name")));
        // exercise videos (the app downloads those whose path holds /videos/ for offline use)
        b.on("GET", "media/videos/{name}", c -> media(c, "videos/" + c.var("name")));
    }

    private static Reply media(Call c, String name) {
        JsonNode m = c.store.seedNode("media").get(name);
        if (m == null) {
            throw Reply.fail(404, "No such file");
        }
        Reply r = new Reply(200);
        r.contentType = m.path("contentType").asText();
        r.body = m.has("base64") ? Base64.getDecoder().decode(m.path("base64").asText()) : m.path("text").asText().getBytes();
        return r;
    }

    /**
     * A copy of seed data with "{base}" in its texts replaced by the address the caller used, but
     * for media ("{base}/media/..."), which go on MEDIA_HOST at the caller's port: the app checks
     * those with UrlValidator, which knows no "example" top-level domain.
     */
    static JsonNode out(Call c, JsonNode n) {
        JsonNode copy = n.deepCopy();
        rebase(copy, c.base());
        return copy;
    }

    private static void rebase(JsonNode n, String base) {
        if (n.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> it = n.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                if (e.getValue().isTextual() && e.getValue().asText().contains("{base}")) {
                    e.setValue(new TextNode(rebase(e.getValue().asText(), base)));
                } else {
                    rebase(e.getValue(), base);
                }
            }
        } else if (n.isArray()) {
            ArrayNode a = (ArrayNode) n;
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isTextual() && a.get(i).asText().contains("{base}")) {
                    a.set(i, new TextNode(rebase(a.get(i).asText(), base)));
                } else {
                    rebase(a.get(i), base);
                }
            }
        }
    }

    private static String rebase(String text, String base) {
        return text.replace("{base}/media/", base.replaceFirst("//[^:/]+", "//" + MEDIA_HOST) + "/media/").replace("{base}", base);
    }

    private static Reply seedList(Call c, String name) {
        c.app();
        return Reply.ok(out(c, c.store.seed(name)));
    }

    // ---- timetables: the seed holds a weekly template (dayOfWeek 0 Sunday, 1 Monday .. 6 Saturday, as the app counts) ----

    private static Reply timetables(Call c) {
        c.app();
        if (c.q("clubTags") != null) {
            Set<String> clubs = new LinkedHashSet<>();
            for (String t : c.q("clubTags").split(",")) {
                if (!t.trim().isEmpty()) {
                    clubs.add(t.trim().toLowerCase());
                }
            }
            return Reply.ok(timetable(c.store, clubs, null, null));
        }
        Set<String> types = new LinkedHashSet<>();
        for (String t : c.q("classTypeTags") == null ? new String[0] : c.q("classTypeTags").split(",")) {
            types.add(t.trim().toLowerCase());
        }
        var start = Store.parse(c.q("startDateUtc"));
        var end = Store.parse(c.q("endDateUtc"));
        if (start == null || end == null) {
            throw Reply.fail(400, "startDateUtc and endDateUtc are required");
        }
        Set<String> days = new LinkedHashSet<>();
        for (LocalDate d = start.toLocalDate(); d.isBefore(end.toLocalDate()) || d.equals(start.toLocalDate()); d = d.plusDays(1)) {
            days.add(String.valueOf(d.getDayOfWeek().getValue() % 7));
        }
        ArrayNode out = timetable(c.store, null, types, days);
        if (out.size() == 0) {
            throw Reply.fail(404, "No classes of these types in this period");
        }
        return Reply.ok(out);
    }

    /** Timetables (one per club: clubTag and fitnessClasses) filtered by clubs, class types and days. */
    static ArrayNode timetable(Store store, Set<String> clubs, Set<String> types, Set<String> days) {
        Map<String, ArrayNode> byClub = new LinkedHashMap<>();
        for (JsonNode fc : store.seed("timetable")) {
            String club = fc.path("clubTag").asText();
            if ((clubs == null || clubs.contains(club.toLowerCase()))
                    && (types == null || types.contains(fc.path("classTypeTag").asText().toLowerCase()))
                    && (days == null || days.contains(fc.path("dayOfWeek").asText()))) {
                byClub.computeIfAbsent(club, k -> AccountApi.array()).add(fc);
            }
        }
        ArrayNode out = AccountApi.array();
        for (Map.Entry<String, ArrayNode> e : byClub.entrySet()) {
            ObjectNode t = out.addObject();
            t.put("clubTag", e.getKey());
            t.set("fitnessClasses", e.getValue());
        }
        return out;
    }

    // ---- exercises ----

    private static Reply alternatives(Call c) {
        c.app();
        ObjectNode ex = c.store.seedFind("exercises", "tag", c.var("tag"));
        if (ex == null) {
            throw Reply.fail(404, "No such exercise");
        }
        Set<String> muscles = texts(ex.path("primaryMuscleGroupTags"));
        ArrayNode out = AccountApi.array();
        for (JsonNode e : c.store.seed("exercises")) {
            if (!e.path("tag").asText().equals(ex.path("tag").asText())
                    && !e.path("excludeFromRecommendations").asBoolean(false)
                    && texts(e.path("primaryMuscleGroupTags")).stream().anyMatch(muscles::contains)) {
                out.add(e);
            }
        }
        if (out.size() == 0) {
            throw Reply.fail(404, "No alternatives for this exercise");
        }
        return Reply.ok(out(c, out));
    }

    private static Reply searchExercises(Call c) {
        c.app();
        JsonNode body = c.object();
        List<String> words = words(body.path("query").asText(""));
        int take = body.path("take").asInt(0);
        ArrayNode items = AccountApi.array();
        int total = 0;
        for (JsonNode e : c.store.seed("exercises")) {
            String text = (e.path("name").asText() + " " + e.path("keywords").asText() + " "
                    + String.join(" ", texts(e.path("primaryMuscleGroupTags"))) + " "
                    + String.join(" ", texts(e.path("equipmentTypeTags")))).toLowerCase();
            if (!words.isEmpty() && words.stream().allMatch(text::contains)) {
                total++;
                if (take <= 0 || items.size() < take) {
                    items.addObject().put("exerciseTag", e.path("tag").asText());
                }
            }
        }
        ObjectNode n = Backend.JSON.createObjectNode();
        n.set("items", items);
        n.put("itemsRemaining", total - items.size());
        n.put("total", total);
        return Reply.ok(n);
    }

    // ---- on-demand classes ----

    private static Reply searchVirtualClasses(Call c) {
        c.app();
        JsonNode s = c.object();
        List<String> words = words(s.path("query").asText(""));
        int[] intensity = range(s.path("intensity").asText(""));
        int[] duration = range(s.path("duration").asText(""));
        ArrayNode items = AccountApi.array();
        for (JsonNode v : c.store.seed("virtualClasses")) {
            String text = (v.path("className").asText() + " " + v.path("classDescription").asText() + " "
                    + v.path("keywords").asText() + " " + v.path("instructor").asText()).toLowerCase();
            if (!words.stream().allMatch(text::contains)
                    || !matches(s.path("equipment").asText(""), v.path("equipmentType").asText())
                    || !matches(s.path("provider").asText(""), v.path("provider").asText())
                    || !(s.path("type").asText("").isEmpty() || texts(v.path("classCategory")).stream()
                            .anyMatch(t -> Arrays.asList(s.path("type").asText().toLowerCase().split(",")).contains(t)))
                    || !matches(s.path("language").asText(""), v.path("languageTag").asText())
                    || (intensity != null && (v.path("skill").asInt() < intensity[0] || v.path("skill").asInt() > intensity[1]))
                    || (duration != null && (v.path("durationSecond").asInt() < duration[0] || v.path("durationSecond").asInt() > duration[1]))) {
                continue;
            }
            ObjectNode item = items.addObject();
            item.put("classTag", v.path("tag").asText());
            item.put("equipmentTypes", v.path("equipmentType").asText());
            item.set("virtualClass", v);
        }
        ObjectNode n = Backend.JSON.createObjectNode();
        n.set("items", items);
        n.put("itemsRemaining", 0);
        n.put("total", items.size());
        return Reply.ok(out(c, n));
    }

    private static Reply virtualClassMetaData(Call c) {
        String user = c.user();
        Set<String> types = new LinkedHashSet<>();
        Set<String> providers = new LinkedHashSet<>();
        Map<String, String> languages = new LinkedHashMap<>();
        Map<String, String> equipment = new LinkedHashMap<>();
        int minD = Integer.MAX_VALUE, maxD = 0, minI = Integer.MAX_VALUE, maxI = 0;
        for (JsonNode v : c.store.seed("virtualClasses")) {
            v.path("classCategory").forEach(t -> types.add(t.asText()));
            providers.add(v.path("provider").asText());
            languages.put(v.path("languageTag").asText(), v.path("languageName").asText());
            if (!v.path("equipmentType").asText().isEmpty()) {
                Iterator<JsonNode> names = v.path("equipmentNames").elements();
                for (String tag : v.path("equipmentType").asText().split(",")) {
                    equipment.put(tag, names.hasNext() ? names.next().asText() : tag);
                }
            }
            minD = Math.min(minD, v.path("durationSecond").asInt());
            maxD = Math.max(maxD, v.path("durationSecond").asInt());
            minI = Math.min(minI, v.path("skill").asInt());
            maxI = Math.max(maxI, v.path("skill").asInt());
        }
        ObjectNode n = Backend.JSON.createObjectNode();
        n.set("classTypes", Backend.JSON.valueToTree(types));
        n.set("providers", Backend.JSON.valueToTree(providers));
        n.putObject("duration").put("min", minD == Integer.MAX_VALUE ? 0 : minD).put("max", maxD);
        n.putObject("intensity").put("min", minI == Integer.MAX_VALUE ? 0 : minI).put("max", maxI);
        int featured = 0, managed = 0;
        for (JsonNode col : c.store.seed("virtualClassCollections")) {
            if (col.path("collectionType").asText().equalsIgnoreCase("featured")) {
                featured++;
            } else {
                managed++;
            }
        }
        n.put("featuredCollectionCount", featured);
        n.put("managedCollectionCount", managed);
        n.put("favouriteCollectionCount", c.store.coll(user, "users/preferredvirtualclass").isEmpty() ? 0 : 1);
        ArrayNode lang = n.putArray("language");
        languages.forEach((k, v) -> lang.addObject().put("value", k).put("text", v));
        ArrayNode eq = n.putArray("equipments");
        equipment.forEach((k, v) -> eq.addObject().put("value", k).put("text", v));
        return Reply.ok(n);
    }

    // ---- helpers ----

    static Set<String> texts(JsonNode array) {
        Set<String> s = new LinkedHashSet<>();
        for (JsonNode n : array) {
            s.add(n.asText().toLowerCase());
        }
        return s;
    }

    private static List<String> words(String q) {
        return Arrays.stream(q.toLowerCase().trim().split("\\s+")).filter(w -> !w.isEmpty()).toList();
    }

    /** An empty filter matches all; otherwise any of its comma-separated values. */
    private static boolean matches(String filter, String value) {
        if (filter.isEmpty()) {
            return true;
        }
        for (String f : filter.split(",")) {
            for (String v : value.split(",")) {
                if (f.trim().equalsIgnoreCase(v.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int[] range(String s) {
        String[] p = s.split(",");
        if (p.length != 2) {
            return null;
        }
        try {
            return new int[] {(int) Double.parseDouble(p[0].trim()), (int) Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
