/*
 * List adapter for the extras screen. Each row shows an item's title, description, and either a
 * price caption or a purchased label. A tag-stored holder avoids repeated lookups on recycled
 * rows. Tapping the title area or the description toggles the row through ToggleLineClickListener.
 * Tapping the price label goes through ItemClickListener. The per-row checked flags are shared
 * with those listeners through this adapter.
 */
package com.welritia.rythmmaster.utils;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.ExtrasActivity;
import com.welritia.rythmmaster.R;

import java.util.ArrayList;
import java.util.List;

public class ExtrasAdapter extends ArrayAdapter 
{
	int layoutResId;
	List items = new ArrayList();
	/**
	 * One flag per item, all false at first. It is sized once from the initial item count, so it
	 * does not grow if items are added later.
	 */
	List<Boolean> checked = null;
	ExtrasActivity activity;

	public ExtrasAdapter(ExtrasActivity act, int layoutResourceId, List items) 
	{
       super(act, layoutResourceId, items);

       this.layoutResId = layoutResourceId;
       this.activity = act;
       this.items = items; 
       this.checked = new ArrayList();
       
       for(int i=0;i<items.size();i++) 
    	   this.checked.add(false);
   }

   @Override   
   public View getView(final int position, View convertView, ViewGroup parent)
   {
       View row = convertView;
       ExpandableRowHolder holder = null;
       
       // New rows are inflated and their views cached in a holder; recycled rows get the holder
       // back from their tag.
       if(row == null)
       {
			LayoutInflater inflater = activity.getLayoutInflater();
           	row = inflater.inflate(layoutResId, parent, false);
           	
           	holder = new ExpandableRowHolder();
           	holder.container = (LinearLayout) row.findViewById(R.id.item_layout_title);
           	holder.loupe = (ImageView) holder.container.findViewById(R.id.loupe_description_sku);
           	holder.question = (TextView) holder.container.findViewById(R.id.item_title);
           	holder.answer = (TextView) row.findViewById(R.id.item_description);
           	holder.header = (TextView) row.findViewById(R.id.item_price);
           	                   
           	row.setTag(holder);
       }
       else
       {
           holder = (ExpandableRowHolder)row.getTag();
       }
       
       final ExtraItem extra = (ExtraItem)items.get(position);
       
       // Loaded from assets on every bind; it is used only for the price label.
       Typeface faceItem = Typeface.createFromAsset(activity.getAssets(),"SEGOEPR.TTF");
       
       holder.question.setTypeface(AppFonts.sansSerif);
       holder.question.setText(extra.getTitle());    
       
       holder.answer.setText(extra.getDescription());
       holder.answer.setTypeface(AppFonts.sansSerif,Typeface.ITALIC);
       String correspondingSku = extra.getSku();
       
       // Listeners are rebuilt on every bind, so a recycled row acts on its current position and
       // SKU rather than the one it was first built for.
       View.OnClickListener toggleListener = new ToggleLineClickListener(this, correspondingSku, position, holder.answer, holder.loupe);
       holder.container.setOnClickListener(toggleListener);       
       holder.answer.setOnClickListener(toggleListener);
       
       holder.header.setTypeface(faceItem);
       if(!extra.isPurchased())
       {
	       String myButtonCaption = "";
	       // The two premium SKUs use the "buy for only" wording; every other item uses "buy for".
	       // Either way the caption is the string, a space, and the price.
	       if(extra.getSku().equals("com.welritia.rythmmaster.pack1.premium") || extra.getSku().equals("com.welritia.rythmmaster.pack1.premium.discount"))
	       {
	       	myButtonCaption = activity.getString(R.string.item_buy_for_only) + " " + extra.getPrice();
	       }
	       else
	       {
	       	myButtonCaption = activity.getString(R.string.item_buy_for) + " " + extra.getPrice();
	       }
	       
	       holder.header.setText(myButtonCaption);
       }
       else
       {
    	   holder.header.setText(activity.getString(R.string.item_already_purchased));
       }
       holder.header.setOnClickListener(new ItemClickListener(this, row, position));

       return row;
   }
}
