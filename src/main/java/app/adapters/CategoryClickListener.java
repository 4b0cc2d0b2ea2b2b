package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

import app.ui.fragments.BlogDetailsFragment;

/**
 * Opens the blog details screen for a category. The transaction is added to the back stack, so
 * Back returns to the list.
 */
public class CategoryClickListener implements View.OnClickListener {
    public final HealingVideoAdapter host;
    public final int position;

    public CategoryClickListener(HealingVideoAdapter healingVideoAdapter, int position) {
        this.host = healingVideoAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The position is captured at bind time and must still index host.items.
        String playlistName = host.items.get(position).name;
        BlogDetailsFragment fragment = new BlogDetailsFragment(playlistName, host.sourceTag);
        e.m.b.q manager = host.activity.getSupportFragmentManager();
        e.m.b.a beginTransaction = new e.m.b.a(manager);
        beginTransaction.b(R.id.fragment_container, fragment);
        beginTransaction.d(null);
        beginTransaction.e();
    }
}
