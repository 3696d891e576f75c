/*
 * Animation time source that a draw loop starts, pauses, scales and advances once per frame.
 */
package a.zero.antivirus.security.anim;

public interface AnimClock {

    public long getCurrentTime();

    public long getDeltaTime();

    public void reset();

    public void setTimeScale(float scale);

    public void start();

    public void pause();

    public void tickFrame();

}
