// Stands in for the ad network's no-fill event (with BaseInsideAdLoader): posted when an ad
// request for slot id ends without an ad.
package a.zero.antivirus.security.unbingad;

public class AdFailedEvent {
    /**
     * BaseInsideAdLoader fills it with the id passed to loadAd, so a listener can match the event
     * to its own request.
     */
    public final int id;

    public AdFailedEvent(int id) {
        this.id = id;
    }
}
