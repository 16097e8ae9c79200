// Stand-in for the Cocos2d-x engine's Lua bridge (the engine is not rebuilt): logs what reaches the Lua function.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String tag = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(tag, "call " + luaFunctionId + " " + value);
		// Always 0, and no Lua function runs, unlike the engine's native bridge.
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i(tag, "release " + luaFunctionId);
		return 0;
	}
}
