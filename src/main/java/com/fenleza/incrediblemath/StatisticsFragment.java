/*
 * Shows the statistics list in a RecyclerView fed by StatisticsAdapter. It uses one column, or a
 * two-column grid where the use_two_columns resource is true. In the grid, items of view type 1
 * span both columns and every other item takes one. The host must implement StatisticsListener or
 * attaching throws.
 */
package com.fenleza.incrediblemath;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StatisticsFragment extends Fragment {

    // Required empty public constructor
    public StatisticsFragment()
    {

    }

    //Window inset methods
    private static WindowInsets applyBottomInset(View view, WindowInsets insets)
    {
        // The bottom padding follows the system window inset so the last items clear the
        // navigation bar; the other sides are set to 0.
        view.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof StatisticsListener)) {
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
        View statisticsFragmentLayout = inflater.inflate(R.layout.fragment_statistics, container, false);

        //Initialize RecyclerView
        RecyclerView statisticsRecyclerView = statisticsFragmentLayout.findViewById(R.id.StatisticsRecyclerView);
        // The insets listener API exists from API 20 on; older devices get no extra padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            statisticsRecyclerView.setOnApplyWindowInsetsListener((View view, WindowInsets insets) -> {return applyBottomInset(view, insets);});
        }


        // Adapter
        final StatisticsAdapter adapter = new StatisticsAdapter(getContext());


        // Declared as LinearLayoutManager because GridLayoutManager extends it, so one variable
        // holds either; the cast below is needed to set the span lookup.
        final LinearLayoutManager layoutManager;

        //Check if device is a tablet
        boolean isTablet = getResources().getBoolean(R.bool.use_two_columns);

        if (isTablet) { //Display two columns
            layoutManager = new GridLayoutManager(this.getContext(), 2); // Columns used for GridLayoutManager
            ((GridLayoutManager)layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 2 columns, a type-1 item returns span 2 and fills a whole row. For
                    // example, types 1, 0, 0 lay out as one full-width row followed by two
                    // half-width items side by side.
                    if (adapter.getItemViewType(position) == 1) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
        } else {
            layoutManager = new LinearLayoutManager(getContext());//1 column used for LinearLayoutManager
        }

        statisticsRecyclerView.setLayoutManager(layoutManager);
        statisticsRecyclerView.setAdapter(adapter);

        return statisticsFragmentLayout;
    }

    public interface StatisticsListener {
    }

}
