/*
 * Feeds a list of levels, where each row shows an ExerciseInfo's label, its one-line detail, and
 * either a score or a lock, plus a separator bar. getView inflates a row only when no recycled
 * view is offered and caches the row's child views in a LevelRowHolder stored as its tag. It then
 * rebinds every field on each call, so a recycled row never keeps a previous level's text, colors,
 * visibility or anchor.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.AppFonts;

import java.util.List;

public class LevelAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list whose elements are cast to ExerciseInfo as each row is bound, so it must hold only
	 * ExerciseInfo objects.
	 */
	private List levels;	
	private Activity activity; 
	private Typeface typeface;

	public LevelAdapter(Activity activity, List levels) {
		inflater = LayoutInflater.from(activity);
		this.levels = levels;
		this.activity = activity;
        // Loaded once per adapter and reused for every row's description.
        typeface = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
	}	

	public int getCount() { return levels.size(); }	
	public Object getItem(int position) { return levels.get(position); }
	/**
	 * Ids are positions, so once the list changes an id names a row slot rather than a level.
	 */
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LevelRowHolder holder;

		// A null convertView means there is nothing to recycle, so a new row is inflated and its
		// views are cached in a holder kept as the tag.
		if (convertView == null) {

			holder = new LevelRowHolder(this);
			convertView = inflater.inflate(R.layout.ligne_niveau, null);	
			holder.titleText = (TextView) convertView.findViewById(R.id.titreNiveau);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.descriptifNiveau);
			holder.scoreText = (TextView) convertView.findViewById(R.id.scoreNiveau);		    
			holder.separatorBar = (LinearLayout) convertView.findViewById(R.id.barreSeparationNiveau);
			holder.examSeparatorBar = (LinearLayout) convertView.findViewById(R.id.barreSeparationNiveauExamen);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.cadenasNiveau);
			
			convertView.setTag(holder);

		} else {
			holder = (LevelRowHolder) convertView.getTag();
		}	

		holder.titleText.setText(((ExerciseInfo)levels.get(position)).getLabel()); 
		holder.titleText.setTypeface(AppFonts.sansSerif);
		holder.titleText.setTextColor(activity.getResources().getColor(((ExerciseInfo)levels.get(position)).getColorRes()));		

		holder.descriptionText.setText(((ExerciseInfo)levels.get(position)).getDetail());
		holder.descriptionText.setTypeface(typeface);
		holder.descriptionText.setTextColor(activity.getResources().getColor(R.color.blanc_transparent));

		// Tronquage du texte sur une seule ligne
		holder.descriptionText.setSingleLine(true);
		holder.descriptionText.setEllipsize(TextUtils.TruncateAt.END);

		holder.scoreText.setText(((ExerciseInfo)levels.get(position)).getScoreText());	
		holder.scoreText.setTypeface(AppFonts.sansSerif);
		holder.scoreText.setTextColor(activity.getResources().getColor(((ExerciseInfo)levels.get(position)).getScoreColorRes()));

        ///// Si le niveau suivant est un examen, il ne faut pas afficher les separateurs normaux.
			boolean affichageBarreExamen = position + 1 < levels.size() && ((ExerciseInfo) levels.get(position + 1)).isExam();

	        // The exam bar shows for an exam row or for the row just before one. For example, with
	        // rows normal, normal, exam, rows 1 and 2 get the exam bar and row 0 gets the normal
	        // bar. The size check keeps the last row from reading past the end.
	        if (affichageBarreExamen || ((ExerciseInfo)levels.get(position)).isExam()) {
	            holder.examSeparatorBar.setVisibility(View.VISIBLE);	    	        
	            holder.separatorBar.setVisibility(View.GONE);
	        } else {
	        	holder.examSeparatorBar.setVisibility(View.GONE);
	        	holder.separatorBar.setVisibility(View.VISIBLE);
	        }

		// A locked level shows the lock icon and hides the score. The description is anchored
		// to the left of whichever of the two stays visible.
		if (((ExerciseInfo)levels.get(position)).isLocked()) {
			
	        ((RelativeLayout.LayoutParams)holder.descriptionText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, holder.lockIcon.getId());

			// addRule above replaces any earlier LEFT_OF anchor in these shared params, so a
			// recycled row that switches between locked and unlocked is not left with a stale
			// anchor.
			holder.scoreText.setVisibility(View.GONE);
			holder.lockIcon.setVisibility(View.VISIBLE);
			
		} else {

	        ((RelativeLayout.LayoutParams)holder.descriptionText.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, holder.scoreText.getId());

			holder.scoreText.setVisibility(View.VISIBLE);
			holder.lockIcon.setVisibility(View.GONE);			
		}

		return convertView;
	}
}
