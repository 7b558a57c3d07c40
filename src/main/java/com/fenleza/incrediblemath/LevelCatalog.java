/*
 * Holds the static level tables for the three categories and maps a level number to the fragment
 * that runs it. Each table row is an int array whose column 0 is a title string resource id;
 * StatisticsAdapter reads the tables' lengths and titles. createLevelFragment walks ascending
 * upper bounds and builds the fragment for the first range that matches. Premium fragments are
 * loaded by class name through reflection, and the method returns null when such a class cannot be
 * found or instantiated.
 */
package com.fenleza.incrediblemath;

import androidx.fragment.app.Fragment;

import app.example.AreaPerimeterFragment;
import app.example.BasicQuestionFragment;
import app.example.MultipleChoiceFragment;
import app.example.VolumeSurfaceAreaFragment;

/**
 * The algebra table has fourteen rows, titled level_description_201 to 214, while the number and
 * geometry tables are empty; StatisticsAdapter derives its row count and storage keys from these
 * lengths.
 */
public class LevelCatalog {



    //Map for number levels   [titleID, ...]
    static final int[][] numberLevels = new int[][]{

    };

    //Map for geometry levels   [titleID, ...]
    static final int[][] geometryLevels = new int[][]{

    };



    //Map for algebra levels   [titleID, ...]
    static final int[][] algebraLevels = new int[][] {



            {R.string.level_description_201,0,0},
            {R.string.level_description_202, 0,0},
            {R.string.level_description_203, 0,0},
            {R.string.level_description_204, 0,0},
            {R.string.level_description_205, 0,0},
            {R.string.level_description_206, 0,0},
            {R.string.level_description_207, 1,0},
            {R.string.level_description_208, 1,0},

            {R.string.level_description_209, 1,1},
            {R.string.level_description_210, 1,1},
            {R.string.level_description_211, 1,1},
            {R.string.level_description_212, 1,1},
            {R.string.level_description_213, 1,1},
            {R.string.level_description_214, 1,1},
    };





    static final int [] categoryColors =new int[] {R.color.LightBlue,R.color.Amber,R.color.LightGreen};

    /**  Creates a Level fragment
     *
     * @param selectedLevel            The selected level
     * @return levelFragment         The level fragment for the selected level */
    public static Fragment createLevelFragment(int selectedLevel) {

        // Stays null if a reflective load below fails, and that null is then what the method
        // returns, so callers must handle it.
        Fragment levelFragment = null;



        // Each test is an exclusive upper bound checked in order, so a level lands in the first
        // range whose bound it is below: 45 fails < 45 and matches < 46 (BasicQuestionFragment),
        // while 46 matches < 47 (GameQuestionFractionFragment).
        if (selectedLevel < 35) {

            levelFragment = new BasicQuestionFragment();

        } else if (selectedLevel < 41){
            try {

                // Loaded by name so this class holds no compile-time reference to premium
                // fragments. newInstance needs a public no-argument constructor, and any of the
                // three caught exceptions is only printed before falling through to return null.
                levelFragment = (Fragment) Class.
                        forName("com.fenleza.incrediblemath.premium.FractionFragment").
                        newInstance();

                return levelFragment;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        } else if(selectedLevel < 45){

            try {

                // Levels 41 to 44; the later GameQuestionFractionFragment branches serve the
                // single levels 46 and 48.
                levelFragment = (Fragment) Class.
                        forName("com.fenleza.incrediblemath.premium.MixedNumberFragment").
                        newInstance();

                return levelFragment;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }


        }else if(selectedLevel < 46){

            levelFragment = new BasicQuestionFragment();

        }else if(selectedLevel < 47){

            try {

                levelFragment = (Fragment) Class.
                        forName("com.fenleza.incrediblemath.premium.GameQuestionFractionFragment").
                        newInstance();

                return levelFragment;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        } else if(selectedLevel < 48){

            levelFragment = new BasicQuestionFragment();

        } else if(selectedLevel < 49){

            try {

                levelFragment = (Fragment) Class.
                        forName("com.fenleza.incrediblemath.premium.GameQuestionFractionFragment").
                        newInstance();

                return levelFragment;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }else if (selectedLevel < 56){

            levelFragment = new BasicQuestionFragment();

        }else if(selectedLevel < 58){

            try {

                // Levels 56 and 57.
                levelFragment = (Fragment) Class.
                        forName("com.fenleza.incrediblemath.premium.NegativeIndicesFragment").
                        newInstance();

                return levelFragment;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }else if(MainActivity.level<59){

            // Entered when selectedLevel is 58 or more and the static MainActivity.level is below
            // 59; FractionFragment is then loaded by name.
            try {

                levelFragment = (Fragment) Class.
                        forName("com.fenleza.incrediblemath.premium.FractionFragment").
                        newInstance();

                return levelFragment;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }


        }else if(selectedLevel < 100){

            // When MainActivity.level is 59 or more, levels 58 to 99 get BasicQuestionFragment
            // here.
            levelFragment = new BasicQuestionFragment();

        }else if(selectedLevel < 105){

            // Levels 100 to 104; the next ranges give 105 to 112 area and perimeter, and 113 to
            // 118 volume and surface area.
            levelFragment = new MultipleChoiceFragment();

        }else if(selectedLevel < 113){

            levelFragment = new AreaPerimeterFragment();

        }else if(selectedLevel < 119){

            levelFragment = new VolumeSurfaceAreaFragment();

        }else if(selectedLevel < 200){

            try {

                // Levels 119 to 199.
                levelFragment = (Fragment) Class.
                        forName("com.fenleza.incrediblemath.premium.AngleFragment").
                        newInstance();

                return levelFragment;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }else if(selectedLevel < 209){

            // Levels 200 to 208, which covers the algebra titles 201 to 208.
            levelFragment = new BasicQuestionFragment();

        }else{

            try {

                // Every level from 209 up, with no upper bound, loads GameAlgebraFragment.
                levelFragment = (Fragment) Class.
                        forName("com.fenleza.incrediblemath.premium.GameAlgebraFragment").
                        newInstance();

                return levelFragment;

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }

        }


        // Reached by the directly built fragments and by any failed reflective load, which leaves
        // null.
        return levelFragment;
    }


}
