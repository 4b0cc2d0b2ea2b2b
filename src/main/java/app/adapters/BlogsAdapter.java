/*
 * Reuses BlogAdapter's row binding but opens a post with BlogDetailFragment. Each bind calls super
 * first and then sets the row's click listener, which replaces any click listener
 * super.onBindViewHolder put on itemView. The detail fragment receives the blog id plus the
 * categoryId and subCategoryId this adapter was built with.
 */
package app.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;

import java.util.ArrayList;

import app.models.Blog;
import app.ui.fragments.BlogDetailFragment;

/**
 * BlogAdapter's rows for a block listing of its own type: a row opens the post in
 * BlogDetailFragment, which loads it by the block slug (categoryId) and the block type
 * (subCategoryId).
 */
public class BlogsAdapter extends BlogAdapter {

    /**
     * BlogHost declares no methods, and this adapter only stores the instance it is given.
     */
    public interface BlogHost {
    }

    public final String title;
    public final String subCategoryId;
    public final BlogHost host;

    public BlogsAdapter(Fragment fragment, FragmentActivity activity, ArrayList<Blog> blogs, String categoryId, String title, String subCategoryId, BlogHost host) {
        super(fragment, activity, blogs, categoryId, title);
        this.title = title;
        this.subCategoryId = subCategoryId;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is used at tap time. If the list changes
                // without a rebind, the tap opens whichever blog is now at that index.
                BlogDetailFragment fragment = new BlogDetailFragment(blogs.get(position).id, categoryId, subCategoryId);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // add, not replace, keeps the list fragment underneath. The back-stack entry lets
                // Back pop the detail and return to it.
                transaction.add(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }
}
