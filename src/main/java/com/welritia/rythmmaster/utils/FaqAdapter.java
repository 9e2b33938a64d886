/*
 * Adapts FAQ entries to rows whose answer is collapsed to one line or fully expanded. The open
 * state of each position lives in the adapter's expanded list rather than in the views, so a
 * recycled row is redrawn from its position's flag. Each bind attaches a fresh FaqClickListener to
 * both the question area and the answer; the listener toggles the views and flips the flag in that
 * shared list.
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
import com.welritia.rythmmaster.FaqActivity;
import com.welritia.rythmmaster.R;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends ArrayAdapter<FaqEntry> {
    int layoutRes;
    List<FaqEntry> items = new ArrayList<FaqEntry>();
    /**
     * One flag per position, built in the constructor with every entry false, so all answers start
     * collapsed; it is read by position in getView and FaqClickListener.
     */
    List<Boolean> expanded = null;
    FaqActivity activity;

    public FaqAdapter(FaqActivity activity, int layout, List<FaqEntry> items) {
        super(activity, layout, items);
        layoutRes = layout;
        this.activity = activity;
        this.items = items;

        expanded = new ArrayList<Boolean>();
        for (int i = 0; i < items.size(); i++) {
            expanded.add(false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaqViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Passing the parent with attachToRoot false applies the row's layout parameters
            // without adding it to the list.
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new FaqViewHolder();

            holder.layout = (LinearLayout) convertView.findViewById(R.id.item_layout_question);
            holder.loupe = (ImageView) holder.layout.findViewById(R.id.loupe_reponse);
            holder.question = (TextView) holder.layout.findViewById(R.id.item_question);

            holder.answer = (TextView) convertView.findViewById(R.id.item_reponse);

            convertView.setTag(holder);

        } else
            holder = (FaqViewHolder) convertView.getTag();

        // Holders are reused across positions, so the texts, fonts, expanded state and listener are
        // set again on every bind.
        final FaqEntry item = items.get(position);

        Typeface font = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");

        holder.question.setTypeface(AppFonts.sansSerif);
        holder.question.setText(item.getQuestion());

        holder.answer.setText(item.getAnswer());
        holder.answer.setTypeface(AppFonts.sansSerif, Typeface.ITALIC);
        // A collapsed answer is kept to a single line, and an expanded one wraps over as many
        // lines as it needs.
        holder.answer.setSingleLine(!expanded.get(position));
        holder.loupe.setImageResource(expanded.get(position) ? R.drawable.magnify_icon_minus : R.drawable.magnify_icon_plus);

        // A new listener is built on each bind so that it holds the position the recycled row now
        // shows, not the one it showed when it was first created.
        final FaqClickListener clickListener = new FaqClickListener(this, position, holder.answer, holder.loupe);
        holder.layout.setOnClickListener(clickListener);
        holder.answer.setOnClickListener(clickListener);

        return convertView;
    }
}
