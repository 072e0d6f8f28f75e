/*
 * Square grid of Tile references plus the copy that undo restores. Game writes the cells directly,
 * uses get and isEmpty as bounds-checked lookups while sliding, uses copy to take and restore the
 * undo copy, and uses movesAvailable to decide when the game is lost.
 */
package com.galmefen.game2048fast;

/**
 * The cells of one game and the copy that undo goes back to, both indexed [x][y]. A new board's
 * cells are all empty.
 */
final class Board {
	Tile[][] tiles;
	Tile[][] undoTiles;

	Board(int size) {
		tiles = new Tile[size][size];
		undoTiles = new Tile[size][size];
	}

	/**
	 * New tiles of the same values and cells, so that moving one board leaves the copy as it was.
	 */
	static Tile[][] copy(Tile[][] from) {
		// from.length serves as both dimensions, so the array must be square.
		Tile[][] to = new Tile[from.length][from.length];
		for (int xx = 0; xx < from.length; xx++) {
			for (int yy = 0; yy < from.length; yy++) {
				if (from[xx][yy] != null) {
					to[xx][yy] = new Tile(xx, yy, from[xx][yy].getValue());
				}
			}
		}
		return to;
	}

	/** The tile at a cell, or null for an empty cell or one outside the board. */
	Tile get(int x, int y) {
		return x >= 0 && y >= 0 && x < tiles.length && y < tiles.length ? tiles[x][y] : null;
	}

	boolean isEmpty(int x, int y) {
		// A cell off the board counts as not empty, which is what stops a slide at the edge.
		return x >= 0 && y >= 0 && x < tiles.length && y < tiles.length && tiles[x][y] == null;
	}

	/** True while a cell is empty or two neighbours are equal. */
	boolean movesAvailable() {
		for (int xx = 0; xx < tiles.length; xx++) {
			for (int yy = 0; yy < tiles.length; yy++) {
				Tile tile = tiles[xx][yy];
				if (tile == null) {
					return true;
				}
				// Only the right and lower neighbours are compared, yet every adjacent pair is
				// still checked once, from its left or upper tile.
				Tile right = get(xx + 1, yy);
				Tile below = get(xx, yy + 1);
				if ((right != null && right.getValue() == tile.getValue())
						|| (below != null && below.getValue() == tile.getValue())) {
					return true;
				}
			}
		}
		return false;
	}
}
