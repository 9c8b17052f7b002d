/*
 * Six options sit in holders with fixed start values, and nothing is loaded from or saved to disk.
 */
package net.minecraft;

/** Stand-in for the game's video options, at the game's defaults. */
public class class_315 {
	private final class_7172<Integer> renderDistance = new class_7172<>(12);
	private final class_7172<Double> entityDistanceScaling = new class_7172<>(1.0D);
	private final class_7172<Integer> biomeBlendRadius = new class_7172<>(2);
	private final class_7172<Integer> mipmapLevels = new class_7172<>(4);
	private final class_7172<class_4066> particles = new class_7172<>(class_4066.field_18197);
	private final class_7172<class_4063> clouds = new class_7172<>(class_4063.field_18164);

	public class_7172<Integer> method_42503() {
		return renderDistance;
	}

	public class_7172<Double> method_42517() {
		return entityDistanceScaling;
	}

	public class_7172<Integer> method_41805() {
		return biomeBlendRadius;
	}

	public class_7172<Integer> method_42563() {
		return mipmapLevels;
	}

	public class_7172<class_4066> method_42475() {
		return particles;
	}

	public class_7172<class_4063> method_42528() {
		return clouds;
	}
}
