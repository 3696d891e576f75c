/*
 * Fixes the channel type as CHECK_MARKET, so isBuyChannel always returns false and isMarket always
 * returns true, since both derive from getChannelType.
 */
package a.zero.antivirus.security;

public class ChannelManager {

    public static final int BUY_MARKET = 0;
    public static final int CHECK_MARKET = 1;
    public static final int BUY_TIKTOK = 2;

    public static int getChannelType() {
        return CHECK_MARKET;
    }

    public static boolean isBuyChannel() {
        return (getChannelType() == BUY_MARKET || getChannelType() == BUY_TIKTOK);
    }

    public static boolean isMarket() {
        return (getChannelType() == BUY_MARKET || getChannelType() == CHECK_MARKET);
    }
}
