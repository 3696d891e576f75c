/*
 * Declares a start and end pair of marking calls for data storage.
 */
package a.zero.antivirus.security.function.cpu;

public interface IDataStoreStrategy {
    public void markStart();
    public void markEnd();
}
