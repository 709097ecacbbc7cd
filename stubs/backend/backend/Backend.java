// Stands in for the app's server (all hosts on :8080, path prefix /service) and for its SMS gateway.
// Answers HTTPS on the request path alone; the app reaches it through -Dhttps.proxyHost/-Dhttps.proxyPort
// (a CONNECT tunnel on the given port) and trusts its certificate (made by keytool for the hosts in
// backend.properties) through trust().
// Settings: backend.properties (class path root). Each *Api class registers its paths with on().
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.alibaba.fastjson.JSONObject;
import com.dratatec.dxh.utils.QBBizMsgCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Backend {
	/** 返回 JSONObject（用打开 sign 的密钥加密后作为响应体）或 byte[]（按 Req.type 原样返回） */
	public interface Handler {
		Object handle(Req q) throws Exception;
	}

	/** 一次请求：路径、sign 解开后的字段、打开 sign 的密钥 */
	public static class Req {
		public final Backend b;
		public final String path;
		public final Map<String, String> p = new HashMap<String, String>();
		public String key;
		public String type = "text/html; charset=UTF-8";

		Req(Backend b, String path) {
			this.b = b;
			this.path = path;
		}

		public String get(String name) {
			return p.get(name);
		}

		/** 解开字段 mobileNo 的凭据 "手机号:登录密码"，返回相符的用户，否则 null */
		public State.User user() {
			String c = p.get("mobileNo");
			for (String k : b.keys) {
				String t = c == null ? null : open(c, k);
				int i = t == null ? -1 : t.indexOf(':');
				State.User u = i < 0 ? null : b.state.user(t.substring(0, i));
				if (u != null && u.pwd.equals(t.substring(i + 1))) {
					return u;
				}
			}
			return null;
		}

		public JSONObject reply(String code, String msg) {
			JSONObject o = new JSONObject();
			o.put("code", code);
			o.put("msg", msg);
			return o;
		}
	}

	static final String RELOGIN = "用户名或密码错误，请重新登录";
	static final QBBizMsgCrypt CRYPT = new QBBizMsgCrypt();
	public static final Properties CONF = new Properties();
	static {
		try {
			CONF.load(Backend.class.getResourceAsStream("/backend.properties"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	final Map<String, Handler> routes = new HashMap<String, Handler>();
	final List<String> keys = Arrays.asList(CONF.getProperty("keys").split(","));
	final Map<String, String> sms = new HashMap<String, String>();
	final Random random = new Random();
	final State state = State.load();
	HttpsServer server;
	ServerSocket tunnel;
	static KeyStore certs;

	Backend() {
		UserApi.routes(this);
		InvestApi.routes(this);
		MoneyApi.routes(this);
	}

	/** 注册一个路径（/service 之后的部分，如 /pu/api/login.action） */
	public void on(String path, Handler h) {
		routes.put("/service" + path, h);
	}

	public static Backend start(int port) throws Exception {
		final Backend b = new Backend();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keyStore(), PASS);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(kmf.getKeyManagers(), null, null);
		b.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		b.server.setHttpsConfigurator(new HttpsConfigurator(tls));
		b.server.createContext("/", ex -> b.serve(ex));
		b.server.start();
		b.tunnel = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (!b.tunnel.isClosed()) {
				try {
					Socket c = b.tunnel.accept();
					daemon(() -> b.relay(c));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		return b;
	}

	/** The port of the CONNECT tunnel (the app's https proxy). */
	public int port() {
		return tunnel.getLocalPort();
	}

	public void stop() throws IOException {
		tunnel.close();
		server.stop(0);
	}

	/** A client context that trusts this stand-in's certificate alone. */
	public static SSLContext trust() throws Exception {
		KeyStore ts = KeyStore.getInstance("PKCS12");
		ts.load(null, null);
		ts.setCertificateEntry("backend", keyStore().getCertificate("backend"));
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init(ts);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(null, tmf.getTrustManagers(), null);
		return tls;
	}

	static final char[] PASS = "backend".toCharArray();

	/** 首次使用时用 JDK 的 keytool 生成自签名证书（主机名取自 hosts） */
	static synchronized KeyStore keyStore() throws Exception {
		if (certs == null) {
			File f = File.createTempFile("backend", ".p12");
			f.delete();
			f.deleteOnExit();
			String san = "SAN=dns:" + CONF.getProperty("hosts").replace(",", ",dns:");
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=backend", "-ext", san, "-storetype", "PKCS12", "-keystore", f.getPath(),
					"-storepass", new String(PASS), "-keypass", new String(PASS)).inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			certs = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(f)) {
				certs.load(in, PASS);
			}
		}
		return certs;
	}

	/** 一条 CONNECT 隧道：读完请求头，答 200，然后两个方向原样转发到 HTTPS 服务 */
	void relay(Socket c) {
		try (Socket client = c; Socket s = new Socket("127.0.0.1", server.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int tail = 0; tail != 0x0d0a0d0a; ) { // 请求头以空行结束
				int ch = in.read();
				if (ch < 0) {
					return;
				}
				tail = tail << 8 | ch;
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			daemon(() -> copy(in, s));
			copy(s.getInputStream(), client);
		} catch (IOException e) {
			// 一端关闭
		}
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	static void copy(InputStream in, Socket to) {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				to.getOutputStream().write(buf, 0, n);
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// 一端关闭
		}
	}

	public State state() {
		return state;
	}

	/** 生成 6 位短信验证码，打印到控制台（代替短信网关） */
	public String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile, code);
		System.out.println("[SMS] " + mobile + " 验证码 " + code);
		return code;
	}

	/** 最近发给该号码、尚未用掉的验证码 */
	public String lastSmsCode(String mobile) {
		return sms.get(mobile);
	}

	static String open(String text, String key) {
		try {
			return CRYPT.decrypt(text, key);
		} catch (Exception e) {
			return null;
		}
	}

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] out;
		String type = "text/plain; charset=UTF-8";
		try {
			Handler h = routes.get(path);
			Req q = new Req(this, path);
			String sign = null;
			for (String kv : new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
				if (kv.startsWith("sign=")) {
					sign = URLDecoder.decode(kv.substring(5), "UTF-8");
				}
			}
			if (sign == null) {
				q.key = CONF.getProperty("replyKey." + path);
			}
			for (int i = 0; sign != null && q.key == null && i < keys.size(); i++) {
				String t = open(sign, keys.get(i));
				if (t != null && t.matches("(?s)[A-Za-z]+=.*")) {
					q.key = keys.get(i);
					// 明文是未编码的拼接串：按 & 分段，按第一个 = 分名与值
					for (String kv : t.split("&")) {
						int e = kv.indexOf('=');
						if (e > 0) {
							q.p.put(kv.substring(0, e), kv.substring(e + 1));
						}
					}
				}
			}
			if (h == null || (sign != null && q.key == null)) {
				status = h == null ? 404 : 400;
				out = (h == null ? "no such path " : "sign opens with no key ").concat(path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object r = h.handle(q);
				if (r instanceof JSONObject) {
					out = CRYPT.encrypt(QBBizMsgCrypt.getRandomStr(), ((JSONObject) r).toJSONString(), q.key)
							.getBytes(StandardCharsets.UTF_8);
				} else {
					out = (byte[]) r;
					type = q.type;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		Backend b = start(Integer.parseInt(CONF.getProperty("port", "8080")));
		System.out.println("backend listening on https://127.0.0.1:" + b.server.getAddress().getPort()
				+ "/service/ (app JVM: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + b.port() + ", trusting Backend.trust())");
	}
}
