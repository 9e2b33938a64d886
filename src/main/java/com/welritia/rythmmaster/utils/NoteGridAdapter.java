/*
 * Binds each NoteButton of the list to a grid cell that shows the note image and a spinner of its
 * allowed weights. Cells are recycled through a SpinnerRowHolder kept as the view tag, so the
 * three child lookups run only once per inflated cell. Every bind rebuilds the spinner values and
 * creates all listeners again around the current item, so a recycled cell never writes into the
 * note it showed before. Clickable notes get tap, long press and layout listeners; locked ones get
 * a disabled spinner and one explaining click listener.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter of the full custom page: one cell per NoteButton, with the note image and a spinner
 * choosing its weight from 0 to getMaxValue(). The weight is written back into the NoteButton,
 * which is what FullCustomActivity.startGame reads.
 */
public class NoteGridAdapter extends ArrayAdapter<NoteButton> {
	/**
	 * Layout inflated for each new cell; it must contain the three ids looked up in getView.
	 */
	int layoutResId;
	/**
	 * The same list handed to the superclass, read by position in getView.
	 */
	List<NoteButton> items;
	Activity activity;

	public NoteGridAdapter(Activity act, int layoutResourceId, List<NoteButton> items) {
		super(act, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.activity = act;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		SpinnerRowHolder holder;

		// No view to recycle: inflate without attaching, since the grid adds the cell itself, then
		// cache the child views in a holder tag.
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);

			holder = new SpinnerRowHolder();
			holder.layout = (LinearLayout) row.findViewById(R.id.item_layout_bouton_note);
			holder.image = (ImageView) row.findViewById(R.id.item_image_bouton_note);
			holder.spinner = (Spinner) row.findViewById(R.id.item_spinner_poids);
			row.setTag(holder);
		} else {
			// Recycled cell: its holder already points at its children, so only the contents are
			// rebound.
			holder = (SpinnerRowHolder) row.getTag();
		}

		NoteButton item = items.get(position);
		holder.image.setImageResource(item.getWeight().getButtonDrawable(true));
		// A reused cell may still carry the disabled background a locked note got on a tap.
		holder.image.setBackgroundResource(R.drawable.bouton_note);

		// Weights 0 to getMaxValue(), so spinner position i is weight i.
		List<String> values = new ArrayList<String>();
		// With getMaxValue() of 3 this builds four entries, 0 to 3 inclusive.
		for (int i = 0; i <= item.getMaxValue(); i++)
			values.add(Integer.toString(i));
		TypefaceArrayAdapter spinnerAdapter = new TypefaceArrayAdapter(this, activity,
				android.R.layout.simple_spinner_item, values, AppFonts.sansSerif);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		holder.spinner.setAdapter(spinnerAdapter);
		// Relies on the weight's position matching the list index, so it must lie in 0 to
		// getMaxValue().
		holder.spinner.setSelection(item.getWeight().getPosition());
		// A new listener per bind ties selection changes to the item shown now, not to the one the
		// recycled cell held before.
		holder.spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, item));

		if (item.isClickable()) {
			holder.spinner.setEnabled(true);
			// A tap on the note takes the next weight, a long press clears it, a tap beside it
			// opens the list.
			holder.image.setOnClickListener(new SelectNextClickListener(this, holder, item));
			holder.image.setOnLongClickListener(new ClearLongClickListener(this, holder, item));
			holder.layout.setOnClickListener(new SpinnerOpenClickListener(this, holder));
		} else {
			// Locked without the custom mode purchase: the weight stays 0 and a tap says why.
			holder.spinner.setEnabled(false);
			holder.image.setOnClickListener(new NoteButtonClickListener(this));
			// Cleared explicitly: a cell recycled from a clickable note would otherwise keep its
			// old long press and layout listeners.
			holder.image.setOnLongClickListener(null);
			holder.layout.setOnClickListener(null);
		}
		return row;
	}
}
