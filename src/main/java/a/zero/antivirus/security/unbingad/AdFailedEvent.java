package a.zero.antivirus.security.unbingad;

/**
 * Posted when an ad request for slot {@link #id} ends without an ad.
 */
public class AdFailedEvent {
    public final int id;

    public AdFailedEvent(int id) {
        this.id = id;
    }
}
