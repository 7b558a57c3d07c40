/*
 * Shows a worked area or perimeter example for the shape picked by the static MainActivity.level,
 * one branch for each of levels 105 to 112. onCreateView inflates the layout, stores every label,
 * arrow and shape view in fields, and hooks the new-example button to onNewExampleClick. Both the
 * first display and each later click go through refreshExample into setupExample, which rebuilds
 * the example. That method tints the shape a random colour and picks random side lengths from 1 to
 * 10. It then computes the answer, fills the measurement labels and the formula and working texts,
 * and shows or hides the level's extra arrows and labels.
 */
package app.example;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Random;

public class ExampleAreaPerimeterFragment extends Fragment {

    /**
     * Colour resource ids, not colour values; setupExample picks one index at random for each
     * example and resolves it through getResources().
     */
    private final int[] shapeColors = {R.color.shape_red, R.color.shape_orange, R.color.shape_yellow, R.color.shape_green, R.color.shape_blue, R.color.shape_purple, R.color.shape_pink};

    // Workings
    private TextView formulaText;
    private TextView formulaExplanationText;
    private TextView workingText;
    private TextView workingExplanationText;
    private TextView questionText;
    /**
     * xText and yText are the shared measurement labels: xText carries the width, base, first
     * side, first parallel side or longest side, and yText the height, depending on the level.
     */
    private TextView xText;
    private TextView yText;
    /**
     * Only level 108 shows these, for the triangle's second and third sides.
     */
    private TextView triangleText;
    private TextView triangleText2;
    /**
     * Only level 110 shows this, for the parallelogram's second side next to the base in
     * xTextParallelogram.
     */
    private TextView parallelogramText;
    private TextView xTextParallelogram;
    /**
     * Level 111 uses trapeziumText alone for the second parallel side; level 112 uses all three
     * for the remaining sides after xText takes the longest.
     */
    private TextView trapeziumText;
    private TextView trapeziumText2;
    private TextView trapeziumText3;
    // Shapes
    private ImageView shapeView;
    /**
     * Each arrow is paired with the label of the same shape and dimension, and the branches show
     * or hide the pair together.
     */
    private ImageView xArrow;
    private ImageView yArrow;
    private ImageView triangleArrow;
    private ImageView triangleArrow2;
    private ImageView xArrowParallelogram;
    private ImageView parallelogramArrow;
    private ImageView trapeziumArrow;
    private ImageView trapeziumArrow2;
    private ImageView trapeziumArrow3;

    /**
     * Bound as the button's click listener by method reference; the clicked view is ignored and a
     * fresh random example is drawn.
     */
    private void onNewExampleClick(View view) {
        refreshExample();
    }

    /**
     * Depends on every view field having been assigned in onCreateView. A level outside 105 to 112
     * matches no branch, so only the colour changes. Each branch only sets the visibility of the
     * views it needs, and nothing here resets them afterwards.
     */
    public void setupExample() {

        // Get random colour
        Random rand = new Random();
        // nextInt(length) returns 0 to length - 1, so the index always falls inside the
        // seven-entry array.
        int colorIndex = rand.nextInt(shapeColors.length);
        int color = shapeColors[colorIndex];
        // Colour Shape
        shapeView.setColorFilter(getResources().getColor(color));


        // The level is read from a static field on MainActivity, so it must be set before this
        // fragment shows its view.
        if(MainActivity.level == 105) {
            // LEVEL 105 RECTANGLE AREA //
            shapeView.setImageDrawable(getResources().getDrawable(R.drawable.shape_rectangle));
            questionText.setText(R.string.level_description_105);
            float solution;
            int height;
            int width;
            // nextInt(10) gives 0 to 9 and the + 1 moves it to 1 to 10. The product is then at
            // most 10 × 10 = 100 and never negative, so the retry condition does not trigger and
            // the body runs once.
            do {
                width = new Random().nextInt(10) + 1; // avoid any 0
                height = new Random().nextInt(10) + 1; // avoid any 0
                // The int product is widened to float, for example width 4 and height 7 give 28.0.
                // The (int) casts below lose nothing because the value is whole.
                solution = width * height;
            } while (solution > 100 || solution < 0);
            xText.setText(width + getString(R.string.unit_cm));
            yText.setText(height + getString(R.string.unit_cm));
            formulaText.setText(R.string.example_area_rectangle_formula);
            formulaExplanationText.setText(R.string.example_area_rectangle_formula_explanation);
            workingText.setText(getString(R.string.example_working_area_rectangle_formula, width, height, (int)solution));
            workingExplanationText.setText(getString(R.string.example_working_area_rectangle_explanation, width, height, (int)solution));
        } else if(MainActivity.level == 106) {
            // LEVEL 106 RECTANGLE PERIMETER COURSE
            shapeView.setImageDrawable(getResources().getDrawable(R.drawable.shape_rectangle));
            questionText.setText(R.string.level_description_106);
            float solution;
            int height;
            int width;
            do {
                width = new Random().nextInt(10) + 1;
                height = new Random().nextInt(10) + 1;
                // With both sides in 1 to 10 the perimeter ranges from 4 to 40, for example 3 and
                // 5 give 6 + 10 = 16.
                solution = (width*2) + (height*2);
            } while (solution > 100 || solution < 0);
            xText.setText(width + getString(R.string.unit_cm));
            yText.setText(height + getString(R.string.unit_cm));
            formulaText.setText(R.string.example_perimeter_rectangle_formula);
            formulaExplanationText.setText(R.string.example_perimeter_rectangle_formula_explanation);
            workingText.setText(getString(R.string.example_working_perimeter_rectangle_formula, width, height, (int)solution));
            workingExplanationText.setText(getString(R.string.example_working_perimeter_rectangle_explanation, width, height, (int)solution));
        } else if(MainActivity.level == 107) {
            // LEVEL 107 TRIANGLE AREA //
            questionText.setText(R.string.level_description_107);
            shapeView.setImageDrawable(getResources().getDrawable(R.drawable.shape_triangle));
            float solution;
            int height;
            int base;
            do {
                base = new Random().nextInt(10) + 1;
                height = new Random().nextInt(10) + 1;
                // The float cast comes before the division so an odd product keeps its half: base
                // 3 and height 3 give 9 / 2 = 4.5, where integer division would give 4.
                solution = (float)base * height / 2;
            } while (solution > 100 || solution < 0);
            xText.setText(base + getString(R.string.unit_cm));
            yText.setText(height + getString(R.string.unit_cm));
            formulaText.setText(R.string.example_area_triangle_formula);
            formulaExplanationText.setText(R.string.example_area_triangle_formula_explanation);
            // The solution is passed as text so that a half, such as 7.5, is shown in full.
            workingText.setText(getString(R.string.example_working_area_triangle_formula, base, height, new DecimalFormat("0.#").format(solution)));
            // The "0.#" pattern also drops a trailing zero, so a whole answer such as 12.0 shows
            // as "12".
            workingExplanationText.setText(getString(R.string.example_working_area_triangle_explanation, base, height, new DecimalFormat("0.#").format(solution)));
        } else if(MainActivity.level == 108) {
            // LEVEL 108 TRIANGLE PERIMETER COURSE
            questionText.setText(R.string.level_description_108);
            shapeView.setImageDrawable(getResources().getDrawable(R.drawable.shape_triangle));
            // The triangle perimeter needs three side labels and no height, so the y pair is
            // hidden and the two triangle pairs are shown, while xText keeps the first side.
            yArrow.setVisibility(View.GONE);
            yText.setVisibility(View.GONE);
            triangleArrow.setVisibility(View.VISIBLE);
            triangleArrow2.setVisibility(View.VISIBLE);
            triangleText.setVisibility(View.VISIBLE);
            triangleText2.setVisibility(View.VISIBLE);


            int side1;
            int side2;
            int side3;
            float solution;
            do {
                side1 = new Random().nextInt(10) + 1; // avoid any 0
                side2 = new Random().nextInt(10) + 1; // avoid any 0
                side3 = new Random().nextInt(10) + 1; // avoid any 0
                // Three sides of 1 to 10 sum to 3 to 30, for example 2, 5 and 9 give 16.
                solution = side1 + side2 + side3;
            } while (solution > 100 || solution < 0);
            xText.setText(side1 + getString(R.string.unit_cm));
            triangleText.setText(side2 + getString(R.string.unit_cm));
            triangleText2.setText(side3 + getString(R.string.unit_cm));
            formulaText.setText(R.string.example_perimeter_triangle_formula);
            formulaExplanationText.setText(R.string.example_perimeter_triangle_formula_explanation);
            workingText.setText(getString(R.string.example_working_perimeter_triangle_formula, side1, side2, side3, (int)solution));
            workingExplanationText.setText(getString(R.string.example_working_perimeter_triangle_explanation, side1, side2, side3, (int)solution));
        } else if(MainActivity.level == 109) {
            // LEVEL 109 PARALLELOGRAM AREA
            questionText.setText(R.string.level_description_109);
            shapeView.setImageDrawable(getResources().getDrawable(R.drawable.shape_parallelogram));
            // The base moves to the parallelogram's own x label and the standard x pair is hidden,
            // while yText stays visible for the height.
            xArrowParallelogram.setVisibility(View.VISIBLE);
            xTextParallelogram.setVisibility(View.VISIBLE);
            xArrow.setVisibility(View.GONE);
            xText.setVisibility(View.GONE);

            float solution;
            int height; // y text
            int base; // xtextParallelogram text
            do {
                // Express base and height
                base = new Random().nextInt(10) + 1; // avoid any 0
                height = new Random().nextInt(10) + 1; // avoid any 0
                solution = base * height;
            } while (solution > 100 || solution < 0);
            xTextParallelogram.setText(base + getString(R.string.unit_cm));
            yText.setText(height + getString(R.string.unit_cm));
            formulaText.setText(R.string.example_area_parallelogram_formula);
            formulaExplanationText.setText(R.string.example_area_parallelogram_formula_explanation);
            // The rectangle working strings are reused, with base and height in the width and
            // height positions, since the area is the same product.
            workingText.setText(getString(R.string.example_working_area_rectangle_formula, base, height, (int)solution));
            workingExplanationText.setText(getString(R.string.example_working_area_rectangle_explanation, base, height, (int)solution));
        } else if(MainActivity.level == 110) {
            // LEVEL 110 PARRALLELOGRAM PERIMETER COURSE
            questionText.setText(R.string.level_description_110);
            shapeView.setImageDrawable(getResources().getDrawable(R.drawable.shape_parallelogram));
            // Both standard pairs are hidden here; width goes to the parallelogram base label and
            // height to the parallelogram side label.
            xArrowParallelogram.setVisibility(View.VISIBLE);
            xTextParallelogram.setVisibility(View.VISIBLE);
            parallelogramText.setVisibility(View.VISIBLE);
            parallelogramArrow.setVisibility(View.VISIBLE);
            xArrow.setVisibility(View.GONE);
            xText.setVisibility(View.GONE);
            yArrow.setVisibility(View.GONE);
            yText.setVisibility(View.GONE);
            float solution;
            int height;
            int width;
            do {
                width = new Random().nextInt(10) + 1;
                height = new Random().nextInt(10) + 1;
                solution = (width * 2) + (height * 2);
            } while (solution > 100 || solution < 0);
            xTextParallelogram.setText(width + getString(R.string.unit_cm));
            parallelogramText.setText(height + getString(R.string.unit_cm));
            formulaText.setText(R.string.example_perimeter_parallelogram_formula);
            formulaExplanationText.setText(R.string.example_perimeter_parallelogram_formula_explanation);
            // The rectangle perimeter strings are reused because the sum is the same 2 × width + 2
            // × height.
            workingText.setText(getString(R.string.example_working_perimeter_rectangle_formula, width, height, (int)solution));
            workingExplanationText.setText(getString(R.string.example_working_perimeter_rectangle_explanation, width, height, (int)solution));
        }
        else if(MainActivity.level == 111) {
            // LEVEL 111 TRAPEZIUM AREA COURSE
            questionText.setText(R.string.level_description_111);
            shapeView.setImageDrawable(getResources().getDrawable(R.drawable.shape_trapezium));
            trapeziumText.setVisibility(View.VISIBLE);
            trapeziumArrow.setVisibility(View.VISIBLE);

            float solution;
            int parallelLength1; // x text
            int parallelLength2; // trapezium text 1
            int height; // y text
            do {
                parallelLength1 = new Random().nextInt(10) + 1; // avoid any 0
                parallelLength2 = new Random().nextInt(10) + 1; // avoid any 0
                height = new Random().nextInt(10) + 1; // avoid any 0
                // The float cast before the division keeps halves: parallel sides 3 and 4 with
                // height 5 give 5 × 7 / 2 = 17.5. The largest case, 10 × (10 + 10) / 2 = 100,
                // equals the bound and is accepted.
                solution = height * ((float) parallelLength2 + parallelLength1) / 2;
            } while (solution > 100 || solution < 0);
            xText.setText(parallelLength1 + getString(R.string.unit_cm));
            trapeziumText.setText(parallelLength2 + getString(R.string.unit_cm));
            yText.setText(height + getString(R.string.unit_cm));
            formulaText.setText(R.string.example_area_trapezium_formula);
            formulaExplanationText.setText(R.string.example_area_trapezium_formula_explanation);
            workingText.setText(getString(R.string.example_working_area_trapezium_formula, parallelLength1, parallelLength2, height, new DecimalFormat("0.#").format(solution)));
            workingExplanationText.setText(getString(R.string.example_working_area_trapezium_explanation, parallelLength1, parallelLength2, height, new DecimalFormat("0.#").format(solution)));
        }
        else if(MainActivity.level == 112) {
            // LEVEL 112 TRAPEZIUM PERIMETER COURSE
            questionText.setText(R.string.level_description_112);
            shapeView.setImageDrawable(getResources().getDrawable(R.drawable.shape_trapezium));
            trapeziumText.setVisibility(View.VISIBLE);
            trapeziumArrow.setVisibility(View.VISIBLE);
            trapeziumText2.setVisibility(View.VISIBLE);
            trapeziumArrow2.setVisibility(View.VISIBLE);
            trapeziumText3.setVisibility(View.VISIBLE);
            trapeziumArrow3.setVisibility(View.VISIBLE);
            yArrow.setVisibility(View.GONE);
            yText.setVisibility(View.GONE);

            float solution;
            // One array holds all four sides so it can be summed and then sorted in place for the
            // labels.
            int[] sides = new int[4];
            do {
                sides[0] = new Random().nextInt(10) + 1; // avoid any 0
                sides[1] = new Random().nextInt(10) + 1; // avoid any 0
                sides[2] = new Random().nextInt(10) + 1; // avoid any 0
                sides[3] = new Random().nextInt(10) + 1; // avoid any 0
                // The answer comes from AreaPerimeterFragment.sum over the four sides before they
                // are reordered.
                solution = AreaPerimeterFragment.sum(sides);
            } while (solution > 100 || solution < 0);
            // Sorting runs ascending after the answer is taken. Sides 7, 2, 9, 4 become 2, 4, 7,
            // 9, so xText shows 9, trapeziumText 7, trapeziumText2 4 and trapeziumText3 2. The
            // working strings receive the sides in that ascending order.
            Arrays.sort(sides);
            xText.setText(sides[3] + getString(R.string.unit_cm));
            trapeziumText.setText(sides[2] + getString(R.string.unit_cm));
            trapeziumText2.setText(sides[1] + getString(R.string.unit_cm));
            trapeziumText3.setText(sides[0] + getString(R.string.unit_cm));
            formulaText.setText(R.string.example_perimeter_trapezium_formula);
            formulaExplanationText.setText(R.string.example_perimeter_trapezium_formula_explanation);
            workingText.setText(getString(R.string.example_working_perimeter_trapezium_formula, sides[0], sides[1], sides[2], sides[3], (int)solution));
            workingExplanationText.setText(getString(R.string.example_working_perimeter_trapezium_explanation, sides[0], sides[1], sides[2], sides[3], (int)solution));
        }
    }

    /**
     * The layout is inflated with attachToRoot false because the fragment returns the view for the
     * framework to attach. All field lookups finish before refreshExample runs, since setupExample
     * writes straight into those fields.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_example_area_perimeter, container, false);
        // get views
        formulaText = fragmentView.findViewById(R.id.textBox0);
        formulaExplanationText = fragmentView.findViewById(R.id.textBox1);
        workingText = fragmentView.findViewById(R.id.textBox2);
        workingExplanationText = fragmentView.findViewById(R.id.textBox3);
        questionText = fragmentView.findViewById(R.id.QuestionText);
        // The button is kept only as a local, because it is needed just to attach the listener.
        Button newExampleButton = fragmentView.findViewById(R.id.newExampleButton);
        shapeView = fragmentView.findViewById(R.id.ShapeView);
        xText = fragmentView.findViewById(R.id.xText);
        yText = fragmentView.findViewById(R.id.yText);
        xArrow = fragmentView.findViewById(R.id.xArrow);
        yArrow = fragmentView.findViewById(R.id.yArrow);
        triangleArrow = fragmentView.findViewById(R.id.triangleArrow);
        triangleArrow2 = fragmentView.findViewById(R.id.triangleArrow2);
        triangleText = fragmentView.findViewById(R.id.triangleText);
        triangleText2 = fragmentView.findViewById(R.id.triangleText2);
        xTextParallelogram = fragmentView.findViewById(R.id.xTextParrallelogram);
        xArrowParallelogram = fragmentView.findViewById(R.id.xArrowParrallelogram);
        parallelogramText = fragmentView.findViewById(R.id.parallelogramText);
        parallelogramArrow = fragmentView.findViewById(R.id.parallelogramArrow);
        trapeziumArrow = fragmentView.findViewById(R.id.trapeziumArrow);
        trapeziumText = fragmentView.findViewById(R.id.trapeziumText);
        trapeziumArrow2 = fragmentView.findViewById(R.id.trapeziumArrow2);
        trapeziumText2 = fragmentView.findViewById(R.id.trapeziumText2);
        trapeziumArrow3 = fragmentView.findViewById(R.id.trapeziumArrow3);
        trapeziumText3 = fragmentView.findViewById(R.id.trapeziumText3);

        // The method reference sends every click to onNewExampleClick, which draws a new example
        // in place.
        newExampleButton.setOnClickListener(this::onNewExampleClick);

        // Filling the first example before returning means the view already holds a shape and
        // workings when it appears.
        refreshExample();

        return fragmentView;
    }

    /**
     * Public entry point for drawing a new example; it rebuilds everything through setupExample,
     * so it carries the same need for onCreateView to have run first.
     */
    public void refreshExample() {
        setupExample();
    }
}
