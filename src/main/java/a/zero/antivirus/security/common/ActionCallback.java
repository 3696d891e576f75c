/*
 * Single-method callback that delivers an action's result together with its mark.
 */
package a.zero.antivirus.security.common;

public interface ActionCallback<ActionMark, Result> {
	public void onActionDone(ActionMark mark, Result result);
}
