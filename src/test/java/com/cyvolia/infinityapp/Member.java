package com.cyvolia.infinityapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The seeded member signed in on MainActivity, and the steps the meditation screens' tests share. */
final class Member {
    static final String EMAIL = "member@example.com";

    private Member() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A fresh server, the member signed in as the login screen leaves it (active or not), and MainActivity on Home. */
    static MainActivity signIn(boolean active) throws Exception {
        AppHost.start();
        if (active) {
            AppHost.server.activate(EMAIL);
        }
        prefs().edit().putString("token", "Bearer " + AppHost.server.tokenFor(EMAIL)).putString("user_id", "1")
                .putString("user_email", EMAIL).putString("user_password", "secret123")
                .putString("subscription_status", active ? "active" : "inactive").apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        return main;
    }

    /** Lets the server's answers and the posted work run, the clock moving on as well (Picasso's delivery waits on it). */
    static void settle() throws InterruptedException {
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
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (started.getComponent().getClassName().equals(LoginActivity.class.getName()) && started.hasExtra("fromScreenName")) {
                from = started.getStringExtra("fromScreenName");
            }
        }
        return from;
    }

    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The row at the position of a list, laid out as the screen would. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
