/*
 * Keeps the clip entries in the order they were added, read back by index, with a length that is
 * set separately.
 */
package com.zentalia.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip list read from the raw "videos" file.
 */
public class VideoModel {
	private int length;
	private List<VideoSelectModel> models = new ArrayList<VideoSelectModel>();

	public void setLength(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public void addModel(VideoSelectModel model) {
		models.add(model);
	}

	/**
	 * An index outside the entries added throws IndexOutOfBoundsException.
	 */
	public VideoSelectModel modelWithIndex(int index) {
		return models.get(index);
	}
}
