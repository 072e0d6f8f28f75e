/*
 * Mutable column and row pair, used by Game to list empty cells and to give a Tile its new cell.
 */
package com.galmefen.game2048fast;

/** A cell of the board: column x, row y. */
public class Position {
  private int x;
  private int y;

  public Position(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }
}
