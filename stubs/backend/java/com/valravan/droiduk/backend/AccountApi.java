// Stand-in for the app's REST backend: accounts (sign-up, OAuth and Facebook log-in, forgot and
// reset password, terms), the user's profile, image, membership, custom-fit and lifestyle profile,
// entitlements and the urls/secureurls link redirects.
package com.valravan.droiduk.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valravan.droiduk.backend.Backend.Call;
import com.valravan.droiduk.backend.Backend.Reply;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AccountApi {

    private AccountApi() {
    }

    static void register(Backend b) {
        // OAuth (form bodies, no interceptor)
        b.on("POST", "oauth/authenticateplatformuser", AccountApi::platformLogIn);
        b.on("POST", "oauth/tokenrequest", AccountApi::tokenRequest);
        b.on("POST", "oauth/authenticatesocialuser/facebook", AccountApi::facebookLogIn);
        // sign-up and passwords
        b.on("POST", "createplatformuser", AccountApi::signUp);
        b.on("POST", "forgotpassword", AccountApi::forgotPassword);
        b.on("POST", "resetpassword", AccountApi::resetPassword);
        // terms
        b.on("GET", "termsandconditions", c -> {
            c.app();
            ObjectNode n = Backend.JSON.createObjectNode();
            n.put("termsAndConditionsUpdateDate", c.store.seedNode("termsAndConditionsUpdateDate").asText());
            return Reply.ok(n);
        });
        b.on("POST", "users/accepttermsandconditions", c -> {
            ObjectNode p = customFitProfile(c.store, c.user());
            p.put("acceptedTermsAndConditions", true);
            p.put("acceptedTermsAndConditionsOnDate", c.object().path("termsAndConditionsUpdateDate").asText(Store.now()));
            return Reply.json(201, p);
        });
        // profile
        b.on("GET", "users", c -> Reply.ok(c.store.users.get(c.user())));
        b.on("PUT", "users", AccountApi::updateLifestyle);
        b.on("POST", "users/uploadimage", AccountApi::uploadImage);
        b.on("DELETE", "users/deleteimage", c -> {
            String id = c.user();
            c.store.users.get(id).remove("profileImageUrl");
            c.store.coll(id, "images").clear();
            return Reply.empty(204);
        });
        b.on("GET", "images/{user}/{name}", c -> {
            ObjectNode img = c.store.coll(c.var("user"), "images").get(c.var("name"));
            if (img == null) {
                throw Reply.fail(404, "No such image");
            }
            Reply r = new Reply(200);
            r.contentType = img.path("contentType").asText("image/jpeg");
            r.body = img.path("bytes").binaryValue();
            return r;
        });
        // membership
        b.on("GET", "users/membership/{number}/{lastname}/{country}", c -> {
            c.user();
            ObjectNode m = membership(c.store, c.var("number"), c.var("lastname"), c.var("country"));
            ObjectNode club = c.store.seedFind("clubs", "tag", m.path("clubTag").asText());
            ObjectNode n = Backend.JSON.createObjectNode();
            n.put("success", true);
            n.put("club", club == null ? m.path("clubTag").asText() : club.path("clubName").asText());
            n.put("firstName", m.path("firstName").asText());
            return Reply.ok(n);
        });
        b.on("PUT", "users/membership", c -> {
            String id = c.user();
            JsonNode body = c.object();
            ObjectNode m = membership(c.store, body.path("membershipNumber").asText(), body.path("lastName").asText(),
                    body.path("countryCode").asText());
            ObjectNode profile = Backend.JSON.createObjectNode();
            profile.put("clubTag", m.path("clubTag").asText());
            profile.put("membershipNumber", m.path("membershipNumber").asText());
            profile.put("joinDate", m.path("joinDate").asText());
            c.store.users.get(id).set("membershipProfile", profile);
            // the bio scores of the club assessments on record for this membership
            for (JsonNode score : m.path("bioScores")) {
                c.store.coll(id, "bioscore").put(score.path("completedDate").asText(), ((ObjectNode) score.deepCopy()).put("userId", id));
            }
            return Reply.ok(c.store.users.get(id));
        });
        // custom fit and bio score
        b.on("GET", "users/customfitprofile", c -> Reply.ok(customFitProfile(c.store, c.user())));
        b.on("PUT", "users/customfitprofile", c -> {
            String id = c.user();
            ObjectNode p = customFitProfile(c.store, id);
            p.setAll(c.object());
            p.put("userId", id);
            return Reply.ok(p);
        });
        // bio scores come from club assessments (held for the linked membership); a member without one gets 404 (the app then offers a test)
        b.on("GET", "users/bioscore", c -> {
            ArrayNode scores = c.store.list(c.user(), "bioscore");
            if (scores.size() == 0) {
                throw Reply.fail(404, "No bio score yet");
            }
            return Reply.ok(scores);
        });
        // entitlements
        b.on("GET", "entitlements/{country}", c -> {
            c.app();
            JsonNode e = c.store.seedNode("entitlements").get(c.var("country").toUpperCase());
            if (e == null) {
                throw Reply.fail(404, "No entitlements for this country");
            }
            return Reply.ok(e);
        });
        b.on("GET", "users/entitlements", c -> {
            String country = c.store.users.get(c.user()).path("countryCode").asText("").toUpperCase();
            JsonNode e = c.store.seedNode("entitlements").get(country);
            return Reply.ok(e == null ? Backend.JSON.createArrayNode() : e);
        });
        // links: the app probes urls/{country}/{key} without following redirects and opens the
        // Location; secureurls needs the user's token
        b.on("GET", "urls/{country}/{key}", c -> {
            c.app();
            return link(c);
        });
        b.on("GET", "secureurls/{country}/{key}", c -> {
            c.user();
            return link(c);
        });
        b.on("GET", "pages/{key}", c -> {
            JsonNode page = c.store.seedNode("pages").get(c.var("key"));
            if (page == null) {
                throw Reply.fail(404, "No such page");
            }
            return Reply.text(200, "text/html;charset=UTF-8", "<html><head><title>" + page.path("title").asText()
                    + "</title></head><body><h1>" + page.path("title").asText() + "</h1><p>" + page.path("text").asText()
                    + "</p></body></html>");
        });
    }

    // ---- OAuth ----

    private static void checkClient(Call c, Map<String, String> form) {
        if (c.store.clientSecret(form.getOrDefault("client_id", "")) == null) {
            throw Reply.fail(401, "invalid_client");
        }
    }

    private static Reply platformLogIn(Call c) {
        Map<String, String> form = c.form();
        checkClient(c, form);
        String email = form.getOrDefault("username", "").trim().toLowerCase();
        String id = c.store.emails.get(email);
        if (id == null) {
            throw Reply.fail(404, "No account with this email address");
        }
        if (!c.store.checkPassword(id, form.get("password"))) {
            throw Reply.fail(401, "The email address or password is incorrect");
        }
        String token = c.store.issueToken(id);
        c.store.codes.put(token, id);
        ObjectNode n = Backend.JSON.createObjectNode();
        n.put("Code", token);
        n.put("UserId", id);
        return Reply.ok(n);
    }

    private static Reply tokenRequest(Call c) {
        Map<String, String> form = c.form();
        checkClient(c, form);
        if (!c.store.clientSecret(form.get("client_id")).equals(form.get("client_secret"))) {
            throw Reply.fail(401, "invalid_client");
        }
        String id = c.store.codes.remove(form.getOrDefault("code", ""));
        if (id == null || !"authorization_code".equals(form.get("grant_type"))) {
            throw Reply.fail(400, "invalid_grant");
        }
        ObjectNode n = Backend.JSON.createObjectNode();
        n.put("access_token", c.store.issueToken(id));
        n.put("token_type", "bearer");
        n.put("expires_in", 30 * 24 * 3600);
        n.put("userId", id);
        return Reply.ok(n);
    }

    private static Reply facebookLogIn(Call c) {
        Map<String, String> form = c.form();
        checkClient(c, form);
        String fbId = form.get("facebookuserid");
        if (fbId == null || fbId.isEmpty() || form.getOrDefault("facebooktoken", "").isEmpty()) {
            throw Reply.fail(401, "A Facebook user id and access token are required");
        }
        String email = form.get("emailaddress");
        String id = c.store.facebookUsers.get(fbId);
        if (id == null && email != null) {
            id = c.store.emails.get(email.toLowerCase());
        }
        int status = 200;
        if (id == null) {
            ObjectNode u = c.store.newUser(email, form.get("firstname"), form.get("lastname"), form.get("countrycode"));
            id = u.path("userId").asText();
            String image = form.get("facebookimageurl");
            if (image != null && !image.isEmpty()) {
                u.put("profileImageUrl", image);
            }
            status = 201;
        }
        c.store.facebookUsers.put(fbId, id);
        ObjectNode n = Backend.JSON.createObjectNode();
        n.put("Code", c.store.issueToken(id));
        n.put("EmailAddress", c.store.users.get(id).path("emailAddress").asText(null));
        n.put("FacebookUserId", fbId);
        n.put("UserId", id);
        n.put("Success", true);
        n.putNull("Error");
        return Reply.json(status, n);
    }

    // ---- sign-up and passwords ----

    private static Reply signUp(Call c) {
        c.app();
        JsonNode p = c.object().path("applicationProfile");
        String email = p.path("emailAddress").asText("").trim();
        String password = p.path("passwordHash").asText("");
        if (email.isEmpty() || !email.contains("@") || password.isEmpty()
                || p.path("firstName").asText("").isEmpty() || p.path("lastName").asText("").isEmpty()) {
            throw Reply.fail(400, "First name, last name, email address and password are required");
        }
        if (c.store.emails.containsKey(email.toLowerCase())) {
            throw Reply.fail(409, "An account with this email address already exists");
        }
        ObjectNode u = c.store.newUser(email, p.path("firstName").asText(), p.path("lastName").asText(),
                p.path("countryCode").asText(null));
        if (p.hasNonNull("birthDate")) {
            u.put("birthDate", p.path("birthDate").asText());
        }
        if (p.hasNonNull("gender")) {
            u.put("gender", p.path("gender").asText());
        }
        c.store.setPassword(u.path("userId").asText(), password);
        ObjectNode n = Backend.JSON.createObjectNode();
        n.put("emailAddress", email);
        n.put("userId", u.path("userId").asText());
        return Reply.json(201, n);
    }

    private static Reply forgotPassword(Call c) {
        c.app();
        // ForgotPasswordRequest goes out through Gson, which names the key after the field: EmailAddress
        String email = c.object().path("EmailAddress").asText("").trim().toLowerCase();
        if (!c.store.emails.containsKey(email)) {
            return Reply.empty(204);
        }
        String token = c.store.secret();
        c.store.resetTokens.put(email, token);
        // The mailed link: the e-mail address and the token as the path (ForgotPasswordActivity reads them).
        String link = c.base() + "/" + email + "/" + token;
        c.store.resetLinks.put(email, link);
        System.out.println("backend: password reset link mailed to " + email + ": " + link);
        ObjectNode n = Backend.JSON.createObjectNode();
        n.put("emailAddress", email);
        return Reply.ok(n);
    }

    private static Reply resetPassword(Call c) {
        c.app();
        JsonNode body = c.object();
        // ResetPasswordRequest goes out through Gson: EmailAddress, ResetToken, ApplicationProfile
        String email = body.path("EmailAddress").asText("").trim().toLowerCase();
        String id = c.store.emails.get(email);
        if (id == null) {
            throw Reply.fail(404, "No account with this email address");
        }
        String token = c.store.resetTokens.get(email);
        String password = body.path("ApplicationProfile").path("passwordHash").asText("");
        if (token == null || !token.equals(body.path("ResetToken").asText()) || password.isEmpty()) {
            throw Reply.fail(400, "The reset token is not valid or has expired");
        }
        c.store.resetTokens.remove(email);
        c.store.setPassword(id, password);
        c.store.tokens.values().removeIf(id::equals);
        ObjectNode n = Backend.JSON.createObjectNode();
        n.put("emailAddress", email);
        return Reply.ok(n);
    }

    // ---- profile ----

    private static Reply updateLifestyle(Call c) {
        String id = c.user();
        ObjectNode u = c.store.users.get(id);
        JsonNode body = c.object();
        JsonNode ap = body.path("applicationProfile");
        for (String f : new String[] {"firstName", "lastName", "countryCode"}) {
            if (ap.hasNonNull(f) && !ap.path(f).asText().isEmpty()) {
                u.put(f, ap.path(f).asText());
            }
        }
        if (body.hasNonNull("birthDate")) {
            u.put("birthDate", body.path("birthDate").asText());
        }
        if (body.hasNonNull("gender")) {
            u.put("gender", body.path("gender").asText());
        }
        if (body.path("latestMeasurement").isObject()) {
            ObjectNode m = ((ObjectNode) body.path("latestMeasurement")).deepCopy();
            if (!m.hasNonNull("utcTime")) {
                m.put("utcTime", Store.now());
            }
            u.set("latestMeasurement", m);
            // The measurement's weight is also the member's body weight entry, as the app logs one from its graph.
            if (m.path("totalWeightKg").asDouble() > 0) {
                ObjectNode w = Backend.JSON.createObjectNode();
                w.put("metricTag", "Bodyweight");
                w.put("metricName", "Body Weight");
                w.put("metricType", "BodyWeight");
                w.put("metricCategory", "Performance");
                w.put("metricLabel", "Body weight");
                w.put("unit", "kg");
                w.put("value", String.valueOf(m.path("totalWeightKg").asDouble()));
                w.put("recordingDate", m.path("utcTime").asText());
                MemberApi.logMetric(c.store, id, w);
            }
        }
        return Reply.ok(u);
    }

    private static Reply uploadImage(Call c) {
        String id = c.user();
        String type = c.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw Reply.fail(400, "A multipart body is required");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] image = null;
        String imageType = "image/jpeg";
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            if (head.contains("name=\"profileimage\"")) {
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                image = content.getBytes(StandardCharsets.ISO_8859_1);
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        imageType = line.substring(13).trim();
                    }
                }
            }
        }
        if (image == null || image.length == 0) {
            throw Reply.fail(400, "No profileimage part");
        }
        String name = Store.newTag() + ".jpg";
        ObjectNode img = Backend.JSON.createObjectNode();
        img.put("contentType", imageType);
        img.put("bytes", image);
        c.store.coll(id, "images").clear();
        c.store.coll(id, "images").put(name, img);
        String url = c.base() + "/images/" + id + "/" + name;
        c.store.users.get(id).put("profileImageUrl", url);
        ObjectNode n = Backend.JSON.createObjectNode();
        n.put("profileimage", url);
        return Reply.ok(n);
    }

    private static ObjectNode membership(Store store, String number, String lastName, String country) {
        for (JsonNode m : store.seed("memberships")) {
            if (m.path("membershipNumber").asText().equalsIgnoreCase(number)
                    && m.path("lastName").asText().equalsIgnoreCase(lastName)
                    && m.path("countryCode").asText().equalsIgnoreCase(country)) {
                return (ObjectNode) m;
            }
        }
        throw Reply.fail(406, "The membership number and last name do not match a membership in this country");
    }

    /** The user's custom-fit profile, made on first use (skippedCustomFit unset until the user decides). */
    static ObjectNode customFitProfile(Store store, String userId) {
        Map<String, ObjectNode> one = store.coll(userId, "customfitprofile");
        ObjectNode p = one.get("profile");
        if (p == null) {
            p = Backend.JSON.createObjectNode();
            p.put("userId", userId);
            p.put("acceptedTermsAndConditions", false);
            one.put("profile", p);
        }
        return p;
    }

    private static Reply link(Call c) {
        String key = c.var("key");
        JsonNode target = c.store.seedNode("links").get(key);
        String url;
        if (target != null) {
            url = target.asText();
        } else if (c.store.seedNode("pages").has(key)) {
            url = "/pages/" + key;
        } else {
            throw Reply.fail(404, "No link named " + key);
        }
        return Reply.redirect(url.startsWith("/") ? c.base() + url : url);
    }

    static ArrayNode array() {
        return Backend.JSON.createArrayNode();
    }
}
