/*
 * Abstract parcelable ranking result: a list of user rankings, an optional self ranking, and user
 * and count totals. The nested UserRanking describes one user's rank, level, group, avatar URL,
 * streak, average, points and count.
 */
package net.torberia.log;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

abstract class UserRankingBean implements Parcelable {
    public UserRankingBean() {}

    public abstract List<UserRanking> getRankings();
    /**
     * May return null, so callers must handle a missing self ranking.
     */
    @Nullable
    public abstract UserRankingBean.UserRanking getSelfRanking();
    public abstract int getTotalUsers();
    public abstract int getTotalCount();

    public abstract static class UserRanking implements Parcelable {
        public abstract String getName();

        public abstract int getLevel();
        public abstract int getRank();
        public abstract int getId();
        public abstract String getGroupName();

        public abstract String getAvatarUrl();

        public abstract int getStreak();
        public abstract double getAverage();
        public abstract int getPoints();
        public abstract int getCount();
    }
}
