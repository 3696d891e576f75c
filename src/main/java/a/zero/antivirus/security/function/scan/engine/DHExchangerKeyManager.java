/*
 * Keeps a client Diffie-Hellman key pair in two public static strings. A Timer regenerates the
 * pair one second after the singleton is built and every 23 hours after that. getInstance returns
 * null until initSingleton has run.
 */
package a.zero.antivirus.security.function.scan.engine;

import a.zero.antivirus.security.util.encryption.diffiehellman.DHCoder;
import a.zero.antivirus.security.util.log.Loger;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DHExchangerKeyManager {
    private static final String sLogTag = DHExchangerKeyManager.class.getSimpleName();
    private static DHExchangerKeyManager sInstance;



    public  static String mClientPrivateKey = "";
    public static String mClientPublicKey = "";
    public static DHExchangerKeyManager getInstance() {
        return sInstance;
    }
    /**
     * Reset to 3 on each timer run, so one run makes at most four key generation attempts.
     */
    private static int times = 3;



    private DHExchangerKeyManager(){
        init();
    }
    private void init() {

        Timer tExec =new Timer();
        //1秒后首次执行，以后每23小时执行一次
        tExec.schedule(new TimerTask(){
            @Override
            public void run() {
                times = 3;
                initDh();
            }
        },1000,23*60*60*1000); //小时分钟秒毫秒
    }
    private static void initDh() {
        Loger.d(sLogTag,"开始生成客户端密钥");
        Map<String, Object> clientKey = null;
        try {
            clientKey = DHCoder.initKey();
            mClientPublicKey = DHCoder.getPublicKey(clientKey);
            mClientPrivateKey = DHCoder.getPrivateKey(clientKey);
        } catch (Exception e1) {
            e1.printStackTrace();

        }
        // Exceptions are only printed, and the retry fires only while either key string is empty,
        // so the key strings from an earlier run stay in place unless replaced.
        if ((mClientPublicKey.isEmpty() || mClientPrivateKey.isEmpty()) && (times > 0)) {
            times--;
            initDh();
        }
        Loger.d(sLogTag,"客户端公钥:"+mClientPublicKey);

    }
    public static void initSingleton() {
        sInstance = new DHExchangerKeyManager();
    }
}
