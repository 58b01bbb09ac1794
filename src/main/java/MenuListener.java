/**
 * Single callback through which a chosen menu item is handed over.
 */
public interface MenuListener
{
	void onSelect(MenuItem item);
}
