/*
 * An immutable score row whose natural order looks only at the score, ignoring id and name.
 */
package com.dalvaren.crazycake;

/**
 * A user's score; entries order by score, lowest first.
 */
public class ScoreboardEntry implements Comparable<ScoreboardEntry> {
    private final String id;
    private final String name;
    private final int score;

    public ScoreboardEntry(String id, String name, int score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    @Override
    public int compareTo(ScoreboardEntry other) {
        // Compares instead of subtracting, so extremes such as Integer.MIN_VALUE against 1 still
        // give -1; 7 against 7 gives 0.
        return score < other.score ? -1 : (score == other.score ? 0 : 1);
    }
}
