// Stand-in for the app's own servers: the data API with its OAuth sign-in, the quote server, the news/IPO/interaction
// pages, file downloads, the update config and the comment service. One JDK HttpServer on 127.0.0.1:80 and an
// HttpsServer on 127.0.0.1:443 (key for changyan.sohu.com in stubs/server/truststore.jks); stubs/hosts points every
// host name the app uses here. Data: stubs/server/data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer implements HttpHandler {

	/**
	 * Version in the update config (system property standin.version, read at each request); the app (versionName
	 * 1.0) prompts only when this is newer.
	 */
	static String updateVersion() {
		return System.getProperty("standin.version", "1.0");
	}

	static final String DIR = System.getProperty("standin.dir", "stubs/server");

	private static Data data;

	/** Once per JVM: the flag is a system property, so test sandboxes with their own class loaders share it. */
	public static synchronized void ensureStarted() {
		if (Boolean.getBoolean("standin.started")) {
			return;
		}
		try {
			data = new Data(new File(DIR, "data"));
			CommentRoutes.seed(data);
			StandInServer handler = new StandInServer();
			HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.host", "127.0.0.1"), 80), 50);
			http.createContext("/", handler);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();

			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(new File(DIR, "truststore.jks"));
			ks.load(in, pass);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.host", "127.0.0.1"), 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			System.setProperty("standin.started", "true");
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server could not start (ports 80/443 free? run from the project root)", e);
		}
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("stand-in server on 127.0.0.1:80 and :443");
		Thread.sleep(Long.MAX_VALUE);
	}

	public void handle(HttpExchange ex) {
		Req r = null;
		try {
			r = new Req(ex);
			String p = r.path;
			if (p.startsWith("/gdsp/v1/")) {
				ApiRoutes.handle(data, r, p.substring("/gdsp/v1/".length()));
			} else if (p.equals("/hq/action.php") || p.endsWith("config.json")) {
				QuoteRoutes.handle(data, r);
			} else if (r.host.equals("changyan.sohu.com")) {
				CommentRoutes.handle(data, r);
			} else {
				PortalRoutes.handle(data, r);
			}
			if (!r.replied) {
				r.status(404, "text/plain; charset=utf-8", "not found");
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if (r != null && !r.replied) {
				try {
					r.status(500, "text/plain; charset=utf-8", String.valueOf(t));
				} catch (Exception ignored) {
				}
			}
		} finally {
			ex.close();
		}
	}
}
