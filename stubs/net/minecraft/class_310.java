package net.minecraft;

/** Stand-in for the game's client: the player, the world, the video options and the frame rate. */
public class class_310 {
	public Object field_1724;
	public Object field_1687;
	public final class_315 field_1690 = new class_315();
	public int fps;

	public int method_47599() {
		return fps;
	}
}
