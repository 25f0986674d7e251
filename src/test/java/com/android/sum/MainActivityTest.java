/*
 * Robolectric tests that drive MainActivity only through its views: tapping the sum starts a timed
 * game, answer boxes are picked by comparing their text with the parsed sum, and the main looper's
 * clock is moved on to run the countdown. Each test clears the static maps and sets of the Games
 * class, so no scores or achievements carry over, then builds a fresh activity. Sounds are checked
 * through the activity's private soundPool field, the screens opened by the Play Games buttons
 * through the next intent started for result, and analytics through log lines under the
 * EasyTracker tag.
 */
package com.android.sum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.melvabex.app.lib.sum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The four answer boxes, in the order respuesta() searches them; the first box that fits is
	 * the one used.
	 */
	private static final int[] RESPUESTAS = { R.id.texto1, R.id.texto2, R.id.texto3, R.id.texto4 };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The Play Games stand-in keeps its scores and achievements for the whole JVM.
		for (Field field : Games.class.getDeclaredFields()) {
			// The fields are private statics, so access must be opened, and get(null) reads them
			// with no instance; fields that are neither a Map nor a Set are left as they are.
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof Map)
				((Map<?, ?>) value).clear();
			else if (value instanceof Set)
				((Set<?>) value).clear();
		}
		// setup() takes the activity through create, start and resume to a visible state before
		// each test.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void launchShowsTheMenuWithABanner() {
		assertEquals(activity.getString(R.string.play), texto(R.id.textoSuma));
		assertEquals("01:00", texto(R.id.textTime));
		assertEquals("0", texto(R.id.textCount));
		assertEquals(View.VISIBLE, vista(R.id.imagenLogro).getVisibility());
		assertEquals(View.VISIBLE, vista(R.id.imagenMarcador).getVisibility());
		assertEquals(View.GONE, vista(R.id.texto1).getVisibility());
		assertEquals(View.GONE, vista(R.id.texto2).getVisibility());
		assertEquals("", texto(R.id.texto3));
		assertEquals("", texto(R.id.texto4));
		assertEquals(View.GONE, vista(R.id.sign_in_button).getVisibility());
		// Not signed in after launch, so no automatic sign-in took place during start.
		assertFalse(activity.getGameHelper().isSignedIn());
		LinearLayout anuncio = (LinearLayout) vista(R.id.anuncio);
		assertEquals(View.VISIBLE, anuncio.getVisibility());
		assertTrue(anuncio.getChildAt(0) instanceof AdView);
		// The flags are a bit mask, so each one is tested by AND with its bit.
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void tapOnTheSumStartsAGameOnce() {
		vista(R.id.textoSuma).performClick();

		// The sum shows as "a + b"; splitting on a spaced, regex-escaped plus gives the addends,
		// e.g. "3 + 4" gives 3 and 4.
		String[] sumandos = texto(R.id.textoSuma).split(" \\+ ");
		int a = Integer.parseInt(sumandos[0]);
		int b = Integer.parseInt(sumandos[1]);
		assertTrue(a >= 0 && b >= 0 && a + b < 10);
		Set<String> respuestas = new HashSet<String>();
		for (int id : RESPUESTAS)
			respuestas.add(texto(id));
		// A set of size four proves the four answers are all different, and the next check proves
		// one of them is the sum.
		assertEquals(4, respuestas.size());
		assertTrue(respuestas.contains(String.valueOf(a + b)));
		assertEquals(View.GONE, vista(R.id.imagenLogro).getVisibility());
		assertEquals(View.GONE, vista(R.id.imagenMarcador).getVisibility());
		assertEquals("0", texto(R.id.textCount));

		// One second of looper time takes the clock from 01:00 to 00:59.
		espera(1);
		assertEquals("00:59", texto(R.id.textTime));
		String suma = texto(R.id.textoSuma);
		// A second tap mid-game must neither redraw the sum nor restart the clock, which then
		// reads 00:58 rather than 00:59.
		vista(R.id.textoSuma).performClick();
		assertEquals(suma, texto(R.id.textoSuma));
		espera(1);
		assertEquals("00:58", texto(R.id.textTime));
	}

	@Test
	public void rightAnswerAddsItsValueAndDrawsAnotherSum() {
		vista(R.id.textoSuma).performClick();
		int antes = solucion();

		// The count starts at 0, so a right answer leaves it equal to the sum's value; e.g. for 3
		// + 4 the count reads 7.
		respuesta(true).performClick();

		assertTrue(sono(R.raw.ok));
		assertEquals(String.valueOf(antes), texto(R.id.textCount));
		// The next sum must differ in value, not only in its addends.
		assertNotEquals(antes, solucion());
	}

	@Test
	public void wrongAnswerEndsTheGame() {
		vista(R.id.textoSuma).performClick();

		respuesta(false).performClick();

		assertTrue(sono(R.raw.ko));
		assertMenu();
	}

	@Test
	public void countdownTicksPlaysTheClockAndEndsTheGame() {
		vista(R.id.textoSuma).performClick();
		// After 49 seconds the clock reads 00:11 and is silent; the 50th second brings 00:10 and
		// the clock sound, and ten more reach 00:00, play the end sound and bring back the menu.
		espera(49);
		assertEquals("00:11", texto(R.id.textTime));
		assertFalse(sono(R.raw.clock));
		espera(1);
		assertEquals("00:10", texto(R.id.textTime));
		assertTrue(sono(R.raw.clock));

		espera(10);

		assertEquals("00:00", texto(R.id.textTime));
		assertTrue(sono(R.raw.fin));
		assertMenu();
	}

	@Test
	public void gameEndSubmitsTheScoreAndUnlocksReachedAchievements() {
		// Signing in first lets the game end reach the leaderboard and achievements.
		vista(R.id.sign_in_button).performClick();

		partida(5);

		String[] logros = activity.getResources().getStringArray(R.array.logros);
		Intent marcador = pantalla(R.id.imagenMarcador);
		// setUp cleared the scores, so the best score held is this game's final count.
		assertEquals(Long.parseLong(texto(R.id.textCount)), marcador.getLongExtra(Games.EXTRA_SCORE, -1));
		// Exactly the first two achievement IDs are unlocked, listed in the order they were
		// unlocked.
		assertEquals(Arrays.asList(logros[0], logros[1]),
				pantalla(R.id.imagenLogro).getStringArrayListExtra(Games.EXTRA_UNLOCKED));
	}

	@Test
	public void interstitialShowsAtTheFirstGameEndThenEveryTenthThenEighteenth() {
		partida(0);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog anuncio = ShadowDialog.getLatestDialog();
		// The ad's view is the first child of the dialog's content frame, and tapping it must
		// close the dialog.
		assertTrue(anuncio.isShowing());
		((ViewGroup) anuncio.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(anuncio.isShowing());
		int mostrados = 1;
		// The shown-dialog count is cumulative: for 10, games 2 to 10 run, the first nine leave 1
		// and the tenth makes 2; for 18, seventeen more leave 2 and the eighteenth makes 3.
		for (int esperado : new int[] { 10, 18 }) {
			for (int i = 1; i < esperado; i++)
				partida(0);
			assertEquals(mostrados, ShadowDialog.getShownDialogs().size());
			partida(0);
			assertEquals(++mostrados, ShadowDialog.getShownDialogs().size());
		}
	}

	@Test
	public void achievementsButtonSignsInAndOpensTheAchievements() {
		// The tap comes while signed out, so the button must sign in and then start the
		// achievements screen.
		Intent intent = pantalla(R.id.imagenLogro);

		assertTrue(activity.getGameHelper().isSignedIn());
		assertEquals(Games.ACTION_ACHIEVEMENTS, intent.getAction());
	}

	@Test
	public void leaderboardButtonSignsInAndOpensTheLeaderboard() {
		Intent intent = pantalla(R.id.imagenMarcador);

		assertTrue(activity.getGameHelper().isSignedIn());
		assertEquals(Games.ACTION_LEADERBOARD, intent.getAction());
		assertEquals(activity.getString(R.string.LEADERBOARD_ID),
				intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void signInAndSignOutButtons() {
		vista(R.id.sign_in_button).performClick();
		assertTrue(activity.getGameHelper().isSignedIn());
		// Once signed in, both buttons are hidden.
		assertEquals(View.GONE, vista(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, vista(R.id.sign_out_button).getVisibility());

		// performClick runs the listener even though the sign-out button is GONE.
		vista(R.id.sign_out_button).performClick();

		assertFalse(activity.getGameHelper().isSignedIn());
		assertEquals(View.VISIBLE, vista(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, vista(R.id.sign_out_button).getVisibility());
	}

	@Test
	public void leavingTheScreenEndsTheGameSubmitsItsScoreAndRecordsAnalytics() {
		vista(R.id.sign_in_button).performClick();
		vista(R.id.textoSuma).performClick();
		respuesta(true).performClick();
		String cuenta = texto(R.id.textCount);

		// Pausing and stopping mid-game must end the game and submit the count reached so far.
		controller.pause().stop();

		assertMenu();
		// The leaderboard is read straight from Games with no client, and its score extra holds
		// the best score submitted.
		Intent marcador = Games.Leaderboards.getLeaderboardIntent(null,
				activity.getString(R.string.LEADERBOARD_ID));
		assertEquals(Long.parseLong(cuenta), marcador.getLongExtra(Games.EXTRA_SCORE, -1));
		// Each analytics line is the event name, a space and the activity's full class name.
		String pantalla = " " + MainActivity.class.getName();
		assertTrue(logs().contains("activityStart" + pantalla));
		assertTrue(logs().contains("activityStop" + pantalla));
	}

	/** Plays one game with the given number of right answers, then ends it with a wrong one. */
	private void partida(int aciertos) {
		vista(R.id.textoSuma).performClick();
		for (int i = 0; i < aciertos; i++)
			respuesta(true).performClick();
		respuesta(false).performClick();
	}

	/**
	 * The menu state: the Play text, the answers hidden and both Play Games buttons shown.
	 */
	private void assertMenu() {
		assertEquals(activity.getString(R.string.play), texto(R.id.textoSuma));
		assertEquals(View.GONE, vista(R.id.texto1).getVisibility());
		assertEquals(View.VISIBLE, vista(R.id.imagenLogro).getVisibility());
		assertEquals(View.VISIBLE, vista(R.id.imagenMarcador).getVisibility());
	}

	/**
	 * getNextStartedActivityForResult takes the intent off the shadow's queue, so each call sees
	 * the next screen started.
	 */
	private Intent pantalla(int boton) {
		vista(boton).performClick();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/**
	 * Only valid while a sum shows; on the menu the Play text would fail to parse as a number.
	 */
	private int solucion() {
		String[] sumandos = texto(R.id.textoSuma).split(" \\+ ");
		return Integer.parseInt(sumandos[0]) + Integer.parseInt(sumandos[1]);
	}

	/**
	 * Returns the first box whose text equals the sum when correcta is true, or differs from it
	 * when false; e.g. for 3 + 4 with boxes 5, 7, 2, 9, true gives texto2 and false gives texto1.
	 */
	private TextView respuesta(boolean correcta) {
		String solucion = String.valueOf(solucion());
		for (int id : RESPUESTAS) {
			TextView respuesta = (TextView) vista(id);
			if (solucion.equals(texto(id)) == correcta)
				return respuesta;
		}
		// Reached only when no box fits, such as a wrong answer asked for when all four show the
		// sum.
		throw new AssertionError("no answer found");
	}

	/**
	 * The pool is private, so it is read by reflection and its Robolectric shadow tells whether
	 * that raw resource was played.
	 */
	private boolean sono(int sonido) {
		try {
			Field field = MainActivity.class.getDeclaredField("soundPool");
			field.setAccessible(true);
			return shadowOf((SoundPool) field.get(activity)).wasResourcePlayed(sonido);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Joins every message logged under the EasyTracker tag, one per line, so tests can search them
	 * with contains.
	 */
	private String logs() {
		StringBuilder logs = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
			logs.append(item.msg).append('\n');
		return logs.toString();
	}

	/**
	 * Moves the main looper's clock on by the given seconds and runs the tasks due in that time,
	 * so the countdown advances with no real waiting.
	 */
	private void espera(int segundos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
	}

	private View vista(int id) {
		return activity.findViewById(id);
	}

	private String texto(int id) {
		return ((TextView) vista(id)).getText().toString();
	}
}
