package net.minecraft;

/** Stand-in for the game's cloud modes: off, fast, fancy. */
public enum class_4063 {
	field_18162,
	field_18163,
	field_18164
}
