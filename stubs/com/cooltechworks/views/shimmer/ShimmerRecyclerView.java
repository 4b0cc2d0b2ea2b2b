// Stand-in for the unserved library com.cooltechworks.views.shimmer.ShimmerRecyclerView
// (cooltechworks ShimmerRecyclerView): a list of pulsing grey placeholder rows, shown while the
// content loads; the app hides it when the content is there.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    // The library's default number of placeholder rows.
    public static final int DEMO_CHILD_COUNT = 10;

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout attributes such as a demo child count or demo layout are ignored here, unlike the
        // library, which reads them from attrs.
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new ShimmerAdapter());
    }

    // Grey rows of a fixed height whose opacity pulses, as the shimmer does.
    public static class ShimmerAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            View row = new View(parent.getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * density));
            params.setMargins((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
            row.setLayoutParams(params);
            row.setBackgroundColor(0xFFE0E0E0);
            AlphaAnimation pulse = new AlphaAnimation(1.0f, 0.4f);
            pulse.setDuration(800L);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            row.startAnimation(pulse);
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return DEMO_CHILD_COUNT;
        }
    }
}
