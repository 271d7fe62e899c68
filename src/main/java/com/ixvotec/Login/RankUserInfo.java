/*
 * Public mutable fields for one ranking entry; callers read and set them directly.
 */
package com.ixvotec.Login;

public class RankUserInfo {
	public String fbid;
	public String nickname;
	public String pic;
	public int crown;
	public int star;
	public int level;
	public int score;
}
