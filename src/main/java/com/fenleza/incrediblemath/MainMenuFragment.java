/*
 * Shows the level menu: a RecyclerView filled by MainMenuAdapter for the current category, laid
 * out in one or two columns according to a resource flag. The bottom navigation changes the
 * category and installs a new adapter. The category is saved with the instance state and restored
 * on recreation, and a fresh start defaults to "Numbers".
 */
package com.fenleza.incrediblemath;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.example.SpacingItemDecoration;

public class MainMenuFragment extends Fragment {
    private String category;

    public MainMenuFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement MainMenuListener, which declares no methods, or attaching fails.
        if (!(context instanceof MainMenuListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);

        BottomNavigationView navigation = view.findViewById(R.id.bottom_nav_view);
        navigation.setOnNavigationItemSelectedListener(navigationListener);

        RecyclerView recyclerView = view.findViewById(R.id.MainMenuRecyclerView);
        RecyclerView.LayoutManager layoutManager;
        // The use_two_columns resource selects a two-column grid, otherwise a single list.
        if (getResources().getBoolean(R.bool.use_two_columns)) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        // Spacing between cards is added only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.main_menu_spacing)));
        }
        if (savedInstanceState != null) {
            category = savedInstanceState.getString("category");
        } else {
            category = "Numbers";
        }
        recyclerView.setLayoutManager(layoutManager);
        MainMenuAdapter adapter = new MainMenuAdapter(getContext(), category);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the selected category so onCreateView reopens the same list after recreation.
        outState.putString("category", category);
    }

    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    RecyclerView recyclerView = getView().findViewById(R.id.MainMenuRecyclerView);
                    category = getString(item.getItemId());

                    // Each of the three menu items maps to the exact category string the adapter
                    // checks.
                    if (item.getItemId() == R.id.Numbers) {
                        category = "Numbers";
                    } else if (item.getItemId() == R.id.Geometry) {
                        category = "Geometry";
                    } else if (item.getItemId() == R.id.Algebra) {
                        category = "Algebra";
                    }

                    // The adapter's category is final, so switching tabs replaces the adapter
                    // instead of updating it.
                    MainMenuAdapter adapter = new MainMenuAdapter(getContext(), category);
                    recyclerView.setAdapter(adapter);
                    return true;
                }
            };

    interface MainMenuListener {
    }
}
