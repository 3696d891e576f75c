/*
 * Holds no state: isGrantedRoot asks the launcher model's root manager on each call, reflecting
 * the current state.
 */
package a.zero.antivirus.security.eventbus.event;

import a.zero.antivirus.security.application.LauncherModel;

/**
 * 用于表示获取过root权限后，ROOM是否变成可用状态（正常运行中，且有权限）
 */
public class RootGrantedStateChangedEvent {
	
	public boolean isGrantedRoot() {
		return LauncherModel.getInstance().getRootManager().isGrantedRoot();
	}

}
