package app.example;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.fenleza.incrediblemath.R;

/**
 * Leaderboard rows. In each row, [0] is compared with FirebaseAuth getUid() and is used as the fallback
 * name, [1] is a numeric score string, [2] is a display name or null, and [3] is a premium flag
 * string or null.
 */
public class FriendsAdapter extends RecyclerView.Adapter<FriendsAdapter.ViewHolder> {
    private final Context context;
    private final String[][] data;
    private final String currentUsername;

    public FriendsAdapter(Context context, String[][] data, String currentUsername) {
        this.context = context;
        this.data = data;
        this.currentUsername = currentUsername;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row matching FirebaseAuth getUid() is labelled as "you", using currentUsername or the
        // no-username placeholder.
        if (data[position][0].equals(
                FirebaseAuth.getInstance().getUid())) {
            if (currentUsername == null){
                holder.friendName.setText(
                        context.getString(R.string.friends_you,
                        context.getString(R.string.friends_no_username_selected)));
            } else {
                holder.friendName.setText(context.getString(R.string.friends_you, currentUsername));
            }
        } else {
            // With no display name, the row falls back to the value in [0].
            if (data[position][2] == null) {
                holder.friendName.setText(context.getString(R.string.friends_user, data[position][0]));
            } else {
                holder.friendName.setText(data[position][2]);
            }
        }

        // The rank is the index plus 1, so the rows must already be in ranking order.
        holder.position.setText(String.valueOf(position + 1));

        // The score is parsed as a double and then rounded, as on the friend's page. For example
        // "42.0" and "41.9" show 42. A null or non-numeric score throws.
        holder.score.setText(String.valueOf(Math.round(Double.parseDouble(data[position][1]))));

        if (data[position][3] != null) {
            // Only the exact string "true" shows the badge. Any other value, null included, hides it.
            if(data[position][3].equals("true")) {
                holder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                holder.premiumBadge.setVisibility(View.GONE);
            }
        } else {
            holder.premiumBadge.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView friendName;
        final TextView position;
        final TextView score;
        final ImageView premiumBadge;

        ViewHolder(View itemView) {
            super(itemView);
            friendName = itemView.findViewById(R.id.friendName);
            position = itemView.findViewById(R.id.Position);
            score = itemView.findViewById(R.id.FriendScore);
            premiumBadge = itemView.findViewById(R.id.friendsPremiumBadge);
        }
    }
}
