/*
 * Requests an on-demand install of the "premium" feature module through Play Core's
 * SplitInstallManager and reports its progress. onCreateView logs a start event, registers the
 * state listener and starts the install, and the success callback then records the session ID.
 * onSessionStateUpdate acts only on updates for that session, driving the progress bar and status
 * text. Once "premium" appears among the installed modules, it logs an end event and calls the
 * host's PremiumListener. The listener is unregistered when the view is destroyed.
 */
package com.fenleza.incrediblemath;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Set;

public class PremiumModuleDownloadFragment extends Fragment {

    SplitInstallManager splitInstallManager;
    ProgressBar downloadProgressBar;
    TextView statusText;
    /**
     * Holds 0 until setSessionId stores the ID from the successful request, so updates arriving
     * earlier are matched against 0.
     */
    int sessionId = 0;
    private Set<String> installedModules;
    PremiumListener listener;
    private final SplitInstallStateUpdatedListener stateListener = this::onSessionStateUpdate;

    interface PremiumListener {
        void onPremiumInstalled();
    }

    private void onSessionStateUpdate(SplitInstallSessionState state) {
        // Updates for other install sessions reach this listener too and are ignored.
        if (state.sessionId() == sessionId) {
            // The catch swallows IllegalStateException, which calls such as getString throw when
            // the fragment is no longer attached to a context.
            try {
                switch (state.status()) {
                    case SplitInstallSessionStatus.PENDING:
                        downloadProgressBar.setIndeterminate(true);
                        statusText.setText(R.string.modules_pending_download);
                        break;

                    case SplitInstallSessionStatus.DOWNLOADING:
                        downloadProgressBar.setIndeterminate(false);

                        long totalBytes = state.totalBytesToDownload();
                        long progress = state.bytesDownloaded();

                        //Compute percentage bytes downloaded and size of download
                        int downloadPercentage = (int) ((float) progress / totalBytes * 100.0f);
                        // The percentage is bytes done over total bytes, so 5,242,880 of
                        // 10,485,760 gives 50. The size is truncated to two decimals: 3,000,000
                        // bytes gives 300,000,000 / 1,048,576 = 286, shown as 2.86.
                        float sizeMB = (int) ((totalBytes * 100) / 1048576) / 100.0f;

                        // Setting the max to the total byte count lets progress be the raw byte
                        // count, which the animation moves to from the current value over 250 ms.
                        downloadProgressBar.setMax((int) totalBytes);
                        ObjectAnimator progressBarAnimation = ObjectAnimator.ofInt(downloadProgressBar, "progress", downloadProgressBar.getProgress(), (int) progress);
                        progressBarAnimation.setDuration(250);
                        progressBarAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                        progressBarAnimation.start();
                        statusText.setText(getString(R.string.modules_downloading, String.valueOf(downloadPercentage), String.valueOf(sizeMB)+"MB"));
                        break;

                    // This case has no break, so after setting the installing state it continues
                    // into the INSTALLED branch below.
                    case SplitInstallSessionStatus.INSTALLING:
                        downloadProgressBar.setIndeterminate(true);
                        statusText.setText(R.string.modules_installing);

                    case SplitInstallSessionStatus.INSTALLED:
                        // Re-reads the installed set on each pass. While "premium" is still
                        // missing, the status stays at installing with an indeterminate bar.
                        installedModules = splitInstallManager.getInstalledModules();

                        if (installedModules.contains("premium")) {
                            downloadProgressBar.setIndeterminate(false);
                            statusText.setText(R.string.modules_installed);

                            Bundle bundle = new Bundle();
                            bundle.putString("activity", getActivity().getClass().getSimpleName());
                            FirebaseAnalytics.getInstance(getContext()).logEvent("premium_module_download_end", bundle);

                            // The host learns of the install only here, after the module is
                            // confirmed in the installed set.
                            listener.onPremiumInstalled();
                        }else{
                            downloadProgressBar.setIndeterminate(true);
                            statusText.setText(R.string.modules_installing);
                        }
                        break;
                }
            } catch (IllegalStateException e) {
                //Ignored
            }
        }
    }

    /**
     * Receives the boxed ID from the startInstall task's success callback and unboxes it into the
     * field that onSessionStateUpdate compares against.
     */
    private void setSessionId(Integer sessionId) {
        //Called when SplitInstallRequest marked success, retrieve Session ID
        this.sessionId = sessionId;
    }

    /**
     * Casts the failure to SplitInstallException and shows its numeric error code. Code -6 adds a
     * second toast with the fixed text shown.
     */
    private void onInstallFailure(Exception e) {
        Toast.makeText(getContext(), String.valueOf(((SplitInstallException) e).getErrorCode()), Toast.LENGTH_LONG).show();
        if (((SplitInstallException) e).getErrorCode() == -6) {
            Toast.makeText(getContext(), "NETWORK ERROR", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PremiumListener) {
            listener = (PremiumListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Inflate view
        View v = inflater.inflate(R.layout.fragment_premium_module_download, container, false);

        //Initialize views
        downloadProgressBar = v.findViewById(R.id.premiumDownloadProgressBar);
        statusText = v.findViewById(R.id.premiumDownloadStatusText);

        splitInstallManager = SplitInstallManagerFactory.create(getContext());
        // The installed set read here is overwritten when a session reaches the installing or
        // installed status.
        installedModules = splitInstallManager.getInstalledModules();
        SplitInstallRequest request = SplitInstallRequest.newBuilder().addModule("premium").build();

        Bundle bundle = new Bundle();
        bundle.putString("activity", getActivity().getClass().getSimpleName());
        FirebaseAnalytics.getInstance(getContext()).logEvent("premium_module_download_start", bundle);

        // Registered before startInstall so that no state update of the new session is missed;
        // unregistered when the view is destroyed.
        splitInstallManager.registerListener(stateListener);
        // Session progress arrives through stateListener, while this task only delivers the
        // session ID or the failure.
        splitInstallManager.startInstall(request).addOnSuccessListener(this::setSessionId).addOnFailureListener(this::onInstallFailure);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView so updates stop touching the destroyed
        // views.
        splitInstallManager.unregisterListener(stateListener);
    }

}
