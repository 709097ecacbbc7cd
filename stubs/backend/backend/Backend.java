// Stands in for the app's server (all hosts on :8080, path prefix /service) and for its SMS gateway.
// Answers on the request path alone; the app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort.
// Settings: backend.properties (class path root). Each *Api class registers its paths with on().
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import com.alibaba.fastjson.JSONObject;
import com.dratatec.dxh.utils.QBBizMsgCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
	HttpServer server;

	Backend() {
		UserApi.routes(this);
		InvestApi.routes(this);
		MoneyApi.routes(this);
	}

	/** 注册一个路径（/service 之后的部分，如 /pu/api/login.action） */
	public void on(String path, Handler h) {
		routes.put("/service" + path, h);
	}

	public static Backend start(int port) throws IOException {
		final Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.server.createContext("/", ex -> b.serve(ex));
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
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

	public static void main(String[] args) throws IOException {
		Backend b = start(Integer.parseInt(CONF.getProperty("port", "8080")));
		System.out.println("backend listening on http://127.0.0.1:" + b.port()
				+ "/service/ (app JVM: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.port() + ")");
	}
}
