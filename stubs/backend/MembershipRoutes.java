/*
 * Stand-in for the app's backend server (see BackendServer): membership levels, change and cancel (billing never charged).
 * The levels come from stubs/data/memberships.json; the account's level and subscriptionStatus mark its current one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class MembershipRoutes {

    private MembershipRoutes() {
    }

    static void register(final BackendServer s) {
        // when each account took its level
        final Map<BackendServer.Account, String> since = new HashMap<>();

        s.authorized.put("api/getsubscriptionlist", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : s.catalogue.get("memberships").getAsJsonArray()) {
                JsonObject level = e.getAsJsonObject().deepCopy();
                boolean held = level.get("level_id").getAsString().equals(r.account.level);
                level.addProperty("billing_schedule", schedule(level));
                level.addProperty("subscription_id", "");
                level.addProperty("code_id", "");
                level.addProperty("status", held ? r.account.subscriptionStatus : "");
                level.addProperty("startdate", held ? since.getOrDefault(r.account, "") : "");
                level.addProperty("expiration", "");
                data.add(level);
            }
            JsonObject o = BackendServer.status("true", "");
            o.add("data", data);
            return BackendServer.json(o);
        });

        s.authorized.put("api/changesubscription", r -> {
            String levelId = BackendServer.param(r, "level");
            if (find(s, levelId) == null) {
                return BackendServer.json(BackendServer.status("false", "The membership level is not valid."));
            }
            // billing is not charged here: as at sign-up, an unpaid account's chosen level waits for payment
            // and the account stays inactive; an active account keeps the level it has paid for
            if (!"active".equals(r.account.subscriptionStatus)) {
                r.account.level = levelId;
                since.put(r.account, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            }
            return BackendServer.json(BackendServer.status("false", "Your payment was declined: the card was not charged and your membership is not active."));
        });

        s.authorized.put("api/cancelsubscription", r -> {
            if (r.account.level.isEmpty() || !r.account.level.equals(BackendServer.param(r, "level_id"))) {
                return BackendServer.error(400, "not_a_member", "You do not hold that membership level.");
            }
            r.account.level = "";
            r.account.subscriptionStatus = "inactive";
            since.remove(r.account);
            return BackendServer.json(BackendServer.status("true", "Your membership has been cancelled."));
        });
    }

    static JsonObject find(BackendServer s, String levelId) {
        for (JsonElement e : s.catalogue.get("memberships").getAsJsonArray()) {
            if (e.getAsJsonObject().get("level_id").getAsString().equals(levelId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The level's price as the member reads it, e.g. "$9.99 per Month." */
    static String schedule(JsonObject level) {
        String amount = level.get("billing_amount").getAsString();
        if (Double.parseDouble(amount) == 0) {
            String initial = level.get("initial_payment").getAsString();
            return Double.parseDouble(initial) == 0 ? "Free." : "$" + initial + " once.";
        }
        String cycles = level.get("cycle_number").getAsString();
        String period = level.get("cycle_period").getAsString();
        return "$" + amount + " per " + ("1".equals(cycles) ? period : cycles + " " + period + "s") + ".";
    }
}
