/*
 * Takes a launch count and first-launch flag; declares no fields.
 */
package app.model.cache;

public class LaunchOptions {

    public LaunchOptions(int numLaunches, boolean isFirstLaunch) {
    }

}
