/*
 * Contract for parsing a raw config result and storing it, plus the key names such results use.
 * Implementations call parse with the fetched text and saveDefault to write fallback values.
 */
package a.zero.antivirus.security.config;

/**
 * ad config parser
 */
public interface IConfigParser {

    public static final String SHOW_TIMES = "show_times";
    /**
     * Has no modifiers, but interface fields are implicitly public static final, so it behaves
     * like the others. Its key string differs from its constant name.
     */
    String SPLIT = "show_split_time";
    public static final String SPLIT_ITEM = "split_item";
    public static final String DURATION = "duration";
    public static final String FUNCTION_TIMES = "function_times";
    public static final String ACTIVE = "switch";
    public static final String MAXVALUE = "maxValue";

    public static final String AD_ID = "ad_id";

    public static final String STYLE = "style";

    public static final String RETRY = "retry";

    /**
     * Save data to config data
     */
    public void parse(String result);

    /**
     * Save default value to config file
     */
    public void saveDefault();
}
