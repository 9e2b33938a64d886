package com.welritia.rythmmaster.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.welritia.rythmmaster.R;

/**
 * Classe utilitaire jouant les musiques dans plusieurs activités. Il y a deux
 * lecteurs différents: la musique de fond et les effets sonores.
 */
public class MusicManager {
	/**
	 * Players are keyed by track id (0 or 1) and kept, so a paused track can be restarted instead
	 * of recreated.
	 */
	private static SparseArray effectPlayers = new SparseArray();
	static private SparseArray backgroundPlayers = new SparseArray();
	/** Dernière musique jouée. */
	private static int backgroundTrack = -1;
	/**
	 * Track to resume when playMusic receives -1. It is updated whenever a current track is
	 * stopped or released.
	 */
	private static int backgroundDefaultTrack = -1;
	/** Les autres musiques. */
	private static int effectTrack = -1;
	private static int effectDefaultTrack = -1;
	/** Pool dans lequel le son orchestral a été chargé, et son identifiant. */
	private static SoundPool pitchedHitPool;
	private static int pitchedHitSoundId;

	/**
	 * Arrêt de toutes les musiques.
	 */
	public static void stopAll() {
		stopPlayers(true);
		stopPlayers(false);
	}

	/**
	 * Applique le volume configuré à tous les lecteurs.
	 * 
	 * @param activity
	 *            Activité.
	 */
	public static void applyVolumes(Activity activity) {
		// Only reapplies the configured volumes to both groups; nothing is stopped here.
		applyVolume(activity, true);
		applyVolume(activity, false);
	}

	/**
	 * Lancement d'une musique de fond (redémarre la musique si elle était déjà
	 * en cours).
	 * 
	 * @param activity
	 *            Activité.
	 * @param track
	 *            Piste de musique (ou -1 pour lancer la derière musique jouée).
	 */
	public static void playMusic(Activity activity, int track) {
		// Always forces a restart, loops, and uses the background group.
		playMusic(activity, track, true, true, true);
	}

	/**
	 * Checks the effects setting, then after DELAY ms plays track once through playSound. Here
	 * track is a raw resource id, not a 0/1 track id.
	 */
	public static void playSoundDelayed(Activity activity, int track, int DELAY) {
		try {
			if (isEnabled(activity, false)) {
				// Lecture différée du son.
				Handler handler = new Handler();
				// new Handler() binds to the calling thread's looper, so this must be called from
				// a thread that has one, such as the UI thread.
				handler.postDelayed(new PlayMusicTask(activity, track), DELAY);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Lancement d'une musique de fond (redémarre la musique si elle était déjà
	 * en cours).
	 * 
	 * @param activity
	 *            Activité.
	 * @param track
	 *            Piste de musique (ou -1 pour lancer la derière musique jouée).
	 * @param background
	 *            gLes préférences à consulter: true: lancer la musique de fond
	 *            s'il y en a une; false: lancer la musique d'effet s'il y en a
	 *            une.
	 */
	public static void playMusic(Activity activity, int track, boolean background) {
		// Forces a restart and loops in the chosen group.
		playMusic(activity, track, true, true, background);
	}

	/**
	 * Lance une musique par son identifiant de piste de musique.
	 * 
	 * @param activity
	 *            Activité.
	 * @param track
	 *            Identifiant de piste à jouer (ou -1 pour jouer la même piste
	 *            que la dernière fois, ou la piste par défaut si on n'avait pas
	 *            encore joué de musique de fond).
	 * @param forceRefresh
	 *            Même si une musique joue déjà, on la coupe et on relance celle
	 *            demandée en paramétre.
	 * @param looping
	 *            La musique doit-elle être jouée en boucle?
	 */
	public static void playMusic(Activity activity, int track,
			boolean forceRefresh, boolean looping) {
		playMusic(activity, track, forceRefresh, looping, true);
	}

	/**
	 * Lance une musique par son identifiant de piste de musique.
	 * 
	 * @param activity
	 *            Activité.
	 * @param track
	 *            Identifiant de piste à jouer (ou -1 pour jouer la même piste
	 *            que la dernière fois, ou la piste par défaut si on n'avait pas
	 *            encore joué de musique de fond).
	 * @param forceRefresh
	 *            Même si une musique joue déjà, on la coupe et on relance celle
	 *            demandée en paramétre.
	 * @param looping
	 *            La musique doit-elle être jouée en boucle?
	 * @param background
	 *            gLes préférences à consulter: true: lancer la musique de fond
	 *            s'il y en a une; false: lancer la musique d'effet s'il y en a
	 *            une.
	 */
	public static void playMusic(Activity activity, int track,
			boolean forceRefresh, boolean looping, boolean background) {
		// Si le lecteur est actif.
		if (isEnabled(activity, background)) {
			// When a track is current and forceRefresh is false, nothing below runs and the
			// running track keeps playing.
			int previousTrack = getCurrentTrack(background);
			int previousDefault = getDefaultTrack(background);
			// Arrêt de la musique précédente s'il faut forcer un rafraîchissement.
			if (forceRefresh || previousTrack <= -1) {
				// Recherche de la piste par défaut (si aucune piste demandée).
				if (track == -1) {
					// -1 means "resume the default track", for example the one paused by the last
					// stopPlayers call.
					track = previousDefault;
				}

				// Faut-il créer un nouveau lecteur?
				boolean play = true;

				// Si une piste action a été jouée au préalable, la prendre comme piste par défaut.
				if (previousTrack != -1) {
					// Mémorise la piste précédente comme piste par défaut.
					setDefaultTrack(background, previousTrack);
					// Arrête la musique précédente.
					stopPlayers(background);
				}

				// Mémorise la piste en cours.
				setCurrentTrack(background, track);

				// The current track is recorded before the resource check below, so an id with no
				// resource still counts as current.
				MediaPlayer player = (MediaPlayer) getPlayers(background)
						.get(track);

				// Le lecteur existe déjà.
				if (null != player) {
					// An existing player is resumed rather than recreated. play stays true only if
					// start() throws, and a fresh player then replaces it in the map.
					play = true;
					// Démarrage de la lecture (si besoin).
					try {
						if (false == player.isPlaying()) {
							player.start();
						}
						play = false;
					} catch (Exception ex) {
					}
				}
				if (play) {
					// On créé le lecteur s'il n'existe pas encore.
					switch (track) {
					// Only ids 0 and 1 map to a resource. Any other id returns without playing
					// anything.
					case 0:
						player = MediaPlayer.create(activity,
								R.raw.bg_music_rhythm_master);
						break;
					case 1:
						player = MediaPlayer.create(activity,
								R.raw.bg_music_rhythm_master_end);
						break;
					default:
						return;
					}
					// Ajouter le lecteur dans la collection des lecteurs pour
					// pouvoir y accéder
					// plus tard directement.
					getPlayers(background).put(track, player);
					if (null != player) {
						// Volume is set only when the player is created; later changes go through
						// applyVolume.
						float volume = getVolume(activity, background);
						player.setVolume(volume, volume);
						try {
							player.setLooping(looping);
							player.start();
						} catch (Exception e) {
							Log.e("MusicManager", e.getMessage(), e);
						}
					}
				}
			}
		}
	}

	/**
	 * Joue un son orchestral à une note donnée.
	 * 
	 * @param activity
	 *            Activité.
	 * @param soundPool
	 *            Pool de sons.
	 * @param semitones
	 *            Nombre de demi-tons (positif ou négatif), par rapport au son
	 *            de base.
	 */
	public static void playPitchedHit(Activity activity, SoundPool soundPool,
			int semitones) {
		try {
			if (isEffectsEnabled(activity)) {
				if (soundPool != pitchedHitPool) {
					pitchedHitSoundId = soundPool.load(activity, R.raw.orchestra_hit, 1);
					pitchedHitPool = soundPool;
				}

				// Equal temperament: rate = 2^(semitones/12). 12 gives 2.0, -12 gives 0.5, and 7
				// gives about 1.498. SoundPool accepts rates from 0.5 to 2.0, so only -12..12 has
				// an effect.
				float rate = (float) Math.pow(2, (float) semitones / 12);

				float volume = getVolume(activity, false);

				// Si le son n'est pas encore prêt, il est joué dès la fin de son chargement.
				int streamId = soundPool.play(pitchedHitSoundId, volume, volume, 1, 0,
						rate);
				if (streamId == 0) {
					soundPool.setOnLoadCompleteListener(new PitchedHitLoadListener(volume, rate));
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Applique les valeurs de volume définie dans les préférences.
	 * 
	 * @param activity
	 *            Activité.
	 * @param background
	 *            Les lecteurs concernés: true: la musique de fond; false: les
	 *            effets.
	 */
	public static void applyVolume(Activity activity, boolean background) {
		try {
			// The volume is read once and applied to every stored player of the group.
			float volume = getVolume(activity, background);
			// Si on a défini des lecteurs.
			for (int i = 0; i < getPlayers(background).size(); i++) {
				// Récupération du lecteur en cours.
				MediaPlayer player = (MediaPlayer) getPlayers(background).valueAt(
						i);
				// Changement du volume.
				player.setVolume(volume, volume);
			}
		} catch (Exception e) {
			Log.e("MusicManager", e.getMessage(), e);
		}
	}

	/**
	 * Active ou désactive la lecture audio.
	 * 
	 * @param activity
	 *            Activité.
	 * @param isEnabled
	 *            L'unité audio est-elle activée?
	 * @param background
	 *            Les préférences à consulter: true: modifier les préférences
	 *            concernant la musique de fond; false: modifier les préférences
	 *            concernant les effets spéciaux.
	 */
	public static void setEnabled(Activity activity, boolean isEnabled,
			boolean background) {
		// Arrêt de toutes les musiques si la lecture est désactivée.
		if (false == isEnabled) {
			// Disabling pauses the group's players before the preference is saved. Enabling starts
			// nothing.
			stopPlayers(background);
		}

		if (!background) {
			AppUtils.saveDefaultBooleanPref(activity, "activate_effects", isEnabled);
		} else {
			AppUtils.saveDefaultBooleanPref(activity, "activate_background_music",
					isEnabled);
		}
	}

	/**
	 * Met en pause tous les lecteurs.
	 * 
	 * @param background
	 *            Les lecteurs concernés: true: la musique de fond; false: les
	 *            effets.
	 */
	public static void stopPlayers(boolean background) {
		// Si on a déjà défini des lecteurs.
		SparseArray players = getPlayers(background);
		// Players are paused, not released, so playMusic can resume the same instance.
		for (int i = 0; i < players.size(); i++) {
			// Récupération du lecteur en cours.
			MediaPlayer player = (MediaPlayer) players.valueAt(i);
			// On arrête la musique seulement si elle joue.
			try {
				if (player.isPlaying()) {
					player.pause();
				}
			} catch (Exception ex) {
			}
		}

		// The stopped track becomes the default, so playMusic(-1) resumes it. Setting current to
		// -1 lets the next playMusic call start even without forceRefresh.
		if (getCurrentTrack(background) != -1) {
			setDefaultTrack(background, getCurrentTrack(background));
		}
		setCurrentTrack(background, -1);
	}

	private static void setCurrentTrack(boolean background, int track) {
		if (background)
			backgroundTrack = track;
		else
			effectTrack = track;
	}

	/**
	 * Arrêt de tous les lecteurs, et libération des ressources audio au niveau
	 * de la couche OS.
	 */
	public static void releaseAll() {
		// Effects are released first, then background. Both groups keep their current track as the
		// default.
		releasePlayers(false);
		releasePlayers(true);
	}

	/**
	 * Joue un son de click.
	 * 
	 * @param activity
	 *            Activité.
	 */
	public static void playClick(Activity activity) {
		playSound(activity, R.raw.click_button);
	}

	/**
	 * Joue un son.
	 * 
	 * @param activity
	 *            Activité.
	 * @param id
	 *            Ressource audio à jouer.
	 */
	public static void playSound(Activity activity, int id) {
		// Si le lecteur est actif.
		try {
			if (isEnabled(activity, false)) {

				MediaPlayer player;
				float volume1, volume2;
				// A new player is created for each sound and is not stored in the player maps, so
				// stopPlayers and applyVolume never reach it.
				player = MediaPlayer.create(activity, id);
				volume1 = volume2 = getVolume(activity, false);

				player.setVolume(volume1, volume2);
				player.start();
				Handler handler = new Handler();
				// Released after 4000 ms, but only if it has finished playing by then.
				handler.postDelayed(new ReleasePlayerTask(player), 4000);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Arrêt et libération des lecteurs.
	 * 
	 * @param background
	 *            Les lecteurs concernés: true: la musique de fond; false: les
	 *            effets.
	 */
	public static void releasePlayers(boolean background) {
		for (int i = 0; i < getPlayers(background).size(); i++) {
			// Récupération du lecteur en cours.
			MediaPlayer player = (MediaPlayer) getPlayers(background).valueAt(i);
			if (player != null) {
				// Libération des ressources.
				try {
					if (player.isPlaying())
						player.stop();
					player.release();
				} catch (Exception e) {
					Log.e("MusicManager", e.getMessage(), e);
				}
			}
		}
		// As in stopPlayers, the current track is kept as the default for a later playMusic(-1).
		if (getCurrentTrack(background) != -1) {
			setDefaultTrack(background, getCurrentTrack(background));
		}
		setCurrentTrack(background, -1);
	}

	private static void setDefaultTrack(boolean background, int track) {
		if (background)
			backgroundDefaultTrack = track;
		else
			effectDefaultTrack = track;
	}

	/**
	 * Indique si l'unité audio est active ou non.
	 * 
	 * @param activity
	 *            Activité.
	 * @param background
	 *            gLes préférences à consulter: true: lancer la musique de fond
	 *            s'il y en a une; false: lancer la musique d'effet s'il y en a
	 *            une.
	 * @return L'unité audio est-elle active?
	 */
	public static boolean isEnabled(Activity activity, boolean background) {
		// Both groups are off until a preference has been saved.
		if (!background) {
			return AppUtils.getDefaultBooleanPref(activity, "activate_effects", false);
		} else {
			return AppUtils.getDefaultBooleanPref(activity,
					"activate_background_music", false);
		}
	}

	/**
	 * Détermine la valeur de volume actuellement configurée dans les
	 * préférences.
	 * 
	 * @param activity
	 *            Activité.
	 * @param background
	 *            gLes préférences à consulter: true: lancer la musique de fond
	 *            s'il y en a une; false: lancer la musique d'effet s'il y en a
	 *            une.
	 * @return Niveau sonore (entre 0.0 et 1.0).
	 */
	public static float getVolume(Activity activity, boolean background) {
		int volume;
		if (!background) {
			volume = AppUtils.getDefaultIntPref(activity, "volume_effects", 70);
		} else {
			volume = AppUtils.getDefaultIntPref(activity, "volume_background_music",
					70);
		}
		// The preference holds a percentage: the default 70 gives 0.7f and 100 gives 1.0f. The
		// value is not clamped.
		return volume / 100.0F;
	}

	private static int getCurrentTrack(boolean background) {
		if (background)
			return backgroundTrack;
		else
			return effectTrack;
	}

	public static boolean isEffectsEnabled(Activity activity) {
		return isEnabled(activity, false);
	}

	private static int getDefaultTrack(boolean background) {
		if (background)
			return backgroundDefaultTrack;
		else
			return effectDefaultTrack;
	}

	private static SparseArray getPlayers(boolean background) {
		if (background)
			return backgroundPlayers;
		else
			return effectPlayers;
	}
}
