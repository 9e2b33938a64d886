/*
 * Binds MenuItem rows for several grid layouts: the layout resource picks one mode flag in
 * initFlags, and getView uses those flags to decide which views it looks up, which texts and icons
 * it fills, and which it hides. Since views are recycled, every bind sets visibility again instead
 * of relying on how the layout starts. Rating bars can show a score at once or build it up in
 * steps through StarStepRunnable and StarFinalRunnable posted on Handlers. Section locks, "new"
 * badges, per-position main menu colours and an optional slide-in animation are also applied here,
 * reading preferences through AppUtils.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.R;

import java.util.ArrayList;
import java.util.List;

public class LevelGridAdapter extends ArrayAdapter<MenuItem> {
    boolean isHighScore;
    boolean isMainMenu;
    boolean isLevel;
    int layoutRes;
    List<MenuItem> items = new ArrayList<MenuItem>();
    Activity activity;
    /**
     * Both constructors set this to false, so the text size branch in getView only runs if this
     * field is changed after construction.
     */
    boolean smallText = false;
    boolean slideRowsIn = false;
    boolean isSection;
    boolean is2Lines = false;
    boolean showRating = false;
    boolean animate = false;
    /**
     * Serves both as the position whose stars animate and as a delay multiplier; the first
     * constructor leaves it at -1.
     */
    int gridIndex = -1;

    /**
     * This form leaves showRating and animate false, so rows never look up or animate a rating
     * bar.
     */
    public LevelGridAdapter(Activity activity, int layout, List<MenuItem> listItems,
                            boolean slideRowsIn) {
        super(activity, layout, listItems);
        layoutRes = layout;
        this.activity = activity;
        items = listItems;
        smallText = false;
        this.slideRowsIn = slideRowsIn;

        initFlags();

    }

    public LevelGridAdapter(Activity activity, boolean showRating, boolean animate, int gridIndex,
                            int layout, List<MenuItem> listItems, boolean slideRowsIn) {
        super(activity, layout, listItems);
        layoutRes = layout;
        this.activity = activity;
        items = listItems;
        smallText = false;
        this.slideRowsIn = slideRowsIn;

        initFlags();

        // These are set after initFlags, which does not read them, so the order of the two steps
        // has no effect.
        this.showRating = showRating;
        this.animate = animate;
        this.gridIndex = gridIndex;
    }

    /**
     * At most one mode flag ends up true; a layout that matches none leaves them all false, and
     * getView then fills only the title and background.
     */
    private void initFlags() {
        isSection = false;
        isLevel = false;
        isHighScore = false;
        isMainMenu = false;
        if (layoutRes == R.layout.row_grid_for_choose_level_with_high_score)
            isHighScore = true;
        else if (layoutRes == R.layout.row_grid_for_choose_section)
            isSection = true;
        else if (layoutRes == R.layout.row_grid_for_choose_level)
            isLevel = true;
        else if (layoutRes == R.layout.row_grid_for_main_menu)
            isMainMenu = true;
        else if (layoutRes == R.layout.row_grid_2lines_for_menu)
            is2Lines = true;
    }

    /**
     * Hides the bar, then posts one step per whole star below the multiplier, each one second
     * after the previous, followed by the final rating. E.g. gridIndex 2 and multiplier 2.5: the
     * delay starts at 400, ratings 1 and 2 appear at 1400 and 2400 ms, and 2.5 appears at 3400 ms.
     */
    private void animateStars(final RatingBar ratingBar, final float multiplier, final int maxCount) {
        ratingBar.setVisibility(View.INVISIBLE);

        // The 200 ms per grid index staggers the start of animations on different grids.
        int delay = gridIndex * 20 * 10;

        if (multiplier >= 1f) {
            // The loop counter i is passed as the rating for the step, so each step shows one more
            // whole star.
            for (int i = 1; i < multiplier; i++) {
                Handler handler1 = new Handler();
                handler1.postDelayed(new StarStepRunnable(this, ratingBar, maxCount, i), delay += 1000);
            }
        }

        Handler handler = new Handler();
        // With a multiplier below 1, no steps are posted and the final rating shows after the base
        // delay plus 1000 ms.
        handler.postDelayed(new StarFinalRunnable(this, ratingBar, maxCount, multiplier), delay += 1000);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new GridViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.item_text);

            if (isHighScore) {
                try {
                    holder.scoreText = (TextView) convertView.findViewById(R.id.item_text_score);
                } catch (Exception e) {
                }
            }

            // If a layout has no score container, scoreLayout is null and the lookups that use it
            // throw; the catch blocks absorb this and leave those holder fields null.
            RelativeLayout scoreLayout = (RelativeLayout) convertView
                    .findViewById(R.id.item_layout_score_cadenas);

            try {
                // Level layouts show star count texts; every other layout gets the lock icon
                // instead.
                if (isLevel) {
                    holder.maxNumberOfStars = (TextView) scoreLayout.findViewById(R.id.textMaxNumberOfStars);
                    holder.numberOfStarsReached = (TextView) scoreLayout.findViewById(R.id.textNumberOfStarsReached);
                } else
                    holder.lockIcon = (ImageView) scoreLayout.findViewById(R.id.item_image_cadenas);
            } catch (Exception e) {
            }

            if (showRating) {
                try {
                    holder.ratingBar = (RatingBar) scoreLayout.findViewById(R.id.indicator_ratingbar);
                    // Layer 2 (the filled stars) takes the green colour, and layers 1 and 0 take
                    // grey, so only the earned part stands out.
                    LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(
                            activity.getResources().getColor(R.color.vert), PorterDuff.Mode.SRC_ATOP);
                    stars.getDrawable(1).setColorFilter(
                            activity.getResources().getColor(R.color.gris), PorterDuff.Mode.SRC_ATOP);

                    stars.getDrawable(0).setColorFilter(
                            activity.getResources().getColor(R.color.gris), PorterDuff.Mode.SRC_ATOP);
                } catch (Exception e) {
                }
            }

            try {
                holder.image = (ImageView) convertView.findViewById(R.id.item_image);
            } catch (Exception e) {
            }

            try {
                holder.newIcon = (ImageView) convertView.findViewById(R.id.item_image_new);
            } catch (Exception e) {
            }

            convertView.setTag(holder);

        } else
            holder = (GridViewHolder) convertView.getTag();

        final MenuItem item = items.get(position);

        holder.title.setTypeface(AppFonts.sansSerif, Typeface.BOLD);
        holder.title.setText(item.getName());
        // The title takes the item's id in place of its layout id; the holder still holds a direct
        // reference, so later binds keep working.
        holder.title.setId(item.getId());

        if (smallText) {
            // getDimension returns pixels while setTextSize takes scaled units, so the value is
            // divided by density; e.g. 24 px at density 2 gives 12.
            float textSize = activity.getResources().getDimension(R.dimen.moyen_bouton_menu_text);
            float density = activity.getResources().getDisplayMetrics().density;
            holder.title.setTextSize(textSize / density);
        }

        if (isSection || isLevel || isHighScore) {

            // Highlighted items skip all score display and go to the else branch, which shows the
            // lock.
            if (!item.isHighlighted()) {
                if (isLevel) {
                    // E.g. start 3 and end 10 show "3" and " / 10"; a start of 0 is drawn in the
                    // plain colour, and any other start in the title colour.
                    holder.maxNumberOfStars.setText(" / " + item.getEndValue());
                    holder.numberOfStarsReached.setText(item.getStartValue() + "");
                    if (item.getStartValue() == 0)
                        holder.numberOfStarsReached.setTextColor(activity.getResources().getColor(
                                R.color.noir));
                    else
                        holder.numberOfStarsReached.setTextColor(activity.getResources().getColor(
                                R.color.title));
                    // An end value of -1 hides both counts; the rating bar is hidden for the same
                    // case further down.
                    if (item.getEndValue() == -1) {
                        holder.maxNumberOfStars.setVisibility(View.INVISIBLE);
                        holder.numberOfStarsReached.setVisibility(View.INVISIBLE);
                    } else {
                        holder.maxNumberOfStars.setVisibility(View.VISIBLE);
                        holder.numberOfStarsReached.setVisibility(View.VISIBLE);
                    }
                }

                // A value of -1 means no score, so the score text is cleared and the bar is
                // hidden when present.
                if (item.getValue() != -1) {
                    if (isHighScore)
                        holder.scoreText
                                .setText(activity.getText(R.string.high_score) + " " + item.getValue());

                    if (showRating && item.getValue() != 111) {
                        // Only the row at gridIndex animates, and only when animate is set; every
                        // other row shows its final rating at once.
                        if (animate && position == gridIndex) {
                            animateStars(holder.ratingBar, item.getMultiplier(), item.getMaxCount());
                        } else {
                            holder.ratingBar.setVisibility(View.VISIBLE);
                            holder.ratingBar.setNumStars(item.getMaxCount());
                            holder.ratingBar.setStepSize(.5f); // Est-ce qu'il y a des
                            // demis?
                            holder.ratingBar.setRating(item.getMultiplier());

                            if (isLevel && item.getEndValue() == -1)
                                holder.ratingBar.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // The null check is needed because ratingBar is only looked up when
                        // showRating is true.
                        if (holder != null && holder.ratingBar != null)
                            holder.ratingBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (isHighScore)
                        holder.scoreText.setText("");
                    if (showRating)
                        holder.ratingBar.setVisibility(View.INVISIBLE);
                }

                if (isSection) {
                    // A selected section shows its lock, then animates its removal, with the sound
                    // delayed by gridIndex*200+4000 ms, e.g. 4400 ms for gridIndex 2.
                    if (item.isSelected()) {
                        holder.lockIcon.setVisibility(View.VISIBLE);
                        if (showRating)
                            holder.ratingBar.setVisibility(View.INVISIBLE);

                        AppUtils.animateLockRemoval(activity, holder.lockIcon, gridIndex);

                        MusicManager.playSoundDelayed(activity, R.raw.cadenas_chute,
                                gridIndex * 200 + 1000 + 3000);

                    } else
                        holder.lockIcon.setVisibility(View.INVISIBLE);

                } else if (isLevel && (holder.lockIcon != null))
                    holder.lockIcon.setVisibility(View.INVISIBLE);

            } else {
                if (showRating)
                    holder.ratingBar.setVisibility(View.INVISIBLE);

                holder.lockIcon.setVisibility(View.VISIBLE);
            }

        }

        if (isMainMenu || is2Lines) {
            if (item.isActive()) {
                holder.image.setImageResource(item.getIndex());
                holder.image.setVisibility(View.VISIBLE);
            } else
                holder.image.setVisibility(View.INVISIBLE);

            // The "new" badge shows on a locked item until the preference for this item's id is
            // set to true; the misc button keeps the badge whenever it is locked.
            if (item.isLocked()
                    && (AppUtils.getBooleanPref(activity, "KEY_PREF_DEJA_CLIQUE_SUR_BOUTON_MENU"
                    + item.getId(), false) == false || (item.getId() == R.id.boutonMenuMisc)))
                holder.newIcon.setVisibility(View.VISIBLE);
            else
                holder.newIcon.setVisibility(View.INVISIBLE);

        }

        // Level rows follow the same badge rule, with the custom button showing it whenever it is
        // locked.
        if (isLevel && item.isLocked()
                && (AppUtils.getBooleanPref(activity, "KEY_PREF_DEJA_CLIQUE_SUR_BOUTON_MENU"
                + item.getId(), false) == false || (item.getId() == R.id.boutonMenuCustom)))
            holder.newIcon.setVisibility(View.VISIBLE);
        else if (isLevel)
            holder.newIcon.setVisibility(View.INVISIBLE);

        // Disabled items get the "soon available" background, but the main menu's first four
        // positions are then given fixed colours regardless; position 4 and later keep the earlier
        // choice.
        int drawable = R.drawable.bouton_menu;
        if (!item.isEnabled())
            drawable = R.drawable.bouton_menu_soon_available;

        if (isMainMenu) {
            holder.title.setTextColor(activity.getResources().getColor(R.color.blanc));
            switch (position) {
                case 0:
                    drawable = R.drawable.bouton_menu_orange;
                    break;
                case 1:
                    drawable = R.drawable.bouton_menu_jaune;
                    break;
                case 2:
                    drawable = R.drawable.bouton_menu_vert;
                    break;
                case 3:
                    drawable = R.drawable.bouton_menu_violet;
                    break;

            }
        }

        ((View) holder.title.getParent()).setBackgroundResource(drawable);

        // The slide-in runs on every bind, including rows recycled during scrolling, with the
        // position and list size passed to AppUtils.
        if (slideRowsIn)
            AppUtils.playTranslateAnimation(activity, (View) holder.title.getParent(), position,
                    items.size());

        return convertView;
    }
}
