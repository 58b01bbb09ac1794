/*
 * Sets a high score and changes settings through menu taps, exits, restarts, and checks that the
 * sound setting, the state and the score were read back. Then it overwrites the stored record with
 * one byte, and after a restart the game stops in state 9 until a key returns it to the menu
 * state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SettingsStoreTest {

    private static void exit() {
        for (int i = 0; i < 4; i++) {
            Phone.tap(56);
        }
        Phone.tap(53);
    }

    @Test
    public void exitWritesWhatTheNextStartReadsAndABadRecordDisablesSaving() throws Exception {
        GameLoop game = Phone.start();
        game.logic.highScores.scores[0] = 90000;
        game.logic.highScores.names[0] = "ACE";
        for (int i = 0; i < 3; i++) {
            Phone.tap(56);
        }
        Phone.tap(53);
        for (int i = 0; i < 3; i++) {
            Phone.tap(56);
        }
        Phone.tap(53);
        Phone.tap(56);
        Phone.tap(53);
        exit();

        game = Phone.restart();
        assertEquals(4, GameLoop.state);
        assertFalse(GameLoop.soundOn);
        assertEquals("Sound Off", ((MenuScreen) Phone.get(GameLoop.class, game, "menu")).soundItem.label);
        assertEquals(90000, game.logic.highScores.scores[0]);
        assertEquals("ACE", game.logic.highScores.names[0]);

        exit();
        // Passing false opens without creating, so this throws unless the earlier exit wrote the
        // store.
        RecordStore store = RecordStore.openRecordStore("pinball_store", false);
        // The one-byte record replaces the saved data.
        store.setRecord(1, new byte[] { 1 }, 0, 1);
        store.closeRecordStore();
        Phone.restart();
        assertEquals(9, GameLoop.state);
        Phone.tap(49);
        assertEquals(4, GameLoop.state);
    }
}
