/*
 * Runnable posted on activity.autoRunHandler that makes one move in the style held in
 * activity.autorunMod and then posts itself again after activity.autorunInterval ms. The chain
 * ends once activity.autoRunning is false, and a mode outside 1 to 4 makes no move but keeps the
 * chain going.
 */
package com.galmefen.game2048fast;

/**
 * One auto-run step by activity.autorunMod, repeated every autorunInterval ms while auto-run is on.
 */
final class AutoRunTask implements Runnable {
    final MainActivity activity;

    AutoRunTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.autoRunning) {
            return;
        }
        if (activity.autorunMod == 1) {
            activity.randomMove();
        } else if (activity.autorunMod == 2) {
            activity.moveCornerPair();
        } else if (activity.autorunMod == 3) {
            activity.moveEdgePair();
        } else if (activity.autorunMod == 4) {
            activity.rotateBoard();
        }
        // Checked again after the move, because a move that leaves no move available calls
        // stopAutoRun from Game.move.
        if (activity.autoRunning) {
            activity.autoRunHandler.postDelayed(this, activity.autorunInterval);
        }
    }
}
