package com.fenleza.incrediblemath;

/**
 * Plain data holder. premium is text compared against "true".
 */
class UserItem {
    //Basic info
    String name;
    String id;
    String premium;

    //Info for leaderboards/ranking
    float ratio;
    int score;
    int level;
    int rank;
    int streak; //Current streak
    String tag;
    long timestamp;
}
