package app.ui.fragments;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.api.ApiClient;
import app.session.AppUtils;
import app.session.NetworkUtils;

/**
 * Loads the next page of the interactive listing when the scroll view reaches its bottom and no
 * request is in flight.
 */
public final class InteractiveListingScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final InteractiveListingFragment fragment;

    public InteractiveListingScrollListener(InteractiveListingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The bottom test is exact equality. Example: a 3000 px child in a 1000 px view triggers only
     * at scrollY 2000.
     */
    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // reached the bottom: load the next page
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            // Only a false loading flag lets a request start, so repeated scroll events at the
            // bottom send one request.
            if (!fragment.loading) {
                if (NetworkUtils.isNetworkAvailable(fragment.activity)) {
                    // Incremented before the request, so the handler sees the page number that
                    // was requested.
                    fragment.page++;
                    fragment.progressBar.setVisibility(View.VISIBLE);
                    fragment.loading = true;
                    ApiClient.fetchList("InteractiveListing", fragment.token,
                            fragment.categoryId, String.valueOf(fragment.page), fragment);
                } else {
                    // Offline, page is not advanced, so the same page is asked for on the next
                    // bottom scroll.
                    AppUtils.showNoInternetDialog(fragment.activity);
                }
            }
        }
    }
}
