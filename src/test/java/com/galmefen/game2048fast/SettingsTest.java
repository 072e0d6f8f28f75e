/*
 * Robolectric tests for the settings screen and the screens it opens. Each test reaches settings
 * from MainActivity's popup menu. It replays every started intent through
 * Robolectric.buildActivity, so a screen starts only as the real intent would start it. List
 * settings open an AlertDialog, which choose picks from. Simple settings toggle with a single row
 * click. Effects are then checked on the main screen or in the preferences.
 */
package com.galmefen.game2048fast;

import static com.galmefen.game2048fast.ControlsTest.pick;
import static com.galmefen.game2048fast.PlayTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the settings screen as the menu popup does. */
    private static SettingsActivity openSettings(MainActivity activity) {
        // The test expects item 2 of the menu opened by btn_popmenu to start SettingsActivity; the
        // intent that was really started is rebuilt into an activity.
        pick(activity, R.id.btn_popmenu, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Clicks a row of the settings list and, for a list setting, an item of its dialog. */
    private static void click(SettingsActivity settings, int row, int item) {
        // The row is passed as both position and id with no view, which is enough for the list's
        // click listener.
        settings.getListView().performItemClick(null, row, row);
        if (item >= 0) {
            choose(item);
        }
    }

    private static void choose(int item) {
        // The first idle lets the dialog opened by the row click show; the second runs whatever
        // the chosen item posts, so its preference is written before the next step.
        PlayTest.idle(0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, item, item);
        PlayTest.idle(0);
    }

    /** Starts the screen that a row of the settings list opens. */
    private static <T extends Activity> ActivityController<T> open(SettingsActivity settings, int row, Class<T> type) {
        click(settings, row, -1);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Checks that the row's intent really targets the expected screen before building it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void eachSettingTakesEffectBackOnTheMainScreen() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        SettingsActivity settings = openSettings(activity);
        // The main screen is stopped while settings change, as when settings cover it, and is
        // brought back with restart and resume so it picks up the new values.
        controller.pause().stop();
        // Rows 0, 3, 4 and 5 are list settings and get a dialog item; rows 2, 7 and 8 toggle on a
        // click. The assertions below give what each is expected to become.
        click(settings, 0, 2);
        click(settings, 2, -1);
        click(settings, 3, 2);
        click(settings, 4, 3);
        click(settings, 5, 5);
        click(settings, 7, -1);
        click(settings, 8, -1);
        controller.restart().resume();
        assertEquals(3, activity.gameView.currentSkin());
        assertEquals(500, activity.autorunInterval);
        assertEquals(4, activity.autorunMod);
        assertTrue(activity.gameView.game.isSoundOn());
        assertEquals("6", PlayTest.prefs().getString("corner_setting", ""));
        assertFalse(PlayTest.prefs().getBoolean("one_touch_mode", true));
        assertTrue(PlayTest.prefs().getBoolean("gravity_mode", false));
    }

    @Test
    public void customSkinKeepsTextsColoursAndFont() {
        SettingsActivity settings = openSettings(start().get());
        ActivityController<CustomSkinActivity> controller = open(settings, 1, CustomSkinActivity.class);
        CustomSkinActivity skin = controller.get();
        // Each colour button opens a palette dialog; choosing item 3 is expected to give
        // palette[3].
        skin.findViewById(R.id.custom_skin_tx_color_2).performClick();
        choose(3);
        skin.findViewById(R.id.custom_skin_bg_color_2048).performClick();
        choose(5);
        ((EditText) skin.findViewById(R.id.custom_skin_edit_2)).setText("Hi");
        ((CheckBox) skin.findViewById(R.id.system_font_chb)).setChecked(true);
        // Destroying the screen and opening it again checks that the texts, colours and font flag
        // were stored, not just shown.
        controller.pause().stop().destroy();
        skin = open(settings, 1, CustomSkinActivity.class).get();
        int[] palette = skin.getResources().getIntArray(R.array.palette);
        Button text = skin.findViewById(R.id.custom_skin_tx_color_2);
        Button tile = skin.findViewById(R.id.custom_skin_bg_color_2048);
        assertEquals(palette[3], ((ColorDrawable) text.getBackground()).getColor());
        assertEquals(palette[5], ((ColorDrawable) tile.getBackground()).getColor());
        // The colour is stored as the palette value itself under the button's key, not as the
        // chosen index.
        assertEquals(palette[5], PlayTest.prefs().getInt("custom_skin_bg_color_2048", -1));
        assertEquals("Hi", ((EditText) skin.findViewById(R.id.custom_skin_edit_2)).getText().toString());
        assertTrue(((CheckBox) skin.findViewById(R.id.system_font_chb)).isChecked());
    }

    @Test
    public void customAutoMoveTellsTheCornerSettings() {
        SettingsActivity settings = openSettings(start().get());
        CustomAutoActivity auto = open(settings, 6, CustomAutoActivity.class).get();
        // The screen's first content child is the text that lists the corner settings.
        TextView text = (TextView) ((ViewGroup) auto.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("6: up, left / down, left"));
    }

    @Test
    public void aboutShowsTheVersionMailsFeedbackAndDarkensAtNight() {
        SettingsActivity settings = openSettings(start().get());
        // Row 9 is clicked first; the test expects it to be the setting that makes AboutActivity
        // attach its night overlay.
        click(settings, 9, -1);
        AboutActivity about = open(settings, 10, AboutActivity.class).get();
        assertEquals("Version: 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_email).performClick();
        // The email view is expected to start an ACTION_SENDTO intent whose data is the feedback
        // address.
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@app.example", mail.getDataString());
        assertTrue(about.nightOverlayView.isAttachedToWindow());
    }
}
