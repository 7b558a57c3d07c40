/*
 * Builds and shows one randomly generated worked example for the topic whose name is held in
 * GameActivity.exampleName, and redraws it each time the new-example button is pressed.
 * generateExample picks the topic in one large switch and draws random numbers, usually in a retry
 * loop, until they meet that topic's limits. It then turns them into five strings: title,
 * question, description, step-by-step lines and prose working. Those strings are written into the
 * five TextViews found in onCreateView. The int and float fields are scratch state that every
 * topic overwrites, and their meaning changes from case to case. Variable names and every currency
 * calculation and format come from static members of BasicQuestionFragment.
 */
package app.example;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenleza.incrediblemath.GameActivity;
import com.fenleza.incrediblemath.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import com.google.android.play.core.splitcompat.SplitCompat;

/**
 * A fragment holding no state between examples except the last numbers drawn; every tap of the
 * button replaces all five texts at once.
 */
public class ExampleFragment extends Fragment {

    /**
     * Set once in onCreateView and written on every generateExample call, so generateExample must
     * not run before the view has been created.
     */
    private TextView titleView;
    private TextView questionView;
    private TextView descriptionView;
    private TextView workingView;
    private TextView description2View;

    /**
     * Shared scratch values reused by every example type. In one topic baseValue is a percentage,
     * in another a coefficient or a radicand, so read each case's own comments before reusing one
     * elsewhere.
     */
    int baseValue, secondValue, resultValue;
    /**
     * Holds a non-integer answer or intermediate value: the decimal form of a percentage, a
     * converted currency amount, a median or a mean.
     */
    float decimalValue;

    /**
     * Returns s joined to itself c times, or an empty string when c is zero or negative. For
     * example ("★", 3) gives "★★★" and ("+4", 2) gives "+4+4".
     */
    private String repeatString(String s, int c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Click handler for the new-example button; the view argument is ignored and a fresh example
     * replaces the current one.
     */
    private void onNewExampleClick(View view) {
        refreshExample();
    }

    /**
     * Normalises a signed term of the form " + 3x" or " - 5x" for display at the start of an
     * expression or after an equals sign. " + 3x" becomes " 3x", " - 5x" becomes " -5x", and the
     * three-space placeholder used for a zero sum becomes " 0". Strings of length 0 or 1 are
     * logged and returned unchanged.
     */
    String changePlusMinusFront(String s) {
        if (s.length() > 1) {
            // A space at index 1 only occurs in the "   " placeholder added when a group of terms
            // sums to zero, so the whole term is replaced by " 0".
            if (String.valueOf(s.charAt(1)).equals(" ")) {
                s = " 0";
            } else {
                // Dropping the first two characters turns " + 3x" into " 3x"; the leading space is
                // kept so the result still reads cleanly after " =".
                if (String.valueOf(s.charAt(1)).equals("+")) {
                    s = s.substring(2);
                }
                // This check runs on s as it is now, so it only matches strings that started with
                // " - "; " - 5x" becomes " -" plus "5x", that is " -5x".
                if (String.valueOf(s.charAt(1)).equals("-")) {
                    s = " -" + s.substring(3);
                }
            }
        } else {
            // Too short to hold a sign at index 1; the string is returned untouched after logging.
            Log.e("ChangePlusMinusFront", "Error occurred");
        }
        return s;
    }

    /**
     * Attaches the fragment and then registers the host activity with SplitCompat.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // SplitCompat.install makes code and resources from on-demand feature modules reachable
        // through this activity's context. The currency examples look up string resources by name
        // at run time, so they depend on this.
        SplitCompat.install(activity);
    }

    /**
     * Inflates the layout, caches the five TextViews, wires the button, and fills in a first
     * example before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_example_basic, container, false);

        // All five lookups must come before refreshExample below, because generateExample writes
        // straight into these fields.
        titleView = view.findViewById(R.id.ExampleTitle);
        questionView = view.findViewById(R.id.ExampleQuestion);
        descriptionView = view.findViewById(R.id.ExampleDescription);
        workingView = view.findViewById(R.id.ExampleWorking);
        description2View = view.findViewById(R.id.ExampleDescription2);

        //New example button
        view.findViewById(R.id.NewExampleButton).setOnClickListener(this::onNewExampleClick);
        // Generating here means the screen is never shown empty; the topic is read from
        // GameActivity.exampleName at this moment.
        refreshExample();

        return view;
    }

    /**
     * Chooses the branch from GameActivity.exampleName. Each branch sets title and description on
     * its own path, and most also set question, description2 and working. Any text left unset
     * stays null. After the switch, description2 is shown in workingView and working in
     * description2View.
     */
    public void generateExample() {
        String title;
        String description;

        // Start as null so that a branch which never sets them passes null on to the views.
        String question = null;
        String description2 = null;
        String working = null;

        // Only the powers and roots branches set this; it makes the question go through
        // Html.fromHtml so the superscript markup is rendered.
        boolean htmlMode = false;

        // Needed for getQuantityString, which picks the plural form of each working sentence from
        // the count passed with it.
        Resources resources = getResources();

        //Generate example
        switch (GameActivity.exampleName) {
            // Percentage-to-decimal: baseValue is a whole percentage from 0 to 100 and
            // decimalValue is that value divided by 100.
            case "Percentage to decimal":
                do {
                    // nextInt(101) gives 0..100, so decimalValue lies between 0 and 1 and the loop
                    // condition is met on the first pass. For example 37 gives 0.37.
                    baseValue = new Random().nextInt(100 + 1) + 0;
                    decimalValue = (float) baseValue / 100;
                } while (decimalValue > 1 || decimalValue < 0);
                title = getString(R.string.example_percentages_to_decimal);
                question = getString(R.string.question_write_as_a_decimal, baseValue);
                description = getString(R.string.example_percentages_to_decimal_description);

                // Shows the division step directly, for example "37 ÷ 100 = 0.37", using the
                // float's default string form.
                description2 = baseValue + " ÷ 100 = " + decimalValue;
                // The decimal is passed as a string (decimalValue + "") so the format resource
                // receives text, not a float to format.
                working = getString(R.string.example_percentages_working_1, baseValue, decimalValue + "");
                break;
            // Decimal-to-percentage: resultValue is the percentage answer and decimalString is the
            // same value divided by 100, for example 45 and "0.45".
            case "Decimal to percentage":
                String decimalString;
                do {
                    // nextInt(101) keeps resultValue within 0..100, so the loop's range check
                    // holds on the first draw.
                    resultValue = new Random().nextInt(100 + 1) + 0;
                    decimalString = String.valueOf(resultValue / 100.0F);
                } while (resultValue > 100 || resultValue < 0);
                title = getString(R.string.example_decimal_to_percentage);
                question = getString(R.string.question_write_as_percentage, decimalString);
                description = getString(R.string.example_decimal_to_percentage_description);

                // Two lines: the multiplication "0.45 × 100 = 45" and then the answer with a
                // percent sign.
                description2 = decimalString + " × 100 = " + resultValue + "\n" + resultValue + "%";
                working = getString(R.string.example_decimal_to_percentage_working, decimalString, resultValue);
                break;
            // Finding a percentage of a number: baseValue is the percentage, secondValue the
            // number and resultValue the whole-number answer. The outer loop repeats until both
            // random draws give whole results.
            case "Percentages":
                while (true) {
                    //This will generate the answer to the percentage question
                    float divisor = (float) new Random().nextInt((20 - 2) + 1) + 2;
                    // The multiplier is nextInt(divisor - 1) + 1, so 1..divisor-1, and the
                    // percentage is always strictly between 0 and 100. For example divisor 4 with
                    // multiplier 3 gives 75.
                    float percentage = 100.0F / divisor * (new Random().nextInt(((int) divisor - 1) - 1 + 1) + 1);
                    baseValue = (int) percentage;
                    // Skips fractions such as 100/3 = 33.33…, keeping only whole percentages like
                    // 75 or 40.
                    if (baseValue != percentage) {
                        continue;
                    }
                    // Redraws secondValue in 1..100 until baseValue% of it is whole when computed
                    // in float. For example 75% of 40 is 30, while 75% of 41 is rejected.
                    do {
                        //This will generate the number to find the percentage of
                        secondValue = new Random().nextInt((100 - 1) + 1) + 1;
                    } while (((float) baseValue / 100) * secondValue != (int) (((float) baseValue / 100) * secondValue));
                    // The cast is exact here because the loop just proved the float product has no
                    // fractional part.
                    resultValue = (int) (((float) baseValue / 100) * secondValue);
                    // With a percentage below 100 and a number at most 100 the answer stays below
                    // 100, so this range check ends the outer loop once a whole pair has been
                    // found.
                    if (resultValue <= 250 && resultValue >= 0) {
                        break;
                    }
                }
                //Generate question
                title = getString(R.string.example_percentages_title);
                question = getString(R.string.question_percentage_of, baseValue, secondValue);
                description = getString(R.string.example_percentages_description);

                // Shown as "40 ÷ 100 × 75 = 30": the number is divided by 100 first, then
                // multiplied by the percentage.
                description2 = secondValue + " ÷ 100 × " + baseValue + " = " + resultValue;
                // Three sentences joined by spaces; secondValue / 100f is formatted as a float
                // string, so 40 appears as "0.4".
                working = getString(R.string.example_percentages_working_1, secondValue, secondValue / 100f + "") + " " + getString(R.string.example_percentages_working_2, secondValue / 100f + "", baseValue) + " " + getString(R.string.example_percentages_working_3, resultValue);
                break;
            // Addition with star pictures: each operand is 1..5, so the sum is 2..10 and the
            // loop's cap of 10 is always met.
            case "Addition":
                do {
                    baseValue = new Random().nextInt(5 - 1 + 1) + 1;
                    secondValue = new Random().nextInt(5 - 1 + 1) + 1;
                    resultValue = baseValue + secondValue;
                } while (resultValue > 10);
                title = getString(R.string.example_addition_title);
                question = baseValue + " + " + secondValue;
                description = getString(R.string.example_addition_description);

                // Each number is drawn as that many stars. For example 2 + 3 shows "★★", "★★★" and
                // "★★★★★" in the method template.
                description2 = getString(R.string.example_addition_method, repeatString("★", baseValue), repeatString("★", secondValue), repeatString("★", resultValue));
                // Every part uses its number twice, once to pick the plural form and once as the
                // format argument; changing one without the other gives wrong grammar.
                working = resources.getQuantityString(R.plurals.addition_working_explanation_part_1, baseValue, baseValue)
                        + " " + resources.getQuantityString(R.plurals.addition_working_explanation_part_2, secondValue, secondValue)
                        + " " + resources.getQuantityString(R.plurals.addition_working_explanation_part_3, resultValue, resultValue);
                break;
            // Subtraction with star pictures: the operands are 1..10 and pairs are redrawn until
            // the difference is 1..9. That means baseValue is always larger, so no answer is zero
            // or negative.
            case "Subtraction":
                do {
                    baseValue = new Random().nextInt(10 - 1 + 1) + 1;
                    secondValue = new Random().nextInt(10 - 1 + 1) + 1;
                    resultValue = baseValue - secondValue;
                } while (resultValue > 10 || resultValue < 1);
                title = getString(R.string.example_subtraction_title);
                question = baseValue + " - " + secondValue;
                description = getString(R.string.example_subtraction_description);

                description2 = getString(R.string.example_subtraction_method, repeatString("★", baseValue), repeatString("★", secondValue), repeatString("★", resultValue));
                working = resources.getQuantityString(R.plurals.subtraction_working_explanation_part_1, baseValue, baseValue)
                        + " " + resources.getQuantityString(R.plurals.subtraction_working_explanation_part_2, secondValue, secondValue)
                        + " " + resources.getQuantityString(R.plurals.subtraction_working_explanation_part_3, resultValue, resultValue);
                break;
            // Multiplication shown as repeated addition; both factors are 2..5, so the product is
            // 4..25 and the loop condition always passes.
            case "Multiplication":
                do {
                    //Make up two numbers
                    baseValue = new Random().nextInt(5 - 2 + 1) + 2;
                    secondValue = new Random().nextInt(5 - 2 + 1) + 2;
                    resultValue = baseValue * secondValue;
                } while (resultValue > 25 || resultValue < 1);
                title = getString(R.string.example_multiplication_title);
                question = baseValue + " ✕ " + secondValue;
                description = getString(R.string.example_multiplication_description);

                // baseValue written secondValue times with plus signs. For example 3 ✕ 4 gives
                // "3+3+3+3" equal to "12", because repeatString adds secondValue - 1 further
                // copies.
                description2 = getString(R.string.example_string_equals_string, baseValue + repeatString("+" + baseValue, secondValue - 1), String.valueOf(resultValue));

                working = resources.getQuantityString(R.plurals.multiplication_working_explanation_part_1, baseValue, baseValue)
                        + " " + resources.getQuantityString(R.plurals.multiplication_working_explanation_part_2, secondValue, secondValue)
                        + " " + resources.getQuantityString(R.plurals.multiplication_working_explanation_part_3, resultValue, resultValue);
                break;
            // Division built backwards from its answer: the divisor (secondValue) and the quotient
            // (resultValue) are each 2..10, and the dividend is their product, so every question
            // divides exactly.
            case "Division":

                do {
                    secondValue = new Random().nextInt(10 - 2 + 1) + 2;
                    resultValue = new Random().nextInt(10 - 2 + 1) + 2;
                    // baseValue ranges over 4..100; the loop's bound of 12 on resultValue always
                    // holds because resultValue is never above 10.
                    baseValue = secondValue * resultValue;
                } while (resultValue > 12 || resultValue <= 0);
                title = getString(R.string.example_division_title);
                question = baseValue + " ÷ " + secondValue;
                description = getString(R.string.example_division_description);

                // The dividend is shown as the quotient added secondValue times. For example 12 ÷
                // 3 shows "12" equal to "4+4+4".
                description2 = getString(R.string.example_string_equals_string, String.valueOf(baseValue), resultValue + repeatString("+" + resultValue, (secondValue - 1)));

                working = resources.getQuantityString(R.plurals.division_working_explanation_part_1, baseValue, baseValue)
                        + " " + resources.getQuantityString(R.plurals.division_working_explanation_part_2, secondValue, secondValue)
                        + " " + resources.getQuantityString(R.plurals.division_working_explanation_part_3, resultValue, resultValue);
                break;
            // Powers: the base is 1..10 and the exponent 2..5, and pairs are redrawn while the
            // result is over 250. For example 3⁵ = 243 is kept and 4⁴ = 256 is redrawn.
            case "Powers":
                do {
                    //Create base number (e.g. 2)
                    baseValue = new Random().nextInt(10 - 1 + 1) + 1;
                    secondValue = new Random().nextInt(5 - 2 + 1) + 2;
                    // Math.pow returns a double; the largest case, 10⁵, still fits in an int
                    // before the cap rejects it.
                    resultValue = (int) Math.pow(baseValue, secondValue);
                } while (resultValue > 250 || resultValue < 0);
                //Generate question
                title = getString(R.string.example_powers_title);
                // HTML markup that draws the exponent as a small superscript; it needs htmlMode
                // below to be rendered rather than shown as tags.
                question = baseValue + "<sup><small><small>" + secondValue + "</small></small></sup>";
                htmlMode = true;
                description = getString(R.string.example_powers_description);

                // Expanded product, for example 2³ shown as "2✕2✕2" equal to "8".
                description2 = getString(R.string.example_string_equals_string, baseValue + repeatString("✕" + baseValue, secondValue - 1), String.valueOf(resultValue));
                working = resources.getQuantityString(R.plurals.powers_working_explanation_part_1, baseValue, baseValue)
                        + " " + resources.getQuantityString(R.plurals.powers_working_explanation_part_2, secondValue, secondValue)
                        + " " + resources.getQuantityString(R.plurals.powers_working_explanation_part_3, resultValue, resultValue);
                break;
            // Roots built backwards: resultValue (the root) is 1..12 and secondValue (the index)
            // is 2..4, and the radicand baseValue is root^index, kept only if it is at most 250.
            // For example 12² = 144 is kept, 7³ = 343 is redrawn.
            case "Roots":
                do {
                    //Create base number (e.g. 2)
                    resultValue = new Random().nextInt(12 - 1 + 1) + 1;
                    secondValue = new Random().nextInt(4 - 2 + 1) + 2;
                    baseValue = (int) Math.pow(resultValue, secondValue);
                } while (baseValue > 250 || baseValue < 0);
                //Generate question
                title = getString(R.string.example_roots_title);
                // Draws the root index as a small superscript before the radical sign and the
                // radicand after it in small text, for example a small 3 then √27.
                question = "<sup><small><small>" + secondValue + "</small></small></sup>√<small>" + baseValue + "</small>";
                htmlMode = true;
                description = getString(R.string.example_roots_description);

                // Radicand shown as the root multiplied by itself secondValue times, for example
                // "27" equal to "3✕3✕3".
                description2 = getString(R.string.example_string_equals_string, String.valueOf(baseValue), resultValue + repeatString("✕" + resultValue, secondValue - 1));
                working = resources.getQuantityString(R.plurals.roots_working_explanation_part_1, baseValue, baseValue)
                        + " " + resources.getQuantityString(R.plurals.roots_working_explanation_part_2, secondValue, secondValue)
                        + " " + resources.getQuantityString(R.plurals.roots_working_explanation_part_3, resultValue, resultValue);
                break;
            case "One step equations":
                // A single variable name is picked at random from
                // BasicQuestionFragment.variableNames and reused through the question and both
                // working texts.
                String unknownValue = BasicQuestionFragment.variableNames[new Random().nextInt(BasicQuestionFragment.variableNames.length)];
                // A coin flip picks either "unknown + a = b" or "unknown - a = b".
                if (new Random().nextBoolean()) {
                    //One step equation with adding
                    do {
                        //resultValue is the solution to the equation
                        resultValue = new Random().nextInt(10 - 1 + 1) + 1;
                        //baseValue is the number added to the unknown value
                        baseValue = new Random().nextInt(10 - 1 + 1) + 1;
                        //secondValue is the result of baseValue added to resultValue
                        secondValue = resultValue + baseValue;
                    } while (secondValue > 10);
                    title = getString(R.string.example_one_step_equation);
                    // For example x + 3 = 7: baseValue 3 and secondValue 7, with the answer
                    // resultValue 4; the loop keeps the right side at 10 or below.
                    question = getString(R.string.question_equation_one_step_adding, unknownValue, String.valueOf(baseValue), String.valueOf(secondValue));

                    description = getString(R.string.example_one_step_equation_description);

                    // Column working: the question, then "-3" under each side, padded with spaces
                    // so the two entries line up under the sides, then the answer line.
                    description2 = getString(R.string.question_equation_one_step_adding, unknownValue, String.valueOf(baseValue), String.valueOf(secondValue)) + "     \n" + "-" + baseValue + "        -" + baseValue + "\n" + unknownValue + " = " + resultValue;
                    working = getString(R.string.example_one_step_equation_addition_working, baseValue, unknownValue + " = " + resultValue);
                } else {
                    //One step equation with subtraction
                    do {
                        //resultValue is the solution to the equation
                        resultValue = new Random().nextInt(10 - 1 + 1) + 1;
                        //baseValue is the number subtracted to the unknown value
                        baseValue = new Random().nextInt(10 - 1 + 1) + 1;
                        //secondValue is the result of baseValue minused from resultValue
                        secondValue = resultValue - baseValue;
                    } while (secondValue > 10 || secondValue < 0);
                    title = getString(R.string.example_one_step_equation);
                    // For example x - 3 = 4 with resultValue 7; the loop keeps the right side
                    // between 0 and 10, so the unknown is never smaller than the number
                    // subtracted.
                    question = getString(R.string.question_equation_one_step_subtracting, unknownValue, String.valueOf(baseValue), String.valueOf(secondValue));
                    description = getString(R.string.example_one_step_equation_description);

                    // The same column layout as the adding case, but adding baseValue to both
                    // sides.
                    description2 = getString(R.string.question_equation_one_step_subtracting, unknownValue, String.valueOf(baseValue), String.valueOf(secondValue)) + "     \n" + "+" + baseValue + "        +" + baseValue + "\n" + unknownValue + " = " + resultValue;
                    working = getString(R.string.example_one_step_equation_subtraction_working, baseValue, unknownValue + " = " + resultValue);
                }
                break;
            // Two-step equations of the form "ax + b = c" or "ax - b = c", built from the chosen
            // answer resultValue (0..10).
            case "Two step equations":
                unknownValue = BasicQuestionFragment.variableNames[new Random().nextInt(BasicQuestionFragment.variableNames.length)];
                //rightSide is the number on the right of the equation
                int rightSide;
                // A coin flip between the adding and subtracting forms; title and description are
                // set after the if, since they are shared.
                if (new Random().nextBoolean()) {
                    //Two step equation with adding
                    do {
                        //resultValue is the solution to the equation
                        resultValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //baseValue is the number added to the unknown term
                        baseValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //secondValue is the number that the unknown value is multiplied by
                        secondValue = new Random().nextInt(10 - 0 + 1) + 0;
                        // The right side is computed from the answer. For example resultValue 5,
                        // secondValue 3 and baseValue 4 give 3x + 4 = 19. A coefficient of 0 or 1
                        // and a constant of 0 are redrawn, as is any right side over 50.
                        rightSide = resultValue * secondValue + baseValue;
                    } while (rightSide > 50 || secondValue == 1 || secondValue == 0 || baseValue == 0);
                    // Reuses the one-step template, passing the coefficient joined to the variable
                    // name (such as "3x") as the unknown.
                    question = getString(R.string.question_equation_one_step_adding, secondValue + unknownValue, String.valueOf(baseValue), String.valueOf(rightSide));

                    // Working in two steps: subtract baseValue from both sides to get "3x = 15",
                    // then divide both sides by the coefficient to reach "x = 5".
                    description2 = getString(R.string.question_equation_one_step_adding, secondValue + unknownValue, String.valueOf(baseValue), String.valueOf(rightSide))
                            + "     \n" + "-" + baseValue + "        -" + baseValue + "\n"
                            + secondValue + unknownValue + " = " + (rightSide - baseValue) + "\n"
                            + "÷" + secondValue + "        ÷" + secondValue + "\n"
                            + unknownValue + " = " + resultValue;
                    working = getString(R.string.example_two_step_equation_addition_working, baseValue, secondValue, unknownValue + " = " + resultValue);
                } else {
                    //Two step equation with subtraction
                    do {
                        //resultValue is the solution to the equation
                        resultValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //baseValue is the number subtracted from the unknown term
                        baseValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //secondValue is the number that the unknown value is multiplied by
                        secondValue = new Random().nextInt(10 - 0 + 1) + 0;
                        // For example resultValue 3, secondValue 4 and baseValue 2 give 4x - 2 =
                        // 10; a negative right side is redrawn as well.
                        rightSide = resultValue * secondValue - baseValue;
                    } while (rightSide > 50 || rightSide < 0 || secondValue == 1 || secondValue == 0 || baseValue == 0);
                    question = getString(R.string.question_equation_one_step_subtracting, secondValue + unknownValue, String.valueOf(baseValue), String.valueOf(rightSide));

                    // The inverse steps: add baseValue to both sides, here "4x = 12", then divide
                    // by the coefficient.
                    description2 = getString(R.string.question_equation_one_step_subtracting, secondValue + unknownValue, String.valueOf(baseValue), String.valueOf(rightSide))
                            + "     \n" + "+" + baseValue + "        +" + baseValue + "\n"
                            + secondValue + unknownValue + " = " + (rightSide + baseValue) + "\n"
                            + "÷" + secondValue + "        ÷" + secondValue + "\n"
                            + unknownValue + " = " + resultValue;
                    working = getString(R.string.example_two_step_equation_subtraction_working, baseValue, secondValue, unknownValue + " = " + resultValue);
                }
                title = getString(R.string.example_two_step_equation);
                description = getString(R.string.example_two_step_equation_description);
                break;
            // Equations with the unknown on both sides: secondValue·x ± baseValue on the left and
            // rightCoefficient·x plus rightConstant on the right. All four values are chosen so
            // that x = resultValue solves it.
            case "Three step equations":
                unknownValue = BasicQuestionFragment.variableNames[new Random().nextInt(BasicQuestionFragment.variableNames.length)];
                // A coin flip picks a left side with the constant added or with it subtracted.
                if (new Random().nextBoolean()) {
                    //Unknown value on both sides, number added on the left
                    int rightCoefficient;
                    int rightConstant;
                    // Draws resultValue, baseValue, secondValue and rightCoefficient in 0..10 and
                    // derives rightConstant so both sides agree at x = resultValue. Zero values,
                    // equal coefficients (which would cancel the unknown) and |rightConstant| over
                    // 100 are redrawn.
                    do {
                        //resultValue is the solution to the equation
                        resultValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //baseValue is the number added on the left
                        baseValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //secondValue is the number that the unknown value is multiplied by on the left
                        secondValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //rightCoefficient is the number that the unknown value is multiplied by on the right
                        rightCoefficient = new Random().nextInt(10 - 0 + 1) + 0;
                        //rightConstant is the number on the right that makes resultValue the solution
                        rightConstant = (secondValue * resultValue) + baseValue - (rightCoefficient * resultValue);
                    } while (rightConstant > 100 || rightConstant < -100 || baseValue < 0 || resultValue == 0 || secondValue == 0 || baseValue == 0 || secondValue > 10 || secondValue < -10 || secondValue == rightCoefficient || rightCoefficient == 0);
                    // Non-negative right constants are written as "+ c" and negative ones as "-
                    // |c|", so the two display cases differ.
                    if (rightConstant >= 0) {
                        // Moves the unknown to the side with the larger coefficient so that its
                        // remaining coefficient is positive.
                        if (rightCoefficient < secondValue) {
                            // For example resultValue 2, secondValue 5, baseValue 3 and
                            // rightCoefficient 2 give rightConstant 9: "5x + 3 = 2x + 9".
                            question = getString(R.string.question_equation, (secondValue + unknownValue + " + " + baseValue), (rightCoefficient + unknownValue + " + " + rightConstant));

                            // Working: subtract 2x from both sides to get 3x + 3 = 9, subtract 3
                            // to get 3x = 6, then divide by 3 to get x = 2. The first step goes
                            // into the one-step template's unknown slot.
                            description2 = question + "\n"
                                    + getString(R.string.question_equation_one_step_adding,
                                    "-" + rightCoefficient + unknownValue + "        -" + rightCoefficient + unknownValue + "\n" + (secondValue - rightCoefficient) + unknownValue,
                                    String.valueOf(baseValue), String.valueOf(rightConstant))
                                    + "     \n" + "-" + baseValue + "        -" + baseValue + "\n"
                                    + (secondValue - rightCoefficient) + unknownValue + " = " + (rightConstant - baseValue) + "\n"
                                    + "÷" + (secondValue - rightCoefficient) + "        ÷" + (secondValue - rightCoefficient) + "\n"
                                    + unknownValue + " = " + resultValue;
                            working = getString(R.string.example_linear_equation_addition_addition_working, rightCoefficient + unknownValue, baseValue, secondValue - rightCoefficient, unknownValue + " = " + resultValue);
                        } else {
                            question = getString(R.string.question_equation, (secondValue + unknownValue + " + " + baseValue), (rightCoefficient + unknownValue + " + " + rightConstant));

                            // Here the right coefficient is larger. For example resultValue 1,
                            // secondValue 2, baseValue 8 and rightCoefficient 5 give "2x + 8 = 5x
                            // + 5"; subtracting 2x gives 8 = 3x + 5, then 3 = 3x, then x = 1.
                            description2 = question + "\n-" + secondValue + unknownValue + "        -" + secondValue + unknownValue + "\n"
                                    + baseValue + " = " + (rightCoefficient - secondValue) + unknownValue + " + " + rightConstant + "     \n"
                                    + "-" + rightConstant + "        -" + rightConstant + "\n"
                                    + (baseValue - rightConstant) + " = " + (rightCoefficient - secondValue) + unknownValue + "\n"
                                    + "÷" + (rightCoefficient - secondValue) + "        ÷" + (rightCoefficient - secondValue) + "\n"
                                    + unknownValue + " = " + resultValue;
                            working = getString(R.string.example_linear_equation_addition_addition_working, secondValue + unknownValue, rightConstant, rightCoefficient - secondValue, unknownValue + " = " + resultValue);
                        }
                    } else {
                        //A larger left coefficient always gives a positive right constant
                        if (rightCoefficient < secondValue) {
                            throw new RuntimeException();
                        }
                        // The constant is shown without its minus sign after " - ". For example
                        // resultValue 3, secondValue 2, baseValue 1 and rightCoefficient 4 give
                        // rightConstant -5 and "2x + 1 = 4x - 5".
                        int negatedConstant = -rightConstant;
                        question = getString(R.string.question_equation, (secondValue + unknownValue + " + " + baseValue), (rightCoefficient + unknownValue + " - " + negatedConstant));

                        // Subtract 2x to get 1 = 2x - 5, add 5 to get 6 = 2x (baseValue -
                        // rightConstant is 1 - (-5)), then divide by 2.
                        description2 = question + "\n-" + secondValue + unknownValue + "        -" + secondValue + unknownValue + "\n"
                                + baseValue + " = " + (rightCoefficient - secondValue) + unknownValue + " - " + negatedConstant + "     \n"
                                + "+" + negatedConstant + "        +" + negatedConstant + "\n"
                                + (baseValue - rightConstant) + " = " + (rightCoefficient - secondValue) + unknownValue + "\n"
                                + "÷" + (rightCoefficient - secondValue) + "        ÷" + (rightCoefficient - secondValue) + "\n"
                                + unknownValue + " = " + resultValue;
                        working = getString(R.string.example_linear_equation_addition_subtraction_working, secondValue + unknownValue, negatedConstant, rightCoefficient - secondValue, unknownValue + " = " + resultValue);
                    }
                } else {
                    //Unknown value on both sides, number subtracted on the left
                    int rightCoefficient;
                    int rightConstant;
                    // Same draw and filters as the adding form, but rightConstant =
                    // secondValue·resultValue - baseValue - rightCoefficient·resultValue, so the
                    // left side is "secondValue·x - baseValue".
                    do {
                        //resultValue is the solution to the equation
                        resultValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //baseValue is the number subtracted on the left
                        baseValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //secondValue is the number that the unknown value is multiplied by on the left
                        secondValue = new Random().nextInt(10 - 0 + 1) + 0;
                        //rightCoefficient is the number that the unknown value is multiplied by on the right
                        rightCoefficient = new Random().nextInt(10 - 0 + 1) + 0;
                        //rightConstant is the number on the right that makes resultValue the solution
                        rightConstant = (secondValue * resultValue) - baseValue - (rightCoefficient * resultValue);
                    } while (rightConstant > 100 || rightConstant < -100 || baseValue < 0 || resultValue == 0 || secondValue == 0 || baseValue == 0 || secondValue > 10 || secondValue < -10 || secondValue == rightCoefficient || rightCoefficient == 0);
                    if (rightConstant >= 0) {
                        if (rightCoefficient < secondValue) {
                            // For example resultValue 2, secondValue 6, baseValue 2 and
                            // rightCoefficient 1 give rightConstant 8: "6x - 2 = 1x + 8".
                            question = getString(R.string.question_equation, (secondValue + unknownValue + " - " + baseValue), (rightCoefficient + unknownValue + " + " + rightConstant));

                            // Subtract the right term to get 5x - 2 = 8, add 2 to get 5x = 10,
                            // divide by 5; the first step sits in the template's unknown slot as
                            // in the adding form.
                            description2 = question + "\n"
                                    + getString(R.string.question_equation_one_step_subtracting,
                                    "-" + rightCoefficient + unknownValue + "        -" + rightCoefficient + unknownValue + "\n" + (secondValue - rightCoefficient) + unknownValue,
                                    String.valueOf(baseValue), String.valueOf(rightConstant))
                                    + "     \n" + "+" + baseValue + "        +" + baseValue + "\n"
                                    + (secondValue - rightCoefficient) + unknownValue + " = " + (rightConstant + baseValue) + "\n"
                                    + "÷" + (secondValue - rightCoefficient) + "        ÷" + (secondValue - rightCoefficient) + "\n"
                                    + unknownValue + " = " + resultValue;
                            working = getString(R.string.example_linear_equation_addition_subtraction_working, rightCoefficient + unknownValue, baseValue, secondValue - rightCoefficient, unknownValue + " = " + resultValue);
                        } else {
                            question = getString(R.string.question_equation, (secondValue + unknownValue + " - " + baseValue), (rightCoefficient + unknownValue + " + " + rightConstant));

                            description2 = question + "\n"
                                    + "-" + secondValue + unknownValue + "        "
                                    + "-" + secondValue + unknownValue + "\n"
                                    + baseValue + " = " + (rightCoefficient - secondValue) + unknownValue + " + " + rightConstant + "     \n"
                                    + "+" + (-rightConstant) + "        "
                                    + "+" + (-rightConstant) + "\n"
                                    + (baseValue - rightConstant) + " = " + (rightCoefficient - secondValue) + unknownValue + "\n"
                                    + "÷" + (rightCoefficient - secondValue) + "        "
                                    + "÷" + (rightCoefficient - secondValue) + "\n"
                                    + unknownValue + " = " + resultValue;
                            working = getString(R.string.example_linear_equation_addition_addition_working, secondValue + unknownValue, rightConstant, rightCoefficient - secondValue, unknownValue + " = " + resultValue);
                        }
                    } else {
                        if (rightCoefficient < secondValue) {
                            // Negative right constant with a larger left coefficient. For example
                            // resultValue 1, secondValue 5, baseValue 6 and rightCoefficient 2
                            // give rightConstant -3: "5x - 6 = 2x - 3".
                            question = getString(R.string.question_equation, (secondValue + unknownValue + " - " + baseValue), (rightCoefficient + unknownValue + " - " + (rightConstant * -1)));

                            // Subtract 2x to get "3x - 6 = -3", add 6 to get 3x = 3 (rightConstant
                            // + baseValue), then divide by 3.
                            description2 = question + "\n"
                                    + "-" + rightCoefficient + unknownValue + "        "
                                    + "-" + rightCoefficient + unknownValue + "\n"
                                    + (secondValue - rightCoefficient) + unknownValue + " - " + baseValue + " = " + rightConstant + "     \n"
                                    + "+" + baseValue + "        "
                                    + "+" + baseValue + "\n"
                                    + (secondValue - rightCoefficient) + unknownValue + " = " + (rightConstant + baseValue) + "\n"
                                    + "÷" + (secondValue - rightCoefficient) + "        "
                                    + "÷" + (secondValue - rightCoefficient) + "\n"
                                    + unknownValue + " = " + resultValue;
                            working = getString(R.string.example_linear_equation_addition_subtraction_working, rightCoefficient + unknownValue, baseValue, secondValue - rightCoefficient, unknownValue + " = " + resultValue);
                        } else {
                            // Negative right constant with a larger right coefficient. For example
                            // resultValue 2, secondValue 1, baseValue 3 and rightCoefficient 4
                            // give rightConstant -9: "1x - 3 = 4x - 9".
                            question = getString(R.string.question_equation, (secondValue + unknownValue + " - " + baseValue), (rightCoefficient + unknownValue + " - " + (rightConstant * -1)));

                            // Subtract 1x to get -3 = 3x - 9, add 9 to get 6 = 3x ((-baseValue) -
                            // rightConstant is -3 + 9), then divide by 3.
                            description2 = question + "\n"
                                    + "-" + secondValue + unknownValue + "        "
                                    + "-" + secondValue + unknownValue + "\n"
                                    + "-" + baseValue + " = " + (rightCoefficient - secondValue) + unknownValue + " - " + (-1 * rightConstant) + "     \n"
                                    + "+" + (-1 * rightConstant) + "        "
                                    + "+" + (-1 * rightConstant) + "\n"
                                    + ((-1 * baseValue) - rightConstant) + " = " + (rightCoefficient - secondValue) + unknownValue + "\n"
                                    + "÷" + (rightCoefficient - secondValue) + "        "
                                    + "÷" + (rightCoefficient - secondValue) + "\n"
                                    + unknownValue + " = " + resultValue;

                            working = getString(R.string.example_linear_equation_addition_subtraction_working, secondValue + unknownValue, (-1 * rightConstant), rightCoefficient - secondValue, unknownValue + " = " + resultValue);
                        }
                    }
                }
                // Title and description are set once for every three-step branch; the description
                // resource is the same one the two-step case uses.
                title = getString(R.string.example_linear_equation);
                description = getString(R.string.example_two_step_equation_description);
                break;
            // Simplifying expressions: two like-term pairs, one per variable, are each collected
            // into a single term. The four terms are shuffled for the question, and the working
            // shows each pair combined.
            case "Simplifying Expressions":
                unknownValue = BasicQuestionFragment.variableNames[new Random().nextInt(BasicQuestionFragment.variableNames.length)];
                String unknownValueSecond = BasicQuestionFragment.variableNames[new Random().nextInt(BasicQuestionFragment.variableNames.length)];
                // Redraws the second variable until it differs from the first, so the two pairs
                // cannot merge into one.
                while (unknownValue.equals(unknownValueSecond)) {
                    unknownValueSecond = BasicQuestionFragment.variableNames[new Random().nextInt(BasicQuestionFragment.variableNames.length)];
                }
                //Possible simplified forms of the whole expression
                List<String> simplifiedExpressions = new ArrayList<>();

                //Simplified forms of the terms with the first unknown value
                List<String> mathExpressions = new ArrayList<>();

                //Simplified forms of the terms with the second unknown value
                List<String> mathExpressionsTwo = new ArrayList<>();

                //Terms shown in the question
                List<String> terms = new ArrayList<>();

                //Use formula ax + bx = (a+b)x

                int firstSum;
                String first;
                String firstPartWorking;
                // The first pair uses the first variable; a coin flip picks a sum of two signed
                // coefficients or a difference of two positive ones.
                if (new Random().nextInt(2) == 0) {
                    //Adding
                    do {
                        // Both coefficients are in -10..10, non-zero, with a sum in -10..10.
                        baseValue = new Random().nextInt(10 - -10 + 1) + -10;
                        secondValue = new Random().nextInt(10 - -10 + 1) + -10;
                    } while (baseValue + secondValue > 10 || baseValue + secondValue < -10 || baseValue == 0 || secondValue == 0);
                    String term1, term2;
                    // Each term carries its own sign prefix (" + " or " - "), and a coefficient of
                    // ±1 is written as the bare variable. For example 3 gives " + 3x", -1 gives "
                    // - x" and -5 gives " - 5x".
                    if (baseValue >= 0) {
                        if (baseValue != 1) {
                            term1 = " + " + baseValue + unknownValue;
                        } else {
                            term1 = " + " + unknownValue;
                        }
                    } else {
                        if (baseValue != -1) {
                            term1 = " - " + Math.abs(baseValue) + unknownValue;
                        } else {
                            term1 = " - " + unknownValue;
                        }
                    }
                    if (secondValue >= 0) {
                        if (secondValue != 1) {
                            term2 = " + " + secondValue + unknownValue;
                        } else {
                            term2 = " + " + unknownValue;
                        }
                    } else {
                        if (secondValue != -1) {
                            term2 = " - " + Math.abs(secondValue) + unknownValue;
                        } else {
                            term2 = " - " + unknownValue;
                        }
                    }
                    terms.add(term1);
                    terms.add(term2);

                    // mathExpressions holds alternative written forms of the combined term, the
                    // preferred one first. A sum of 0 adds a blank placeholder and " + 0", a sum
                    // of ±1 adds the bare variable, and the numeric form is always added last. For
                    // example 1 gives [" + x", " + 1x"].
                    if (baseValue + secondValue == 0) {
                        mathExpressions.add("   ");
                        mathExpressions.add(" + 0");
                    } else if (baseValue + secondValue == 1) {
                        mathExpressions.add(" + " + unknownValue);
                    } else if (baseValue + secondValue == -1) {
                        mathExpressions.add(" - " + unknownValue);
                    }
                    // A sum of zero counts as non-negative here, so the list for zero ends with "
                    // + 0x".
                    if (baseValue + secondValue >= 0) {
                        mathExpressions.add(" + " + (baseValue + secondValue) + unknownValue);
                    } else {
                        mathExpressions.add(" - " + Math.abs(baseValue + secondValue) + unknownValue);
                    }
                    // One working line such as " 3x - 5x = -2x": the leading term and the result
                    // go through changePlusMinusFront, and term2 keeps its spaced sign.
                    first = changePlusMinusFront(term1) + term2 + " =" + changePlusMinusFront(mathExpressions.get(0)) + "\n";
                    firstPartWorking = changePlusMinusFront(term1) + term2 + " =" + changePlusMinusFront(mathExpressions.get(0));
                    // Kept so that two pairs which both cancel can be reported as plain "0" below.
                    firstSum = baseValue + secondValue;
                } else {
                    //Subtracting
                    do {
                        // The difference form draws both coefficients in 1..10, since zero is
                        // redrawn, and the second term is written with a minus sign. For example 7
                        // and 9 give " + 7x - 9x", which combines to " - 2x".
                        baseValue = new Random().nextInt(10 - 0 + 1) + 0;
                        secondValue = new Random().nextInt(10 - 0 + 1) + 0;
                    } while (baseValue - secondValue > 10 || baseValue - secondValue < -10 || baseValue == 0 || secondValue == 0);
                    String term1, term2;
                    if (baseValue >= 0) {
                        if (baseValue != 1) {
                            term1 = " + " + baseValue + unknownValue;
                        } else {
                            term1 = " + " + unknownValue;
                        }
                    } else {
                        if (baseValue != -1) {
                            term1 = " - " + Math.abs(baseValue) + unknownValue;
                        } else {
                            term1 = " - " + unknownValue;
                        }
                    }
                    if (secondValue >= 0) {
                        if (secondValue != 1) {
                            term2 = " - " + secondValue + unknownValue;
                        } else {
                            term2 = " - " + unknownValue;
                        }
                    } else {
                        if (secondValue != -1) {
                            term2 = " + " + Math.abs(secondValue) + unknownValue;
                        } else {
                            term2 = " + " + unknownValue;
                        }
                    }
                    terms.add(term1);
                    terms.add(term2);

                    // Same alternative-form rules as the sum case, applied to baseValue -
                    // secondValue.
                    if (baseValue - secondValue == 0) {
                        mathExpressions.add("   ");
                        mathExpressions.add(" + 0");
                    } else if (baseValue - secondValue == 1) {
                        mathExpressions.add(" + " + unknownValue);
                    } else if (baseValue - secondValue == -1) {
                        mathExpressions.add(" - " + unknownValue);
                    }
                    if (baseValue - secondValue >= 0) {
                        mathExpressions.add(" + " + (baseValue - secondValue) + unknownValue);
                    } else {
                        mathExpressions.add(" - " + Math.abs(baseValue - secondValue) + unknownValue);
                    }
                    first = changePlusMinusFront(term1) + term2 + " =" + changePlusMinusFront(mathExpressions.get(0)) + "\n";
                    firstPartWorking = changePlusMinusFront(term1) + term2 + " =" + changePlusMinusFront(mathExpressions.get(0));
                    // firstSum is the net coefficient of the first variable in both forms.
                    firstSum = baseValue - secondValue;
                }
                int secondSum;
                String last;
                String secondPartWorking;
                // The second pair repeats the same two forms for the second variable, with results
                // in mathExpressionsTwo.
                if (new Random().nextInt(2) == 0) {
                    //Adding
                    do {
                        baseValue = new Random().nextInt(10 - -10 + 1) + -10;
                        secondValue = new Random().nextInt(10 - -10 + 1) + -10;
                    } while (baseValue + secondValue > 10 || baseValue + secondValue < -10 || baseValue == 0 || secondValue == 0);
                    String term1, term2;
                    if (baseValue >= 0) {
                        if (baseValue != 1) {
                            term1 = " + " + baseValue + unknownValueSecond;
                        } else {
                            term1 = " + " + unknownValueSecond;
                        }
                    } else {
                        if (baseValue != -1) {
                            term1 = " - " + Math.abs(baseValue) + unknownValueSecond;
                        } else {
                            term1 = " - " + unknownValueSecond;
                        }
                    }
                    if (secondValue >= 0) {
                        if (secondValue != 1) {
                            term2 = " + " + secondValue + unknownValueSecond;
                        } else {
                            term2 = " + " + unknownValueSecond;
                        }
                    } else {
                        if (secondValue != -1) {
                            term2 = " - " + Math.abs(secondValue) + unknownValueSecond;
                        } else {
                            term2 = " - " + unknownValueSecond;
                        }
                    }
                    terms.add(term1);
                    terms.add(term2);

                    if (baseValue + secondValue == 0) {
                        mathExpressionsTwo.add("   ");
                        mathExpressionsTwo.add(" + 0");
                    } else if (baseValue + secondValue == 1) {
                        mathExpressionsTwo.add(" + " + unknownValueSecond);
                    } else if (baseValue + secondValue == -1) {
                        mathExpressionsTwo.add(" - " + unknownValueSecond);
                    }
                    if (baseValue + secondValue >= 0) {
                        mathExpressionsTwo.add(" + " + (baseValue + secondValue) + unknownValueSecond);
                    } else {
                        mathExpressionsTwo.add(" - " + Math.abs(baseValue + secondValue) + unknownValueSecond);
                    }
                    // last accumulates both working lines, first pair then second, each ending in
                    // a newline.
                    last = first + changePlusMinusFront(term1) + term2 + " =" + changePlusMinusFront(mathExpressionsTwo.get(0)) + "\n";
                    secondPartWorking = changePlusMinusFront(term1) + term2 + " =" + changePlusMinusFront(mathExpressionsTwo.get(0));
                    secondSum = baseValue + secondValue;
                } else {
                    //Subtracting
                    do {
                        baseValue = new Random().nextInt(10 - 0 + 1) + 0;
                        secondValue = new Random().nextInt(10 - 0 + 1) + 0;
                    } while (baseValue - secondValue > 10 || baseValue - secondValue < -10 || baseValue == 0 || secondValue == 0);
                    String term1, term2;
                    if (baseValue >= 0) {
                        if (baseValue != 1) {
                            term1 = " + " + baseValue + unknownValueSecond;
                        } else {
                            term1 = " + " + unknownValueSecond;
                        }
                    } else {
                        if (baseValue != -1) {
                            term1 = " - " + Math.abs(baseValue) + unknownValueSecond;
                        } else {
                            term1 = " - " + unknownValueSecond;
                        }
                    }
                    if (secondValue >= 0) {
                        if (secondValue != 1) {
                            term2 = " - " + secondValue + unknownValueSecond;
                        } else {
                            term2 = " - " + unknownValueSecond;
                        }
                    } else {
                        if (secondValue != -1) {
                            term2 = " + " + Math.abs(secondValue) + unknownValueSecond;
                        } else {
                            term2 = " + " + unknownValueSecond;
                        }
                    }
                    terms.add(term1);
                    terms.add(term2);

                    if (baseValue - secondValue == 0) {
                        mathExpressionsTwo.add("   ");
                        mathExpressionsTwo.add(" + 0");
                    } else if (baseValue - secondValue == 1) {
                        mathExpressionsTwo.add(" + " + unknownValueSecond);
                    } else if (baseValue - secondValue == -1) {
                        mathExpressionsTwo.add(" - " + unknownValueSecond);
                    }
                    if (baseValue - secondValue >= 0) {
                        mathExpressionsTwo.add(" + " + (baseValue - secondValue) + unknownValueSecond);
                    } else {
                        mathExpressionsTwo.add(" - " + Math.abs(baseValue - secondValue) + unknownValueSecond);
                    }
                    // Same joining as the adding form: the first pair's line followed by this
                    // pair's line.
                    last = first + changePlusMinusFront(term1) + term2 + " =" + changePlusMinusFront(mathExpressionsTwo.get(0)) + "\n";
                    secondPartWorking = changePlusMinusFront(term1) + term2 + " =" + changePlusMinusFront(mathExpressionsTwo.get(0));
                    secondSum = baseValue - secondValue;
                }
                //Both parts cancel out
                if (firstSum == 0 && secondSum == 0) {
                    // Added before the combinations, so "0" becomes the first entry and is the
                    // answer shown when both pairs cancel.
                    simplifiedExpressions.add("0");
                }
                //Combine every simplified first part with every simplified second part, in both orders
                for (String firstPart : mathExpressions) {
                    for (String secondPart : mathExpressionsTwo) {
                        // charAt(1) is the sign in every form, including the "   " placeholder,
                        // whose index 1 is a space and so matches neither sign.
                        if (String.valueOf(firstPart.charAt(1)).equals("+")) {
                            simplifiedExpressions.add(firstPart.substring(2) + secondPart);
                        }
                        if (String.valueOf(secondPart.charAt(1)).equals("+")) {
                            simplifiedExpressions.add(secondPart.substring(2) + firstPart);
                        }
                        simplifiedExpressions.add(firstPart + secondPart);
                        simplifiedExpressions.add(secondPart + firstPart);
                    }
                }
                // Builds the question text from the four shuffled terms. Only the first term loses
                // its spaced sign: a negative first term keeps a bare "-", as in "-5x + 4y - 2x +
                // 3y".
                StringBuilder questionBuilder = new StringBuilder();
                // Shuffling mixes the two variables so the learner must group like terms
                // themselves.
                Collections.shuffle(terms);
                boolean firstTerm = true;
                for (String term : terms) {
                    if (firstTerm) {
                        // substring(3) removes the " + " or " - " prefix; for a negative first
                        // term a bare "-" is put back in front.
                        if (String.valueOf(term.charAt(1)).equals("-")) {
                            questionBuilder.append("-");
                            questionBuilder.append(term.substring(3));
                        } else {
                            questionBuilder.append(term.substring(3));
                        }
                    } else {
                        questionBuilder.append(term);
                    }
                    firstTerm = false;
                }

                title = getString(R.string.example_simplifying_expressions);
                // The shuffled terms are passed to the question template without their spaced
                // leading sign.
                question = getString(R.string.question_simplify, questionBuilder.toString());

                description = getString(R.string.example_simplifying_expressions_description);

                // The step-by-step lines for both pairs, followed by the first simplified form on
                // its own line.
                description2 = last + "\n" + simplifiedExpressions.get(0);

                // The working receives each pair's line and the preferred simplified answer;
                // changePlusMinusFront removes a leading " + " if one remains.
                working = getString(R.string.example_simplifying_expressions_working, firstPartWorking, secondPartWorking, changePlusMinusFront(simplifiedExpressions.get(0)));
                break;
            // Currency conversion between the device locale's currency and a randomly chosen other
            // currency. Names and messages come from string resources looked up by name at run
            // time, and rates and formatting come from BasicQuestionFragment.
            case "Converting currency":
                //Locale of the user's own currency
                Locale locale = Locale.getDefault();
                // The locale is passed to BasicQuestionFragment.checkLocale before its currency
                // code is read.
                BasicQuestionFragment.checkLocale(locale);
                //Get currency code
                String currencyCode = BasicQuestionFragment.getCurrencyCode(locale);
                // getIdentifier returns 0 when no resource of that name exists, and getString(0)
                // then throws Resources.NotFoundException. That exception is the signal to fall
                // back to US locale values.
                String userCurrencyName;
                try {
                    //Name of the user's currency
                    userCurrencyName = getString(getContext().getResources().getIdentifier(currencyCode + "_major_name", "string", "com.fenleza.incrediblemath.premium")) + " (" + currencyCode + ")";
                } catch (Resources.NotFoundException e) {
                    // Every later use reads locale and currencyCode, so both are switched to the
                    // fallback together.
                    locale = Locale.US;
                    //Currency code
                    currencyCode = BasicQuestionFragment.getCurrencyCode(locale);
                    //Name of the fallback currency
                    userCurrencyName = getString(getContext().getResources().getIdentifier(currencyCode + "_major_name", "string", "com.fenleza.incrediblemath.premium")) + " (" + currencyCode + ")";
                }
                //This will be the secondary currency you are comparing with
                Locale[] availableLocales = Locale.getAvailableLocales();
                // Starts as Locale.US only so the log call in the catch has a locale to read if
                // the first draw fails.
                Locale exampleLocale = Locale.US;
                String exampleCurrencyName = "";
                boolean validCurrency = false;
                // Draws random installed locales until one has a currency, a name resource and a
                // code different from the user's. Locales without a country make
                // Currency.getInstance throw IllegalArgumentException, and a missing name resource
                // throws NotFoundException; both only log and retry.
                do {
                    try {
                        //Country code, used to get correct currency
                        exampleLocale = availableLocales[new Random().nextInt(availableLocales.length)];
                        // The code of the drawn locale's currency, compared below with the user's
                        // currency code.
                        String exampleCurrencyCode = Currency.getInstance(exampleLocale).getCurrencyCode();
                        //String name of the currency
                        exampleCurrencyName = getString(getContext().getResources().getIdentifier(exampleCurrencyCode + "_major_name", "string", "com.fenleza.incrediblemath.premium")) + " (" + exampleCurrencyCode + ")";
                        //Keep generating a new one until it differs from the user's currency
                        if (!currencyCode.equals(exampleCurrencyCode)) {
                            validCurrency = true;
                        }
                    } catch (Resources.NotFoundException | IllegalArgumentException e) {
                        // Logs the country of the locale that failed, then the loop draws again.
                        Log.i("Error Country", exampleLocale.getCountry());
                    }
                } while (!validCurrency);
                // The chosen second locale goes through the same check as the user's locale.
                BasicQuestionFragment.checkLocale(exampleLocale);
                // Retries until both the starting and the converted amounts have at most two
                // decimal places, so every value shown is a whole number of cents.
                while (true) {
                    double amount;
                    try {
                        // A coin flip sets the direction: from the user's currency to the other,
                        // or back.
                        if (new Random().nextBoolean()) {
                            //Convert from the user's currency to the other currency
                            int multiple = new Random().nextInt(20);
                            // nextInt(20) gives 0..19, so the amount is 0.5..10 in steps of 0.5.
                            amount = (multiple + 1) / 2.0;

                            String firstCurrencyAmount = BasicQuestionFragment.formatAmount(locale, (float) amount);
                            // decimalValue holds the converted amount, the given amount times the
                            // exchange rate from BasicQuestionFragment.getExchangeRate, and is the
                            // value the two-decimal check tests.
                            decimalValue = (float) (BasicQuestionFragment.getExchangeRate(locale, exampleLocale, getContext()) * amount);
                            question = getString(getContext().getResources().getIdentifier("question_exchange_currency_to", "string", "com.fenleza.incrediblemath.premium"), BasicQuestionFragment.getExchangeRateText(locale, exampleLocale, getContext()), firstCurrencyAmount, exampleCurrencyName);

                            //Multiply to find how much the item costs in the other currency
                            String newCurrencyAmount = BasicQuestionFragment.formatCurrencyAmount(locale, decimalValue, Currency.getInstance(exampleLocale));
                            // description2 and working both take the same three values, the
                            // starting amount, the rate as a string and the converted amount, in
                            // different templates.
                            description2 = getString(getContext().getResources().getIdentifier("example_working_multiply", "string", "com.fenleza.incrediblemath.premium"), firstCurrencyAmount, String.valueOf(BasicQuestionFragment.getExchangeRate(locale, exampleLocale, getContext())), newCurrencyAmount);
                            working = getString(getContext().getResources().getIdentifier("example_working_description_multiply", "string", "com.fenleza.incrediblemath.premium"), firstCurrencyAmount, String.valueOf(BasicQuestionFragment.getExchangeRate(locale, exampleLocale, getContext())), newCurrencyAmount);
                        } else {
                            //Convert from the other currency to the user's currency
                            int multiple = new Random().nextInt(20);
                            // In this direction decimalValue is the answer in the user's currency
                            // (0.5..10) and amount is the given amount in the other currency,
                            // found by multiplying by the rate.
                            decimalValue = (float) (multiple + 1) / 2.0F;
                            // getExchangeRate is called again for every string that shows the
                            // rate, rather than once per example.
                            amount = decimalValue * BasicQuestionFragment.getExchangeRate(locale, exampleLocale, getContext());

                            // The given amount is formatted with the user's locale but tagged with
                            // the other currency.
                            String secondCurrencyAmount = BasicQuestionFragment.formatCurrencyAmount(locale, (float) amount, Currency.getInstance(exampleLocale));
                            question = getString(getContext().getResources().getIdentifier("question_exchange_currency_to", "string", "com.fenleza.incrediblemath.premium"), BasicQuestionFragment.getExchangeRateText(locale, exampleLocale, getContext()), secondCurrencyAmount, userCurrencyName);

                            //Divide to find how much the item costs in the user's currency
                            String newCurrencyAmount = BasicQuestionFragment.formatAmount(locale, decimalValue);
                            description2 = getString(getContext().getResources().getIdentifier("example_working_divide", "string", "com.fenleza.incrediblemath.premium"), secondCurrencyAmount, String.valueOf(BasicQuestionFragment.getExchangeRate(locale, exampleLocale, getContext())), newCurrencyAmount);
                            working = getString(getContext().getResources().getIdentifier("example_working_description_divide", "string", "com.fenleza.incrediblemath.premium"), secondCurrencyAmount, String.valueOf(BasicQuestionFragment.getExchangeRate(locale, exampleLocale, getContext())), newCurrencyAmount);
                        }
                    } catch (Resources.NotFoundException e) {
                        //Not a whole number of cents, so another example is generated
                        amount = 1.0239402935;
                    }
                    //Only use amounts with at most two decimal places
                    if ((int) (amount * 100.0) == amount * 100.0 && (int) (decimalValue * 100.0F) == decimalValue * 100.0F) {
                        // Reached only when both values pass the cents check; title and
                        // description are set only here, so a failed attempt never leaves them
                        // half filled.
                        title = getString(getContext().getResources().getIdentifier("example_currency_conversion", "string", "com.fenleza.incrediblemath.premium"));
                        description = getString(getContext().getResources().getIdentifier("example_currency_conversion_description", "string", "com.fenleza.incrediblemath.premium"), userCurrencyName, exampleCurrencyName, String.valueOf(BasicQuestionFragment.getExchangeRate(locale, exampleLocale, getContext())));
                        break;
                    }
                }
                break;
            // Converting between a currency's major and minor units. The scale is 10 to the
            // currency's default fraction digits, for example 100 for two digits.
            case "Converting between subunit":
                //Locale of the user's own currency
                locale = Locale.getDefault();
                //Get currency code
                currencyCode = BasicQuestionFragment.getCurrencyCode(locale);
                // The locale is checked after its code is read, the reverse of the order used in
                // the conversion case.
                BasicQuestionFragment.checkLocale(locale);
                Currency currency;
                String amountText;
                String minor;
                String major;
                //Convert to the major unit or to the minor unit
                if (new Random().nextBoolean()) {
                    //Convert major amount to minor units
                    double multiple = new Random().nextInt(1000) + 1;
                    // multiple is 1..1000 minor units; the major amount is multiple divided by the
                    // scale, so 250 with two fraction digits gives 2.5.
                    try {
                        currency = Currency.getInstance(locale);
                        amountText = BasicQuestionFragment.formatAmount(locale, (float) multiple / (float) Math.pow(10, currency.getDefaultFractionDigits()));
                        // Missing name resources or an unsupported locale throw, and the catch
                        // redoes every value with US locale data.
                        minor = getString(getContext().getResources().getIdentifier(currencyCode + "_minor_name", "string", "com.fenleza.incrediblemath.premium"));
                        major = getString(getContext().getResources().getIdentifier(currencyCode + "_major_name", "string", "com.fenleza.incrediblemath.premium"));
                    } catch (Resources.NotFoundException | IllegalArgumentException e) {
                        //If this current locale cannot be found
                        Locale fallbackLocale = Locale.US;
                        currency = Currency.getInstance(fallbackLocale);
                        currencyCode = BasicQuestionFragment.getCurrencyCode(fallbackLocale);
                        amountText = BasicQuestionFragment.formatAmount(fallbackLocale, (float) multiple / (float) Math.pow(10, currency.getDefaultFractionDigits()));
                        minor = getString(getContext().getResources().getIdentifier(currencyCode + "_minor_name", "string", "com.fenleza.incrediblemath.premium"));
                        major = getString(getContext().getResources().getIdentifier(currencyCode + "_major_name", "string", "com.fenleza.incrediblemath.premium"));
                    }
                    // Minor amount text: the whole number followed by the currency's minor-unit
                    // symbol resource, such as 250 and its symbol.
                    String minorAmount = (int) multiple + getString(getContext().getResources().getIdentifier(currencyCode + "_minor_symbol", "string", "com.fenleza.incrediblemath.premium"));

                    // Multiplying the major amount by the scale gives the minor amount; the scale
                    // is cast to int so it shows without a decimal point.
                    description2 = getString(getContext().getResources().getIdentifier("example_working_multiply", "string", "com.fenleza.incrediblemath.premium"), amountText, String.valueOf((int) Math.pow(10, currency.getDefaultFractionDigits())), minorAmount);
                    working = getString(getContext().getResources().getIdentifier("example_working_description_multiply", "string", "com.fenleza.incrediblemath.premium"), amountText, String.valueOf((int) Math.pow(10, currency.getDefaultFractionDigits())), minorAmount);

                    question = getString(getContext().getResources().getIdentifier("question_currency_to", "string", "com.fenleza.incrediblemath.premium"), amountText, minor);

                    title = getString(getContext().getResources().getIdentifier("example_subunits", "string", "com.fenleza.incrediblemath.premium"));
                    // The description names both units and the number of minor units in one major
                    // unit.
                    description = getString(getContext().getResources().getIdentifier("example_subunits_description", "string", "com.fenleza.incrediblemath.premium"), major, minor, (int) Math.pow(10, currency.getDefaultFractionDigits()));

                } else {
                    //Convert minor units to the major amount
                    double multiple = new Random().nextInt(1000) + 1;
                    // Reverse direction: the question gives a count of minor units and asks for
                    // the major amount.
                    try {
                        amountText = (int) multiple + getString(getContext().getResources().getIdentifier(currencyCode + "_minor_symbol", "string", "com.fenleza.incrediblemath.premium"));
                        currency = Currency.getInstance(locale);
                        String formattedExample = NumberFormat.getCurrencyInstance(locale).format(1.11);
                        BasicQuestionFragment.stripCurrencySymbol(((DecimalFormat) NumberFormat.getInstance(locale)).getDecimalFormatSymbols().getCurrencySymbol(), formattedExample, true);

                        major = getString(getContext().getResources().getIdentifier(currencyCode + "_major_name", "string", "com.fenleza.incrediblemath.premium"));
                        minor = getString(getContext().getResources().getIdentifier(currencyCode + "_minor_name", "string", "com.fenleza.incrediblemath.premium"));
                    } catch (Resources.NotFoundException | IllegalArgumentException e) {
                        //If this current locale cannot be found
                        locale = Locale.US;
                        String fallbackCode = BasicQuestionFragment.getCurrencyCode(locale);
                        amountText = (int) multiple + getString(getContext().getResources().getIdentifier(fallbackCode + "_minor_symbol", "string", "com.fenleza.incrediblemath.premium"));
                        currency = Currency.getInstance(locale);

                        major = getString(getContext().getResources().getIdentifier(fallbackCode + "_major_name", "string", "com.fenleza.incrediblemath.premium"));
                        minor = getString(getContext().getResources().getIdentifier(fallbackCode + "_minor_name", "string", "com.fenleza.incrediblemath.premium"));
                    }
                    // The major amount is the minor count divided by the scale for whichever
                    // locale is now in use.
                    String majorAmount = BasicQuestionFragment.formatAmount(locale, (float) multiple / (float) Math.pow(10, Currency.getInstance(locale).getDefaultFractionDigits()));

                    // Division working: minor amount ÷ scale = major amount.
                    description2 = getString(getContext().getResources().getIdentifier("example_working_divide", "string", "com.fenleza.incrediblemath.premium"), amountText, String.valueOf((int) Math.pow(10, currency.getDefaultFractionDigits())), majorAmount);
                    working = getString(getContext().getResources().getIdentifier("example_working_description_divide", "string", "com.fenleza.incrediblemath.premium"), amountText, String.valueOf((int) Math.pow(10, currency.getDefaultFractionDigits())), majorAmount);

                    question = getString(getContext().getResources().getIdentifier("question_currency_to", "string", "com.fenleza.incrediblemath.premium"), amountText, major);

                    title = getString(getContext().getResources().getIdentifier("example_subunits", "string", "com.fenleza.incrediblemath.premium"));
                    description = getString(getContext().getResources().getIdentifier("example_subunits_description", "string", "com.fenleza.incrediblemath.premium"), minor, major, (int) Math.pow(10, currency.getDefaultFractionDigits()));
                }
                break;
            // Volume conversion between litres and millilitres, using each unit's power of ten
            // relative to millilitres.
            case "Converting volume":
                String[] volume = {getString(R.string.unit_l), getString(R.string.unit_ml)};
                // Draws a unit pair and amounts; the loop exits only through the break at the end
                // of the body.
                do {
                    int beforeMeasurement, afterMeasurement;
                    int beforeMeasurementValue = 0, afterMeasurementValue = 0;
                    // Randomly generate measurement and calculate difference
                    String beforeMeasurementString = volume[new Random().nextInt(volume.length)];
                    String afterMeasurementString = volume[new Random().nextInt(volume.length)];
                    // Litres are 10³ millilitres, so L has exponent 3 and mL exponent 0;
                    // difference = target exponent minus source exponent.
                    if (beforeMeasurementString.equals(getString(R.string.unit_l))) {
                        beforeMeasurement = 3;
                    } else if (beforeMeasurementString.equals(getString(R.string.unit_ml))) {
                        beforeMeasurement = 0;
                    } else {
                        beforeMeasurement = beforeMeasurementValue;
                    }
                    if (afterMeasurementString.equals(getString(R.string.unit_l))) {
                        afterMeasurement = 3;
                    } else if (afterMeasurementString.equals(getString(R.string.unit_ml))) {
                        afterMeasurement = 0;
                    } else {
                        afterMeasurement = afterMeasurementValue;
                    }
                    int difference = (afterMeasurement - beforeMeasurement);
                    // Identical units are redrawn. With only two units, difference is always ±3
                    // here, so the size check never triggers.
                    if (beforeMeasurementString.equals(afterMeasurementString) || Math.abs(difference) > 3) {
                        continue;
                    }

                    String questionString;
                    float beforeMeasurementFloat;
                    // resultValue is the answer in the target unit, drawn as 1..100 and then
                    // scaled by direction so that the source amount stays a moderate number.
                    do {
                        //resultValue is the amount in the unit converted to
                        resultValue = new Random().nextInt(100 - 1 + 1) + 1;
                        // When converting to a smaller unit the answer is scaled up, so the source
                        // amount can have fractional parts. For example 35 becomes 3500 mL, shown
                        // as 3.5 L.
                        if (difference < 0) {
                            resultValue *= 100;
                        } else if (difference > 0) {
                            // When converting to a larger unit the answer is scaled down by
                            // integer division, so draws under 10 give 0 and the loop draws again.
                            // For example 47 becomes 4 L, from 4000 mL.
                            resultValue /= 10;
                        }
                        // The source amount is the answer times 10^difference, written in the
                        // source unit.
                        beforeMeasurementFloat = (float) ((float) resultValue * Math.pow(10, difference));
                        // Shows the source amount as an integer when it is whole and as the
                        // float's default text otherwise, such as "4000" versus "3.5".
                        if ((int) ((float) resultValue * Math.pow(10, (float) difference)) == beforeMeasurementFloat) {
                            questionString = (int) ((float) resultValue * Math.pow(10, (float) difference)) + beforeMeasurementString;
                        } else {
                            questionString = beforeMeasurementFloat + beforeMeasurementString;
                        }
                    } while (resultValue > 1000000000 || resultValue < 0 || resultValue == 0); //Keep generating a new one if it is zero, negative or a really high number

                    // Both units give the same line: the source amount equals the answer in the
                    // target unit.
                    if (afterMeasurementString.equals(getString(R.string.unit_l))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    } else if (afterMeasurementString.equals(getString(R.string.unit_ml))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    }
                    title = getString(R.string.example_volume_title);
                    question = getString(R.string.example_volume_conversions);
                    description = getString(R.string.example_volume_conversions_description);
                    // A positive difference means a move to a larger unit, so the working divides
                    // by 10^difference; otherwise it multiplies by 10^-difference.
                    if (difference > 0) {
                        working = getString(R.string.example_divided_by, questionString, String.valueOf((int) (Math.pow(10, (float) difference))), resultValue + afterMeasurementString);
                    } else {
                        working = getString(R.string.example_multiplied_by, questionString, String.valueOf((int) (Math.pow(10, -(float) difference))), resultValue + afterMeasurementString);
                    }
                    // Leaves the retry loop once every text has been set.
                    break;
                } while (true);
                break;
            // Mass conversion using powers of ten relative to milligrams: kg 6, dkg 4, g 3 and mg
            // 0.
            case "Converting mass":
                String[] MASS = {getString(R.string.unit_kg), getString(R.string.unit_g), getString(R.string.unit_dkg), getString(R.string.unit_mg)};
                do {
                    int beforeMeasurement, afterMeasurement;
                    int beforeMeasurementValue = 0, afterMeasurementValue = 0;
                    // Randomly generate measurement and calculate difference
                    String beforeMeasurementString = MASS[new Random().nextInt(MASS.length)];
                    String afterMeasurementString = MASS[new Random().nextInt(MASS.length)];
                    if (beforeMeasurementString.equals(getString(R.string.unit_kg))) {
                        beforeMeasurement = 6;
                    } else if (beforeMeasurementString.equals(getString(R.string.unit_dkg))) {
                        beforeMeasurement = 4;
                    } else if (beforeMeasurementString.equals(getString(R.string.unit_g))) {
                        beforeMeasurement = 3;
                    } else if (beforeMeasurementString.equals(getString(R.string.unit_mg))) {
                        beforeMeasurement = 0;
                    } else {
                        beforeMeasurement = beforeMeasurementValue;
                    }
                    if (afterMeasurementString.equals(getString(R.string.unit_kg))) {
                        afterMeasurement = 6;
                    } else if (afterMeasurementString.equals(getString(R.string.unit_dkg))) {
                        afterMeasurement = 4;
                    } else if (afterMeasurementString.equals(getString(R.string.unit_g))) {
                        afterMeasurement = 3;
                    } else if (afterMeasurementString.equals(getString(R.string.unit_mg))) {
                        afterMeasurement = 0;
                    } else {
                        afterMeasurement = afterMeasurementValue;
                    }
                    int difference = (afterMeasurement - beforeMeasurement);
                    // Pairs more than three powers of ten apart are redrawn, such as kg to mg
                    // (difference -6), along with identical units. For example dkg to g gives
                    // difference -1 and is kept.
                    if (beforeMeasurementString.equals(afterMeasurementString) || Math.abs(difference) > 3) {
                        continue;
                    }

                    String questionString;
                    float beforeMeasurementFloat;
                    // Same amount rules as volume. For example g to kg (difference 3) draws 47,
                    // keeps 4 and asks about 4000 g = 4 kg.
                    do {
                        //resultValue is the amount in the unit converted to
                        resultValue = new Random().nextInt(100 - 1 + 1) + 1;
                        if (difference < 0) {
                            resultValue *= 100;
                        } else if (difference > 0) {
                            resultValue /= 10;
                        }
                        beforeMeasurementFloat = (float) ((float) resultValue * Math.pow(10, difference));
                        if ((int) ((float) resultValue * Math.pow(10, (float) difference)) == beforeMeasurementFloat) {
                            questionString = (int) ((float) resultValue * Math.pow(10, (float) difference)) + beforeMeasurementString;
                        } else {
                            questionString = beforeMeasurementFloat + beforeMeasurementString;
                        }
                    } while (resultValue > 1000000000 || resultValue < 0 || resultValue == 0); //Keep generating a new one if it is zero, negative or a really high number

                    if (afterMeasurementString.equals(getString(R.string.unit_kg))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    } else if (afterMeasurementString.equals(getString(R.string.unit_dkg))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    } else if (afterMeasurementString.equals(getString(R.string.unit_g))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    } else if (afterMeasurementString.equals(getString(R.string.unit_mg))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    }
                    title = getString(R.string.example_mass_title);
                    question = getString(R.string.example_mass_conversions);
                    description = getString(R.string.example_mass_conversions_description);
                    // Dividing by a power of ten for a larger target unit and multiplying for a
                    // smaller one, as in the volume case.
                    if (difference > 0) {
                        working = getString(R.string.example_divided_by, questionString, String.valueOf((int) (Math.pow(10, (float) difference))), resultValue + afterMeasurementString);
                    } else {
                        working = getString(R.string.example_multiplied_by, questionString, String.valueOf((int) (Math.pow(10, -(float) difference))), resultValue + afterMeasurementString);
                    }
                    break;
                } while (true);
                break;
            // Length conversion using powers of ten relative to millimetres: km 6, m 3, cm 1 and
            // mm 0.
            case "Converting length":
                String[] LENGTH = {getString(R.string.unit_km), getString(R.string.unit_m), getString(R.string.unit_cm), getString(R.string.unit_mm)};
                do {
                    int beforeMeasurement, afterMeasurement;
                    int beforeMeasurementValue = 0, afterMeasurementValue = 0;
                    // Randomly generate measurement and calculate difference
                    String beforeMeasurementString = LENGTH[new Random().nextInt(LENGTH.length)];
                    String afterMeasurementString = LENGTH[new Random().nextInt(LENGTH.length)];
                    if (beforeMeasurementString.equals(getString(R.string.unit_km))) {
                        beforeMeasurement = 6;
                    } else if (beforeMeasurementString.equals(getString(R.string.unit_m))) {
                        beforeMeasurement = 3;
                    } else if (beforeMeasurementString.equals(getString(R.string.unit_cm))) {
                        beforeMeasurement = 1;
                    } else if (beforeMeasurementString.equals(getString(R.string.unit_mm))) {
                        beforeMeasurement = 0;
                    } else {
                        beforeMeasurement = beforeMeasurementValue;
                    }
                    if (afterMeasurementString.equals(getString(R.string.unit_km))) {
                        afterMeasurement = 6;
                    } else if (afterMeasurementString.equals(getString(R.string.unit_m))) {
                        afterMeasurement = 3;
                    } else if (afterMeasurementString.equals(getString(R.string.unit_cm))) {
                        afterMeasurement = 1;
                    } else if (afterMeasurementString.equals(getString(R.string.unit_mm))) {
                        afterMeasurement = 0;
                    } else {
                        afterMeasurement = afterMeasurementValue;
                    }
                    int difference = (afterMeasurement - beforeMeasurement);
                    // km to mm and km to cm (|difference| 6 and 5) are redrawn; the allowed moves,
                    // such as cm to m (difference 2), span at most a thousand.
                    if (beforeMeasurementString.equals(afterMeasurementString) || Math.abs(difference) > 3) {
                        continue;
                    }

                    String questionString;
                    float beforeMeasurementFloat;
                    // For example m to cm (difference -2) draws 35 and makes it 3500 cm, from 35.0
                    // m; the float text appears because 35 is whole only after the int check
                    // passes.
                    do {
                        //resultValue is the amount in the unit converted to
                        resultValue = new Random().nextInt(100 - 1 + 1) + 1;
                        if (difference < 0) {
                            resultValue *= 100;
                        } else if (difference > 0) {
                            resultValue /= 10;
                        }
                        beforeMeasurementFloat = (float) ((float) resultValue * Math.pow(10, difference));
                        if ((int) ((float) resultValue * Math.pow(10, (float) difference)) == beforeMeasurementFloat) {
                            questionString = (int) ((float) resultValue * Math.pow(10, (float) difference)) + beforeMeasurementString;
                        } else {
                            questionString = beforeMeasurementFloat + beforeMeasurementString;
                        }
                    } while (resultValue > 1000000000 || resultValue < 0 || resultValue == 0); //Keep generating a new one if it is zero, negative or a really high number

                    if (afterMeasurementString.equals(getString(R.string.unit_km))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    } else if (afterMeasurementString.equals(getString(R.string.unit_m))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    } else if (afterMeasurementString.equals(getString(R.string.unit_cm))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    } else if (afterMeasurementString.equals(getString(R.string.unit_mm))) {
                        description2 = getString(R.string.equals, questionString, resultValue + afterMeasurementString);
                    }
                    title = getString(R.string.example_length_title);
                    question = getString(R.string.example_length_conversions);
                    description = getString(R.string.example_length_conversions_description);
                    // The same divide-or-multiply working as the other unit conversions.
                    if (difference > 0) {
                        working = getString(R.string.example_divided_by, questionString, String.valueOf((int) (Math.pow(10, (float) difference))), resultValue + afterMeasurementString);
                    } else {
                        working = getString(R.string.example_multiplied_by, questionString, String.valueOf((int) (Math.pow(10, -(float) difference))), resultValue + afterMeasurementString);
                    }
                    break;
                } while (true);
                break;
            // Mode of a random list of 0..10 values; lists without a single most frequent value
            // are thrown away and redrawn.
            case "Finding the mode":
                ArrayList<Integer> digitsWheelEntryInt;
                do {
                    digitsWheelEntryInt = new ArrayList<>();
                    // The bound is drawn again on each pass. Indices 0..2 always pass, since the
                    // smallest bound is 3, and no index reaches 10, so each list has 3 to 10
                    // entries.
                    for (int i = 0; i < new Random().nextInt(10 - 3 + 1) + 3; i++) {
                        int newInt = new Random().nextInt(10 - 0 + 1) + 0;
                        digitsWheelEntryInt.add(newInt);
                    }
                    //Sort numbers from lowest to highest
                    Collections.sort(digitsWheelEntryInt);

                    //Find how frequent each number is, from the smallest up
                    //False when two numbers share the highest frequency
                    boolean loopedOverAllNumbers = false;
                    //Number of times the mode shown
                    int modeAppears = 0;
                    //The mode number
                    int modeNumber = 0;
                    // A copy is consumed while counting so the sorted list can still be shown in
                    // the question.
                    ArrayList<Integer> digitsWheelEntryIntTemp = new ArrayList<>(digitsWheelEntryInt);
                    // Goes through the distinct values from smallest to largest, removing each
                    // after counting it.
                    while (digitsWheelEntryIntTemp.size() != 0) {
                        //Get first digit
                        int firstDigit = digitsWheelEntryIntTemp.get(0);
                        //Find how many times this number appears
                        int numberOfTimesAppear = Collections.frequency(digitsWheelEntryIntTemp, firstDigit);
                        //Check if it is greater than the mode
                        if (numberOfTimesAppear > modeAppears) {
                            // A new highest count makes this value the running mode and marks the
                            // list as valid.
                            digitsWheelEntryIntTemp.removeAll(Collections.singleton(firstDigit));
                            digitsWheelEntryIntTemp.removeAll(Collections.singleton(firstDigit));
                            modeAppears = numberOfTimesAppear;
                            modeNumber = firstDigit;
                            loopedOverAllNumbers = true;
                        } else if (numberOfTimesAppear == modeAppears) {
                            //No single mode, generate a new list
                            digitsWheelEntryIntTemp.removeAll(Collections.singleton(firstDigit));
                            // A tie with the running highest count rejects the list. For example
                            // [2, 2, 5, 5] stops at 5, while [1, 3, 3] ends with mode 3 appearing
                            // twice.
                            loopedOverAllNumbers = false;
                            break;
                        } else {
                            // Values seen less often than the running mode are simply removed.
                            digitsWheelEntryIntTemp.removeAll(Collections.singleton(firstDigit));
                        }
                        if (digitsWheelEntryIntTemp.size() == 0) {
                            break;
                        }
                    }
                    // Copied into resultValue even for rejected lists; it only matters once the
                    // outer loop accepts a list.
                    resultValue = modeNumber;

                    // All entries but the last, joined with ", "; the last entry goes to the
                    // template as its own argument, so [1, 2, 3] passes "1, 2" and 3.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < digitsWheelEntryInt.size(); i++) {
                        if (!(i == digitsWheelEntryInt.size() - 1)) {
                            if (i == digitsWheelEntryInt.size() - 2) {
                                sb.append(digitsWheelEntryInt.get(i));
                            } else {
                                sb.append(digitsWheelEntryInt.get(i)).append(", ");
                            }
                        }
                    }
                    String number = sb.toString();
                    // Every text is rebuilt on each attempt, so the values written are those of
                    // the accepted list.
                    question = getString(R.string.question_mode, number, digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1));
                    title = getString(R.string.example_mode);
                    description = getString(R.string.example_mode_description);
                    description2 = getString(R.string.example_mode_working, resultValue);
                    working = getString(R.string.example_mode_working_description, resultValue, modeAppears);

                    // loopedOverAllNumbers is true only if the scan ended without a tie.
                    if (loopedOverAllNumbers)
                        break;
                }
                while (true);
                break;
            // Median of 3 to 10 random values in 0..10, drawn once without any retry.
            case "Finding the median":

                // Same self-redrawing bound as the mode list, giving 3 to 10 entries.
                digitsWheelEntryInt = new ArrayList<>();
                for (int i = 0; i < new Random().nextInt(10 - 3 + 1) + 3; i++) {
                    int newInt = new Random().nextInt(10 - 0 + 1) + 0;
                    digitsWheelEntryInt.add(newInt);
                }
                //Sort numbers from lowest to highest
                Collections.sort(digitsWheelEntryInt);

                //If list of digits is even, average the two middle digits to find the median
                //Otherwise median is the single digit in the middle
                if (digitsWheelEntryInt.size() % 2 == 0) {
                    //Divide by 2 to find average
                    decimalValue = (float) (digitsWheelEntryInt.get((digitsWheelEntryInt.size() - 1) / 2) + digitsWheelEntryInt.get((digitsWheelEntryInt.size()) / 2)) / 2;
                    // Whole medians are shown without ".0"; halves keep the float text, such as
                    // "3.5".
                    if (decimalValue == (int) decimalValue) {
                        description2 = getString(R.string.example_median_working_2, String.valueOf(digitsWheelEntryInt.get((digitsWheelEntryInt.size() - 1) / 2)), String.valueOf(digitsWheelEntryInt.get((digitsWheelEntryInt.size()) / 2)), String.valueOf((int) decimalValue));
                    } else {
                        description2 = getString(R.string.example_median_working_2, String.valueOf(digitsWheelEntryInt.get((digitsWheelEntryInt.size() - 1) / 2)), String.valueOf(digitsWheelEntryInt.get((digitsWheelEntryInt.size()) / 2)), String.valueOf(decimalValue));
                    }
                } else {
                    // For an odd count the middle entry is at index n/2, so index 2 for five
                    // values, and it is always whole.
                    decimalValue = (float) (digitsWheelEntryInt.get((digitsWheelEntryInt.size()) / 2));

                    if (decimalValue == (int) decimalValue) {
                        description2 = getString(R.string.example_median_working_1, String.valueOf((int) decimalValue));
                    } else {
                        description2 = getString(R.string.example_median_working_1, String.valueOf(decimalValue));
                    }
                }

                // Same list text as in the mode case: all but the last, comma separated.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digitsWheelEntryInt.size(); i++) {
                    if (!(i == digitsWheelEntryInt.size() - 1)) {
                        if (i == digitsWheelEntryInt.size() - 2) {
                            sb.append(digitsWheelEntryInt.get(i));
                        } else {
                            sb.append(digitsWheelEntryInt.get(i)).append(", ");
                        }
                    }
                }
                question = getString(R.string.question_median, sb, digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1));
                title = getString(R.string.example_median);
                description = getString(R.string.example_median_description);
                // The median case sets working to an empty string, so description2View shows
                // nothing.
                working = "";
                break;
            // Range of 3 to 10 random values in 0..10, drawn once.
            case "Finding the range":
                digitsWheelEntryInt = new ArrayList<>();
                for (int i = 0; i < new Random().nextInt(10 - 3 + 1) + 3; i++) {
                    int newInt = new Random().nextInt(10 - 0 + 1) + 0;
                    digitsWheelEntryInt.add(newInt);
                }
                //Find the range from the smallest to the biggest number
                //Sort numbers from lowest to highest
                Collections.sort(digitsWheelEntryInt);
                // After sorting, the range is the last value minus the first. For example [2, 5,
                // 9] gives 7.
                resultValue = (digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1) - digitsWheelEntryInt.get(0));
                sb = new StringBuilder();
                for (int i = 0; i < digitsWheelEntryInt.size(); i++) {
                    if (!(i == digitsWheelEntryInt.size() - 1)) {
                        if (i == digitsWheelEntryInt.size() - 2) {
                            sb.append(digitsWheelEntryInt.get(i));
                        } else {
                            sb.append(digitsWheelEntryInt.get(i)).append(", ");
                        }
                    }
                }
                question = getString(R.string.question_range, sb, digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1));
                title = getString(R.string.example_range);
                description = getString(R.string.example_range_description);
                // Both the working lines and the sentence receive the largest value, the smallest
                // value and their difference.
                description2 = getString(R.string.example_range_working, digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1), digitsWheelEntryInt.get(0), (digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1) - digitsWheelEntryInt.get(0)));
                working = getString(R.string.example_range_working_description, digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1), digitsWheelEntryInt.get(0), (digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1) - digitsWheelEntryInt.get(0)));
                break;
            // Mean of 3 to 10 random values in 0..10, redrawn until the mean is whole.
            case "Finding the mean":
                do {
                    digitsWheelEntryInt = new ArrayList<>();
                    int totalOfDigitsWheel = 0;
                    int countOfDigitsWheel = 0;
                    //Get 3 to 10 digits (between 0 and 10)
                    for (int i = 0; i < new Random().nextInt(10 - 3 + 1) + 3; i++) {
                        // The sum and count are kept while drawing, so no second pass is needed.
                        int newInt = new Random().nextInt(10 - 0 + 1) + 0;
                        digitsWheelEntryInt.add(newInt);
                        //Sum of the digits
                        totalOfDigitsWheel += newInt;
                        //Count of the digits
                        countOfDigitsWheel++;
                    }
                    // decimalValue is the exact float mean and resultValue the truncated integer
                    // mean. For example [2, 4, 6] gives 4.0 and 4; [1, 2] would give 1.5 and 1.
                    decimalValue = ((float) totalOfDigitsWheel / (float) countOfDigitsWheel);
                    // The loop's closing test compares the two times ten, which ends the loop only
                    // when they agree, that is when the mean is whole.
                    resultValue = totalOfDigitsWheel / countOfDigitsWheel;

                    StringBuilder sb1 = new StringBuilder();
                    for (int i = 0; i < digitsWheelEntryInt.size(); i++) {
                        if (!(i == digitsWheelEntryInt.size() - 1)) {
                            if (i == digitsWheelEntryInt.size() - 2) {
                                sb1.append(digitsWheelEntryInt.get(i));
                            } else {
                                sb1.append(digitsWheelEntryInt.get(i)).append(", ");
                            }
                        }
                    }

                    // The sum written out with " + " between every entry, for example "2 + 4 + 6",
                    // for the working line.
                    StringBuilder sb2 = new StringBuilder();
                    for (int i = 0; i < digitsWheelEntryInt.size(); i++) {
                        if (i == digitsWheelEntryInt.size() - 1) {
                            sb2.append(digitsWheelEntryInt.get(i));
                        } else {
                            sb2.append(digitsWheelEntryInt.get(i)).append(" + ");
                        }
                    }

                    // The comma-joined list with the last entry left out, the same form used in
                    // the question.
                    StringBuilder sb3 = new StringBuilder();
                    for (int i = 0; i < digitsWheelEntryInt.size(); i++) {
                        if (!(i == digitsWheelEntryInt.size() - 1)) {
                            if (i == digitsWheelEntryInt.size() - 2) {
                                sb3.append(digitsWheelEntryInt.get(i));
                            } else {
                                sb3.append(digitsWheelEntryInt.get(i)).append(", ");
                            }
                        }
                    }

                    // The question gets the comma-joined list and the last entry as separate
                    // arguments.
                    question = getString(R.string.question_mean, sb1, digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1));
                    title = getString(R.string.example_mean);
                    description = getString(R.string.example_mean_description);
                    // Equal only when the float mean has no fractional part, so the whole-number
                    // templates are used.
                    if (resultValue == (int) decimalValue) {
                        description2 = getString(R.string.example_mean_working, sb2, digitsWheelEntryInt.size(), String.valueOf(resultValue));
                        working = getString(R.string.example_mean_working_description, sb3, digitsWheelEntryInt.get(digitsWheelEntryInt.size() - 1), digitsWheelEntryInt.size(), resultValue);
                    } else {
                        description2 = getString(R.string.example_mean_working, sb2, digitsWheelEntryInt.size(), String.valueOf(decimalValue));
                    }
                }
                //Keep generating until the mean is a whole number
                while (decimalValue * 10.0F != resultValue * 10);
                break;
            // Quadratics with integer roots: both roots are drawn first and the equation is their
            // factored product multiplied out.
            case "Quadratic Equations":
                title = getString(R.string.example_quadratic_equations);
                // The variable name is picked the same way as in the equation examples.
                String unknown = BasicQuestionFragment.variableNames[new Random().nextInt(BasicQuestionFragment.variableNames.length)];
                //The question is (x - resultValue)(x - otherRoot) = 0 multiplied out
                int otherRoot;
                int coefficient;
                int constant;
                do {
                    // Both roots are in -10..10; resultValue is the first root and otherRoot the
                    // second.
                    resultValue = new Random().nextInt(10 - -10 + 1) - 10;
                    otherRoot = new Random().nextInt(10 - -10 + 1) - 10;
                    //Coefficient of the unknown value
                    coefficient = (-resultValue + (-(otherRoot)));
                    // The middle coefficient is -(r1 + r2) and the constant r1·r2, redrawn when
                    // the constant is 0, which means neither root is zero. For example roots 3 and
                    // -5 give coefficient 2 and constant -15, so x² + 2x - 15 = 0.
                    secondValue = coefficient;
                    //Constant term
                    constant = (-resultValue * (-(otherRoot)));
                } while (constant == 0);

                // The middle term is dropped when the roots are opposites, for example 4 and -4
                // give x² - 16 = 0; otherwise it is written with a spaced sign and its absolute
                // value.
                String middleTerm = (coefficient > 0 ? " + " + secondValue + unknown : (coefficient == 0 ? "" : " - " + (-secondValue) + unknown));
                // The constant is never zero, so it is always either " + c" or " - |c|".
                String constantTerm = (constant > 0 ? " + " + constant : " - " + (-constant));

                question = getString(R.string.question_quadratic_equation, unknown, middleTerm, constantTerm);

                description = getString(R.string.example_quadratic_equation_description);

                // Each factor is "x - r" for a positive root and "x + |r|" for a negative one. For
                // example 3 gives "x - 3" and -5 gives "x + 5".
                String firstFactor = (-resultValue < 0 ? unknown + " - " + resultValue : unknown + " + " + (-resultValue));
                String secondFactor = (-otherRoot < 0 ? unknown + " - " + otherRoot : unknown + " + " + (-otherRoot));
                // Working: the equation, its factored form, then each factor set to zero with its
                // root.
                description2 = question + "\n(" + firstFactor + ")(" + secondFactor + ") = 0\n\n"
                        + firstFactor + "= 0\n" + unknown + " = " + resultValue + "\n\n" +
                        secondFactor + "= 0\n" + unknown + " = " + otherRoot;

                // The working template receives the coefficient, the constant, the two numbers in
                // the factors (the negated roots) and both solution lines.
                working = getString(R.string.example_quadratic_equation_working, secondValue, constant, -resultValue, -otherRoot, unknown + " = " + resultValue, unknown + " = " + otherRoot);
                break;
            // An unknown example name reaches here and sets only title and description, both to
            // null, so question, description2 and working also stay null.
            default:
                //Invalid example type
                title = null;
                description = null;
                break;
        }
        // The powers and roots questions contain superscript markup, so they are parsed as HTML;
        // every other question is shown as plain text.
        if (htmlMode) {
            questionView.setText(Html.fromHtml(question));
        } else {
            questionView.setText(question);
        }

        titleView.setText(title);
        descriptionView.setText(description);
        // workingView receives description2, the step-by-step lines, and description2View receives
        // working, the prose explanation.
        workingView.setText(description2);
        description2View.setText(working);
    }

    /**
     * The entry point for the button and for onCreateView; it regenerates every text at once.
     */
    public void refreshExample() {
        generateExample();
    }
}
