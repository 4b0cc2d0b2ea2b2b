/*
 * Expands or collapses the members submenu in the drawer and swaps the indicator image's
 * background to match the new state.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

public class MenuToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MenuToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Only GONE counts as closed: a VISIBLE or INVISIBLE submenu takes the else branch and
        // becomes GONE with the close icon.
        if (activity.infinityMembersSubMenu.getVisibility() == View.GONE) {
            activity.infinityMembersSubMenu.setVisibility(View.VISIBLE);
            activity.infinityMembersImage.setBackgroundResource(R.drawable.icon_menu_open);
        } else {
            activity.infinityMembersSubMenu.setVisibility(View.GONE);
            activity.infinityMembersImage.setBackgroundResource(R.drawable.icon_menu_close);
        }
    }
}
