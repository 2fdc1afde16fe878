/*
 * Stand-in for the forum server at http://www.forum-server.example (mobcent/app/web/index.php?r=...),
 * which can't be had here. It listens on 127.0.0.1:80 (the hosts file stubs/hosts sends the forum's
 * host names there), does the real work in memory (Store, Routes) and serves uploads, the seed's
 * pages and a placeholder PNG for the seed's images. The SMS gateway is its log: see Routes.getcode.
 */
package forumserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForumServer {
	public static final String HOST = "www.forum-server.example";
	public static final String BASE = "http://" + HOST;
	public static final String API = "/mobcent/app/web/index.php";

	/** The server's state, fresh from the seed at every start. */
	public final Store store = new Store();
	/** How long message/heart holds an empty answer waiting for a message (a long poll). */
	public volatile long heartWaitMs = 1000;
	volatile boolean stopped;
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Routes routes = new Routes(this);
	private HttpServer http;
	private ExecutorService pool;

	/** Starts a server on port 80 of the address the hosts file gives the forum's host (127.0.0.1). */
	public static ForumServer start() throws IOException {
		ForumServer s = new ForumServer();
		s.http = HttpServer.create();
		InetAddress address = InetAddress.getByName(HOST);
		s.http.bind(new InetSocketAddress(address, 80), 50);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.createContext("/", ex -> s.handle(ex));
		s.http.start();
		s.log("started on " + address.getHostAddress() + ":80 as " + HOST);
		return s;
	}

	public void stop() {
		stopped = true;
		synchronized (store) {
			store.notifyAll();
		}
		http.stop(0);
		pool.shutdownNow();
		log("stopped");
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** Every log line so far, without the "[forum-server] " prefix printed to System.out. */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public void log(String line) {
		System.out.println("[forum-server] " + line);
		log.add(line);
	}

	/** The last SMS code the log shows for this mobile ("SMS code for <mobile>: <code>"), or null. */
	public String smsCode(String mobile) {
		String code = null;
		Pattern p = Pattern.compile("^SMS code for " + Pattern.quote(mobile) + ": (\\d{6})$");
		for (String line : log()) {
			Matcher m = p.matcher(line);
			if (m.find())
				code = m.group(1);
		}
		return code;
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals(API)) {
				Forms.Request q = Forms.parse(ex);
				Object answer = routes.answer(q);
				if (answer instanceof JSONObject)
					send(ex, 200, "application/json; charset=utf-8", ((JSONObject) answer).toJSONString().getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "text/html; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] file;
			synchronized (store) {
				file = store.files.get(path);
			}
			String page = store.seed.getJSONObject("pages").getString(path);
			if (file != null)
				send(ex, 200, type(path), file);
			else if (page != null)
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			else if (path.startsWith("/static/"))
				send(ex, 200, "image/png", store.placeholder);
			else {
				log(ex.getRequestMethod() + " " + path + " -> 404");
				send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable t) {
			if (stopped)
				return;
			StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			log("error " + trace);
			try {
				send(ex, 500, "text/plain; charset=utf-8", "服务器错误".getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static String type(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".gif"))
			return "image/gif";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		return "application/octet-stream";
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
