// Stand-in for the YouTube RTMP ingest: a small RTMP (and RTMPS) server on 127.0.0.1 that accepts publishers and counts their media.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Handshake, answers to connect / createStream / publish, one log line per handshake, publish and
 * close, and a count of video and audio messages per stream key. With an API root it tells the
 * API stand-in when a publisher comes or goes.
 */
public final class RtmpIngestStandIn {
    private final ServerSocket server;
    private ServerSocket tlsServer;
    private final String apiRoot;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, long[]> media = new ConcurrentHashMap<>();
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private RtmpIngestStandIn(ServerSocket server, String apiRoot) {
        this.server = server;
        this.apiRoot = apiRoot;
    }

    public static RtmpIngestStandIn start(int port, String apiRoot) throws IOException {
        RtmpIngestStandIn ingest = new RtmpIngestStandIn(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), apiRoot);
        ingest.listen(ingest.server);
        return ingest;
    }

    /**
     * Serves RTMPS too, on port: the same ingest behind TLS, with a certificate for both rtmps ingest hosts that the
     * JDK's keytool makes now. Returns a trust store that holds that certificate alone (JKS, read without a password).
     */
    public File serveTls(int port) throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("rtmps-ingest").toFile();
        File keys = new File(dir, "ingest.p12");
        char[] password = Long.toHexString(new SecureRandom().nextLong() | Long.MIN_VALUE).toCharArray();
        // The certificate is self-signed, so publishers trust this TLS listener only through the
        // returned trust store, not through the usual certificate authorities.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "ingest",
                "-keyalg", "RSA", "-dname", "CN=a.rtmps.youtube.com", "-ext", "SAN=dns:a.rtmps.youtube.com,dns:b.rtmps.youtube.com",
                "-keystore", keys.getPath(), "-storepass", new String(password)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make the ingest certificate");
        }
        KeyStore store = KeyStore.getInstance(keys, password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, password);
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("ingest", store.getCertificate("ingest"));
        // Its own trust managers, so the JVM's trust store settings don't matter to the server.
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        File trustFile = new File(dir, "trust.jks");
        try (FileOutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, password);
        }
        tlsServer = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        listen(tlsServer);
        return trustFile;
    }

    private void listen(ServerSocket listener) {
        Thread acceptor = new Thread(() -> acceptLoop(listener), "rtmp-ingest-accept-" + listener.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    // Closes the listener and every connection, as an ingest going down would.
    public void stop() {
        for (ServerSocket listener : new ServerSocket[]{server, tlsServer}) {
            try {
                if (listener != null) {
                    listener.close();
                }
            } catch (IOException ignored) {
            }
        }
        for (Socket socket : clients) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public int mediaCount(String streamKey) {
        long[] counts = media.get(streamKey);
        return counts == null ? 0 : (int) (counts[0] + counts[1]);
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[rtmp-ingest] " + line);
    }

    private void acceptLoop(ServerSocket listener) {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                clients.add(socket);
                Thread worker = new Thread(() -> serve(socket), "rtmp-ingest-" + socket.getPort());
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Connection c = new Connection(socket);
        try {
            c.run();
        } catch (IOException e) {
            // The publisher went away, or the ingest is stopping.
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (c.key != null) {
                long[] counts = media.get(c.key);
                log("close " + c.key + " after " + counts[0] + " video / " + counts[1] + " audio messages");
                notifyApi(c.key, false);
            } else {
                log("close " + c.peer);
            }
        }
    }

    private void notifyApi(String key, boolean publishing) {
        if (apiRoot == null) {
            return;
        }
        try {
            HttpURLConnection http = (HttpURLConnection) URI.create(apiRoot + "/stub/ingest?streamName="
                    + URLEncoder.encode(key, StandardCharsets.UTF_8) + "&publishing=" + publishing).toURL().openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.getOutputStream().close();
            http.getResponseCode();
            http.disconnect();
        } catch (IOException e) {
            log("API stand-in not told about " + key + ": " + e.getMessage());
        }
    }

    /** One RTMP connection: chunk reading state per chunk stream id, and what it published. */
    private final class Connection {
        final Socket socket;
        final String peer;
        final Map<Integer, int[]> previous = new HashMap<>();   // length, type, stream id, timestamp
        final Map<Integer, ByteArrayOutputStream> partial = new HashMap<>();
        int chunkSize = 128;
        String key;
        DataInputStream in;
        OutputStream out;

        Connection(Socket socket) {
            this.socket = socket;
            this.peer = socket.getRemoteSocketAddress().toString();
        }

        void run() throws IOException {
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            // C0 + C1 in; S0, S1, S2 (echo of C1) out; C2 in.
            byte[] c1 = new byte[1536];
            if (in.readUnsignedByte() != 3) {
                throw new IOException("not RTMP version 3");
            }
            in.readFully(c1);
            byte[] s1 = new byte[1536];
            new Random().nextBytes(s1);
            // S1 starts with a time and a zero field.
            Arrays.fill(s1, 0, 8, (byte) 0);
            out.write(3);
            out.write(s1);
            out.write(c1);
            out.flush();
            in.readFully(new byte[1536]);
            log("handshake " + peer);
            while (true) {
                readChunk();
            }
        }

        void readChunk() throws IOException {
            int first = in.readUnsignedByte();
            int fmt = first >>> 6;
            int csid = first & 0x3F;
            if (csid == 0) {
                csid = in.readUnsignedByte() + 64;
            } else if (csid == 1) {
                csid = in.readUnsignedByte() + (in.readUnsignedByte() << 8) + 64;
            }
            int[] h = previous.computeIfAbsent(csid, id -> new int[4]);
            int timestamp = fmt < 3 ? readInt(3) : h[3];
            if (fmt < 2) {
                h[0] = readInt(3);
                h[1] = in.readUnsignedByte();
            }
            if (fmt == 0) {
                h[2] = Integer.reverseBytes(in.readInt());
            }
            if (timestamp == 0xFFFFFF) {
                // The extended timestamp is read and dropped, so the kept timestamp stays 0xFFFFFF
                // where RTMP would carry the full value in it; keeping that mark also makes the
                // type-3 chunks that follow read their extended field.
                in.readInt();
            }
            h[3] = timestamp;
            ByteArrayOutputStream buffer = partial.computeIfAbsent(csid, id -> new ByteArrayOutputStream());
            byte[] bytes = new byte[Math.min(chunkSize, h[0] - buffer.size())];
            in.readFully(bytes);
            buffer.write(bytes);
            if (buffer.size() >= h[0]) {
                partial.remove(csid);
                onMessage(h[1], h[2], buffer.toByteArray());
            }
        }

        int readInt(int bytes) throws IOException {
            int value = 0;
            for (int i = 0; i < bytes; i++) {
                value = (value << 8) | in.readUnsignedByte();
            }
            return value;
        }

        /**
         * Only Set Chunk Size, audio, video and AMF0 command messages are used; abort,
         * acknowledgement, window size and user control messages are dropped, and the server never
         * acknowledges the bytes it receives.
         */
        void onMessage(int type, int streamId, byte[] body) throws IOException {
            if (type == 1) {
                chunkSize = new DataInputStream(new ByteArrayInputStream(body)).readInt() & 0x7FFFFFFF;
            } else if ((type == 8 || type == 9) && key != null) {
                long[] counts = media.get(key);
                if (counts[type == 9 ? 0 : 1]++ == 0) {
                    log((type == 9 ? "first video message from " : "first audio message from ") + key);
                }
            } else if (type == 20) {
                DataInputStream data = new DataInputStream(new ByteArrayInputStream(body));
                List<Object> values = new ArrayList<>();
                while (data.available() > 0) {
                    values.add(Amf0.read(data));
                }
                onCommand(values, streamId);
            }
        }

        void onCommand(List<Object> values, int streamId) throws IOException {
            Object name = values.get(0);
            Object txn = values.size() > 1 ? values.get(1) : 0.0;
            if ("connect".equals(name)) {
                Map<String, Object> props = new LinkedHashMap<>();
                props.put("fmsVer", "FMS/3,0,1,123");
                props.put("capabilities", 31.0);
                // connect gets only its _result here; RTMP servers also send Window
                // Acknowledgement Size, Set Peer Bandwidth and a Stream Begin event.
                send(3, 0, "_result", txn, props, status("NetConnection.Connect.Success", "Connection succeeded."));
            } else if ("createStream".equals(name)) {
                send(3, 0, "_result", txn, null, 1.0);
            } else if ("publish".equals(name) && values.size() > 3) {
                String streamKey = String.valueOf(values.get(3));
                key = streamKey;
                media.computeIfAbsent(streamKey, k -> new long[2]);
                log("publish " + streamKey + " from " + peer);
                notifyApi(streamKey, true);
                send(5, streamId, "onStatus", 0.0, null, status("NetStream.Publish.Start", streamKey + " is now published."));
            }
        }

        Map<String, Object> status(String code, String description) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("level", "status");
            info.put("code", code);
            info.put("description", description);
            return info;
        }

        // One AMF0 command message, cut into chunks of 128 bytes.
        void send(int csid, int streamId, Object... values) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(body);
            for (Object value : values) {
                Amf0.write(data, value);
            }
            byte[] bytes = body.toByteArray();
            DataOutputStream chunks = new DataOutputStream(out);
            chunks.writeByte(csid);
            chunks.write(new byte[]{0, 0, 0, (byte) (bytes.length >>> 16), (byte) (bytes.length >>> 8), (byte) bytes.length, 20});
            chunks.writeInt(Integer.reverseBytes(streamId));
            for (int offset = 0; offset < bytes.length; offset += 128) {
                if (offset > 0) {
                    chunks.writeByte(0xC0 | csid);
                }
                chunks.write(bytes, offset, Math.min(128, bytes.length - offset));
            }
            chunks.flush();
        }
    }

    /** The AMF0 values RTMP commands use: number, boolean, string, object, ECMA array, null. */
    private static final class Amf0 {
        static Object read(DataInputStream in) throws IOException {
            int marker = in.readUnsignedByte();
            switch (marker) {
                case 0:
                    return in.readDouble();
                case 1:
                    return in.readBoolean();
                case 2:
                    // Java's readUTF reads modified UTF-8, which differs from AMF0's standard
                    // UTF-8 for NUL and characters outside the Basic Multilingual Plane; writeUTF
                    // below does the same.
                    return in.readUTF();
                case 3:
                case 8:
                    if (marker == 8) {
                        in.readInt();
                    }
                    Map<String, Object> map = new LinkedHashMap<>();
                    while (true) {
                        String name = in.readUTF();
                        if (name.isEmpty() && in.readUnsignedByte() == 9) {
                            return map;
                        }
                        map.put(name, read(in));
                    }
                case 5:
                case 6:
                    return null;
                default:
                    // Any other AMF0 type, such as strict array, date or long string, throws here,
                    // which ends the connection in serve.
                    throw new IOException("Unsupported AMF0 marker " + marker);
            }
        }

        static void write(DataOutputStream out, Object value) throws IOException {
            if (value == null) {
                out.writeByte(5);
            } else if (value instanceof Number) {
                out.writeByte(0);
                out.writeDouble(((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                out.writeByte(1);
                out.writeBoolean((Boolean) value);
            } else if (value instanceof String) {
                out.writeByte(2);
                out.writeUTF((String) value);
            } else {
                out.writeByte(3);
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.writeUTF(String.valueOf(entry.getKey()));
                    write(out, entry.getValue());
                }
                out.writeShort(0);
                out.writeByte(9);
            }
        }
    }
}
