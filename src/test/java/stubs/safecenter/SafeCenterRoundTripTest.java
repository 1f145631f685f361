package stubs.safecenter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.garrarix.taoBaoLing.AppTestRunner;

import unnamed.CipherUtil;
import unnamed.CodeGenerator2;
import unnamed.HttpUtils;
import unnamed.ResponseParser;

/** The app's transport (HttpUtils, CipherUtil, ResponseParser) and challenge answer (CodeGenerator2) against the stand-in. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class SafeCenterRoundTripTest {

	private SafeCenterServer server;

	@Before
	public void start() {
		server = SafeCenterServer.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** What SafeCenterClient.requestSafeCenter sends and unwraps. */
	private String post(String plain) throws Exception {
		HttpPost post = HttpUtils.createPost(server.url());
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("c", CipherUtil.encrypt(plain))), "UTF-8"));
		return CipherUtil.decrypt(new ResponseParser().parseContent(HttpUtils.requestString(post)));
	}

	/** What SafeCenterAuth.decodeAnswer makes of the challenge. */
	private String answer(String imei, String challenge) throws Exception {
		JSONObject c = new JSONObject(challenge);
		String hash = CodeGenerator2.generate(imei, c.getString("sid"));
		StringBuilder answer = new StringBuilder();
		for (String i : c.getString("question").split(",")) answer.append(hash.charAt(Integer.parseInt(i)));
		return answer.toString();
	}

	@Test
	public void bindBySerialThenAnswerChecked() throws Exception {
		String imei = "860000000000042", serial = server.state().issueSerial("alice2024");
		JSONObject bound = new JSONObject(post("2;" + serial + ",uuid-42," + imei + "," + answer(imei, post("0;" + imei + ",0"))));
		assertEquals("202", bound.getString("result"));
		assertEquals("alice2024", bound.getString("account"));

		post("0;uuid-42,1");
		assertEquals("1100", post("27;uuid-42,wrong"));
		assertEquals("true", new JSONObject(post("27;uuid-42," + answer(imei, post("0;uuid-42,1")))).getString("isSuccess"));
	}
}
