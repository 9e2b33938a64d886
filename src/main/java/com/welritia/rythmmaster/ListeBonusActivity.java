package com.welritia.rythmmaster;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.rythmmaster.utils.AdvertManager;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.BonusAdapter;
import com.welritia.rythmmaster.utils.BonusDialog;
import com.welritia.rythmmaster.utils.BonusInfo;
import com.welritia.rythmmaster.utils.BonusItem;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/** Classe gérant l'activité des extras de l'application */
public class ListeBonusActivity extends Activity {
	/** la vue titre de l'écran */
	private TextView titleView;
	/** Message avertissant que pas de connexion de donnée */
	private TextView noConnectionText;
	/** La liste des bonus proposés */
	private ListView bonusListView;
	/** Indique si on quitte l'activité */
	private boolean isLeaving = false;
	/** La liste des objets pour le listView */
	List<BonusItem> bonusItems;
	/** La publicité interstitielle */
	public InterstitialAd interstitialAd;
	/** L'adaptateur de la liste des bonus */
	public BonusAdapter bonusAdapter;
	/** La liste des informations pour les bonus */
	List<BonusInfo> bonusInfos;
	/** La position sélectionnée dans bonusInfos */
	int selectedPosition = -1;
	/** The listener for the AdMob interstitial ad. */
	public AdListener adListener = new ListeBonusAdListener(this);
	/** Callback appelé au click sur un element du bonusListView */
	private AdapterView.OnItemClickListener onBonusClick = new ListeBonusItemClickListener(this);

	/** Ajoute un bonus à la liste */
	private void addBonusItem(BonusInfo bonusInfo) {
		BonusItem item = new BonusItem(bonusInfo);
		bonusItems.add(item);
	}

	/** Créé la liste des bonus */
	private void initBonusItems() {
		bonusItems = new ArrayList();
	}

	/**
	 * Construit la liste des informations des bonus.
	 */
	private List buildBonuses() {
		// Each BonusInfo gets its own list index (0, 1) as its third argument. Keep these in step
		// when adding or reordering entries.
		List bonusInfos = new ArrayList<BonusInfo>();
		/** Nom du bonus range 0 */
		String bonusName0 = getString(R.string.about_bonus_bonus_de_repetitions)+ " / " + getString(R.string.kind_of_game_imitation) + "\n";
		/** Description du bonus range 0 */
		String bonusDesc0 = getString(R.string.about_bonus_bonus_de_repetitions_descriptif, 5," / " + getString(R.string.kind_of_game_imitation));
		bonusInfos.add(new BonusInfo(bonusName0, bonusDesc0, 0));
		/** Nom du bonus range 1 */
		String bonusName1 = getString(R.string.about_bonus_bonus_custom_ecriture) + "\n";
		/** Description du bonus range 1 */
		String bonusDesc1 = getString(R.string.about_bonus_bonus_custom_ecriture_descriptif, 3);
		// The description strings receive 5 and 3 as format arguments. Each name ends with a
		// newline.
		bonusInfos.add(new BonusInfo(bonusName1, bonusDesc1, 1));
		return bonusInfos;
	}

	/** Charge les bonus dans la liste */
	private void loadBonuses() {
		bonusInfos = buildBonuses();
		for (int i = 0; i < bonusInfos.size(); ++i)
			addBonusItem((BonusInfo) bonusInfos.get(i));
	}

	/** Etape d'initialisation avant même que la vue ait été chargée */
	private void onEmptyInit() {
	}

	/** Met en place le titre */
	private void updateTitle() {
		/** le titre de l'écran */
		String title = getString(R.string.about_bonus_long_titre) + " ";
		titleView.setText(title);
	}

	/** Applique des fonts */
	private void applyFonts() {
		/** Fonte en cours */
		Typeface font = Typeface.createFromAsset(getAssets(), "SEGOEPR.TTF");
		titleView.setTypeface(AppFonts.sansSerif);
		noConnectionText.setTypeface(font);
	}

	/** Connecte les vues */
	private void bindViews() {
		/** le titre */
		titleView = (TextView) findViewById(R.id.titre_menu);
		/** la vue affichant les bonus disponibles */
		bonusListView = (ListView) findViewById(R.id.listeNiveaux);
		/** la vue affichant le message d'absence de connexion */
		noConnectionText = (TextView) findViewById(R.id.extras_no_data_connection);
	}

	/**
	 * Loads the interstitial if it hasn't been already loaded.
	 */
	public void loadInterstitial() {
		// A new ad is created only when there is none or when it is not loaded. Otherwise the
		// existing one is kept.
		if (interstitialAd == null || !interstitialAd.isLoaded()) {
			Log.d("LOG_RHYTHM_MASTER", "Prepare nouvelle pub admob");
			interstitialAd = AppUtils.createInterstitialAd(this, adListener);
		}
	}

	/**
	 * Ouvre la fenêtre du bonus donné.
	 */
	public void startBonus(BonusInfo bonusInfo, boolean available) {
		/** La fenêtre du bonus */
		BonusDialog dialog = new BonusDialog(this, bonusInfo, available);
		// Claimed picks the second ad network. As at the game end, the fetched ad settings decide;
		// with both networks active the parity of KEY_PREF_NOMBRE_TOTAL_PARTIE does, which
		// defaults to 0 (even, so claimed). For example, 4 gives claimed and 7 gives not claimed.
		if (AdvertManager.isAdbuddizActive(this) && (!AdvertManager.isAdmobActive(this)
				|| AppUtils.getIntPref(this, "KEY_PREF_NOMBRE_TOTAL_PARTIE", 0) % 2 == 0))
			dialog.setUseAdBuddiz(true);
		else
			dialog.setUseAdBuddiz(false);
		dialog.show();
	}

	/** Gère le click sur le bouton back de l'appareil */
	@Override
	public void onBackPressed() {
		// This keeps onPause from stopping the music while the activity finishes.
		isLeaving = true;
		MusicManager.playSound(this, R.raw.click_button_back);
		finish();
	}

	/** Créé l'activité. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleHelper.applyLanguage(this);
		super.onCreate(savedInstanceState);
		// charge l'interstitiel
		loadInterstitial();
		onEmptyInit();
		setContentView(R.layout.activity_liste_bonus);
		onEmptyInit();
		bindViews();
		updateTitle();
		applyFonts();
	}

	/** Lors de la mise en pause de l'activité */
	@Override
	protected void onPause() {
		super.onPause();
		// Music stops only when the pause was not caused by this activity's own back navigation.
		if (!isLeaving)
			MusicManager.stopAll();
	}

	/** Lors de la reprise de l'activité */
	@Override
	protected void onResume() {
		super.onResume();
		isLeaving = false;
		MusicManager.playMusic(this, 0);
		if (AppUtils.isNetworkAvailable(this)) {
			// The list is replaced before loading, so repeated resumes do not duplicate entries.
			// The adapter is rebuilt each time too.
			initBonusItems();
			loadBonuses();
			bonusAdapter = new BonusAdapter(ListeBonusActivity.this, bonusItems);
			bonusListView.setAdapter(bonusAdapter);
			bonusListView.setOnItemClickListener(onBonusClick);
			AppUtils.playTranslateFromBottom(ListeBonusActivity.this, bonusListView);
		} else
			noConnectionText.setVisibility(View.VISIBLE);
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
