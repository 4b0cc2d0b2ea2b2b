/*
 * Stand-in for the app's backend server (see BackendServer): CMS pages (api/cmspage?slug=..), from
 * stubs/data/pages.json (their images are media files).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PageRoutes {

    private PageRoutes() {
    }

    static void register(final BackendServer s) {
        s.open.put("api/cmspage", r -> {
            String slug = BackendServer.param(r, "slug");
            for (JsonElement e : s.catalogue.get("pages").getAsJsonArray()) {
                JsonObject page = e.getAsJsonObject();
                if (page.get("slug").getAsString().equals(slug)) {
                    JsonObject data = new JsonObject();
                    for (String k : new String[]{"title", "description", "image"}) {
                        data.add(k, page.get(k));
                    }
                    JsonObject o = BackendServer.status("true", "");
                    o.add("data", data);
                    return BackendServer.json(o);
                }
            }
            return BackendServer.error(404, "rest_page_invalid", "<strong>Error:</strong> there is no page with the slug " + slug + ".");
        });
    }
}
