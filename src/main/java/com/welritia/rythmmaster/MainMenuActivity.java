/*
 * Runs the main menu screen. On creation it applies the saved locale, may open a version-download
 * or VeteranExtrasDialog, fills a four-entry grid of menu items, and wires listeners for the grid,
 * settings, sound and language widgets. A grid tap plays a squeeze animation; when it ends,
 * handleMenuClick starts the matching screen and finishes this one. The navigating flag links
 * handleMenuClick and openAbout to onPause: while it is set, pausing leaves the music playing, and
 * onResume clears it. Language flags go through restartWithLanguage, which saves the code, sets
 * the locale and relaunches this activity.
 */
package com.welritia.rythmmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.AppVersionChecker;
import com.welritia.rythmmaster.utils.DownloadVersionDialog;
import com.welritia.rythmmaster.utils.LevelGridAdapter;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;
import com.welritia.rythmmaster.utils.VeteranExtrasDialog;
import com.welritia.rythmmaster.utils.basegameutils.BaseGameActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseGameActivity, so sign-in outcomes arrive through onSignInSucceeded and
 * onSignInFailed below.
 */
public class MainMenuActivity extends BaseGameActivity {

	// pour le onBackPressed()
	boolean navigating = false, languageMenuOpen = false,
			languageChanged = false;

	GridView menuGrid;
	LevelGridAdapter menuAdapter;
	/**
	 * Raw list of MenuItem entries shared with menuAdapter, so the order of the add calls in
	 * onCreate is the order of the grid cells.
	 */
	List menuItems = new ArrayList();
	private TextView titleText;
	private ImageView settingsButton, googlePlayButton, languageToggle,
			soundSettingsToggle;

	ImageView frenchFlag, englishGbFlag, englishUsFlag, spanishFlag,
			soundEffectsButton, backgroundMusicButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Runs before super.onCreate and setContentView so that the inflated layout and the
		// getString labels below resolve in the saved language.
		LocaleHelper.applyLanguage(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		// Check version
		if (!checkNewVersion()) {

			// On affiche si besoin la boite de dialog du Veteran Player.
			if (AppUtils.checkVeteranDialogDue(this)) {

				// Reached only when checkNewVersion returned false and AppUtils reports the dialog
				// as due, so this dialog and the download dialog are not both opened here.
				VeteranExtrasDialog confirmDialog = new VeteranExtrasDialog(
						MainMenuActivity.this, false, false);
				confirmDialog.show();
			}
		}

		titleText = (TextView) findViewById(R.id.titre_menu);
		menuGrid = (GridView) findViewById(R.id.gridView1);
		settingsButton = (ImageView) findViewById(R.id.settings);
		googlePlayButton = (ImageView) findViewById(R.id.googlePlayJeuxButton);

		languageToggle = (ImageView) findViewById(R.id.langage_settings_open_close);
		englishGbFlag = (ImageView) findViewById(R.id.icone_langage_en_gb);
		englishUsFlag = (ImageView) findViewById(R.id.icone_langage_en_us);
		spanishFlag = (ImageView) findViewById(R.id.icone_langage_es);
		frenchFlag = (ImageView) findViewById(R.id.icone_langage_fr);

		soundEffectsButton = (ImageView) findViewById(R.id.sound_effects);
		backgroundMusicButton = (ImageView) findViewById(R.id.background_music);
		soundSettingsToggle = (ImageView) findViewById(R.id.sound_settings_open_close);

		titleText.setTypeface(AppFonts.sansSerif);
		titleText.setText(titleText.getText() + " ");

		// init de la liste avec l'adapter
		menuItems.add(new MenuItem(getString(R.string.play).toUpperCase(),
				R.id.boutonMenuPlay, true, R.drawable.image_vide_bouton_menu,
				true));
		menuItems.add(new MenuItem(getString(R.string.kind_of_game_lesson)
				.toUpperCase(), R.id.boutonMenuLesson, true,
				R.drawable.image_vide_bouton_menu, true));

		// The Extras entry is built apart from the others because its locked state depends on
		// stored preferences.
		MenuItem mi = new MenuItem(getString(R.string.inapp_purchase)
				.toUpperCase(), R.id.boutonMenuExtras, true,
				R.drawable.image_vide_bouton_menu, true);
		boolean locked = false;
		// Locks the entry only for a veteran player whose KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN
		// preference is false, which is also the default when unset. For example, a veteran with
		// the preference true gets an unlocked entry, and a non-veteran is always unlocked.
		if (AppUtils.isVeteranPlayer(MainMenuActivity.this)
				&& !AppUtils
						.getBooleanPref(
								MainMenuActivity.this,
								"KEY_PREF_NE_PLUS_AFFICHER_DIALOG_VETERAN",
								false)) {
			locked = true;
		}
		mi.setLocked(locked);

		menuItems.add(mi);

		menuItems.add(new MenuItem(getString(R.string.about).toUpperCase(),
				R.id.boutonMenuAbout, true, R.drawable.image_vide_bouton_menu,
				true));

		// The adapter gets the same menuItems list, so items added later to that list would also
		// be read by it.
		menuAdapter = new LevelGridAdapter(this,
				R.layout.row_grid_for_main_menu, menuItems, true);

		// set the adapter on the GridView
		menuGrid.setAdapter(menuAdapter);

		// set the alignement of the grid on the layout
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuGrid
				.getLayoutParams();
		// The cast assumes the grid's parent is a RelativeLayout; the rule is added to the
		// existing params so the grid stays centred whatever its size.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// animation pour le menu items du main menu
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.zoom_animation_1);
		int nombreMenuItems = 1;
		try {
			nombreMenuItems = menuItems.size();
		} catch (Exception e) {
		}

		// The offset grows with the item count: four items give an 800 ms delay before a 600 ms
		// run.
		animation.setStartOffset(nombreMenuItems * 200);
		animation.setDuration(600);

		// animation sur le bouton settings
		final RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Turns 0 to 360 degrees around the icon centre, 3 s per pass, forever, and reverses
		// direction each pass, so the icon swings back and forth.
		rotateAnimation.setStartOffset(0);
		rotateAnimation.setDuration(3000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.REVERSE);

		settingsButton.setAnimation(rotateAnimation);

		AppUtils.playTranslateAnimation(MainMenuActivity.this,
				googlePlayButton, 0, 1);

		// (1) animation "bouton flottant"
		Animation animationBoutonRejouer = AnimationUtils.loadAnimation(this,
				R.anim.bouton_flottant);
		// The floating animation on the Google Play Games button starts 100 ms late. The null
		// checks below let the screen still build when the layout has no such button.
		animationBoutonRejouer.setStartOffset(100);

		// Lancement de l'animation sur le bouton Google Play Jeux
		if (googlePlayButton != null) {
			googlePlayButton.setAnimation(animationBoutonRejouer);
		}

		// listener qui va déclencher l'animation du menu item de la grill
		menuGrid.setOnItemClickListener(itemClickListener);

		settingsButton.setOnTouchListener(settingsTouchListener);

		if (googlePlayButton != null) {
			googlePlayButton.setOnClickListener(googlePlayClickListener);
		}

		soundEffectsButton.setOnClickListener(effectsClickListener);
		backgroundMusicButton.setOnClickListener(musicClickListener);
		soundSettingsToggle.setOnClickListener(settingsToggleListener);

		languageToggle.setOnClickListener(languageToggleListener);

		englishUsFlag.setOnClickListener(englishUsClickListener);
		englishGbFlag.setOnClickListener(englishGbClickListener);
		frenchFlag.setOnClickListener(frenchClickListener);
		spanishFlag.setOnClickListener(spanishClickListener);

		// Must run after languageToggle is bound above, because applyLanguage sets that view's
		// image.
		applySavedLanguage();
		requestGameClients();

		// Debug logging only: each line writes the isPurchased result for one product id and
		// changes no menu state.
		Log.d("LOG_RHYTHM_MASTER",
				"is user a acheté nbr repetitions illimités = "
						+ PurchaseManager.isPurchased(MainMenuActivity.this, "com.welritia.rythmmaster.dictee.nbr.repetition.illimite"));
		Log.d("LOG_RHYTHM_MASTER",
				"is user a acheté pack 1 custom pro = "
						+ PurchaseManager.isPurchased(MainMenuActivity.this, "com.welritia.rythmmaster.mode.custom"));
		Log.d("LOG_RHYTHM_MASTER",
				"is user a acheté pack 1 lessons = "
						+ PurchaseManager.isPurchased(MainMenuActivity.this, "com.welritia.rythmmaster.pack1.lessons"));
		Log.d("LOG_RHYTHM_MASTER",
				"is user a acheté pack 1 levels lessons = "
						+ PurchaseManager.isPurchased(MainMenuActivity.this, "com.welritia.rythmmaster.pack1.levels.lessons"));
		Log.d("LOG_RHYTHM_MASTER",
				"is user a acheté premium = "
						+ PurchaseManager.isPurchased(MainMenuActivity.this, "com.welritia.rythmmaster.pack1.premium"));
		Log.d("LOG_RHYTHM_MASTER",
				"is user a acheté premium discount = "
						+ PurchaseManager.isPurchased(MainMenuActivity.this, "com.welritia.rythmmaster.pack1.premium.discount"));
		Log.d("LOG_RHYTHM_MASTER",
				"is user a acheté stop ads = "
						+ PurchaseManager.isPurchased(MainMenuActivity.this, "com.welritia.rythmmaster.stop.ads"));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// navigating is true only when this screen started another one itself, so the music
		// carries on into it; any other pause, such as leaving the app, stops all players.
		if (!navigating) {
			MusicManager.stopAll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reset so that a later pause without navigation stops the sound again.
		navigating = false;

		// Music is started unconditionally and then stopped below if disabled. The volumes are
		// applied right after it starts.
		MusicManager.playMusic(this, 0);

		MusicManager.applyVolumes(MainMenuActivity.this);

		updateEffectsIcon();
		updateMusicIcon();

		// The boolean argument picks the channel: false means sound effects and true means
		// background music, the same convention the toggle listeners use.
		boolean effectsEnabled = MusicManager.isEnabled(MainMenuActivity.this, false);
		boolean musicEnabled = MusicManager.isEnabled(MainMenuActivity.this, true);

		if (!effectsEnabled) {
			MusicManager.stopPlayers(false);
		}

		if (!musicEnabled) {
			MusicManager.stopPlayers(true);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onSignInSucceeded() {
		// Once signed in, pushes the rankings through the now-connected API client.
		AppUtils.submitAllRankings(MainMenuActivity.this, getApiClient());
	}

	@Override
	public void onSignInFailed() {
	}

	/**
	 * Click handling for the Google Play Games button lives in a separate listener class that is
	 * given this activity.
	 */
	public OnClickListener googlePlayClickListener = new MainMenuGamesClickListener(this);

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		/**
		 * Launch an animation on the clicked item, then start a new activity
		 * depending on the clicked element.
		 */
		@Override
		public void onItemClick(AdapterView parent, final View v,
				final int position, long id) {

			// Any exception while fetching the item or starting the animation is caught and
			// dropped, so the tap just does nothing.
			try {

				// Get the clicked item
				final MenuItem item = (MenuItem) menuAdapter.getItem(position);

				// load the default animation
				Animation displacementAnimation = AnimationUtils.loadAnimation(
						MainMenuActivity.this, R.anim.squeeze);

				// override default parameters
				displacementAnimation.setInterpolator(new AccelerateInterpolator(
						-1.f));
				displacementAnimation.setDuration(300);
				// Navigation waits for onAnimationEnd so the squeeze is seen first; item and v are
				// final so this callback can use them.
				displacementAnimation
						.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// on animation end, we start new activities
								handleMenuClick(item, v);
							}
						});

				// Play a sound
				MusicManager.playSound(MainMenuActivity.this, R.raw.select_icon_mainmenu);

				// finally start the translation (displacement) animation on the
				// view (itemClicked)
				v.startAnimation(displacementAnimation);

			} catch (Exception e) {

			}

		}

	};

	public View.OnTouchListener settingsTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {

			int iconId = R.drawable.settings_white;

			// ACTION_DOWN shows the pressed icon, and ACTION_UP shows the bordered icon and
			// forwards the event to MainMenuTouchListener. Any other action, such as a move or
			// cancel, falls back to the white icon.
			switch (e.getAction()) {
			case (MotionEvent.ACTION_DOWN):
				iconId = R.drawable.settings;
				break;
			case (MotionEvent.ACTION_UP):
				iconId = R.drawable.settings_borders;
				new MainMenuTouchListener(MainMenuActivity.this).onTouch(v, e);
				break;
			}

			((ImageView) v).setImageResource(iconId);
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};

	/**
	 * Collapses the language panel first so that at most one of the two panels is open, then flips
	 * the sound panel. The arrow follows the new state: hidden gives arrow_open and shown gives
	 * arrow_close.
	 */
	public OnClickListener settingsToggleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			View layWidgetSound = MainMenuActivity.this
					.findViewById(R.id.lay_widgets_sound);
			View layWidgetLanguage = MainMenuActivity.this
					.findViewById(R.id.lay_widget_langage);

			View textLanguage = MainMenuActivity.this
					.findViewById(R.id.text_language);

			// On replie les autres options en cas de besoin.
			layWidgetLanguage.setVisibility(View.GONE);
			textLanguage.setVisibility(View.GONE);
			languageToggle
					.setImageResource(R.drawable.arrow_open_language_false_triangle);
			languageMenuOpen = false;

			// On gère désormais l'affichage des options de son
			int visibility = (layWidgetSound.getVisibility() == View.GONE) ? View.VISIBLE
					: View.GONE;

			layWidgetSound.setVisibility(visibility);

			int iconId = (layWidgetSound.getVisibility() == View.GONE) ? R.drawable.arrow_open
					: R.drawable.arrow_close;
			soundSettingsToggle.setImageResource(iconId);

		}
	};

	/**
	 * Always collapses the sound panel, then flips the language panel. languageMenuOpen ends true
	 * only when the panel was hidden and is now shown.
	 */
	public OnClickListener languageToggleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Si les options de musiques/sons sont affichées alors on les
			// replie
			View layWidgetSound = MainMenuActivity.this
					.findViewById(R.id.lay_widgets_sound);
			layWidgetSound.setVisibility(View.GONE);
			soundSettingsToggle.setImageResource(R.drawable.arrow_open);

			// On gère désormais le fonctionnement de l'affichage des langues
			View layWidgetLanguage = MainMenuActivity.this
					.findViewById(R.id.lay_widget_langage);
			languageMenuOpen = true;

			if (layWidgetLanguage.getVisibility() == View.GONE) {
				layWidgetLanguage.setVisibility(View.VISIBLE);
				languageToggle
						.setImageResource(R.drawable.arrow_open_language_true_triangle);
			} else {
				layWidgetLanguage.setVisibility(View.GONE);
				languageToggle
						.setImageResource(R.drawable.arrow_open_language_false_triangle);
				languageMenuOpen = false;
			}

		}
	};

	/**
	 * Reads the stored effects flag, inverts it and saves it. Turning effects off stops the effect
	 * players at once; turning them on plays nothing until the next playSound.
	 */
	public OnClickListener effectsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// tu es le joueur, donc a t'il le son actif
			boolean effectsEnabled = MusicManager.isEnabled(MainMenuActivity.this,
					false);

			effectsEnabled = !effectsEnabled;

			//Save into shared prefs
			MusicManager.setEnabled(MainMenuActivity.this,
					effectsEnabled, false);

			if (!effectsEnabled) {
				MusicManager.stopPlayers(false);
			}

			updateEffectsIcon();
		}
	};

	/**
	 * Same toggle for background music, except that enabling it restarts track 0 immediately.
	 */
	public OnClickListener musicClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// tu es le joueur, donc a t'il le son actif
			boolean musicEnabled = MusicManager.isEnabled(MainMenuActivity.this,
					true);

			musicEnabled = !musicEnabled;

			// Save into shared prefs
			MusicManager.setEnabled(MainMenuActivity.this,
					musicEnabled, true);

			if (!musicEnabled) {
				MusicManager.stopPlayers(true);
			} else {
				MusicManager.playMusic(MainMenuActivity.this, 0);
			}

			updateMusicIcon();
		}
	};

	/**
	 * Each flag passes a fixed code to restartWithLanguage. en_GB and en_US are kept apart so
	 * applyLanguage can pick the matching flag icon.
	 */
	public OnClickListener spanishClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			restartWithLanguage("es");
		}
	};

	public OnClickListener frenchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			restartWithLanguage("fr");
		}
	};

	public OnClickListener englishGbClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			restartWithLanguage("en_GB");
		}
	};

	public OnClickListener englishUsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			restartWithLanguage("en_US");
		}
	};

	/**
	 * The icon reflects the stored preference, not whether a player is sounding. It is refreshed
	 * on resume and after each toggle.
	 */
	final void updateEffectsIcon() {
		int iconId = MusicManager.isEnabled(MainMenuActivity.this,
				false) ? R.drawable.effects_on
				: R.drawable.effects_off;

		soundEffectsButton.setImageResource(iconId);
	}

	final void updateMusicIcon() {
		int iconId = MusicManager.isEnabled(MainMenuActivity.this,
				true) ? R.drawable.music_on
				: R.drawable.music_off;

		backgroundMusicButton.setImageResource(iconId);
	}

	/**
	 * Select the activity based on the menu item clicked.
	 * 
	 * @param menuItem
	 */
	final void handleMenuClick(MenuItem menuItem, View v) {

		// Set before the switch so that all four paths, including About and Extras, keep the music
		// playing through the coming pause.
		navigating = true;

		// Play maps to 1 and Lesson to 4. Only 4 is sent as INTENT_EXTRA_KIND_OF_GAME; 1, or 0 for
		// an unmatched id, just takes the MenuKindOfGameActivity branch.
		int kategori = 0;
		switch (menuItem.getId()) {
		case R.id.boutonMenuPlay:
			kategori = 1;
			break;
		case R.id.boutonMenuLesson:
			kategori = 4;
			break;
		case R.id.boutonMenuAbout:
			openAbout();
			return;  // return statt break;

		case R.id.boutonMenuExtras:
			openExtras();
			return;  // return statt break;
		}

		// Start the new activity
		Intent intent;

		if (kategori == 4) {

			// Aufruf ListeDetailSectionActivity für Lesson
			intent = new Intent(this, ListeDetailSectionActivity.class);
			intent.putExtra("INTENT_EXTRA_KIND_OF_GAME", kategori);
		} else {

			// Aufruf MenuKindOfGameActivity für Kind of Games
			intent = new Intent(this, MenuKindOfGameActivity.class);
		}

		startActivity(intent);

		// The next screen opens with no transition, and finish removes the main menu from the back
		// stack.
		overridePendingTransition(0, 0);
		finish();
	}

	private void openExtras() {

		Intent intent = new Intent(this, ExtrasActivity.class);
		// Sets INTENT_EXTRA_GO_BACK_TO_MAIN_MENU to true on the intent for ExtrasActivity.
		intent.putExtra("INTENT_EXTRA_GO_BACK_TO_MAIN_MENU", true);
		startActivity(intent);

		overridePendingTransition(0, 0);
		finish();
	}

	private void openAbout() {
		navigating = true;
		startActivity(new Intent(this, AboutActivity.class));

		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	public void onBackPressed() {

		// just a simple dialog with a bouncing image
		showQuitDialog(MainMenuActivity.this);
	}

	// just a simple dialog with a bouncing image
	public static Dialog showQuitDialog(final Activity activity) {
		
		// Play popup sound
		MusicManager.playSound(activity, R.raw.pop_up);

		// A full-screen dialog with no title and a transparent window, so only the bouncing layout
		// shows. It is static so any Activity can show it.
		final Dialog dialogHelp = new Dialog(activity, android.R.style.Theme_NoTitleBar);
		dialogHelp.getWindow().getAttributes().windowAnimations = R.style.GameDialogAnimation;

		// requestWindowFeature has to come before setContentView, or Android throws.
		dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHelp.setContentView(R.layout.quit_app_dialog);
		// Back and a tap outside both cancel the dialog, which also dismisses it, so the dismiss
		// listener below runs on every way out.
		dialogHelp.setCancelable(true);
		dialogHelp.setCanceledOnTouchOutside(true);

		Window window = dialogHelp.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.CENTER);

		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		LinearLayout layDialog = (LinearLayout) dialogHelp
				.findViewById(R.id.blocNoirDialogQuitApp);

		Animation animationBounce = AnimationUtils.loadAnimation(activity,
				R.anim.bounce);
		layDialog.setAnimation(animationBounce);

		final TextView text = (TextView) dialogHelp
				.findViewById(R.id.textLigneTitre);
		text.setTypeface(AppFonts.sansSerif);
		// Pads the title with one space on each side.
		text.setText(" " + text.getText() + " ");
		text.setVisibility(View.VISIBLE);

		// pour annuler
		Button btnStay = (Button) dialogHelp
				.findViewById(R.id.dialogButtonStay);
		btnStay.setOnClickListener(new DismissDialogClickListener(
				dialogHelp));

		// pour confirmer la fermeture de l'application
		Button btnQuitApp = (Button) dialogHelp
				.findViewById(R.id.dialogButtonQuitApp);
		btnQuitApp.setOnClickListener(new ExitAppClickListener(
				activity));

		dialogHelp.setOnDismissListener(new DialogDismissSoundListener(activity));
		
		// Any exception from show is caught, and the dialog is returned even if it never appeared.
		try {
			dialogHelp.show();
		} catch (Exception e) {

		}
		
		return dialogHelp;
	}

	/**
	 * Applique la langue choisie puis redémarre l'activité.
	 * 
	 * @param language
	 *            langue choisie
	 */
	final void restartWithLanguage(String language) {

		// An empty code is ignored. A null code would throw here, so callers must pass a non-null
		// string.
		if (!language.equals("")) {

			MusicManager.playSound(MainMenuActivity.this, R.raw.click_button_back);

			languageChanged = false;

			// sauvegarde de la langue choisie et changement de la locale
			applyLanguage(language);

			// On redémarre l'activité (MainMenuActivity) pour appliquer les
			// changements de langue !
			Intent intent = getIntent();
			// Reuses this activity's own launch intent with a no-animation flag. finish comes
			// before startActivity, so the old instance goes and a fresh onCreate runs under the
			// new locale.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			finish();
			startActivity(intent);
		}
	}

	private void requestGameClients() {

		setRequestedClients(11);
	}

	private void applySavedLanguage() {

		// Sends the saved code through applyLanguage, which saves it again and resets the locale,
		// so the toggle icon matches the active language at startup.
		String language = LocaleHelper.getSavedLanguage(this);

		// Set the saved label to the language button.
		applyLanguage(language);
	}

	private void applyLanguage(String language) {

		// en_GB is tested before the generic "en" prefix, which en_GB would also match and so get
		// the US flag. Tests ignore case: "en_US" gives the US flag and "fr_FR" the French one.
		// Any other code leaves the icon unchanged but is still saved and applied.
		if (language.equalsIgnoreCase("en_GB")) {
			languageToggle.setImageResource(R.drawable.lang_english_gb);
		} else if (language.toLowerCase().startsWith("en")) {
			languageToggle.setImageResource(R.drawable.lang_english_us);
		} else if (language.toLowerCase().startsWith("fr")) {
			languageToggle.setImageResource(R.drawable.lang_french);
		} else if (language.toLowerCase().startsWith("es")) {
			languageToggle.setImageResource(R.drawable.lang_spanish);
		}

		// Saves the language in the shared preferences.
		AppUtils.saveStringPref(MainMenuActivity.this,
				"KEY_PREF_LANGUE", language);

		// Changes the locale.
		LocaleHelper.setLocale(this, language);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Stats
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Stats
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Checks if a new version of the app is online.
	 */
	private boolean checkNewVersion() {

		// On vérifie la version et si besoin on affiche une boite de dialog pour proposer le téléchargement.
		int versionTelechargement = AppVersionChecker.compareAppVersion(this);

		// Is a new App-Version online? Shown once per start, while the splash allows it today.
		if (versionTelechargement != 1 && AppUtils.getBooleanPref(MainMenuActivity.this,
				"KEY_PREF_DOIT_AFFICHER_NEW_VERSION_TO_DOWNLOAD", false)) {

			// On démarre la boite de dialog
			DownloadVersionDialog dialog = new DownloadVersionDialog(
					this,
					versionTelechargement != 3);
			dialog.showDownloadDialog();

			// On augmente le cpt du nombre de fois ou on a montré que c'est
			// nécessaire de telecharger une des version online.
			int nbrFois = AppUtils
					.getIntPref(
							MainMenuActivity.this,
							"KEY_PREF_NBR_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD",
							0);

			// The display counter starts from 0 when unset and goes up by one each time the dialog
			// opens. The show flag is then cleared whether or not the dialog opened.
			AppUtils.saveIntPref(
					MainMenuActivity.this,
					"KEY_PREF_NBR_AFFICHAGE_NEW_VERSION_TO_DOWNLOAD",
					(nbrFois + 1));
		}

		// On donne la valeur false au flag d'affichage de la vérification.
		AppUtils.saveBooleanPref(MainMenuActivity.this,
				"KEY_PREF_DOIT_AFFICHER_NEW_VERSION_TO_DOWNLOAD", false);

		// Any result other than 1 counts as a newer version, even when the flag was false and no
		// dialog opened. onCreate then skips the veteran dialog too. For example, result 2 with
		// the flag set opens the dialog with true and returns true, 3 passes false, and 1 shows
		// nothing and returns false.
		return versionTelechargement != 1;
	}
}
