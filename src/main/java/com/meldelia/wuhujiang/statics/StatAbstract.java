/*
 * Methods a statistics SDK implements: start-up, custom events as event/key/value, pause and
 * resume, and level begin, complete and fail by level name.
 */
package com.meldelia.wuhujiang.statics;

/**
 * A statistics SDK, as StatManager hands it to the game.
 */
public abstract class StatAbstract {
	public abstract void initSDK();

	public abstract void onEvent(String event, String key, String value);

	public abstract void pause();

	public abstract void resume();

	public abstract void onLevelBegin(String level);

	public abstract void onLevelComplete(String level);

	public abstract void onLevelFailed(String level);
}
