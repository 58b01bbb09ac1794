/*
 * Builds the game's sounds once and plays them by index. loadAll turns each tune string into
 * bytes, two letters per byte, and wraps the bytes in a Nokia Sound. playSound starts the
 * requested sound unless the last one played reports state 0, and then remembers the new index.
 */
import com.nokia.mid.sound.Sound;

public class SoundBank {
	public static Sound[] sounds; // array of loaded sound objects
	private static int current;
	private static final String[] tunes = new String[] {
			"ACEKDKEFNAAEAAEBCAJCMICEICCIEBGECELCAJCAIKAKKALCAMCAMKAKKALCAMCAMKAOCALCAKKAJCAIKBAGBAGFAGBAFIIJCAACAAAA",
			"ACEKDKEFNAAEAACHCEJCDECHECLECNADBADFADIMFBBICEODANEAMEALEAKNAJNAIMAAAA",
			"ACEKDKEFNAAEAAAJCEJCDACLEAAA",
			"ACEKDKEFNAAEAABDBMJDBECBEDFECBECHACHECGMAA",
			"ACEKDKEFNAAEAABFBMJDBECBEDFECBEFBBIBBKBBGAAA",
			"ACEKDKEFNAAEAABFBMJDBECBEDFECBEFBBIBDKBFGAAA",
			"ACEKDKEFNAAEAAAPBMKCHEEJAKBKKBAKAAAA",
			"ACEKDKEFNAAEAAAPBMKCDEEJAKBKKBAKAAAA",
			"ACEKDKEFNAAEAADNCGKDFEEJAGCIMNAMEBCECAKCPECNECLEEJAICIKNAKFAJNAJFBCECIKCDEEJMKBLKBKKBAKAAA",
			"ACEKDKEFNAAEAAANCEKCDAEJMIBBIAAA",
			"ACEKDKEFNAAEAAANCEJCDADJAFBBIAAA",
			"ACEKDKEFNAAEAABHCGJCNACBEDBACBADJACBEFBBIBDKAAAA",
			"ACEKDKEFNAAEAAANCIJCDACFACHECJEAAA",
			"ACEKDKEFNAAEAACPCIJCCMCBECCMCBECDACBECDACBACDECAMCDECAMCDECBACDACBACDACBECCMCBECCMAA",
			"ACEKDKEFNAAEAAANCIJCDECDECHECLEAAA",
			"ACEKDKEFNAAEAACDCEKCLECLEEJAKBMKBMKCIINBCECIGKIGKIHCIGCIECIAAA",
			"ACEKDKEFNAAEAABHCGKCHAEJGICILFBCHCIFGIEGIAAA" };

	public static void loadAll() {
		// The array matches the order of tunes, so playSound indexes follow the tune list; sounds
		// stays null until this runs.
		sounds = new Sound[tunes.length];
		for (int i = 0; i < tunes.length; i++)
			sounds[i] = decode(tunes[i]);
	}

	private static Sound decode(String s) { // two letters 'A'..'P' per byte, high nibble first
		// Integer division ignores any odd trailing letter.
		int half = s.length() / 2;
		byte[] bs = new byte[half];
		int pos = 0;
		for (int k = 0; k < half; k++)
			bs[k] = (byte) ((s.charAt(pos++) - 65 << 4) + (s.charAt(pos++) - 65));
		return new Sound(bs, 1);
	}

	public static void playSound(int index) {
		// current starts at 0, so the first call checks sounds[0].
		if (sounds[current].getState() == 0)
			return; // don't interrupt current sound
		sounds[index].play(1);
		current = index;
	}
}
