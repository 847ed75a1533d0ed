/*
 * Subclasses SeekBar with just the attribute constructor that inflating it from layout XML
 * requires.
 */
package com.zentalia.smartTV;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the player's control bar (seekbar).
 */
public class mSeekBar extends SeekBar {
	public mSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
