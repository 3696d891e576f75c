// Stands in for the mail service that delivers the app lock's password-recovery code
// (ForgetPasswordManager): a minimal SMTP receiver on 127.0.0.1 that keeps every message it is
// given. Point the app at it with the system property "zero.mail.server" = getAddress().
package mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MailServer {

    /** One received mail. */
    public static class Message {
        public final String from;
        public final List<String> to = new ArrayList<>();
        public String subject = "";
        public String body = "";

        Message(String from) {
            this.from = from;
        }
    }

    private final ServerSocket mServerSocket;
    private final List<Message> mMessages = new ArrayList<>();
    private volatile boolean mRunning = true;

    private MailServer(int port) throws IOException {
        mServerSocket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "mail-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public static MailServer start(int port) throws IOException {
        return new MailServer(port);
    }

    public String getAddress() {
        return "127.0.0.1:" + mServerSocket.getLocalPort();
    }

    public synchronized List<Message> getMessages() {
        return new ArrayList<>(mMessages);
    }

    /** Waits up to timeoutMs for the count of messages to reach count. */
    public synchronized List<Message> awaitMessages(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (mMessages.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return new ArrayList<>(mMessages);
    }

    public void stop() throws IOException {
        mRunning = false;
        mServerSocket.close();
    }

    private void acceptLoop() {
        while (mRunning) {
            try (Socket socket = mServerSocket.accept()) {
                serve(socket);
            } catch (IOException e) {
                if (!mRunning) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = socket.getOutputStream();
        reply(out, "220 127.0.0.1 mail stub ready");
        Message message = null;
        String line;
        while ((line = in.readLine()) != null) {
            String upper = line.toUpperCase();
            if (upper.startsWith("HELO") || upper.startsWith("EHLO")) {
                reply(out, "250 127.0.0.1");
            } else if (upper.startsWith("MAIL FROM:")) {
                message = new Message(address(line));
                reply(out, "250 OK");
            } else if (upper.startsWith("RCPT TO:")) {
                if (message == null) {
                    reply(out, "503 MAIL first");
                } else {
                    message.to.add(address(line));
                    reply(out, "250 OK");
                }
            } else if (upper.equals("DATA")) {
                if (message == null || message.to.isEmpty()) {
                    reply(out, "503 RCPT first");
                    continue;
                }
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                readData(in, message);
                synchronized (this) {
                    mMessages.add(message);
                    notifyAll();
                }
                message = null;
                reply(out, "250 OK queued");
            } else if (upper.equals("QUIT")) {
                reply(out, "221 Bye");
                return;
            } else if (upper.equals("RSET") || upper.equals("NOOP")) {
                reply(out, "250 OK");
            } else {
                reply(out, "502 Command not implemented");
            }
        }
    }

    private static void readData(BufferedReader in, Message message) throws IOException {
        StringBuilder body = new StringBuilder();
        boolean inHeaders = true;
        String line;
        while ((line = in.readLine()) != null && !line.equals(".")) {
            if (line.startsWith("..")) {
                line = line.substring(1);
            }
            if (inHeaders) {
                if (line.isEmpty()) {
                    inHeaders = false;
                } else if (line.toLowerCase().startsWith("subject:")) {
                    message.subject = line.substring(8).trim();
                }
            } else {
                body.append(line).append('\n');
            }
        }
        message.body = body.toString();
    }

    private static String address(String line) {
        int start = line.indexOf('<');
        int end = line.indexOf('>');
        return start >= 0 && end > start ? line.substring(start + 1, end) : line.substring(line.indexOf(':') + 1).trim();
    }

    private static void reply(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Runs the stand-in on the given port (default 2525) until killed. */
    public static void main(String[] args) throws Exception {
        MailServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 2525);
        System.out.println("mail stub on " + server.getAddress());
        Thread.currentThread().join();
    }
}
