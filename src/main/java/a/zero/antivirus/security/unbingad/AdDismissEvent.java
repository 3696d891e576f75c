// Stands in for the ad network's dismiss event (with BaseInsideAdLoader): posted when the
// interstitial ad of slot id is closed.
package a.zero.antivirus.security.unbingad;

public class AdDismissEvent {
    /**
     * The interstitial slot id, set once in the constructor and read as a public field.
     */
    public final int id;

    public AdDismissEvent(int id) {
        this.id = id;
    }
}
