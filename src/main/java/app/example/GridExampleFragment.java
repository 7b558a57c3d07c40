/*
 * Inflates the example-grid layout and sets up its RecyclerView only after the first global layout
 * pass, when the grid's measured width is known. The column count comes from that width and a
 * minimum column width. The static GameActivity.exampleName decides which shape, name and color
 * arrays feed the adapter, and which title string is shown.
 */
package app.example;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenleza.incrediblemath.GameActivity;
import com.fenleza.incrediblemath.R;

public class GridExampleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_example_grid, container, false);

        final TextView titleText = view.findViewById(R.id.titleText);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the setup run once; otherwise each later
                // layout pass would add another SpacingItemDecoration and replace the adapter.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                RecyclerView grid = view.findViewById(R.id.gridRecyclerViewExample);

                int desiredColumnMinWidth = (int) getResources().getDimension(R.dimen.example_grid_column_min_width);
                // The measured width is zero before layout, which is why this code waits for the
                // listener and does not run directly in onCreateView.
                int totalWidth = grid.getMeasuredWidth();

                float columns = (float)(totalWidth)/(float)(desiredColumnMinWidth);

                // A grid narrower than one minimum column, including a width of 0, would give 0
                // columns, which GridLayoutManager rejects, so the count is clamped to 1.
                if (columns < 1) {
                    columns = 1;
                }

                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), (int) columns);

                grid.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.main_menu_spacing)));
                grid.setLayoutManager(gridLayoutManager);
                String exampleName = GameActivity.exampleName;
                GridExampleAdapter gridExampleAdapter;
                // Any name not listed, such as "Shapes 1", falls to the basic shapes. A null
                // exampleName throws NullPointerException in a string switch. "Shapes 3" and
                // "Shapes 4" share the 3D color set.
                switch(exampleName) {
                    case "Shapes 2":
                        gridExampleAdapter = new GridExampleAdapter(MultipleChoiceFragment.advancedShapeImages, MultipleChoiceFragment.advancedShapeNames, MultipleChoiceFragment.shapeColors, getContext());
                        titleText.setText(R.string.level_description_102);
                        break;
                    case "Shapes 3":
                        gridExampleAdapter = new GridExampleAdapter(MultipleChoiceFragment.solidShapeImages, MultipleChoiceFragment.solidShapeNames, MultipleChoiceFragment.threeDShapeColors, getContext());
                        titleText.setText(R.string.level_description_103);
                        break;
                    case "Shapes 4":
                        gridExampleAdapter = new GridExampleAdapter(MultipleChoiceFragment.advancedSolidShapeImages, MultipleChoiceFragment.advancedSolidShapeNames, MultipleChoiceFragment.threeDShapeColors, getContext());
                        titleText.setText(R.string.level_description_104);
                        break;
                    default:
                        gridExampleAdapter = new GridExampleAdapter(MultipleChoiceFragment.basicShapeImages, MultipleChoiceFragment.basicShapeNames, MultipleChoiceFragment.shapeColors, getContext());
                        titleText.setText(R.string.level_description_101);
                }
                // The grid does not take part in nested scrolling, so scroll gestures are not
                // passed to an enclosing scrolling parent.
                grid.setNestedScrollingEnabled(false);
                grid.setAdapter(gridExampleAdapter);
            }
        });

        return view;
    }

    // Empty hook, does nothing by default.
    public void onSetupComplete() {

    }

}
