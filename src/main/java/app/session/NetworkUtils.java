/*
 * Static helpers that take a Context for a system service or display metrics: one checks for a
 * connected network, one turns dp into pixels, and one clears notifications.
 */
package app.session;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

/**
 * Connectivity check and small device helpers.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and isConnected is false
        // while a link is still connecting, so both count as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the screen density and the cast truncates: 10 dp at density
        // 2.75 gives 27.5, so 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Removes the player notification when the app's task or service goes away. */
    public static void onServiceStopped(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the player's.
        notificationManager.cancelAll();
    }
}
