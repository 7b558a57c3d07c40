/*
 * Shows the signed-in user's account screen: their Firebase UID, whether a Google sign-in is
 * linked, and an editable display name kept in the Firestore document users/{uid}. onCreate builds
 * a Google sign-in client, looks up the views, draws the linked-account state from the current
 * user's provider data and starts an asynchronous read of the user document. The Google button
 * starts an activity-result round trip. startGoogleSignIn launches the sign-in intent,
 * onActivityResult turns the returned account's ID token into a credential and links it to the
 * Firebase user, and onLinkWithCredentialComplete reports the outcome and redraws. This code
 * enables and watches the username field only after the document loads; saving merges display_name
 * into that document and records the saved value.
 */
package com.fenleza.incrediblemath;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class AccountActivity extends androidx.appcompat.app.AppCompatActivity {

    private TextView googleEmailText;
    private TextView linkedAccountsTitle;
    /**
     * Email of the "google.com" provider entry, kept between the provider scan and the text it
     * fills; with several such entries the last one wins.
     */
    private String googleEmail;
    private TextView noLinkedAccountsText;
    /**
     * Captured once in onCreate; refreshLinkedAccounts reads its provider data each time it
     * redraws.
     */
    private FirebaseUser currentUser;
    private FirebaseAuth auth;
    private Button linkWithGoogleButton;
    private GoogleSignInClient googleSignInClient;
    private TextInputEditText usernameInput;
    private Button saveUsernameButton;
    /**
     * Last display name known to be stored; the text watcher compares the field against it to
     * decide whether saving is worthwhile.
     */
    private String savedUsername;
    private final int initialValue = 0;

    /**
     * Rebuilds the linked-account part of the screen from currentUser's provider list, so it needs
     * the views and currentUser from onCreate to be set first.
     */
    private void refreshLinkedAccounts() {

        boolean noLinkedAccounts = true;
        boolean googleLinked = false;

        // Only a "google.com" entry changes the flags; any other provider ID is logged and
        // ignored, so "no linked accounts" means no Google link.
        for (UserInfo linkedUser : currentUser.getProviderData()) {
            String providerID = linkedUser.getProviderId();
            String uid = linkedUser.getUid();
            String name = linkedUser.getDisplayName();
            String email = linkedUser.getEmail();
            Uri photoURL = linkedUser.getPhotoUrl();

            Log.e("providerId", providerID);
            Log.e("uid", uid);
            Log.e("name", String.valueOf(name));
            Log.e("email", String.valueOf(email));
            Log.e("photoUrl", String.valueOf(photoURL));

            if (providerID.equals("google.com")) {
                //Set Google text to account email address.
                googleEmail = email;
                noLinkedAccounts = false;
                googleLinked = true;
            }
        }
        //If there are no linked accounts, show appropriate text.
        if (noLinkedAccounts) {
            noLinkedAccountsText.setVisibility(View.VISIBLE);
            linkedAccountsTitle.setVisibility(View.GONE);
        } else {
            noLinkedAccountsText.setVisibility(View.GONE);
            linkedAccountsTitle.setVisibility(View.VISIBLE);
        }
        // Linked: the button is disabled and relabelled and the email line is shown; not linked:
        // the button is usable again and the email line is hidden.
        if (googleLinked) {
            //Update buttons for linked account.
            linkWithGoogleButton.setEnabled(false);
            linkWithGoogleButton.setText(R.string.account_linked_with_google);

            googleEmailText.setVisibility(View.VISIBLE);
            googleEmailText.setText(getString(R.string.accounts_google, googleEmail));
        } else {
            linkWithGoogleButton.setEnabled(true);
            linkWithGoogleButton.setText(R.string.account_link_with_google);

            googleEmailText.setVisibility(View.GONE);
        }
    }

    /**
     * Completion handler for linkWithCredential; on success it logs an analytics event and
     * redraws, on failure it shows a Snackbar chosen by exception type.
     */
    private void onLinkWithCredentialComplete(Task task) {
        if (task.isSuccessful()) {
            // Link success, update UI with the linked accounts
            Log.d("Auth", "linkWithCredential:success");
            Bundle bundle = new Bundle();
            // The "link_login_provider" event carries the provider that was just linked, here
            // always "google.com".
            bundle.putString("login_provider", "google.com");
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("link_login_provider", bundle);

            //When an account is successfully linked
            refreshLinkedAccounts();

        } else {
            // If linking fails, display a message to the user.
            Log.w("Auth", "linkWithCredential:failure", task.getException());
            // Rethrowing the task's exception lets the catch blocks pick by type. Only FirebaseAuthUserCollisionException shows
            // the already-linked message; anything else tells that linking failed.
            try {
                throw task.getException();
            } catch (FirebaseAuthUserCollisionException e) {
                Log.e("Exception", e.getMessage());

                Snackbar.make(findViewById(R.id.AccountConstraintLayout), R.string.account_already_linked, Snackbar.LENGTH_LONG)
                        .show();

            } catch (Exception e) {
                Log.e("Exception", e.getMessage());

                Snackbar.make(findViewById(R.id.AccountConstraintLayout), R.string.account_link_failed, Snackbar.LENGTH_LONG)
                        .show();
            }
            // Redrawing after a failure too keeps the button and email line matching the user's
            // actual provider list.
            refreshLinkedAccounts();
        }
    }

    private void onLinkWithGoogleClick(View view) {
        startGoogleSignIn();
    }

    /**
     * Runs when the users/{uid} read finishes; a failed read or a missing document leaves the
     * field untouched and adds no watcher.
     */
    private void onUsernameLoaded(Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists()) {
                Log.d("", "DocumentSnapshot data: " + document.getData());

                // The cast assumes display_name is stored as a string; a missing field gives null.
                savedUsername = (String) document.get("display_name");

                usernameInput.setText(savedUsername);
                // From here the save button depends on the watcher alone; onCreate attaches the
                // save click listener but never enables the button.
                usernameInput.setEnabled(true);

                //Create textChangedListener.
                TextWatcher textWatcher = new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Save is allowed only for a changed name of at least 4 characters. With
                        // savedUsername "alex": "alex1" enables, "alex" disables, "abc" disables.
                        // If savedUsername is null, any text of 4 or more characters enables it.
                        saveUsernameButton.setEnabled(!(String.valueOf(s).equals(savedUsername)) && s.length() >= 4);
                    }

                    public void afterTextChanged(Editable s) {
                    }
                };
                usernameInput.addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * The stored name becomes savedUsername, so later edits are compared with it.
     */
    private void onUsernameSaved(String username) {
        savedUsername = username;
        // The field now equals the stored name, so the button stays off until the watcher sees a
        // new qualifying edit.
        saveUsernameButton.setEnabled(false);
    }

    /**
     * Writes the field's current text as display_name; SetOptions.merge keeps every other field of
     * the user document.
     */
    private void onSaveUsernameClick(View view) {
        Map<String, Object> usernameChange = new HashMap<>();
        usernameChange.put("display_name", usernameInput.getText().toString());

        // Only success is handled; the name passed on is the one captured at click time, not
        // whatever the field holds when the write completes. On failure nothing runs and the
        // button stays enabled.
        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid()).set(usernameChange, SetOptions.merge())
                .addOnSuccessListener(aVoid -> onUsernameSaved((String) usernameChange.get("display_name")));
    }

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 0 is the value onActivityResult checks to recognise this sign-in result.
        startActivityForResult(signInIntent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Google sign-in intent
        if (requestCode == 0) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, link with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Log.d("Auth", "firebaseAuthWithGoogle:" + account.getId());

                // The ID token exists because onCreate asked for it with requestIdToken; the null
                // second argument is the access token, which is not used.
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                // Passing the activity to addOnCompleteListener scopes the listener to it, so the
                // handler is dropped if the activity stops before linking finishes.
                auth.getCurrentUser().linkWithCredential(credential)
                        .addOnCompleteListener(this, this::onLinkWithCredentialComplete);

            } catch (ApiException e) {
                //Google sign in failed, update UI
                Log.w("Auth", "Google sign in failed", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initialize overall layout.
        setContentView(R.layout.activity_account);

        //Configure Google Sign In.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // Kept in a field because startGoogleSignIn builds its intent from this client on every
        // button press.
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        usernameInput = findViewById(R.id.usernameInput);
        saveUsernameButton = findViewById(R.id.saveUsernameButton);

        linkedAccountsTitle = findViewById(R.id.linkedAccountsTitle);
        googleEmailText = findViewById(R.id.googleEmail);

        linkWithGoogleButton = findViewById(R.id.LinkWithGoogleButton);
        TextView uidText = findViewById(R.id.uidText);
        noLinkedAccountsText = findViewById(R.id.noLinkedAccountsError);
        usernameInput = findViewById(R.id.usernameInput);
        saveUsernameButton = findViewById(R.id.saveUsernameButton);

        uidText.setText(FirebaseAuth.getInstance().getUid());

        auth = FirebaseAuth.getInstance();
        currentUser = auth.getCurrentUser();

        // Must run after the view lookups and the currentUser assignment above, since it writes to
        // those views and reads that user.
        refreshLinkedAccounts();

        //Set up buttons.
        linkWithGoogleButton.setOnClickListener(this::onLinkWithGoogleClick);
        // The username read is asynchronous; until onUsernameLoaded runs, the field has neither
        // the stored name nor the watcher.
        FirebaseFirestore.getInstance().collection("users").document(String.valueOf(FirebaseAuth.getInstance().getUid()))
                .get()
                .addOnCompleteListener(this::onUsernameLoaded);

        saveUsernameButton.setOnClickListener(this::onSaveUsernameClick);
    }
}
