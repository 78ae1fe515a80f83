package com.ky.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ky.business.record.domain.CyclingBean;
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
		assertEquals(RequestUtil.DES, envelope.getString("e"));

		String key = TokenUtil.tokenDesSecretKey(envelope.getString("tok"));
		assertEquals(24, key.length());
		String posted = DES.encryptDES(envelope.getJSONObject("d").toString(), key);
		assertNotEquals(envelope.getJSONObject("d").toString(), posted);

		JSONObject d = new JSONObject(DES.decryptDES(posted, key));
		assertEquals("bike.manager.app", d.getString("service"));
		assertEquals("checkBikeAccount", d.getJSONObject("biz").getString("optCode"));
	}

	@Test
	public void successIsReturnCodeOne() throws Exception {
		assertTrue(ResponseUtil.isSucc(new JSONObject("{\"returnCode\":1}")));
		assertTrue(ResponseUtil.isSucc(new JSONObject("{\"returnCode\":\"1\"}")));
		assertFalse(ResponseUtil.isSucc(new JSONObject("{\"returnCode\":101,\"rmk\":\"x\"}")));
		assertFalse(ResponseUtil.isSucc(null));
	}

	/** CyclingBean's Jackson annotations name and hide properties; unknown keys are ignored. */
	@Test
	public void jsonHelperFollowsTheBeanAnnotations() throws Exception {
		CyclingBean bean = JsonHelper.parseJson("{\"useTime\":\"61\",\"tripDistance\":\"2.5\",\"unknown\":1}",
				CyclingBean.class);
		assertEquals("61", bean.getUseTime());
		assertEquals("2.5", bean.getTripDistance());

		bean.setExt4("hidden");
		JSONObject json = JsonHelper.toJson(bean);
		assertEquals("61", json.getString("useTime"));
		assertFalse(json.has("ext4"));
		assertNull(JsonHelper.parseJson("not json", CyclingBean.class));
	}
}
