/*
 * Reads a bundled resource into a byte array. A placeholder instance is created on first use only
 * so its Class can look resources up. readAll then pulls bytes one at a time until the stream
 * ends.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

public class ResourceReader extends DataInputStream
{
	public boolean endReached = false;
	private static boolean initialized = false;
	private static ResourceReader instance = null;

	public ResourceReader(InputStream stream)
	{
		super(stream);
	}

	public static void initialize()
	{
		instance = new ResourceReader(new ByteArrayInputStream(new byte[] { 0 }));
		initialized = true;
	}

	public static byte[] readResource(String filename)
	{
		try
		{
			if (!initialized)
				initialize();

			// Any exception while opening, reading or closing makes readResource return null;
			// readAll also returns null on a non-EOF failure.
			ResourceReader loader = new ResourceReader(instance.getClass().getResourceAsStream(filename));
			byte[] bytes = loader.readAll();

			loader.close();
			loader = null;

			System.gc();

			return bytes;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public byte[] readAll()
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try
		{
			while (true)
				stream.write(readByte());
		}
		catch (EOFException e)
		{
			// Reaching the end is the normal exit, and the bytes read so far are returned.
			endReached = true;
			return stream.toByteArray();
		}
		catch (Exception e) {}

		return null;
	}
}
