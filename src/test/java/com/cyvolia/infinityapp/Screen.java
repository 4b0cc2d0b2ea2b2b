package com.cyvolia.infinityapp;

import android.content.SharedPreferences;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.cyvolia.infinityapp.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** What a user does in the app on the stub server: start it, wait for the replies, tap, type, scroll. */
final class Screen {
    static final String EMAIL = "member@example.com";

    private Screen() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Signs the seeded member in, with the membership active when the test's own call made it so. */
    static void signIn(boolean active) throws Exception {
        signIn(active, null);
    }

    /** The same on a server whose data folder is the given one. */
    static void signIn(boolean active, Path data) throws Exception {
        AppHost.start();
        if (data != null) {
            AppHost.server.stop();
            AppHost.server = BackendServer.start(8089, data);
        }
        if (active) {
            AppHost.server.activate(EMAIL);
        }
        prefs().edit().putString("token", "Bearer " + AppHost.server.tokenFor(EMAIL)).putString("user_id", "1")
                .putString("user_email", EMAIL).putString("user_password", "secret123")
                .putString("subscription_status", active ? "active" : "").apply();
    }

    static MainActivity start() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Lets the server's replies arrive and the screen take them in. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    static void tap(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static <T extends View> T view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The list's rows as the screen shows them. */
    static RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = view(fragment, id);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list : null;
    }

    static void tapRow(RecyclerView list, int position) throws InterruptedException {
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Scrolls the screen to its bottom, where the next page loads. */
    static void scrollToBottom(Fragment fragment) {
        NestedScrollView scroll = view(fragment, R.id.nestedScrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }
}
