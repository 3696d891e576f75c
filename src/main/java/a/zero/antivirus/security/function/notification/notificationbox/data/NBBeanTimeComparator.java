/*
 * Orders beans newest first by post time: a bean posted at 200 comes before one posted at 100, and
 * equal times tie.
 */
package a.zero.antivirus.security.function.notification.notificationbox.data;

import java.util.Comparator;

public class NBBeanTimeComparator implements Comparator<NBBean> {

    @Override
    public int compare(NBBean lhs, NBBean rhs) {
        long lpt = lhs.getPostTime();
        long rpt = rhs.getPostTime();
        
        if (lpt > rpt) {
            return -1;
        } else if (lpt == rpt) {
            return 0;
        } else {
            return 1;
        }
    }
}
