package app.toolbox;

/**
 * An ad placement held in the local config's placement map.
 */
public class Placement {
}
