package com.milefen.gaming.toolbox.mission;

/**
 * One mission of the day: its key and how many times it is still to be done.
 */
public class MissionConfig {
    private String missionKey;
    private int count;

    public String getMissionKey() {
        return missionKey;
    }

    public void reduceCount() {
        if (count > 0) {
            count--;
        }
    }
}
