// Stand-in for the Cocos2d-x engine's asset hook (the engine is not rebuilt): keeps the asset manager it is given.
package org.cocos2dx.youai;

import android.content.res.AssetManager;

public class YouAiExtend {
	private static AssetManager assetManager;

	public static void setAssetManager(AssetManager manager) {
		assetManager = manager;
	}
}
