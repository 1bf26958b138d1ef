package com.sdklm.shoumeng.sdk.game;

/**
 * Stand-in for the game-channel SDK's exit prompt callback.
 */
public interface ExitCallback {

	void onCancel();

	void onExit();
}
