/**
 * Abstract holder of a rectangle's position, size and scroll offsets.
 */
public abstract class Bounds {

	public int x;

	public int y;
	
	public int width;

	public int height;

	public int scrollX;

	public int scrollY;

}
