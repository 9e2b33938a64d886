package com.welritia.rythmmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.rythmmaster.billing.PurchaseManager;
import com.welritia.rythmmaster.notes.TimeSignature;
import com.welritia.rythmmaster.playback.Exercise;
import com.welritia.rythmmaster.playback.NoteDisplay;
import com.welritia.rythmmaster.utils.AppUtils;
import com.welritia.rythmmaster.utils.LocaleHelper;
import com.welritia.rythmmaster.utils.MusicManager;
import com.welritia.rythmmaster.utils.NoteButton;
import com.welritia.rythmmaster.utils.NoteGridAdapter;

import java.util.ArrayList;
import java.util.List;

/** Activité de la page de jeu libre */
public class FullCustomActivity extends Activity {
	/** Le titre */
	private TextView titleView;
	/** L'icône des paramètres */
	private ImageView settingsButton;
	/** L'image avec le point d'interrogation */
	private ImageView infoImage;
	/** La liste de notes possibles */
	private List noteList;
	/** Le choix série/chrono */
	private RadioGroup serieChronoGroup;
	/** Radio Bouton série */
	private RadioButton serieRadio;
	/** Radio Bouton chrono */
	private RadioButton chronoRadio;
	/** Zone de la liste déroulante le choix de la durée */
	private LinearLayout lengthValuesZone;
	/** Liste déroulante le choix de la durée */
	Spinner chronoLengthSpinner;
	/** Liste déroulante le choix de la durée serie */
	Spinner serieLengthSpinner;
	/** Le choix du nombre de bars */
	private LinearLayout numberOfBarsZone;
	/** Le choix du nombre de bars spinner */
	Spinner numberOfBarsSpinner;
	/** Le bouton play */
	private ImageView playButton;
	/** Le bouton clearAll */
	private ImageView clearAllButton;
	/** L'image de la signature courante */
	private ImageView signatureImage;
	/** Time signature */
	TimeSignature signature;
	/** La grille des notes */
	private GridView gridView;
	/** Les boutons associés aux notes */
	private List noteButtons;
	/** La liste des boutons de la grille */
	private List gridItems;
	/** L'adapteur pour remplir la grille des notes */
	private NoteGridAdapter gridAdapter;
	/** Indique si on quitte l'activité pour gérer l'en/désactivation de la musique */
	boolean isLeaving = false;
	/** Le type de jeu */
	private int gameKind = 0;
	/** Les longueurs possibles pour la série */
	private int[] serieLengths = { 2, 5, 10, 20, 30, 50, 70, 100 };
	/** Les durées possibles pour le chrono */
	private int[] chronoLengths = { 30, 60, 90, 120, 150, 180, 240, 300, 420, 600 };
	/** Les choix possibles pour le nombre de bars */
	private int[] numberOfBarsValues = { 1, 2, 3, 4, 5, 6, 8, 10, 12, 15, 20 };
	/** nombre de bars */
	int numberOfBars = 0;
	/** Time Mode */
	boolean isChrono = false;
	/** Chrono duration */
	int chronoLength = chronoLengths[0];
	/** Mode série */
	private boolean isSerie = true;
	/** Longueur de la série */
	int serieLength = serieLengths[0];
	/** Id de la ressource image */
	int signatureId = R.drawable.signature_44;
	/** signature swing ou pas */
	boolean signatureSwing = false;
	/** On click des signatures */
	private View.OnClickListener onSignatureClick = new FullCustomDialogClickListener(this);
	/** OnTouch des settings */
	public View.OnTouchListener onSettingsTouch = new FullCustomTouchListener(this);
	/** OnClick du bouton info */
	private View.OnClickListener onInfoClick = new FullCustomHelpClickListener(this);

	/**
	 * Builds the listener for the signature dialog's radio buttons. The dialog, the exercise and
	 * the swing flag are passed through unchanged to SignatureCheckedListener.
	 */
	CompoundButton.OnCheckedChangeListener createSignatureListener(FullCustomActivity fullCustomActivity, Dialog dialog, Exercise finalExercise, boolean signatureSwing) {
		return new SignatureCheckedListener(this, signatureSwing, fullCustomActivity, finalExercise, dialog);
	}

	/**
	 * Finds the dialog radio button that stands for the given signature, so the dialog can show
	 * the current choice. The match is made on the signature's image resource id only.
	 */
	final RadioButton findSignatureRadio(Dialog dialog, TimeSignature signature2) {
		RadioButton defaultRadio = (RadioButton) dialog.findViewById(R.id.signature_44);
		RadioButton eightSixRadio = (RadioButton) dialog.findViewById(R.id.signature_68);
		RadioButton oneTwoRadio = (RadioButton) dialog.findViewById(R.id.signature_128);
		RadioButton swingRadio = (RadioButton) dialog.findViewById(R.id.signature_44_swing);
		RadioButton twoTwoRadio = (RadioButton) dialog.findViewById(R.id.signature_22);
		RadioButton threeEightRadio = (RadioButton) dialog.findViewById(R.id.signature_38);
		RadioButton threeFourRadio = (RadioButton) dialog.findViewById(R.id.signature_34);
		RadioButton fiveFourRadio = (RadioButton) dialog.findViewById(R.id.signature_54);
		RadioButton sevenFourRadio = (RadioButton) dialog.findViewById(R.id.signature_74);
		RadioButton nineFourRadio = (RadioButton) dialog.findViewById(R.id.signature_94);
		RadioButton finalRadioButton;
		// Plain 4/4 and swung 4/4 share one image id, so only isSwing() tells their two radios
		// apart.
		if (signature2.getImageId() == R.drawable.signature_44) {
			finalRadioButton = defaultRadio;
			if (signature2.isSwing())
				finalRadioButton = swingRadio;
		} else {
			// Any image id not listed in this chain yields null, so callers must cope with a
			// signature that has no radio.
			finalRadioButton = signature2.getImageId() == R.drawable.signature_68 ? eightSixRadio
					: signature2.getImageId() == R.drawable.signature_128 ? oneTwoRadio
							: signature2.getImageId() == R.drawable.signature_22 ? twoTwoRadio : signature2.getImageId() == R.drawable.signature_38 ? threeEightRadio : signature2
									.getImageId() == R.drawable.signature_34 ? threeFourRadio : signature2.getImageId() == R.drawable.signature_54 ? fiveFourRadio : signature2
									.getImageId() == R.drawable.signature_74 ? sevenFourRadio : signature2.getImageId() == R.drawable.signature_94 ? nineFourRadio : null;
		}
		return finalRadioButton;
	}

	/** Initialise les listes déroulantes */
	private void setupBarsSpinner(FullCustomActivity fullCustomActivity, Spinner spinner, int[] lengthValues) {
		/** Fonte en cours */
		Typeface font = AppFonts.sansSerif;
		/** Choix en cours */
		List<String> options = new ArrayList<String>();
		/** Libellés affichés */
		List<String> labels = new ArrayList<String>();
		// Label i is built from lengthValues[i], so adapter position i matches value i. Only index
		// 0 gets the singular R.string.bar text and every other index gets R.string.bars. This
		// fits numberOfBarsValues, whose first entry is 1: {1, 2} gives "  1 <bar>  " and "  2
		// <bars>  ".
		for (int i = 0; i < lengthValues.length; i++) {
			/** Valeur courante */
			String optionsValue = "  " + Integer.toString(lengthValues[i]);
			/** choix en cours ajouté */
			optionsValue += (i == 0 ? " " + fullCustomActivity.getString(R.string.bar) : " " + fullCustomActivity.getString(R.string.bars));
			labels.add(optionsValue + "  ");
		}
		/** L'adaptateur utilisé */
		ArrayAdapter<String> spinnerArrayAdapter = new FullCustomTypefaceAdapterTwo(this, fullCustomActivity, android.R.layout.simple_spinner_item, labels, font);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(new FullCustomSpinnerListenerTwo(this, fullCustomActivity, lengthValues, spinner));
	}

	/** Initialise les listes déroulantes */
	private void setupLengthSpinner(FullCustomActivity fullCustomActivity, Spinner spinner, int[] lengthValues, boolean isSerie) {
		/** Fonte en cours */
		Typeface font = AppFonts.sansSerif;
		/** Choix en cours */
		List<String> options = new ArrayList<String>();
		/** Libellés affichés */
		List<String> labels = new ArrayList<String>();
		// The suffix depends on isSerie: series lengths are labelled with R.string.questions and
		// chrono lengths with R.string.chrono_seconde. For example, chronoLengths[1] = 60 becomes
		// "  60 <chrono_seconde>  ". As above, position i matches lengthValues[i].
		for (int i = 0; i < lengthValues.length; i++) {
			/** Valeur courante */
			String optionsValue = "  " + Integer.toString(lengthValues[i]);
			/** choix en cours ajouté */
			optionsValue += ((!isSerie) ? " " + fullCustomActivity.getString(R.string.chrono_seconde) : " " + fullCustomActivity.getString(R.string.questions));
			labels.add(optionsValue + "  ");
		}
		/** L'adaptateur utilisé */
		ArrayAdapter<String> spinnerArrayAdapter = new FullCustomTypefaceAdapter(this, fullCustomActivity, android.R.layout.simple_spinner_item, labels, font);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(new FullCustomSpinnerListener(this, fullCustomActivity, isSerie, lengthValues, spinner));
	}

	/** Valide la signature donnée et met à jour la liste des notes disponibles */
	void setSignature(TimeSignature signature) {
		// The field is set first, then the note list is rebuilt from an Exercise for this
		// signature. refreshNoteGrid reads noteList, so it must run after that line. signatureId
		// and signatureSwing, which startGame puts in the intent, are not changed here.
		this.signature = signature;
		noteList = (Exercise.create(signature, true, this)).getNotes();
		refreshNoteGrid();
		signatureImage.setImageResource(signature.getImageId());
	}

	/** Passe les spinners soit en mode chrono soit en mode série */
	void setSerieMode(boolean serie) {
		// isChrono and isSerie are always set as opposites here. After the call exactly one of the
		// two length spinners is visible.
		isChrono = !serie;
		isSerie = serie;
		if (!serie) {
			chronoLengthSpinner.setVisibility(View.VISIBLE);
			serieLengthSpinner.setVisibility(View.GONE);
		} else {
			serieLengthSpinner.setVisibility(View.VISIBLE);
			chronoLengthSpinner.setVisibility(View.GONE);
		}
	}

	/** Met en place la signature par défaut */
	private void setDefaultSignature() {
		// This matches the initial field values: signatureId is R.drawable.signature_44 and
		// signatureSwing is false.
		setSignature(new TimeSignature(4, 4, R.drawable.signature_44));
	}

	/** Lit le type de jeu passé en paramètre */
	private void readGameKind() {
		/** L'intent ouvrant cette activité */
		Intent mainIntent = getIntent();
		/** Les données qui ont été passée */
		Bundle bundle = mainIntent.getExtras();
		/** Le type de jeu passé en paramètre */
		gameKind = bundle.getInt("INTENT_EXTRA_KIND_OF_GAME");
	}

	/** Fait tourner infiniment le bouton settings */
	private void spinSettingsIcon() {
		/** L'animation de rotation de l'engrenage */
		RotateAnimation superRotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		superRotate.setStartOffset(0);
		/** La durée en millisecondes */
		long duration = 3000;
		superRotate.setDuration(duration);
		// With REVERSE the 3000 ms pass alternates direction, 0 to 360 degrees and then back,
		// forever. The pivot is the view's centre (0.5 of its own size).
		superRotate.setRepeatCount(Animation.INFINITE);
		superRotate.setRepeatMode(Animation.REVERSE);
		settingsButton.setAnimation(superRotate);
	}

	/** Met en place la liste déroulante du nombre de questions */
	private void setupSpinners() {
		/** série */
		setupLengthSpinner(this, serieLengthSpinner, serieLengths, true);
		/** chrono */
		setupLengthSpinner(this, chronoLengthSpinner, chronoLengths, false);
		/** le nombre de bars */
		setupBarsSpinner(this, numberOfBarsSpinner, numberOfBarsValues);
		/** Le cadre série chrono est enlevé pour certains types de jeu */
		if (gameKind == 1 || gameKind == 21 || gameKind == 32 || gameKind == 33 || gameKind == 31 || gameKind == 20)
			serieChronoGroup.setVisibility(View.GONE);
	}

	/** Met en place le titre */
	private void updateTitle() {
		/** le jeu choisi */
		String gameName = AppUtils.getGameKindName(gameKind, this);
		// The title is the name of gameKind, then " - ", then the name returned for kind 52.
		gameName = gameName + " - " + AppUtils.getGameKindName(52, this);
		titleView.setText(gameName + " ");
	}

	/** Applique des fontes */
	private void applyTitleFont() {
		titleView.setTypeface(AppFonts.sansSerif);
	}

	/** Connecte les vues passées */
	private void bindViews() {
		/** la grille des notes */
		gridView = (GridView) findViewById(R.id.gridView1);
		/** le titre */
		titleView = (TextView) findViewById(R.id.titre_menu);
		/** l'image de l'engrenage */
		settingsButton = (ImageView) findViewById(R.id.settings);
		/** l'image avec le point d'interrogation */
		infoImage = (ImageView) findViewById(R.id.imageInfo);
		/** Le choix série / chrono */
		serieChronoGroup = (RadioGroup) findViewById(R.id.radioSerieChrono);
		/** Bouton radio série */
		serieRadio = (RadioButton) findViewById(R.id.radioSerie);
		/** Bouton radio chrono */
		chronoRadio = (RadioButton) findViewById(R.id.radioChrono);
		/** La zone contenant la liste déroulante */
		lengthValuesZone = (LinearLayout) findViewById(R.id.lengthValuesZone);
		/** la liste déroulante du choix de la durée */
		chronoLengthSpinner = (Spinner) findViewById(R.id.lengthChronoValues);
		/** la liste déroulante du choix de la durée */
		serieLengthSpinner = (Spinner) findViewById(R.id.lengthSerieValues);
		/** La zone le nombre de bars */
		numberOfBarsZone = (LinearLayout) findViewById(R.id.numberOfBarsZone);
		/** la liste déroulante du choix du nombre de bars */
		numberOfBarsSpinner = (Spinner) findViewById(R.id.numberOfBars);
		/** image zone la signature */
		signatureImage = (ImageView) findViewById(R.id.imageSignature);
		signatureImage.setBackgroundResource(R.drawable.bouton_note);
		/** le bouton play */
		playButton = (ImageView) findViewById(R.id.playButton);
		/** le bouton clearAll */
		clearAllButton = (ImageView) findViewById(R.id.clearAllButton);
	}

	/** Connecte les écouteurs aux différentes vues */
	private void bindListeners() {
		settingsButton.setOnTouchListener(onSettingsTouch);
		infoImage.setOnClickListener(onInfoClick);
		numberOfBarsZone.setOnClickListener(new FullCustomPerformClickListener(this));
		lengthValuesZone.setOnClickListener(new FullCustomModeClickListener(this));
		serieRadio.setOnClickListener(new FullCustomEnableClickListener(this));
		chronoRadio.setOnClickListener(new FullCustomDisableClickListener(this));
		playButton.setOnClickListener(new FullCustomRefreshClickListener(this));
		clearAllButton.setOnClickListener(new FullCustomClearClickListener(this));
		signatureImage.setOnClickListener(onSignatureClick);
	}

	/** Construit la grille des notes */
	private void buildNoteGrid() {
		/** Objet ButtonNote en cours de création */
		NoteButton button;
		/** Liste valeur des boutons en cours */
		noteButtons = new ArrayList();
		// Both lists are recreated on each call, so a refresh replaces every button. Choices made
		// on the old buttons are not carried over.
		gridItems = new ArrayList();
		/** liaison */
		NoteDisplay noteDisplay = new NoteDisplay(null, R.drawable.liaison_for_button, this);
		// Grid index 0 is always the tie (liaison) button. startGame skips index 0 when counting
		// chosen notes.
		button = new NoteButton(noteDisplay, 0, 1);
		// Without the custom-mode purchase, the tie button is never clickable.
		if (!PurchaseManager.isPurchased(this, "com.welritia.rythmmaster.mode.custom"))
			button.setClickable(false);
		noteButtons.add(button);
		/** Note courante dans la liste */
		NoteDisplay n;
		for (int i = 0; i < noteList.size(); i++) {
			n = (NoteDisplay) noteList.get(i);
			button = new NoteButton(n, 0);
			// Without the purchase, only notes 0..10 of noteList stay clickable, which is grid
			// indices 1..11. Index 0 is the tie button, already locked above.
			if (!PurchaseManager.isPurchased(this, "com.welritia.rythmmaster.mode.custom") && i >= 11)
				button.setClickable(false);
			noteButtons.add(button);
		}
		// gridItems holds the same NoteButton objects as noteButtons. Weights changed through the
		// grid are therefore what startGame reads.
		for (int i = 0; i < noteButtons.size(); i++)
			gridItems.add((NoteButton) noteButtons.get(i));
		/** L'adaptateur utilisé pour remplir la grille */
		gridAdapter = new NoteGridAdapter(this, R.layout.row_grid_for_boutons_notes_full_custom, gridItems);
		gridView.setAdapter(gridAdapter);
	}

	/** Appelé sur click du bouton play */
	final void startGame() {
		for (int i = 0; i < noteButtons.size(); i++)
			System.out.println("Index=" + i + " " + ((NoteButton) noteButtons.get(i)).toString());
		/** Intent utilisé pour démarrer la nouvelle activité */
		Intent gamePlayIntent;
		// This is set before startActivity so that the coming onPause leaves the music running.
		isLeaving = true;
		gamePlayIntent = new Intent(this, MainActivity.class);
		/** type de jeu */
		gamePlayIntent.putExtra("INTENT_EXTRA_KIND_OF_GAME", gameKind);
		/** Mode custom activé */
		gamePlayIntent.putExtra("INTENT_EXTRA_IS_CUSTOM_FULL_CUSTOM", true);
		/** Nombre de bars */
		gamePlayIntent.putExtra("INTENT_EXTRA_FULL_CUSTOM_NUMBER_BARS", numberOfBars);
		/** Mode chrono ou pas */
		gamePlayIntent.putExtra("INTENT_EXTRA_FULL_CUSTOM_IS_CHRONO", isChrono);
		/** Durée du chrono */
		gamePlayIntent.putExtra("INTENT_EXTRA_FULL_CUSTOM_CHRONO_LENGTH", chronoLength);
		/** Mode série ou pas */
		gamePlayIntent.putExtra("INTENT_EXTRA_FULL_CUSTOM_IS_SERIE", isSerie);
		/** Durée de la série */
		gamePlayIntent.putExtra("INTENT_EXTRA_FULL_CUSTOM_SERIE_LENGTH", serieLength);
		/** la signature à utiliser */
		gamePlayIntent.putExtra("INTENT_EXTRA_FULL_CUSTOM_ID_SIGNATURE", signatureId);
		/** la signature doit-elle avoir des notes crochues ou pas */
		gamePlayIntent.putExtra("INTENT_EXTRA_FULL_CUSTOM_SIGNATURE_SWING", signatureSwing);
		/** La liste des notes choisie par l'utilisateur */
		ArrayList<Integer> list = new ArrayList<Integer>();
		/** Au moins 2 */
		boolean atLeastTwo = false;
		/** Nombre de notes trouvées */
		int nombreOfPositiveNotes = 0;
		// Every button's weight position goes into the list, including the tie at index 0, so list
		// index i matches grid index i. Counting starts at index 1 and stops at two positive
		// weights. For example, [3, 0, 2, 1] passes, while [5, 2, 0, 0] has only one note and
		// shows the toast.
		for (int i = 0; i < noteButtons.size(); i++) {
			/** On ajoute le poids courant */
			list.add(((NoteButton) noteButtons.get(i)).getWeight().getPosition());
			if (i > 0 && ((NoteButton) noteButtons.get(i)).getWeight().getPosition() > 0 && atLeastTwo == false) {
				nombreOfPositiveNotes++;
				if (nombreOfPositiveNotes == 2)
					atLeastTwo = true;
			}
		}
		// The game starts only when at least two notes are chosen. Otherwise the screen stays
		// open.
		if (atLeastTwo) {
			gamePlayIntent.putIntegerArrayListExtra("INTENT_EXTRA_FULL_CUSTOM_LIST_POIDS_BOUTON_NOTES", list);
			startActivity(gamePlayIntent);
			// Passing 0, 0 disables the transition animation.
			overridePendingTransition(0, 0);
			// This runs after startActivity with isLeaving already true. This activity's onPause,
			// which comes later, therefore does not stop the music started here.
			MusicManager.releaseAll();
			// Music activé
			MusicManager.playMusic(this, 1, true, false);
		} else
			AppUtils.showToast(null, this, getString(R.string.full_custom_at_least_two_notes), Toast.LENGTH_LONG);
	}

	/** Remplit la grille des notes avec la liste proposant la signature choisie */
	public void refreshNoteGrid() {
		buildNoteGrid();
	}

	/** Gère le click sur le bouton retour de l'appareil */
	@Override
	public void onBackPressed() {
		// This keeps onPause from stopping the music while the activity finishes.
		isLeaving = true;
		// son du bouton retour
		MusicManager.playSound(this, R.raw.click_button_back);
		overridePendingTransition(0, 0);
		finish();
	}

	/** Créé l'activité */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate and before any resource or layout is read.
		LocaleHelper.applyLanguage(this);
		super.onCreate(savedInstanceState);
		// gameKind must be read before updateTitle and setupSpinners, which both use it.
		readGameKind();
		setContentView(R.layout.activity_full_custom);
		// The views must be bound before setDefaultSignature, which uses signatureImage and
		// gridView through setSignature.
		bindViews();
		updateTitle();
		setDefaultSignature();
		setupSpinners();
		spinSettingsIcon();
		bindListeners();
		applyTitleFont();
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
		// Music stops only for pauses this activity did not start itself, such as leaving for
		// another app.
		if (!isLeaving)
			MusicManager.stopAll();
	}

	/** Opérations liées à la reprise de l'activité */
	@Override
	protected void onResume() {
		super.onResume();
		// This is reset so that later outside pauses stop the music again.
		isLeaving = false;
		MusicManager.playMusic(this, 0, true, true);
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
