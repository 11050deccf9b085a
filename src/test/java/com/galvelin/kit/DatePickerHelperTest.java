package com.galvelin.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Looper;

import com.galvelin.game.GameRun;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerHelperTest {

    @Test
    public void pickedDateReachesJsAndACancelSendsNothing() throws Exception {
        GameRun game = new GameRun();
        DatePickerHelper.openDatePicker("{\"cbkey\":\"k\",\"callback\":\"cb('%s','%s')\"}", game.activity());
        answerPicker(game, Dialog.BUTTON_POSITIVE);
        // Picker results arrive as the chosen day at local midnight, so the expected millis come
        // from a cleared Calendar with only the date set.
        Calendar midnight = Calendar.getInstance();
        midnight.clear();
        midnight.set(2024, Calendar.MARCH, 15);
        assertEquals("cb('k','" + midnight.getTimeInMillis() + "')", game.lastScript());

        DatePickerHelper.openDatePicker("{\"cbkey\":\"k\",\"callback\":\"cb('%s','%s')\"}", game.activity());
        answerPicker(game, Dialog.BUTTON_NEGATIVE);
        // Still one script: a cancelled picker posts nothing to JS.
        assertEquals(1, game.scripts().size());
    }

    /** Runs the picker the game started, sets 15 March 2024, presses a button, hands the result back. */
    private void answerPicker(GameRun game, int button) {
        ShadowActivity.IntentForResult started = shadowOf(game.activity()).getNextStartedActivityForResult();
        DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, started.intent).setup().get();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(2024, Calendar.MARCH, 15);
        dialog.getButton(button).performClick();
        // The picker finishes and sets its result through the main looper, so it must be idled
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        shadowOf(game.activity()).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
