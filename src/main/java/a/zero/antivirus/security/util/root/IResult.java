/*
 * Contract for a command result that holds an error code, a serializable payload and its Process,
 * takes output and error lines, and reports completion or failure.
 */
package a.zero.antivirus.security.util.root;

import java.io.Serializable;

public interface IResult {

    int getError();

    IResult setError(int error);

    Serializable getData();

    IResult setData(Serializable data);

    Process getProcess();

    IResult setProcess(Process process);

    void process(String line) throws Exception;

    void processError(String line) throws Exception;

    void onComplete(int process);

    void onFailure(Exception exception);
}
