/*
 * View contract: lifecycle hooks plus setters for the scene, clock, time scale and frame rate.
 */
package a.zero.antivirus.security.anim;

public interface AnimDrawView {
    public void onResume();
    public void onPause();
    public void onDestroy();
    public void setAnimScene(AnimScene engine);
    public void setAnimTimeScale(float scale);
    public void setFPS(int fps);
    public void setAnimaClock(AnimClock clock);
}
