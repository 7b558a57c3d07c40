/*
 * Displays the saved usage history. onCreateView inflates the layout, binds the text view and
 * fills it from the "Usage History" string in the private "Statistics" preferences. On API 20 and
 * up it also pads the view's bottom by the system window inset. onAttach refuses any host activity
 * that does not implement StatisticsFragment.StatisticsListener.
 */
package com.fenleza.incrediblemath;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class HistoryFragment extends Fragment {
    private TextView usageHistoryView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws during attach, before any view exists, when the host lacks
        // StatisticsFragment.StatisticsListener.
        if (!(context instanceof StatisticsFragment.StatisticsListener)) {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }


    public HistoryFragment() {
        // Required empty public constructor
    }

    private void loadUsageHistory(){

        SharedPreferences preferences = getContext().getSharedPreferences("Statistics", Context.MODE_PRIVATE);   //load preferences
        // A missing key yields the empty default, so the view is simply left blank.
        String usageHistory = preferences.getString("Usage History", "");
        usageHistoryView.setText(usageHistory);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_history, container, false);

        usageHistoryView = view.findViewById(R.id.UsageHistoryText);
        // Must follow the findViewById above, because loadUsageHistory writes straight into
        // usageHistoryView.
        loadUsageHistory();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {   //add inset for virtual navigation bar
            usageHistoryView.setOnApplyWindowInsetsListener((v, insets) -> {
                 v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
                return insets;
            });
       }

        return view;

    }



}
