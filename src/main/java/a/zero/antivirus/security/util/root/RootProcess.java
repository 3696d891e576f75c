/*
 * Keeps one su shell open and runs shell commands in it, reading their output through a background
 * listener thread. init starts su and checks for root by writing id and looking for uid=0 in the
 * reply. excuCmd then starts the listener, writes the command and waits on mProcessLock until the
 * listener posts output or 30 seconds pass. The listener and the callers share mIsExcuCmdReturn,
 * mProcessResult and mStopRunning, and a generation counter lets a newly started listener retire
 * older ones. init has to succeed first, because excuCmd returns null while no writer exists;
 * exitProcess ends the shell.
 */
package a.zero.antivirus.security.util.root;

import a.zero.antivirus.security.manager.RootManager;
import a.zero.antivirus.security.resource.GoThread;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class RootProcess {
    /**
     * Wait limit in milliseconds (30 seconds) for mProcessLock.wait in both waiting paths.
     */
    private static final int MAX_WAIT_TIME = 30000;
    private Context mContext = null;
    private BufferedReader mProcessBri = null;
    private BufferedWriter mProcessBwo = null;
    private Process mProcess;
    private boolean mIsRootProcessValid = false;
    boolean mIsRootUser = false;
    /**
     * The listener sets this when it reads non-empty output; checkProcessAlive is the only place
     * that clears it back to false.
     */
    private boolean mIsExcuCmdReturn = false;
    private final Object mProcessLock = new Object();
    /**
     * Last output the listener read; excuCmd returns it even when no new output arrived, so it may
     * hold text from an earlier command.
     */
    private String mProcessResult = null;
    private boolean mStopRunning = true;
    /**
     * Each listener captures the value it started with and leaves its loop once a newer listener
     * raises this counter.
     */
    private volatile int mListenerGeneration = 0;
    private final char[] mBuffer = new char[2048];

    public interface OnExcuCmdListener {
        void onExcuCmdFinish(boolean success, String result);
    }

    public RootProcess(Context context) {
        mContext = context;
    }

    private boolean checkProcessAlive() {

        if (mProcessBwo == null) {
            return false;
        }

        boolean result = false;
        try {
            // A listener has to be reading before the probe is written, or nothing would notify
            // the wait below.
            if (!isRootProcessRunning()) {
                startRunning();
            }

            // Cleared so the wait below lasts until the echo reply is read.
            mIsExcuCmdReturn = false;
            mProcessBwo.write("echo $?\n");
            mProcessBwo.flush();
            synchronized (mProcessLock) {
                if (!mIsExcuCmdReturn) {
                    mProcessLock.wait(MAX_WAIT_TIME);
                }
                // True once the wait ends, whether by notify or by timeout; only an exception
                // leaves the result false.
                result = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception exception) {
            // ignored
        }

        return result;
    }

    private boolean getRootAuthority(Context context) {
        int requestType = RootManager.sRequestRootFrom;
        try {
            // Error output is merged into stdout, so the single reader sees everything su prints.
            mProcess = new ProcessBuilder("su").redirectErrorStream(true)
                    .start();

            mProcessBri = new BufferedReader(new InputStreamReader(
                    mProcess.getInputStream()));
            mProcessBwo = new BufferedWriter(new OutputStreamWriter(
                    mProcess.getOutputStream()));

            // id prints the effective uid; a reply such as uid=0(root) gid=0(root) splits on
            // spaces, and the token uid=0(root) contains uid=0, so the shell is root.
            mProcessBwo.write("id \n");
            mProcessBwo.flush();

            boolean exitSu = false;
            while (!exitSu) {
                // readLine blocks until su prints a line or ends; null means the stream closed.
                String output = mProcessBri.readLine();
                if (output != null) {
                    HashSet<String> set = new HashSet<String>(
                            Arrays.asList(output.split(" ")));
                    for (String s : set) {
                        String s_lowercase = s.toLowerCase(Locale.ENGLISH);
                        if (s_lowercase.contains("uid=0")) {

                            mIsRootUser = true;
                            break;
                        }
                    }
                } else {
                    mIsRootUser = false;
                }
                // The loop always runs exactly once; a line with no uid=0 token leaves mIsRootUser
                // as it was.
                exitSu = true;

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
            mIsRootUser = false;
        }

        return mIsRootUser;
    }

    private void startListenProcessOutput() {
        if (isRootProcessRunning()) {
            return;
        }

        mStopRunning = false;
        // Prefix increment, so this thread's generation differs from that of every earlier
        // listener.
        final int generation = ++mListenerGeneration;

        new GoThread("root-listener") {

            @Override
            public void run() {
                while (!mStopRunning && generation == mListenerGeneration) {
                    String readString = "";
                    try {
                        // ready() keeps read() from blocking; 2048 chars a read, repeated while
                        // more is ready, so output already written is kept whole.
                        while (mProcessBri != null && mProcessBri.ready()) {
                            int readCount = mProcessBri.read(mBuffer);
                            if (readCount > 0) {
                                readString += new String(mBuffer, 0, readCount);
                            }
                        }

                        // A lone newline or an empty read does not count as a reply.
                        if (!"\n".equals(readString) && !"".equals(readString)) {
                            mIsExcuCmdReturn = true;
                            mProcessResult = readString;
                        }

                        synchronized (mProcessLock) {
                            if (mIsExcuCmdReturn) {
                                mProcessLock.notify();
                            }
                        }

                        // Polls every 500 ms only while no reply has been flagged.
                        if (!mIsExcuCmdReturn) {
                            Thread.sleep(500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

        }.start();
    }

    /**
     * cmd is written as given, so it needs its own trailing newline to run, as the internal writes
     * have; returns null for a null cmd or a closed shell.
     */
    public String excuCmd(String cmd) {
        if (cmd == null || mProcessBwo == null) {
            return null;
        }

        String result = null;

        /* Make sure listener thread is started before writting command */

        if (mIsRootProcessValid && !checkProcessAlive()) {
            // Recheck & renew root authority;
            mIsRootProcessValid = getRootAuthority(mContext);
            if (!mIsRootProcessValid) {
                return null;
            }
        }
        try {
            if (!isRootProcessRunning()) {
                startRunning();
            }

            mProcessBwo.write(cmd);
            mProcessBwo.flush();

            synchronized (mProcessLock) {
                if (!mIsExcuCmdReturn) {
                    mProcessLock.wait(MAX_WAIT_TIME);
                }
            }

            if (!mIsExcuCmdReturn) {
                result = mProcessResult;
            } else {
                result = mProcessResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops the listener after each command; the next call starts one with a higher
        // generation.
        stopRunning();

        return result;
    }

    public void excuCmdIgnoreResult(String cmd) {

        if (cmd == null) {
            return;
        }

        if (mIsRootProcessValid && !checkProcessAlive()) {
            // Recheck & renew root authority;
            mIsRootProcessValid = getRootAuthority(mContext);
            if (!mIsRootProcessValid) {
                return;
            }
        }

        try {
            // Written without starting a listener or waiting, so no reply is collected here.
            mProcessBwo.write(cmd);
            mProcessBwo.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exitProcess() {
        try {
            // Cleared first so later calls skip the probe; the writer is nulled below, so excuCmd
            // then returns null.
            mIsRootProcessValid = false;
            if (mProcessBwo != null) {
                mProcessBwo.write("exit \n");
                mProcessBwo.flush();
                // Blocks until su exits after receiving the exit command.
                mProcess.waitFor();
            }

            if (mProcessBri != null) {
                mProcessBri.close();
                mProcessBri = null;
            }

            if (mProcessBwo != null) {
                mProcessBwo.close();
                mProcessBwo = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean init(Context context) {
        if (!mIsRootProcessValid) {
            if (!getRootAuthority(context)) {
                mIsRootProcessValid = false;
                return false;
            } else {
                stopRunning();
                // getRootAuthority returned mIsRootUser, so this sets true here.
                mIsRootProcessValid = mIsRootUser;
            }
        }

        return true;
    }

    /**
     * Reports the listener flag, not whether the su process is alive.
     */
    public boolean isRootProcessRunning() {
        return !mStopRunning;
    }

    public boolean isRootProcessValid() {
        return mIsRootProcessValid;
    }

    public void startRunning() {
        startListenProcessOutput();
        mStopRunning = false;
    }

    public void stopRunning() {
        // The listener leaves its loop at the next check, after any current poll or 500 ms sleep.
        mStopRunning = true;
    }
}
