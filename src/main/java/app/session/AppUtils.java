package app.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;

import androidx.preference.PreferenceManager;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.api.ApiClient;
import app.models.PlaylistItem;

/**
 * App-wide helpers and the static state shared between screens.
 */
public final class AppUtils {

    public static final String TAG = "InfinityApp";
    public static final String DEFAULT_VALUE = "";
    public static final String tokenKey = "token";
    /** Status passed by ApiClient on failure when the server answers HTTP 401. */
    public static final String SESSION_EXPIRED = "401";
    public static final String errorMessage = "Something went wrong, Please try again";
    public static final String lightLanguageLabel = "Light Language";
    public static final String LIGHT_LANGUAGE_BLOCK_SLUG = "light_language";

    public static String currentScreen = "";
    /** Auth token of the last login. */
    public static String token;
    /** Firebase push token. */
    public static String deviceToken;
    public static String deviceId;

    /** Play queue of the player and the position in it ("" when none). */
    public static ArrayList<PlaylistItem> playlistItems = new ArrayList<>();
    public static String currentPlaylistIndex = "";
    public static String currentBlockName = "";
    public static String currentBlockSlug = "";

    public static int downloadProgress;
    public static boolean isDownloading;
    public static String downloadingTitle = "";
    /** Set when a playlist changed, so list screens reload on their next resume. */
    public static boolean playlistChanged;
    public static ArrayList<String> pendingMediaIds;
    public static String pendingPlaylistName;

    private AppUtils() {
    }

    public static boolean isNotEmpty(String value) {
        // null, "" and whitespace-only strings all count as empty.
        return value != null && value.trim().length() > 0;
    }

    /**
     * Accepts whatever Double.parseDouble does after the emptiness check, so " 12 ", "1e3", "NaN"
     * and "Infinity" count as numeric.
     */
    public static boolean isNumeric(String value) {
        if (!isNotEmpty(value)) {
            return false;
        }
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isValidEmail(String email) {
        // A null email throws. Callers pass a trimmed, non-null string.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Start hook: points ApiClient at the server and reads the device id. */
    public static void initialize(Context context) {
        // Must run before any ApiClient request, since getService reads baseUrl. base_url must end
        // with "/".
        ApiClient.baseUrl = context.getString(R.string.base_url);
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** True while one of the app's screens is in front: set by onActivityResumed, cleared by onActivityPaused. */
    public static boolean appInForeground;

    public static void onActivityPaused(Context context) {
        appInForeground = false;
    }

    public static void onActivityResumed(Context context) {
        appInForeground = true;
    }

    public static void setupDrawer(MainActivity activity) {
    }

    /** Clears the session and opens the login screen, as the drawer's logout does. */
    public static void handleSessionExpired(Context context) {
        // context must be an Activity; any other Context throws ClassCastException here.
        new LogoutClickListener((Activity) context).onClick(null, 0);
    }

    public static void showNoInternetDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_internet)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isLoggedIn(Context context) {
        // Reads the stored "token" preference, not the static token field. A blank value means
        // logged out.
        return isNotEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("token", ""));
    }

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The app's folder for offline files, subDir being "/ApplicationData" or "/Images". */
    public static File getStorageDir(String subDir, Context context) {
        // The leading "/" of subDir still resolves inside getFilesDir. The result of mkdirs is not
        // checked; an existing folder is fine.
        File dir = new File(context.getFilesDir(), subDir);
        dir.mkdirs();
        return dir;
    }

    /** Grid columns that fit the screen width for columns of the given width in dp. */
    public static int calculateColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        // Example: 1080 px at density 3.0 is 360 dp, and 150 dp columns give 2. The result is
        // never fewer than 1.
        return Math.max(1, (int) (screenWidthDp / columnWidthDp));
    }

    /** YouTube video id in a link or embed code, "" when there is none. */
    public static String extractVideoId(String url) {
        if (url == null) {
            return "";
        }
        // Matches the youtu.be/ form, and the watch?v=, embed/, v/ and shorts/ forms on
        // youtube.com and youtube-nocookie.com. The id is the next 11 letters, digits, "_" or "-".
        Matcher matcher = Pattern.compile("(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/|shorts/))([\\w-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : "";
    }

    /** The given "dd/MM/yyyy HH:mm:ss" date plus days, in the same format. */
    public static String shortHash(String date, int days) {
        // SimpleDateFormat is not thread-safe, so one is made per call. It uses the default locale
        // and time zone and parses leniently, so an out-of-range day rolls into the next month.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            // Negative days go back. A month end rolls over, so the last day of January plus one
            // is the first of February.
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            // An unparseable date gives "".
            return "";
        }
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    /** Shows a push message's title and message with an OK button that closes it. */
    public static class NotificationDialog extends AlertDialog {

        public NotificationDialog(Context context, String title, String message, String notificationType) {
            super(context);
            setTitle(title);
            setMessage(message);
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }
}
