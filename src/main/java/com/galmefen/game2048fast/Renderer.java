/*
 * Keeps a list of FrameTimers keyed by cell. Game adds them during a move; draw advances them all
 * by the time since the previous frame, drops finished ones, and paints every tile of game.board
 * through GameView.drawTile, taking position or scale from the timers on its cell. game.animating
 * follows whether any timer is left, which GameView.onDraw uses to keep redrawing.
 */
package com.galmefen.game2048fast;

import android.graphics.Canvas;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the animations of one game, a FrameTimer each, and draws the tiles through them: a new tile
 * grows in, a moved tile slides from the cell in its values, and a merged tile pops once its two
 * tiles have arrived.
 */
final class Renderer {
	static final int APPEAR = 0;
	static final int SLIDE = 1;
	static final int MERGE = 2;
	/**
	 * Length of every animation in ms; Game also uses it as the delay of a merge pop.
	 */
	static final long DURATION = 100;

	private final Game game;
	private final List<FrameTimer> timers = new ArrayList<FrameTimer>();
	/**
	 * Time of the previous draw. It is reset when the first timer of a batch is added, so idle
	 * time is not counted into that batch's first advance.
	 */
	private long lastTime = 0;

	Renderer(Game game) {
		this.game = game;
	}

	void add(int x, int y, int level, long delay, int[] values) {
		if (timers.isEmpty()) {
			lastTime = SystemClock.uptimeMillis();
		}
		timers.add(new FrameTimer(x, y, level, DURATION, delay, values));
		game.animating = true;
	}

	/** Drops every running animation and redraws. */
	void refresh() {
		timers.clear();
		game.animating = false;
		game.view.invalidate();
	}

	void draw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();
		for (Iterator<FrameTimer> it = timers.iterator(); it.hasNext();) {
			FrameTimer timer = it.next();
			// Each timer advances by the time between draws: frames at 1000 and 1016 ms add 16 ms.
			timer.advance(now - lastTime);
			if (timer.isExpired()) {
				it.remove();
			}
		}
		lastTime = now;
		game.animating = !timers.isEmpty();
		Tile[][] tiles = game.board.tiles;
		for (int xx = 0; xx < tiles.length; xx++) {
			for (int yy = 0; yy < tiles.length; yy++) {
				Tile tile = tiles[xx][yy];
				if (tile == null) {
					continue;
				}
				boolean animated = false;
				for (FrameTimer timer : timers) {
					// A cell can have several timers, since a merged cell has a slide and a
					// delayed pop. Each one draws, and a pop that has not started draws nothing.
					if (timer.getX() != xx || timer.getY() != yy) {
						continue;
					}
					animated = true;
					double progress = Math.min(1, timer.getProgress());
					if (timer.getLevel() == SLIDE) {
						// Into a merged tile slide the two tiles of its snapshot, each of half its value.
						int value = tile.getSnapshot() == null ? tile.getValue() : tile.getSnapshot()[0].getValue();
						// The tile moves in a straight line from the start cell in values to this
						// cell: at progress 0.5, a tile from x 0 to x 4 is drawn at x 2.
						game.view.drawTile(canvas, value, timer.values[0] + (xx - timer.values[0]) * progress,
								timer.values[1] + (yy - timer.values[1]) * progress, 1);
					} else if (timer.isStarted()) {
						game.view.drawTile(canvas, tile.getValue(), xx, yy,
								timer.getLevel() == APPEAR ? progress : 1 + 0.2 * Math.sin(Math.PI * progress));
					}
				}
				// Tiles with no timer on their cell are drawn still and at full size.
				if (!animated) {
					game.view.drawTile(canvas, tile.getValue(), xx, yy, 1);
				}
			}
		}
	}
}
