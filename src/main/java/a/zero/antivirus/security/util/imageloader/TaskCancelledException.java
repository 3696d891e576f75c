package a.zero.antivirus.security.util.imageloader;

/**
 * Thrown inside a load task when its target has since been given another image to load.
 */
public class TaskCancelledException extends Exception {

    public TaskCancelledException() {
        super();
    }
}
