/*
 * Runs under Robolectric's test runner, which supplies Android framework classes on the JVM. The
 * tests cover four parts of the request and response path: the DES envelope and its round trip
 * under a key derived from the envelope's token, BaseRequest's HTTP calls against a throwaway
 * local server that answers with gzip or a 404, ResponseUtil's success check, and JsonHelper's
 * mapping of CyclingBean. The tests share no state. The HTTP test starts its own server and always
 * stops it in its finally block.
 */
package com.ky.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import com.ky.business.record.domain.CyclingBean;
import com.ky.exception.CustomHttpException;
import com.ky.util.DES;
import com.ky.util.JsonHelper;
import com.ky.util.TokenUtil;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/** The envelope RequestProtocol builds, encrypted as BaseRequest posts it and read back with the token's key. */
	@Test
	public void envelopeReadsBackUnderTheTokenKey() throws Exception {
		JSONObject biz = new JSONObject().put("optCode", "checkBikeAccount").put("userId", "7");
		JSONObject envelope = RequestUtil.RequestProtocol("bike.manager.app", biz);
		// The envelope names its encoding in e, and this test expects the DES mode for a service
		// call.
		assertEquals(RequestUtil.DES, envelope.getString("e"));

		// The key is derived from the envelope's token alone, and the test pins its length at 24
		// characters.
		String key = TokenUtil.tokenDesSecretKey(envelope.getString("tok"));
		assertEquals(24, key.length());
		String posted = DES.encryptDES(envelope.getJSONObject("d").toString(), key);
		// The ciphertext must differ from the plain d text, which shows encryptDES actually
		// transformed it.
		assertNotEquals(envelope.getJSONObject("d").toString(), posted);

		// Decrypting with the same key must give back parseable JSON whose service and biz.optCode
		// match what went in.
		JSONObject d = new JSONObject(DES.decryptDES(posted, key));
		assertEquals("bike.manager.app", d.getString("service"));
		assertEquals("checkBikeAccount", d.getJSONObject("biz").getString("optCode"));
	}

	/** The client asks for gzip: compressed replies are read, and a refused download gives no file. */
	@Test
	public void gzipRepliesAreReadAndARefusedDownloadIsNoFile() throws Exception {
		// Port 0 lets the operating system pick a free port, which is read back from getAddress
		// below, so runs never clash on a fixed port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/json", exchange -> {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write("{\"returnCode\":1,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
			}
			// The gzip header with a compressed body checks that the reply is inflated before
			// parsing. The length sent is the compressed size.
			exchange.getResponseHeaders().add("Content-Encoding", "gzip");
			exchange.sendResponseHeaders(200, zipped.size());
			exchange.getResponseBody().write(zipped.toByteArray());
			exchange.close();
		});
		server.createContext("/file", exchange -> {
			byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
			// A 404 with a text body stands for a server error page, and the download call must
			// throw CustomHttpException rather than keep this body.
			exchange.sendResponseHeaders(404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// A minimal envelope: PLAIN mode with empty biz and d.
			JSONObject plain = new JSONObject().put("e", RequestUtil.PLAIN).put("biz", new JSONObject()).put("d", new JSONObject());
			assertEquals("ok", BaseRequest.doRequest(plain, base + "/json", 3000).getString("msg"));
			// The cast selects the File[] overload, which, given null, must parse the same reply
			// as the plain call above.
			assertEquals("ok", BaseRequest.doRequest(plain, (File[]) null, base + "/json", 3000).getString("msg"));
			try {
				// The cast selects the download overload, here with no listener.
				BaseRequest.doRequest(plain, base + "/file", (HttpFileRequest.FileLoadRequestListener) null);
				fail("an error page was saved as the file");
			} catch (CustomHttpException expected) {
				// refused
			}
		} finally {
			// stop(0) closes the server without waiting for open exchanges, so a failed assertion
			// does not leave the port bound.
			server.stop(0);
		}
	}

	@Test
	public void successIsReturnCodeOne() throws Exception {
		// A returnCode of 1 counts as success whether it is sent as a number or a string. Any
		// other code, and a null object, do not.
		assertTrue(ResponseUtil.isSucc(new JSONObject("{\"returnCode\":1}")));
		assertTrue(ResponseUtil.isSucc(new JSONObject("{\"returnCode\":\"1\"}")));
		assertFalse(ResponseUtil.isSucc(new JSONObject("{\"returnCode\":101,\"rmk\":\"x\"}")));
		assertFalse(ResponseUtil.isSucc(null));
	}

	/** CyclingBean's Jackson annotations name and hide properties; unknown keys are ignored. */
	@Test
	public void jsonHelperFollowsTheBeanAnnotations() throws Exception {
		// unknown has no property on CyclingBean, so parsing must skip it rather than fail.
		CyclingBean bean = JsonHelper.parseJson("{\"useTime\":\"61\",\"tripDistance\":\"2.5\",\"unknown\":1}",
				CyclingBean.class);
		assertEquals("61", bean.getUseTime());
		assertEquals("2.5", bean.getTripDistance());

		// ext4 is set here yet must be left out of the output.
		bean.setExt4("hidden");
		JSONObject json = JsonHelper.toJson(bean);
		assertEquals("61", json.getString("useTime"));
		assertFalse(json.has("ext4"));
		// Unparseable input yields null rather than an exception.
		assertNull(JsonHelper.parseJson("not json", CyclingBean.class));
	}
}
