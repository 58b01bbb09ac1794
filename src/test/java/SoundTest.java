/*
 * Checks that start builds all 17 sound slots, starts at index 0, and that playing a sound records
 * its index.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class SoundTest {

    @Test
    public void theSeventeenTonesAreBuiltAtStartAndPlayedByIndex() {
        Phone.start();
        assertEquals(17, SoundBank.sounds.length);
        for (int i = 0; i < 17; i++) {
            assertNotNull(SoundBank.sounds[i]);
        }
        // The current index is a static field, read by reflection with a null target.
        assertEquals("the menu music", 0, Phone.get(SoundBank.class, null, "current"));
        GameLoop.playSound(14);
        assertEquals(14, Phone.get(SoundBank.class, null, "current"));
    }
}
