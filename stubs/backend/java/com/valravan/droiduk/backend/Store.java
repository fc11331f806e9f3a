// Stand-in for the app's REST backend: its in-memory state (accounts, tokens, each user's
// records) and the read-only seed data loaded from stubs/backend/seed.json.
package com.valravan.droiduk.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    final JsonNode seed;

    /** userId to the public profile (the User JSON). */
    final Map<String, ObjectNode> users = new LinkedHashMap<>();
    /** lower-case email to userId. */
    final Map<String, String> emails = new HashMap<>();
    /** userId to salted password hash. */
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, String> salts = new HashMap<>();
    /** Facebook user id to userId. */
    final Map<String, String> facebookUsers = new HashMap<>();
    /** access token to userId. */
    final Map<String, String> tokens = new HashMap<>();
    /** authorization code (from the platform log-in) to userId, for the token request. */
    final Map<String, String> codes = new HashMap<>();
    /** lower-case email to the pending password reset token. */
    final Map<String, String> resetTokens = new HashMap<>();
    /** lower-case email to the password reset link last mailed to it. */
    final Map<String, String> resetLinks = new HashMap<>();
    /** userId to collection name to key to record. */
    final Map<String, Map<String, LinkedHashMap<String, ObjectNode>>> data = new HashMap<>();
    /** challenge tag to its leaderboard entries (one per user, best time kept). */
    final Map<String, LinkedHashMap<String, ObjectNode>> leaderboards = new HashMap<>();
    /** on-demand viewing reports as posted. */
    final List<JsonNode> onDemandTracking = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();

    Store(JsonNode seed) {
        this.seed = seed;
    }

    // ---- seed ----

    /** A seed array by name (empty when absent). */
    ArrayNode seed(String name) {
        JsonNode n = seed.get(name);
        return n != null && n.isArray() ? (ArrayNode) n : Backend.JSON.createArrayNode();
    }

    JsonNode seedNode(String name) {
        JsonNode n = seed.get(name);
        return n == null ? Backend.JSON.createObjectNode() : n;
    }

    /** The first seed record of the array whose field equals value (case-insensitive), or null. */
    ObjectNode seedFind(String name, String field, String value) {
        for (JsonNode n : seed(name)) {
            if (value != null && value.equalsIgnoreCase(n.path(field).asText(null))) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    String clientSecret(String key) {
        for (JsonNode c : seed("clients")) {
            if (c.path("key").asText().equals(key)) {
                return c.path("secret").asText();
            }
        }
        return null;
    }

    // ---- accounts ----

    String hash(String userId, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salts.get(userId).getBytes(StandardCharsets.UTF_8));
            byte[] d = md.digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void setPassword(String userId, String password) {
        salts.put(userId, secret());
        passwords.put(userId, hash(userId, password));
    }

    boolean checkPassword(String userId, String password) {
        return password != null && passwords.containsKey(userId) && passwords.get(userId).equals(hash(userId, password));
    }

    ObjectNode newUser(String email, String firstName, String lastName, String countryCode) {
        String id = UUID.randomUUID().toString();
        ObjectNode u = Backend.JSON.createObjectNode();
        u.put("userId", id);
        u.put("emailAddress", email);
        u.put("firstName", firstName);
        u.put("lastName", lastName);
        u.put("countryCode", countryCode);
        users.put(id, u);
        if (email != null) {
            emails.put(email.toLowerCase(), id);
        }
        // Signing up (form or Facebook) accepts the terms of the day, as the sign-up screens say.
        ObjectNode profile = Backend.JSON.createObjectNode();
        profile.put("userId", id);
        profile.put("acceptedTermsAndConditions", true);
        profile.put("acceptedTermsAndConditionsOnDate", now());
        coll(id, "customfitprofile").put("profile", profile);
        return u;
    }

    String issueToken(String userId) {
        String t = secret();
        tokens.put(t, userId);
        return t;
    }

    String secret() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- per-user records ----

    LinkedHashMap<String, ObjectNode> coll(String userId, String name) {
        return data.computeIfAbsent(userId, k -> new HashMap<>()).computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    ArrayNode list(String userId, String name) {
        ArrayNode a = Backend.JSON.createArrayNode();
        a.addAll(coll(userId, name).values());
        return a;
    }

    static String newTag() {
        return UUID.randomUUID().toString();
    }

    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(ISO);
    }

    static ZonedDateTime parse(String iso) {
        if (iso == null || iso.isEmpty()) {
            return null;
        }
        try {
            return ZonedDateTime.parse(iso.endsWith("Z") || iso.contains("+") ? iso : iso + "Z");
        } catch (RuntimeException e) {
            try {
                return LocalDate.parse(iso.substring(0, 10)).atStartOfDay(ZoneOffset.UTC);
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }
}
