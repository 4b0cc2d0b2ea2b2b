/*
 * Opens BlogDetailsFragment for the tapped BlogAdapter row, passing the blog id and the adapter's
 * categoryId.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

import app.ui.fragments.BlogDetailsFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

/**
 * Opens the details of one blog row, within the block (category) the list was loaded for.
 */
public class OpenFragmentClickListener implements View.OnClickListener {
    public final BlogAdapter adapter;
    public final int position;

    public OpenFragmentClickListener(BlogAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The blog id is looked up at tap time, using the position fixed when the listener was
        // created.
        BlogDetailsFragment fragment = new BlogDetailsFragment(adapter.blogs.get(position).id, adapter.categoryId);
        FragmentManager manager = adapter.activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment is added over the container and put on the back stack, so Back returns to
        // the list.
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
