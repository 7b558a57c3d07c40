package com.fenleza.incrediblemath;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in screen. It offers Google sign-in or anonymous sign-in, and moves on to MainActivity as
 * soon as a Firebase user exists.
 */
public class SignInActivity extends AppCompatActivity
{
    /**
     * Request code for a plain Google sign-in. It must stay different from 1, which
     * onActivityResult treats as linking a Google account to the current user.
     */
    private final int defaultRequestCode = 0;

    //Google Sign-In
    private GoogleSignInClient googleSignInClient; //Google Sign-in variables
    private FirebaseAuth firebaseAuth; //Firebase Auth

    /**
     * Google display name captured in onActivityResult. It is written to the user document only
     * when no display_name is stored yet.
     */
    private String pendingUsername;

    /**
     * Exchanges a Google ID token for a Firebase credential. The listener is bound to this
     * activity, so it runs on the main thread.
     */
    private void signInWithGoogleToken(String idToken) //Signing into Firebase from Google account credentials
    {
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null); //Get Google account credential
        firebaseAuth.signInWithCredential(credential) //Sign in to Firebase
                .addOnCompleteListener(this, task ->onSignInComplete(task));
    }

    /**
     * Runs after the users/{uid} document is read. An existing display_name is never overwritten.
     * A missing one, or a missing document, gets pendingUsername. A failed read writes nothing.
     */
    private void onUserDocumentLoaded(Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.exists())
            {
                Log.d("", "DocumentSnapshot data: " + document.getData());
                //Document exists
                String currentUsername = ((String) document.get("display_name"));
                if (currentUsername != null)
                {
                    Log.e("currentUsername", currentUsername);
                }
                else { //Username not set
                    if (pendingUsername != null)
                    {
                        Log.e("Setting Username", pendingUsername);
                        //Set username to pendingUsername
                        Map<String, Object> data = new HashMap<>();
                        // merge() adds this field without erasing the document's other fields.
                        data.put("display_name", pendingUsername);

                        //Set username in firestore
                        FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                                .set(data, SetOptions.merge());
                    }
                }
            }
            else
            {
                //Document does not exist, likely new user
                //Set username to pendingUsername
                Map<String, Object> data = new HashMap<>();
                data.put("display_name", pendingUsername);

                //Set username in firestore
                FirebaseFirestore.getInstance().collection("users").document(FirebaseAuth.getInstance().getUid())
                        .set(data, SetOptions.merge());
            }
        }
    }

    /**
     * Logs the login event, leaves for MainActivity, then loads the user document. The Firestore
     * listener has no activity scope, so it still fires after finish().
     */
    private void onSignInComplete(Task<AuthResult> task)
    {
        if (task.isSuccessful())
        {   //Sign-in succeeded
            Log.d("Auth", "signInWithCredential:success");
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            Bundle bundle = new Bundle();
            bundle.putString("login_provider", "google.com");
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("login", bundle);

            openMainIfSignedIn(firebaseUser);

            FirebaseFirestore.getInstance().collection("users").document(String.valueOf(FirebaseAuth.getInstance().getUid())).get()
                    .addOnCompleteListener((Task<DocumentSnapshot> document) -> {onUserDocumentLoaded(document);});

        }
        else
        {   //Sign-in failed
            Log.w("Auth", "signInWithCredential:failure", task.getException());
            // A null user is a no-op, so the user stays on this screen.
            openMainIfSignedIn(null);
        }
    }

    /**
     * Result of linking a Google credential to the current user. On success the linked user opens
     * MainActivity.
     */
    private void onLinkComplete(Task<AuthResult> task)
    {
        if (task.isSuccessful())
        {   //Sign-in succeeded
            Log.d("Auth", "linkWithCredential:success");
            FirebaseUser firebaseUser = task.getResult().getUser();
            openMainIfSignedIn(firebaseUser);
        }
        else
        {   //Sign-in failed
            Log.w("Auth", "linkWithCredential:failure", task.getException());
            openMainIfSignedIn(null);
        }
    }

    private void onGoogleSignInClick(View view)
    {
        launchGoogleSignIn();
    }

    private void onAnonymousSignInComplete(Task<AuthResult> task)
    {
        if (task.isSuccessful())
        {   //Sign-in succeeded
            Log.d("Auth", "signInAnonymously:success");
            FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
            Bundle bundle = new Bundle();
            bundle.putString("login_provider", "anonymous");
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("login", bundle);
            openMainIfSignedIn(firebaseUser);
        }
        else
        { //Sign-in failed
            Log.w("Auth", "signInAnonymously:failure", task.getException());
            openMainIfSignedIn(null);
        }
    }

    /**
     * Opens MainActivity without waiting for the anonymous sign-in result.
     */
    private void onSkipSignInClick(View view)
    {
        firebaseAuth.signInAnonymously() //Don't sign in
                .addOnCompleteListener((Task<AuthResult> anonymousTask) -> onAnonymousSignInComplete(anonymousTask));

        //Open main activity
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void launchGoogleSignIn()
    {
        startActivityForResult(googleSignInClient.getSignInIntent(), defaultRequestCode); //Launch sign-in dialog
    }

    /**
     * Only a non-null user leads anywhere, and only while this screen is open (Skip has already
     * opened MainActivity). Null does nothing, so callers can pass failed results straight through.
     */
    private void openMainIfSignedIn(FirebaseUser firebaseUser)
    {
        if (firebaseUser != null && !isFinishing())
        {   //Succeeded
            Intent intent = new Intent(SignInActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) //Get result from Google sign-in
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the sign-in flow started by launchGoogleSignIn.
        if (requestCode == defaultRequestCode) //Request code matches sign-in task
        {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data); //Process sign-in result
            try
            {   //Get Google account credential if sign-in was successful
                GoogleSignInAccount account = task.getResult(ApiException.class); //Gets Google account
                Log.d("Auth", "firebaseAuthWithGoogle:" + account.getId());
                signInWithGoogleToken(account.getIdToken());
                // Assigned after the sign-in call but before its callback runs. Both are on the
                // main thread, so the callback waits until this method returns.
                pendingUsername = account.getDisplayName();
                Log.e("Username", String.valueOf(pendingUsername));
            }
            catch (ApiException e)
            {   //Sign-in was unsuccessful
                Log.w("Auth", "Google sign in failed", e);
                // Only a network error shows a message. Any other failure is only
                // logged.
                if (e.getStatusCode() == CommonStatusCodes.NETWORK_ERROR) //No internet error code
                {
                    //App shouldn't crash if the user doesn't have an internet connection, instead show an error
                    Toast.makeText(getApplicationContext(), R.string.login_no_internet, Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (requestCode == 1) //Sign in to link anonymous account
        {
            // Code 1 links the Google account to the current Firebase user, so a user must already
            // be signed in here.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data); //Process sign-in result
            try
            {   //Get Google account credential if sign-in was successful
                GoogleSignInAccount account = task.getResult(ApiException.class); //Gets Google account
                Log.d("Auth", "firebaseAuthWithGoogle:" + account.getId());
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                firebaseAuth.getCurrentUser().linkWithCredential(credential) //Link credential
                        .addOnCompleteListener(this, linkTask ->onLinkComplete(linkTask));
            }
            catch (ApiException e)
            {   //Sign-in was unsuccessful
                Log.w("Auth", "Google sign in failed", e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below exist only after the layout is set.
        setContentView(R.layout.activity_sign_in); //Keep this here!

        //Find views
        Button signInWithGoogleButton = findViewById(R.id.signInWithGoogleButton);
        Button skipSignInButton = findViewById(R.id.skipSignInButton);
        //Set onClickListeners
        signInWithGoogleButton.setOnClickListener((View view) -> onGoogleSignInClick((view)));
        skipSignInButton.setOnClickListener((View view) -> onSkipSignInClick(view));

        //Google Sign-In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN) //Sign-in options
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // requestIdToken above is what makes getIdToken() return a token for the Firebase
        // credential.
        googleSignInClient = GoogleSignIn.getClient(this, gso); //Initialize client

        //Firebase
        firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void onStart() //On start: make sure the user is signed in
    {
        super.onStart();
        // A user restored from a previous session skips this screen entirely.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser(); //Current Firebase user
        openMainIfSignedIn(currentUser);
    }
}
