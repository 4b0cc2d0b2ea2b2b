/*
 * Opens the blog details screen for a tapped row of a HealingVideoAdapter, using the row's id and
 * the adapter's source tag, stacked over the current screen.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

import app.ui.fragments.BlogDetailsFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class CategoryClickListener implements View.OnClickListener {
    public final HealingVideoAdapter host;
    public final int position;

    public CategoryClickListener(HealingVideoAdapter healingVideoAdapter, int position) {
        this.host = healingVideoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built, but the item is read at click time, so
        // it is whatever then sits at that index.
        String blogId = host.items.get(position).id;
        BlogDetailsFragment fragment = new BlogDetailsFragment(blogId, host.sourceTag);
        FragmentManager manager = host.activity.getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        // add keeps the current fragment beneath the new one, and with the back stack entry a back
        // press closes only the details screen.
        beginTransaction.add(R.id.fragment_container, fragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }
}
