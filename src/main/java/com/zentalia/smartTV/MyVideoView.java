/*
 * Subclasses VideoView with only the constructor that layout inflation calls, so the view can be
 * named in XML.
 */
package com.zentalia.smartTV;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView of the player layout (mvv), shared by the logo screen and the player.
 */
public class MyVideoView extends VideoView {
	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
