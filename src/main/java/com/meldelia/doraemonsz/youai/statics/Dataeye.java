/*
 * Implements StatAbstract by passing each statistics call straight to the DataEye agent, event and
 * level APIs. pause and resume take their activity from StatManager, so StatManager must already
 * hold it.
 */
package com.meldelia.doraemonsz.youai.statics;

import com.dataeye.DCAgent;
import com.dataeye.DCEvent;
import com.dataeye.plugin.DCLevels;
import com.meldelia.wuhujiang.statics.StatAbstract;
import com.meldelia.wuhujiang.statics.StatManager;

import java.util.Collections;

public class Dataeye  extends StatAbstract{
	@Override
	public void initSDK() {
		DCAgent.setReportMode(1);
	}

	@Override
	public void onEvent(String event, String key, String value) {
		// Sends a single key/value pair as an immutable one-entry map.
		DCEvent.onEvent(event, Collections.singletonMap(key, value));
	}

	@Override
	public void pause() {
		DCAgent.onPause(StatManager.getActivity());
	}

	@Override
	public void resume() {
		DCAgent.onResume(StatManager.getActivity());
	}

	@Override
	public void onLevelBegin(String level) {
		DCLevels.begin(level);
	}

	@Override
	public void onLevelComplete(String level) {
		DCLevels.complete(level);
	}

	@Override
	public void onLevelFailed(String level) {
		// Reports the failure with an empty reason string.
		DCLevels.fail(level,"");
	}
}
