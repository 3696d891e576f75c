/*
 * Serializable holder for a scan mode and a scan time, both kept as strings and changeable through
 * setters. Its toString writes them as a one-level JSON-style object under the MODE and TIME keys.
 */
package a.zero.antivirus.security.function.scan.engine.model;

import java.io.Serializable;

public class ScanMode implements Serializable {

    public static final String MODE = "mode";

    public static final String TIME = "time";

    private String mMode;

    private String mTime;

    public ScanMode(String mode, String time) {
        mMode = mode;
        mTime = time;
    }

    public String getMode() {
        return mMode;
    }

    public String getTime() {
        return mTime;
    }

    public void setMode(String mode) {
        mMode = mode;
    }

    public void setTime(String time) {
        mTime = time;
    }

    /**
     * For mode quick and time 10, the text is {"mode":"quick","time":"10"}; a null value appears
     * as null inside the quotes.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("{").append("\"").append(MODE).append("\"").append(":")
                .append("\"").append(mMode).append("\"").append(",")
                .append("\"").append(TIME).append("\"").append(":").append("\"")
                .append(mTime).append("\"").append("}");
        return builder.toString();
    }
}
