// Stand-in for the Meizu game SDK's pay callback (billing, not rebuilt).
package com.meizu.gamesdk.model.callback;

import android.os.Bundle;

public interface MzPayListener {
	void onPayResult(int code, Bundle msg, String message);
}
