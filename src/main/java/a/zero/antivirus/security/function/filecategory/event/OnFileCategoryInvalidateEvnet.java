/*
 * Event with no data, signalling that file category views should refresh.
 */
package a.zero.antivirus.security.function.filecategory.event;

public class OnFileCategoryInvalidateEvnet {

    public OnFileCategoryInvalidateEvnet() {

    }
}
