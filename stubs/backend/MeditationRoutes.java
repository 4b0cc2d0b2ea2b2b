/*
 * Stand-in for the app's backend server (see BackendServer): meditations: dashboard, search, paged lists, one meditation, light-language challenge.
 * Content is stubs/data/meditations.json: categories (the "library" one holds every meditation, "dashboard"
 * names the dashboard's sections in order, 712 is the free 7-day challenge), the meditations with the
 * categories they are in, and the light-language challenge. A token is optional here, as guests browse the
 * meditations too; a token that is no live session's gets the session-expired answer. The audio files are
 * 10 KiB, so a download passes exactly 10% on its first 1 KiB, where the app starts the poster's download.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MeditationRoutes {

    /** Items of one page of the full list and of search results, as WordPress pages its posts. */
    static final int PAGE_SIZE = 10;

    private MeditationRoutes() {
    }

    static void register(final BackendServer s) {
        s.open.put("api/getglobaldashboardsettings", withOptionalToken(s, r -> {
            JsonObject data = new JsonObject();
            data.addProperty("favorite_meditation_library", content(s).get("library").getAsString());
            JsonArray sections = new JsonArray();
            for (JsonElement id : content(s).getAsJsonArray("dashboard")) {
                JsonObject section = new JsonObject();
                section.addProperty("playlist_id", id.getAsString());
                section.addProperty("playlist_name", category(s, id.getAsString()).get("name").getAsString());
                section.addProperty("subscription_status", subscription(r));
                section.add("playlist_lib", items(r, inCategory(s, id.getAsString())));
                sections.add(section);
            }
            data.add("app_playlist_detail", sections);
            JsonObject o = BackendServer.status("true", "");
            o.addProperty("subscription_status", subscription(r));
            o.add("data", data);
            return BackendServer.json(o);
        }));

        // the library's meditations whose title holds the text, ignoring case
        s.open.put("api/getsearchmeditation", withOptionalToken(s, r -> {
            String text = BackendServer.param(r, "search").trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : inCategory(s, BackendServer.param(r, "library_id"))) {
                if (m.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) found.add(m);
            }
            return page(r, found);
        }));

        s.open.put("api/displayfulllistmeditation", withOptionalToken(s, r -> page(r, inCategory(s, BackendServer.param(r, "category")))));

        // previous and next are the neighbours in the category it was opened from, shuffle covers that category
        s.open.put("api/getsinglemeditation", withOptionalToken(s, r -> {
            JsonObject m = null;
            for (JsonElement e : content(s).getAsJsonArray("meditations")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(BackendServer.param(r, "id"))) m = e.getAsJsonObject();
            }
            if (m == null) return BackendServer.json(BackendServer.status("false", "Meditation not found."));
            List<JsonObject> around = inCategory(s, BackendServer.param(r, "category"));
            int i = around.indexOf(m);
            JsonObject data = item(r, m);
            data.addProperty("previous_post_id", i > 0 ? around.get(i - 1).get("id").getAsString() : "");
            data.addProperty("next_post_id", i >= 0 && i < around.size() - 1 ? around.get(i + 1).get("id").getAsString() : "");
            data.add("media_ids_for_shuffle", ids(around));
            JsonObject o = BackendServer.status("true", "");
            o.add("data", data);
            return BackendServer.json(o);
        }));

        s.open.put("api/getlightlanguagechallenge", withOptionalToken(s, r -> {
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement e : content(s).getAsJsonArray("light_language_challenge")) posts.add(e.getAsJsonObject());
            JsonArray data = items(r, posts);
            for (JsonElement e : data) e.getAsJsonObject().add("media_ids_for_shuffle", ids(posts));
            JsonObject o = BackendServer.status("true", "");
            o.add("data", data);
            return BackendServer.json(o);
        }));
    }

    /** Runs the handler with r.account the token's account, or null for a guest who sends no token. */
    static BackendServer.Handler withOptionalToken(final BackendServer s, final BackendServer.Handler handler) {
        return r -> {
            String token = r.authorization == null ? "" : r.authorization.replaceFirst("^Bearer\\s+", "").trim();
            if (!token.isEmpty()) {
                BackendServer.Session session = s.sessions.get(token);
                if (session == null || !session.live()) return BackendServer.sessionExpired();
                r.account = session.account;
            }
            return handler.handle(r);
        };
    }

    /** One page (param "page", from 1) of the items, as {status, subscription_status, data[]}; past the end data is empty. */
    static BackendServer.Reply page(BackendServer.Request r, List<JsonObject> all) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(BackendServer.param(r, "page")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        JsonObject o = BackendServer.status("true", "");
        o.addProperty("subscription_status", subscription(r));
        o.add("data", items(r, all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
        return BackendServer.json(o);
    }

    static JsonArray items(BackendServer.Request r, List<JsonObject> meditations) {
        JsonArray a = new JsonArray();
        for (JsonObject m : meditations) a.add(item(r, m));
        return a;
    }

    /**
     * A meditation as the app reads it: its fields but the categories, and for the caller whether
     * one of the account's playlists holds it (added_to_playlist) and which (added_to_playlist_id(s)).
     */
    static JsonObject item(BackendServer.Request r, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("categories");
        JsonArray ids = new JsonArray();
        if (r.account != null) {
            for (Long id : PlaylistRoutes.playlistIdsWith(r.account, m.get("id").getAsLong())) ids.add(id);
        }
        o.addProperty("added_to_playlist", ids.size() > 0 ? "yes" : "no");
        o.add("added_to_playlist_id", ids);
        o.add("added_to_playlist_ids", ids);
        return o;
    }

    static String subscription(BackendServer.Request r) {
        return r.account == null ? "inactive" : r.account.subscriptionStatus;
    }

    static JsonObject content(BackendServer s) {
        return s.catalogue.get("meditations").getAsJsonObject();
    }

    static JsonObject category(BackendServer s, String id) {
        for (JsonElement c : content(s).getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    /** The meditations of a category in the data's order; none for an unknown one. */
    static List<JsonObject> inCategory(BackendServer s, String id) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : content(s).getAsJsonArray("meditations")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("categories")) {
                if (c.getAsString().equals(id)) found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    static JsonArray ids(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject m : items) a.add(m.get("id"));
        return a;
    }
}
