/*
 * Exercises SocketConnection over plain TCP and TLS against a one-shot local server that echoes
 * one line. serve starts the server thread, builds the connection to its port and opens it; the
 * tests then write, flush, read and shut down through the connection and check the bytes that come
 * back.
 */
package net;

import static helpers.Co.run;
import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.security.KeyStore;
import javax.net.ssl.*;
import net.valroza.SocketConnection;
import org.junit.Test;

public class SocketConnectionTest {
    /**
     * Set by serve; each test uses the connection built there.
     */
    SocketConnection c;

    // Answers the first line with bytes 9, 8 and "ok <line>", then waits for the close.
    void serve(ServerSocket ss) throws Exception {
        new Thread(() -> {
            // Closes both the accepted socket and the listener when done, so each server answers
            // exactly one connection.
            try (ss; Socket s = ss.accept()) {
                s.getOutputStream().write(("\t\bok " + new BufferedReader(new InputStreamReader(s.getInputStream())).readLine() + "\r\n").getBytes());
                // Waits for one byte or end of stream, so the server stays open until the client
                // shuts down.
                s.getInputStream().read();
            } catch (IOException ignored) {
            }
        }).start();
        // TLS is used exactly when the listener is an SSLServerSocket.
        c = new SocketConnection("127.0.0.1", ss.getLocalPort(), ss instanceof SSLServerSocket);
        c.setTimeout(5000);
        run((x, k) -> c.open(k));
    }

    @Test public void tcp() throws Exception {
        // A connection that was never opened reports not connected.
        assertFalse(new SocketConnection("127.0.0.1", 1, false).isConnected());
        serve(new ServerSocket(0));
        assertTrue(c.isConnected());
        // Expected back as 'A', so only the low 8 bits of 0x141 (0x41) go out.
        run((x, k) -> c.writeByte(0x141, k));
        run((x, k) -> c.writeString("bc", k));
        // Offset 2 and length 3 of "--de\n" send "de\n", which ends the line the server reads as
        // "Abcde".
        run((x, k) -> c.writeRange("--de\n".getBytes(), 2, 3, k));
        run((x, k) -> c.flush(k));
        // The bytes 9 and 8 are consumed here, so the following readLine starts at "ok".
        byte[] head = run((x, k) -> c.readBytes(2, k));
        assertArrayEquals(new byte[]{9, 8}, head);
        assertEquals("ok Abcde", run((x, k) -> c.readLine(k)));
        run((x, k) -> c.shutdown(k));
        // After shutdown, a flush must fail with IOException.
        assertThrows(IOException.class, () -> run((x, k) -> c.flush(k)));
    }

    @Test public void tls() throws Exception {
        File ks = File.createTempFile("tls", ".p12");
        // Deleted so keytool creates the keystore itself; deleteOnExit still removes it later.
        ks.delete();
        ks.deleteOnExit();
        String pw = "secret12";
        // A self-signed key for CN=localhost; the same file serves as the server's key store and
        // the client's trust store.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA", "-dname", "CN=localhost",
            "-keystore", ks.getPath(), "-storepass", pw).start().waitFor();
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(KeyStore.getInstance(ks, pw.toCharArray()), pw.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        serve(ctx.getServerSocketFactory().createServerSocket(0));
        run((x, k) -> c.writeString("hi\n", k));
        run((x, k) -> c.flush(k));
        // Nothing was read first here, so the line still begins with the tab and backspace.
        assertEquals("\t\bok hi", run((x, k) -> c.readLine(k)));
        run((x, k) -> c.shutdown(k));
        // The password property stays set; Host.servers clears it itself.
        System.clearProperty("javax.net.ssl.trustStore");
    }
}
