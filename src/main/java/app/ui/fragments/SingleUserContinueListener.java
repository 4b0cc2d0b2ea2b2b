package app.ui.fragments;

import android.content.DialogInterface;
import android.view.View;

import app.session.AppUtils;

import java.util.Collections;

/**
 * "Continue" of the single-device message on a web-page tile: when the server says this session is
 * logged out, the user is signed out to the login screen; otherwise the page is loaded.
 */
public final class SingleUserContinueListener implements DialogInterface.OnClickListener {
    public final UrlDetailFragment fragment;
    public final boolean isLogout;

    public SingleUserContinueListener(UrlDetailFragment fragment, boolean isLogout) {
        this.fragment = fragment;
        this.isLogout = isLogout;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before either branch, so it never stays over the sign-in screen
        // or the loading page.
        dialog.dismiss();
        if (isLogout) {
            AppUtils.handleSessionExpired(fragment.activity);
        } else {
            fragment.progressBar.setVisibility(View.VISIBLE);
            // Shows the bar at a small non-zero value before the page reports any progress of its
            // own.
            fragment.progressBar.setProgress(10);
            // The token goes only in this request's Authorization header.
            fragment.webView.loadUrl(fragment.url, Collections.singletonMap("Authorization", fragment.token));
        }
    }
}
