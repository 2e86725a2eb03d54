package app.toolbox;

import com.milefen.gaming.toolbox.mission.MissionConfig;

import java.util.List;

/**
 * The day's missions, kept as JSON in the local config.
 */
public class MissionTask {
    private List<MissionConfig> missions;

    public List<MissionConfig> getMissions() {
        return missions;
    }
}
