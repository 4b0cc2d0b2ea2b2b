/*
 * Opens the blog details screen for a tapped VideoRowAdapter row, stacked over the list.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

import app.ui.fragments.BlogDetailsFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class VideoClickListener implements View.OnClickListener {
    public final VideoRowAdapter owner;
    public final int index;

    public VideoClickListener(VideoRowAdapter videoRowAdapter, int position) {
        this.owner = videoRowAdapter;
        this.index = position;
    }

    @Override
    public void onClick(View v) {
        // The item's name field is what the details screen receives as its id, together with the
        // adapter's playlist name as its tag.
        String blogId = owner.items.get(index).name;
        BlogDetailsFragment fragment = new BlogDetailsFragment(blogId, owner.playlistName);
        FragmentManager manager = owner.activity.getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        // add plus addToBackStack keeps the list beneath, so back closes only the details screen.
        beginTransaction.add(R.id.fragment_container, fragment);
        beginTransaction.addToBackStack(null);
        beginTransaction.commit();
    }
}
