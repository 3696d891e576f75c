/*
 * Listener interface declaring one hook for scene start and one for scene stop.
 */
package a.zero.antivirus.security.anim;

public interface AnimSceneCallback {
    public void onAnimSceneStart();
    public void onAnimSceneStop();
}
