/*
 * Stand-in for the app's backend server (see BackendServer): the account endpoints of
 * app/api/ApiService.java: version check, active-user check, login, device details, password reset,
 * sign-up, logout, single-user check and the contact form.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(final BackendServer s) {
        s.open.put("api/applicationupdate", r -> {
            JsonObject o = BackendServer.status("true", "Latest version of app is now available with more features, To upgrade click on upgrade button.");
            JsonObject data = new JsonObject();
            data.addProperty("version", s.serverVersion);
            data.addProperty("force_update", s.forceUpdate);
            o.add("data", data);
            return BackendServer.json(o);
        });

        s.open.put("api/active_user_check", r -> {
            BackendServer.Account a = s.accountsByEmail.get(BackendServer.param(r, "username"));
            JsonObject o = new JsonObject();
            if (a == null || !a.password.equals(BackendServer.param(r, "password"))) {
                o.addProperty("status", false);
                o.addProperty("message", "The username or password you entered is incorrect.");
                return BackendServer.json(o);
            }
            o.addProperty("status", true);
            o.addProperty("data", String.valueOf(s.tokenCount(a.email)));
            o.addProperty("message", "You are already logged in on another device. Continuing will log you out there.");
            return BackendServer.json(o);
        });

        s.open.put("api/user_login", r -> {
            BackendServer.Account a = s.accountsByEmail.get(BackendServer.param(r, "username"));
            if (a == null || !a.password.equals(BackendServer.param(r, "password"))) {
                return BackendServer.error(403, "incorrect_password", "The username or password you entered is incorrect.");
            }
            // single-device policy: a new login ends the account's other sessions
            for (Iterator<Map.Entry<String, BackendServer.Session>> it = s.sessions.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, BackendServer.Session> e = it.next();
                if (e.getValue().account == a) {
                    s.endedByLogin.add(e.getKey());
                    it.remove();
                }
            }
            String token = s.newToken(a);
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            o.addProperty("user_id", String.valueOf(a.id));
            o.addProperty("user_email", a.email);
            o.addProperty("user_nicename", a.nicename);
            o.addProperty("user_display_name", a.displayName);
            o.addProperty("token_expires", String.valueOf(s.sessions.get(token).expiresAt / 1000));
            return BackendServer.json(o);
        });

        s.authorized.put("api/updatenotificationinfo", r -> {
            r.account.devices.add(BackendServer.param(r, "device_id") + "|" + BackendServer.param(r, "device_details"));
            return BackendServer.json(BackendServer.status("true", "Notification info updated."));
        });

        s.open.put("api/forgotpassword", r -> {
            String email = BackendServer.param(r, "email");
            if (!s.accountsByEmail.containsKey(email)) {
                return BackendServer.json(BackendServer.status("false", "There is no account with that email address."));
            }
            s.resetCodes.put(email, String.valueOf(100000 + s.random.nextInt(900000)));
            return BackendServer.json(BackendServer.status("true", "A reset code has been sent to your email address."));
        });

        s.open.put("user/resetPassword", r -> {
            String email = BackendServer.param(r, "email");
            String code = s.resetCodes.get(email);
            if (code == null || !code.equals(BackendServer.param(r, "otp"))) {
                return BackendServer.json(BackendServer.status("false", "The reset code is not valid."));
            }
            if (!BackendServer.param(r, "password").equals(BackendServer.param(r, "confirm_password"))) {
                return BackendServer.json(BackendServer.status("false", "The passwords do not match."));
            }
            s.accountsByEmail.get(email).password = BackendServer.param(r, "password");
            s.resetCodes.remove(email);
            return BackendServer.json(BackendServer.status("true", "Your password has been reset."));
        });

        s.open.put("api/register_user", r -> {
            String email = BackendServer.param(r, "bemail");
            if (email.isEmpty() || !email.equals(BackendServer.param(r, "bconfirmemail"))) {
                return BackendServer.json(BackendServer.status("false", "The email addresses do not match."));
            }
            if (BackendServer.param(r, "password").isEmpty() || !BackendServer.param(r, "password").equals(BackendServer.param(r, "password2"))) {
                return BackendServer.json(BackendServer.status("false", "The passwords do not match."));
            }
            if (s.accountsByEmail.containsKey(email)) {
                return BackendServer.json(BackendServer.status("false", "An account with that email address already exists."));
            }
            BackendServer.Account a = s.addAccount(email, BackendServer.param(r, "password"), BackendServer.param(r, "username"),
                    (BackendServer.param(r, "bfirstname") + " " + BackendServer.param(r, "blastname")).trim());
            // billing is not charged here: the chosen level stays unpaid and the account inactive
            a.level = BackendServer.param(r, "level");
            return BackendServer.json(BackendServer.status("true", "Your account has been created. Please log in."));
        });

        s.open.put("api/user_logout", r -> {
            if (s.sessions.remove(BackendServer.param(r, "token")) == null) {
                return BackendServer.sessionExpired();
            }
            return BackendServer.json(BackendServer.status("true", "You have been logged out."));
        });

        // a live session passes with no message; one that a login elsewhere ended is told so and logged out
        s.open.put("api/single_user_check", r -> {
            String token = BackendServer.param(r, "token");
            if (s.endedByLogin.contains(token)) {
                JsonObject o = BackendServer.status("true", "You have logged in on another device, so this device has been logged out.");
                o.addProperty("is_logout", true);
                return BackendServer.json(o);
            }
            BackendServer.Session session = s.sessions.get(token);
            if (session == null || !session.live()) {
                return BackendServer.sessionExpired();
            }
            return BackendServer.json(BackendServer.status("true", ""));
        });

        // a guest's Home asks without a token and gets the settings
        s.open.put("api/getglobalsettings", MeditationRoutes.withOptionalToken(s, r -> {
            JsonObject o = BackendServer.status("true", "");
            o.addProperty("subscription_status", r.account == null ? "" : r.account.subscriptionStatus);
            o.add("data", s.catalogue.get("settings"));
            return BackendServer.json(o);
        }));

        s.open.put("api/contactus", r -> {
            JsonObject m = new JsonObject();
            for (String k : new String[]{"first_name", "last_name", "category", "email", "subject", "phone", "message"}) {
                m.addProperty(k, BackendServer.param(r, k));
            }
            if (BackendServer.param(r, "email").isEmpty() || BackendServer.param(r, "message").isEmpty()) {
                return BackendServer.json(BackendServer.status("false", "Email and message are required."));
            }
            s.contactMessages.add(m);
            return BackendServer.json(BackendServer.status("true", "Thank you for contacting us."));
        });
    }
}
