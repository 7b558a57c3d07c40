/*
 * Tutorial page that shows only its inflated statistics layout; the view is not attached directly,
 * because the pager adds it to the container itself.
 */
package com.fenleza.incrediblemath.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class TutorialStatisticsFragment extends Fragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(
                R.layout.fragment_tutorial_statistics, container, false);
    }
}
