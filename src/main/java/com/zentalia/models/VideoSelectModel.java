/*
 * Exposes one entry's four strings through getters only; the field names, underscores included,
 * are the keys JSONHelper.parseObject must find to fill them.
 */
package com.zentalia.models;

/**
 * One entry of the clip list: the raw clip, the raw sound of the choice screen after it, and the
 * drawables of its two answers ("null" keeps the previous pair).
 */
public class VideoSelectModel {
	private String playerName;
	private String sound;
	private String wrong_pic;
	private String right_pic;

	public String getPlayerName() {
		return playerName;
	}

	public String getSound() {
		return sound;
	}

	public String getWrong_pic() {
		return wrong_pic;
	}

	public String getRight_pic() {
		return right_pic;
	}
}
