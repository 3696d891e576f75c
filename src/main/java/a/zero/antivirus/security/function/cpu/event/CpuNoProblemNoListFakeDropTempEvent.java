/*
 * Empty event class with no fields, so its type alone is the signal.
 */
package a.zero.antivirus.security.function.cpu.event;

public class CpuNoProblemNoListFakeDropTempEvent {
    public CpuNoProblemNoListFakeDropTempEvent(){}

}
