package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's status codes given to UmengUpdateListener; the stand-in only
 * ever answers No (no newer version).
 */
public class UpdateStatus {
	public static final int No = 1;
}
