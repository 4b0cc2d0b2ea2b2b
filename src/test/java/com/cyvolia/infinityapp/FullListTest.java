/*
 * Drives the path from the dashboard into a category's full grid on a Robolectric MainActivity,
 * using Member's helpers to sign in, tap and let posted work run. One test scrolls the grid's
 * scroll container to its bottom to load the next page. It first points the API base URL where the
 * request fails, then restores it so the same page is asked for again, and checks the row counts
 * and the back stack that follows. The other test opens a section's "see all" list and filters it
 * by typing into its search field.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.row;
import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static com.cyvolia.infinityapp.Member.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.activities.MainActivity;

import app.api.ApiClient;
import app.ui.fragments.DashboardFragment;
import app.ui.fragments.MeditationDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The paged full list of a category, opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class FullListTest {
    /**
     * Set by each test before grid() or scrollToTheBottom() runs, since both look up the fragment
     * that is shown in this activity.
     */
    MainActivity main;

    /**
     * Looks in whichever fragment is shown at the moment of the call, so it must be called again
     * after each navigation rather than kept.
     */
    RecyclerView grid() {
        return shown(main).requireView().findViewById(R.id.recyclerGridList);
    }

    /**
     * The window is measured and laid out at 480x800 first so the scroll view and its child have
     * real measured heights; before any measure pass both are zero and the bottom offset would be
     * zero too.
     */
    void scrollToTheBottom() throws InterruptedException {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        NestedScrollView scroll = shown(main).requireView().findViewById(R.id.nestedScrollView);
        // Going to the top first makes the next scroll a real change of position, which
        // NestedScrollView needs before it reports a scroll.
        scroll.scrollTo(0, 0);
        // The bottom offset is the content height minus the viewport height, so 2000 of content in
        // an 800 viewport scrolls to 1200.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        settle();
    }

    @Test
    public void pagesLoadAtTheBottomAndAFailedPageIsAskedForAgain() throws Exception {
        main = Member.signIn(false);
        tap(main.findViewById(R.id.linearMeditation));
        tap(main.findViewById(R.id.relativeBrowseAll));
        assertEquals(10, grid().getAdapter().getItemCount());

        // Kept so the real server can be restored once the failing request has been made.
        String server = ApiClient.baseUrl;
        ApiClient.baseUrl = "http://127.0.0.1:9/";
        scrollToTheBottom();
        // After the failed request, the lazy-load spinner must be hidden again rather than left
        // showing.
        assertEquals(View.GONE, shown(main).requireView().findViewById(R.id.progressbarLazy).getVisibility());
        ApiClient.baseUrl = server;
        // The same page is asked for again once the server is back, so the failed page was not
        // counted as loaded.
        scrollToTheBottom();
        // The first page's 10 rows plus 2 from the next page make 12, so the last row sits at
        // index 11.
        assertEquals(12, grid().getAdapter().getItemCount());
        assertEquals("Sunrise Energy", ((TextView) row(grid(), 11).findViewById(R.id.textTitle)).getText().toString());
        scrollToTheBottom();
        // A further scroll adds nothing, because no page is left after the twelfth row.
        assertEquals(12, grid().getAdapter().getItemCount());

        tap(row(grid(), 0));
        assertTrue(shown(main) instanceof MeditationDetailFragment);
        // Two pops, one for the detail and one for the full list, lead back to the dashboard,
        // whose header shows the category's name again.
        main.getSupportFragmentManager().popBackStack();
        main.getSupportFragmentManager().popBackStack();
        settle();
        assertTrue(shown(main) instanceof DashboardFragment);
        assertEquals(main.getString(R.string.menu_Meditation), MainActivity.headerText.getText().toString());
    }

    @Test
    public void theFavouritesListFiltersByTitle() throws Exception {
        main = Member.signIn(false);
        tap(main.findViewById(R.id.linearMeditation));
        tap(row((RecyclerView) main.findViewById(R.id.recyclerMultiple), 0).findViewById(R.id.textSeeAll));
        EditText search = shown(main).requireView().findViewById(R.id.edtSearchLibrary);
        assertEquals(View.VISIBLE, search.getVisibility());
        // "for" matches "Forest Walk" despite the capital F, so the filter on titles ignores case.
        search.setText("for");
        assertEquals(1, grid().getAdapter().getItemCount());
        assertEquals("Forest Walk", ((TextView) row(grid(), 0).findViewById(R.id.textTitle)).getText().toString());
        // Clearing the text brings back all 3 rows.
        search.setText("");
        assertEquals(3, grid().getAdapter().getItemCount());
    }
}
