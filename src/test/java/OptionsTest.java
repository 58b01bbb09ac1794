/*
 * Walks the options by key, checking the player count, balls per player, vibrate and sound
 * settings, their labels and drawn texts, and the return to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void eachOptionChangesWhatItSets() {
        GameLoop game = Phone.start();
        MenuScreen menu = (MenuScreen) Phone.get(GameLoop.class, game, "menu");
        for (int i = 0; i < 3; i++) {
            Phone.tap(56);
        }
        Phone.tap(53);
        Phone.tap(53);
        assertEquals(2, game.logic.slotCount);
        Phone.tap(56);
        Phone.tap(53);
        // One more press takes ballsPerPlayer from 5 to 1, so the choice wraps round.
        assertEquals(5, game.logic.ballsPerPlayer);
        Phone.tap(53);
        assertEquals(1, game.logic.ballsPerPlayer);
        assertTrue(Phone.texts().containsAll(Arrays.asList("Players 2", "Balls    1", "Vibrate On")));
        Phone.tap(56);
        Phone.tap(53);
        assertFalse(GameLoop.vibrateOn);
        assertEquals("Vibrate Off", menu.vibrateItem.label);
        Phone.tap(56);
        Phone.tap(53);
        assertFalse(GameLoop.soundOn);
        assertEquals("Sound Off", menu.soundItem.label);
        // Called directly, so the SoundBank's private current field, still 0, shows that nothing
        // was started while sound is off.
        GameLoop.playSound(7);
        assertEquals("no sound while it is off", 0, Phone.get(SoundBank.class, null, "current"));
        Phone.tap(53);
        assertTrue(GameLoop.soundOn);
        Phone.tap(56);
        Phone.tap(53);
        // The last item returns to the main menu, state 4, whose first drawn text is New Game.
        assertEquals(4, GameLoop.state);
        assertEquals("New Game", Phone.texts().get(0));
    }
}
