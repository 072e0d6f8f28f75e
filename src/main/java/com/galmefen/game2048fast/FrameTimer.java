/*
 * Tracks time for one animation at a grid position: advance adds elapsed milliseconds, nothing
 * counts as started until the delay has passed, and progress is measured from the end of the delay
 * against the duration.
 */
package com.galmefen.game2048fast;

/** Encapsulates a state of animation of one sprite. */
public final class FrameTimer extends Position {
  public int[] values;
  private int level;
  private long elapsed;
  private long duration;
  private long delay;

  public FrameTimer(int x, int y, int level, long duration, long delay, int[] values) {
    super(x, y);
    this.level = level;
    this.duration = duration;
    this.delay = delay;
    this.values = values;
  }

  public int getLevel() {
    return level;
  }

  public void advance(long timeDiff) {
    elapsed += timeDiff;
  }

  public boolean isExpired() {
    // Expiry is strict: with delay 100 and duration 200 it needs elapsed above 300.
    return (duration + delay < elapsed);
  }

  public double getProgress() {
    // Example: delay 100, duration 200, elapsed 200 gives 0.5; before the delay the negative ratio
    // is clamped to 0, and it is not capped at 1.
    return Math.max(0, 1.0 * (elapsed - delay) / duration);
  }

  public boolean isStarted() {
    return elapsed >= delay;
  }
}
