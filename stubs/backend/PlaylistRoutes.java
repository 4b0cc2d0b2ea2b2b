/*
 * Stand-in for the app's backend server (see BackendServer): each account's playlists, their items and order.
 * The playlist endpoints of app/api/ApiService.java: getplaylists, addplaylist, editplaylist/{id},
 * deleteplaylist/{id}, getplaylist/{id}, setplaylistpositionbyid, removeaudiofromplaylist/{id},
 * addaudiotoplaylist, removeaudiofromplaylists, and the list heart's addtoplaylist/removefromplaylist.
 * Items are meditations and light-language posts, their details read from the catalogue when it has them.
 * The 13-playlist limit is the app's (CreatePlaylistClickListener), not the server's.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PlaylistRoutes {

    /** One playlist of an account; items are in their order, item_position being the index. */
    static final class Playlist {
        long id;
        String name;
        long created;
        final List<JsonObject> items = new ArrayList<>();
    }

    private PlaylistRoutes() {
    }

    static void register(final BackendServer s) {
        s.authorized.put("api/getplaylists", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", true);
            o.addProperty("subscription_status", r.account.subscriptionStatus);
            o.add("data", list(r.account));
            return BackendServer.json(o);
        });

        s.authorized.put("api/addplaylist", r -> {
            String name = name(r);
            if (name.isEmpty()) return BackendServer.error(400, "empty_name", "Please enter playlist name.");
            JsonObject o = BackendServer.status("true", "Playlist created.");
            o.add("data", json(create(s, r.account, name)));
            return BackendServer.json(o);
        });

        s.authorized.put("api/editplaylist", r -> {
            Playlist p = own(r, "api/editplaylist/");
            if (p == null) return notFound();
            String name = name(r);
            if (name.isEmpty()) return BackendServer.error(400, "empty_name", "Please enter playlist name.");
            p.name = name;
            return BackendServer.json(BackendServer.status("true", "Playlist renamed."));
        });

        s.authorized.put("api/deleteplaylist", r -> {
            Playlist p = own(r, "api/deleteplaylist/");
            if (p == null) return notFound();
            r.account.playlists.remove(p);
            return BackendServer.json(BackendServer.status("true", "Playlist deleted."));
        });

        // the playlist itself, with no {status, data} wrapper: the app parses the body as PlaylistData
        s.authorized.put("api/getplaylist", r -> {
            Playlist p = own(r, "api/getplaylist/");
            return p == null ? notFound() : BackendServer.json(json(p));
        });

        // media_id goes to the 0-based position; the items between shift by one
        s.authorized.put("api/setplaylistpositionbyid", r -> {
            Playlist p = find(r.account, number(BackendServer.param(r, "playlist_id")));
            if (p == null) return notFound();
            JsonObject item = item(p, number(BackendServer.param(r, "media_id")));
            if (item == null) return BackendServer.error(404, "rest_item_invalid", "This item is not in the playlist.");
            int position = (int) Math.max(0, Math.min(p.items.size() - 1, number(BackendServer.param(r, "position"))));
            p.items.remove(item);
            p.items.add(position, item);
            return BackendServer.json(BackendServer.status("true", "Playlist order updated."));
        });

        s.authorized.put("api/removeaudiofromplaylist", r -> {
            Playlist p = own(r, "api/removeaudiofromplaylist/");
            if (p == null) return notFound();
            if (!p.items.remove(item(p, number(BackendServer.param(r, "audio_id"))))) {
                return BackendServer.json(BackendServer.status("false", "This item is not in the playlist."));
            }
            return BackendServer.json(BackendServer.status("true", "Removed from playlist."));
        });

        s.authorized.put("api/addaudiotoplaylist", r -> {
            List<Playlist> chosen = chosen(r);
            if (chosen == null) return notFound();
            if (chosen.isEmpty()) return BackendServer.json(BackendServer.status("false", "Please select a playlist."));
            long audioId = r.json.get("audio_id").getAsLong();
            for (Playlist p : chosen) add(s, p, audioId);
            JsonObject o = new JsonObject();
            o.addProperty("status", true);
            o.addProperty("message", "Added to playlist.");
            return BackendServer.json(o);
        });

        s.authorized.put("api/removeaudiofromplaylists", r -> {
            List<Playlist> chosen = chosen(r);
            if (chosen == null) return notFound();
            long audioId = r.json.get("audio_id").getAsLong();
            for (Playlist p : chosen) p.items.remove(item(p, audioId));
            return BackendServer.json(BackendServer.status("true", "Removed from playlist."));
        });

        // The list heart names no playlist: it adds to the account's first one, and removes from all,
        // since the lists mark an item added_to_playlist "yes" while it is in any of them.
        s.authorized.put("api/addtoplaylist", r -> {
            if (r.account.playlists.isEmpty()) {
                return BackendServer.json(BackendServer.status("false", "Currently you don't have any playlist. Please create a playlist first."));
            }
            add(s, r.account.playlists.get(0), number(BackendServer.param(r, "audio_id")));
            return BackendServer.json(BackendServer.status("true", "Added to playlist."));
        });

        s.authorized.put("api/removefromplaylist", r -> {
            long audioId = number(BackendServer.param(r, "audio_id"));
            if (playlistIdsWith(r.account, audioId).isEmpty()) {
                return BackendServer.json(BackendServer.status("false", "This item is not in your playlists."));
            }
            for (Playlist p : r.account.playlists) p.items.remove(item(p, audioId));
            return BackendServer.json(BackendServer.status("true", "Removed from playlist."));
        });
    }

    // ---- lookups for the other parts and the server's test calls ----

    /**
     * The catalogue's audio with this id (title, audio_file, poster_image, ...), or null: a post with an audio
     * file (its type as post_type, its image as poster_image), else a meditation (an object with an audio_file).
     */
    static JsonObject meditation(BackendServer s, long id) {
        JsonObject post = findById(s.catalogue.get("posts"), String.valueOf(id));
        if (post == null) return findById(s.catalogue.get("meditations"), String.valueOf(id));
        JsonObject m = post.deepCopy();
        m.add("post_type", post.get("type"));
        m.add("poster_image", post.get("image"));
        return m;
    }

    /** The ids of the account's playlists that hold the audio: an item is added_to_playlist while any does. */
    static List<Long> playlistIdsWith(BackendServer.Account a, long audioId) {
        List<Long> ids = new ArrayList<>();
        for (Playlist p : a.playlists) {
            if (item(p, audioId) != null) ids.add(p.id);
        }
        return ids;
    }

    /** The account's playlists as getplaylists' data. */
    static JsonArray list(BackendServer.Account a) {
        JsonArray data = new JsonArray();
        for (Playlist p : a.playlists) data.add(json(p));
        return data;
    }

    static Playlist create(BackendServer s, BackendServer.Account a, String name, long... audioIds) {
        Playlist p = new Playlist();
        p.id = s.nextPlaylistId++;
        p.name = name;
        p.created = System.currentTimeMillis() / 1000;
        for (long id : audioIds) add(s, p, id);
        a.playlists.add(p);
        return p;
    }

    // ---- plumbing ----

    static JsonObject json(Playlist p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("created_date", p.created);
        JsonArray content = new JsonArray();
        for (int i = 0; i < p.items.size(); i++) {
            JsonObject item = p.items.get(i).deepCopy();
            item.addProperty("item_position", i);
            content.add(item);
        }
        o.add("playlist_content", content);
        o.addProperty("total_files", p.items.size());
        return o;
    }

    static void add(BackendServer s, Playlist p, long audioId) {
        if (item(p, audioId) != null) return;
        JsonObject m = meditation(s, audioId);
        JsonObject item = new JsonObject();
        item.addProperty("id", audioId);
        for (String key : new String[]{"title", "description", "audio_file", "duration", "poster_image", "video_url"}) {
            item.addProperty(key, m != null && m.has(key) && !m.get(key).isJsonNull() ? m.get(key).getAsString() : "");
        }
        item.addProperty("post_type", m != null && m.has("post_type") ? m.get("post_type").getAsString() : "meditation");
        item.addProperty("added_to_playlist_id", p.id);
        p.items.add(item);
    }

    static JsonObject item(Playlist p, long audioId) {
        for (JsonObject item : p.items) {
            if (item.get("id").getAsLong() == audioId) return item;
        }
        return null;
    }

    static Playlist find(BackendServer.Account a, long id) {
        for (Playlist p : a.playlists) {
            if (p.id == id) return p;
        }
        return null;
    }

    /** The account's own playlist named by the path's last part; another account's is not found. */
    static Playlist own(BackendServer.Request r, String prefix) {
        return r.path.startsWith(prefix) ? find(r.account, number(r.path.substring(prefix.length()))) : null;
    }

    /** The playlists of a JSON body's playlist_ids "[1,2]"; null when one isn't the account's. */
    static List<Playlist> chosen(BackendServer.Request r) {
        List<Playlist> chosen = new ArrayList<>();
        String ids = r.json.has("playlist_ids") ? r.json.get("playlist_ids").getAsString() : "[]";
        for (JsonElement e : new JsonParser().parse(ids.trim().isEmpty() ? "[]" : ids).getAsJsonArray()) {
            Playlist p = find(r.account, e.getAsLong());
            if (p == null) return null;
            chosen.add(p);
        }
        return chosen;
    }

    static String name(BackendServer.Request r) {
        JsonElement name = r.json == null ? null : r.json.get("name");
        return name == null || name.isJsonNull() ? "" : name.getAsString().trim();
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static BackendServer.Reply notFound() {
        return BackendServer.error(404, "rest_playlist_invalid", "Playlist not found.");
    }

    static JsonObject findById(JsonElement e, String id) {
        if (e == null) return null;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                JsonObject found = findById(x, id);
                if (found != null) return found;
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("audio_file") && o.has("id") && o.get("id").isJsonPrimitive() && o.get("id").getAsString().equals(id)) return o;
            for (Map.Entry<String, JsonElement> x : o.entrySet()) {
                JsonObject found = findById(x.getValue(), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
