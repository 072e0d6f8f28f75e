/*
 * Hosts the game screen. onCreate seeds missing preferences and builds the score labels, the
 * buttons, two popup menus and a GameView sized as a square of the screen width. onResume reloads
 * the board and applies the settings. Board tiles, undo tiles, scores and game state are stored in
 * the default SharedPreferences under keys prefixed with the grid size, so each size keeps its own
 * saved game. saveState runs on pause, on instance-state save, before a view rebuild and on a
 * confirmed back-press exit. Many methods reach through gameView.game, and rebuilding the view
 * replaces that object, so state must be saved before a rebuild and reloaded after it.
 */
package com.galmefen.game2048fast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.c_2;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {
	GameView gameView;
	/**
	 * Static holder for the layout the GameView lives in; it is set in onCreate and used by every
	 * view swap.
	 */
	private static LinearLayout gameContainer = null;

	private LinearLayout.LayoutParams gameLayoutParams;

	/**
	 * Filled from the default display in onCreate; the width also gives both sides of the square
	 * game layout.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	private Typeface typeface;

	Handler autoRunHandler = null;
	Handler undoHandler = null;
	
	boolean autoRunning = false;
	int counter = 0;
	Button undoButton = null;
	
	public int moveMode = 0;

	private TextView scoreView = null;
	private TextView bestView = null;
	
	/**
	 * Set by highlightRestart and cleared by resetRestartButton; restart and recreateGameView
	 * check it to restore the normal button colour.
	 */
	private boolean restartHighlighted = false;

	PopupMenuList menuPopup = null;
	PopupMenuList sizePopup = null;
	
	/**
	 * Milliseconds before autoRunTask runs after startAutoRun; onResume reloads it from
	 * preferences and falls back to 200.
	 */
	int autorunInterval = 200;
	int autorunMod = 1;
	
	/**
	 * Shared by rotateBoard, which cycles it 0 to 3, and the pair moves, which toggle it between 0
	 * and 1; startAutoRun resets it to 0.
	 */
	private int rotation = 0;
	private boolean gravityMode = false;
	/**
	 * Direction codes used by moveCornerPair; onResume overwrites all four from the corner_setting
	 * preference.
	 */
	private int cornerMoveA = 0;
	private int cornerMoveB = 1;
	private int cornerMoveC = 2;
	private int cornerMoveD = 3;
	
	final int msgAutoRun = 5000;
	final int msgUndo = 5001;
	
	private boolean soundOn = false;
	
	
	// 记录按后退的时间  
    private long lastBackPressTime = 0;  
	
	/**
	 * Built at field initialisation with this activity, so they exist before onCreate hands them
	 * to the popups and the handler.
	 */
	Runnable autoRunTask = new AutoRunTask(this);
	AdapterView.OnItemClickListener popMenuListener = new PopMenuItemListener(this);
	AdapterView.OnItemClickListener sizeMenuListener = new SizeMenuItemListener(this);
	
	Runnable undoHideTask = new UndoHideTask(this);
	
	final void setGridSize(int gridSize) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // A size that was never stored counts as 6, so choosing 6 with no stored numX changes
        // nothing.
        final int oldSize = pref.getInt("numX", 6);
        if (oldSize != gridSize) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("numX", gridSize);
            editor.putInt("numY", gridSize);
            editor.commit();
            // Order matters: recreateGameView saves the old board under its own size prefix before
            // the new view is built, and only then does loadState bring in any game stored for the
            // new size.
            recreateGameView();
            loadState();
        }
    }

	static void showRestartDialog(MainActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(activity.getString(R.string.restart_tips))
			.setPositiveButton(activity.getString(R.string.yes), new RestartConfirmListener(activity))
			.setNegativeButton(activity.getString(R.string.no), new RestartCancelListener(activity));
		builder.create().show();
	}
	
	/**
	 * Cell keys join the size, coordinates and an optional undo tag; for a 4x4 board cell (1,2)
	 * becomes "4_1 2" and its undo copy "4_undo1 2". Empty cells are written as 0 so loadState can
	 * tell them from keys never written.
	 */
	private void saveState() {
		SharedPreferences.Editor editor =
			PreferenceManager.getDefaultSharedPreferences(this).edit();

		Tile[][] tiles = gameView.game.board.tiles;
		Tile[][] undoTiles = gameView.game.board.undoTiles;
		editor.putInt("width", tiles.length);
		editor.putInt("height", tiles.length);

		for (int xx = 0; xx < tiles.length; xx++) {
			for (int yy = 0; yy < tiles[0].length; yy++) {
				if (tiles[xx][yy] != null) {
					int val = tiles[xx][yy].getValue();
					editor.putInt(tiles.length + "_" + xx + " " + yy, val);
				} else {
					editor.putInt(tiles.length + "_" + xx + " " + yy, 0);
				}
				if (undoTiles[xx][yy] != null) {
					int val = undoTiles[xx][yy].getValue();
					editor.putInt(tiles.length + "_undo" + xx + " " + yy, val);
				} else {
					editor.putInt(tiles.length + "_undo" + xx + " " + yy, 0);
				}
			}
		}

		// Scalar fields carry the same size prefix, for example "4_score"; commit writes
		// synchronously before returning.
		editor.putLong(tiles.length + "_score", gameView.game.score);
		editor.putLong(tiles.length + "_high score temp", gameView.game.highScore);
		editor.putLong(tiles.length + "_undo score", gameView.game.undoScore);
		editor.putBoolean(tiles.length + "_can undo", gameView.game.canUndo);
		editor.putInt(tiles.length + "_game state", gameView.game.gameState);
		editor.putInt(tiles.length + "_undo game state", gameView.game.undoGameState);
		editor.commit();
	}

	private void loadState() {
		// The renderer is refreshed before any tiles are replaced.
		gameView.game.renderer.refresh();
		SharedPreferences pref =
			PreferenceManager.getDefaultSharedPreferences(this);

		int size = gameView.game.board.tiles.length;
		// Create each tile.
		for (int xx = 0; xx < gameView.game.board.tiles.length; xx++) {
			for (int yy = 0; yy < gameView.game.board.tiles[0].length; yy++) {
				// If tile saved then re-creating it.
				int value = pref.getInt(size + "_" + xx + " " + yy, -1);
				if (value > 0) {
					gameView.game.board.tiles[xx][yy] = new Tile(xx, yy, value);
				} else if (value == 0) {
					gameView.game.board.tiles[xx][yy] = null;
				}

				int undoValue = pref.getInt(size + "_undo" + xx + " " + yy, -1);
				if (undoValue > 0) {
					gameView.game.board.undoTiles[xx][yy] = new Tile(xx, yy, undoValue);
				} else if (undoValue == 0) {
					gameView.game.board.undoTiles[xx][yy] = null;
				}
			}
		}

		// Set the scores.
		gameView.game.score = pref.getLong(size + "_score", gameView.game.score);
		// Each scalar falls back to the game's current value when nothing is stored for this size.
		gameView.game.highScore = pref.getLong(size + "_high score temp", gameView.game.highScore);
		gameView.game.undoScore = pref.getLong(size + "_undo score", gameView.game.undoScore);
		gameView.game.canUndo = pref.getBoolean(size + "_can undo", gameView.game.canUndo);
		gameView.game.gameState = pref.getInt(size + "_game state", gameView.game.gameState);
		gameView.game.undoGameState = pref.getInt(size + "_undo game state", gameView.game.undoGameState);
		updateScores(gameView.game.score, gameView.game.highScore);
	}
	
	final void restart() {
		// Stop the auto run before restart
		stopAutoRun();
        gameView.game.reset();
        gameView.undoVisible = false;
        gameView.setGravity(gravityMode);
        if (restartHighlighted) {
        	resetRestartButton();
        }
    }

	final void recreateGameView() {
		// Adds the no-animation flag to the activity's intent.
		this.getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		// Must run while gameView.game still exists, since the lines below drop it.
		saveState();

		stopAutoRun();

		gameView.game = null;
		gameContainer.removeView(gameView);
		gameContainer.invalidate();
		gameView = null;

		// The new view reuses the square layout parameters from onCreate, so this only works after
		// onCreate has run; gravity mode is reapplied because the new view starts without it.
		gameView = new GameView(this);
		gameView.setLayoutParams(gameLayoutParams);
		gameContainer.addView(gameView);
		gameContainer.invalidate();
        gameView.setGravity(gravityMode);
        if (restartHighlighted) {
        	resetRestartButton();
        }
    }

	private void resetRestartButton() {
		Button restart = (Button) findViewById(R.id.btn_restart);
        restart.setBackgroundColor(getResources().getColor(R.color.btn_bg));
        restartHighlighted = false;
	}
	
	public final void share() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this fun and addictive puzzle game!");
        // Gives "NxN", for example "5x5" for a grid size of 5, which is formatted into the
        // share_score string together with the high score.
        String strGrid = gameView.game.gridSize + "x" + gameView.game.gridSize;
        String shareBody = String.format(getString(R.string.share_score), gameView.game.highScore, strGrid);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + ": " + "http://play.google.com/store/apps/details?id=com.galmefen.game2048fast");
        startActivity(Intent.createChooser(sharingIntent, "Choose..."));
    }
	
	public final void updateScores(long gameScore, long bestScore) {
		scoreView.setText(gameScore + "");
		bestView.setText(bestScore + "");
	}
	
	public final void startAutoRun() {
		if (autoRunHandler == null) {
			// Created lazily; the no-argument Handler binds to the calling thread's looper.
			autoRunHandler = new Handler();
		}
		autoRunning = true;
		gameView.game.setAutoRun(true);
		rotation = 0;
		// Posts a single delayed run of autoRunTask.
		autoRunHandler.postDelayed(autoRunTask, autorunInterval);
		// The same menu entry now reads as stop, so choosing it again toggles auto-run off.
		menuPopup.setAutoRunLabel(getString(R.string.stop));
		gameView.undoVisible = false; 
		gameView.showAutoRun = true;
	}
	
	public final void stopAutoRun() {
		// The null check covers a stop before auto-run was ever started, as happens from restart
		// or onStop.
		if (autoRunHandler != null) {
			autoRunHandler.removeCallbacks(autoRunTask);
		}
		autoRunning = false;
		gameView.game.setAutoRun(false);
		menuPopup.setAutoRunLabel(getString(R.string.autorun));
	}
	
	public final void randomMove() {
		// Math.random() is in [0,1), so the cast yields 0 to 3; for example 0.99 * 4 = 3.96
		// truncates to 3.
		gameView.game.move((int) (Math.random() * 4));
	}
	
	public final void moveCornerPair() {
		// The pair only alternates when no animation is running; a call during an animation
		// repeats the previous pair.
		if (!gameView.game.animating) {
			rotation = 1- rotation;
		}
		// With corner_setting 1 this alternates up then left (0,3) with up then right (0,1), using
		// the key mapping in onKeyDown. The two moves are 20 ms apart, and an interrupted sleep
		// skips the second move.
		if (rotation == 0) {
			gameView.game.move(cornerMoveA);
			try {
				Thread.currentThread().sleep(20);
				gameView.game.move(cornerMoveB);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			gameView.game.move(cornerMoveC);
			try {
				Thread.currentThread().sleep(20);
				gameView.game.move(cornerMoveD);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public final void moveEdgePair() {
		if (!gameView.game.animating) {
			rotation = 1- rotation;
		}
		// Alternates up then down (0,2) with right then left (1,3), 30 ms apart; here the second
		// move still runs if the sleep is interrupted.
		if (rotation == 0) {
			gameView.game.move(0);
			try {
				Thread.currentThread().sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gameView.game.move(2);
		} else {
			gameView.game.move(1);
			try {
				Thread.currentThread().sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			gameView.game.move(3);
		}
	}
	
	public final void rotateBoard() {
		// Cycles 1, 2, 3, 0; right after startAutoRun the first move is therefore 1. Because
		// rotation is shared with the pair moves, switching modes can start from 0 or 1.
		rotation = (rotation + 1) % 4;
		gameView.game.move(rotation);
	}
	
	public final Typeface getTypeface() {
		return typeface;
	}
	
	public final void highlightRestart() {
		Button restart = (Button) findViewById(R.id.btn_restart);
        restart.setBackgroundColor(getResources().getColor(R.color.light_up));
        restartHighlighted = true;
	}
	
	public final int getSkin() {
		SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(this);
    	// The skin is stored as a string; "0" or text that does not parse, such as "abc", is
    	// rewritten to "1", so the result is never 0.
    	int skin = 0;
    	try {
    		skin = Integer.valueOf(pref.getString("skin", "0"));
    		if (skin == 0) {
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("skin", "1");
				edit.commit();
				skin = 1;
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    		SharedPreferences.Editor edit = pref.edit();
			edit.putString("skin", "1");
			edit.commit();
			skin = 1;
    	}
    	return skin;
    }
	
	public final void showUndo() {
		if (undoHandler != null) {
			// Cancels any pending undoHideTask so a scheduled hide does not remove the button that
			// is just being shown.
			undoHandler.removeCallbacks(undoHideTask);
        }
        undoButton.setBackgroundResource(R.drawable.btn_background_rectangle);
    	undoButton.setClickable(true);
    	undoButton.setText(R.string.undo);
    	undoButton.setTextColor(getResources().getColor(R.color.light_text));
    	gameView.undoVisible = true;
    	// Redraws the game view so it picks up undoVisible.
    	gameView.invalidate();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		// Make sure auto run interval is valid
		try {
			// A stored "0", a missing key or text that does not parse is replaced by "200".
			int interval = Integer.parseInt(pref.getString("autorun_interval", "0"));
			if (interval == 0) {
				editor.putString("autorun_interval", "200");
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			editor.putString("autorun_interval", "200");
			editor.commit();
		}
		//Make sure the autorun mood is defined
		try {
			// 100 serves only as a marker for a missing key, which is then stored as "3".
			int mod = Integer.parseInt(pref.getString("autorun_mod", "100"));
			if (mod == 100) {
				editor.putString("autorun_mod", "3");
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			editor.putString("autorun_mod", "3");
			editor.commit();
		}
		//Make sure the one-touch mode is on
		if (pref.getBoolean ("one_touch_mode", true)) {
			editor.putBoolean("one_touch_mode", true);
			editor.commit();
		}
		//Make sure corner setting exists
		try {
			String cornerSetting = pref.getString("corner_setting", "1");
			if (cornerSetting == "1") {
				editor.putString("corner_setting", "1");
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			editor.putString("corner_setting", "1");
			editor.commit();
		}
		
		// Loaded once and shared by the titles and buttons; getTypeface exposes it to other
		// classes.
		typeface = Typeface.createFromAsset(this.getAssets(), "ClearSans-Bold.ttf");

		TextView mainTitle = (TextView) findViewById(R.id.title_view);
		mainTitle.setTypeface(typeface);
		
		TextView scoreTitle = (TextView) findViewById(R.id.score_title);
		scoreTitle.setTypeface(typeface);
		TextView bestTitle = (TextView) findViewById(R.id.best_title);
		bestTitle.setTypeface(typeface);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		scoreView = (TextView) findViewById(R.id.score_value);
		bestView = (TextView) findViewById(R.id.best_value);

		gameView = new GameView(this); 
		
		// Defaults to false when the user has never set save_state.
		gameView.saveStateEnabled = pref.getBoolean("save_state", false);
		
		undoButton = (Button) findViewById(R.id.btn_back);
		undoButton.setTypeface(typeface);

		undoButton.setOnClickListener(new BackClickListener(this));

		Button sizeButton = (Button) findViewById(R.id.btn_size);
		sizeButton.setTypeface(typeface);
		sizeButton.setOnClickListener(new SizeClickListener(this));
 
		Button restartButton = (Button) findViewById(R.id.btn_restart);
		restartButton.setTypeface(typeface);
		restartButton.setOnClickListener(new RestartClickListener(this));

		ImageButton menuButton = (ImageButton) findViewById(R.id.btn_popmenu);
		menuButton.setOnClickListener(new PopMenuClickListener(this));
		menuPopup = new PopupMenuList(this);
		// Item order fixes the popup positions: 0 auto-run, 1 share, 2 settings.
		String[] values = new String[] { getString(R.string.autorun), getString(R.string.share), getString(R.string.settings) };
        menuPopup.setItems(values);
        menuPopup.setOnItemClickListener(popMenuListener);
        
        sizePopup =  new PopupMenuList(this);
        // Six grid choices, from 3 to 8, in ascending order.
        String[] gridValues = new String[] {getString(R.string.x3), getString(R.string.x4), getString(R.string.x5), getString(R.string.x6), getString(R.string.x7), getString(R.string.x8) };
        sizePopup.setItems(gridValues);
        sizePopup.setOnItemClickListener(sizeMenuListener);
		
		gameContainer = (LinearLayout) findViewById(R.id.view_layout);
		// Square area: a 720-pixel-wide screen gives a 720 by 720 game view.
		gameLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth * 1);
		gameView.setLayoutParams(gameLayoutParams);
		gameContainer.addView(gameView);
		
		//Look up the AdView as a resource and load a request.
		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.a(new c_2()
		.a(b_2.a)
		.a());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Directions map as up 0, right 1, down 2, left 3. Handled keys return true to consume the
		// event; the menu key falls through to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is left to the default handling.
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			gameView.game.move(2);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			gameView.game.move(0);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			gameView.game.move(3);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			gameView.game.move(1);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
		 // 与上次点击返回键时刻作差 
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {  
				// The first back press, or one more than 2000 ms after the last, only shows a
				// toast and records the time. For example, presses at 10000 and 11500 ms exit,
				// while a press at 12500 shows the toast again.
				Toast.makeText(getApplicationContext(), getString(R.string.exit_tips), Toast.LENGTH_SHORT).show();  
				lastBackPressTime = System.currentTimeMillis(); 
			} else {  
				// 退出程序
				saveState();
				finish();
				// The process ends here, so the saveState just above is the last write of the
				// game.
				System.exit(0);
			}  
			return true;  
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Every branch returns false from this method.
	    switch (item.getItemId()) {
	        case R.id.restart:
	        	restart();
	            break;
	            
	        case R.id.share:
	        	share();
	        	break;
	        	
	        case R.id.fullscreen:
	        	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
	        	// The stored flag records the current mode, so each selection flips both the
	        	// window flags and the flag.
	        	boolean fullScreen = pref.getBoolean("fullScreen", false);
	        	WindowManager.LayoutParams attrs = getWindow().getAttributes();
	        	if (fullScreen) {
					attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().setAttributes(attrs);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					pref.edit().putBoolean("fullScreen", false).commit();
				} else {
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getWindow().setAttributes(attrs);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					pref.edit().putBoolean("fullScreen", true).commit();
				}
	        	break;
	        	
	        case R.id.x4:
	        	// Routes through setGridSize, which does nothing when the size is unchanged.
	        	setGridSize(4);
				break;
			case R.id.x5:
				setGridSize(5);
				break;
			case R.id.x6:
				setGridSize(6);
				break;
			case R.id.x8:
				setGridSize(8);
				break;
	        case R.id.autorun:
        		if (autoRunning) {
        			stopAutoRun();
        		} else {
					startAutoRun();
        		}
	        	break;
	        
	        case R.id.exit:
	        	finish();
	            break;
	        
			default:
				break;
	    }
	    return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saves on every pause so a process killed in the background resumes the same board.
		saveState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recreate the gameView when its skin has changed
		try {
			// Skin 4 forces a rebuild on every resume; getSkin may also write the skin preference.
			// An exception is printed and the flow continues.
			if (getSkin() != gameView.currentSkin() || getSkin() == 4) {
				gameView.game = null;
				gameContainer.removeView(gameView);
				gameContainer.invalidate();
				gameView = null;

				gameView = new GameView(this);
				gameView.setLayoutParams(gameLayoutParams);
				gameContainer.addView(gameView);
				gameContainer.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The renderer is refreshed before the board is restored.
		gameView.game.renderer.refresh();

		SharedPreferences pref =
			PreferenceManager.getDefaultSharedPreferences(this);

		// Check whether we should continue the saved game.
		boolean cont = false;
		// Reads a game saved under keys without a size prefix, such as "1 2" and "undo1 2".
		// Removing "high score temp" afterwards means this import happens once; the other
		// unprefixed keys are left in place.
		if (pref.getLong("high score temp", -1) >= 0) {
			// Create each tile.
			for (int xx = 0; xx < gameView.game.board.tiles.length; xx++) {
				for (int yy = 0; yy < gameView.game.board.tiles[0].length; yy++) {
					// If tile saved then re-creating it.
					int value = pref.getInt(xx + " " + yy, -1);
					if (value > 0) {
						gameView.game.board.tiles[xx][yy] = new Tile(xx, yy, value);
					} else if (value == 0) {
						gameView.game.board.tiles[xx][yy] = null;
					}
					
					int undoValue = pref.getInt("undo" + xx + " " + yy, -1);
					if (undoValue > 0) {
						gameView.game.board.undoTiles[xx][yy] = new Tile(xx, yy, undoValue);
					} else if (undoValue == 0) {
						gameView.game.board.undoTiles[xx][yy] = null;
					}
				}
			}

			// Set the scores.
			gameView.game.score = pref.getLong("score", gameView.game.score);
			gameView.game.highScore = pref.getLong("high score temp", gameView.game.highScore);
			gameView.game.undoScore = pref.getLong("undo score", gameView.game.undoScore);
			gameView.game.canUndo = pref.getBoolean("can undo", gameView.game.canUndo);
			gameView.game.gameState = pref.getInt("game state", gameView.game.gameState);
			gameView.game.undoGameState = pref.getInt("undo game state", gameView.game.undoGameState);

			// Clear the saved game.
			SharedPreferences.Editor editor = pref.edit();
			editor.remove("high score temp");
			editor.commit();
			updateScores(gameView.game.score, gameView.game.highScore);

			cont = true;
		}
		// Otherwise the board comes from the size-prefixed keys written by saveState.
		if (!cont) {
			loadState();
		}

		pref = PreferenceManager.getDefaultSharedPreferences(this);

		//Set up the touch mode
		gameView.setSwipeEnabled(!pref.getBoolean("one_touch_mode", true));
		boolean soundSwitch = false;
		boolean gravitySwitch = false;
		//Set up the auto run mode
		try {
			// A parse failure for the interval or the mode resets both to 200 and 1. It also skips
			// the reads below, leaving sound and gravity off and the corner moves unchanged.
			autorunInterval = Integer.parseInt(pref.getString("autorun_interval", "200"));
			autorunMod = Integer.parseInt(pref.getString("autorun_mod", "1"));
			soundSwitch = pref.getBoolean("sound_switch", false);
			
			gravitySwitch = pref.getBoolean("gravity_mode", false);
			
			//Set corner move mode
			pref =
				PreferenceManager.getDefaultSharedPreferences(this);
	    	try {
	    		// Values 1 to 6 pick the four corner directions; any other number keeps the
	    		// previous ones, and text that does not parse falls back to the mode 1 set.
	    		int mod = Integer.valueOf(pref.getString("corner_setting", "1"));
	    		if (mod == 1) { //Default
	    			cornerMoveA = 0;
	    			cornerMoveB = 3;
	    			cornerMoveC = 0;
	    			cornerMoveD = 1;
	    		} else if (mod == 2) {
	    			cornerMoveA = 0;
	    			cornerMoveB = 3;
	    			cornerMoveC = 2;
	    			cornerMoveD = 1;
	    		} else if (mod == 3) {
	    			cornerMoveA = 2;
	    			cornerMoveB = 3;
	    			cornerMoveC = 2;
	    			cornerMoveD = 1;
	    		} else if (mod == 4) {
	    			cornerMoveA = 2;
	    			cornerMoveB = 3;
	    			cornerMoveC = 0;
	    			cornerMoveD = 1;
	    		} else if (mod == 5) {
	    			cornerMoveA = 0;
	    			cornerMoveB = 1;
	    			cornerMoveC = 2;
	    			cornerMoveD = 1;
	    		} else if (mod == 6) {
	    			cornerMoveA = 0;
	    			cornerMoveB = 3;
	    			cornerMoveC = 2;
	    			cornerMoveD = 3;
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		cornerMoveA = 0;
				cornerMoveB = 3;
				cornerMoveC = 0;
				cornerMoveD = 1;
	    	}
		} catch (Exception ex) {
			autorunInterval = 200;
			autorunMod = 1;
			ex.printStackTrace();
		}
		soundOn = soundSwitch;
		gameView.game.setSound(soundOn);
		
		gravityMode = gravitySwitch;
		gameView.setGravity(gravityMode);
		
		Map<String, String> userProperties =
               new HashMap<String, String>();
		userProperties.put("grid", gameView.game.gridSize + "");
		userProperties.put("skin", gameView.currentSkin() + "");
		userProperties.put("sound", this.gameView.game.isSoundOn() ? "on" : "off");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Flags the bundle and also persists the full board to preferences.
		savedInstanceState.putBoolean("hasState", true);
		saveState();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Auto-run is stopped before the activity stops, so no further moves are posted while it
		// is stopped.
		stopAutoRun();

		super.onStop();
	}
}
