/*
 * Event that carries the permission-grouped list of PermissionBean to its subscribers; the list is
 * kept as given, not copied.
 */
package a.zero.antivirus.security.function.scan.permission.event;

import a.zero.antivirus.security.function.scan.permission.bean.PermissionBean;

import java.util.List;

public class PermissionGroupByPermissionDataLoadedEvent {
    public List<PermissionBean> data;

    public PermissionGroupByPermissionDataLoadedEvent(List<PermissionBean> data) {
        this.data = data;
    }
}
