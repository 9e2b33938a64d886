package com.welritia.rythmmaster.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.ValueHolder;

/**
 * Shows timing feedback for one tap: moves the marker to the tap's point and writes the offset
 * into one text view shared by all taps.
 */
class TapFeedbackListener implements View.OnClickListener {
    final ExercisePage host;
    private final long offsetMs;
    private final boolean early;
    private final int feedback;
    private final ImageView marker;
    private final int lane;
    private final int base;
    private final RelativeLayout.LayoutParams markerParams;

    TapFeedbackListener(ExercisePage page, long j, boolean z, int i, ImageView imageView, int i2, int i3, RelativeLayout.LayoutParams layoutParams) {
        this.host = page;
        this.offsetMs = j;
        this.early = z;
        this.feedback = i;
        this.marker = imageView;
        this.lane = i2;
        this.base = i3;
        this.markerParams = layoutParams;
    }

    @Override
    public void onClick(View view) {
        // Positive offsets get a plus sign: 35 gives "+35 ms", -20 gives "-20 ms", 0 gives "0 ms".
        String str = offsetMs + " ms";
        if (offsetMs > 0) {
            str = "+" + str;
        }
        // A much-too-early tap flagged early shows a sentence instead of the number.
        if (early && feedback == R.drawable.tap_much_too_early) {
            str = host.activity.getString(R.string.tap_clap_arrived_before_part);
        }
        // With no tap, calibration modes 1 and 2 pick the tap or clap wording, any other mode
        // keeps the offset text, and the marker hides.
        if (feedback == R.drawable.no_tap) {
            str = host.calibrationMode == 1 ? host.activity.getString(R.string.no_tap) : host.calibrationMode == 2 ? host.activity.getString(R.string.no_clap) : str;
            marker.setVisibility(View.INVISIBLE);
        } else {
            try {
                int i = -1;
                // Much too early or late share the bad dot, too early or late the medium dot, good
                // the good dot; any other drawable keeps the marker's image.
                int i2 = feedback != R.drawable.tap_much_too_early ? feedback != R.drawable.tap_much_too_late ? (feedback == R.drawable.tap_too_early || feedback == R.drawable.tap_too_late) ? R.drawable.point_tap_clap_focus_medium : feedback == R.drawable.good_tap ? R.drawable.point_tap_clap_focus_good : i : R.drawable.point_tap_clap_focus_bad : R.drawable.point_tap_clap_focus_bad;
                if (i2 != -1) {
                    marker.setImageResource(i2);
                }
                // lane minus base is matched against the point tags; without a match the
                // difference itself is used as the list index.
                int i3 = lane - base;
                boolean found = false;
                for (int i4 = 0; !found && i4 < host.tapPoints.size(); i4++) {
                    if (((ValueHolder) host.tapPoints.get(i4)).getTag() == i3) {
                        i3 = i4;
                        found = true;
                    }
                }
                // An index out of range, a null value or a marker without RelativeLayout params
                // lands in the catch, leaving the marker's position as it was.
                Integer num = ((ValueHolder) host.tapPoints.get(i3)).getValue();
                marker.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) marker.getLayoutParams()).leftMargin = num;
            } catch (Exception e) {

            }
        }
        if (host.feedbackView == null) {
            host.feedbackView = new TextView(host.activity);
            host.feedbackView.setBackgroundResource(R.drawable.zone_explication_tap);
            host.feedbackView.setTypeface(AppFonts.sansSerif);
        }
        // Removing first avoids the exception for adding a child that already has a parent.
        host.beatLayout.removeView(host.feedbackView);
        host.beatLayout.addView(host.feedbackView);
        // Only the last clicked tap keeps the highlight background.
        if (host.selectedView != null) {
            host.selectedView.setBackgroundResource(0);
        }
        view.setBackgroundResource(R.drawable.zone_explication_tap);
        host.selectedView = (ImageView) view;
        host.feedbackView.setVisibility(View.VISIBLE);
        host.feedbackView.setText(str);
        // getDimension gives pixels and setTextSize takes sp, so dividing by density converts
        // back.
        host.feedbackView.setTextSize(host.activity.getResources().getDimension(R.dimen.tout_petit_bouton_menu_text) / host.activity.getResources().getDisplayMetrics().density);
        host.feedbackView.setPadding(1, 1, 1, 1);
        host.feedbackView.setLayoutParams(markerParams);
    }
}
