/*
 * Handles a tap on a playlist content row by copying the whole list into shared AppUtils state and
 * opening the matching screen over the playlist. The adapter's listener must be an
 * OwnerBoundListener whose owner PlaylistFragment supplies the activity; a null listener makes the
 * tap do nothing. Both screen paths set AppUtils.playlistItems and currentPlaylistIndex before the
 * fragment is added, so the new screen finds the queue and the tapped item's place in it already
 * set.
 */
package app.adapters;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.responsesBody.PlaylistContentResponse;

import app.models.PlaylistItem;
import app.session.AppUtils;
import app.ui.fragments.MeditationDetailFragment;
import app.ui.fragments.MeditationPlayerFragment;
import app.ui.fragments.OwnerBoundListener;
import app.ui.fragments.PlaylistFragment;

import java.util.ArrayList;
import java.util.Objects;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

// Opens a playlist entry: light language posts in the player, others in the detail screen (login required)
public final class PlaylistOpenListener implements View.OnClickListener {
    public final PlaylistContentAdapter owner;
    /**
     * Row index captured at bind time; it selects the tapped content and is also the value written
     * to currentPlaylistIndex.
     */
    public final int index;

    public PlaylistOpenListener(final PlaylistContentAdapter adapter, final int index) {
        this.owner = adapter;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if(owner.listener != null) {

            // Every content is converted, in adapter order, into a PlaylistItem whose
            // added-to-playlist flag is fixed to "yes", so the queue lines up index for index with
            // the adapter rows.
            ArrayList<PlaylistItem> audioList = new ArrayList<>();
            for(PlaylistContentResponse item: owner.contents) {
                audioList.add(new PlaylistItem(String.valueOf(item.getId()), item.getTitle(), item.getDescription(), item.getAudioFile(), item.getDuration(), item.getPosterImage(), "yes", item.getPostType(), item.getAdded_to_playlist_id()));
            }

            PlaylistContentAdapter.OnContentClickListener callback = owner.listener;
            PlaylistContentResponse reading = owner.contents.get(index);
            long playlistId = owner.playlistId;
            // The cast throws ClassCastException for any other listener type; requireNonNull then
            // rejects an owner that is null.
            PlaylistFragment fragment = ((OwnerBoundListener) callback).owner;
            Objects.requireNonNull(fragment);
            // Post type is compared ignoring case, so "LIGHT_LANGUAGE" also opens the player; the
            // player receives screen "lightlanguage", the block slug and name held in AppUtils,
            // and the playlist id.
            if (reading.getPostType().equalsIgnoreCase("light_language")) {
                AppUtils.playlistItems = new ArrayList<>();
                AppUtils.playlistItems.addAll(audioList);
                // The index is stored as a string: tapping the third row stores "2".
                AppUtils.currentPlaylistIndex = "" + index;

                Fragment fragmentNew = new MeditationPlayerFragment(fragment.activity.getResources().getString(R.string.menu_MyPlayList));
                Bundle args = new Bundle();
                args.putString("screen","lightlanguage");
                args.putString("blogId", String.valueOf(reading.getId()));
                args.putString("blockSlug", AppUtils.currentBlockSlug);
                args.putString("blogName", AppUtils.currentBlockName);
                args.putLong("playlist_id", playlistId);
                fragmentNew.setArguments(args);
                FragmentManager manager = fragment.activity.getSupportFragmentManager();
                FragmentTransaction beginTransaction = manager.beginTransaction();
                beginTransaction.add(R.id.fragment_container, fragmentNew);
                // Because the player is added with a back stack entry, the playlist stays beneath
                // and back returns to it.
                beginTransaction.addToBackStack(null);
                beginTransaction.commit();
            } else {
                //FOR SHARED PREFERENCES
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(fragment.activity);
                // Any other post type needs a stored login token; an absent or empty token opens
                // LoginActivity instead and leaves the shared playlist state as it was.
                String token = preferences.getString("token", "");
                if (AppUtils.isNotEmpty(token)) {
                    AppUtils.playlistItems = new ArrayList<>();
                    AppUtils.playlistItems.addAll(audioList);
                    AppUtils.currentPlaylistIndex = "" + index;

                    Fragment fragmentNew = new MeditationDetailFragment(fragment.activity.getResources().getString(R.string.menu_MyPlayList));
                    Bundle args = new Bundle();
                    // The detail screen gets the tapped item's own fields as arguments, alongside
                    // the shared queue set above.
                    args.putString("id", String.valueOf(reading.getId()));
                    args.putLong("playlist_id", playlistId);
                    args.putString("title", reading.getTitle());
                    args.putString("description", reading.getDescription());
                    args.putString("poster_image", reading.getPosterImage());
                    args.putString("audio_file", reading.getAudioFile());
                    args.putString("duration", reading.getDuration());

                    fragmentNew.setArguments(args);
                    FragmentManager manager = fragment.activity.getSupportFragmentManager();
                    FragmentTransaction beginTransaction = manager.beginTransaction();
                    beginTransaction.add(R.id.fragment_container, fragmentNew);
                    beginTransaction.addToBackStack(null);
                    beginTransaction.commit();
                } else {
                    Intent intent = new Intent(fragment.activity, LoginActivity.class);
                    // The login screen is told the request came from "home".
                    intent.putExtra("fromScreenName", "home");
                    fragment.activity.startActivity(intent);
                }
            }
        }
    }
}
