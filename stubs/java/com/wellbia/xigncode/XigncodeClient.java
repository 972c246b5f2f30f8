/*
 * Stand-in for XIGNCODE, the anti-cheat engine that signs the game's requests with a cookie.
 * The engine cannot be had here: plain, it keeps the user info it is given and has no cookie
 * to give (an empty one).
 */
package com.wellbia.xigncode;

public class XigncodeClient {
	private static final XigncodeClient INSTANCE = new XigncodeClient();
	public String userInfo;

	public static XigncodeClient getInstance() {
		return INSTANCE;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getCookie(String seed) {
		return "";
	}
}
