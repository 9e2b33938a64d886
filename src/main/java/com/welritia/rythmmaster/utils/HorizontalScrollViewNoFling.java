/*
 * Horizontal scroll view whose fling is ignored, so scrolling stops when the finger lifts. The
 * three constructors pass through unchanged, so it works both from layout XML and from code.
 */
package com.welritia.rythmmaster.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewNoFling extends HorizontalScrollView 
{
	public HorizontalScrollViewNoFling(Context context) 
	{		
		super(context);		
	}

	public HorizontalScrollViewNoFling(Context context, AttributeSet attrs)
	{		
		super(context, attrs);		
	}
	
	public HorizontalScrollViewNoFling(Context context, AttributeSet attrs, int defStyle)
	{		
		super(context, attrs, defStyle);		
	}
	
	@Override
    public void fling(int velocityX) {
		// do nothing to reject fling
    }
}
