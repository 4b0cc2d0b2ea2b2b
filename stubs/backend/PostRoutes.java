/*
 * Stand-in for the app's backend server (see BackendServer): posts: blogs, interactives, light language, recipes, videos, challenges.
 * Content comes from stubs/data/posts.json: "posts", each with a type and a category slug. Blog posts
 * (type "blog") are free; any other post needs a signed-in account, and a token that is sent must be
 * valid. Lists are paged PAGE_SIZE at a time. Also "challenges", "wisdom_categories" (the Infinite
 * Wisdom playlists) and the 7-day challenge's leads, which the server records.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PostRoutes {

    static final int PAGE_SIZE = 5;

    private PostRoutes() {
    }

    /** The 7-day challenge leads (name, email) that the server has recorded, oldest first. */
    public static synchronized List<JsonObject> challengeLeads(BackendServer s) {
        List<JsonObject> leads = new ArrayList<>();
        for (JsonElement e : s.catalogue.get("challenge_leads").getAsJsonArray()) leads.add(e.getAsJsonObject());
        return leads;
    }

    static void register(final BackendServer s) {
        JsonObject data = s.catalogue.get("posts").getAsJsonObject();
        final List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("posts")) posts.add(e.getAsJsonObject());
        final JsonArray challenges = data.getAsJsonArray("challenges");
        final JsonArray wisdom = data.getAsJsonArray("wisdom_categories");
        s.catalogue.put("challenge_leads", new JsonArray());

        // free blogs, or a block's posts by category slug (spirit foods, videos)
        s.open.put("api/freeblogslisting", r -> listing(s, r, select(posts, "blog", BackendServer.param(r, "category")), ""));
        s.open.put("api/interactivelisting", r -> listing(s, r, select(posts, "interactive", BackendServer.param(r, "category")), ""));
        s.open.put("api/blogslisting", r -> listing(s, r, select(posts, null, BackendServer.param(r, "category")), BackendServer.param(r, "search")));
        s.open.put("api/blogdetails", r -> details(s, r, posts));
        s.open.put("api/globalblogdetails", r -> details(s, r, posts));

        // the post's page, as content_url shows it in the app's web view
        s.open.put("api/postcontent", r -> {
            JsonObject p = find(posts, BackendServer.param(r, "post_id"));
            if (p == null) return BackendServer.error(404, "rest_post_invalid_id", "Invalid post ID.");
            String video = videoId(p.get("video_url").getAsString());
            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>"
                    + p.get("title").getAsString() + "</h1>" + p.get("description").getAsString()
                    + (video.isEmpty() ? "" : "<iframe width=\"100%\" height=\"200\" src=\"https://www.youtube.com/embed/" + video + "\" allowfullscreen></iframe>")
                    + "</body></html>";
            return new BackendServer.Reply(200, html, "text/html");
        });

        s.authorized.put("api/infinity_challenges", r -> {
            JsonObject o = BackendServer.status("true", "");
            o.add("data", challenges);
            return BackendServer.json(o);
        });

        s.authorized.put("api/getselectplaylist", r -> {
            JsonObject o = BackendServer.status("true", "");
            JsonObject playlists = new JsonObject();
            playlists.add("play_list", wisdom);
            o.add("data", playlists);
            return BackendServer.json(o);
        });

        s.open.put("api/sevendaychallenge", r -> {
            String name = BackendServer.param(r, "name").trim(), email = BackendServer.param(r, "email").trim();
            if (name.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return BackendServer.error(400, "invalid_lead", "A name and a valid email are required.");
            }
            JsonObject lead = new JsonObject();
            lead.addProperty("name", name);
            lead.addProperty("email", email);
            synchronized (PostRoutes.class) {
                s.catalogue.get("challenge_leads").getAsJsonArray().add(lead);
            }
            return BackendServer.json(BackendServer.status("true", "Data saved"));
        });
    }

    /** Posts of a category slug; with no slug, every post of the type. */
    static List<JsonObject> select(List<JsonObject> posts, String type, String category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            if (category.isEmpty() ? p.get("type").getAsString().equals(type) : p.get("category").getAsString().equals(category)) list.add(p);
        }
        return list;
    }

    static JsonObject find(List<JsonObject> posts, String id) {
        for (JsonObject p : posts) {
            if (p.get("id").getAsString().equals(id)) return p;
        }
        return null;
    }

    /** null when the request may see these posts; else the session-expired answer. */
    static BackendServer.Reply denied(BackendServer s, BackendServer.Request r, List<JsonObject> posts) {
        String token = r.authorization == null ? "" : r.authorization.replaceFirst("^Bearer\\s*", "").trim();
        BackendServer.Session session = s.sessions.get(token);
        boolean signedIn = session != null && session.live();
        boolean membersOnly = false;
        for (JsonObject p : posts) membersOnly |= !p.get("type").getAsString().equals("blog");
        return signedIn || (token.isEmpty() && !membersOnly) ? null : BackendServer.sessionExpired();
    }

    /** One page of the posts whose title, excerpt or body holds the search text; status "false" past the end. */
    static BackendServer.Reply listing(BackendServer s, BackendServer.Request r, List<JsonObject> posts, String search) {
        BackendServer.Reply denied = denied(s, r, posts);
        if (denied != null) return denied;
        String q = search.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : posts) {
            String text = (p.get("title").getAsString() + " " + p.get("post_excerpt").getAsString() + " " + p.get("description").getAsString()).toLowerCase(Locale.ROOT);
            if (text.contains(q)) found.add(p);
        }
        int page;
        try {
            page = Math.max(1, Integer.parseInt(BackendServer.param(r, "page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            JsonObject p = found.get(i), row = new JsonObject();
            for (String k : new String[]{"id", "title", "description", "image", "post_date", "post_excerpt", "video_url"}) row.add(k, p.get(k));
            row.addProperty("added_to_playlist", "no");
            rows.add(row);
        }
        JsonObject o = rows.size() == 0 ? BackendServer.status("false", q.isEmpty() ? "No posts found." : "No posts match your search.")
                : BackendServer.status("true", "");
        o.add("data", rows);
        return BackendServer.json(o);
    }

    /** A post with its page address and its neighbours in the block's list (the type's list when no block slug). */
    static BackendServer.Reply details(BackendServer s, BackendServer.Request r, List<JsonObject> posts) {
        JsonObject p = find(posts, BackendServer.param(r, "post_id"));
        if (p == null) return BackendServer.json(BackendServer.status("false", "Post not found."));
        List<JsonObject> list = select(posts, p.get("type").getAsString(), BackendServer.param(r, "block_slug"));
        BackendServer.Reply denied = denied(s, r, java.util.Collections.singletonList(p));
        if (denied != null) return denied;
        int i = list.indexOf(p);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "title", "post_excerpt", "description", "image", "post_date", "audio_file", "video_url"}) d.add(k, p.get(k));
        d.addProperty("content_url", "http://127.0.0.1:" + s.http.getAddress().getPort() + "/api/postcontent?post_id=" + p.get("id").getAsString());
        d.addProperty("previous_post_id", i > 0 ? list.get(i - 1).get("id").getAsString() : "");
        d.addProperty("next_post_id", i >= 0 && i < list.size() - 1 ? list.get(i + 1).get("id").getAsString() : "");
        d.addProperty("added_to_playlist", "no");
        JsonObject o = BackendServer.status("true", "");
        o.add("data", d);
        return BackendServer.json(o);
    }

    static String videoId(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:youtu\\.be/|[?&]v=)([\\w-]{11})").matcher(url);
        return m.find() ? m.group(1) : "";
    }
}
