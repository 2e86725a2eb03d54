package app.toolbox;

/**
 * A task held in the local config's task list.
 */
public class TaskInfo {
}
