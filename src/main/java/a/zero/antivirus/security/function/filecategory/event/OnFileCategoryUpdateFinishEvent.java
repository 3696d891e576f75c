/*
 * Event with no data, signalling that a file category update has finished.
 */
package a.zero.antivirus.security.function.filecategory.event;

public class OnFileCategoryUpdateFinishEvent {

    public OnFileCategoryUpdateFinishEvent() {
    }
}
