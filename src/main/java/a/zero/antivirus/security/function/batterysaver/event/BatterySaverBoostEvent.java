package a.zero.antivirus.security.function.batterysaver.event;

/**
 * Posted when the battery saver has stopped the checked apps.
 */
public class BatterySaverBoostEvent {
}
