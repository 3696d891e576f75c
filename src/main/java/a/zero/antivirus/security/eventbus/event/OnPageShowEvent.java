/*
 * Carries one page name string, stored as given, even if null, and returned unchanged.
 */
package a.zero.antivirus.security.eventbus.event;

public class OnPageShowEvent {
    private String  mPageName;

    public OnPageShowEvent(String pageName){
        this.mPageName = pageName;
    }

    public String getPageName(){
        return mPageName;
    }
}
