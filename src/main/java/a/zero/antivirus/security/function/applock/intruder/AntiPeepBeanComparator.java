/*
 * Orders intruder records by creation time, oldest first, and treats equal times as equal so a
 * stable sort keeps their original order.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;

import java.util.Comparator;

public class AntiPeepBeanComparator implements Comparator<AntiPeepBean> {
    @Override
    public int compare(AntiPeepBean o1, AntiPeepBean o2) {
        int result = 0;
        if (o1.getCreateTime() < o2.getCreateTime()) {
            result = -1;
        } else if (o1.getCreateTime() > o2.getCreateTime()) {
            result = 1;
        }

        return result;
    }
}
