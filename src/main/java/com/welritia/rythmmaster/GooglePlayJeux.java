package com.welritia.rythmmaster;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.rythmmaster.utils.LevelGridAdapter;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MenuItem;
import com.welritia.rythmmaster.utils.MusicManager;
import com.welritia.rythmmaster.utils.basegameutils.BaseGameActivity;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

/**
 * This screen offers leaderboard and achievement entries plus sign-in and sign-out buttons.
 * onSignInSucceeded and onSignInFailed switch which button is shown.
 */
public class GooglePlayJeux extends BaseGameActivity {
	/** La grille des boutons du menu */
	GridView gridView;
	/** L'adapteur du menu */
	LevelGridAdapter gridAdapter;
	/** Le titre du jeu */
	private TextView titleView;
	/** Indique si on quitte l'activité */
	private boolean isLeaving = false;
	/** La liste des menuItems */
	List menuItems = new ArrayList();
	/** Le callback associé à la grille */
	private AdapterView.OnItemClickListener onMenuItemClick = new GooglePlayItemClickListener(this);
	/** Le callback associé au bouton signIn */
	public View.OnClickListener onSignInClick = new GooglePlaySignInClickListener(this);
	/** Le callback associé au bouton signOut */
	public View.OnClickListener onSignOutClick = new GooglePlaySignOutClickListener(this);

	/** Le callback associé au bouton */
	public View.OnClickListener onShowAchievementsClick = new GooglePlayConnectClickListener(this);
	/** Le callback associé au bouton */
	public View.OnClickListener onShowLeaderboardsClick = new GooglePlayDisconnectClickListener(this);
	/** Le callback associé au bouton */
	public View.OnClickListener onUnlockAchievementClick = new GooglePlayAchievementClickListener(this);
	/** Le callback associé au bouton */
	public View.OnClickListener onSubmitScoreClick = new GooglePlayLeaderboardClickListener(this);

	/** Gère le clic sur un élément du menu */
	final void onMenuItemSelected(MenuItem menuItem, View view) {
		// This is set for every item, even ids that do nothing, so a pause after any tap keeps the
		// music playing.
		isLeaving = true;
		/** récupère l'id de l'élément de menu cliqué */
		int id = menuItem.getId();
		/** Leaderboard */
		if (id == R.id.boutonMenuGoogleGamesLeaderboard)
			showLeaderboards();
		else if (id == R.id.boutonMenuGoogleGamesAchievments)
			showAchievements();
		else if (id == 111111111)
			doNothing();
	}

	/** Demande les clients Google voulus */
	private void startSignInFlow() {
		setRequestedClients(11);
	}

	/** Initialise la grille du menu */
	private void buildMenu() {
		// These R.id values are the ones onMenuItemSelected compares against. Change both places
		// together.
		menuItems.add(new MenuItem(getString(R.string.leaderboards).toUpperCase(), R.id.boutonMenuGoogleGamesLeaderboard, true, R.drawable.google_games_rank, true));
		menuItems.add(new MenuItem(getString(R.string.achievements).toUpperCase(), R.id.boutonMenuGoogleGamesAchievments, true, R.drawable.google_games_achievements, true));
		gridAdapter = new LevelGridAdapter(this, R.layout.row_grid_for_main_menu, menuItems, true);
		gridView.setAdapter(gridAdapter);
		((RelativeLayout.LayoutParams) gridView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	/** Prépare l'animation du menu */
	private void startMenuAnimation() {
		/** L'animation à lancer */
		Animation zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_animation_1);
		// appliquer des paramétres à l'animation
		/** Le nombre d'éléments du menu */
		int s = 1;
		try {
			s = menuItems.size();
		} catch (Exception e) {
		}
		// The delay grows with the item count: 2 items give 400 ms, followed by a 600 ms
		// animation.
		zoomAnimation.setStartOffset(s * 200);
		zoomAnimation.setDuration(600);
	}

	/** applique les fontes */
	private void applyTitleFont() {
		titleView.setTypeface(AppFonts.sansSerif);
		// Each call appends one more trailing space to the current text. It is called once, from
		// onCreate.
		titleView.setText(titleView.getText() + " ");
	}

	/** Connecte les vues passées */
	private void bindViews() {
		/** la grille du menu */
		gridView = (GridView) findViewById(R.id.gridView1);
		/** le titre */
		titleView = (TextView) findViewById(R.id.titre_menu);
	}

	/** Connecte les écouteurs aux différentes vues */
	private void bindListeners() {
		gridView.setOnItemClickListener(onMenuItemClick);
		findViewById(R.id.sign_in_button).setOnClickListener(onSignInClick);
		findViewById(R.id.sign_out_button).setOnClickListener(onSignOutClick);
	}

	/** Ne fait rien */
	private void doNothing() {
		return;
	}

	/**
	 * Start activity to show achievements.
	 */
	public void showAchievements() {
		// Request codes 1 and 2 tell the two screens apart when their results come back.
		startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 1);
	}

	/**
	 * Start activity to show leaderboards.
	 */
	public void showLeaderboards() {
		// A missing connection is only logged; the leaderboard request below still runs.
		if (!getApiClient().isConnected())
			Log.d("LOG_RHYTHM_MASTER", "[GooglePlayJeux showLeaderboards] getApiClient().isConnected() FALSE!");
		startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), 2);
	}

	/** Réagit en cas de connexion réussie aux services Google */
	@Override
	public void onSignInSucceeded() {
		// The two buttons always toggle, so only one of sign-in or sign-out is visible.
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
		Log.d("LOG_RHYTHM_MASTER", "[GooglePlayJeux] GooglePlayJeux : googleApiClient isConnected =[" + getApiClient().isConnected() + "] ");
		Log.d("LOG_RHYTHM_MASTER", "[GooglePlayJeux] GooglePlayJeux : googleApiClient isConnecting =[" + getApiClient().isConnecting() + "] ");
	}

	/**
	 * Réagit en cas d'échec de connexion
	 */
	@Override
	public void onSignInFailed() {
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);
	}

	/** Gère le click sur le bouton retour de l'appareil */
	@Override
	public void onBackPressed() {
		// son du bouton retour
		MusicManager.playSound(this, R.raw.click_button_back);
		isLeaving = true;
		finish();
	}

	/** Créé l'activité */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleHelper.applyLanguage(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_play_jeux);
		bindViews();
		applyTitleFont();
		buildMenu();
		startMenuAnimation();
		// boutons sign in and sign out
		bindListeners();
		// This runs last in onCreate, after the sign-in and sign-out listeners are bound.
		startSignInFlow();
	}

	/** Opérations liées à la destruction de l'activité */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** Opérations liées à la mise en pause de l'activité */
	@Override
	protected void onPause() {
		super.onPause();
		if (!isLeaving)
			MusicManager.stopAll();
	}

	/** Opérations liées à la reprise de l'activité */
	@Override
	protected void onResume() {
		super.onResume();
		isLeaving = false;
		MusicManager.playMusic(this, 0);
		MusicManager.applyVolumes(this);
		/** Son en activé/désactivé ? */
		boolean effectsEnabled = MusicManager.isEnabled(this, false);
		/** Musique en activé/désactivé ? */
		boolean musicEnabled = MusicManager.isEnabled(this, true);
		// Music and sound are stopped separately. The isEnabled flag picks music when true and
		// sound effects when false.
		if (!effectsEnabled)
			MusicManager.stopPlayers(false);
		if (!musicEnabled)
			MusicManager.stopPlayers(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Insère l'activité dans le suivi Google
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Enlève l'activité du suivi Google
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop(this);
	}
}
