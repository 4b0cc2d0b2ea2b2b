/*
 * Binds each InfinityChallenge to a row showing its title and description, and wires two tap
 * targets. A tap on the whole row goes to ChallengeItemClickListener. The take-challenge area goes
 * to one of two listeners, chosen per row by the challenge's lightLanguage flag. The subscription
 * status is read from the default shared preferences once, at construction, so a later change is
 * only seen by a new adapter.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import java.util.List;

import app.models.InfinityChallenge;

/**
 * Lists the infinity challenges. A row opens the challenge's meditations; its "take challenge"
 * button starts the challenge, in the player for a light-language challenge.
 */
public class ChallengesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FragmentActivity activity;
    public final List<InfinityChallenge> challenges;
    public final String subscriptionStatus;

    public ChallengesAdapter(FragmentActivity activity, List<InfinityChallenge> challenges) {
        this.activity = activity;
        this.challenges = challenges;
        // A status that was never stored comes back as "", which does not match "active".
        this.subscriptionStatus = PreferenceManager.getDefaultSharedPreferences(activity).getString("subscription_status", "");
    }

    /**
     * The upgrade prompt shown to users without an "active" subscription.
     */
    public static void showMembershipDialog(ChallengesAdapter adapter) {
        // The cast assumes the adapter was built with a MainActivity; any other FragmentActivity
        // throws ClassCastException here.
        MainActivity.showUpgradeDialog((MainActivity) adapter.activity);
    }

    @Override
    public int getItemCount() {
        return challenges.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_infinity_challenges_list, parent, false);
        return new ChallengeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChallengeViewHolder viewHolder = (ChallengeViewHolder) holder;
        InfinityChallenge challenge = challenges.get(position);
        viewHolder.titleText.setText(challenge.title);
        viewHolder.descriptionText.setText(challenge.description);

        viewHolder.itemView.setOnClickListener(new ChallengeItemClickListener(this, position, viewHolder));
        // Calling equalsIgnoreCase on the literal means a null lightLanguage takes the else branch
        // instead of throwing. "Yes" and "YES" both pick the light-language listener.
        if ("yes".equalsIgnoreCase(challenge.lightLanguage)) {
            viewHolder.takeChallengeLayout.setOnClickListener(new LightLanguageChallengeClickListener(this));
        } else {
            // This listener gets the view holder and position as well, unlike the light-language
            // one, which gets only the adapter.
            viewHolder.takeChallengeLayout.setOnClickListener(new ActiveChallengeClickListener(this, viewHolder, position));
        }
    }

    /**
     * Finds the three views once per inflated row, so rebinding a recycled row does no lookups.
     */
    public static class ChallengeViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final TextView descriptionText;
        public final View takeChallengeLayout;

        public ChallengeViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.txt_Title);
            descriptionText = v.findViewById(R.id.txt_Description);
            takeChallengeLayout = v.findViewById(R.id.relativeTakeChallenge);
        }
    }
}
