/*
 * Shows the timing result of one recorded tap when its icon is clicked. It builds a label from the
 * tap's millisecond offset or from a message, then recolours the marker and moves it to the
 * matching tap point. Finally it places one shared feedback text view, kept on the page, with the
 * given layout params and marks the clicked icon as selected.
 */
package com.welritia.rythmmaster.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.utils.ValueHolder;

class TapFeedbackListener implements View.OnClickListener {
    final ExercisePage host;
    private final long offsetMs;
    private final boolean firstNote;
    private final int feedback;
    private final ImageView marker;
    private final int tapResultIndex;
    private final int noTapCount;
    private final RelativeLayout.LayoutParams labelParams;

    TapFeedbackListener(ExercisePage page, long offsetMs, boolean firstNote, int feedback, ImageView marker, int tapResultIndex, int noTapCount, RelativeLayout.LayoutParams labelParams) {
        this.host = page;
        this.offsetMs = offsetMs;
        this.firstNote = firstNote;
        this.feedback = feedback;
        this.marker = marker;
        this.tapResultIndex = tapResultIndex;
        this.noTapCount = noTapCount;
        this.labelParams = labelParams;
    }

    @Override
    public void onClick(View view) {
        String str = offsetMs + " ms";
        // Only positive offsets get a plus sign: 35 becomes "+35 ms", while -20 stays "-20 ms".
        if (offsetMs > 0) {
            str = "+" + str;
        }
        // A much-too-early tap on the first note shows a sentence instead of the number.
        if (firstNote && feedback == R.drawable.tap_much_too_early) {
            str = host.activity.getString(R.string.tap_clap_arrived_before_part);
        }
        // A missed tap shows the tap message for calibrationMode 1 or the clap message for 2; any
        // other mode keeps the number text. The marker is hidden.
        if (feedback == R.drawable.no_tap) {
            str = host.calibrationMode == 1 ? host.activity.getString(R.string.no_tap) : host.calibrationMode == 2 ? host.activity.getString(R.string.no_clap) : str;
            marker.setVisibility(View.INVISIBLE);
        } else {
            try {
                int noDot = -1;
                // Much too early or much too late picks the bad dot, too early or too late the
                // medium dot, and a good tap the good dot; any other drawable leaves the marker
                // image as it is.
                int dot = feedback != R.drawable.tap_much_too_early ? feedback != R.drawable.tap_much_too_late ? (feedback == R.drawable.tap_too_early || feedback == R.drawable.tap_too_late) ? R.drawable.point_tap_clap_focus_medium : feedback == R.drawable.good_tap ? R.drawable.point_tap_clap_focus_good : noDot : R.drawable.point_tap_clap_focus_bad : R.drawable.point_tap_clap_focus_bad;
                if (dot != -1) {
                    marker.setImageResource(dot);
                }
                // tapResultIndex minus noTapCount is matched against the point tags; without a
                // match the difference itself is used as the list index.
                int pointIndex = tapResultIndex - noTapCount;
                boolean found = false;
                // With tapResultIndex 5 and noTapCount 2, the point tagged 3 is searched; if it
                // sits at index 1, index 1 is used.
                for (int i = 0; !found && i < host.tapPoints.size(); i++) {
                    if (((ValueHolder) host.tapPoints.get(i)).getTag() == pointIndex) {
                        pointIndex = i;
                        found = true;
                    }
                }
                Integer leftMargin = ((ValueHolder) host.tapPoints.get(pointIndex)).getValue();
                marker.setVisibility(View.VISIBLE);
                ((RelativeLayout.LayoutParams) marker.getLayoutParams()).leftMargin = leftMargin;
            } catch (Exception e) {

            }
        }
        if (host.feedbackView == null) {
            host.feedbackView = new TextView(host.activity);
            host.feedbackView.setBackgroundResource(R.drawable.zone_explication_tap);
            host.feedbackView.setTypeface(AppFonts.sansSerif);
        }
        // Removing before adding keeps the shared view a single child of beatLayout across
        // repeated clicks, since addView fails for a view that already has a parent.
        host.beatLayout.removeView(host.feedbackView);
        host.beatLayout.addView(host.feedbackView);
        // Clears the previous icon's highlight before highlighting the clicked one.
        if (host.selectedView != null) {
            host.selectedView.setBackgroundResource(0);
        }
        view.setBackgroundResource(R.drawable.zone_explication_tap);
        host.selectedView = (ImageView) view;
        host.feedbackView.setVisibility(View.VISIBLE);
        host.feedbackView.setText(str);
        // Divides the pixel dimension by density, because setTextSize reads its argument as scaled
        // pixels.
        host.feedbackView.setTextSize(host.activity.getResources().getDimension(R.dimen.tout_petit_bouton_menu_text) / host.activity.getResources().getDisplayMetrics().density);
        host.feedbackView.setPadding(1, 1, 1, 1);
        host.feedbackView.setLayoutParams(labelParams);
    }
}
