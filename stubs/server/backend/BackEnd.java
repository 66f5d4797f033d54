// Stand-in for the vendor's back-end servers (every host the app calls): a loopback HTTP proxy that answers by path.
// Its certificate and the app's trust store (also the JVM's javax.net.ssl.trustStore) were made with:
//   SAN=dns:localhost,dns:api.example,dns:chair.example,dns:cloud.example,dns:device.example,dns:merchant.example,
//       dns:server.example,dns:chair.vendor.example,dns:*.example,dns:*.vendor.example,dns:*.chairvendor.example,
//       dns:*.massage.example,dns:*.service.example,ip:127.0.0.1
//   keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=backend stand-in" \
//     -ext "san=$SAN" -keystore stubs/server/server.jks -storetype JKS -storepass "$P" -keypass "$P"
//   keytool -exportcert -alias backend -keystore stubs/server/server.jks -storepass "$P" -file srv.cer
//   keytool -importcert -noprompt -alias backend -file srv.cer -keystore src/main/assets/truststore_zs.jks \
//     -storetype JKS -storepass "$P"
// with P = STORE_PWD below (the app's WithdrawHttpUtils.KEYSTORE_PWD).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackEnd {
    public static final String STORE_PWD = "<KEYSTORE_PASSWORD>";

    public final JsonObject state;
    /** the targets of requests that came in plain HTTP, not through CONNECT */
    public final Set<String> plain = ConcurrentHashMap.newKeySet();
    private final List<Api> apis = new ArrayList<>();
    private ServerSocket server;
    private SSLContext ssl;

    public BackEnd(JsonObject state) {
        this.state = state;
    }

    /** Reads a seed file; "@D-n" in it becomes the date n days before today (yyyy-MM-dd). */
    public static JsonObject loadSeed(File seed) throws IOException {
        String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("@D-(\\d+)").matcher(text);
        StringBuffer sb = new StringBuffer();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(m.group(1)));
            m.appendReplacement(sb, day.format(c.getTime()));
        }
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString()).getAsJsonObject();
    }

    public static SSLContext sslContext(File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, STORE_PWD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PWD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public BackEnd register(Api api) {
        apis.add(api);
        return this;
    }

    /** Listens on 127.0.0.1:port (0 = any free port); returns the port. */
    public int start(int port, SSLContext ssl) throws IOException {
        this.ssl = ssl;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread c = new Thread(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        }, "backend-conn");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "backend-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private void serve(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String line = readLine(in);
            if (line == null) return;
            if (line.startsWith("CONNECT ")) {
                readHeaders(in);
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                s.getOutputStream().flush();
                String host = line.split(" ")[1];
                SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, host.split(":")[0], s.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                in = new BufferedInputStream(tls.getInputStream());
                String inner = readLine(in);
                if (inner != null) handle(inner, in, tls.getOutputStream());
                tls.close();
            } else {
                plain.add(line.split(" ")[1]);
                handle(line, in, s.getOutputStream());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(String requestLine, InputStream in, OutputStream out) throws IOException {
        String[] parts = requestLine.split(" ");
        String target = parts[1];
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        Map<String, String> headers = readHeaders(in);
        byte[] raw;
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int n;
            while ((n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                b.write(readBytes(in, n));
                readLine(in);
            }
            readHeaders(in);
            raw = b.toByteArray();
        } else {
            String len = headers.get("content-length");
            raw = readBytes(in, len == null ? 0 : Integer.parseInt(len.trim()));
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new LinkedHashMap<>();
        if (q >= 0) parseForm(target.substring(q + 1), params);
        String type = headers.get("content-type");
        if (type != null && type.contains("x-www-form-urlencoded")) parseForm(body, params);

        int status = 200;
        String answer = null;
        try {
            synchronized (state) {
                for (Api api : apis) {
                    answer = api.answer(path, params, body, state);
                    if (answer != null) break;
                }
            }
            if (answer == null) {
                status = 404;
                answer = "{\"code\":\"404\",\"msg\":\"no such path: " + path + "\"}";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = "{\"code\":\"500\",\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Server Error")
                + "\r\nContent-Type: " + (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) h.put(line.substring(0, c).trim().toLowerCase(Locale.US), line.substring(c + 1).trim());
        }
        return h;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) break;
            off += r;
        }
        return buf;
    }

    /** Registers the area Apis of this stand-in. */
    public BackEnd registerAll() {
        return register(new HomeApi()).register(new DeviceApi()).register(new IncomeApi());
    }

    /** java backend.BackEnd seed.json port: runs the stand-in (and the e-bank) until killed. */
    public static void main(String[] args) throws Exception {
        File seed = new File(args[0]);
        File ks = new File(seed.getAbsoluteFile().getParentFile(), "server.jks");
        SSLContext ctx = sslContext(ks.exists() ? ks : new File("stubs/server/server.jks"));
        BackEnd b = new BackEnd(loadSeed(seed)).registerAll();
        int port = b.start(Integer.parseInt(args[1]), ctx);
        String ebank = new EBank(b.state).start(ctx);
        System.out.println("BackEnd listening on 127.0.0.1:" + port);
        System.out.println("EBank at " + ebank + " (run the app with -Debank.base.url=" + ebank + ")");
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Convenience for Apis: the value of a member as text, or "" when absent/null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
