package a.zero.antivirus.security.unbingad;

/**
 * Posted when the ad of slot {@link #id} is clicked or closed by the user.
 */
public class AdClickEvent {
    public final int id;

    public AdClickEvent(int id) {
        this.id = id;
    }
}
