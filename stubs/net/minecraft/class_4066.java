package net.minecraft;

/** Stand-in for the game's particle modes: all, decreased. */
public enum class_4066 {
	field_18197,
	field_18198
}
