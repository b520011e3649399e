package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's status codes given to UmengUpdateListener.
 */
public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
}
