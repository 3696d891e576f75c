// Stands in for the ad network's click event (with BaseInsideAdLoader): posted when the ad of
// slot id is clicked or closed by the user.
package a.zero.antivirus.security.unbingad;

public class AdClickEvent {
    /**
     * Public and final: the slot id is fixed at construction and read directly, with no getter.
     */
    public final int id;

    public AdClickEvent(int id) {
        this.id = id;
    }
}
