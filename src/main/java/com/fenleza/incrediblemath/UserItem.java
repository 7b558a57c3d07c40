/*
 * Plain package-private record of one user's name, id, premium flag and leaderboard statistics.
 */
package com.fenleza.incrediblemath;

class UserItem {
    //Basic info
    String name;
    String id;
    String premium;

    //Info for leaderboards/ranking
    float contentMastered;
    int points30Days;
    int currentStreak;
    int highestPoints;
    int totalPoints;
    String lastLogin;
    long questionsCorrect;
}
