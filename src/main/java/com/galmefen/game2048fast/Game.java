/*
 * Holds the state of one board and applies moves to it. move slides and merges tiles on
 * board.tiles, queues animations on its Renderer, saves the undo copy, adds a tile and reports
 * scores and a loss to view.activity; undo restores the saved copy once. reset runs in the
 * constructor and already calls view.activity.updateScores, so the view's activity must be set
 * before a Game is made.
 */
package com.galmefen.game2048fast;

import android.media.AudioManager;
import android.media.ToneGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one square board: moves slide every tile toward a side, equal neighbours merge once
 * a move, and each move that changed the board adds one tile. Directions are those of
 * MainActivity.onKeyDown: 0 up, 1 right, 2 down, 3 left.
 */
public final class Game {
	static final int PLAYING = 0;
	static final int LOST = -1;
	/**
	 * DX[d], DY[d] is the one-cell step of direction d: right (1) is (+1, 0), and up (0) goes
	 * toward y 0.
	 */
	private static final int[] DX = { 0, 1, 0, -1 };
	private static final int[] DY = { -1, 0, 1, 0 };

	final GameView view;
	final int gridSize;
	Board board;
	final Renderer renderer;
	long score = 0;
	/** Best score of this board size; MainActivity saves and loads it with the game. */
	long highScore = 0;
	/**
	 * Score and state from before the last move that changed the board, put back by undo.
	 */
	long undoScore = 0;
	boolean canUndo = false;
	int gameState = PLAYING;
	int undoGameState = PLAYING;
	/** True while any of the renderer's animations runs. */
	boolean animating = false;

	private boolean autoRun = false;
	private boolean soundOn = false;
	private ToneGenerator toneGenerator = null;

	Game(GameView view, int gridSize) {
		this.view = view;
		this.gridSize = gridSize;
		// The renderer must exist before reset, which clears it and queues the appear animations
		// of the first two tiles.
		renderer = new Renderer(this);
		reset();
	}

	/** A new board with two tiles; the best score is kept. */
	public final void reset() {
		renderer.refresh();
		board = new Board(gridSize);
		score = 0;
		gameState = PLAYING;
		canUndo = false;
		addRandomTile();
		addRandomTile();
		view.activity.updateScores(score, highScore);
	}

	/**
	 * Tiles are taken from the side they move toward, so each lands before the one behind it. A
	 * merged tile holds the two it came from as its snapshot, which keeps it from merging again in
	 * the same move.
	 */
	public final void move(int direction) {
		renderer.refresh();
		Tile[][] tiles = board.tiles;
		// This copy is taken before anything moves and becomes the undo copy only if the move
		// changes the board.
		Tile[][] before = Board.copy(tiles);
		long scoreBefore = score;
		boolean moved = false;
		boolean merged = false;
		int dx = DX[direction];
		int dy = DY[direction];
		for (int xx = 0; xx < gridSize; xx++) {
			for (int yy = 0; yy < gridSize; yy++) {
				// Clearing last move's snapshots lets every tile merge once again in this move.
				if (tiles[xx][yy] != null) {
					tiles[xx][yy].setSnapshot(null);
				}
			}
		}
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				// The scan starts at the side moved toward. Moving right on a 6x6 board, x runs 5,
				// 4, …, 0, so the tile at 5 settles before the one at 4 slides up to it.
				int x = dx > 0 ? gridSize - 1 - i : i;
				int y = dy > 0 ? gridSize - 1 - j : j;
				Tile tile = tiles[x][y];
				if (tile == null) {
					continue;
				}
				int nx = x;
				int ny = y;
				// The tile steps on until the next cell is off the board or filled.
				while (board.isEmpty(nx + dx, ny + dy)) {
					nx += dx;
					ny += dy;
				}
				Tile next = board.get(nx + dx, ny + dy);
				// The old cell is cleared first, so a tile that cannot move is simply put back by
				// the else branch.
				tiles[x][y] = null;
				// A tile made by a merge in this move has a snapshot and cannot merge again. A row
				// 2, 2, 4 moved left becomes 4, 4, not 8: the 4 arriving second meets the new 4
				// and stops beside it.
				if (next != null && next.getValue() == tile.getValue() && next.getSnapshot() == null) {
					Tile sum = new Tile(next, tile.getValue() * 2);
					sum.setSnapshot(new Tile[] { tile, next });
					tiles[next.getX()][next.getY()] = sum;
					score += sum.getValue();
					// The slide starts at once from the moving tile's old cell; the pop waits
					// DURATION so it plays after the slide has arrived.
					renderer.add(next.getX(), next.getY(), Renderer.SLIDE, 0, new int[] { x, y });
					renderer.add(next.getX(), next.getY(), Renderer.MERGE, Renderer.DURATION, null);
					merged = true;
					moved = true;
				} else {
					tiles[nx][ny] = tile;
					tile.setPosition(new Position(nx, ny));
					renderer.add(nx, ny, Renderer.SLIDE, 0, new int[] { x, y });
					// A tile that stays in place does not count as a change; a merge always does.
					moved |= nx != x || ny != y;
				}
			}
		}
		// Nothing moved: there is no new tile, and the undo copy and canUndo stay as they were, so
		// undo still goes back to before the previous move. The refresh also drops the slide
		// timers just queued.
		if (!moved) {
			renderer.refresh();
			return;
		}
		board.undoTiles = before;
		undoScore = scoreBefore;
		undoGameState = gameState;
		canUndo = true;
		highScore = Math.max(highScore, score);
		if (merged && soundOn) {
			if (toneGenerator == null) {
				// The tone generator is made on the first merge with sound on, at volume 60 on the
				// music stream, and each merge beeps for 60 ms.
				toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
			}
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 60);
		}
		// The new tile is added after the undo copy was taken, so undo removes it too.
		addRandomTile();
		view.activity.updateScores(score, highScore);
		if (!autoRun) {
			view.activity.showUndo();
		}
		// Checked after the new tile, since that tile may fill the last empty cell.
		if (!board.movesAvailable()) {
			gameState = LOST;
			view.activity.highlightRestart();
			view.activity.stopAutoRun();
		}
		view.invalidate();
	}

	/** Goes back to the board, score and state from before the last move, once. */
	public final void undo() {
		if (!canUndo) {
			return;
		}
		renderer.refresh();
		// A copy again, so later moves cannot change the undo copy; canUndo turning false allows
		// only one undo for each move.
		board.tiles = Board.copy(board.undoTiles);
		score = undoScore;
		gameState = undoGameState;
		canUndo = false;
		view.activity.updateScores(score, highScore);
	}

	/** Puts a 2, or one time in ten a 4, on a random empty cell. */
	private void addRandomTile() {
		List<Position> empty = new ArrayList<Position>();
		for (int xx = 0; xx < gridSize; xx++) {
			for (int yy = 0; yy < gridSize; yy++) {
				if (board.tiles[xx][yy] == null) {
					empty.add(new Position(xx, yy));
				}
			}
		}
		// On a full board no tile and no animation are added.
		if (empty.isEmpty()) {
			return;
		}
		// Math.random() is below 1, so the index is always in 0 to size - 1.
		Position cell = empty.get((int) (Math.random() * empty.size()));
		board.tiles[cell.getX()][cell.getY()] = new Tile(cell, Math.random() < 0.9 ? 2 : 4);
		renderer.add(cell.getX(), cell.getY(), Renderer.APPEAR, Renderer.DURATION, null);
	}

	/** While auto-run is on, moves do not offer the undo button. */
	public final void setAutoRun(boolean autoRun) {
		this.autoRun = autoRun;
	}

	public final void setSound(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public final boolean isSoundOn() {
		return soundOn;
	}
}
