/*
 * Robolectric tests of the platform bridge: login answers with the current SDK's type, and pay
 * reaches Lua only when the channel's game center answers paid. A further test covers the channel
 * platform's XML decoder. Lua calls are read back from the log under the bridge's tag, one "call
 * id json" or "release id" line each.
 */
package com.meldelia.doraemonsz.youai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meldelia.doraemonsz.youai.platform.BasePlatform;
import com.meldelia.doraemonsz.youai.platform.MeizuPlatform;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static List<String> luaCalls() {
		List<String> calls = new ArrayList<String>();
		// Gathers every line logged under the bridge's tag, in the order the calls ran.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void loginSceneAnswersLuaWithSdkType() {
		// Before setSDK, the SDK installed at activity start answers, with type 0.
		SDKGameManager.showLoginScene(7);
		BasePlatform base = new BasePlatform();
		base.initSDK(activity);
		SDKGameManager.setSDK(base);
		SDKGameManager.showLoginScene(8);
		// Each id is called once then released, in posting order; id 8 carries BasePlatform's -1.
		assertEquals(List.of("call 7 {\"sdktype\":\"0\"}", "release 7", "call 8 {\"sdktype\":\"-1\"}", "release 8"), luaCalls());
	}

	@Test
	public void onlyPaidPayReachesLua() {
		SDKGameManager.showPayScene("6", "1001", "gold", 11);
		// With no paid answer, nothing reaches Lua.
		assertEquals(List.of(), luaCalls());
		MzGameCenterPlatform.answerPaid(true);
		try {
			SDKGameManager.showPayScene("6", "1001", "gold", 12);
		} finally {
			// Reset in finally, so later tests see an unpaid answer even if the call throws.
			MzGameCenterPlatform.answerPaid(false);
		}
		assertEquals(List.of("call 12 {}", "release 12"), luaCalls());
	}

	@Test
	public void decodeXml() {
		// The root's child elements become key/value pairs; mismatched tags give null.
		Map<String, String> map = new MeizuPlatform().decodeXml("<xml><a>1</a><b>x</b></xml>");
		assertEquals(Map.of("a", "1", "b", "x"), map);
		assertNull(new MeizuPlatform().decodeXml("<xml><a>1</b>"));
	}
}
