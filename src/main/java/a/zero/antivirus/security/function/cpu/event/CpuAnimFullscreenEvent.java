/*
 * Empty event class with no fields, so its type alone is the signal.
 */
package a.zero.antivirus.security.function.cpu.event;

/**
 * 动画全屏时发出
 */
public class CpuAnimFullscreenEvent {
    public CpuAnimFullscreenEvent() {

    }
}
