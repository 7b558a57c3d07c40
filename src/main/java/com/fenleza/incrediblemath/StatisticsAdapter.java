/*
 * Feeds a RecyclerView one flat list of category titles and per-level statistics: a title, the
 * number levels, a title, the geometry levels, a title, then the algebra levels, all sized from
 * the LevelCatalog tables. getItemViewType marks the three title positions as type 1, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder either sets the category title
 * or loads the level's stored answers and times through TargetsFragment to show its percentage
 * correct and the median time of its correct answers. The Context given to the constructor is cast
 * to Activity when loading, so it must be one.
 */
package com.fenleza.incrediblemath;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final Context context;
    /**
     * Title strings indexed by section: numbers, geometry, algebra.
     */
    private final int []titleResIds = new int[]{R.string.category_numbers,R.string.category_geometry,R.string.category_algebra};


    public StatisticsAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // With the current tables, 0 + 0 + 14 + 3 gives 17 rows.
        return LevelCatalog.numberLevels.length+LevelCatalog.geometryLevels.length
                +LevelCatalog.algebraLevels.length + 3;  //+3 for 3 titles
    }

    @Override
    public int getItemViewType(int position) {  //it reads from 0 position

        // Titles sit at 0, N + 1 and N + G + 2, where N and G are the number and geometry table
        // lengths; with both empty these are positions 0, 1 and 2, and algebra rows run from 3 to
        // 16.
        if(position==0 || position == LevelCatalog.numberLevels.length+1
                || position == LevelCatalog.numberLevels.length
                +LevelCatalog.geometryLevels.length+2){
            return 1;
        }else {

            return 0;
        }

    }



    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:


                LayoutInflater layoutInflaterLevels = LayoutInflater.from(parent.getContext());
                View levelsView = layoutInflaterLevels.inflate(R.layout.statistics_recycler_view_item, parent, false);
                viewHolder = new LevelViewHolder(levelsView);
                break;
            case 1:
                LayoutInflater layoutInflaterTitle = LayoutInflater.from(parent.getContext());
                View titleView = layoutInflaterTitle.inflate(R.layout.statistics_title_recycler_view_item, parent, false);
                viewHolder = new TitleViewHolder(titleView);
                break;
            default:
                // Only the two types returned by getItemViewType are expected.
                throw new IllegalStateException("Unexpected value: " + viewType);
        }

        return viewHolder;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 0:

                LevelViewHolder levelViewHolder = (LevelViewHolder) holder;
                List<Float> correctAnswers;
                List<Float> correctTimes;
                List<Float> correctTimesFiltered;
                final float correctAnswersSum;
                final int percentage;
                final double median;
                final int levelTitle;


                // Number rows use table index position - 1 and the position itself as the storage
                // key suffix, so keys match level numbers from 1.
                if(position<(LevelCatalog.numberLevels.length+1)){  //look for correct answers and times in SharedPreferences

                    levelTitle = LevelCatalog.numberLevels[position-1][0];
                    correctAnswers = TargetsFragment.loadLevelTimes("CorrectAnswers"+position,(Activity)context);
                    correctTimes = TargetsFragment.loadLevelTimes("CorrectTimes"+position,(Activity)context);


                }else if(position<(LevelCatalog.numberLevels.length
                        +LevelCatalog.geometryLevels.length+2)){

                    // Geometry rows skip two leading rows for the table index and use 100 +
                    // (position - N - 1) as the key, so the first geometry row is level 101.
                    levelTitle = LevelCatalog.geometryLevels[position-LevelCatalog.numberLevels.length-2][0];
                    correctAnswers = TargetsFragment.loadLevelTimes("CorrectAnswers"+(100+(position-LevelCatalog.numberLevels.length-1)),
                            (Activity)context);
                    correctTimes = TargetsFragment.loadLevelTimes("CorrectTimes"+(100+(position-LevelCatalog.numberLevels.length-1)),
                            (Activity)context);

                }else {
                    // Algebra rows skip three titles: with N = G = 0, position 3 reads table row 0
                    // (level_description_201) and key 200 + 3 - 2 = 201.
                    levelTitle = LevelCatalog.algebraLevels[position-
                            LevelCatalog.geometryLevels.length-3-LevelCatalog.numberLevels.length][0];
                    correctAnswers = TargetsFragment.loadLevelTimes("CorrectAnswers"+(200+(position
                                    -LevelCatalog.geometryLevels.length-2-LevelCatalog.numberLevels.length)),
                            (Activity)context);
                    correctTimes = TargetsFragment.loadLevelTimes(  //load times in list
                            "CorrectTimes"+(200+(position
                                    -LevelCatalog.geometryLevels.length-2-LevelCatalog.numberLevels.length)),
                            (Activity)context);
                }

                // A time is kept only where the answer at the same index is 1, so correctTimes is
                // read in step with correctAnswers.
                correctTimesFiltered = new ArrayList<>();   //filtered list to take only correct answers

                if(correctAnswers!=null) {

                    int listAnswerSize = correctAnswers.size();
                    float correctAnswersTemp = 0;

                    for (int i = 0; i < listAnswerSize; i++) {

                        float answerCheck = correctAnswers.get(i);
                        // Sums the stored values, so answers [1, 0, 1, 1] give 3, which becomes 75
                        // percent below.
                        correctAnswersTemp = correctAnswersTemp + answerCheck;

                        if (answerCheck == 1) { //if correct answer
                            correctTimesFiltered.add(correctTimes.get(i));  //add to correct times list
                        }
                    }


                    correctAnswersSum = correctAnswersTemp;
                    // Float division: an empty list gives 0 / 0 = NaN, which the int cast turns
                    // into 0.
                    percentage= (int) ((correctAnswersSum*100)/correctAnswers.size());
                }else {
                    correctAnswersSum = 0;
                    percentage = 0;
                }

                if(correctTimesFiltered.size()>0){
                    // Median of the correct answers' times, divided by 1000 for the seconds unit
                    // string.
                    median = (TargetsFragment.median(correctTimesFiltered)/1000.0);
                }else {

                    median = 0;
                }





                levelViewHolder.levelTitleView.setText(levelTitle);

                if(correctAnswersSum>0){

                    // Keeps one decimal: 12.345 becomes round(123.45) = 123, then 12.3.
                    double roundedMedian = Math.round(median*10.0);  //round to single decimal number
                    final float roundedMedianFloat = (float) roundedMedian/10;
                    String timeText = context.getString(R.string.statistics_unit_s,
                            String.valueOf(roundedMedianFloat));
                    levelViewHolder.averageTimeView.setText(timeText);

                }else {
                    // With no correct answers the time shows as 0.
                    levelViewHolder.averageTimeView.setText(context.getString(R.string.statistics_unit_s,
                            String.valueOf(0)));
                }


                levelViewHolder.percentageView.setText(context.getResources().getString(R.string.percentage,percentage));

                levelViewHolder.progressBar.setProgress(percentage);

                break;

            case 1:
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // Mirrors the title positions in getItemViewType; a title at neither 0 nor N + 1
                // is the algebra one.
                if(position==0){
                    titleViewHolder.titleView.setText(titleResIds[0]);
                }else if (position==LevelCatalog.numberLevels.length+1){
                    titleViewHolder.titleView.setText(titleResIds[1]);
                }else {
                    titleViewHolder.titleView.setText(titleResIds[2]);
                }
                break;

        }


    }



    /**
     * Holds the four views of a level row, looked up once when the holder is created.
     */
    static class LevelViewHolder extends RecyclerView.ViewHolder {
        final TextView averageTimeView;
        final TextView levelTitleView;
        final TextView percentageView;
        final ProgressBar progressBar;

        LevelViewHolder(View itemView) {
            super(itemView);
            averageTimeView =itemView.findViewById(R.id.AverageTime);
            levelTitleView = itemView.findViewById(R.id.StatisticsLevelTitle);
            percentageView = itemView.findViewById(R.id.PercentageText);
            progressBar = itemView.findViewById(R.id.StatisticsPercentBar);
        }

    }


    static class TitleViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.Title);
        }
    }


}
