/*
 * Plain holder for an app's name, size text, package and privacy entries, each entry a key-value
 * map.
 */
package a.zero.antivirus.security.function.scan.permission.bean;

import java.util.List;
import java.util.Map;

public class AppDetailBean {
    public String name;
    public String size;
    public String packageName;
    public List<Map<String, Object>> privacy;
}
