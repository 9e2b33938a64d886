/*
 * Fills each row of a bonus list from a list of BonusItem objects, caching its three views in a
 * BonusViewHolder stored as the row's tag. On every bind it recomputes the item's done state from
 * AppUtils for the two bonus kinds that AppUtils names, writes that state back into the item, and
 * shows or hides the "already done today" text from it. The Activity passed in supplies the
 * inflater, the string and colour resources and the AppUtils lookups, and a script font is loaded
 * once from assets for the titles.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.R;

import java.util.List;

public class BonusAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List items;
	private Typeface typeface;
	private Activity activity;

	public BonusAdapter(Activity activity, List items) {
		inflater = LayoutInflater.from(activity);

		this.items = items;
		this.activity = activity;
		// Loading the font once here avoids reading the asset file again on every bind.
		typeface = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BonusViewHolder holder;

		if (convertView == null) {
			holder = new BonusViewHolder(this);

			// This inflates with no parent, so the layout's root layout parameters are not applied
			// here.
			convertView = inflater.inflate(R.layout.ligne_bonus, null);

			holder.titleView = (TextView) convertView.findViewById(R.id.titreNiveau);
			holder.doneView = (TextView) convertView.findViewById(R.id.dejaFait);
			holder.separator = (LinearLayout) convertView.findViewById(R.id.barreSeparationNiveau);

			// The tag lets a recycled row reach its views without calling findViewById again.
			convertView.setTag(holder);

		} else {
			holder = (BonusViewHolder) convertView.getTag();
		}

		holder.titleView.setText(((BonusItem) items.get(position)).getTitle());
		holder.titleView.setTypeface(typeface);
		holder.titleView.setTextColor(activity.getResources().getColor(
				((BonusItem) items.get(position)).getColorRes()));

		boolean done = false;

		// The done state is recomputed on every bind. kind 0 counts as done when the repeat
		// bonus amount is above 0, and kind 1 when the custom ad click check returns true.
		// Other items keep their stored flag.
		if (((BonusItem) items.get(position)).getKind() == AppUtils.AD_TYPE_FOR_BONUS_REPEATS) {
			int repeatCount = AppUtils.getRepeatBonusAmount(activity);
			if (repeatCount > 0)
				done = true;
			else
				done = false;

			((BonusItem) items.get(position)).setDone(done);
		} else if (((BonusItem) items.get(position)).getKind() == AppUtils.AD_TYPE_FOR_BONUS_CUSTOM_WRITE) {
			done = AppUtils.checkCustomAdClick(activity, false);
			((BonusItem) items.get(position)).setDone(done);
		}

		holder.doneView.setText(activity.getString(R.string.bonus_already_for_today));
		holder.doneView.setTypeface(AppFonts.sansSerif);
		// For items of any other kind, this reads whatever done flag the item already holds, which
		// starts false.
		if (((BonusItem) items.get(position)).isDone())
			holder.doneView.setVisibility(View.VISIBLE);
		else
			holder.doneView.setVisibility(View.GONE);

		// The separator is made visible on every bind, whatever its initial state in the layout.
		holder.separator.setVisibility(View.VISIBLE);

		return convertView;
	}

}
