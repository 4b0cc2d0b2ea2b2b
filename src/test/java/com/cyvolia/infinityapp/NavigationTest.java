/*
 * Robolectric tests that sign in a member and click each drawer entry and home tile, checking
 * which screen opens. Each check goes through open(), which reports either the activity or action
 * of a started Intent or the class of the fragment now in the main container. Because open() reads
 * only the next started activity, each click is checked on its own start. The home-tile test
 * returns to the home screen between tiles so that every tile is clicked from there.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each screen that the drawer and the home tiles open, opened as a member would. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Recreated before every test by Member.signIn(true), so no test sees another's navigation
     * state.
     */
    MainActivity main;

    @Before
    public void signedInActiveMember() throws Exception {
        main = Member.signIn(true);
    }


    /**
     * Returns a started activity's short class name, or its action when it has no component, or
     * else the simple class name of the fragment in fragment_container.
     */
    String open(int id) throws InterruptedException {
        View row = main.findViewById(id);
        row.performClick();
        settle();
        // Robolectric's getNextStartedActivity removes the Intent it returns, so an activity
        // started by an earlier click is not reported again here.
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) {
            // getShortClassName drops the package prefix but keeps the leading dot, which is why
            // CMS pages compare as ".activities.CMSPageActivity"; a share Intent has no component,
            // so its action is returned instead.
            return started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction();
        }
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only reached when no activity was started; a click that neither starts one nor leaves a
        // fragment in the container makes this line throw.
        return shown.getClass().getSimpleName();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        assertEquals("MembershipFragment", open(R.id.linearMyAccount));
        assertEquals("VaultFragment", open(R.id.linearMyVault));
        assertEquals("PlaylistFragment", open(R.id.linearMyPlayList));
        assertEquals("InfinityChallengesFragment", open(R.id.linearInfinityChallenges));
        assertEquals("InfiniteWisdomFragment", open(R.id.linearInfinityWisdom));
        assertEquals("InteractiveListingFragment", open(R.id.linearInteractive));
        assertEquals("FreeBlogsFragment", open(R.id.linearBlogs));
        // Clicked directly rather than through open(), because only the four sub-menu rows after
        // it are checked, each against HomeFragment.
        main.findViewById(R.id.relativeInfinityMembers).performClick();
        for (int entry : new int[]{R.id.linearSub_menu_Inspire, R.id.linearSub_menu_Light_Language,
                R.id.linearSub_menu_Planetary_Guardians, R.id.linearSub_menu_Nutrition_Blog}) {
            assertEquals("HomeFragment", open(entry));
        }
        assertEquals("CountryPickerHost", open(R.id.linearContactUs));
        assertEquals(".activities.CMSPageActivity", open(R.id.linearAboutStarMagic));
        assertEquals(".activities.CMSPageActivity", open(R.id.linearTermsAndConditions));
        assertEquals(Intent.ACTION_SEND, open(R.id.linearTell_a_Friend));
        assertEquals("HomeFragment", open(R.id.linearHome));
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        assertEquals("DashboardFragment", open(R.id.linearMeditation));
        // Each tile opens a screen that covers the home tiles, so the home entry is clicked and
        // settled before the next tile is looked up.
        main.findViewById(R.id.relativeHome).performClick();
        settle();
        assertEquals("BlogsListingFragment", open(R.id.linearLightLanguage));
        main.findViewById(R.id.relativeHome).performClick();
        settle();
        assertEquals("DistanceHealingFragment", open(R.id.linearDistanceHealing));
        main.findViewById(R.id.relativeHome).performClick();
        settle();
        assertEquals("RecipesListingFragment", open(R.id.linearRecipes));
        main.findViewById(R.id.relativeHome).performClick();
        settle();
        assertEquals("HealingVideosFragment", open(R.id.linearYoga));
        main.findViewById(R.id.relativeHome).performClick();
        settle();
        assertEquals("FreeBlogsFragment", open(R.id.linearBlog));
        main.findViewById(R.id.relativeHome).performClick();
        settle();
        assertEquals("InfinityChallengesFragment", open(R.id.challengeBlock));
        main.findViewById(R.id.relativeHome).performClick();
        settle();
        assertEquals("InteractiveListingFragment", open(R.id.interactiveBlock));
        main.findViewById(R.id.relativeHome).performClick();
        settle();
        assertEquals("InfiniteWisdomFragment", open(R.id.infiniteWisdom));
    }
}
