/*
 * Event that carries a loaded list of AppBean to its subscribers; the list is kept as given, not
 * copied.
 */
package a.zero.antivirus.security.function.scan.permission.event;

import a.zero.antivirus.security.function.scan.permission.bean.AppBean;

import java.util.List;

public class PermissionAppPermissionDataLoadedEvent {
    public List<AppBean> data;

    public PermissionAppPermissionDataLoadedEvent(List<AppBean> data) {
        this.data = data;
    }
}
