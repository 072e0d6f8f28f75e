/*
 * Custom View that shows one Game and feeds it moves. The constructor builds text and colour
 * tables for each tile value from the chosen skin, and for the custom skin from saved preferences,
 * then creates the Game with the saved board size. onDraw paints the empty slots and hands the
 * tiles to game.renderer, which calls drawTile back for each one, and keeps invalidating while
 * game.animating. Moves come from touch events and, after setGravity(true), from accelerometer
 * readings.
 */
package com.galmefen.game2048fast;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

/**
 * The square board. It draws its game in the skin it was built with and turns taps, swipes and,
 * in gravity mode, the device's tilt into moves.
 */
public class GameView extends View implements SensorEventListener {
	/** Tile colours of skins 1 to 3 for the values 2, 4, 8 and up; the last serves all larger. */
	private static final int[][] SKINS = {
		{ 0xFFEEE4DA, 0xFFEDE0C8, 0xFFE8903C, 0xFFE0702E, 0xFFD8542A, 0xFFC83A20, 0xFFB8860B,
			0xFFA87808, 0xFF986A06, 0xFF885C04, 0xFF784E02, 0xFF3C3A32 },
		{ 0xFFDDEBF7, 0xFFC6DBEF, 0xFF4292C6, 0xFF2171B5, 0xFF08519C, 0xFF08306B, 0xFF54278F,
			0xFF3F007D, 0xFF253494, 0xFF081D58 },
		{ 0xFFE5F5E0, 0xFFC7E9C0, 0xFF41AB5D, 0xFF238B45, 0xFF006D2C, 0xFF00441B, 0xFF5A3A1A,
			0xFF3D2610 } };
	/** Device tilt in m/s², past which a tip moves and under which the device counts as level. */
	private static final float TIP = 3f;
	private static final float LEVEL = 1.5f;

	final MainActivity activity;
	Game game;
	boolean undoVisible = false;
	boolean showAutoRun = false;
	boolean saveStateEnabled = false;

	private final int skin;
	private final Typeface typeface;
	/** Text, text colour and tile colour of the tile 2^i at index i. */
	private final String[] texts = new String[31];
	/**
	 * Index 0 is never filled: values 2 to 2^30 use indexes 1 to 30.
	 */
	private final int[] textColors = new int[31];
	private final int[] tileColors = new int[31];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean swipeEnabled = false;
	/**
	 * Set by a tilt move and cleared only near level, so one tip makes one move.
	 */
	private boolean tipped = false;
	/**
	 * Where the current touch went down, in view pixels; read on ACTION_UP.
	 */
	private float downX;
	private float downY;

	/**
	 * Skin 4 is the custom skin: the texts, colours and font saved by CustomSkinActivity, with
	 * skin 1's colours where none is saved.
	 */
	public GameView(MainActivity activity) {
		super(activity);
		this.activity = activity;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		skin = activity.getSkin();
		boolean custom = skin == 4;
		typeface = custom && pref.getBoolean("custom_skin_use_system_font", false)
				? Typeface.DEFAULT_BOLD : activity.getTypeface();
		// Skins 1 to 3 take row skin - 1 of SKINS; the custom skin 4 starts from skin 1's row.
		int[] colors = SKINS[custom ? 0 : skin - 1];
		for (int i = 1; i <= 30; i++) {
			int value = 1 << i;
			texts[i] = String.valueOf(value);
			// Dark text is used for 2 and 4 (i 1 and 2) and light text above them.
			textColors[i] = i <= 2 ? 0xFF776E65 : 0xFFF9F6F2;
			// Values past the end of a skin's row reuse its last colour. With skin 3's eight
			// colours, i 10 (1024) takes colors[7].
			tileColors[i] = colors[Math.min(i, colors.length) - 1];
			if (custom) {
				// Text keys go by exponent (custom_skin1_3 for 8), while colour keys go by value
				// (custom_skin_tx_color_8). An empty saved text keeps the number.
				String text = pref.getString("custom_skin1_" + i, "");
				if (text.length() > 0) {
					texts[i] = text;
				}
				// -1 here means that no colour is saved.
				int color = pref.getInt("custom_skin_tx_color_" + value, -1);
				if (color != -1) {
					textColors[i] = color;
				}
				color = pref.getInt("custom_skin_bg_color_" + value, -1);
				if (color != -1) {
					tileColors[i] = color;
				}
			}
		}
		paint.setTextAlign(Paint.Align.CENTER);
		// The board size comes from the saved numX and is 6 when unset.
		game = new Game(this, pref.getInt("numX", 6));
	}

	public final int currentSkin() {
		return skin;
	}

	public final void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	/** Listens to the accelerometer while on. */
	public final void setGravity(boolean on) {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		if (on) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			// Removes this listener from every sensor it was registered for.
			sensorManager.unregisterListener(this);
		}
	}

	/** A dropped view stops listening, as its game is gone. */
	@Override
	protected void onDetachedFromWindow() {
		setGravity(false);
		super.onDetachedFromWindow();
	}

	/**
	 * Moves toward the side the device is tipped to: a positive x is the left side down, a
	 * positive y the bottom down. One move a tip; the device must come back near level first.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		// With both axes under LEVEL the next tip is allowed again. Between LEVEL and TIP nothing
		// changes, so a small wobble neither moves nor re-arms.
		if (Math.abs(x) < LEVEL && Math.abs(y) < LEVEL) {
			tipped = false;
		} else if (!tipped && Math.max(Math.abs(x), Math.abs(y)) > TIP) {
			tipped = true;
			// The larger axis wins: x 4 and y -2 give move 3 (left).
			if (Math.abs(x) > Math.abs(y)) {
				game.move(x > 0 ? 3 : 1);
			} else {
				game.move(y > 0 ? 2 : 0);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * A swipe moves along its longer axis. In one-touch mode a tap moves toward the board edge
	 * nearest to it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (swipeEnabled) {
				// A drag shorter than a tenth of the width is ignored. On a 1080-pixel view the
				// limit is 108, so 100 pixels do nothing and 120 to the right move 1. Equal dx and
				// dy count as vertical.
				if (Math.max(Math.abs(dx), Math.abs(dy)) > getWidth() / 10) {
					game.move(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 2 : 0));
				}
			} else {
				// These are the distances from the touch-down point to each edge, and ties go up,
				// then right, then down, then left. A tap at (100, 500) on a 1000x1000 view is
				// nearest the left edge, so it moves 3.
				float right = getWidth() - downX;
				float bottom = getHeight() - downY;
				float nearest = Math.min(Math.min(downX, right), Math.min(downY, bottom));
				game.move(nearest == downY ? 0 : nearest == right ? 1 : nearest == bottom ? 2 : 3);
			}
		}
		// Consuming every event, ACTION_DOWN included, is what lets this view receive the later
		// ACTION_UP.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The cell size comes from the width alone, so the board is drawn as a square.
		float cell = getWidth() / (float) game.gridSize;
		canvas.drawColor(0xFFBBADA0);
		paint.setColor(0xFFCDC1B4);
		for (int xx = 0; xx < game.gridSize; xx++) {
			for (int yy = 0; yy < game.gridSize; yy++) {
				// Each slot is inset by a sixteenth of a cell on every side, leaving a gap between
				// slots.
				canvas.drawRect(xx * cell + cell / 16, yy * cell + cell / 16, (xx + 1) * cell - cell / 16,
						(yy + 1) * cell - cell / 16, paint);
			}
		}
		game.renderer.draw(canvas);
		if (game.gameState == Game.LOST) {
			canvas.drawColor(0x99EEE4DA);
			paint.setColor(0xFF776E65);
			paint.setTypeface(activity.getTypeface());
			paint.setTextSize(getWidth() / 8f);
			canvas.drawText(activity.getString(R.string.game_over), getWidth() / 2f, getHeight() / 2f, paint);
		}
		// Redraws on the next frame while timers remain; Renderer.draw updates game.animating, so
		// the loop ends by itself.
		if (game.animating) {
			invalidate();
		}
	}

	/** Draws the tile of a value centred on cell (x, y), which may lie between cells, scaled. */
	final void drawTile(Canvas canvas, int value, double x, double y, double scale) {
		// The index is the exponent: 1024 has 10 trailing zeros and takes index 10, and anything
		// above 2^30 uses index 30.
		int i = Math.min(Integer.numberOfTrailingZeros(value), 30);
		float cell = getWidth() / (float) game.gridSize;
		// Half the tile side is 7/16 of a cell at scale 1, leaving the same 1/16 inset as the
		// empty slots.
		float half = (float) (scale * cell * 7 / 16);
		float cx = (float) ((x + 0.5) * cell);
		float cy = (float) ((y + 0.5) * cell);
		paint.setColor(tileColors[i]);
		canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
		paint.setColor(textColors[i]);
		paint.setTypeface(typeface);
		// Text size depends on length: up to 3 characters get half a cell, and longer text
		// shrinks, so 4 characters get 1.6 / 4 = 0.4 of a cell.
		paint.setTextSize((float) (scale * cell * Math.min(0.5, 1.6 / texts[i].length())));
		// Moving the baseline by half of ascent plus descent centres the text vertically on cy.
		canvas.drawText(texts[i], cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
