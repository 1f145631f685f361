package com.garrarix.taoBaoLing;

import static org.junit.Assert.assertEquals;

import com.garrarix.taoBaoLing.EumnContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import unnamed.PrefsUtil;

@RunWith(PushTestRunner.class)
@Config(application = PushChainTest.BoundPhone.class)
public class PushChainTest {

	/** The app on a phone bound to an account: the store exists before the app starts. */
	public static class BoundPhone extends MyApplication {
		@Override
		public void onCreate() {
			PrefsUtil.putValue(this, EumnContent.KEY_UUID.getValue(), "uuid-1");
			super.onCreate();
		}
	}

	private final PushChain chain = new PushChain();

	@After
	public void tearDown() {
		chain.tearDown();
	}

	@Test
	public void queuedMessageIsPulled() throws Exception {
		chain.runUntil(() -> "SUCCESS".equals(chain.lastRetCode("android.taobao.agoo.intent.REGISTRATION")));
		PushChain.queueMessage("Login from a new phone");
		chain.firePull();
		chain.runUntil(() -> chain.lastRetCode("android.taobao.agoo.intent.MESSAGE") != null);
		assertEquals("SUCCESS", chain.lastRetCode("android.taobao.agoo.intent.MESSAGE"));
	}
}
