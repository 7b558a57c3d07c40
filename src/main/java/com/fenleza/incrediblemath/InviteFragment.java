/*
 * Builds a personal invite link and offers it both as a share action and as a QR code.
 * onCreateView binds the views, picks a domain prefix and preview image from the default locale,
 * and puts the signed-in user's id into a deep link. It then builds a long dynamic link and asks
 * for a short one. onShortLinkResult passes the short link, or the long one on failure, to
 * setupInviteActions, which wires the share button and starts QR generation. loadQrCodeAsync
 * encodes the bitmap on a worker thread, then returns to the UI thread to show it and hide the
 * loading text and progress bar.
 */
package com.fenleza.incrediblemath;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class InviteFragment extends Fragment {
    private  TextView loadingTextView;


    private ProgressBar qrProgressBar;
    private ImageView qrImageView;
    private Button sendInviteButton;

    /**
     * Called only once the short-link request finishes, so until then the button has no click
     * listener and the QR area keeps showing its loading state.
     */
    private void setupInviteActions(@NonNull Uri linkUri) {
        sendInviteButton.setOnClickListener(v -> shareInvite(linkUri,v));

        // A zero delay queues the QR work on the current thread's looper instead of running it
        // inside this callback; loadQrCodeAsync then moves the encoding onto its own thread.
        new Handler().postDelayed(() ->  loadQrCodeAsync(linkUri),0);

        Thread zoomQr = new Thread() {
            public void run() {
            }
        };
        zoomQr.start();
    }

    /**
     * Declares no methods; onAttach only checks that the host activity implements it.
     */
    public interface InviteListener {
    }



    public InviteFragment() {
        // Required empty public constructor
    }


    /**
     * Encodes qrInput as a square QR code of qrSize pixels per side, mapping each dark module to
     * QRCodeBlackColor and each light one to QRCodeWhiteColor. Returns null when the encoder
     * rejects the input with IllegalArgumentException, while WriterException goes to the caller.
     */
    private Bitmap createQrBitmap(String qrInput, int qrSize) throws WriterException {
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(qrInput,
                    BarcodeFormat.QR_CODE, qrSize, qrSize, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        // Row-major buffer: pixel (x, y) sits at y * w + x, so with w = 100 the pixel at x = 3, y
        // = 2 is index 203.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ?
                        getResources().getColor(R.color.QRCodeBlackColor):getResources().getColor(R.color.QRCodeWhiteColor);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        bitmap.setPixels(pixels,0, qrSize,0,0, w, h);
        return bitmap;
    }

    /**
     * getResult is read only on success; on failure the exception is logged at error level and the
     * long link is used instead.
     */
    private void onShortLinkResult(Uri linkUri, Task<ShortDynamicLink> task) {
        if (task.isSuccessful()) {
            // Short link created
            ShortDynamicLink shortLink = task.getResult();
            Uri shortUri = shortLink.getShortLink();

            setupInviteActions(shortUri);

            Log.i("ShortLink","Complete");
        } else {

            Log.e("ShortLink", task.getException().toString());

            setupInviteActions(linkUri);
        }
    }


    /**
     * Pads only the bottom, by the system window inset, so content clears the navigation bar, and
     * returns the insets unchanged.
     */
    private static WindowInsets applyBottomInset(@NonNull View v, WindowInsets insets) {
        v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    /**
     * Logs a SHARE analytics event with content type "share", then opens a chooser for a
     * plain-text send. Its body is invite_text formatted with the link, and its subject is the app
     * name.
     */
    private void shareInvite(Uri linkUri, View v) {


        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "share");

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getContext());

        analytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_text,linkUri));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.setType("text/plain");

        // Try to invoke the intent.
        startActivity(Intent.createChooser(sendIntent,
                getResources().getText(R.string.invite_send_to)));

    }


private void loadQrCodeAsync(Uri linkUri){

    Thread qrThread = new Thread() {
        public void run() {
            try {
                // Read on the worker thread; before layout the width can be 0, hence the floor of
                // 100 pixels below.
                int qrSize = qrImageView.getWidth(); //get QRView width

                //set minimum width
                if(qrSize<100){
                    qrSize = 100;
                }

                try {

                    final Bitmap qrBitmap = createQrBitmap(linkUri.toString(), qrSize);

                    // Once the screen is left, requireActivity throws the IllegalStateException
                    // caught below instead of giving null.
                    requireActivity().runOnUiThread(() -> {
                        // Stuff that updates the UI

                        qrImageView.setImageBitmap(qrBitmap);
                        loadingTextView.setVisibility(View.GONE);   //hide "loading" text
                        qrProgressBar.setVisibility(View.GONE);   //hide progress bar
                    });
                }
                catch (IllegalStateException e){
                }


            } catch (WriterException e) {
                e.printStackTrace();
            }

        }

    };
    qrThread.start();
}




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement InviteListener, or attach fails with a
        // RuntimeException.
        if (!(context instanceof InviteListener)) {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_invite, container, false);


        loadingTextView = view.findViewById(R.id.LoadingQR);

        qrProgressBar = view.findViewById(R.id.qrCodeProgress);

        final ConstraintLayout constraintLayout = view.findViewById(R.id.constraintLayout);

        qrImageView = view.findViewById(R.id.QRView);
        sendInviteButton = view.findViewById(R.id.SendInviteLink);




        // Default short-link domain; one locale branch below replaces it.
        String domainUriPrefix = "https://invite.example/";
        String previewImage;





        Log.e("Language",Locale.getDefault().toString());

        // The string form of the default locale picks the image used in social previews; when
        // neither comparison matches, the last image is used and the default domain is kept.
        if(Locale.getDefault().toString().equals("")){
            previewImage = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Dynamic%20Links%20Files%2FIncredible%20Maths.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        }else if(Locale.getDefault().toString().equals("")){
            previewImage = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Dynamic%20Links%20Files%2FSuper%20Matma.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";
            domainUriPrefix = "https://invite-second.example/";
        }else{
            previewImage = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/Dynamic%20Links%20Files%2FIncredible%20Math.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN";

        }



        // Null when nobody is signed in; the NullPointerException from getUid is caught below.
        FirebaseUser invitedByUser =    FirebaseAuth.getInstance().getCurrentUser();

        String invitedByUserId="";
        try{
            invitedByUserId = invitedByUser.getUid();
        }catch (NullPointerException npe){  //if user is null

            // The toast is the only reaction: the link is still built, with an empty invitedby
            // value.
            Toast.makeText(getContext(),R.string.invite_error,Toast.LENGTH_LONG).show();

        }

        // The inviter's uid travels as the invitedby query parameter of the deep link.
        String deepLink = "https://redirect.example/play/redirect?invitedby="+invitedByUserId;



        // Built locally, with no network call: the deep link, domain, Android package and social
        // title, description and image are combined into one long link URI.
        Uri dynamicLink =
                FirebaseDynamicLinks.getInstance().createDynamicLink()
                        .setLink(Uri.parse(deepLink))
                        .setDomainUriPrefix(domainUriPrefix)
                        .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.fenleza.incrediblemath")
                                .build())
                        .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(getString(R.string.invite_link_title))
                                .setDescription(getString(R.string.invite_link_description))
                                .setImageUrl(Uri.parse(previewImage))
                                .build())
                        .buildDynamicLink()
                            .getUri();


        // Requests a short link that wraps the long link above. The listener is bound to the
        // activity, so it is removed once the activity stops. It is also handed the long link to
        // fall back on.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(dynamicLink)
                .setDomainUriPrefix(domainUriPrefix)
                .buildShortDynamicLink()
                .addOnCompleteListener(getActivity(), (Task<ShortDynamicLink> task) ->onShortLinkResult(dynamicLink,task));






        // setOnApplyWindowInsetsListener needs API 20 (KITKAT_WATCH), so older devices get no
        // bottom inset padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {   //add inset for virtual navigation bar

            constraintLayout.setOnApplyWindowInsetsListener((v, insets) ->applyBottomInset(v, insets));
        }

        return view;
    }











}
