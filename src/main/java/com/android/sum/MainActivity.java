/*
 * Runs a one-minute mental-addition game: a sum whose result is 0 to 9 is shown with four answer
 * views, a correct tap adds that result to the score and deals a new sum, and a wrong tap or the
 * timer's end closes the round. The playing flag decides whether a tap is an answer or a request
 * to open the achievements or leaderboard panel. finJuego ends every round: it stops the timer,
 * submits the score when signed in, unlocks achievements from the count of correct sums, restores
 * the idle views and decides when an interstitial is shown. All sounds share one SoundPool, which
 * is released in onDestroy.
 */
package com.android.sum;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.melvabex.app.lib.sum.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseGameActivity implements View.OnClickListener {

	/**
	 * Banners
	 */
	private AdView adView;
	/**
	 * Made visible only from onAdLoaded, so the banner area appears once an ad has arrived.
	 */
	private LinearLayout layoutAnuncio;

	/**
	 * Interstitials
	 */
	private InterstitialAd interstitialAd;

	/**
	 * 
	 * sonidos
	 */
	private SoundPool soundPool;
	/**
	 * Sample IDs returned by SoundPool.load and passed to play.
	 */
	private int sonidoOK;
	private int sonidoKO;
	private int sonidoFin;
	private int sonidoClock;

	private TextView textView1 = null;
	private LinearLayout linearLayout1 = null;
	private TextView textView2 = null;
	private LinearLayout linearLayout2 = null;
	private TextView textView3 = null;
	private TextView textView4 = null;
	private TextView textViewTime = null;
	private TextView textViewTextCount = null;
	private TextView textViewSuma = null;

	/**
	 * True only between iniciaJuego and finJuego.
	 */
	private boolean playing = false;
	private MyCount counter = null;

	/**
	 * Result of the current sum, from 0 to limite1 - 1. It starts at -1, which is never drawn, so
	 * the first draw in nuevaSuma is always accepted.
	 */
	private int solucion = -1;
	/**
	 * Exclusive upper bound for the result and for every distractor.
	 */
	private final int limite1 = 10;

	/**
	 * Number of finJuego calls since the last interstitial, including the call made from onCreate.
	 */
	private int cuentaPartidas = 0;
	/**
	 * Threshold that grows 1, 9, 17, ... 49, 57 and then stays. The first ad comes after the first
	 * played round (count 2 > 1), and the next after ten more rounds.
	 */
	private int partidasAnuncio = 1;
	/**
	 * Correct answers in the current round, compared against the achievement thresholds.
	 */
	private int cuentaSumas = 0;

	/**
	 * Achievement IDs paired index by index with logrosValues. The unlock loop stops at the first
	 * threshold not reached, so the values must be ascending.
	 */
	private String[] logros = null;
	private int[] logrosValues = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		textViewSuma = (TextView) findViewById(R.id.textoSuma);
		textViewSuma.setOnClickListener(this);
		textViewTime = (TextView) findViewById(R.id.textTime);
		textViewTime.setText("01:00");
		textViewTextCount = (TextView) findViewById(R.id.textCount);
		// Must hold a number before finJuego runs below, because finJuego parses this text as the
		// score.
		textViewTextCount.setText("0");

		findViewById(R.id.sign_in_button).setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);

		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

		sonidoOK = soundPool.load(this, R.raw.ok, 0);
		sonidoKO = soundPool.load(this, R.raw.ko, 0);
		sonidoFin = soundPool.load(this, R.raw.fin, 0);
		sonidoClock = soundPool.load(this, R.raw.clock, 0);

		this.layoutAnuncio = (LinearLayout) findViewById(R.id.anuncio);
		this.adView = new AdView(this);
		this.adView.setAdUnitId(this.getString(R.string.AD_BAN_ID));
		this.adView.setAdSize(AdSize.BANNER);
		layoutAnuncio.addView(this.adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				layoutAnuncio = (LinearLayout) findViewById(R.id.anuncio);
				layoutAnuncio.setVisibility(View.VISIBLE);
			}
		});
		adView.loadAd(new AdRequest.Builder().build());

		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(this
				.getString(R.string.AD_INT_ID));
		this.interstitialAd.loadAd(new AdRequest.Builder().build());

		// 60000 ms ticking every 1000 ms, matching the "01:00" shown above.
		counter = new MyCount(60000, 1000);

		textView1 = (TextView) findViewById(R.id.texto1);
		textView1.setOnClickListener(this);

		linearLayout1 = (LinearLayout) findViewById(R.id.imagenLogro);
		linearLayout1.setOnClickListener(this);

		textView2 = (TextView) findViewById(R.id.texto2);
		textView2.setOnClickListener(this);

		linearLayout2 = (LinearLayout) findViewById(R.id.imagenMarcador);
		linearLayout2.setOnClickListener(this);

		textView3 = (TextView) findViewById(R.id.texto3);
		textView3.setOnClickListener(this);

		textView4 = (TextView) findViewById(R.id.texto4);
		textView4.setOnClickListener(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		findViewById(R.id.sign_in_button).setVisibility(View.GONE);

		this.logros = this.getResources().getStringArray(R.array.logros);
		this.logrosValues = this.getResources().getIntArray(R.array.logosValues);

		this.getGameHelper().setMaxAutoSignInAttempts(0);

		// Puts the screen into the idle state: answer views hidden, panel buttons shown and the
		// play text set. This call also counts toward cuentaPartidas.
		finJuego();

	}

	private void iniciaJuego() {

		playing = true;
		textView1.setVisibility(View.VISIBLE);
		textView2.setVisibility(View.VISIBLE);
		linearLayout1.setVisibility(View.GONE);
		linearLayout2.setVisibility(View.GONE);
		this.cuentaSumas = 0;
		nuevaSuma();
		textViewTextCount.setText("0");
		// Cancelling first makes a restart always count down from the full minute.
		counter.cancel();
		counter.start();

	}

	private void textViewSumaListener() {

		if (!playing)
			iniciaJuego();
	}

	private void nuevaSuma() {

		Random rnd = new Random();

		int solucionOld;
		// Redraws until the result differs from the previous one, so the same result never appears
		// twice in a row.
		do {
			solucionOld = solucion;
			solucion = rnd.nextInt(limite1);
		} while (solucionOld == solucion);

		// Example: with solucion 7, numero1 = nextInt(8) may give 3, so numero2 = 4 and the text
		// reads "3 + 4". Both operands are non-negative.
		int numero1 = rnd.nextInt(solucion + 1);

		int numero2 = solucion - numero1;
		textViewSuma.setText(numero1 + " + " + numero2);

		// Index 0 to 3 of the view that gets the correct answer.
		int numeroPosSolucion = rnd.nextInt(4);
		List<Integer> numerosUsados = new ArrayList<Integer>();
		numerosUsados.add(solucion);
		// numerosUsados is seeded with solucion, so the three distractors never equal it and never
		// repeat each other. This needs limite1 of at least 4, or the inner loop never ends.
		int numeroTemp1 = 0;
		for (int i = 0; i < 4; i++) {
			do {
				if (i == numeroPosSolucion)
					numeroTemp1 = solucion;
				else {
					numeroTemp1 = rnd.nextInt(limite1);
				}
				// en palabras el uno se inclue porque si nos sale posicion de
				// la solucion no
				// importa que la repitamos y si no si no nos ponemos ha buscar
				// en el array
			} while (i != numeroPosSolucion && numerosUsados.contains(numeroTemp1));
			numerosUsados.add(numeroTemp1);
			if (i == 0)
				textView1.setText(String.valueOf(numeroTemp1));
			else if (i == 1)
				textView2.setText(String.valueOf(numeroTemp1));
			else if (i == 2)
				textView3.setText(String.valueOf(numeroTemp1));
			else if (i == 3)
				textView4.setText(String.valueOf(numeroTemp1));

		}
	}

	private void comprobarSolucion(View v) {

		if (playing) {
			TextView textView = (TextView) v;
			String cadena = String.valueOf(textView.getText());
			// Parsing relies on the answer views holding only digits, which nuevaSuma guarantees.
			int solucionUsuario = Integer.valueOf(cadena.trim());

			if (solucion == solucionUsuario) {
				soundPool.play(sonidoOK, 1, 1, 1, 0, 1f);
				// The score grows by the result, not by one. Example: a score of 12 and a correct
				// answer of 7 give 19.
				int contAux = Integer.valueOf(String.valueOf(textViewTextCount
						.getText())) + solucion;
				cuentaSumas++;
				textViewTextCount.setText(String.valueOf(contAux));
				nuevaSuma();
			} else {
				soundPool.play(sonidoKO, 1, 1, 1, 0, 1f);
				finJuego();
			}
		} else {
			// When idle, only the two panel layouts are visible, so these are the taps that arrive
			// here.
			if (v.equals(linearLayout2)) {
				actionLeaderBoard();

			} else if (v.equals(linearLayout1)) {
				actionAchievements();

			}
		}
	}

	private void actionAchievements() {
		// Sign-in is started first. The panel opens only if isSignedIn is true when checked right
		// after.
		if (!this.isSignedIn()) {
			beginUserInitiatedSignIn();
		}
		if (this.isSignedIn()) {
			int requestCode = 1;
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(getApiClient()),
					requestCode);
		}
	}

	private void finJuego() {
		counter.cancel();

		// EnviarPuntuación
		int valor = Integer.valueOf(String.valueOf(textViewTextCount.getText()));

		if (isSignedIn()) {
			Games.Leaderboards.submitScore(getApiClient(),
					getString(R.string.LEADERBOARD_ID), valor);
		}
		textView3.setText("");
		textView4.setText("");
		textView1.setVisibility(View.GONE);
		textView2.setVisibility(View.GONE);
		linearLayout1.setVisibility(View.VISIBLE);
		linearLayout2.setVisibility(View.VISIBLE);
		textViewSuma.setText(R.string.play);
		playing = false;
		this.cuentaPartidas++;
		if (this.cuentaPartidas > this.partidasAnuncio) {
			this.cuentaPartidas = 0;
			if (partidasAnuncio < 50)
				this.partidasAnuncio += 8;
			// The ad is reloaded right after showing so that the next trigger has one ready.
			interstitialAd.show();

			interstitialAd.loadAd(new AdRequest.Builder().build());
		}
		if (this.cuentaSumas > 0) {
			if (isSignedIn()) {
				// logros: unlock every achievement whose threshold was reached
				int i = 0;
				// Example: with thresholds {5, 10, 20} and 12 correct sums, the first two are
				// unlocked and the loop stops at 20.
				while (i < this.logrosValues.length
						&& this.cuentaSumas >= this.logrosValues[i]) {
					Games.Achievements.unlock(getApiClient(), logros[i]);
					i++;
				}

			}
		}
	}

	private void actionLeaderBoard() {

		if (!this.isSignedIn()) {
			beginUserInitiatedSignIn();
		}
		if (this.isSignedIn()) {
			int requestCode = 1;
			startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(getApiClient(),
							getString(R.string.LEADERBOARD_ID)), requestCode);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends a live round when the activity stops, which also submits its score and stops the
		// timer.
		if (playing)
			this.finJuego();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the loaded samples. No sound can be played after this.
		soundPool.release();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onSignInFailed() {
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);

	}

	@Override
	public void onSignInSucceeded() {
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sign_in_button) {
			beginUserInitiatedSignIn();
		} else if (view.getId() == R.id.sign_out_button) {
			signOut();

			findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_out_button).setVisibility(View.GONE);
		} else if (view.getId() == R.id.texto1) {
			comprobarSolucion(view);
		} else if (view.getId() == R.id.imagenLogro) {
			comprobarSolucion(view);
		} else if (view.getId() == R.id.imagenMarcador) {
			comprobarSolucion(view);
		} else if (view.getId() == R.id.texto2) {
			comprobarSolucion(view);
		} else if (view.getId() == R.id.texto3) {
			comprobarSolucion(view);
		} else if (view.getId() == R.id.texto4) {
			comprobarSolucion(view);
		} else if (view.getId() == R.id.textoSuma) {
			textViewSumaListener();
		}
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Set explicitly, because the last tick may arrive while a second or more still
			// remains.
			textViewTime.setText("00:00");
			soundPool.play(sonidoFin, 1, 1, 1, 0, 1f);
			finJuego();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			String cadena = "00:";
			// Whole seconds, truncated. Example: 9400 ms gives 9, shown as "00:09". The fixed
			// "00:" prefix fits because the countdown never exceeds 60 seconds.
			long segundos = millisUntilFinished / 1000;
			if (segundos < 10)
				cadena += "0";
			cadena += segundos;
			textViewTime.setText(cadena);
			// Plays the clock sound on each tick in the last ten seconds.
			if (segundos <= 10)
				soundPool.play(sonidoClock, 1, 1, 1, 0, 1f);
		}
	}
}
