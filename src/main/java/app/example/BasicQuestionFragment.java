package app.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fenleza.incrediblemath.GameActivity;
import com.fenleza.incrediblemath.MainActivity;
import com.fenleza.incrediblemath.PracticeFragment;
import com.fenleza.incrediblemath.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Typed-answer questions for the algebra levels routed here, drawn like ExampleFragment's examples
 * for the same levels: 201 and 202 one step equations (x + b = c, x - b = c), 203 and 204
 * simplifying expressions (like terms added, like terms subtracted), 205 and 206 two step
 * equations (ax + b = c, ax - b = c), 207 and 208 three step equations (ax + b = cx ± d,
 * ax - b = cx ± d). Any other level gets the 201 question. Also holds the static helpers the
 * examples use.
 */
public class BasicQuestionFragment extends Fragment {

    /**
     * Letters for the unknowns. The simplifying questions and examples need two different ones.
     */
    public static String[] variableNames = {"x", "y", "a", "b", "n", "m"};

    /**
     * Sample units of each currency per US dollar, fixed so every call gives the same rate.
     */
    private static final String[] rateCodes = {"USD", "EUR", "GBP", "JPY", "CAD", "AUD", "CHF", "INR", "CNY", "MXN"};
    private static final double[] ratesPerDollar = {1, 0.9, 0.8, 150, 1.35, 1.5, 0.9, 83, 7.2, 17};

    private TextView questionText;
    private EditText answerBox;
    private TextView correctOrWrong;
    private Activity hostActivity;

    /**
     * Every accepted form of the answer; the first is shown after a wrong answer.
     */
    private ArrayList<String> acceptedAnswers = new ArrayList<>();
    private boolean canAnswer = true;
    private final Runnable hideFeedback = () -> correctOrWrong.setVisibility(View.INVISIBLE);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basic_question, container, false);
        questionText = rootView.findViewById(R.id.QuestionText);
        answerBox = rootView.findViewById(R.id.AnswerBox);
        correctOrWrong = rootView.findViewById(R.id.CorrectOrWrong);
        rootView.findViewById(R.id.SubmitAnswerButton).setOnClickListener(v -> checkAnswer());
        answerBox.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                checkAnswer();
                return true;
            }
            return false;
        });

        if (savedInstanceState != null) {
            questionText.setText(savedInstanceState.getString("Question"));
            acceptedAnswers = savedInstanceState.getStringArrayList("AcceptedAnswers");
            setAnswerInputType();
        } else {
            GenerateQuestion();
            if (getActivity().getClass() == MainActivity.class && GameActivity.questionNumber != 0) {
                answerBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(answerBox, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("Question", questionText.getText().toString());
        outState.putStringArrayList("AcceptedAnswers", acceptedAnswers);
    }

    /**
     * Draws a new question for MainActivity.level and clears the answer box. The feedback of the
     * last answer is left to fade on its own.
     */
    public void GenerateQuestion() {
        Random random = new Random();
        String letter = variableNames[random.nextInt(variableNames.length)];
        acceptedAnswers = new ArrayList<>();
        String question;
        int solution;
        int constant;
        int coefficient;
        int rightCoefficient;
        int rightConstant;
        switch (MainActivity.level) {
            case 203:
            case 204:
                question = simplifyingQuestion(random, letter, MainActivity.level == 203);
                solution = 0;
                break;
            case 205:
                do {
                    solution = random.nextInt(11);
                    constant = random.nextInt(10) + 1;
                    coefficient = random.nextInt(9) + 2;
                } while (coefficient * solution + constant > 50);
                question = getString(R.string.question_equation_one_step_adding, coefficient + letter, String.valueOf(constant), String.valueOf(coefficient * solution + constant));
                break;
            case 206:
                do {
                    solution = random.nextInt(11);
                    constant = random.nextInt(10) + 1;
                    coefficient = random.nextInt(9) + 2;
                } while (coefficient * solution - constant > 50 || coefficient * solution - constant < 0);
                question = getString(R.string.question_equation_one_step_subtracting, coefficient + letter, String.valueOf(constant), String.valueOf(coefficient * solution - constant));
                break;
            case 207:
            case 208:
                // ax ± b = cx ± d with a, b and c 1 to 10, a different from c, and a solution of 1
                // to 10.
                int sign = MainActivity.level == 207 ? 1 : -1;
                do {
                    solution = random.nextInt(10) + 1;
                    constant = random.nextInt(10) + 1;
                    coefficient = random.nextInt(10) + 1;
                    rightCoefficient = random.nextInt(10) + 1;
                    rightConstant = coefficient * solution + sign * constant - rightCoefficient * solution;
                } while (coefficient == rightCoefficient || rightConstant > 100 || rightConstant < -100);
                question = getString(R.string.question_equation,
                        coefficient + letter + (sign > 0 ? " + " : " - ") + constant,
                        rightCoefficient + letter + (rightConstant >= 0 ? " + " + rightConstant : " - " + -rightConstant));
                break;
            case 202:
                do {
                    solution = random.nextInt(10) + 1;
                    constant = random.nextInt(10) + 1;
                } while (solution - constant < 0);
                question = getString(R.string.question_equation_one_step_subtracting, letter, String.valueOf(constant), String.valueOf(solution - constant));
                break;
            default:
                do {
                    solution = random.nextInt(10) + 1;
                    constant = random.nextInt(10) + 1;
                } while (solution + constant > 10);
                question = getString(R.string.question_equation_one_step_adding, letter, String.valueOf(constant), String.valueOf(solution + constant));
                break;
        }
        if (acceptedAnswers.isEmpty()) {
            acceptedAnswers.add(String.valueOf(solution));
        }
        questionText.setText(question);
        answerBox.setText("");
        setAnswerInputType();
    }

    /**
     * Four shuffled terms, two in each letter, as in the "Simplifying Expressions" example, e.g.
     * "3x - 2y + 4x + 5y". The accepted answers are every order and spelling of the simplified
     * pair that the example lists.
     */
    private String simplifyingQuestion(Random random, String letter, boolean adding) {
        String letterSecond;
        do {
            letterSecond = variableNames[random.nextInt(variableNames.length)];
        } while (letter.equals(letterSecond));
        List<String> terms = new ArrayList<>();
        List<String> firstForms = likeTerms(random, letter, adding, terms);
        List<String> secondForms = likeTerms(random, letterSecond, adding, terms);
        // Only when both pairs cancel is the answer a plain 0.
        if (firstForms.get(0).trim().isEmpty() && secondForms.get(0).trim().isEmpty()) {
            acceptedAnswers.add("0");
        }
        for (String firstPart : firstForms) {
            for (String secondPart : secondForms) {
                // Two blanks would accept an empty answer; that case is the "0" above.
                if ((firstPart + secondPart).trim().isEmpty()) {
                    continue;
                }
                if (firstPart.charAt(1) == '+') {
                    acceptedAnswers.add(firstPart.substring(2) + secondPart);
                }
                if (secondPart.charAt(1) == '+') {
                    acceptedAnswers.add(secondPart.substring(2) + firstPart);
                }
                acceptedAnswers.add(firstPart + secondPart);
                acceptedAnswers.add(secondPart + firstPart);
            }
        }
        Collections.shuffle(terms);
        StringBuilder questionBuilder = new StringBuilder();
        for (String term : terms) {
            if (questionBuilder.length() == 0) {
                questionBuilder.append(term.charAt(1) == '-' ? "-" : "").append(term.substring(3));
            } else {
                questionBuilder.append(term);
            }
        }
        return getString(R.string.question_simplify, questionBuilder.toString());
    }

    /**
     * Adds two like terms in letter to terms and returns the simplified forms of their sum, the
     * preferred one first: a zero sum gives the blank "   " and " + 0", a sum of 1 or -1 gives
     * " + x" or " - x", and every sum also gives the form with its coefficient, such as " - 3x".
     */
    private List<String> likeTerms(Random random, String letter, boolean adding, List<String> terms) {
        int first;
        int second;
        do {
            if (adding) {
                first = random.nextInt(21) - 10;
                second = random.nextInt(21) - 10;
            } else {
                first = random.nextInt(10) + 1;
                second = -(random.nextInt(10) + 1);
            }
        } while (first == 0 || second == 0 || first + second > 10 || first + second < -10);
        terms.add(term(first, letter));
        terms.add(term(second, letter));
        int sum = first + second;
        List<String> forms = new ArrayList<>();
        if (sum == 0) {
            forms.add("   ");
            forms.add(" + 0");
        } else if (sum == 1 || sum == -1) {
            forms.add(term(sum, letter));
        }
        forms.add((sum >= 0 ? " + " : " - ") + Math.abs(sum) + letter);
        return forms;
    }

    private static String term(int coefficient, String letter) {
        return (coefficient >= 0 ? " + " : " - ") + (Math.abs(coefficient) == 1 ? "" : String.valueOf(Math.abs(coefficient))) + letter;
    }

    private void setAnswerInputType() {
        if (MainActivity.level == 203 || MainActivity.level == 204) {
            answerBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            answerBox.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }

    /**
     * Spaces are ignored, so "2x-3y" matches " 2x - 3y". A right answer is reported at once; a
     * wrong one after its feedback has shown for two seconds, and no answer is taken meanwhile.
     */
    private void checkAnswer() {
        if (!canAnswer) {
            return;
        }
        String answer = answerBox.getText().toString().replaceAll("\\s", "");
        boolean correct = false;
        for (String accepted : acceptedAnswers) {
            if (accepted.replaceAll("\\s", "").equals(answer)) {
                correct = true;
            }
        }
        GameActivity.questionNumber++;
        if (correct) {
            GameActivity.score++;
            correctOrWrong.setText(R.string.basic_question_correct);
            correctOrWrong.setTextColor(ContextCompat.getColor(hostActivity, R.color.game_answer_correct));
        } else {
            String shown = acceptedAnswers.get(0).trim();
            correctOrWrong.setText(getString(R.string.basic_question_wrong, shown.startsWith("- ") ? "-" + shown.substring(2) : shown));
            correctOrWrong.setTextColor(ContextCompat.getColor(hostActivity, R.color.game_answer_wrong));
        }
        if (hostActivity.getClass() == GameActivity.class) {
            ((GameActivity) hostActivity).animateProgressBar();
        } else {
            ((PracticeFragment) getParentFragment()).refreshProgress();
        }
        correctOrWrong.removeCallbacks(hideFeedback);
        correctOrWrong.setVisibility(View.VISIBLE);
        if (correct) {
            reportAnswer(true);
            correctOrWrong.postDelayed(hideFeedback, 2000);
        } else {
            canAnswer = false;
            correctOrWrong.postDelayed(() -> {
                hideFeedback.run();
                canAnswer = true;
                reportAnswer(false);
            }, 2000);
        }
    }

    private void reportAnswer(boolean correct) {
        if (hostActivity.getClass() == GameActivity.class) {
            ((GameActivity) hostActivity).recordAnswer(correct);
        } else if (getParentFragment() != null) {
            ((PracticeFragment) getParentFragment()).onAnswerSubmitted(correct);
        }
    }

    /**
     * Tells whether the locale has a currency of its own; one without is only logged.
     */
    public static boolean checkLocale(Locale locale) {
        try {
            Currency.getInstance(locale);
            return true;
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.i("Currency", "No currency for locale " + locale);
            return false;
        }
    }

    /**
     * The ISO 4217 code of the locale's currency, or USD when the locale has none.
     */
    public static String getCurrencyCode(Locale locale) {
        try {
            return Currency.getInstance(locale).getCurrencyCode();
        } catch (IllegalArgumentException | NullPointerException e) {
            return "USD";
        }
    }

    /**
     * The amount in the locale's own currency, e.g. "$2.50".
     */
    public static String formatAmount(Locale locale, float amount) {
        return formatCurrencyAmount(locale, amount, Currency.getInstance(getCurrencyCode(locale)));
    }

    /**
     * The amount in the given currency, written the way the locale writes money.
     */
    public static String formatCurrencyAmount(Locale locale, float amount, Currency currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setCurrency(currency);
        if (currency.getDefaultFractionDigits() >= 0) {
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        }
        return format.format(amount);
    }

    /**
     * Units of to's currency that one unit of from's currency buys, from the sample rates, with at
     * most two decimal places and never 0, so the converted examples come out in whole cents.
     */
    public static double getExchangeRate(Locale from, Locale to, Context context) {
        double rate = ratePerDollar(getCurrencyCode(to)) / ratePerDollar(getCurrencyCode(from));
        return Math.max(Math.round(rate * 100) / 100.0, 0.01);
    }

    /**
     * The rate as text, e.g. "1 USD = 0.9 EUR".
     */
    public static String getExchangeRateText(Locale from, Locale to, Context context) {
        return "1 " + getCurrencyCode(from) + " = " + getExchangeRate(from, to, context) + " " + getCurrencyCode(to);
    }

    /**
     * The formatted amount without the currency symbol, trimmed when trim is true.
     */
    public static String stripCurrencySymbol(String currencySymbol, String formatted, boolean trim) {
        String stripped = formatted.replace(currencySymbol, "");
        return trim ? stripped.trim() : stripped;
    }

    private static double ratePerDollar(String currencyCode) {
        for (int i = 0; i < rateCodes.length; i++) {
            if (rateCodes[i].equals(currencyCode)) {
                return ratesPerDollar[i];
            }
        }
        return 1;
    }
}
