/*
 * Represents a board tile as a grid position plus a value that cannot change after construction.
 * setPosition moves the tile by copying another position's coordinates. An optional snapshot array
 * can be attached and read back, and it stays null until set.
 */
package com.galmefen.game2048fast;

public final class Tile extends Position {
  private int value;
  private Tile[] snapshot = null;

  public Tile(int x, int y, int value) {
    super(x, y);
    this.value = value;
  }

  public Tile(Position position, int value) {
    super(position.getX(), position.getY());
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public void setPosition(Position position) {
    this.setX(position.getX());
    this.setY(position.getY());
  }

  public void setSnapshot(Tile[] snapshot) {
    this.snapshot = snapshot;
  }

  public Tile[] getSnapshot() {
    return snapshot;
  }
}
