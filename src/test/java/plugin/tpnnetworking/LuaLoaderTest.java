package plugin.tpnnetworking;

import static org.junit.Assert.assertEquals;

import br.com.draderex.tpnlibrary.Game;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private HttpServer server;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which the script reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(threads);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// The echo body is method:body:Authorization, e.g. "POST:hi:ana". A missing header
			// concatenates as "null".
			byte[] body = (ex.getRequestMethod() + ":" + new String(ex.getRequestBody().readAllBytes())
					+ ":" + ex.getRequestHeaders().getFirst("Authorization")).getBytes();
			ex.getResponseHeaders().add("Location", path.equals("/away") ? "http://localhost:" + server.getAddress().getPort() + "/echo" : "/echo");
			ex.getResponseHeaders().add("Kind", "echo");
			// /slow holds its reply for a minute so a request can be cancelled while pending. An
			// interrupt ends it without a reply.
			if (path.equals("/slow")) {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					return;
				}
			}
			// A 307 redirect keeps the method and body, and /missing answers 404 with the echo
			// body.
			ex.sendResponseHeaders(path.equals("/moved") || path.equals("/away") ? 307 : path.equals("/missing") ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		Game.start("net = require 'plugin.tpnnetworking'\nbase = 'http://127.0.0.1:" + server.getAddress().getPort() + "'\n"
				+ "function get(url, method, options) events = {} id = net.request(url, method, function(e) events[#events + 1] = e end, options) return 0 end");
	}

	@After
	public void stop() {
		server.stop(0);
		// shutdownNow interrupts any /slow handler still sleeping.
		threads.shutdownNow();
	}

	private static Object ended(String field) {
		// Waits until the newest event has phase 'ended', then reads one of its fields.
		Game.await("events[#events] and events[#events].phase == 'ended'");
		return Game.eval("events[#events]." + field);
	}

	@Test
	public void requestAnswersWithOneEndedEvent() throws Exception {
		Game.eval("get(base .. '/echo', 'POST', {headers={Authorization='ana'}, body='hi'})");
		assertEquals("POST:hi:ana", ended("response"));
		assertEquals(true, Game.eval("#events == 1 and events[1].status == 200 and events[1].responseHeaders.Kind == 'echo'"
				+ " and events[1].requestId == id and not events[1].isError and events[1].url == base .. '/echo'"));
		Game.eval("get(base .. '/moved', 'PUT', {headers={Authorization='ana'}, body='again'})");
		// The 307 is followed with method, body and Authorization, and the event reports 200.
		assertEquals("PUT:again:ana", ended("response"));
		assertEquals(200.0, Game.eval("events[1].status"));
		Game.eval("get(base .. '/away', 'PUT', {headers={Authorization='ana'}, body='again'})");
		// Redirected to another host, Authorization is dropped while the method and body are kept.
		assertEquals("PUT:again:null", ended("response"));
		Game.eval("get(base .. '/echo', 'POST')");
		assertEquals("POST::null", ended("response"));
	}

	@Test
	public void downloadsWriteTheFileAndKeepTheBodyOfAnError() throws Exception {
		File file = File.createTempFile("download", ".txt");
		// A download with progress gives a 'progress' event before the ended one and writes the
		// body to the file.
		Game.eval("get(base .. '/echo', 'GET', {progress='download', response={filename=[[" + file + "]]}})");
		assertEquals(200.0, ended("status"));
		assertEquals("GET::null", new String(Files.readAllBytes(file.toPath())));
		assertEquals("progress", Game.eval("events[1].phase"));
		Game.eval("get(base .. '/missing', 'GET', {progress='download', response={filename=[[" + file + "]]}})");
		assertEquals(404.0, ended("status"));
		// A 404 still ends normally, and its body is given as response.
		assertEquals("GET::null", ended("response"));
	}

	@Test
	public void failedAndCancelledRequestsEndInError() throws Exception {
		Game.eval("get(base .. '/slow', 'GET')");
		// Cancelled while /slow sleeps, the request ends with isError.
		Game.eval("net.cancel(id)");
		assertEquals(true, ended("isError"));
		// With the server stopped, the connection fails, and the request ends in error.
		server.stop(0);
		Game.eval("get(base .. '/echo', 'GET')");
		assertEquals(true, ended("isError"));
	}
}
