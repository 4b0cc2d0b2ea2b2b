/*
 * Lets the user tick playlists from a GetAllPlaylistResponseNew and hands back their ids. onCreate
 * binds the views, builds a PlaylistSelectAdapter from the response, and sets up the RecyclerView.
 * The adapter collects ticks in selectedIds. Add reports that list through onPlaylistsChosen and
 * closes the dialog, or shows a toast when nothing is ticked. Unticking is forwarded at once as
 * onItemToggled(false, id). show() limits the window height once the window exists. listener is
 * used without null checks, so it must be set before the user acts.
 */
package com.cyvolia.infinityapp.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;

import app.adapters.PlaylistSelectAdapter;
import app.ui.list.DialogLayoutListener;
import app.ui.list.DividerItemDecoration;

import java.util.List;

@SuppressWarnings("deprecation")
public class AddSoundInPlaylistDialog extends Dialog {

    public interface PlaylistSelectListener {

        /**
         * This receives the adapter's own selectedIds list object, not a copy of it.
         */
        void onPlaylistsChosen(List<Long> playlistIds);

        /**
         * This dialog only ever calls it with selected set to false.
         */
        void onItemToggled(boolean selected, long playlistId);
    }

    @BindView(R.id.recViewItems) public RecyclerView recViewItems;
    @BindView(R.id.btnAdd) public Button btnAdd;
    @BindView(R.id.txtDialogTitle) public TextView txtDialogTitle;

    public Context context;
    public PlaylistSelectListener listener;
    public PlaylistSelectAdapter adapter;
    public GetAllPlaylistResponseNew playlistResponse;

    public AddSoundInPlaylistDialog(Context context, GetAllPlaylistResponseNew response) {
        super(context);
        this.context = context;
        this.playlistResponse = response;
    }

    @OnClick(R.id.btnAdd)
    public void onAdd() {

        // With nothing ticked, the dialog stays open after the toast.
        if (adapter.selectedIds.size() == 0) {
            Toast.makeText(context,"Please select a playlist which is what to save",Toast.LENGTH_SHORT).show();
        }
        else
        {
            listener.onPlaylistsChosen(adapter.selectedIds);
            dismiss();
        }
    }

    @OnClick(R.id.close)
    public void onClick() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_sound_in_playlist);
        ButterKnife.bind(this);

        txtDialogTitle.setText("Select Your Playlist");
        btnAdd.setText("Add");
        this.adapter = new PlaylistSelectAdapter(context, playlistResponse);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        recViewItems.setLayoutManager(lm);
        recViewItems.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.divider)));
        recViewItems.addOnLayoutChangeListener(new DialogLayoutListener(this));
        recViewItems.setHasFixedSize(true);
        // Off-screen rows are cached up to the item count, so scrolled-away rows are kept rather
        // than rebound. The count is read once here, so items added later are not covered.
        recViewItems.setItemViewCacheSize(adapter.getItemCount());
        recViewItems.setAdapter(adapter);

        // Ticked playlists reach the caller through onAdd; unticking one removes the sound from it at once.
        adapter.listener = new PlaylistSelectAdapter.PlaylistSelectListener() {
            @Override
            public void onUnSelect(long playlistId) {
                listener.onItemToggled(false, playlistId);
            }
        };
    }


    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // copy the window's current attributes
        params.copyFrom(getWindow().getAttributes());
        int width = params.width;
        // The height is read after super.show(), once the window's attributes are set.
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not above 100, so they stay unchanged, while
        // a height of 600 becomes 100.
        int height = params.height;

        // cap the height at 100 after super.show()
        if(height>100) {
            getWindow().setLayout(width, 100);
        }
    }
}
