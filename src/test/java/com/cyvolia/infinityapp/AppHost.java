package com.cyvolia.infinityapp;

import androidx.preference.PreferenceManager;

import backend.BackendServer;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * What the device does before the app's first screen: a fresh backend stand-in on this machine (at
 * the address of R.string.base_url) and the manifest's content providers, which Robolectric doesn't
 * create.
 */
public final class AppHost {
    public static BackendServer server;

    private AppHost() {
    }

    public static BackendServer start() throws IOException {
        // Each test starts afresh, so an earlier server is stopped first and the new one can take
        // port 8089 again.
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(8089);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The second argument is the provider's authority and has to match the one it is
        // registered under.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.cyvolia.infinityapp.firebaseinitprovider");
        return server;
    }

}
