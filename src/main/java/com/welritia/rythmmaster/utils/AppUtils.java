/*
 * Helper methods for a rhythm-training Android app, all static with no fields of their own.
 * Progress, scores, calibration offsets and daily counters live in the private preferences file
 * "RYTHM_MASTER_KEY_PREF", and user settings live in the default preferences. Several helpers read
 * and then write the same keys, so the day-rollover checks (resetAdCounterIfNewDay,
 * resetCustomAdCounterIfNewDay, resetCustomWriteCounterIfNewDay) run before any daily counter is
 * read. Most dialog builders go through createMessageDialog, which shows the dialog at once and
 * hides the system UI again when it is dismissed. Score lookups keyed by game kind, level, section
 * and exercise decide the lock states shown in menus, with 40 as the pass mark.
 */
package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.rythmmaster.AppFonts;
import com.welritia.rythmmaster.MainActivity;
import com.welritia.rythmmaster.R;
import com.welritia.rythmmaster.SettingsActivity;
import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.notes.Partition;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.ExercisePage;
import com.welritia.rythmmaster.playback.GameSection;
import com.welritia.rythmmaster.playback.NoteDisplay;
import com.welritia.rythmmaster.utils.basegameutils.AchievementHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Activities share state only through the preference keys declared below, so a value written by
 * one screen is seen by the next call from any other.
 */
public class AppUtils {

	/**
	 * Dates are stored as "yyyy/MM/dd" strings from getTodayDate and compared by equality. A
	 * missing date reads as "", which never equals today, so the first call ever zeroes the
	 * counter, stamps today and returns true. Later calls on the same day return false and change
	 * nothing.
	 */
	public static boolean resetCustomAdCounterIfNewDay(Activity a) {
		String datePref = AppUtils.getStringPref(a, AppUtils.KEY_PREF_CLIC_PUB_CUSTOM_TODAY, "");
		if (!datePref.equals(AppUtils.getTodayDate())) {
			AppUtils.saveIntPref(a, AppUtils.KEY_PREF_CLIC_PUB_NBR_CUSTOM, 0);
			AppUtils.saveStringPref(a, AppUtils.KEY_PREF_CLIC_PUB_CUSTOM_TODAY, AppUtils.getTodayDate());	
			return true;
		}
		return false;
	}

	/**
	 * Same day check as resetCustomAdCounterIfNewDay, for the repeat-bonus counter. It also clears
	 * the "clicked repeat while blocked" flag, so a new day restores the click allowance and
	 * forgets that the player reached the repeat limit.
	 */
	public static boolean resetAdCounterIfNewDay(Activity a) {
		String datePref = AppUtils.getStringPref(a, AppUtils.KEY_PREF_CLIC_PUB_TODAY, "");
		if (!datePref.equals(AppUtils.getTodayDate())) {
			AppUtils.saveIntPref(a, AppUtils.KEY_PREF_CLIC_PUB_NBR, 0);
			AppUtils.saveRepeatBonusClickedFlag(a, false);
			AppUtils.saveStringPref(a, AppUtils.KEY_PREF_CLIC_PUB_TODAY, AppUtils.getTodayDate());	
			return true;
		}
		return false;
	}

	/**
	 * Counts every click but returns true only for the click that raises today's count from 0 to
	 * 1. Trace: stored 0 gives before=false and after=true, so true; stored 1 gives before=true,
	 * so false, and the stored count still becomes 2. The day check runs first, so yesterday's
	 * clicks never block today's bonus.
	 */
	public static boolean registerAdClickForRepeatBonus(Activity a) {
		resetAdCounterIfNewDay(a);
		final int nbrDejaClic = AppUtils.getIntPref(a, AppUtils.KEY_PREF_CLIC_PUB_NBR, 0);
		final boolean clickLimiteAtteintAvant = (nbrDejaClic >= 1);
		AppUtils.saveIntPref(a, AppUtils.KEY_PREF_CLIC_PUB_NBR, nbrDejaClic + 1);
		final boolean clickLimiteAtteintMaintenant = ((nbrDejaClic + 1) >= 1);
		return (!clickLimiteAtteintAvant && clickLimiteAtteintMaintenant) ;
	}

	/**
	 * Returns 5 once at least one bonus click is recorded today, otherwise 0.
	 * onGameButtonClickWithAd adds this to the lesson's repetition count right after
	 * registerAdClickForRepeatBonus has stored the click, so it reads 5 there.
	 */
	public static int getRepeatBonusAmount(Activity a) { 
		resetAdCounterIfNewDay(a);
		final int nbrDejaClic = AppUtils.getIntPref(a, AppUtils.KEY_PREF_CLIC_PUB_NBR, 0);
		return (nbrDejaClic >= 1 ? 5 : 0);
	}

	/**
	 * One bonus click is allowed per day. This gives 1 before any click and 0 after the first;
	 * callers only act when the result is above 0.
	 */
	public static int getRemainingAdBonusClicks(Activity a) {
		resetAdCounterIfNewDay(a);
		final int nbrDejaClic = AppUtils.getIntPref(a, AppUtils.KEY_PREF_CLIC_PUB_NBR, 0);
		return 1 - nbrDejaClic;
	}

	/**
	 * Set through saveRepeatBonusClickedFlag and cleared by resetAdCounterIfNewDay on a new day.
	 */
	public static boolean hasClickedRepeatBonusInGame(Activity a) {
		return AppUtils.getBooleanPref(a, AppUtils.KEY_PREF_DEJA_CLIC_REPETE_DANS_UNE_PARTIE_AVEC_REPETITIONS_BLOQUES, false);
	}

	/**
	 * Needs all three: ads not stopped by purchase, the in-game repeat flag set, and a click still
	 * available. getRemainingAdBonusClicks is called twice and each call repeats the day check, so
	 * the count shown matches the one tested.
	 */
	public static void showRemainingBonusThanks(Activity a) {
		if (!isAdsStoppedByInApp(a)) {
			if (hasClickedRepeatBonusInGame(a) && getRemainingAdBonusClicks(a) > 0) {
				AppUtils.showToast(null, a, a.getString(R.string.clic_pub_bonus_thanks) + " " + getRemainingAdBonusClicks(a) + " " + a.getString(R.string.clic_pub_bonus_thanks_end) + " ", Toast.LENGTH_LONG);
				AppUtils.trackBonusMessageDisplayed(a, false);
			}
		}
	}

	public static void showCustomBonusToast(Activity a) {
		AppUtils.showToast(null, a, a.getString(R.string.clic_pub_pour_bonus_custom), Toast.LENGTH_LONG);
	}

	/**
	 * The failure trackers send one analytics event each, with value 1, under the "Publicité"
	 * category and the ad source as action.
	 */
	public static void trackAdMobDisplayFailure(Activity a) {
		trackEvent(a, "Publicité", "AdMob", "Pb affichage d'une pub AdMob", 1L);
	}

	public static void trackAdBuddizDisplayFailure(Activity a) {
		trackEvent(a, "Publicité", "AdBuddiz", "Pb affichage d'une pub AdBuddiz", 1L);
	}

	public static Dialog getFullCustomHelpDialog(Activity a) {
		return createFullCustomHelpDialog(a);
	}

	/**
	 * Only the music stream is checked. If the audio service call throws, the result stays true,
	 * so a lookup failure is treated as sound on rather than muted.
	 */
	public static boolean isAudioVolumeOn(Activity a) {
		boolean volumeON = true;
		try {
			AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
			volumeON = (am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
		} catch (Exception e) {}
		return volumeON;
	}

	/**
	 * List setting from the default preferences, default "1". getAccuracyTolerance and
	 * getMaxAccuracyTolerance turn it into numeric windows.
	 */
	public static String getRequiredAccuracy(Activity a) {
		return getDefaultStringPref(a, "required_accuracy_list", "1");
	}

	/**
	 * Prefix for per-exercise exam scores; the full key appends kind, level, section and exercise
	 * joined by "_". For example kind 1, level 2, section 3, exercise 4 gives
	 * "KEY_PREF_SCORE_EXERCICE_EXAM_1_2_3_4".
	 */
	public static final String KEY_PREF_SCORE_EXERCICE_EXAM = "KEY_PREF_SCORE_EXERCICE_EXAM_";
	/**
	 * First day of use as "yyyy/MM/dd", written once by registerNewGame when still empty.
	 * daysSince reads it for the veteran checks.
	 */
	private static final String KEY_PREF_PREMIER_JOUR_D_UTILISATION = "KEY_PREF_PREMIER_JOUR_D_UTILISATION";
	/**
	 * Incremented by updateDailyGameStats each time a game is registered on a day different from
	 * the last stored one. The first day of use does not add to it, so after games on three
	 * separate days it holds 2.
	 */
	public static final String KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES = "KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES";
	/**
	 * Total games registered, incremented once per registerNewGame call.
	 */
	private static final String KEY_PREF_NOMBRE_TOTAL_PARTIE = "KEY_PREF_NOMBRE_TOTAL_PARTIE";
	/**
	 * Day and game count for the current day. updateDailyGameStats reports them when the day
	 * changes, then restarts the count.
	 */
	public static final String KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_DATE = "KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_DATE";
	public static final String KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_VALEUR = "KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_VALEUR";

	/**
	 * Repeat-bonus ad clicks counted today, with the day they belong to.
	 */
	public static final String KEY_PREF_CLIC_PUB_NBR = "KEY_PREF_CLIC_PUB_NBR";
	public static final String KEY_PREF_CLIC_PUB_TODAY = "KEY_PREF_CLIC_PUB_TODAY";

	/**
	 * Same pair for the custom-write bonus ads, kept apart so each bonus has its own daily
	 * allowance.
	 */
	public static final String KEY_PREF_CLIC_PUB_NBR_CUSTOM = "KEY_PREF_CLIC_PUB_NBR_CUSTOM";
	public static final String KEY_PREF_CLIC_PUB_CUSTOM_TODAY = "KEY_PREF_CLIC_PUB_CUSTOM_TODAY";

	/**
	 * True once the player pressed repeat while repetitions were blocked. It gates the bonus hints
	 * and the bonus path in onGameButtonClickWithAd.
	 */
	public static final String KEY_PREF_DEJA_CLIC_REPETE_DANS_UNE_PARTIE_AVEC_REPETITIONS_BLOQUES = "KEY_PREF_DEJA_CLIC_REPETE_DANS_UNE_PARTIE_AVEC_REPETITIONS_BLOQUES";

	public static boolean isAdsStoppedByInApp(Activity a) {
		return AppUtils.getBooleanPref(a, AppUtils.KEY_PREF_STOP_PUB_BY_IN_APP, false);
	}

	/**
	 * Premium owners never count as veterans. Otherwise the player needs more than 18 played days,
	 * or more than 7 played days with first use over 25 days ago. Example: 10 played days, first
	 * use 30 days ago gives true; the same 10 days with first use 20 days ago gives false.
	 */
	public static boolean isVeteranPlayer(Activity a) {
		boolean b = false;
		if (!PurchaseManager.hasAnyPremium(a)) {
			int nombreJours = AppUtils.getIntPref(a, KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 0);
			int nombreJoursDepuisPremierLancement = AppUtils.daysSince(AppUtils.getStringPref(a, AppUtils.KEY_PREF_PREMIER_JOUR_D_UTILISATION, ""));
			if (nombreJours > 18 || (nombreJours > 7 && nombreJoursDepuisPremierLancement > 25)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Opt-out flag that stops the veteran prompt for good, and the played-days offset that spaces
	 * repeated prompts.
	 */
	private final static String KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN = "KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN";
	private final static String KEY_PREF_OFFSET_NOMBRE_JOURS_JOUES_POUR_DIALOG_VETERAN = "KEY_PREF_OFFSET_NOMBRE_JOURS_JOUES_POUR_DIALOG_VETERAN";

	/**
	 * Needs isVeteranPlayer first, then applies the same thresholds shifted by a stored offset.
	 * Each true result raises the offset by 5, so the next prompt needs 5 more played days.
	 * Example: offset 0 and 19 days gives true and stores 5; the next true then needs more than 23
	 * days, or more than 12 with first use over 25 days ago.
	 */
	public static boolean checkVeteranDialogDue(Activity a) {
		boolean b = false;
		if (isVeteranPlayer(a)) { 
			if (!AppUtils.getBooleanPref(a, AppUtils.KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN, false)) { 
				int nombreJours = AppUtils.getIntPref(a, KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 0);
				int offset = AppUtils.getIntPref(a, AppUtils.KEY_PREF_OFFSET_NOMBRE_JOURS_JOUES_POUR_DIALOG_VETERAN, 0);
				int nombreJoursDepuisPremierLancement = AppUtils.daysSince(AppUtils.getStringPref(a, AppUtils.KEY_PREF_PREMIER_JOUR_D_UTILISATION, ""));
				if (nombreJours > offset + 18 || (nombreJours > offset + 7 && nombreJoursDepuisPremierLancement > 25)) {
					AppUtils.saveIntPref(a, AppUtils.KEY_PREF_OFFSET_NOMBRE_JOURS_JOUES_POUR_DIALOG_VETERAN, offset + 5);
					b = true;
				}
			}
		}
		return b;
	}

	private final static String KEY_PREF_OFFSET_NOMBRE_JOURS_JOUES_POUR_DIALOG_RID_OFF_AD = "KEY_PREF_OFFSET_NOMBRE_JOURS_JOUES_POUR_DIALOG_RID_OFF_AD";

	/**
	 * Skipped once ads were stopped by purchase. The offset grows by 5 per true result, not up to
	 * the current count, so a large jump yields several true results in a row. Example: 20 played
	 * days and offset 0 gives true three times (offsets 5, 10, 15), then false because 20 is not
	 * above 20.
	 */
	public static boolean checkRidOffAdDue(Activity a) {
		boolean b = false;
		if (!isAdsStoppedByInApp(a)) { 
			int nombreJours = AppUtils.getIntPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 0);
			int offset = AppUtils.getIntPref(a, AppUtils.KEY_PREF_OFFSET_NOMBRE_JOURS_JOUES_POUR_DIALOG_RID_OFF_AD, 0);
			if (nombreJours > offset + 5) {
				AppUtils.saveIntPref(a, AppUtils.KEY_PREF_OFFSET_NOMBRE_JOURS_JOUES_POUR_DIALOG_RID_OFF_AD, offset + 5);
				b = true;
			}
		}
		return b;
	}

	/**
	 * Read from the default preferences. Together with a premium purchase it lifts low section
	 * scores in getSectionScore and bypasses exercise locks in getExerciseLockState.
	 */
	public static boolean isAllUnlocked(Activity a) {
		return AppUtils.getDefaultBooleanPref(a, "unlock_all", false);
	}

	public static boolean isGooglePlayGamesDisabled(Activity a) {
		return AppUtils.getDefaultBooleanPref(a, AppUtils.KEY_PREF_DISABLE_GOOGLE_PLAY_GAMES, AppUtils.DEFAULT_PREF_DISABLE_GOOGLE_PLAY_GAMES);
	}

	/**
	 * Returns a single space-padded tag for the first match in priority order: any premium, then
	 * the four product ids from the largest pack down. When nothing matches, "NONE" is returned
	 * only while ads still run; otherwise the result is empty. It is the label of a daily
	 * analytics event.
	 */
	public static String getPurchasedProductsTag(Activity a) {
		String s = "";
		if (PurchaseManager.hasAnyPremium(a)) {
			s += " " + "P1P" + " ";
		} else if (PurchaseManager.isPurchased(a, "com.welritia.rythmmaster.pack1.levels.lessons")) {
			s += " " + "P1LL" + " ";
		} else if (PurchaseManager.isPurchased(a, "com.welritia.rythmmaster.pack1.lessons")) {
			s += " " + "P1L" + " ";
		} else if (PurchaseManager.isPurchased(a, "com.welritia.rythmmaster.dictee.nbr.repetition.illimite")) {
			s += " " + "RPT" + " ";
		} else if (PurchaseManager.isPurchased(a, "com.welritia.rythmmaster.stop.ads")) {
			s += " " + "STP" + " ";
		} else if (!isAdsStoppedByInApp(a)) {
			s += " " + "NONE" + " ";
		}
		return s;
	}

	public static void onPause(Activity a) {}

	public static void onResume(Activity a) {}

	/**
	 * Called from registerNewGame for every game. The day and game counters must be read and
	 * reported before they are reset, so the events describe the day that just ended.
	 */
	private static void updateDailyGameStats(Activity activity) {
		String date = getStringPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_DATE, "");
		// First run has no stored day, so today is stamped and the rollover branch below is
		// skipped.
		if (date.equals("")) {
			date = getTodayDate();
			saveStringPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_DATE, date);
		}
		if (!date.equals(getTodayDate())) {
			// The played-days total grows by one per day change, not per game.
			int nombreJours = getIntPref(activity, KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 0) + 1;
			saveIntPref(activity, KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, nombreJours);
			Long value = 1L;
			trackEvent(activity, "Différents totaux", "Compteur Users avec detail In App", getPurchasedProductsTag(activity), value);
			// Each per-user label starts with the Android id, so events from one device can be
			// grouped.
			trackEvent(activity, "Différents totaux", "Nbr total parties par journée User",
					"[" + getAndroidId(activity) + "] pour le " + date + " "
					+ getIntPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_VALEUR, 0) + " parties", value);
			trackEvent(activity, "Différents totaux", "Nbr total parties User",
					"[" + getAndroidId(activity) + "] " + getIntPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE, 0)
					+ " parties depuis le " + getStringPref(activity, KEY_PREF_PREMIER_JOUR_D_UTILISATION, ""), value);
			trackEvent(activity, "Différents totaux", "Nbr total de journées joués User",
					"[" + getAndroidId(activity) + "] " + nombreJours + " jours joués depuis le "
					+ getStringPref(activity, KEY_PREF_PREMIER_JOUR_D_UTILISATION, ""), value);
			// The day is stamped only after the events, which need the previous day's date in
			// their labels.
			saveStringPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_DATE, getTodayDate());
			saveIntPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_VALEUR, 0);
		}
		// Runs after any reset, so the first game of a new day leaves the count at 1.
		saveIntPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_VALEUR,
				getIntPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE_JOURNEE_VALEUR, 0) + 1);
		trackEvent(activity, "Différents totaux", "Nbr total parties par journée pour TOUS LES USERS",
				"[" + getTodayDate() + "] ", 1L);
	}

	/**
	 * Daily allowance for custom writing: both counters, with and without reading, go back to 5 on
	 * a new day and overwrite any leftover bonus. On the very first call the stamp makes the
	 * second check false, so the reset is not done twice.
	 */
	private static void resetCustomWriteCounterIfNewDay(Activity activity) {
		String date = getStringPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_DATE", "");
		if (date.equals("")) {
			date = getTodayDate();
			saveStringPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_DATE", date);
			saveIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_AVEC_LECTURE_PAR_JOURNEE_VALEUR", 5);
			saveIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", 5);
		}
		if (!date.equals(getTodayDate())) {
			saveStringPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_DATE", getTodayDate());
			saveIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_AVEC_LECTURE_PAR_JOURNEE_VALEUR", 5);
			saveIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", 5);
		}
	}

	/**
	 * Pan runs 0 to 200 with 100 as centre. Both branches give right = pan/200 and left = 1 -
	 * right. The chosen side is then scaled by volume/100. Example with the tempo defaults (volume
	 * 20, pan 25): left = 0.875, so the left channel gets 0.875 × 20 / 100 = 0.175 and the right
	 * gets 0.025.
	 */
	public static float getStereoVolume(Activity activity, boolean isTempo, boolean leftChannel) {
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		int panoramic;
		int volume;
		if (isTempo) {
			volume = defaultSharedPreferences.getInt("volume_tempo", 20);
			panoramic = defaultSharedPreferences.getInt("panoramic_tempo", 25);
		} else {
			volume = defaultSharedPreferences.getInt("volume_partition", 100);
			panoramic = defaultSharedPreferences.getInt("panoramic_partition", 175);
		}
		float right;
		float left;
		if (panoramic >= 100) {
			right = panoramic / 200.0F;
			left = 1.0F - right;
		} else {
			left = (200.0F - panoramic) / 200.0F;
			right = 1.0F - left;
		}
		return (!leftChannel ? right : left) * volume / 100.0F;
	}

	/**
	 * Maps progress over total onto -90..90 degrees, turning about the image's horizontal centre
	 * and bottom edge. Example: 3 of 8 gives 0.375 × 180 - 90 = -22.5. The result is returned so
	 * the caller can pass it back as lastAngle and the next rotation starts where this one
	 * stopped.
	 */
	private static float animateGauge(View view, int progress, int total, float lastAngle) {
		AnimationSet set = new AnimationSet(true);
		float nextAngle = (float) progress / total * 180.0F - 90.0F;
		// Only the upper end is clamped, so progress above total stops at 90. Positive progress
		// with a total of 0 gives float infinity, which this clamp also turns into 90.
		if (nextAngle > 180.0F - 90.0F) {
			nextAngle = 180.0F - 90.0F;
		}
		Log.d("LOG_RHYTHM_MASTER", "Rotation jauge. " + progress + "/" + total + ", dernierAngle=" + lastAngle + ", prochainAngle=" + nextAngle);
		RotateAnimation animation = new RotateAnimation(lastAngle, nextAngle, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1.0F);
		animation.setStartOffset(0L);
		animation.setDuration(400L);
		set.addAnimation(animation);
		// Fill before and after keep the needle at the start angle until it moves and at the end
		// angle afterwards, instead of jumping back to the drawable's rest position.
		set.setFillBefore(true);
		set.setFillAfter(true);
		set.setInterpolator(new OvershootInterpolator());
		view.setAnimation(set);
		view.invalidate();
		return nextAngle;
	}

	/**
	 * Kind 1 is tap and kind 2 is clap, with defaults -110 and -150 when nothing has been
	 * calibrated. Any other kind returns 0. saveCalibrationTime and resetCalibrationTime write the
	 * same two keys.
	 */
	public static int getCalibrationTime(Activity activity, int calibratingKind) {
		int time = 0;
		if (calibratingKind == 1) {
			time = getIntPref(activity, "CALIBRATING_TIME", -110);
		} else if (calibratingKind == 2) {
			time = getIntPref(activity, "CALIBRATING_TIME_CLAP", -150);
		}
		return time;
	}

	/**
	 * Returns -1 for open, 1 for locked by score and 2 for locked by purchase. findSection is
	 * given sectionId + 1, while the score key uses sectionId itself.
	 */
	public static int getSectionLockState(Activity activity, int kindOfGame, int levelKind, int sectionId) {
		int state = -1;
		GameSection section = Exercise.findSection(kindOfGame, levelKind, sectionId + 1, activity);
		if (section != null) {
			if (section.isDone()) {
				// A missing score reads as -1, which is below 40, so a done section with no score
				// counts as locked. getSectionScore returns 111 for premium with unlock_all, which
				// unlocks it.
				int lockedByScore = getSectionScore(activity, kindOfGame, levelKind, sectionId, -1) < 40 ? 1 : -1;
				// On the beginner level (1), a passed level exam keeps the section open whatever
				// its score.
				if (levelKind != 1 || !isLevelExamPassed(activity, kindOfGame)) {
					state = lockedByScore;
				}
			}
			// Checked last, so a missing purchase overrides any score result.
			if (section.isLocked() && !PurchaseManager.isPurchased(activity, section.getLabel())) {
				state = 2;
			}
		}
		return state;
	}

	/**
	 * Reads the same key that saveExamScore writes; defaultValue comes back when the exercise was
	 * never scored.
	 */
	public static int getExamScore(Activity activity, int kindOfGame, int levelKind, int sectionId, int exerciseId, int defaultValue) {
		String key = KEY_PREF_SCORE_EXERCICE_EXAM + kindOfGame + "_" + levelKind + "_" + sectionId + "_" + exerciseId;
		return activity.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE).getInt(key, defaultValue);
	}

	/**
	 * Walks backwards from the entry before position and returns the exam score of the first
	 * non-chrono exercise of type 1, or -1 if it was never scored. With no such exercise, or when
	 * position - 1 is past the end of the list, it returns 40, exactly the pass mark, so the first
	 * exercise counts as unlocked.
	 */
	public static int getPreviousExamScore(Activity activity, List list, int position, int kindOfGame, int levelKind, int sectionId) {
		int score;
		for (int index = position - 1; index < list.size() && index >= 0; index--) {
			if (!((Exercise) list.get(index)).isChrono()
					&& ((Exercise) list.get(index)).getType() == 1) {
				score = getExamScore(activity, kindOfGame, levelKind, sectionId, ((Exercise) list.get(index)).getId(), -1);
				return score;
			}
		}
		score = 40;
		return score;
	}

	/**
	 * Whole days from a "yyyy/MM/dd" date to now, in device local time. Integer division
	 * truncates, so 36 hours gives 1. Empty or unparsable input gives 0, and a future date gives a
	 * negative count.
	 */
	public static int daysSince(String dateDebut) {
		int nombreJours = 0;
		if (dateDebut.length() != 0) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
			try {
				nombreJours = (int) ((new Date().getTime() - df.parse(dateDebut).getTime()) / (1000*60*60*24));
			} catch (ParseException e) {}
		}
		return nombreJours;
	}

	/**
	 * Chrono exercises get the timed explanation with game family 1. Others get the read-and-tap
	 * instruction with an OK button, closing on tap.
	 */
	public static Dialog createStartDialog(Activity a, Exercise e) {
		return (e.isChrono() 
				? createChronoStartDialog(a, e, 1)
				: createTitledDialog(a, a.getString(R.string.dialog_read_and_tap_start_explanation), true, a.getString(R.string.ok), true, a.getString(R.string.dialog_instruction), true));
	}

	/**
	 * Families 32 and 33 add their clap or tap sentence after the shared imitation text; any other
	 * family shows only the shared text.
	 */
	public static Dialog createStartDialogForType(Activity a, Exercise e, int exerciseFamily) {
		Dialog d;
		if (e.isChrono()) {
			d = createChronoStartDialog(a, e, exerciseFamily);
		} else {
			String message = a.getString(R.string.dialog_imitation_start_explanation) + " ";
			if (exerciseFamily == 32) {
				message += a.getString(R.string.dialog_imitation_clap_start_explanation);
			} else if (exerciseFamily == 33) {
				message += a.getString(R.string.dialog_imitation_tap_start_explanation);
			}
			d = createTitledDialog(a, message, true, a.getString(R.string.ok), true, a.getString(R.string.dialog_instruction), true);
		}
		return d;
	}

	/**
	 * No button; the dialog closes only on touch when dismissOnClick is set or through the caller.
	 */
	public static Dialog createSimpleDialog(Activity a, String ligne1, boolean hasTitle, String titre, boolean dismissOnClick) {
		return createMessageDialog(a, ligne1, false, "", hasTitle, titre, dismissOnClick, false);
	}

	public static Dialog createTitledDialog(Activity a, String ligne1, boolean positiveButton, String positiveButtonSign, boolean hasTitle, String titre, boolean dismissOnClick) {
		return createMessageDialog(a, ligne1, positiveButton, positiveButtonSign, hasTitle, titre, dismissOnClick, false);
	}

	/**
	 * Returns a dialog that is already showing. Callers that add views or listeners afterwards
	 * work on a visible dialog. The ad flag only picks the alternative layout.
	 */
	public static Dialog createMessageDialog(final Activity a, String ligne1, boolean positiveButton, String positiveButtonSign, boolean hasTitle, String titre, boolean dismissOnClick, boolean ad) {
		final Dialog d = new Dialog(a, android.R.style.Theme_NoTitleBar);
		// The window animation is set before anything is shown so the opening transition uses it.
		d.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		// The title feature must be requested before setContentView, otherwise Android throws.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!ad) {
			d.setContentView(R.layout.message_box);
		} else {
			d.setContentView(R.layout.message_box_about_ads);
		}
		Window window = d.getWindow();
		// The window fills the screen with a transparent background, so the layout's own box,
		// centred by gravity, is the only visible frame.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final LinearLayout layoutMessageBox = (LinearLayout) d.findViewById(R.id.linearLayout_messageBox);
		layoutMessageBox.setAnimation(AnimationUtils.loadAnimation(a, R.anim.zoom_in_animation_for_button));
		Typeface typeface = Typeface.createFromAsset(a.getAssets(), "SEGOEPR.TTF");

		if (hasTitle) {
			TextView titreTV = (TextView) d.findViewById(R.id.textDialog_titre);
			titreTV.setText( titre );
			titreTV.setVisibility(View.VISIBLE);
			titreTV.setTypeface(AppFonts.sansSerif);
			LinearLayout barre = (LinearLayout) d.findViewById(R.id.textDialog_barre_sous_titre);
			barre.setVisibility(View.VISIBLE);
		}

		TextView ligne1TV = (TextView) d.findViewById(R.id.textDialog_ligne1);
		ligne1TV.setText( ligne1 );
		ligne1TV.setTypeface(typeface);
		ligne1TV.setPadding(2, 2, 2, 2);
		// A null or empty first line hides the line, its container and the bar under the title,
		// even if hasTitle has just made that bar visible.
		boolean hasOnlyATitle = (ligne1 == null || ligne1.length() == 0);
		if (hasOnlyATitle) {
			ligne1TV.setVisibility(View.GONE);
			LinearLayout barre = (LinearLayout) d.findViewById(R.id.textDialog_barre_sous_titre);
			barre.setVisibility(View.GONE);
			LinearLayout ligne1Layout = (LinearLayout) d.findViewById(R.id.linearLayout_textDialog_ligne1);
			ligne1Layout.setVisibility(View.GONE);
		}

		if (positiveButton) {
			Button button = (Button) d.findViewById(R.id.textDialog_button);
			// When the label equals the localized OK string, the button becomes a square validate
			// icon sized by size_for_info. Any other label is shown as text.
			if (positiveButtonSign.equals(a.getString(R.string.ok))) {
				button.setBackgroundResource(R.drawable.bouton_validate);
				int dimensionBouton = (int)a.getResources().getDimension(R.dimen.size_for_info);
				button.getLayoutParams().width = dimensionBouton;
				button.getLayoutParams().height = dimensionBouton;
			} else {
				button.setText(positiveButtonSign);
			}

			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
				}
			});
		}
		// show() is guarded because it can fail when the activity is no longer running. The pop-up
		// sound is in the same block, so it plays only if showing worked.
		try { 
			d.show(); 
			MusicManager.playSound(a, R.raw.pop_up); 
		} catch (Exception e) {}
		// Taps on the box or on the text close the dialog. Listeners added after show() still
		// apply.
		if (dismissOnClick) {
			layoutMessageBox.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
				}
			});

			ligne1TV.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
				}
			});
		}
		// Every dismissal hides the system bars again, passing true from API 19 (KitKat) on and
		// false below.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					MainActivityUtils.hideSystemUI(true, a);
				} else {
					MainActivityUtils.hideSystemUI(false, a);
				}
			}
		});
		return d;
	}

	/**
	 * Builds on a titled dialog whose body is empty, so the title holds the explanation and the
	 * body row is hidden. An image, a caption, a grey bar and a new validate button are then added
	 * to the relative content area. The taps or claps wording follows lectureNTap.
	 */
	public static Dialog createScoreExplanationDialog(Activity a, boolean lectureNTap) {

		final Typeface typeface = Typeface.createFromAsset(a.getAssets(), "SEGOEPR.TTF");
		String taps = (lectureNTap ? a.getString(R.string.taps) : a.getString(R.string.claps));
		String tap = (lectureNTap ? a.getString(R.string.tap) : a.getString(R.string.clap));
		Dialog dialog = createTitledDialog(a, "", true, a.getString(R.string.ok), true, a.getString(R.string.dialog_read_and_tap_score_explanation, taps), true);
		dialog.setCanceledOnTouchOutside(true);
		RelativeLayout relative = (RelativeLayout) dialog.findViewById(R.id.message_box_relative_content);
		relative.setVisibility(View.VISIBLE);
		// Ids are set by hand so RelativeLayout rules can refer to sibling views. i stays 0, so
		// each id is its base constant.
		int i = 0;
		final int explainImageID = 9787878;
		final int explainTextID = 1111;
		final int barreID = 56790;
		ImageView explainImage = new ImageView(a);
		explainImage.setId(explainImageID + i);
		explainImage.setImageResource(R.drawable.explanation_taps_global);
		RelativeLayout.LayoutParams explainImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligned to the parent top and to the caption's bottom, the image takes the caption's
		// height.
		explainImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		explainImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, explainTextID + i);
		explainImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		explainImageParams.topMargin = 5;
		explainImageParams.leftMargin = explainImageParams.topMargin;
		explainImageParams.rightMargin = explainImageParams.topMargin;
		explainImage.setLayoutParams(explainImageParams);

		relative.addView(explainImage);

		TextView explainText = new TextView(a);
		explainText.setId(explainTextID + i);
		explainText.setText(" " + a.getString(R.string.three_narrows_explanation, tap));
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.RIGHT_OF, explainImageID + i);
		textParams.topMargin = 5;
		textParams.leftMargin = textParams.topMargin;
		textParams.rightMargin = textParams.topMargin;
		explainText.setLayoutParams(textParams);
		// The dimension arrives in pixels and setTextSize(float) expects scaled units, so dividing
		// by density keeps the size as declared.
		float textSize = (a.getResources().getDimension(R.dimen.tout_petit_bouton_menu_text)/a.getResources().getDisplayMetrics().density);
		explainText.setTextSize(textSize);
		explainText.setTextColor(a.getResources().getColor(R.color.title));
		explainText.setTypeface(typeface);
		relative.addView(explainText);

		LinearLayout barre = new LinearLayout(a);
		barre.setId(barreID);
		RelativeLayout.LayoutParams barreParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		barreParams.addRule(RelativeLayout.BELOW, explainImageID + i);
		barreParams.topMargin = 5;
		barre.setLayoutParams(barreParams);
		barre.setBackgroundColor(a.getResources().getColor(R.color.gris));
		relative.addView(barre);

		// The layout's own button is hidden and replaced by one placed below the bar, since it is
		// not part of the relative area.
		Button button = (Button) dialog.findViewById(R.id.textDialog_button);
		button.setVisibility(View.GONE);

		button = new Button(a);
		button.setBackgroundResource(R.drawable.bouton_validate);
		button.setVisibility(View.VISIBLE);
		int dimensionBouton = (int)a.getResources().getDimension(R.dimen.size_for_info);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(dimensionBouton, dimensionBouton);
		buttonParams.addRule(RelativeLayout.BELOW, barreID);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParams.topMargin = 10;
		button.setLayoutParams(buttonParams);

		relative.addView(button);

		final Dialog d = dialog;
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		});

		return d;
	}

	/**
	 * Returns the instruction or detail dialog for the page, or null when nothing fits. Lesson
	 * type 1 is a playable exercise, chosen further by exerciseType and answer mode; type 2 shows
	 * lesson details; type 3 shows the final exam. isCustom takes priority over the lesson type.
	 */
	public static Dialog createGameDialog(final ExercisePage p, boolean isGame, boolean isCustom, Activity a, int sectionId) {
		Dialog dialogue;
		int levelId = 1;
		if (p.lesson != null) {
			if (isCustom) {
				dialogue = createCustomWriteStartDialogForLesson(a, p.exerciseType);
			} else if (p.lesson.getType() == 1) {
				if (p.lesson.isChrono()) {
					dialogue = createChronoStartDialog(a, p.lesson, p.exerciseType);
				} else if (p.exerciseType == 1) {
					if (!p.isAnswerMode()) {
						dialogue = createStartDialog(a, p.lesson);						
					} else {
						dialogue = createScoreExplanationDialog(a, true);
					}
				} else if (p.exerciseType == 21) {
					if (!p.isAnswerMode()) {
						dialogue = createClapStartDialog(a, p.lesson);						
					} else {
						dialogue = createScoreExplanationDialog(a, false);
					}
				} else if (p.exerciseType == 32 || p.exerciseType == 33) {
					if (!p.isAnswerMode()) {
						dialogue = createStartDialogForType(a, p.lesson, p.exerciseType);	
					} else {
						dialogue = createScoreExplanationDialog(a, p.exerciseType == 33);	
					}
				} else if (p.exerciseType == 0) {
					dialogue = createListenAndWriteStartDialog(a, p.lesson);
				} else {
					dialogue = null;
				}
			} else if (p.lesson.getType() == 2) {
				dialogue = createLessonDetailDialog (p.lesson, a);
			} else if (p.lesson.getType() == 3) {
				int currentSectionId = 1;
				try { 
					currentSectionId = ((MainActivity)a).sectionId; 
					levelId = ((MainActivity)a).levelKind; 
				} catch (Exception e) {} 
				dialogue = createFinalExamDialog(p.lesson, a, Exercise.getSectionLabel(p.exerciseType, levelId, currentSectionId, a), p.exerciseType);
			} else {
				dialogue = null;
			}
		} else {
			// Without a lesson, only type 3 (calibration) shows anything, through its own dialog,
			// and null is returned.
			if (p.exerciseType == 3) {
				showCalibrationPrompt(a, p.calibrationMode);
			}
			dialogue = null;
		}
		// During play the chrono pauses while the dialog is open, and its dismissal schedules the
		// keep-screen-on reset after 1 second. Any exception here, a null dialogue included, is
		// swallowed after the pause.
		try { if (p.isPlaying()) { p.chronoTimer.pause(); dialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				p.handler.postDelayed(p.timeForKeepScreenOnResetter, 1000);
			}
		});}} catch (Exception e) {}
		return dialogue;
	}


	/**
	 * Title is "Lesson : " plus the name, with an empty body. Each explanation text becomes a row
	 * stacked below the previous one by id. An image sits right of the text when one exists at the
	 * same index. Rows with an image wrap their content; rows without one take the full width. The
	 * lists hold Strings and Integer drawable ids.
	 */
	public static Dialog createLessonDetailDialog(Exercise e, Activity a) {
		final Dialog dialog = createSimpleDialog(a, "", true, a.getString(R.string.lesson) + " : " + e.getName(a), true);

		dialog.setCanceledOnTouchOutside(true);
		if (!e.isExplanationHidden() && e.getExplanationTexts().size() > 0) {
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(R.id.message_box_relative_content);
			relative.setVisibility(View.VISIBLE);
			Typeface typeface = Typeface.createFromAsset(a.getAssets(), "SEGOEPR.TTF");
			int i = 0;
			final int explainImageID = 9787878;
			final int explainTextID = 1111;
			final int blocID = 2222;
			for (i = 0; i < e.getExplanationTexts().size() ; i++) {
				RelativeLayout rel = new RelativeLayout(a);
				rel.setId(blocID + i);
				RelativeLayout.LayoutParams blocParams = null;
				if (i < e.getExplanationImages().size()) {
					blocParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				} else {
					blocParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				}
				if (i > 0) {
					blocParams.addRule(RelativeLayout.BELOW, blocID + i - 1);
				} else {
					blocParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				rel.setLayoutParams(blocParams);
				relative.addView(rel);
				// The same dismiss listener is set on the container on every pass; setting it
				// again only replaces an identical listener.
				relative.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				TextView text = new TextView(a);
				text.setId(explainTextID + i);
				text.setText( (String) e.getExplanationTexts().get(i) );
				RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				textParams.addRule(RelativeLayout.CENTER_VERTICAL);
				textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				textParams.topMargin = 5;
				textParams.leftMargin = textParams.topMargin;
				textParams.rightMargin = textParams.topMargin;
				text.setLayoutParams(textParams);
				float textSize = (a.getResources().getDimension(R.dimen.tout_petit_bouton_menu_text)/a.getResources().getDisplayMetrics().density);
				text.setTextSize(textSize);
				text.setTextColor(a.getResources().getColor(R.color.title));
				text.setTypeface(typeface);
				text.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				rel.addView(text);
				if (i < e.getExplanationImages().size()) {
					ImageView image = new ImageView(a);
					image.setId(explainImageID + i);
					image.setImageResource((Integer) e.getExplanationImages().get(i));
					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					imageParams.addRule(RelativeLayout.RIGHT_OF, explainTextID + i);
					imageParams.topMargin = 5;
					imageParams.leftMargin = imageParams.topMargin;
					imageParams.rightMargin = imageParams.topMargin;
					image.setLayoutParams(imageParams);
					image.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					rel.addView(image);
				}
			}
		}
		return dialog;
	}

	/**
	 * kindOfGame is a display label here and gameKind is the numeric kind. The text inserts "40%",
	 * question count, tempo and bar count with singular or plural wording. Kind 0 adds the
	 * repetition count, and exercises without a click track add the no-tempo sentence.
	 */
	public static Dialog createFinalExamDialog(Exercise e, Activity a, String kindOfGame, int gameKind) {
		String bar = "";
		if (e.getBarCount(gameKind) > 1) {
			bar = a.getString(R.string.bars);
		} else {
			bar = a.getString(R.string.bar);
		}
		String ligne1 = a.getString(R.string.final_exam_detail_listen, "40%", e.getQuestionCount(), e.getTempo(), e.getBarCount(gameKind), bar);
		if (gameKind == 0) {
			ligne1 += a.getString(R.string.final_exam_detail_listen_n_write, e.getRepetitionCount());
		}
		if (!e.isClickEnabled()) {
			ligne1 += a.getString(R.string.final_exam_detail_listen_no_tempo);
		}
		Dialog dialog = createSimpleDialog(a, ligne1, true, a.getString(R.string.final_exam) + " " + kindOfGame, true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Cancels the previous toast passed in, then shows a centred one and returns it, so the caller
	 * can keep it and pass it back next time to replace rather than queue. With null, it only
	 * shows.
	 */
	public static Toast showToast(Toast toast, Context c, String s, int durationToast) {
		if (toast != null) {
			cancelToast(toast);
		}
		toast = Toast.makeText(c, s, durationToast);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		return toast;
	}

	/**
	 * Placed at the top with a vertical margin, given the background resource and a slide-from-top
	 * animation before show().
	 */
	public static Toast showToastWithAnimation(Toast toast, Context c, String s, int durationToast, int back) {
		if (toast != null) {
			cancelToast(toast);
		}
		toast = Toast.makeText(c, s, durationToast);
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, (int)c.getResources().getDimension(R.dimen.activity_vertical_margin));
		View viewCompte = toast.getView();
		viewCompte.setBackgroundResource(back);
		viewCompte.setAnimation(AnimationUtils.loadAnimation(c, R.anim.translate_from_top_animation));
		toast.show();
		return toast;
	}

	/**
	 * The background, needle and foreground views are created only when both image arguments are
	 * null. Later calls reuse the views given and only move the needle, so the third slot of the
	 * returned holder is null on those calls. Large gauges sit centred above playValidateButton;
	 * small ones (petitePartition) sit left, below titre_box.
	 */
	public static ImageViewsHolder createGaugeViews(boolean petitePartition, Activity a, RelativeLayout root, ImageView imageFond, ImageView imageRotate, int progress, int total, float angle) {
		ImageView imageForeground = null;
		if (imageRotate == null && imageFond == null) {
			imageFond = new ImageView(a);
			imageFond.setImageResource(R.drawable.jauge);
			RelativeLayout.LayoutParams imageFondLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (!petitePartition) {
				imageFondLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageFondLayoutParams.addRule(RelativeLayout.ABOVE, R.id.playValidateButton);
				imageFondLayoutParams.bottomMargin = (int) a.getResources().getDimension(R.dimen.size_for_image_bouton_jeu)/2 ;
			} else {
				imageFondLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imageFondLayoutParams.addRule(RelativeLayout.BELOW, R.id.titre_box);
			}
			imageFond.setLayoutParams(imageFondLayoutParams);
			// Each addView is guarded, so a failure to attach one layer does not stop the others.
			try { root.addView(imageFond); } catch (Exception e) {}
			imageRotate = new ImageView(a);
			imageRotate.setImageResource(R.drawable.jauge_narrow);
			RelativeLayout.LayoutParams narrowLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (!petitePartition) {
				narrowLayoutParams.addRule(RelativeLayout.ABOVE, R.id.playValidateButton);
				narrowLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else {
				narrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				narrowLayoutParams.addRule(RelativeLayout.BELOW, R.id.titre_box);
			}
			// The needle sits 10 pixels higher than the background so its pivot lands on the
			// dial's centre.
			narrowLayoutParams.bottomMargin = (int) a.getResources().getDimension(R.dimen.size_for_image_bouton_jeu)/2 + 10;
			imageRotate.setLayoutParams(narrowLayoutParams);
			try { root.addView(imageRotate); } catch (Exception e) {}
			imageForeground = new ImageView(a);
			imageForeground.setImageResource(R.drawable.jauge_foreground);
			RelativeLayout.LayoutParams imageForegroundLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The foreground always gets the ABOVE rule, even in small mode where it also gets
			// BELOW titre_box.
			imageForegroundLayoutParams.addRule(RelativeLayout.ABOVE, R.id.playValidateButton);
			if (!petitePartition) {
				imageForegroundLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imageForegroundLayoutParams.bottomMargin = (int) a.getResources().getDimension(R.dimen.size_for_image_bouton_jeu)/2 ;
			} else {
				imageForegroundLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imageForegroundLayoutParams.addRule(RelativeLayout.BELOW, R.id.titre_box);
			}
			imageForeground.setLayoutParams(imageForegroundLayoutParams);
			try { root.addView(imageForeground); } catch (Exception e) {}
		}
		// Only large gauges are animated here; small ones keep the angle they were given.
		if (!petitePartition) {
			angle = animateGauge(imageRotate, progress, total, angle);
		}
		return new ImageViewsHolder(imageFond, imageRotate, imageForeground, angle);
	}

	/**
	 * The listener is set before loadAd so it receives this load's callbacks. The ad is not shown
	 * here; getOrCreateInterstitialAd shows it once loaded.
	 */
	public static InterstitialAd createInterstitialAd(Activity activity, AdListener listener) {
		InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.setAdListener(listener);
		interstitialAd.loadAd(adRequest);
		return interstitialAd;
	}

	/**
	 * A loaded ad is shown and the same object is returned. When not loaded yet, a fresh request
	 * replaces it only if the flag is set; otherwise the pending ad is returned unchanged. The
	 * argument must be non-null.
	 */
	public static InterstitialAd getOrCreateInterstitialAd(InterstitialAd interstitialAd, Activity activity, AdListener listener, boolean pourJouerOuPaysage) {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else if (pourJouerOuPaysage) {
			interstitialAd = createInterstitialAd(activity, listener);
		}
		return interstitialAd;
	}

	/**
	 * Legacy Google Analytics for Android tracker looked up by property id on each call. Every
	 * trackEvent call goes through it.
	 */
	public static com.google.analytics.tracking.android.Tracker getAnalyticsTracker(Context context) {
		com.google.analytics.tracking.android.Tracker tracker = com.google.analytics.tracking.android.GoogleAnalytics.getInstance(context).getTracker("UA-00000000-0");
		return tracker;
	}

	public static String getMarketSearchUrl() {
		return "market://" + "search?q=pub:" + "\"" + "Sample Studio" + "\"";
	}

	/**
	 * Seconds to "m:ss" with the seconds padded to two digits. Example: 125 gives "2:05" and 59
	 * gives "0:59". No hour field, so 3600 gives "60:00".
	 */
	public static String formatDuration(int chronoVal) {
		String resultat = "";
		int secondes = chronoVal % 60;
		int minutes = chronoVal / 60;
		resultat = minutes + ":" + (secondes >= 10 ? ""+secondes : "" + "0" + secondes);
		return resultat;
	}

	public static String getGameKindName(int gameKind, Activity a) {
		return getGameKindNameWithVariant(gameKind, a, -1);
	}

	/**
	 * Maps numeric game kinds to their localized names; unknown kinds give "". For kind 3, only
	 * variant 1 gives the tap calibration name, and every other variant, including the -1 from
	 * getGameKindName, gives the clap name.
	 */
	public static String getGameKindNameWithVariant(int gameKind, Activity a, int gameVariant) {
		String str = "";
		switch(gameKind) {
		case 1: 
			str = a.getString(R.string.kind_of_game_read_and_tap);
			break;
		case 21: 
			str = a.getString(R.string.kind_of_game_read_and_clap);
			break;
		case 0: 
			str = a.getString(R.string.kind_of_game_listen_and_write);
			break;
		case 31: 
			str = a.getString(R.string.kind_of_game_imitation);
			break;
		case 32: 
			str = a.getString(R.string.kind_of_game_imitation_clap);
			break;
		case 33: 
			str = a.getString(R.string.kind_of_game_imitation_tap);
			break;
		case 20: 
			str = a.getString(R.string.kind_of_game_read);
			break;
		case 4: 
			str = a.getString(R.string.kind_of_game_lesson);
			break;
		case 3: 
			str = (gameVariant == 1 ? a.getString(R.string.kind_of_game_calibrate_tap) : a.getString(R.string.kind_of_game_calibrate_clap));
			break;
		case 8: 
			str = a.getString(R.string.kind_of_game_signature_recognition);
			break;
		case 9: 
			str = a.getString(R.string.kind_of_game_world_rhythms);
			break;
		case 10: 
			str = a.getString(R.string.kind_of_game_regularity);
			break;
		case 7: 
			str = a.getString(R.string.kind_of_game_misc);
			break;
		case 52: 
			str = a.getString(R.string.kind_of_game_custom_full_custom);
			break;
		}
		return str;
	}

	public static String getStringPref(Activity a, String nomSharedPreff, String valeurParDefaut) {
		return a.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE).getString(nomSharedPreff, valeurParDefaut);
	}

	public static String getAppStoreUrl(Context c, boolean nonMarket) {
		return nonMarket ? "http://play.google.com/store/apps/details?id=" + c.getPackageName() : "market://details?id=" + c.getPackageName();
	}

	/**
	 * Kinds other than 1 and 2 store nothing.
	 */
	public static void saveCalibrationTime(Activity a, int calibratingKind, int time) {
		if (calibratingKind == 1) {
			saveIntPref(a, "CALIBRATING_TIME", time);
		} else if (calibratingKind == 2) {
			saveIntPref(a, "CALIBRATING_TIME_CLAP", time);
		}
	}

	/**
	 * Key is "KEY_PREF_SCORE_SECTION" plus kind_level_section with no separator after SECTION, for
	 * example "KEY_PREF_SCORE_SECTION1_2_3". getSectionScore reads it. commit() writes
	 * synchronously.
	 */
	public static void saveSectionScore(Activity a, int kindOfGame, int levelKind, int sectionId, int score) {
		SharedPreferences appSharedPrefs = a.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putInt("KEY_PREF_SCORE_SECTION" + kindOfGame + "_" + levelKind + "_" + sectionId, score);
		prefsEditor.commit();
	}

	/**
	 * Overwrites the stored score even when the new one is lower. With alsoChangeSectionScore the
	 * same percentage also becomes the section score.
	 */
	public static void saveExamScore(Activity a, final int kindOfGame, final int levelKind, final int sectionId, final int exerciseId, boolean alsoChangeSectionScore, int scorePourcentage) {
		final String key = KEY_PREF_SCORE_EXERCICE_EXAM + kindOfGame + "_" + levelKind + "_" + sectionId + "_" + exerciseId;
		SharedPreferences appSharedPrefs = a.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putInt(key, scorePourcentage);
		prefsEditor.commit();
		if (alsoChangeSectionScore) {
			AppUtils.saveSectionScore(a, kindOfGame, levelKind, sectionId, scorePourcentage);
		}
	}

	/**
	 * The name is stored under KEY_SAVED_RHYTHM plus the slot (SaveRhythmClickListener).
	 */
	public static void showSuggestionDialog(final Activity a, final int kindOfGame, String proposedTitle) {
		// The suggestion layout is reused as a name prompt and filled with the proposed title.
		// Cancel only dismisses. setCancelable(false) makes the back key ignored, so the two
		// buttons are the ways out.
		final Dialog dialog = new Dialog (a, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.send_suggestion_in_app);
		final Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView title = (TextView) dialog.findViewById (R.id.textViewSendSuggestionInApp);
		title.setText(dialog.getContext().getText(R.string.save_rhythm_enter_the_name));
		title.setTypeface(AppFonts.sansSerif);
		final EditText editText = (EditText) dialog.findViewById (R.id.editTextSendSuggestionInApp);
		editText.setLines(1);
		editText.setText(proposedTitle);
		Button cancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
		cancel.setOnClickListener(new OnClickListener()   
		{  
			@Override       
			public void onClick(View v)   
			{         
				dialog.dismiss();
			}     
		});    
		Button send = (Button) dialog.findViewById(R.id.dialogButtonSendSuggestionInApp);
		send.setOnClickListener(new SaveRhythmClickListener(editText, a, kindOfGame, dialog));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					MainActivityUtils.hideSystemUI(true, a);
				} else {
					MainActivityUtils.hideSystemUI(false, a);
				}
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Picks one category, first match wins: custom listen-and-write, then irregular dictation as
	 * clap (type 2 or kind 21) or tap (type 1 or kind 1), then the plain kinds with a random
	 * variant. An unmatched kind still sends an event with an empty category. isNext also sends a
	 * second event prefixed "Next ".
	 */
	public static void trackNewGameStart(Activity activity, int kindOfGame, String calibratingPhone, boolean isNext, boolean isRandom, boolean isCustomWriteAndListen, boolean isUnregularDict, int customWriteTypeForDictee) {
		String categ = "";
		if (isCustomWriteAndListen) {
			categ = "Nouvelle partie CUSTOM WRITE Dictée";
		} else if (isUnregularDict && (customWriteTypeForDictee == 2 || kindOfGame == 21)) {
			categ = "Nouvelle partie CUSTOM WRITE Clap";
		} else if (isUnregularDict && (customWriteTypeForDictee == 1 || kindOfGame == 1)) {
			categ = "Nouvelle partie CUSTOM WRITE Tap";
		} else if (kindOfGame == 0) {
			if (!isRandom) {
				categ = "Nouvelle partie Dictée";
			} else {
				categ = "Nouvelle partie Random Dictée";
			}
		} else if (kindOfGame == 1) {
			if (!isRandom) {
				categ = "Nouvelle partie Lecture n Tap";
			} else {
				categ = "Nouvelle partie Random Lecture n Tap";
			}
		} else if (kindOfGame == 21) {
			if (!isRandom) {
				categ = "Nouvelle partie Lecture n Clap";
			} else {
				categ = "Nouvelle partie Random Lecture n Clap";
			}
		} else if (kindOfGame == 8) {
			categ = "Nouvelle partie Time Signature";
		} else if (kindOfGame == 33) {
			categ = "Nouvelle partie Imitation n Tap";
		} else if (kindOfGame == 32) {
			categ = "Nouvelle partie Imitation n Clap";
		}
		Long value = 1L;
		trackEvent(activity, "Gestion des parties", categ, calibratingPhone, value);
		if (isNext) {
			trackEvent(activity, "Gestion des parties", "Next " + categ, calibratingPhone, value);
		}
	}

	/**
	 * The applause always plays. For repeat ads, the toast and tracking happen only on the day's
	 * first counted click; later clicks show the remaining-thanks toast, which stays silent once
	 * no clicks are left. For custom ads, checkCustomAdClick(a, true) stores the click first, so
	 * the count is at least 1 and the bonus branch runs on each call.
	 */
	public static void showBonusAfterAdClick(Activity a, int adType, boolean isAdMob, boolean isAdBud) {
		MusicManager.playSound(a, R.raw.applause_small);
		if (adType == AppUtils.AD_TYPE_FOR_BONUS_REPEATS) {
			// clic pub pour bonus
			Log.d("LOG_RHYTHM_MASTER", "Clic sur pub pour Bonus Nbr Repetitions");
			if (AppUtils.registerAdClickForRepeatBonus(a)) {
				// The 5 here is a literal that matches getRepeatBonusAmount.
				AppUtils.showToast(null, a, a.getString(R.string.clic_pub_bonus_obtenu_start) + 5 + " " + a.getString(R.string.clic_pub_bonus_obtenu_end) + " " +  a.getString(R.string.kind_of_game_listen_and_write), Toast.LENGTH_LONG);
				if (isAdMob) {
					AppUtils.trackAdMobBonusClick(a);
				} else if (isAdBud) {
					AppUtils.trackAdBuddizBonusClick(a);
				}
			} else {
				AppUtils.showRemainingBonusThanks(a);
			}
		} else if (adType == AppUtils.AD_TYPE_FOR_BONUS_CUSTOM_WRITE) {
			// clic pub pour bonus
			Log.d("LOG_RHYTHM_MASTER", "Clic sur pub pour Bonus Custom");
			if (AppUtils.checkCustomAdClick(a, true)) {
				AppUtils.showToast(null, a, a.getString(R.string.clic_pub_bonus_custom_obtenu, 3), Toast.LENGTH_LONG);
				if (isAdMob) {
					AppUtils.trackAdMobCustomBonusClick(a);
				} else if (isAdBud) {
					AppUtils.trackAdBuddizCustomBonusClick(a);
				}
				AppUtils.addCustomWriteBonus(a);
			} 
		}
	}

	/**
	 * setAnimation only attaches the set; it runs when the view is next drawn. Fill-after keeps
	 * the end state. A null view is ignored.
	 */
	public static void playZoomAnimation1(final Activity activity, final View view) {
		if (view != null) {
			final AnimationSet set = new AnimationSet(false);
			final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zoom_animation_1);
			set.addAnimation(animation);
			set.setFillAfter(true);
			view.setAnimation(set);
		}
	}

	/**
	 * i picks one of fifteen preset slide-ins alternating left and right (i = 0 to 14); any other
	 * i uses the default slide from the right. initLMVC of 8 or more halves offset and duration, 5
	 * to 7 gives three quarters, and 4 or less keeps them. Example: offset 400 and duration 600
	 * with initLMVC 6 become 300 and 450.
	 */
	public static void playTranslateAnimation(final Activity activity, final View view, final int i, final int initLMVC) {
		if (view != null) {
			final AnimationSet set = new AnimationSet(false);
			Animation animation;
			switch (i + 1) {
			case 1 :
				animation  = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_2);
				break;
			case 2 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_right_animation_2);
				break;
			case 3 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_3);
				break;
			case 4 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_right_animation_3);
				break;
			case 5 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_4);
				break;
			case 6 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_right_animation_4);
				break;
			case 7 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_5);
				break;
			case 8 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_right_animation_5);
				break;
			case 9 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_6);
				break;
			case 10 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_right_animation_6);
				break;
			case 11 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_7);
				break;
			case 12 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_right_animation_7);
				break;
			case 13 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_8);
				break;
			case 14 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_right_animation_8);
				break;
			case 15 :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_9);
				break;
			default :
				animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_right_animation_1);
				break;
			}
			if (initLMVC >= 8) {
				animation.setStartOffset(animation.getStartOffset()/2);
				animation.setDuration(animation.getDuration()/2);
			} else if (initLMVC > 4) {
				animation.setStartOffset(animation.getStartOffset()*3/4);
				animation.setDuration(animation.getDuration()*3/4);
			}
			set.addAnimation(animation);
			set.setFillAfter(true);
			view.setAnimation(set);
		}
	}

	/**
	 * Linear fade from transparent to opaque after startOffset. fillAfter decides whether the view
	 * stays visible after the fade.
	 */
	public static void fadeIn(final Activity activity, final View view, long duration, long startOffset, boolean fillAfter) {
		if (view != null) {
			Animation animation = new AlphaAnimation((float) 0.0, (float) 1.0 );
			animation.setInterpolator(new LinearInterpolator());
			animation.setStartOffset(startOffset);
			animation.setDuration(duration);
			final AnimationSet set = new AnimationSet(false);
			set.addAnimation(animation);
			set.setFillAfter(fillAfter);
			view.setAnimation(set);
		}
	}

	/**
	 * Only page types 0 and 1 have categories; others send an empty one. The label holds the
	 * calibration text, the number of questions and the average score cut to an int.
	 */
	public static void trackRestartGame(Activity activity, ExercisePage p, String calibratingPhone) {
		String categ = "";
		if (p.exerciseType == 0) {
			categ = "Redemarre partie Dictée";
		} else if (p.exerciseType == 1) {
			categ = "Redemarre partie Lecture";
		}
		long value = 1L;
		String label = " [" + calibratingPhone + "] " + "Nbr questions " + p.getAverageCount() + " ";
		label += " " + "Score " + (int) p.getAverageScore();
		trackEvent(activity, "Gestion des parties", categ, label, value);
	}

	/**
	 * Kinds 1, 21 and 0 have categories; others send an empty one. Unlike trackRestartGame, the
	 * calibration text is not bracketed.
	 */
	public static void trackStopGame(Activity activity, ExercisePage p, String calibratingPhone, int gameKind) {
		String categ = "";
		long value = 1L;
		if (gameKind == 1) {
			categ = "Arret en cours partie Lecture n Tap";
		} else if (gameKind == 21) {
			categ = "Arret en cours partie Lecture n Clap";
		} else if (gameKind == 0) {
			categ = "Arret en cours partie Dictée ";
		}
		String label = calibratingPhone + "Nbr questions " + p.getAverageCount() + " ";
		label += " " + "Score " + (int) p.getAverageScore();
		trackEvent(activity, "Gestion des parties", categ, label, value);
	}

	public static final String KEY_PREF_DISABLE_GOOGLE_PLAY_GAMES = "disable_google_play_games";
	public static final boolean DEFAULT_PREF_DISABLE_GOOGLE_PLAY_GAMES = false;

	public static final String KEY_PREF_STOP_PUB_BY_IN_APP = "KEY_PREF_STOP_PUB_BY_IN_APP";

	/**
	 * If the in-game repeat flag is set, the bonus path runs. On the day's first click the player
	 * gets the toast and tracking, and the lesson gains getRepeatBonusAmount repetitions, which is
	 * 5 once the click is stored. On later clicks the thanks toast shows and the flag below is
	 * cleared, so the click is tracked as a plain ad click. Without the flag only the plain click
	 * is tracked.
	 */
	public static void onGameButtonClickWithAd(Activity a, ExercisePage p, boolean isAdMob, boolean isAdBud) {
		MusicManager.playSound(a, R.raw.click_button);
		// clic pub pour bonus
		boolean dejaAfficheMessageBonusRemise = false;
		if (AppUtils.hasClickedRepeatBonusInGame(a)) {
			dejaAfficheMessageBonusRemise = true;
			if (AppUtils.registerAdClickForRepeatBonus(a)) {
				AppUtils.showToast(null, a, a.getString(R.string.clic_pub_bonus_obtenu_start) + 5 + " " + a.getString(R.string.clic_pub_bonus_obtenu_end) + " " +  a.getString(R.string.kind_of_game_listen_and_write), Toast.LENGTH_LONG);
				if (isAdMob) {
					AppUtils.trackAdMobBonusClick(a);
				} else if (isAdBud) {
					trackAdBuddizBonusClick(a);
				}
				try {
					// Errors such as a missing lesson are swallowed; the click stays counted.
					p.lesson.setRepetitionCount(p.lesson.getRepetitionCount() + AppUtils.getRepeatBonusAmount(a));
				} catch (Exception e) {}
			} else {
				AppUtils.showRemainingBonusThanks(a);
				dejaAfficheMessageBonusRemise = false;
			}
		}
		if (!dejaAfficheMessageBonusRemise) {
			if (isAdMob) {
				AppUtils.trackAdMobClick(a);
			} else if (isAdBud) {
				AppUtils.trackAdBuddizClick(a);
			}
		}
	}

	/**
	 * Values for the adType parameter of showBonusAfterAdClick and onBonusAdDisplayed.
	 */
	public static final int AD_TYPE_FOR_BONUS_REPEATS = 0;
	public static final int AD_TYPE_FOR_BONUS_CUSTOM_WRITE = 1;

	/**
	 * Runs only while the read-and-tap beginner ranking has never been stored (the -1 default).
	 * submitReadAndTapRanking stores it, so later calls skip all three submissions.
	 */
	public static void submitAllRankings(Activity a, GoogleApiClient mGoogleApiClient) {
		if (-1 == getIntPref(a, "KEY_PREF_RANKING_READ_N_TAP_BEGINNER", -1)) {
			submitReadAndTapRanking(a, mGoogleApiClient);
			submitListenAndWriteRanking(a, mGoogleApiClient);
			submitTimeSignatureRanking(a, mGoogleApiClient);
		}
	}

	/**
	 * No body and no button, so a touch closes the dialog; the title carries the message. The
	 * event uses the title as its action.
	 */
	public static void showSoonAvailableDialog(Activity a, String title) {
		AppUtils.createTitledDialog(a, "", false, "", true, title + " : " + a.getString(R.string.soon_available), true).setCanceledOnTouchOutside(true);
		AppUtils.trackSoonDialog(a, title);
	}

	/**
	 * commit() writes synchronously before returning, so a getIntPref right after sees the value.
	 */
	public static void saveIntPref(Activity a, String nomSharedPreff, int valeur) {
		SharedPreferences appSharedPrefs = a.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putInt(nomSharedPreff, valeur);
		prefsEditor.commit();
	}

	/**
	 * Code 0 is success, 1 an error with details, 2 a failed authenticity check; any other code
	 * gives an empty result text. On success a second event records how many days the user had
	 * played.
	 */
	public static void trackPurchaseResult(Activity a, String sku, int resultCode, String errorDetails) { 
		String resultString = "";
		if (resultCode == 0) {
			resultString += "OK";
		} else if (resultCode == 1) {
			resultString += "Erreur : " + errorDetails;
		} else if (resultCode == 2) {
			resultString += "Erreur vérification authenticity";
		}
		trackEvent(a, "In App", "Fin requete achat", resultString + " (sku = " + sku + ")", 1L);

		if (resultCode == 0) {
			String chaine = "sku = " + sku + " acheté après ";
			final int valeur = AppUtils.getIntPref(a, AppUtils.KEY_PREF_NOMBRE_TOTAL_NOMBRE_JOURS_JOUES, 0);
			chaine += " " + valeur + " jours joués";
			trackEvent(a, "In App", "Ancienneté user pdt achat", chaine, 1L);
		}
	}

	public static void saveBooleanPref(Activity a, String nomSharedPreff, boolean valeur) {
		SharedPreferences appSharedPrefs = a.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putBoolean(nomSharedPreff, valeur);
		prefsEditor.commit();
	}

	public static void showCalibrationDialog(Activity a, boolean isLate, int calibratingKind) { 
		showCalibrationRequiredDialog(a, isLate, false, calibratingKind);
	}

	private static void trackCustomWriteError(Activity a, boolean isSave, String erreur) {
		String err = (isSave ? "SAVE" : "LOAD");
		String categ = "Custom Write " + err + " " + "ERROR" + " ";
		trackEvent(a, "Gestion des parties", categ, erreur, 1L);
	}

	/**
	 * The first-time wording depends on whether the never-calibrated key still holds its -1
	 * default; the key is written elsewhere. The message adds the too-many, late or early sentence
	 * in that order of priority, with taps or claps. Kinds other than 1 and 2 get the recalibrate
	 * wording with an empty word. The hidden layout button is shown again at full width with the
	 * matching label.
	 */
	public static void showCalibrationRequiredDialog(Activity a, boolean isLate, boolean tooMany, int calibratingKind) {
		String tapsOuClaps = "";
		boolean premiereFois = false; 
		if (calibratingKind == 1) {
			premiereFois = (-1 == AppUtils.getIntPref(a, "KEY_PREF_NEVER_BEEN_CALIBRATED", -1));
			tapsOuClaps = a.getString(R.string.taps);
		} else if (calibratingKind == 2) {
			premiereFois = (-1 == AppUtils.getIntPref(a, "KEY_PREF_NEVER_BEEN_CALIBRATED_CLAP", -1));
			tapsOuClaps = a.getString(R.string.claps);
		}
		String dialogText = "";
		if (premiereFois) {
			dialogText += a.getString(R.string.calibrate_start);
		} else {
			dialogText += a.getString(R.string.recalibrate_start);
		}

		dialogText += " " + (tooMany 
				? a.getString(R.string.recalibrate_too_many,  tapsOuClaps) 
						: (isLate 
								? a.getString(R.string.recalibrate_late,  tapsOuClaps) 
										: a.getString(R.string.recalibrate_early,  tapsOuClaps)));

		Dialog dialog = createSimpleDialog(a, dialogText, false, "", false);
		dialog.setCanceledOnTouchOutside(true);
		Button button = (Button) dialog.findViewById(R.id.textDialog_button);
		if (!premiereFois) {
			button.setText(a.getString(R.string.recalibrate_now));
		} else {
			button.setText(a.getString(R.string.calibrate_now));
		}
		button.setVisibility(View.VISIBLE);
		final LinearLayout.LayoutParams dialogButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(dialogButtonParams);
		// The button counts as accepted and starts the calibration. dismiss() does not fire the
		// cancel listener, so a single showing records either accepted or refused, never both.
		button.setOnClickListener(new StartMainActivityAfterClick(a, calibratingKind, dialog));
		dialog.setOnCancelListener(new CalibrationCancelListener(a, calibratingKind, dialog));
	}

	/**
	 * force skips both the ads-stopped check and the in-game flag, but a remaining click is still
	 * required. The text names the 5-repetition bonus for dictation and imitation, shows the
	 * clicks left and uses a different ending during a game.
	 */
	public static void showRepeatBonusHint(Activity a, boolean duringGame, boolean afterNoMoreRepeatsClick, boolean force) {
		if (force || !isAdsStoppedByInApp(a)) {
			final boolean dejaClicRepetitionBloque = AppUtils.hasClickedRepeatBonusInGame(a);
			if ((force || dejaClicRepetitionBloque) && AppUtils.getRemainingAdBonusClicks(a) > 0) {
				String str = a.getString(R.string.clic_pub_pour_bonus_start) + 5 + " " + a.getString(R.string.clic_pub_pour_bonus_middle) + " " + a.getString(R.string.kind_of_game_listen_and_write) + " / " + a.getString(R.string.kind_of_game_imitation) + " " + a.getString(R.string.clic_pub_pour_bonus_end) + " " + AppUtils.getRemainingAdBonusClicks(a);
				AppUtils.showToast(null, a, !duringGame ? str + " " + a.getString(R.string.clic_pub_pour_bonus_very_end) : str + " " + a.getString(R.string.clic_pub_pour_bonus_very_end_pendant_partie), Toast.LENGTH_LONG);
				AppUtils.trackBonusMessageDisplayed(a, afterNoMoreRepeatsClick);
			}
		}
	}

	/**
	 * Padlocks fade in sequence: each waits 3000 ms plus 200 ms per index. Example: i = 2 starts
	 * at 3400 ms.
	 */
	public static void animateLockRemoval(Context c, View v, final int i) {
		if (v != null) {
			final AnimationSet set = new AnimationSet(false);
			Animation animation  = AnimationUtils.loadAnimation(c, R.anim.cadenas_disparait_animation);
			set.addAnimation(animation);
			set.setFillAfter(true);
			final int valeurPause = 3000;
			int offset = valeurPause + i * 200;
			set.setStartOffset(offset);
			v.setAnimation(set);
		}
	}

	/**
	 * Builds an event map and sends it through a tracker looked up again on every call.
	 */
	public static void trackEvent(Context context, String categ, String action, String label, Long value) {
		AppUtils.getAnalyticsTracker(context).send(com.google.analytics.tracking.android.MapBuilder.createEvent(categ, action, label, value).build());
	}

	/**
	 * Starts at 105% and settles to normal size after a 150 ms delay, over 150 ms, as a release
	 * after animateButtonPress.
	 */
	public static void animateButtonPulse(final View v) {
		animateScale(v, 150, 150, 1.05f, 1.0f);
	}

	/**
	 * The scale pivots on the view's centre in both axes. Fill-after keeps the final scale.
	 */
	public static void animateScale(final View v, long duration, long startOffset, float value1, float value2) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(value1, value2, value1, value2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setStartOffset(startOffset);
		scaleAnimation.setFillAfter(true);
		v.setAnimation(scaleAnimation);
	}

	/**
	 * Exceptions from cancel() are swallowed.
	 */
	public static void cancelToast(Toast toast) {
		if (toast != null) {
			try {
				toast.cancel();
			} catch (Exception e) {}
		}
	}

	public static void onMainActivityCreated(MainActivity activity) {}

	public static void showCustomRandomBlockedDialog(boolean isLevel, Activity activity) {
		showCustomRandomBlockedDialogForKind(isLevel, false, activity);
	}

	/**
	 * Level wins over section, and section over series length. The message is the matching blocked
	 * sentence plus "in" and the custom-random game name, shown in the purchase dialog.
	 */
	public static void showCustomRandomBlockedDialogForKind(boolean isLevel, boolean isSerieLength, Activity activity) {
		String message;
		if (isLevel) {
			message = activity.getString(R.string.level_blocked_by_in_app_2) + " "
					+ activity.getString(R.string.in) + " "
					+ activity.getString(R.string.kind_of_game_custom_random);
		} else if (!isSerieLength) {
			message = activity.getString(R.string.section_blocked_by_in_app_2) + " "
					+ activity.getString(R.string.in) + " "
					+ activity.getString(R.string.kind_of_game_custom_random);
		} else {
			message = activity.getString(R.string.serie_length_blocked_by_in_app_2)
					+ " " + activity.getString(R.string.set_random_longueur_serie) + " "
					+ activity.getString(R.string.in) + " "
					+ activity.getString(R.string.kind_of_game_custom_random);
		}
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, false);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	/**
	 * The first true flag picks the text, which ends with "40%". With no flag set, no dialog is
	 * made. The dialog is already showing when touch-outside dismissal is enabled.
	 */
	public static void showBlockedByScoreDialog(boolean isExercise, boolean isExam, boolean isSection, Activity activity) {
		Dialog dialog = null;
		if (isExercise) {
			dialog = createSimpleDialog(activity,
					activity.getString(R.string.exercice_blocked_by_score_2) + " " + 40 + "%", true,
					activity.getString(R.string.exercice_blocked_by_score_1), true);
		} else if (isExam) {
			dialog = createSimpleDialog(activity,
					activity.getString(R.string.exam_blocked_by_score_2) + " " + 40 + "%", true,
					activity.getString(R.string.exam_blocked_by_score_1), true);
		} else if (isSection) {
			dialog = createSimpleDialog(activity,
					activity.getString(R.string.section_blocked_by_score_2) + " " + 40 + "%", true,
					activity.getString(R.string.section_blocked_by_score_1), true);
		}
		if (dialog != null) {
			dialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * The first true flag picks the message, in the order exercise, exam, section, level. With
	 * none set the message stays empty and no purchase dialog opens.
	 */
	public static void showBlockedByInAppDialog(boolean isExercise, boolean isExam, boolean isSection, boolean isLevel, Activity activity) {
		String message = "";
		if (isExercise) {
			message = activity.getString(R.string.exercice_blocked_by_in_app_2);
		} else if (isExam) {
			message = activity.getString(R.string.exam_blocked_by_in_app_2);
		} else if (isSection) {
			message = activity.getString(R.string.section_blocked_by_in_app_2);
		} else if (isLevel) {
			message = activity.getString(R.string.level_blocked_by_in_app_2);
		}
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, false);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	/**
	 * A network that is still connecting also counts as available. No active network gives false.
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * The image views, note images and layout params are cleared on the caller's own partition,
	 * which keeps them cleared after the call. The file is private to the app and replaced on each
	 * save. Success and failure are both tracked.
	 */
	public static boolean saveWrittenRhythms(Activity activity, Partition partition, String fileName) {
		try {
			// the views are not serializable, they are cleared before writing
			for (int index = 0; index < partition.getMeasures().size(); index++) {
				((NoteDisplay) partition.getMeasures().get(index)).setImage((ImageView) null);
				((NoteDisplay) partition.getMeasures().get(index)).setNoteImage(null);
				((NoteDisplay) partition.getMeasures().get(index)).setButtonImage((ImageView) null);
				((NoteDisplay) partition.getMeasures().get(index)).setLayoutParams((RelativeLayout.LayoutParams) null);
			}
			FileOutputStream stream = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(stream);
			out.writeObject(partition);
			out.close();
			stream.close();
			trackCustomWriteSuccess(activity, true);
			return true;
		} catch (Exception e) {
			Log.d("LOG_RHYTHM_MASTER", "Exception saveWrittenRhythms");
			e.printStackTrace();
			trackCustomWriteError(activity, true, e.getMessage());
			return false;
		}
	}

	/**
	 * The two arrays are parallel, 21 entries each, and the first match in list order wins. A
	 * match is a substring either way, case-sensitive, against getDeviceName. The stored offset is
	 * returned negated: an entry at index 8 holds 90, so a match there gives -90. No match gives
	 * 0, which getCalibrationDefault replaces with -110.
	 */
	public static int getDeviceCalibrationOffset() {
		String[] devices = {"Acer A1-810", "Acer A200", "BN LLC BNTV600", "HTC One", "HTC PC36100", "LENOVO",
				"Samsung GT-I8190L", "Samsung GT-I8190N", "Samsung GT-I9300", "Samsung GT-I9305", "Samsung GT-N7105",
				"Samsung GT-N8010", "Samsung GT-N8013", "Samsung GT-P3110 ", "Samsung GT-P5100", "Samsung GT-P5110",
				"Samsung GT-P7510", "Samsung GT-S5830", "Samsung SAMSUNG-SGH-I337", "Samsung SAMSUNG-SGH-I717",
				"Samsung SGH-M919"};
		int[] offsets = {85, 70, 150, 150, 160, 60, 50, 90, 90, 80, 70, 70, 80, 90, 70, 85, 60, 80, 85, 80, 85};
		String deviceName = getDeviceName();
		int foundIndex = 0;
		boolean found = false;
		for (int index = 0; !found && index < devices.length; index++) {
			String device = devices[index];
			if (device.contains(deviceName) || deviceName.contains(device) || deviceName.equals(device)) {
				foundIndex = index;
				found = true;
			}
		}
		return found ? offsets[foundIndex] * -1 : 0;
	}

	/**
	 * Premium with unlock_all lifts any score below 40, including the -1 default for missing, to
	 * 111, so the section reads as passed. Example: stored 30 gives 111 and stored 75 gives 75.
	 */
	public static int getSectionScore(Activity activity, int kindOfGame, int levelKind, int sectionId, int defaultValue) {
		String key = "KEY_PREF_SCORE_SECTION" + kindOfGame + "_" + levelKind + "_" + sectionId;
		int score = activity.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE).getInt(key, defaultValue);
		return score < 40 && PurchaseManager.hasAnyPremium(activity) && isAllUnlocked(activity) ? 111 : score;
	}

	/**
	 * A key that holds another type makes getInt throw ClassCastException; it is swallowed and the
	 * default comes back.
	 */
	public static int getIntPref(Activity activity, String key, int defaultValue) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE);
		try {
			defaultValue = sharedPreferences.getInt(key, defaultValue);
		} catch (Exception e) {}
		return defaultValue;
	}

	/**
	 * Returns -1 open, 1 locked by score or 2 locked by purchase; a position past the end gives
	 * -1. Premium with unlock_all skips all checks. A type 1 or 3 exercise that already has an
	 * exam score is always open. An unscored one is locked when it requires the previous score and
	 * that score is below 40, unless the beginner level exam is passed. The purchase check runs
	 * last and overrides.
	 */
	public static int getExerciseLockState(Activity activity, List list, int position, int kindOfGame, int levelKind, int sectionId) {
		int state = -1;
		if (position <= list.size() - 1) {
			int type = ((Exercise) list.get(position)).getType();
			if ((!PurchaseManager.hasAnyPremium(activity) || !isAllUnlocked(activity)) && (type != 3 && type != 1
					|| getExamScore(activity, kindOfGame, levelKind, sectionId, ((Exercise) list.get(position)).getId(), -1) == -1)) {
				if (type == 3 || type == 1) {
					int lockedByScore = ((Exercise) list.get(position)).requiresPreviousScore()
							&& getPreviousExamScore(activity, list, position, kindOfGame, levelKind, sectionId) < 40 ? 1 : -1;
					if (levelKind != 1 || !isLevelExamPassed(activity, kindOfGame)) {
						state = lockedByScore;
					}
				}
				if (((Exercise) list.get(position)).isPremium() && !PurchaseManager.isPurchased(activity,
						((Exercise) list.get(position)).getSku())) {
					state = 2;
				}
			}
		}
		return state;
	}

	/**
	 * Chrono exercises get the timed text for kind 21; others get the read-and-clap instruction
	 * and close on an outside touch.
	 */
	public static Dialog createClapStartDialog(Activity activity, Exercise exercise) {
		Dialog dialog;
		if (exercise.isChrono()) {
			dialog = createChronoStartDialog(activity, exercise, 21);
		} else {
			dialog = createTitledDialog(activity, activity.getString(R.string.dialog_read_and_clap_start_explanation), true,
					activity.getString(R.string.ok), true, activity.getString(R.string.dialog_instruction), true);
			dialog.setCanceledOnTouchOutside(true);
		}
		return dialog;
	}

	/**
	 * Names the game kind in the text unless the kind is 8 or the exercise uses the generic
	 * chrono, in which case the generic sentence is used. Both versions insert the exercise's time
	 * limit.
	 */
	public static Dialog createChronoStartDialog(Activity activity, Exercise exercise, int gameKind) {
		Dialog dialog;
		if (gameKind != 8 && (exercise == null || !exercise.hasGenericChrono())) {
			dialog = createTitledDialog(activity,
					activity.getString(R.string.dialog_start_explanation_chrono_2, getGameKindName(gameKind, activity),
					exercise.getTimeLimit()), true, activity.getString(R.string.ok), true,
					activity.getString(R.string.dialog_start_explanation_chrono_1), true);
		} else {
			dialog = createTitledDialog(activity,
					activity.getString(R.string.dialog_start_explanation_chrono_2_generic, exercise.getTimeLimit()),
					true, activity.getString(R.string.ok), true,
					activity.getString(R.string.dialog_start_explanation_chrono_1), true);
		}
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * The image background must be an AnimationDrawable for the cast. clap wins over tap, and with
	 * neither the layout's own background is used. The frame animation starts after show() so it
	 * runs on a visible window. A tap anywhere on the layout closes the dialog, and dismissal
	 * hides the system UI again.
	 */
	public static Dialog createCalibrationExplanationDialog(final Activity activity, boolean clap, boolean tap) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.message_box_explication_avec_image);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_messageBox);
		layout.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_in_animation_for_button));
		TextView title = (TextView) layout.findViewById(R.id.titre_box);
		ImageView image = (ImageView) layout.findViewById(R.id.image_explication);
		if (clap) {
			image.setBackgroundResource(R.drawable.anim_explication_calibration_clap);
			title.setText(R.string.calibration_how_to);
		} else if (tap) {
			image.setBackgroundResource(R.drawable.anim_explication_calibration_tap);
			title.setText(R.string.calibration_how_to);
		}
		AnimationDrawable background = (AnimationDrawable) image.getBackground();
		Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
		try {
			dialog.show();
			background.start();
			MusicManager.playSound(activity, R.raw.pop_up);
		} catch (Exception e) {}
		layout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					MainActivityUtils.hideSystemUI(true, activity);
				} else {
					MainActivityUtils.hideSystemUI(false, activity);
				}
			}
		});
		return dialog;
	}

	/**
	 * Only dialogs built on a layout holding relativeLayout_messageBox, such as
	 * createCalibrationExplanationDialog, have this title view.
	 */
	static TextView getDialogTitleView(Dialog dialog) {
		return (TextView) ((RelativeLayout) dialog.findViewById(R.id.relativeLayout_messageBox))
				.findViewById(R.id.titre_box);
	}

	/**
	 * Known levels are 1, 2, 3, 4 and 6; any other value gives "".
	 */
	public static String getLevelKindName(int levelKind, Activity activity) {
		String name;
		switch (levelKind) {
		case 1:
			name = activity.getString(R.string.kind_of_level_beginner);
			break;
		case 2:
			name = activity.getString(R.string.kind_of_level_advanced);
			break;
		case 3:
			name = activity.getString(R.string.kind_of_level_expert);
			break;
		case 4:
			name = activity.getString(R.string.kind_of_level_custom);
			break;
		case 6:
			name = activity.getString(R.string.kind_of_level_advanced_plus);
			break;
		default:
			name = "";
			break;
		}
		return name;
	}

	/**
	 * Returns the manifest versionName, with "V" in front when withPrefix is set, or "" if the
	 * package lookup fails.
	 */
	public static String getAppVersion(Activity activity, boolean withPrefix) {
		String version = "";
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			version = withPrefix ? "V" + packageInfo.versionName : packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		return version;
	}

	/**
	 * Returns "" instead of throwing if the lookup fails. updateDailyGameStats puts the id in its
	 * per-user labels.
	 */
	public static String getAndroidId(Context context) {
		String id = "";
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {}
		return id;
	}

	/**
	 * Only the first character is upper-cased: "samsung" gives "Samsung". Null, empty or failing
	 * input gives "".
	 */
	private static String capitalize(String s) {
		try {
			if (s != null && s.length() != 0) {
				char first = s.charAt(0);
				if (!Character.isUpperCase(first)) {
					s = Character.toUpperCase(first) + s.substring(1);
				}
				return s;
			}
		} catch (Exception e) {
			s = "";
			return s;
		}
		s = "";
		return s;
	}

	// copies the scores stored under the older section and exercise ids (id + 5) to the current ids
	private static void migrateLegacyScores(Activity activity, int levelKind, int kindOfGame) {
		// checkCurrent false treats current scores as missing. checkLegacy false ends the loop.
		List sections = Exercise.getSections(levelKind, activity);
		boolean checkCurrent = true;
		boolean checkLegacy = true;
		for (int index = 0; index < sections.size() && checkLegacy; index++) {
			int sectionId = ((GameSection) sections.get(index)).getIndex();
			int score;
			if (checkCurrent) {
				score = getSectionScore(activity, kindOfGame, levelKind, sectionId, -1);
			} else {
				score = -1;
			}
			int legacyScore;
			// A section score is copied only when the current one is missing.
			if (score == -1) {
				legacyScore = getSectionScore(activity, kindOfGame, levelKind, sectionId + 5, -1);
				if (legacyScore != -1) {
					saveSectionScore(activity, kindOfGame, levelKind, sectionId, legacyScore);
				}
			} else {
				legacyScore = -1;
			}
			List exercises = Exercise.getExercises(kindOfGame, levelKind, sectionId, activity);
			for (int exerciseIndex = 0; exerciseIndex < exercises.size(); exerciseIndex++) {
				int exerciseId = ((Exercise) exercises.get(exerciseIndex)).getId();
				int examScore;
				if (checkCurrent) {
					examScore = getExamScore(activity, kindOfGame, levelKind, sectionId, exerciseId, -1);
				} else {
					examScore = -1;
				}
				// An exam score is copied when the current one is missing or below 40 and the
				// legacy score is higher. Example: current 30 with legacy 55 stores 55; current
				// missing (-1) with legacy 20 stores 20.
				if (examScore == -1 || examScore < 40) {
					int legacyExamScore = getExamScore(activity, kindOfGame, levelKind, sectionId + 5, exerciseId + 5, -1);
					if (legacyExamScore != -1 && examScore < legacyExamScore) {
						saveExamScore(activity, kindOfGame, levelKind, sectionId, exerciseId, false, legacyExamScore);
					}
				}
			}
			// For sections at or above this index, with unlock_all off, a current score below 40
			// makes later sections skip current lookups. legacyScore is -1 whenever a current
			// score existed, so the loop also ends after such a section.
			if (sectionId >= 2131231764 && !isAllUnlocked(activity)) {
				checkCurrent = score < 40 ? false : checkCurrent;
				checkLegacy = legacyScore < 40 ? false : checkLegacy;
			}
		}
	}

	/**
	 * Both types send the display event for their ad source. Repeat ads then force the bonus hint,
	 * which still needs a click left; custom ads show the custom bonus toast.
	 */
	public static void onBonusAdDisplayed(Activity activity, int adType, boolean isAdMob, boolean isAdBud) {
		if (adType == AD_TYPE_FOR_BONUS_REPEATS) {
			Log.d("LOG_RHYTHM_MASTER", "Affiche pub pour Bonus Nbr Repetitions");
			if (isAdMob) {
				trackAdMobDisplay(activity);
			} else if (isAdBud) {
				trackAdBuddizDisplay(activity);
			}
			showRepeatBonusHint(activity, false, false, true);
		} else if (adType == AD_TYPE_FOR_BONUS_CUSTOM_WRITE) {
			Log.d("LOG_RHYTHM_MASTER", "Affiche pub pour Bonus Custom");
			if (isAdMob) {
				trackAdMobDisplay(activity);
			} else if (isAdBud) {
				trackAdBuddizDisplay(activity);
			}
			showCustomBonusToast(activity);
		}
	}

	/**
	 * Builds the small gauge inside the dialog's relative layout, where the needle is not moved by
	 * animateGauge. The preset arrow animation runs on the needle instead. After 16.4 s the gauge
	 * and title are hidden and the done text appears. new Handler() binds to the calling thread's
	 * looper, so this must run on the UI thread, as the runnable in showCalibrationPrompt does.
	 */
	static void showCalibrationGaugeExplanation(Activity activity, Dialog dialog) {
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.relativeLayout_messageBox);
		final TextView title = (TextView) layout.findViewById(R.id.titre_box);
		ImageViewsHolder holder = createGaugeViews(true, activity, layout, null, null, 0, 8, 0.0F);
		final ImageView backgroundView = holder.getFirst();
		final ImageView needleView = holder.getSecond();
		final ImageView foregroundView = holder.getThird();
		needleView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.calibration_fleche_explication_animation));
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
		String doneText = activity.getString(R.string.calibrating_done_1);
		final TextView doneView = new TextView(activity);
		doneView.setText(doneText);
		doneView.setTextSize(activity.getResources().getDimension(R.dimen.petit_bouton_menu_text)
				/ activity.getResources().getDisplayMetrics().density);
		doneView.setTextColor(activity.getResources().getColor(R.color.title));
		doneView.setTypeface(typeface);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = 10;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		doneView.setLayoutParams(params);
		doneView.setVisibility(View.INVISIBLE);
		layout.addView(doneView);
		Runnable showDone = new Runnable() {
			public void run() {
				backgroundView.setVisibility(View.GONE);
				needleView.clearAnimation();
				needleView.setVisibility(View.GONE);
				foregroundView.setVisibility(View.GONE);
				title.setVisibility(View.INVISIBLE);
				doneView.setVisibility(View.VISIBLE);
			}
		};
		new Handler().postDelayed(showDone, 16400);
	}

	/**
	 * Same as playZoomAnimation1 with the second zoom resource.
	 */
	public static void playZoomAnimation2(final Activity activity, final View view) {
		if (view != null) {
			final AnimationSet set = new AnimationSet(false);
			final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.zoom_animation_2);
			set.addAnimation(animation);
			set.setFillAfter(true);
			view.setAnimation(set);
		}
	}

	/**
	 * Beginner is the sum of level 1 exam scores for kind 1; all levels adds levels 2 and 3,
	 * without level 6. Example: sums of 120, 80 and 0 submit 120 and 200. Storing the beginner key
	 * makes submitAllRankings skip from then on.
	 */
	public static void submitReadAndTapRanking(Activity activity, GoogleApiClient client) {
		int beginner = 0 + sumExamScores(activity, 1, 1);
		int allLevels = sumExamScores(activity, 1, 2) + beginner + sumExamScores(activity, 1, 3);
		saveIntPref(activity, "KEY_PREF_RANKING_READ_N_TAP_BEGINNER", beginner);
		saveIntPref(activity, "KEY_PREF_RANKING_READ_N_TAP_ALL_LEVELS", allLevels);
		AchievementHelper.submitScore(activity, client,
				R.string.leaderboard_ranking_read_n_tap_level_beginner, beginner);
		AchievementHelper.submitScore(activity, client,
				R.string.leaderboard_ranking_read_n_tap_level_all_levels, allLevels);
	}

	/**
	 * No title and no button; the message closes on tap or on an outside touch.
	 */
	public static void showMessageDialog(Activity activity, String message) {
		createBareDialog(activity, message, true).setCanceledOnTouchOutside(true);
	}

	public static void saveStringPref(Activity activity, String key, String value) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Grows to 105% at once over 150 ms and stays enlarged through fill-after until another
	 * animation replaces it, such as animateButtonPulse.
	 */
	public static void animateButtonPress(final View v) {
		startScaleAnimation(v, 150L, 0L, 1.0F, 1.05F);
	}

	public static void startScaleAnimation(final View v, long duration, long startOffset, float value1, float value2) {
		ScaleAnimation animation = new ScaleAnimation(value1, value2, value1, value2, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(duration);
		animation.setStartOffset(startOffset);
		animation.setFillAfter(true);
		v.setAnimation(animation);
	}

	/**
	 * Looks up three fixed section keys for kinds 0, 1 and 21 on level 1. Any value other than -1
	 * means legacy data. migrateAllLegacyScores writes -1 to all three afterwards, so this then
	 * returns false.
	 */
	public static boolean hasLegacySectionScores(Activity activity) {
		SharedPreferences sharedPreferences = activity.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE);
		int listenAndWrite = sharedPreferences.getInt("KEY_PREF_SCORE_SECTION0_1_2131231768", -1);
		int readAndTap = sharedPreferences.getInt("KEY_PREF_SCORE_SECTION1_1_2131231768", -1);
		int readAndClap = sharedPreferences.getInt("KEY_PREF_SCORE_SECTION21_1_2131231768", -1);
		return listenAndWrite != -1 || readAndTap != -1 || readAndClap != -1;
	}

	/**
	 * The level exam score is stored with section 0 and exercise 6; a missing score (-1) counts as
	 * not passed.
	 */
	public static boolean isLevelExamPassed(Activity activity, int kindOfGame) {
		String key = "KEY_PREF_SCORE_LEVEL_" + kindOfGame + "_0_6";
		return activity.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE).getInt(key, -1) >= 40;
	}

	public static boolean getBooleanPref(Activity activity, String key, boolean defaultValue) {
		try {
			defaultValue = activity.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE).getBoolean(key, defaultValue);
		} catch (Exception e) {}
		return defaultValue;
	}

	/**
	 * Missing exam scores add 0. Null or empty sections give 0. Sections are matched by
	 * getIndex(), the same id used in score keys.
	 */
	private static int sumExamScores(Activity activity, int kindOfGame, int levelKind) {
		int total = 0;
		List sections = Exercise.getSections(levelKind, activity);
		if (sections != null && sections.size() > 0) {
			total = 0;
			for (int index = 0; index < sections.size(); index++) {
				int sectionId = ((GameSection) sections.get(index)).getIndex();
				List exercises = Exercise.getExercises(kindOfGame, levelKind, sectionId, activity);
				for (int exerciseIndex = 0; exerciseIndex < exercises.size(); exerciseIndex++) {
					total += getExamScore(activity, kindOfGame, levelKind, sectionId, ((Exercise) exercises.get(exerciseIndex)).getId(), 0);
				}
			}
			return total;
		}
		return total;
	}

	public static int getDefaultIntPref(Activity activity, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(activity).getInt(key, defaultValue);
	}

	/**
	 * Chrono exercises get the timed text for kind 0; others get the listen-and-write instruction.
	 */
	public static Dialog createListenAndWriteStartDialog(Activity activity, Exercise exercise) {
		Dialog dialog;
		if (exercise.isChrono()) {
			dialog = createChronoStartDialog(activity, exercise, 0);
		} else {
			dialog = createTitledDialog(activity, activity.getString(R.string.dialog_listen_and_write_start_explanation), true,
					activity.getString(R.string.ok), true, activity.getString(R.string.dialog_instruction), true);
			dialog.setCanceledOnTouchOutside(true);
		}
		return dialog;
	}

	/**
	 * When the model already starts with the manufacturer (case-sensitive), only the capitalized
	 * model is returned; otherwise the result is the capitalized manufacturer, a space and the
	 * model.
	 */
	public static String getDeviceName() {
		String name = "";
		try {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			name = model.startsWith(manufacturer) ? capitalize(model) : capitalize(manufacturer) + " " + model;
		} catch (Exception e) {}
		return name;
	}

	public static String getDefaultStringPref(Activity activity, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(activity).getString(key, defaultValue);
	}

	/**
	 * Kinds 0, 1 and 21 are always migrated on level 1, and on levels 2 and 3 only with premium.
	 * The three markers read by hasLegacySectionScores are then set to -1. The same editor is
	 * reused, and each commit writes everything put so far.
	 */
	public static void migrateAllLegacyScores(Activity activity) {
		migrateLegacyScores(activity, 1, 0);
		if (PurchaseManager.hasAnyPremium(activity)) {
			migrateLegacyScores(activity, 2, 0);
			migrateLegacyScores(activity, 3, 0);
		}
		migrateLegacyScores(activity, 1, 1);
		if (PurchaseManager.hasAnyPremium(activity)) {
			migrateLegacyScores(activity, 2, 1);
			migrateLegacyScores(activity, 3, 1);
		}
		migrateLegacyScores(activity, 1, 21);
		if (PurchaseManager.hasAnyPremium(activity)) {
			migrateLegacyScores(activity, 2, 21);
			migrateLegacyScores(activity, 3, 21);
		}
		SharedPreferences.Editor editor = activity.getSharedPreferences("RYTHM_MASTER_KEY_PREF", Activity.MODE_PRIVATE).edit();
		editor.putInt("KEY_PREF_SCORE_SECTION0_1_2131231768", -1);
		editor.commit();
		editor.putInt("KEY_PREF_SCORE_SECTION1_1_2131231768", -1);
		editor.commit();
		editor.putInt("KEY_PREF_SCORE_SECTION21_1_2131231768", -1);
		editor.commit();
	}

	/**
	 * Kind 1 shows the tap animation and kind 2 the clap one; any other kind keeps the layout's
	 * default image. Kind 2 also adds the gauge demo 1.5 s in, and its done text appears about
	 * 17.9 s after the prompt.
	 */
	public static void showCalibrationPrompt(final Activity activity, final int calibratingKind) {
		int noDelay = 0;
		boolean tap;
		boolean clap;
		if (calibratingKind == 1) {
			tap = true;
			clap = false;
		} else if (calibratingKind == 2) {
			tap = false;
			clap = true;
		} else {
			tap = false;
			clap = false;
		}
		final Dialog dialog = createCalibrationExplanationDialog(activity, clap, tap);
		if (calibratingKind == 2) {
			Runnable showGauge = new Runnable() {
				public void run() {
					showCalibrationGaugeExplanation(activity, dialog);
				}
			};
			new Handler().postDelayed(showGauge, 1500);
		}
		Runnable showTitle = new Runnable() {
			public void run() {
				try {
					getDialogTitleView(dialog).setText(getGameKindNameWithVariant(3, activity, calibratingKind));
				} catch (Exception e) {}
			}
		};
		// Reduces to 8900 ms for kind 2 and 0 otherwise. A zero delay still runs after the current
		// message, once the dialog is showing.
		int delay = calibratingKind != 1 && calibratingKind == 2 ? 8900 : noDelay;
		new Handler().postDelayed(showTitle, delay);
	}

	public static void playTranslateFromBottom(final Activity activity, final View view) {
		if (view != null) {
			final AnimationSet set = new AnimationSet(false);
			final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_bottom_animation);
			set.addAnimation(animation);
			set.setFillAfter(true);
			view.setAnimation(set);
		}
	}

	/**
	 * Same scheme as submitReadAndTapRanking for kind 0; level 6 is not included.
	 */
	public static void submitListenAndWriteRanking(Activity activity, GoogleApiClient client) {
		int beginner = sumExamScores(activity, 0, 1) + 0;
		int allLevels = sumExamScores(activity, 0, 2) + beginner + sumExamScores(activity, 0, 3);
		saveIntPref(activity, "KEY_PREF_RANKING_LISTEN_N_WRITE_BEGINNER", beginner);
		saveIntPref(activity, "KEY_PREF_RANKING_LISTEN_N_WRITE_ALL_LEVELS", allLevels);
		AchievementHelper.submitScore(activity, client,
				R.string.leaderboard_ranking_listen_n_write_level_beginner, beginner);
		AchievementHelper.submitScore(activity, client,
				R.string.leaderboard_ranking_listen_n_write_level_all_levels, allLevels);
	}

	/**
	 * The name follows the custom level label in the message. This is the only purchase dialog
	 * here built with four constructor arguments.
	 */
	public static void showCustomWriteBlockedDialog(Activity activity, String name) {
		String custom = activity.getString(R.string.kind_of_level_custom);
		String message = activity.getString(R.string.custom_write_blocked_after_5, custom + " " + name);
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, true, true);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	/**
	 * The day check comes first so a stale counter is reset to 5 before it is lowered. Example: 5
	 * becomes 4. There is no lower bound, so 0 becomes -1.
	 */
	public static void decrementCustomWriteCounter(Activity activity, boolean withReading) {
		resetCustomWriteCounterIfNewDay(activity);
		int counter;
		if (withReading) {
			counter = getIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_AVEC_LECTURE_PAR_JOURNEE_VALEUR", 5);
		} else {
			counter = getIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", 5);
		}
		counter--;
		if (withReading) {
			saveIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_AVEC_LECTURE_PAR_JOURNEE_VALEUR", counter);
		} else {
			saveIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", counter);
		}
	}

	/**
	 * Passes the lesson and exam flags as extras and turns off the transition animation, then
	 * plays the click sound.
	 */
	public static void openSettings(Activity activity, boolean forLesson, boolean forExam) {
		Intent intent = new Intent(activity, SettingsActivity.class);
		intent.putExtra("INTENT_EXTRA_IS_SETTINGS_FOR_LESSON", forLesson);
		intent.putExtra("INTENT_EXTRA_IS_SETTINGS_FOR_EXAM", forExam);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		MusicManager.playSound(activity, R.raw.click_button);
	}

	/**
	 * A missing store app makes startActivity throw; it is swallowed.
	 */
	public static void openMarketSearch(Context context) {
		Uri uri = Uri.parse(getMarketSearchUrl());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {}
	}

	public static boolean getDefaultBooleanPref(Activity activity, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, defaultValue);
	}

	/**
	 * Same day check as decrementCustomWriteCounter, so the value read is never from a previous
	 * day.
	 */
	public static int getCustomWriteCounter(Activity activity, boolean withReading) {
		resetCustomWriteCounterIfNewDay(activity);
		return withReading ? getIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_AVEC_LECTURE_PAR_JOURNEE_VALEUR", 5)
				: getIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", 5);
	}

	public static Dialog createNoMetronomeDialog(Activity activity, int gameKind) {
		Dialog dialog = createTitledDialog(activity, activity.getString(R.string.dialog_start_explanation_no_metronom, getGameKindName(gameKind, activity)),
				true, activity.getString(R.string.ok), true, activity.getString(R.string.dialog_instruction), true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Local date as "yyyy/MM/dd", the same pattern daysSince parses. Every daily counter compares
	 * against it.
	 */
	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
	}

	public static void showLessonBlockedDialog(Activity activity) {
		String message = activity.getString(R.string.lesson_blocked_by_in_app_2);
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, false);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	/**
	 * Unlike the other slide helpers there is no null check, so view must be non-null.
	 */
	public static void playTranslateFromLeft(final Activity activity, final View view) {
		final AnimationSet set = new AnimationSet(false);
		final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.translate_from_left_animation_button_notes);
		set.addAnimation(animation);
		set.setFillAfter(true);
		view.setAnimation(set);
	}

	/**
	 * Uses list positions 0 to 3 as levels 1, 2, 6 and 3, with section -1, so the list needs at
	 * least four exercises. Only the all-levels total is stored and submitted.
	 */
	public static void submitTimeSignatureRanking(Activity activity, GoogleApiClient client) {
		List exercises = Exercise.getTimeSignatureExercises(activity);
		int total = 0 + getExamScore(activity, 8, 1, -1, ((Exercise) exercises.get(0)).getId(), 0)
				+ getExamScore(activity, 8, 2, -1, ((Exercise) exercises.get(1)).getId(), 0)
				+ getExamScore(activity, 8, 6, -1, ((Exercise) exercises.get(2)).getId(), 0);
		int allLevels = getExamScore(activity, 8, 3, -1, ((Exercise) exercises.get(3)).getId(), 0) + total;
		saveIntPref(activity, "KEY_PREF_RANKING_TIME_SIGNATURE_RECO_ALL_LEVELS", allLevels);
		AchievementHelper.submitScore(activity, client,
				R.string.leaderboard_ranking_time_signature_all_levels, allLevels);
	}

	public static void showHeadphonesRequiredDialog(Activity activity, String gameName) {
		createSimpleDialog(activity, activity.getString(R.string.you_have_to_use_headphones, gameName), true,
				activity.getString(R.string.dialog_important), true).setCanceledOnTouchOutside(true);
	}

	public static void saveDefaultStringPref(Activity activity, String key, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void saveDefaultBooleanPref(Activity activity, String key, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Shows a short failure toast and tracks the failure for the ad source that was used.
	 */
	public static void onBonusAdFailed(Activity activity, boolean isAdMob, boolean isAdBud) {
		showToast(null, activity, activity.getString(R.string.clic_pub_bonus_failed), Toast.LENGTH_SHORT);
		if (isAdMob) {
			trackAdMobDisplayFailure(activity);
		} else if (isAdBud) {
			trackAdBuddizDisplayFailure(activity);
		}
	}

	/**
	 * Only the first startActivity is guarded. If the web URL also has no handler, that exception
	 * reaches the caller.
	 */
	public static void openAppStorePage(Context context) {
		Uri uri = Uri.parse(getAppStoreUrl(context, false));
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppStoreUrl(context, true))));
		}
	}

	/**
	 * Kind 0 gets the write-and-listen text; 1 and 21 get the tap or clap text; any other kind
	 * gets that text with an empty word.
	 */
	public static Dialog createCustomWriteStartDialogForLesson(Activity activity, int gameKind) {
		Dialog dialog;
		if (gameKind == 0) {
			dialog = createTitledDialog(activity, activity.getString(R.string.dialog_start_explanation_custom_write_and_listen), true,
					activity.getString(R.string.ok), true, activity.getString(R.string.dialog_instruction), true);
		} else {
			String tapsOuClaps = "";
			if (gameKind == 1) {
				tapsOuClaps = activity.getString(R.string.taps);
			} else if (gameKind == 21) {
				tapsOuClaps = activity.getString(R.string.claps);
			}
			dialog = createTitledDialog(activity, activity.getString(R.string.dialog_start_explanation_custom_write_and_tap_clap, tapsOuClaps),
					true, activity.getString(R.string.ok), true, activity.getString(R.string.dialog_instruction), true);
		}
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * No title, no button; dismissOnClick decides whether a tap closes it.
	 */
	public static Dialog createBareDialog(Activity activity, String message, boolean dismissOnClick) {
		return createTitledDialog(activity, message, false, "", false, "", dismissOnClick);
	}

	public static String getCurrentYear() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	public static void showCustomWriteNoteBlockedDialog(Activity activity) {
		String message = activity.getString(R.string.custom_write_note_blocked);
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, false);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	public static void submitExtraRankings(Activity activity, GoogleApiClient client) {}

	public static void trackPurchaseIntent(Activity activity, String sku) {
		trackEvent(activity, "In App", "User veut acheter", sku, 1L);
	}

	/**
	 * The label depends on whether the hint followed a press on the no-more-repeats control.
	 */
	public static void trackBonusMessageDisplayed(Activity activity, boolean afterNoMoreRepeatsClick) {
		trackEvent(activity, "Publicité", "AdMob",
				afterNoMoreRepeatsClick ? "Affichage du message comment obtenir bonus - clic No more repeats"
				: "Affichage du message comment obtenir bonus", 1L);
	}

	public static void trackAdDisplayFailure(Activity activity, boolean isAdMob, boolean isAdBud) {
		if (isAdMob) {
			trackAdMobDisplayFailure(activity);
		} else if (isAdBud) {
			trackAdBuddizDisplayFailure(activity);
		}
	}

	public static void rateApp(Context context) {
		openAppStorePage(context);
	}

	/**
	 * For tap, a matched device gives its negative offset, and an unmatched one (0) falls back to
	 * -110. Example: offset 90 gives -90. Clap always gives -150, and other kinds 0.
	 */
	public static int getCalibrationDefault(Activity activity, int calibratingKind) {
		int time = 0;
		if (calibratingKind == 1) {
			time = getDeviceCalibrationOffset();
			if (time >= 0) {
				time = -110;
			}
		} else if (calibratingKind == 2) {
			time = -150;
		}
		return time;
	}

	public static void showFullCustomLengthBlockedDialog(Activity activity) {
		String message = activity.getString(R.string.full_custom_length_blocked);
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, false);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	public static void trackSoonDialog(Activity activity, String title) {
		trackEvent(activity, "Soon dialog", title, "", 1L);
	}

	public static void onAdDisplayed(Activity activity, boolean isAdMob, boolean isAdBud) {
		if (isAdMob) {
			trackAdMobDisplay(activity);
		} else if (isAdBud) {
			trackAdBuddizDisplay(activity);
		}
		if (hasClickedRepeatBonusInGame(activity)) {
			showRepeatBonusHint(activity, false, false, false);
		}
	}

	public static boolean isHoneycombOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * With countClick the click is added first, so the count is at least 1 and the result is true.
	 * Without it the count is written back unchanged and the result tells whether any click
	 * happened today.
	 */
	public static boolean checkCustomAdClick(Activity activity, boolean countClick) {
		resetCustomAdCounterIfNewDay(activity);
		int nbrClics = getIntPref(activity, KEY_PREF_CLIC_PUB_NBR_CUSTOM, 0);
		if (countClick) {
			nbrClics++;
		}
		saveIntPref(activity, KEY_PREF_CLIC_PUB_NBR_CUSTOM, nbrClics);
		return nbrClics >= 1;
	}

	/**
	 * Returns null when the file is missing or cannot be read. A readObject failure is tracked in
	 * the inner block, and the streams are still closed. Success and failure are both tracked.
	 */
	public static Partition loadWrittenRhythms(Activity activity, String fileName) {
		Partition partition = null;
		try {
			FileInputStream stream = activity.openFileInput(fileName);
			ObjectInputStream in = new ObjectInputStream(stream);
			try {
				partition = (Partition) in.readObject();
				trackCustomWriteSuccess(activity, false);
			} catch (Exception e) {
				Log.d("LOG_RHYTHM_MASTER", "Exception reloadWrittenRhythms : " + e.getMessage());
				trackCustomWriteError(activity, false, "pb when readObject() : " + e.getMessage());
			}
			in.close();
			stream.close();
		} catch (Exception e) {
			Log.d("LOG_RHYTHM_MASTER", "Exception reloadWrittenRhythms");
			e.printStackTrace();
			trackCustomWriteError(activity, false, "pb when close() : " + e.getMessage());
		}
		return partition;
	}

	public static void showCustomWriteSaveBlockedDialog(Activity activity) {
		String message = activity.getString(R.string.custom_write_save_blocked);
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, false);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	/**
	 * The argument is a calibration kind (1 tap, 2 clap). Other values save
	 * nothing.
	 */
	public static void resetCalibrationTime(Activity a, int calibratingKind) {
		// Tap may store a device-specific offset, while getCalibrationTime falls back to a fixed
		// -110.
		int time = AppUtils.getCalibrationDefault(a, calibratingKind);
		if (calibratingKind == 1) {
			AppUtils.saveIntPref(a, "CALIBRATING_TIME", time);
		} else if (calibratingKind == 2) {
			AppUtils.saveIntPref(a, "CALIBRATING_TIME_CLAP", time);
		} 
	}

	public static void saveRepeatBonusClickedFlag(Activity a, boolean value) {
		AppUtils.saveBooleanPref(a, KEY_PREF_DEJA_CLIC_REPETE_DANS_UNE_PARTIE_AVEC_REPETITIONS_BLOQUES, value);
	}

	public static void showCustomWriteLoopBlockedDialog(Activity activity) {
		String message = activity.getString(R.string.custom_write_loop_blocked);
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, false);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	/**
	 * Only kinds 1 and 21 show a dialog; any other kind returns early. The button handler receives
	 * the game kind, 1 or 21, not a calibration kind.
	 */
	public static void showCalibrateAtLeastOnceDialog(Activity activity, int gameKind) {
		final Dialog dialog;
		if (gameKind == 1) {
			dialog = createSimpleDialog(activity, activity.getString(R.string.calibrate_at_least_once_tap), false, "", false);
		} else {
			if (gameKind != 21) {
				return;
			}
			dialog = createSimpleDialog(activity, activity.getString(R.string.calibrate_at_least_once_clap), false, "", false);
		}
		dialog.setCanceledOnTouchOutside(true);
		Button button = (Button) dialog.findViewById(R.id.textDialog_button);
		button.setText(activity.getString(R.string.calibrate_now));
		button.setVisibility(View.VISIBLE);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		button.setOnClickListener(new StartMainActivityOnClick(activity, gameKind, dialog));
	}

	/**
	 * The web store URL goes in the shared text so any recipient can open it. The event differs
	 * for the about screen and the share prompt.
	 */
	public static void shareApp(Activity activity, boolean fromAbout) {
		String text = activity.getString(R.string.about_share_text) + "\n"
				+ getAppStoreUrl(activity, true) + "\n\n"
				+ activity.getString(R.string.about_share_enjoy);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,
				activity.getString(R.string.app_name) + " " + activity.getString(R.string.about_share_title));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent,
				activity.getString(R.string.about_share) + " " + activity.getString(R.string.app_name)));
		if (fromAbout) {
			trackEvent(activity, "About", "Share", "", 1L);
		} else {
			WannaShareDialog.trackChoice(activity, "Je partage.");
		}
	}

	public static void showCustomWriteSignatureBlockedDialog(Activity activity) {
		String message = activity.getString(R.string.custom_write_signature_blocked);
		if (!message.equals("")) {
			ChooseExtraDialog2 purchaseDialog = new ChooseExtraDialog2(activity, false, false);
			if (purchaseDialog != null) {
				purchaseDialog.show(false, true, message);
			}
		}
	}

	/**
	 * Kind 1 is logged as tap and any other kind as clap. The shown, refused and accepted events
	 * share this action and differ only in their label.
	 */
	public static void trackRecalibrationMessageShown(Activity activity, int calibratingKind) {
		trackEvent(activity, calibratingKind == 1 ? "Calibration Tap" : "Calibration Clap", "Affichage du message de Recalibration",
				"Affichage", 1L);
	}

	public static void setAdsStoppedByInApp(Activity activity, boolean stopped) {
		saveBooleanPref(activity, KEY_PREF_STOP_PUB_BY_IN_APP, stopped);
	}

	public static void showUseHeadphonesDialog(Activity activity) {
		createSimpleDialog(activity, activity.getString(R.string.use_headphones), true, activity.getString(R.string.dialog_conseil),
				true).setCanceledOnTouchOutside(true);
	}

	public static void trackRecalibrationRefused(Activity activity, int calibratingKind) {
		trackEvent(activity, calibratingKind == 1 ? "Calibration Tap" : "Calibration Clap", "Affichage du message de Recalibration", "Refuse",
				1L);
	}

	public static void setGooglePlayGamesDisabled(Activity activity, boolean disabled) {
		saveDefaultBooleanPref(activity, KEY_PREF_DISABLE_GOOGLE_PLAY_GAMES, disabled);
	}

	public static Dialog createCustomRandomStartDialog(Activity activity) {
		Dialog dialog = createTitledDialog(activity, activity.getString(R.string.dialog_start_explanation_custom_random_2), true,
				activity.getString(R.string.ok), true,
				activity.getString(R.string.dialog_start_explanation_custom_random_1), true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static void trackRecalibrationAccepted(Activity activity, int calibratingKind) {
		trackEvent(activity, calibratingKind == 1 ? "Calibration Tap" : "Calibration Clap", "Affichage du message de Recalibration", "Accepte",
				1L);
	}

	private static void trackCustomWriteSuccess(Activity activity, boolean isSave) {
		String categ = isSave ? "Custom Write " + "SAVE" : "Custom Write " + "LOAD";
		trackEvent(activity, "Gestion des parties", categ + " OK ", "", 1L);
	}

	/**
	 * Setting "1" (default) gives 65 on level 2, 55 on level 3 and 80 elsewhere. "2" gives 120,
	 * "3" and unknown values keep 80, and "4", "5" and "6" give 65, 55 and 45.
	 */
	public static int getAccuracyTolerance(Activity activity, int levelKind) {
		int tolerance = 80;
		String accuracy = getRequiredAccuracy(activity);
		if (accuracy.equals("1")) {
			switch (levelKind) {
			case 2:
				tolerance = 65;
				break;
			case 3:
				tolerance = 55;
				break;
			default:
				break;
			}
		} else if (accuracy.equals("2")) {
			tolerance = 120;
		} else if (!accuracy.equals("3")) {
			if (accuracy.equals("4")) {
				tolerance = 65;
			} else if (accuracy.equals("5")) {
				tolerance = 55;
			} else if (accuracy.equals("6")) {
				tolerance = 45;
			}
		}
		return tolerance;
	}

	public static Dialog createFullCustomHelpDialog(Activity activity) {
		Dialog dialog = createTitledDialog(activity, activity.getString(R.string.full_custom_help), true,
				activity.getString(R.string.ok), true,
				activity.getString(R.string.full_custom_help_title) + " ("
				+ activity.getString(R.string.kind_of_game_custom_full_custom) + ")", true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Same keys as getAccuracyTolerance with wider limits: "1" gives 120 on level 2, 100 on level
	 * 3 and 150 elsewhere. "2" gives 220, "3" and unknown values keep 150, and "4", "5" and "6"
	 * give 120, 100 and 90.
	 */
	public static int getMaxAccuracyTolerance(Activity activity, int levelKind) {
		int tolerance = 150;
		String accuracy = getRequiredAccuracy(activity);
		if (accuracy.equals("1")) {
			switch (levelKind) {
			case 2:
				tolerance = 120;
				break;
			case 3:
				tolerance = 100;
				break;
			default:
				break;
			}
		} else if (accuracy.equals("2")) {
			tolerance = 220;
		} else if (!accuracy.equals("3")) {
			if (accuracy.equals("4")) {
				tolerance = 120;
			} else if (accuracy.equals("5")) {
				tolerance = 100;
			} else if (accuracy.equals("6")) {
				tolerance = 90;
			}
		}
		return tolerance;
	}

	/**
	 * A full-screen tinted window with no content, used to block the screen behind it. The key
	 * listener consumes only BACK, so the caller must dismiss the returned dialog.
	 */
	public static Dialog showBlockingBackgroundDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.fond_dialog)));
		try {
			dialog.show();
		} catch (Exception e) {}
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		return dialog;
	}

	/**
	 * The sound plays before show(), even if showing fails. The controls in the manual calibration
	 * layout are not wired here, so the caller does that through the returned dialog.
	 */
	public static Dialog showManualCalibrationDialog(final Activity activity) {
		MusicManager.playSound(activity, R.raw.pop_up);
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.manual_calibration);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
		TextView title = (TextView) dialog.findViewById(R.id.text_manualCalibration_titre);
		title.setText(title.getText());
		title.setVisibility(View.VISIBLE);
		title.setTypeface(AppFonts.sansSerif);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					MainActivityUtils.hideSystemUI(true, activity);
				} else {
					MainActivityUtils.hideSystemUI(false, activity);
				}
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {}
		return dialog;
	}

	public static void onGameKindSelected(Activity activity, int gameKind) {}

	/**
	 * Same structure as showManualCalibrationDialog, for the manual tempo layout.
	 */
	public static Dialog showManualTempoDialog(final Activity activity) {
		MusicManager.playSound(activity, R.raw.pop_up);
		Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.manual_tempo);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Typeface.createFromAsset(activity.getAssets(), "SEGOEPR.TTF");
		TextView title = (TextView) dialog.findViewById(R.id.text_manualTempo_titre);
		title.setText(title.getText());
		title.setVisibility(View.VISIBLE);
		title.setTypeface(AppFonts.sansSerif);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					MainActivityUtils.hideSystemUI(true, activity);
				} else {
					MainActivityUtils.hideSystemUI(false, activity);
				}
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {}
		return dialog;
	}

	/**
	 * The first-use date is stamped once. The total goes up before the daily stats run, so a
	 * day-change event already counts the current game.
	 */
	public static void registerNewGame(Activity activity) {
		if (getStringPref(activity, KEY_PREF_PREMIER_JOUR_D_UTILISATION, "").equals("")) {
			saveStringPref(activity, KEY_PREF_PREMIER_JOUR_D_UTILISATION, getTodayDate());
		}
		saveIntPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE, getIntPref(activity, KEY_PREF_NOMBRE_TOTAL_PARTIE, 0) + 1);
		updateDailyGameStats(activity);
	}

	/**
	 * Adds 10 to both counters, after rolling the day over so that the next read keeps the bonus.
	 */
	public static void addCustomWriteBonus(Activity activity) {
		// Example: counters at 3 and 5 become 13 and 15.
		resetCustomWriteCounterIfNewDay(activity);
		saveIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_AVEC_LECTURE_PAR_JOURNEE_VALEUR",
				getIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_AVEC_LECTURE_PAR_JOURNEE_VALEUR", 5) + 10);
		saveIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR",
				10 + getIntPref(activity, "KEY_PREF_COMPTEUR_CUSTOM_WRITE_PAR_JOURNEE_VALEUR", 5));
	}

	public static void trackAdMobDisplay(Activity activity) {
		trackEvent(activity, "Publicité", "AdMob", "Affichage d'une pub AdMob", 1L);
	}

	public static void trackAdBuddizDisplay(Activity activity) {
		trackEvent(activity, "Publicité", "AdBuddiz", "Affichage d'une pub AdBuddiz", 1L);
	}

	public static void trackAdBonusDeclined(Activity activity) {
		trackEvent(activity, "Publicité", "AdMob", "Le user ne veut pas pub pour obtenir bonus", 1L);
	}

	/**
	 * The click labels carry the "V"-prefixed app version, so clicks can be split by release.
	 */
	public static void trackAdMobClick(Activity activity) {
		trackEvent(activity, "Publicité", "AdMob", "Clic sur une pub AdMob [" + getAppVersion(activity, true) + "] ", 1L);
	}

	public static void trackAdBuddizClick(Activity activity) {
		trackEvent(activity, "Publicité", "AdBuddiz", "Clic sur une pub AdBuddiz [" + getAppVersion(activity, true) + "] ",
				1L);
	}

	/**
	 * Bonus-click events differ from plain click events only in their label, so the two kinds of
	 * click are counted apart.
	 */
	public static void trackAdMobBonusClick(Activity activity) {
		trackEvent(activity, "Publicité", "AdMob",
				"Clics sur pub AdMob -> Obtention bonus nbr repet. [" + getAppVersion(activity, true) + "] ", 1L);
	}

	public static void trackAdBuddizBonusClick(Activity activity) {
		trackEvent(activity, "Publicité", "AdBuddiz",
				"Clics sur pub AdBuddiz -> Obtention bonus nbr repet. [" + getAppVersion(activity, true) + "] ", 1L);
	}

	public static void trackAdMobCustomBonusClick(Activity activity) {
		trackEvent(activity, "Publicité", "AdMob",
				"Clics sur pub AdMob -> Obtention bonus custom [" + getAppVersion(activity, true) + "] ", 1L);
	}

	public static void trackAdBuddizCustomBonusClick(Activity activity) {
		trackEvent(activity, "Publicité", "AdBuddiz",
				"Clics sur pub AdBuddiz -> Obtention bonus custom [" + getAppVersion(activity, true) + "] ", 1L);
	}

}
