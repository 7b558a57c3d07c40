/*
 * Shows one friend's statistics and runs the removal of that friendship on both sides. onCreate
 * fills the text views from the chosen UserItem. The remove button opens a confirmation dialog,
 * and its Yes button calls loadUserDocument. The chain then reads the current user's Firestore
 * document, caches their invite count in the "Profile" preferences, and writes back their friends
 * list without the friend. After that it reads the friend's document, writes back that list
 * without the current user, and finishes the activity. Both writes use merge, so only the
 * "friends" field is replaced.
 */
package com.fenleza.incrediblemath;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gms.tasks.Task;

/**
 * This screen shows one entry of MainFriendsFragment.friendsData, chosen by the "index" extra, and lets the
 * user remove that friend.
 */
public class FriendActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Position in MainFriendsFragment.friendsData that onCreate read from the "index" extra.
     */
    int friendIndex;
    Button removeFriendButton;
    TextView friendUsernameText, friendUidText, lastLoggedInText, points30DaysText, questionsAnsweredText, contentMasteredText, highestPointsText, streakText, totalPointsText;
    private UserItem friend;

    /**
     * The current user's friends array as loaded from Firestore, edited in place before being
     * written back.
     */
    private List<String> friendsList;

    /**
     * Second step of removal: strips both IDs from the friend's own "friends" array and merges it
     * back into users/{friend.id}; a failed read or missing document writes nothing.
     */
    private void onFriendLoaded(FirebaseFirestore db, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                Log.d("", "DocumentSnapshot data: " + document.getData());

                List<String> availableIDs = (List<String>) document.get("friends");
                Log.e("Friends", availableIDs.toString());
                // List.remove(Object) drops only the first match, so an ID stored twice keeps its
                // later copy.
                availableIDs.remove(friend.id);
                availableIDs.remove(FirebaseAuth.getInstance().getUid());
                Log.e("Friends", availableIDs.toString());

                DocumentReference ref = db.collection("users")
                        .document(friend.id);

                Map<String, Object> data = new HashMap<>();
                data.put("friends", availableIDs);
                ref.set(data, SetOptions.merge());
            }
        }
    }

    /**
     * First step of removal, run on the current user's document; a failed read or missing document
     * stops the chain with the activity still open.
     */
    private void onCurrentUserLoaded(FirebaseFirestore db, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                Log.d("", "DocumentSnapshot data: " + document.getData());

                //Store users available IDs.
                friendsList = (List<String>) document.get("friends");
                List<String> usersInvitedList = (List<String>) document.get("users_invited");

                SharedPreferences sharedPreferences = this.getSharedPreferences("Profile", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // The cached "users_invited" value is the size of that array, or 0 when the field
                // is absent.
                if (!(usersInvitedList == null)) {
                    editor.putInt("users_invited", usersInvitedList.size());
                } else {
                    editor.putInt("users_invited", 0);
                }

                editor.apply();

                // Own UID is appended, then both UIDs are removed. With a null list: [me] becomes
                // [me] after removing the friend, then [], so an empty array is written. With [A,
                // B] and friend A: [A, B, me] becomes [B].
                if (friendsList == null) {
                    friendsList = new ArrayList<>(Collections.singletonList(FirebaseAuth.getInstance().getUid()));
                } else {
                    friendsList.add(FirebaseAuth.getInstance().getUid());
                }

                Log.e("Friends", friendsList.toString());
                friendsList.remove(friend.id);
                friendsList.remove(FirebaseAuth.getInstance().getUid());
                Log.e("Friends", friendsList.toString());

                DocumentReference ref = db.collection("users")
                        .document(FirebaseAuth.getInstance().getUid());

                Map<String, Object> data = new HashMap<>();
                data.put("friends", friendsList);
                ref.set(data, SetOptions.merge());

                // The friend's document is fetched only after the own-side write has been issued;
                // this listener is not tied to the activity, so it still runs after finish()
                // below.
                db.collection("users").document(friend.id)
                        .get()
                        .addOnCompleteListener((snapshot) -> {
                            this.onFriendLoaded(db, snapshot);
                        });

                // The caller gets RESULT_CANCELED here, on the path where the removal was issued.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Used as the No button's handler; cancelling closes the dialog without touching Firestore.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Starts the Firestore chain first and only then closes the dialog.
     */
    private void confirmRemoveFriend(DialogInterface dialog, View view) {
        loadUserDocument();
        dialog.dismiss();
    }

    /**
     * The Yes button was created with a null listener; a listener set on the button itself after
     * show replaces the dialog's auto-dismiss, so closing happens in confirmRemoveFriend.
     */
    private void onDialogShown(DialogInterface dialogInterface) {
        ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> this.confirmRemoveFriend(dialogInterface, view));
    }

    private void showRemoveFriendDialog(View view) {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.remove_friend_title, friend.name))
                .setMessage(getString(R.string.remove_friend_description))
                .setPositiveButton(getString(R.string.dialog_yes), null)
                .setNegativeButton(getString(R.string.dialog_no), FriendActivity::cancelDialog)
                .create();

        dialog.setOnShowListener(this::onDialogShown);
        dialog.show();
    }

    /**
     * Entry point of removal: reads users/{uid} for the signed-in user and passes the db instance
     * on so both later writes use it.
     */
    void loadUserDocument() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Get the available IDs first.
        db.collection("users")
                .document(String.valueOf(FirebaseAuth.getInstance().getUid()))
                .get()
                .addOnCompleteListener((snapshot) -> {
                    this.onCurrentUserLoaded(db, snapshot);
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        // A missing extra gives 0; an index outside friendsData throws
        // ArrayIndexOutOfBoundsException on the next line.
        friendIndex = getIntent().getIntExtra("index", 0);
        //Get all the data from the linked index
        friend = MainFriendsFragment.friendsData[friendIndex];

        friendUidText = findViewById(R.id.friendUID);
        friendUsernameText = findViewById(R.id.friendUsername);
        lastLoggedInText = findViewById(R.id.lastLoggedIn);
        points30DaysText = findViewById(R.id.points30Days);
        removeFriendButton = findViewById(R.id.removeFriendButton);
        ImageView premiumBadge = findViewById(R.id.activityFriendPremiumBadge);
        contentMasteredText = findViewById(R.id.friendContentMastered);
        questionsAnsweredText = findViewById(R.id.friendQuestionsAnswered);
        highestPointsText = findViewById(R.id.friendHighestPoints);
        streakText = findViewById(R.id.friendsStreak);
        totalPointsText = findViewById(R.id.totalPoints);

        friendUidText.setText(friend.id);
        friendUsernameText.setText(friend.name);
        lastLoggedInText.setText(getString(R.string.friend_last_login, friend.lastLogin));
        points30DaysText.setText(getString(R.string.friend_points_last_30_days, String.valueOf(friend.points30Days)));
        contentMasteredText.setText(getString(R.string.friend_content_mastered, String.valueOf(friend.contentMastered)));
        questionsAnsweredText.setText(getString(R.string.friend_questions_correctly_answered, friend.questionsCorrect));
        streakText.setText(getString(R.string.friend_streak, friend.currentStreak));
        highestPointsText.setText(getString(R.string.friend_highest_points, friend.highestPoints));
        totalPointsText.setText(getString(R.string.friend_total_points, friend.totalPoints));
        // Only the exact string "true" shows the badge; a null value leaves the badge at the
        // layout's own visibility.
        if (friend.premium != null)
            if (friend.premium.equals("true"))
                premiumBadge.setVisibility(View.VISIBLE);
            else
                premiumBadge.setVisibility(View.INVISIBLE);

        removeFriendButton.setOnClickListener(view -> this.showRemoveFriendDialog(view));
    }
}
