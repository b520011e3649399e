/*
 * Mutable holder for an integer x and y pair.
 */
package com.valvitro.app.view;

public class XY {
	public int x;

	public int y;

}
