/*
 * Shows the friends leaderboard screen and lets the user invite friends or change their own name.
 * The list is filled from the static friendsTable and username of MainFriendsFragment, either at
 * once in onCreateView when saved state is being restored or later through refreshFriendsList.
 * Renaming goes through a dialog whose save button writes display_name to the user's Firestore
 * document. A successful write calls back into the host through FriendsListener.refresh, so the
 * host must implement that interface, and the listener reference is held only between onAttach and
 * onDetach.
 */
package com.fenleza.incrediblemath;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;


/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FriendsFragment.FriendsListener} interface
 * to handle interaction events.
 */

public class FriendsFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach; null means the fragment is no longer
     * attached.
     */
    private FriendsListener listener;

    private RecyclerView friendsRecyclerView;
    /**
     * Both places that set a list adapter also hide this bar.
     */
    ProgressBar leaderboardProgressBar;

    public FriendsFragment() {
        // Required empty public constructor
    }

    /**
     * Runs once the dialog is shown, when getButton can return the button. Replacing its click
     * listener here stops AlertDialog from dismissing on every press, so a name that is too short
     * can leave the dialog open with an error.
     */
    private void onDialogShow(DialogInterface dialog)
    {
        Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener((View view) -> {saveUsername(dialog, view);});
    }

    private void showChangeUsernameDialog(View view)
    {
        //Show change username dialog
        Dialog dialog = new MaterialAlertDialogBuilder(getContext(), R.style.AppTheme_AlertDialog)
                .setTitle(getString(R.string.friends_change_user_name))
                .setPositiveButton(getString(R.string.friends_save), null)
                .setView(R.layout.dialog_change_username)
                .setNegativeButton(getString(R.string.friends_cancel), (DialogInterface dialogInterface, int id) -> {dismissDialog(dialogInterface, id);})
                .create();

        // The positive button was given a null listener in the builder; its real handler is
        // attached in onDialogShow through this listener.
        dialog.setOnShowListener((DialogInterface dialogInterface) ->onDialogShow(dialogInterface));
        dialog.show();
    }

    /**
     * Sets the bottom padding to the system window inset, so a 48px navigation bar gives 48px of
     * padding and the last row is not covered; left, top and right padding become 0.
     */
    private static WindowInsets applyBottomInset(View view, WindowInsets insets)
    {
        view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    private void openInviteFriend(View view)
    {
        // The transaction is not added to the back stack, so Back does not return to this screen.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.ContentFragment, new InviteFragment()).commit();

        NavigationView navigationView = getActivity().findViewById(R.id.nav_view);
        // Index 6 is the seventh drawer item, so the highlighted entry is only right while Invite
        // stays in that position.
        Menu menu = navigationView.getMenu();
        //Set Invite Fragment as checked
        menu.getItem(6).setChecked(true);
    }

    private static void dismissDialog(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }

    private void onUsernameSaved(Void aVoid)
    {
        // The listener is gone once the screen was left before the write ended.
        if (listener != null) {
            listener.refresh();
        }
    }

    private void saveUsername(DialogInterface dialog, View view) {
        //Get input username
        AlertDialog alertDialog = (AlertDialog) dialog;
        TextInputEditText inputEditText = alertDialog.findViewById(R.id.usernameInput);
        // Names of 4 or more characters are saved: "Ann" (3) shows the error, "Anna" (4) is
        // written.
        String username = inputEditText.getText().toString();

        //Check if username is valid
        if (username.length() >= 4)
        {
            // SetOptions.merge writes only display_name and leaves the other fields of users/{uid}
            // as they are. The dialog closes without waiting for the write, and refresh follows
            // only on success.
            Map<String, Object> data = new HashMap<>();
            data.put("display_name", username);

            //Set username in firestore
            FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                    .set(data, SetOptions.merge()).addOnSuccessListener((Void aVoid) -> {onUsernameSaved((aVoid));});

            //Hide dialog
            dialog.dismiss();
        }
        else
        { //Invalid, too short
            // The dialog stays open and the error shows under the input.
            TextInputLayout inputLayout = alertDialog.findViewById(R.id.usernameInputLayout);
            inputLayout.setError(getString(R.string.friends_username_too_short));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without FriendsListener fails at attach time with a RuntimeException.
        if (context instanceof FriendsListener) {
            listener = (FriendsListener) context;
        } else {
            throw new RuntimeException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View friendsFragmentLayout = inflater.inflate(R.layout.fragment_friends, container, false);

        //Find views
        leaderboardProgressBar = friendsFragmentLayout.findViewById(R.id.friendsLeaderboardProgressBar);
        friendsRecyclerView = friendsFragmentLayout.findViewById(R.id.friendsList);
        friendsRecyclerView.setNestedScrollingEnabled(false); //Make the whole page scroll with the leaderboard

        // setOnApplyWindowInsetsListener exists only from API 20 (KITKAT_WATCH); older devices
        // keep the layout's own padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            friendsRecyclerView.setOnApplyWindowInsetsListener((View view, WindowInsets insets) -> {return applyBottomInset(view, insets);});
        }

        //Set on click listeners
        Button inviteFriend = friendsFragmentLayout.findViewById(R.id.InviteFriend);
        inviteFriend.setOnClickListener((View v) -> openInviteFriend(v));

        Button changeUsername = friendsFragmentLayout.findViewById(R.id.ChangeUsername);
        changeUsername.setOnClickListener((View v) -> showChangeUsernameDialog(v));

        // On recreation the list is rebuilt at once from the static MainFriendsFragment data,
        // skipping the loading state.
        if (savedInstanceState != null) {
            // initialize the RecyclerView
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            leaderboardProgressBar.setVisibility(View.GONE);
            friendsRecyclerView.setLayoutManager(layoutManager);
            app.example.FriendsAdapter friendsAdapter = new app.example.FriendsAdapter(this.getContext(), MainFriendsFragment.friendsTable, MainFriendsFragment.username);
            friendsRecyclerView.setAdapter(friendsAdapter);
        }

        return friendsFragmentLayout;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets onUsernameSaved see that the host is gone.
        listener = null;
    }


    public void refreshFriendsList()
    {
        // initialize the RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // If the views were never created, these fields are null and the NullPointerException
        // below skips the update. The progress bar is hidden only after the adapter has been set.
        try {
            friendsRecyclerView.setLayoutManager(layoutManager);
            app.example.FriendsAdapter friendsAdapter = new app.example.FriendsAdapter(this.getContext(), MainFriendsFragment.friendsTable, MainFriendsFragment.username);
            friendsRecyclerView.setAdapter(friendsAdapter);
            leaderboardProgressBar.setVisibility(View.GONE);
        }
        catch (NullPointerException e) //User navigated away
        {
            //No need to update UI
        }
    }

    /**
     * Implemented by the host. refresh is called after a username is saved, so the host can reload
     * the data shown here.
     */
    public interface FriendsListener {
        void refresh();
    }
}
