/*
 * A Gallery with only the two-argument constructor that layout inflation calls, so it can be named
 * in XML.
 */
package com.example.frames;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of extracted frames.
 */
public class CoverFlow1 extends Gallery {
	public CoverFlow1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
