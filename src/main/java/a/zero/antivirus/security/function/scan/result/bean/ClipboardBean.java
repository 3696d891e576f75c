/*
 * Card data tagged with the clipboard type, holding the list of clipboard text entries.
 */
package a.zero.antivirus.security.function.scan.result.bean;

import java.util.List;

public class ClipboardBean extends BaseCardBean {

    //剪切板历史记录
    public List<String> mContents;

    public ClipboardBean() {
        mType = BEAN_TYPE_CLIPBOARD;
    }

}
