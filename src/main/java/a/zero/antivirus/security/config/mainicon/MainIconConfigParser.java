package a.zero.antivirus.security.config.mainicon;

import a.zero.antivirus.security.config.IConfigParser;

/**
 * Fills the IConfigParser contract for main-icon settings through overrides of parse and
 * saveDefault.
 */
public class MainIconConfigParser implements IConfigParser {

    private static final String TAG = "MainIcon_ConfigManager";

    @Override
    public void parse(String result) {
    }

    @Override
    public void saveDefault() {
    }
}
