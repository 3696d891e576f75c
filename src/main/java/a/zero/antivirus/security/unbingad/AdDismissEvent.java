package a.zero.antivirus.security.unbingad;

/**
 * Posted when the interstitial ad of slot {@link #id} is closed.
 */
public class AdDismissEvent {
    public final int id;

    public AdDismissEvent(int id) {
        this.id = id;
    }
}
