/*
 * From the main menu, four presses of 56 and then 53 should end the MIDlet, and the loop's private
 * stopped field, read by reflection, must then be true.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitStopsTheLoopAndEndsTheMidlet() {
        GameLoop game = Phone.start();
        for (int i = 0; i < 4; i++) {
            Phone.tap(56);
        }
        Phone.tap(53);
        Phone.waitFor("the end of the MIDlet", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Pinball));
        assertEquals(true, Phone.get(GameLoop.class, game, "stopped"));
    }
}
