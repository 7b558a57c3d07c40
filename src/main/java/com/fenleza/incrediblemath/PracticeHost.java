package com.fenleza.incrediblemath;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

/**
 * The small "premium is ready" screen, shown once premium can be used (after a confirmed purchase
 * or after the premium module is installed). Its one button hands back to the host, which decides
 * what follows: GameActivity reloads the level, PremiumActivity closes.
 */
public class PracticeHost extends Fragment {

    private PracticeListener listener;

    public interface PracticeListener {
        void closeScreen();
    }

    public PracticeHost() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PracticeListener) {
            listener = (PracticeListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_practice_host, container, false);

        Button continueButton = v.findViewById(R.id.practiceHostContinueButton);
        continueButton.setOnClickListener(view -> listener.closeScreen());

        return v;
    }
}
