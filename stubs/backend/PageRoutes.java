/*
 * Stand-in for the app's backend server (see BackendServer): CMS pages (api/cmspage?slug=..), from
 * stubs/data/pages.json, and the pages' images.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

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

        // each page's image, at its address on this server
        for (JsonElement e : s.catalogue.get("pages").getAsJsonArray()) {
            String image = e.getAsJsonObject().get("image").getAsString();
            if (!image.isEmpty()) {
                s.open.put(image.replaceFirst("^https?://[^/]+/", ""), r -> new BackendServer.Reply(200, picture(), "image/bmp"));
            }
        }
    }

    /**
     * A 4x4 picture as a 24-bit BMP. Replies are sent as UTF-8 text, so the picture is kept to bytes
     * below 0x80, which pass through unchanged.
     */
    static String picture() {
        int row = 12, size = 54 + row * 4;
        ByteBuffer bmp = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(54)
                .putInt(40).putInt(4).putInt(4).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(row * 4).putInt(0).putInt(0).putInt(0).putInt(0);
        while (bmp.hasRemaining()) {
            bmp.put((byte) 0x60).put((byte) 0x30).put((byte) 0x50);
        }
        return new String(bmp.array(), StandardCharsets.ISO_8859_1);
    }
}
