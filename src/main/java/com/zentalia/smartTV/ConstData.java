package com.zentalia.smartTV;

/**
 * Flags shared by the player, loaded from and saved to the preferences "ThunderAndRain".
 */
public class ConstData {
	/** Watch mode: the story goes on by itself at each choice. */
	public static boolean isGuan = false;
	/** The first-run tutorial shows. */
	public static boolean isJiaoXue = true;
}
