package com.fenleza.incrediblemath;

import android.app.AlertDialog;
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

import l4.i_2;

/**
 * This screen shows one entry of Friends.friendsData, chosen by the "index" extra, and lets the
 * user remove that friend.
 */
public class FriendActivity extends androidx.appcompat.app.AppCompatActivity {

    int friendIndex;
    Button removeFriendButton;
    TextView friendUsernameText, friendUidText, lastLoggedInText, points30DaysText, questionsAnsweredText, contentMasteredText, highestPointsText, streakText, totalPointsText;
    private UserItem friend;

    private List<String> friendsList;

    /**
     * This removes both the friend's id and the current user's id from the friend's "friends" list
     * and writes it back.
     */
    private void onFriendLoaded(FirebaseFirestore db, i_2<DocumentSnapshot> task) {
        if (task.s()) {
            DocumentSnapshot document = task.o();
            if (document.b()) {
                Log.d("", "DocumentSnapshot data: " + document.h());

                List<String> availableIDs = (List<String>) document.f("friends");
                Log.e("Friends", availableIDs.toString());
                // List.remove(Object) drops only the first matching id.
                availableIDs.remove(friend.id);
                availableIDs.remove(FirebaseAuth.getInstance().g());
                Log.e("Friends", availableIDs.toString());

                DocumentReference ref = db.a("users")
                        .a(friend.id);

                Map<String, Object> data = new HashMap<>();
                data.put("friends", availableIDs);
                ref.o(data, SetOptions.c());
            }
        }
    }

    private void onCurrentUserLoaded(FirebaseFirestore db, i_2<DocumentSnapshot> task) {
        if (task.s()) {
            DocumentSnapshot document = task.o();
            if (document.b()) {
                Log.d("", "DocumentSnapshot data: " + document.h());

                //Store users available IDs.
                friendsList = (List<String>) document.f("friends");
                List<String> usersInvitedList = (List<String>) document.f("users_invited");

                SharedPreferences sharedPreferences = this.getSharedPreferences("Profile", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // The count of invited users is stored in "Profile" preferences, and it is 0 when
                // the field is absent.
                if (!(usersInvitedList == null)) {
                    editor.putInt("users_invited", usersInvitedList.size());
                } else {
                    editor.putInt("users_invited", 0);
                }

                editor.apply();

                // A missing "friends" field yields a new list, so the write below still stores a
                // list.
                if (friendsList == null) {
                    friendsList = new ArrayList<>(Collections.singletonList(FirebaseAuth.getInstance().g()));
                } else {
                    friendsList.add(FirebaseAuth.getInstance().g());
                }

                Log.e("Friends", friendsList.toString());
                friendsList.remove(friend.id);
                friendsList.remove(FirebaseAuth.getInstance().g());
                Log.e("Friends", friendsList.toString());

                DocumentReference ref = db.a("users")
                        .a(FirebaseAuth.getInstance().g());

                Map<String, Object> data = new HashMap<>();
                data.put("friends", friendsList);
                // The two users' documents are updated by separate calls, not in one batch.
                ref.o(data, SetOptions.c());

                db.a("users").a(friend.id)
                        .g()
                        .d((snapshot) -> {
                            this.onFriendLoaded(db, snapshot);
                        });

                // The result and finish do not wait for the friend's document to load.
                setResult(0);
                finish();
            }
        }
    }

    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    private void confirmRemoveFriend(DialogInterface dialog, View view) {
        loadUserDocument();
        dialog.dismiss();
    }

    /**
     * Replacing the positive button's listener after show means the dialog closes only through the
     * explicit dismiss in confirmRemoveFriend.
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
     * This starts the removal chain by reading the current user's document first.
     */
    void loadUserDocument() {
        FirebaseFirestore db = FirebaseFirestore.e();

        // Get the available IDs first.
        db.a("users")
                .a(String.valueOf(FirebaseAuth.getInstance().g()))
                .g()
                .d((snapshot) -> {
                    this.onCurrentUserLoaded(db, snapshot);
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        // The index defaults to 0 when the intent has no "index" extra.
        friendIndex = getIntent().getIntExtra("index", 0);
        //Get all the data from the linked index
        friend = Friends.friendsData[friendIndex];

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
        lastLoggedInText.setText(getString(R.string.friend_last_login, friend.tag));
        points30DaysText.setText(getString(R.string.friend_points_last_30_days, String.valueOf(friend.score)));
        contentMasteredText.setText(getString(R.string.friend_content_mastered, String.valueOf(friend.ratio)));
        questionsAnsweredText.setText(getString(R.string.friend_questions_correctly_answered, friend.timestamp));
        streakText.setText(getString(R.string.friend_streak, friend.level));
        highestPointsText.setText(getString(R.string.friend_highest_points, friend.rank));
        totalPointsText.setText(getString(R.string.friend_total_points, friend.streak));
        // The badge shows only for the string "true". When premium is null, the layout's default
        // visibility stays.
        if (friend.premium != null)
            if (friend.premium.equals("true"))
                premiumBadge.setVisibility(View.VISIBLE);
            else
                premiumBadge.setVisibility(View.INVISIBLE);

        removeFriendButton.setOnClickListener(view -> this.showRemoveFriendDialog(view));
    }
}
