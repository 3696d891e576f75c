/*
 * Plain holder for one permission group's scan result, with the matched apps kept as strings.
 */
package a.zero.antivirus.security.function.scan.permission.bean;

import java.util.List;

public class PermissionBean {
    public String group;    //权限名称
    public int icon;
    public int type;    //检测类型
    public int order;   //排序设置
    public int count;   //结果数量
    public List<String> apps;   //检测结果
}
