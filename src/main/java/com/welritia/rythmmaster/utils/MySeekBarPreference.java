/*
 * Seek-bar dialog preference configured from XML attributes in the Android and app namespaces.
 * Each time the dialog opens, it builds its view in code: a message, a row showing min text, the
 * current value and max text, and the bar. The raw progress is what gets stored and reported to
 * change listeners. The label shows progress plus offset plus suffix. For example, offset 40 and
 * progress 20 store 20 and display "60".
 */
package com.welritia.rythmmaster.utils;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welritia.rythmmaster.R;

public class MySeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{
	/**
	 * Attribute lookups match these namespace URIs, so the preference XML must declare its custom
	 * attributes under the app one.
	 */
	private static final String androidns = "http://schemas.android.com/apk/res/android";
  private static final String appns = "http://welritia.com";
	
	private SeekBar seekBar;
	private TextView valueView;
	
	private int max;
	/**
	 * Starting bar position, set by onSetInitialValue and refreshed from storage when the dialog
	 * is built.
	 */
	private int progress = 0;
	
	/**
	 * Display-only shift; it is never added to the stored value.
	 */
	private int offset = 0;
	
	private String dialogMessage;
	private String suffix, minText = "", maxText = "";
	private int defaultValue;
	
	/**
	 * Only the exact attribute text "false" turns this off.
	 */
	private boolean updateSummary = true;
	
	private TextView messageView;
	
	private Context context;

	public MySeekBarPreference(Context context, AttributeSet attrs) 
	{        
    super(context,attrs);
    
    this.context = context;
    
    dialogMessage = attrs.getAttributeValue(androidns,"dialogMessage");        
    defaultValue = attrs.getAttributeIntValue(androidns,"defaultValue",0);        
	max = attrs.getAttributeIntValue(androidns,"max", 100);
    suffix = attrs.getAttributeValue(appns,"suffix");
    
    offset = attrs.getAttributeIntValue(appns,"offset",0);
    
    // Both accept "@type/name" references or literal text; see resolveString.
    minText = resolveString(context, attrs.getAttributeValue(appns,"minText"));        
    maxText = resolveString(context, attrs.getAttributeValue(appns,"maxText"));        
    
    if((attrs.getAttributeValue(appns,"updateSummary") != null) && (attrs.getAttributeValue(appns,"updateSummary").equals(Boolean.FALSE.toString())))
      updateSummary = false;
        
    // Only the exact text "true" applies; it gives the negative button empty text.
    if((attrs.getAttributeValue(appns,"noNegativeButton") != null) && (attrs.getAttributeValue(appns,"noNegativeButton").equals(Boolean.TRUE.toString())))       
        this.setNegativeButtonText("");        
	}
	
	public static String resolveString(Context context, String resourceString)
    {
        try
        {
            String[] split = resourceString.split("/");
            String resourceType = split[0].replace("@","");
            String resourceName = split[1];

            return context.getResources().getString(context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName()));
        }
        catch(Exception e)
        {
            return resourceString;
        }
    }

    public String getSuffix() { return suffix; }
    public int getOffset() { return offset; }

    public boolean isUpdateSummary() { return updateSummary; }
	
	/**
	 * Builds fresh views on every opening, so valueView and seekBar always point to the current
	 * dialog.
	 */
	@Override 
	protected View onCreateDialogView() 
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6,6,6,6);
		
		messageView = new TextView(context);
		
		if(dialogMessage != null)
		{
      messageView.setText(dialogMessage);
		}
		layout.addView(messageView);
		
		RelativeLayout maxMinValueRangeLayout = new RelativeLayout(context);
		layout.addView(maxMinValueRangeLayout);
		
        TextView minTextTextView = new TextView(context);
        minTextTextView.setTextSize(20);
        minTextTextView.setText(minText);
        minTextTextView.setTextColor(context.getResources().getColor(R.color.gris));
        RelativeLayout.LayoutParams minTextTextViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        minTextTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        maxMinValueRangeLayout.addView(minTextTextView, minTextTextViewLP);
        
		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(20);
		valueView.setTextColor(context.getResources().getColor(R.color.gris));
		
		RelativeLayout.LayoutParams valueViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		valueViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		maxMinValueRangeLayout.addView(valueView, valueViewLP);
		
        TextView maxTextTextView = new TextView(context);
        maxTextTextView.setGravity(Gravity.RIGHT);
        maxTextTextView.setTextSize(20);
        maxTextTextView.setText(maxText);
        maxTextTextView.setTextColor(context.getResources().getColor(R.color.gris));
        RelativeLayout.LayoutParams maxTextTextViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        maxTextTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        maxMinValueRangeLayout.addView(maxTextTextView, maxTextTextViewLP);
        
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// When persisting, the stored value replaces whatever onSetInitialValue set.
		if (shouldPersist())
			progress = getPersistedInt(defaultValue);
		
		seekBar.setMax(max);
		seekBar.setProgress(progress);
		
		return layout;
	}
	

	@Override 
	protected void onBindDialogView(View v) 
	{
		// Re-applies max and progress after the base binding.
		super.onBindDialogView(v);
		seekBar.setMax(max);
		seekBar.setProgress(progress);
	}
	
	/**
	 * Also runs when setProgress changes the value in code, so the label and the stored value
	 * follow those calls too.
	 */
	@Override
	public void onProgressChanged(SeekBar seek, int newProgress, boolean fromTouch) 
	{
		String t = String.valueOf(offset + newProgress);
		valueView.setText(suffix == null ? t : t.concat(suffix));
		
		// Stored as the thumb moves, not when the dialog closes.
		if (shouldPersist())
			persistInt(newProgress);
		
		callChangeListener(newProgress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) 
	{

	}

	@Override 
	public void onStopTrackingTouch(SeekBar seek) 
	{

	}
	
	
	@Override 
	protected void onSetInitialValue(boolean restore, Object defaultValue) 
	{
		super.onSetInitialValue(restore, defaultValue);
		
		// When restoring, the stored value is used if persisting, otherwise 0. When not restoring,
		// the framework's default object is taken as an Integer.
		if (restore) 
			progress = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else 
			progress = (Integer)defaultValue;
	}	
}
