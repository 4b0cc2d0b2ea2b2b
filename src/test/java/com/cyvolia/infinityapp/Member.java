package com.cyvolia.infinityapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.session.AppUtils;

import backend.BackendServer;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/** The seeded member signed in on MainActivity, and the steps the meditation screens' tests share. */
final class Member {
    /**
     * The seeded member that every sign-in here uses.
     */
    static final String EMAIL = "member@example.com";

    private Member() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A fresh server, the member signed in as the login screen leaves it (active or not), and MainActivity on Home. */
    static MainActivity signIn(boolean active) throws Exception {
        return signIn(active, null);
    }

    /** The same on a server whose data folder is the given one. */
    static MainActivity signIn(boolean active, Path data) throws Exception {
        AppHost.start();
        if (data != null) {
            AppHost.server.stop();
            AppHost.server = BackendServer.start(8089, data);
        }
        if (active) {
            AppHost.server.activate(EMAIL);
        }
        // Preferences as the login screen leaves them; subscription_status matches what the server
        // was told.
        prefs().edit().putString("token", "Bearer " + AppHost.server.tokenFor(EMAIL)).putString("user_id", "1")
                .putString("user_email", EMAIL)
                .putString("subscription_status", active ? "active" : "inactive").apply();
        return start();
    }

    /** The member logs in on another device, which ends this device's session. */
    static void signInElsewhere() throws IOException {
        // Logs in straight against the test server on 8089, outside the app. The response is
        // closed so its connection is released.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8089/api/user_login")
                .post(new FormBody.Builder().add("username", EMAIL).add("password", "secret123").build()).build()).execute().close();
    }

    static MainActivity start() throws InterruptedException {
        // visible() attaches the window, so views can be clicked, laid out and drawn.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        return main;
    }

    /** Lets the server's answers and the posted work run, the clock moving on as well (Picasso's delivery waits on it). */
    static void settle() throws InterruptedException {
        // Twelve rounds move the looper clock 50 ms and sleep 50 ms of real time, 600 ms of each
        // in all, so network threads can answer. The final idle runs whatever is due without
        // moving the clock.
        for (int i = 0; i < 12; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    static void tap(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    /** The fromScreenName of the login screen the app started to ask for a sign-in, null when none. */
    static String signInAskedFrom(MainActivity main) {
        String from = null;
        // Drains every started intent and keeps the last login intent. Later calls to
        // getNextStartedActivity see none of them.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(LoginActivity.class.getName()) && started.hasExtra("fromScreenName")) {
                from = started.getStringExtra("fromScreenName");
            }
        }
        return from;
    }

    static Fragment shown(MainActivity main) {
        // Null when the container holds no fragment.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The row at the position of a list, laid out as the screen would. */
    static View row(RecyclerView list, int position) {
        // Width exactly 1080 and height unbounded, so every row gets laid out. Otherwise
        // findViewHolderForAdapterPosition returns null and the itemView access throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T extends View> T view(Fragment fragment, int id) {
        // Throws NullPointerException when the fragment has no view.
        return fragment.getView().findViewById(id);
    }

    /** The list's rows as the screen shows them. */
    static RecyclerView list(Fragment fragment, int id) {
        RecyclerView list = view(fragment, id);
        // Null when the list is hidden or has no adapter yet.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list : null;
    }

    static void tapRow(RecyclerView list, int position) throws InterruptedException {
        // Does no layout, so the row must already have been laid out.
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Scrolls the screen to its bottom, where the next page loads. */
    static void scrollToBottom(Fragment fragment) {
        NestedScrollView scroll = view(fragment, R.id.nestedScrollView);
        // Relies on heights from an earlier measure; unmeasured views give an offset of 0.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    /** The same while the network fails, so the next page's request gets no answer; then back to the top. */
    static void scrollToBottomFailing(Fragment fragment) throws InterruptedException {
        String server = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:9/";
        scrollToBottom(fragment);
        settle();
        // The base URL is restored only after settling, so just that one request fails.
        ApiClient.baseUrl = server;
        ((NestedScrollView) view(fragment, R.id.nestedScrollView)).scrollTo(0, 0);
    }

    interface Step {
        void run() throws Exception;
    }

    /** The step, while the title's download is 40% through (the app's shared download state, cleared after). */
    static void whileDownloading(String title, Step step) throws Exception {
        AppUtils.downloadingTitle = title;
        AppUtils.downloadProgress = 40;
        AppUtils.isDownloading = true;
        try {
            step.run();
        } finally {
            AppUtils.isDownloading = false;
            AppUtils.downloadingTitle = "";
            AppUtils.downloadProgress = 0;
        }
    }

    /** The download moves on to 80%, and a screen that still polls it has had the time to show it. */
    static void downloadMovesOn() throws InterruptedException {
        AppUtils.downloadProgress = 80;
        // Gives a screen polling the download 1.5 s of real time; settle then runs what it posted.
        Thread.sleep(1500);
        settle();
    }

    /** The fragment as the system recreates it (no-argument constructor, saved arguments), shown in its place. */
    static Fragment recreated(MainActivity main, Fragment fragment) throws InterruptedException {
        // Built through the fragment factory, which uses the no-argument constructor, and given
        // the same arguments bundle. commitNow replaces the fragment at once.
        Fragment again = main.getSupportFragmentManager().getFragmentFactory()
                .instantiate(fragment.getClass().getClassLoader(), fragment.getClass().getName());
        again.setArguments(fragment.getArguments());
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, again).commitNow();
        settle();
        return again;
    }
}
