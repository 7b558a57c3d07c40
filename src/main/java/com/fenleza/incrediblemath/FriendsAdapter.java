package com.fenleza.incrediblemath;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds rows from the static MainFriendsFragment.friendsData array, so the row count always follows
 * that array.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.FriendViewHolder> {

    /**
     * The activity this adapter was made for; its holders launch from it, so no adapter keeps an
     * earlier, destroyed activity.
     */
    public Activity hostActivity;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    class FriendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final TextView friendNameView;
        final ImageView premiumBadgeView;

        FriendViewHolder(View v) {
            super(v);

            friendNameView = v.findViewById(R.id.FriendName);
            premiumBadgeView = v.findViewById(R.id.profileFriendsPremiumBadge);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) //Open the friend's profile
        {
            // Posts the launch to the main looper with a 1 ms delay instead of running it inside
            // click dispatch.
            new Handler().postDelayed(() -> {
                openFriendProfile(view);
            }, 1);
        }

        private void openFriendProfile(View view)
        {
            //Open friend profile in new activity
            Intent intent = new Intent(view.getContext(), FriendActivity.class);
            intent.putExtra("index", getAdapterPosition());
            // The result comes back to hostActivity with request code 0.
            hostActivity.startActivityForResult(intent, 0);
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public FriendsAdapter(Activity context) {
        hostActivity = context;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element

        holder.friendNameView.setText(MainFriendsFragment.friendsData[position].name);

        // Only the exact string "true" shows the badge. A null value hides it too, so a recycled
        // row does not keep the badge of the friend it showed before.
        if (MainFriendsFragment.friendsData[position].premium != null) {
            if (MainFriendsFragment.friendsData[position].premium.equals("true"))
            {
                //Show premium badge
                holder.premiumBadgeView.setVisibility(View.VISIBLE);
            }
            else
            {
                //Hide premium badge
                holder.premiumBadgeView.setVisibility(View.GONE);

            }
        } else {
            holder.premiumBadgeView.setVisibility(View.GONE);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FriendsAdapter.FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_friends_recycler_view_item, parent, false);
        return new FriendsAdapter.FriendViewHolder(v);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Null data, before friends are loaded, gives an empty list.
        if (MainFriendsFragment.friendsData != null) {
            return MainFriendsFragment.friendsData.length;
        } else {
            return 0;
        }
    }
}
