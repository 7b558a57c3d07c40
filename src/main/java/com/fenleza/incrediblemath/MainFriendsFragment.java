/*
 * Builds a friends leaderboard from Firestore for the two-page pager. loadUserData clears the
 * shared state and reads the signed-in user's document. onUserDocumentLoaded then stores the
 * friend ids, appends the user's own id and starts one read per id. Each answer goes to
 * onFriendLoaded, or to onFriendMissing if the document is absent or the read failed, and each
 * counted answer adds one entry to dailyPointTotals. When that count reaches the number of ids,
 * the static friendsTable is sorted by 30-day points and both pages are refreshed. friendsTable
 * and username are carried across recreation in the saved-instance bundle.
 */
package com.fenleza.incrediblemath;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.example.AchievementsAdapter;

public class MainFriendsFragment extends Fragment {
    /**
     * Friend ids from the user document with the signed-in user's id appended last; index i names
     * row i of friendsTable until the sort and slot i of friendsData.
     */
    private List<String> friendIds;
    /**
     * Serves as a completion counter: only its size is compared with friendIds.
     */
    private ArrayList<String> dailyPointTotals = new ArrayList<>();
    static List<String> usersInvited;
    /**
     * Sized from the friend list before the user's own id is appended, so it has one slot fewer
     * than friendsTable and never holds the user's own entry.
     */
    static UserItem[] friendsData;
    /**
     * Each row is {id, 30-day points as text, display name, premium}; name and premium stay null
     * when the document lacks them.
     */
    static String[][] friendsTable;
    static String username;
    private ViewPager viewPager;


    /**
     * Parses column 1 and compares b to a, so larger totals come first: rows with "12.0" and
     * "30.5" sort with "30.5" on top.
     */
    private static int sortHighestPointsFirst(String[] a, String[] b) {
        return Double.valueOf(b[1]).compareTo(Double.valueOf(a[1]));
    }

    /**
     * The page fragments are created once per adapter and kept in the array. instantiateItem puts
     * back the pages the manager restored after a recreation, which getItem never handed out, so
     * refreshFragments reaches the pages shown.
     */
    class FriendsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Index 0 is the leaderboard page and index 1 the profile page; refreshFragments casts by
         * these positions.
         */
        final Fragment[] fragments = new Fragment[]{
                new FriendsFragment(),
                new ProfileFragment()
        };

        FriendsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        void refreshFragments() {
            ((FriendsFragment) fragments[0]).refreshFriendsList();
            ((ProfileFragment) fragments[1]).refreshProfile();
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Stores whatever the base class returns, whether a restored fragment or the one from
            // getItem, so the array points at the instance actually attached.
            return fragments[position] = (Fragment) super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            if (position == 0) {
                title = getString(R.string.friends_leaderboard);
            } else {
                title = getString(R.string.friends_my_profile);
            }
            // Keeps only the text after the last dot; with no dot lastIndexOf gives -1 and the
            // whole title is kept, while "a.Leaderboard" becomes "Leaderboard".
            return title.subSequence(title.lastIndexOf(".") + 1, title.length());
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks ProfileFragment.ProfileListener fails at once rather than
        // later.
        if (!(context instanceof ProfileFragment.ProfileListener))
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result triggers a reload; any other result keeps the current table.
        if (resultCode == Activity.RESULT_CANCELED) {
            loadUserData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_friends, container, false);
        viewPager = view.findViewById(R.id.Container);
        viewPager.setAdapter(new FriendsPagerAdapter(getChildFragmentManager()));
        TabLayout tabLayout = view.findViewById(R.id.Tabs);
        tabLayout.setupWithViewPager(viewPager);

        // A recreated fragment restores the table instead of reading Firestore again; only a first
        // creation loads.
        if (savedInstanceState != null) {
            // Restore the saved 2D array
            int len = savedInstanceState.getInt("Friends2DArrayLength", 0);
            // A missing length key gives 0 rows; each row allocated here is then replaced by the
            // stored array.
            friendsTable = new String[len][4];
            for (int i = 0; i < len; i++) {
                friendsTable[i] = savedInstanceState.getStringArray("Friends2DArrayx" + i);
            }
            username = savedInstanceState.getString("Username", null);
        } else {
            loadUserData();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While a load is in progress friendsTable is null, so no rows or length are written and a
        // restore yields an empty table.
        if (friendsTable != null) {
            int i = 0;
            for (String[] friendsTableRow : friendsTable) {
                outState.putStringArray("Friends2DArrayx" + i, friendsTableRow);
                i++;
            }
            outState.putInt("Friends2DArrayLength", i);
        }
        outState.putString("Username", username);
    }


    public void loadUserData() {
        friendsTable = null;
        friendIds = null;
        // A new list restarts the completion count at zero for this load.
        dailyPointTotals = new ArrayList<>();
        FirebaseFirestore firebaseFirestore = FirebaseFirestore.getInstance();
        // String.valueOf turns a null uid into the text "null" rather than throwing.
        DocumentReference docRef = firebaseFirestore.collection("users").document(String.valueOf(FirebaseAuth.getInstance().getUid()));

        docRef.get().addOnCompleteListener(task -> onUserDocumentLoaded(task));
    }

    private void onUserDocumentLoaded(Task<DocumentSnapshot> task) {
        // A failed read or missing user document stops here, leaving friendsTable null and the
        // pages unrefreshed.
        if (task.isSuccessful()) {
            DocumentSnapshot documentSnapshot = task.getResult();
            if (documentSnapshot.exists()) {
                Log.d("", "DocumentSnapshot data: " + documentSnapshot.getData());
                //Store friend ID's inside a list called "friendIds"
                friendIds = (List<String>) documentSnapshot.get("friends");
                usersInvited = (List<String>) documentSnapshot.get("users_invited");
                username = (String) documentSnapshot.get("display_name");

                //Save the number of users invited to Shared Preferences
                if (getContext() != null) {
                    SharedPreferences.Editor settings = getContext().getSharedPreferences("Profile", Context.MODE_PRIVATE).edit();
                    if (usersInvited != null) {
                        settings.putInt("users_invited", usersInvited.size());
                    } else {
                        settings.putInt("users_invited", 0);
                    }
                    settings.apply();
                }

                // A missing "friends" field makes friendIds null; the exception path gives an
                // empty friendsData.
                try {
                    friendsData = new UserItem[friendIds.size()];
                } catch (NullPointerException e) {
                    friendsData = new UserItem[0];
                }

                // The user's own id is always added, so 3 friends give friendsData of 3 and
                // friendsTable of 4 rows; with no friends the fixed-size singleton list holds only
                // the user.
                if (friendIds == null) {
                    friendIds = Collections.singletonList(FirebaseAuth.getInstance().getUid());
                } else {
                    friendIds.add(FirebaseAuth.getInstance().getUid());
                }

                if (friendIds != null) {
                    friendsTable = new String[friendIds.size()][4];
                    for (int i = 0; i < friendIds.size(); i++) {
                        friendsTable[i][0] = friendIds.toArray()[i].toString();
                    }
                    // Reads run in parallel and may finish in any order; the captured index makes
                    // each answer fill its own row.
                    for (int i = 0; i < friendIds.size(); i++) {
                        DocumentReference docRef = FirebaseFirestore.getInstance().collection("users").document(friendIds.get(i));
                        final int index = i;
                        docRef.get().addOnCompleteListener(friendTask -> onFriendLoaded(index, friendTask));
                    }
                }
            }
        }
    }

    private void onFriendLoaded(final int i, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot documentSnapshot = task.getResult();
            if (documentSnapshot.exists()) {
                try {
                    UserItem user = new UserItem();

                    // Points map keys are days in two-digit day, two-digit month and four-digit
                    // year form, so dates are formatted the same way to look them up.
                    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                    String friendDisplayName = (String) documentSnapshot.get("display_name");
                    friendsTable[i][2] = friendDisplayName;
                    String lastLogin = (String) documentSnapshot.get("last_login");
                    String premium = (String) documentSnapshot.get("premium");
                    friendsTable[i][3] = premium;

                    Double contentMastered = (Double) documentSnapshot.get("content_mastered");
                    if (contentMastered != null) {
                        user.contentMastered = contentMastered.floatValue();
                    }
                    Long questionsCorrect = (Long) documentSnapshot.get("questions_correct");
                    if (questionsCorrect != null) {
                        user.questionsCorrect = questionsCorrect;
                    }

                    Map<String, Double> dailyPointsMap = (Map<String, Double>) documentSnapshot.get("points");
                    if (dailyPointsMap != null) {
                        ArrayList<String> pointsKeysList = new ArrayList<>(dailyPointsMap.keySet());
                        user.currentStreak = AchievementsAdapter.currentStreak(pointsKeysList);
                        user.highestPoints = AchievementsAdapter.bestThirtyDayTotal(dailyPointsMap);
                        user.totalPoints = AchievementsAdapter.totalPoints(dailyPointsMap);
                    }
                    // Without a display name the row is named through the friends_user string
                    // formatted with the id.
                    try {
                        user.id = friendIds.get(i);
                        if (friendDisplayName != null) {
                            user.name = friendDisplayName;
                        } else {
                            user.name = getString(R.string.friends_user, friendIds.get(i));
                        }
                        user.lastLogin = lastLogin;
                        user.premium = premium;
                    } catch (ArrayIndexOutOfBoundsException ignored) {
                    }

                    dailyPointsMap = (Map<String, Double>) documentSnapshot.get("points");
                    double dailyTotal = 0;

                    if (dailyPointsMap != null) {
                        // For friends monthly rankings, get total of points for last 30 days
                        for (int j = 0; j < 30; j++) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(Calendar.getInstance().getTime());
                            calendar.add(Calendar.DATE, -j);
                            Log.i("Date", dateFormat.format(calendar.getTime()));
                            Double friendPoints = dailyPointsMap.get(dateFormat.format(calendar.getTime()));
                            if (friendPoints == null) {
                                friendPoints = (double) 0;
                            }
                            dailyTotal += friendPoints;
                        }
                    }
                    // Each friend adds one entry, here or in onFriendMissing, and the size of this
                    // list gates the sort below.
                    dailyPointTotals.add(String.valueOf(dailyTotal));

                    Log.e("FriendsPoints", dailyPointTotals.toString());

                    // Add points data to String 2D Array

                    try {
                        // For the user's own row i equals friendsData.length, so the store throws
                        // and is skipped, leaving only friends in friendsData.
                        user.points30Days = (int) Math.round(dailyTotal);
                        friendsData[i] = user;
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                    // Double.toString gives text such as "15.0", which the comparator parses back.
                    friendsTable[i][1] = Double.toString(dailyTotal);

                    // Once every user has loaded, sort by points
                    if (friendIds.size() == dailyPointTotals.size()) {

                        Arrays.sort(friendsTable, MainFriendsFragment::sortHighestPointsFirst);
                        Log.i("2D array", Arrays.deepToString(friendsTable));

                        Log.i("User Friends", Arrays.toString(friendsData));
                        //Update the UI

                        FriendsPagerAdapter adapter = ((FriendsPagerAdapter) viewPager.getAdapter());
                        adapter.refreshFragments();
                    }

                } catch (NullPointerException | IllegalStateException e) {
                    e.printStackTrace();
                }


            } else {
                // An absent document is counted like a failed read.
                onFriendMissing(i);
            }
        } else {
            onFriendMissing(i);
        }
    }

    /**
     * A friend whose document is missing or could not be read still fills row i, named by id and
     * with 0 points, so that every friend is counted and the sort runs once all have answered.
     */
    private void onFriendMissing(final int i) {
        try {
            // Works only from the id, so the row appears with the fallback name and no other
            // fields.
            UserItem user = new UserItem();
            user.id = friendIds.get(i);
            user.name = getString(R.string.friends_user, user.id);
            // The guard skips the user's own row, which has no slot in friendsData.
            if (i < friendsData.length) {
                friendsData[i] = user;
            }
            // "0.0" matches Double.toString output, so the comparator parses it and places the row
            // among the lowest totals.
            friendsTable[i][1] = "0.0";
            dailyPointTotals.add(friendsTable[i][1]);
            if (friendIds.size() == dailyPointTotals.size()) {
                Arrays.sort(friendsTable, MainFriendsFragment::sortHighestPointsFirst);
                ((FriendsPagerAdapter) viewPager.getAdapter()).refreshFragments();
            }
        } catch (NullPointerException | IllegalStateException e) {
            e.printStackTrace();
        }
    }


}
