/*
 * Fills the profile screen's views from the friends data that another screen loads into shared
 * static fields. refreshProfile pushes that data into the views, sorts the shared friends array,
 * installs a new FriendsAdapter and hides the progress bar. When the view is recreated from saved
 * state, onCreateView rebuilds the same display itself and restores the progress bar's visibility.
 * The edit button opens a dialog whose save button merges a display_name into the user's Firestore
 * document and, once the write succeeds, notifies the host through ProfileListener.
 */
package com.fenleza.incrediblemath;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the user's name, UID, invite count and bonus, plus friends sorted by total points. All of this
 * data is read from static fields of MainFriendsFragment.
 */
public class ProfileFragment extends Fragment {
    /**
     * These view fields are static, so they are shared by every instance and point at the views of
     * whichever instance inflated last.
     */
    private static TextView bonusDescriptionView, playerNameView;
    private ProfileListener listener;
    private static TextView invitedCountView, bonusView;
    private RecyclerView friendsRecyclerView;
    private ProgressBar progressBar;
    private TextView friendsSubtitle;
    private FirebaseRemoteConfig remoteConfig;

    public interface ProfileListener {
        public void onUsernameChanged();
    }

    /**
     * Zeroes the other paddings and returns the insets unconsumed so other views still receive
     * them.
     */
    private static WindowInsets applyBottomInset(View view, WindowInsets insets){
        //Apply bottom system window inset as padding
        view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * The positive button only exists after show, and replacing its click handler stops the dialog
     * from dismissing on its own. This lets a too-short name keep the dialog open with an error.
     */
    private void onUsernameDialogShow(DialogInterface dialogInterface){
        AlertDialog dialog = (AlertDialog) dialogInterface;

        Button saveUsername = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        saveUsername.setOnClickListener((view) -> {
            onSaveUsernameClicked(dialogInterface, view);
        });
    }

    private static void onCancelDialog(DialogInterface dialogInterface, int button) {
        dialogInterface.cancel();
    }

    private void onSaveUsernameClicked(DialogInterface dialogInterface, View v){
        AlertDialog dialog = (AlertDialog) dialogInterface;
        String username = ((TextInputEditText) dialog.findViewById(R.id.usernameInput)).getText().toString();

        // Four characters is the minimum, so "abc" sets the field error and leaves the dialog
        // open.
        if (username.length() >= 4){
            Map<String, Object> data = new HashMap<>();
            data.put("display_name", username);
            //Save username to database
            FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                    .set(data, SetOptions.merge())
                    .addOnSuccessListener(this::onUsernameSaved);
            // Dismisses right away without waiting for the write, and onUsernameSaved runs later
            // only if the write succeeds.
            dialogInterface.dismiss();
        }else{
            TextInputLayout layout = dialog.findViewById(R.id.usernameInputLayout);
            layout.setError(getString(R.string.friends_username_too_short));
        }
    }

    private void onUsernameSaved(Void v){
        // The listener is gone once the screen was left before the write ended.
        if (listener != null){
            listener.onUsernameChanged();
        }
    }

    private void onEditUsernameClicked(View v){

        //Build dialog for changing username
        AlertDialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.AppTheme_AlertDialog)
                .setTitle(getString(R.string.friends_change_user_name))
                .setView(R.layout.dialog_change_username)
                .setPositiveButton(getString(R.string.friends_save), null)
                .setNegativeButton(getString(R.string.friends_cancel), ProfileFragment::onCancelDialog)
                .create();

        // Wiring the save button has to wait for the show callback, because getButton finds
        // nothing before the dialog is shown.
        dialog.setOnShowListener(this::onUsernameDialogShow);

        dialog.show();
    }

    //Comparator for sorting friends data by total points
    private static int compareByTotalPoints(UserItem a, UserItem b) {
        // Orders by total points numerically, ascending. refreshProfile reverses this so the
        // highest total comes first.
        return Integer.compare(a.totalPoints, b.totalPoints);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        if (context instanceof ProfileListener) {
            listener = (ProfileListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clearing the listener here is what lets onUsernameSaved tell whether the screen is still
     * attached.
     */
    @Override
    public void onDetach(){
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate view
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        playerNameView = v.findViewById(R.id.playerName);
        TextView UIDText = v.findViewById(R.id.UIDText);
        invitedCountView = v.findViewById(R.id.newUsersInvited);
        bonusView = v.findViewById(R.id.userPointBonus);
        bonusDescriptionView = v.findViewById(R.id.pointBonusDescription);
        friendsRecyclerView = v.findViewById(R.id.ProfileFriendsRecyclerView);
        friendsRecyclerView.setNestedScrollingEnabled(false);
        friendsSubtitle = v.findViewById(R.id.friendsSubtitle);
        progressBar = v.findViewById(R.id.profileProgressBar);

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // setOnApplyWindowInsetsListener needs API 20, so older devices keep the layout's own
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            friendsRecyclerView.setOnApplyWindowInsetsListener(ProfileFragment::applyBottomInset);
        }

        UIDText.setText(FirebaseAuth.getInstance().getUid());

        ImageButton editUsername = v.findViewById(R.id.editUsername);
        editUsername.setOnClickListener(this::onEditUsernameClicked);

        // Only a recreated view is filled here. On a first creation the views stay empty, with the
        // progress bar at its layout state, until refreshProfile runs.
        if (savedInstanceState != null){
            LinearLayoutManager layoutManager;
            if (getContext().getResources().getBoolean(R.bool.use_two_columns)) {
                layoutManager = new GridLayoutManager(getContext(), 2);
            } else {
                layoutManager = new LinearLayoutManager(getContext());
            }
            friendsRecyclerView.setLayoutManager(layoutManager);

            FriendsAdapter friendsAdapter = new FriendsAdapter(getActivity());
            friendsRecyclerView.setAdapter(friendsAdapter);

            long inviteBonus = remoteConfig.getLong("new_user_invited_bonus");
            bonusDescriptionView.setText(getString(R.string.profile_bonus_description, inviteBonus));

            playerNameView.setText(MainFriendsFragment.username);

            // Restores the visibility integer saved in onSaveInstanceState, so a bar that
            // refreshProfile had hidden stays hidden.
            progressBar.setVisibility(savedInstanceState.getInt("ProgressVisibility"));

            List<String> invitedFriends = MainFriendsFragment.usersInvited;
            // The bonus is the per-invite amount times the number invited, so 50 per invite with 3
            // invited shows 150. With no list, the bonus shows 0L so the long argument type stays
            // the same.
            if (invitedFriends != null){
                invitedCountView.setText(getString(R.string.profile_friends_invited, MainFriendsFragment.usersInvited.size()));
                bonusView.setText(getString(R.string.profile_bonus, inviteBonus*MainFriendsFragment.usersInvited.size()));
            }else{
                invitedCountView.setText(getString(R.string.profile_friends_invited, 0));
                bonusView.setText(getString(R.string.profile_bonus, 0L));
            }

        }

        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt("ProgressVisibility", progressBar.getVisibility());
    }

    /**
     * Any NullPointerException or IllegalStateException is swallowed, for example when this runs
     * before onCreateView has set remoteConfig and the views, or after detaching, when getString
     * throws.
     */
    void refreshProfile(){

        try{
            playerNameView.setText(MainFriendsFragment.username);

            long inviteBonus = remoteConfig.getLong("new_user_invited_bonus");
            bonusDescriptionView.setText(getString(R.string.profile_bonus_description, inviteBonus));

            List<String> invitedFriends = MainFriendsFragment.usersInvited;
            if (invitedFriends != null){
                invitedCountView.setText(getString(R.string.profile_friends_invited, MainFriendsFragment.usersInvited.size()));
                bonusView.setText(getString(R.string.profile_bonus, inviteBonus*MainFriendsFragment.usersInvited.size()));
            }else{
                invitedCountView.setText(getString(R.string.profile_friends_invited, 0));
                bonusView.setText(getString(R.string.profile_bonus, 0L));
            }

            // Sorts the shared array in place, highest total first, before the new adapter is
            // attached.
            Arrays.sort(MainFriendsFragment.friendsData, Collections.reverseOrder(ProfileFragment::compareByTotalPoints));

            // A true use_two_columns resource switches to a two-column grid; otherwise a single
            // list is used.
            LinearLayoutManager layoutManager;
            if (getContext().getResources().getBoolean(R.bool.use_two_columns)) {
                layoutManager = new GridLayoutManager(getContext(), 2);
            } else {
                layoutManager = new LinearLayoutManager(getContext());
            }
            friendsRecyclerView.setLayoutManager(layoutManager);

            // A new adapter is attached on every refresh, after the sort above has put the shared
            // array in display order.
            FriendsAdapter friendsAdapter = new FriendsAdapter(getActivity());
            friendsRecyclerView.setAdapter(friendsAdapter);

            // The subtitle is hidden when there are no friends, so an empty array shows no
            // heading.
            if (MainFriendsFragment.friendsData.length == 0){
                friendsSubtitle.setVisibility(View.GONE);
            }else{
                friendsSubtitle.setVisibility(View.VISIBLE);
            }

            // Hiding the bar marks the data as loaded, and onSaveInstanceState carries this state
            // across recreation.
            progressBar.setVisibility(View.GONE);
        }catch(NullPointerException | IllegalStateException e){
            //Ignored
        }
    }

}
