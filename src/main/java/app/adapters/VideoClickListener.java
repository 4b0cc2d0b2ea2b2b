package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

import app.ui.fragments.BlogDetailsFragment;

/**
 * Opens blog details for a video row, passing the adapter's playlist name as the source.
 */
public class VideoClickListener implements View.OnClickListener {
    public final VideoRowAdapter owner;
    public final int index;

    public VideoClickListener(VideoRowAdapter videoRowAdapter, int position) {
        this.owner = videoRowAdapter;
        this.index = position;
    }

    @Override
    public void onClick(View v) {
        // The index is captured at bind time and must still be valid when the click happens.
        String playlistName = owner.items.get(index).name;
        BlogDetailsFragment fragment = new BlogDetailsFragment(playlistName, owner.playlistName);
        e.m.b.q manager = owner.activity.getSupportFragmentManager();
        e.m.b.a beginTransaction = new e.m.b.a(manager);
        beginTransaction.b(R.id.fragment_container, fragment);
        beginTransaction.d(null);
        beginTransaction.e();
    }
}
