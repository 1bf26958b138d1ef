package com.sdklm.entity;

/**
 * Stand-in for the game-channel SDK's sign-in result.
 */
public class CallbackInfo {

	public String userId;
	public String userAccount;
	public String tokenInfo;
}
