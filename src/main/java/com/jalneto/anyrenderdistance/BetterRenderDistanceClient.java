/*
 * Watches the frame rate and, when render distance is high and frames drop, lowers five display
 * options, putting them back when frames recover. Each end-of-tick event advances a counter, and
 * every 20 ticks one frame-rate reading feeds a moving average. chooseProfile turns render
 * distance and that average into a level from 0 to 3, which must repeat over consecutive samples
 * before applyProfile uses it. The five original values are captured once into a baseline: levels
 * 1 to 3 derive reduced values from it, and level 0 writes it back.
 */
package com.jalneto.anyrenderdistance;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;

public class BetterRenderDistanceClient implements ClientModInitializer {
	private static final int SAMPLE_INTERVAL_TICKS = 20;
	private static final int REQUIRED_STABLE_SAMPLES = 3;

	private int tickCounter;
	/**
	 * Integer.MIN_VALUE matches none of the levels 0 to 3, so the first level chosen always counts
	 * as a change.
	 */
	private int appliedProfile = Integer.MIN_VALUE;
	private int pendingProfile = Integer.MIN_VALUE;
	private int stableSamples;
	/**
	 * A negative value marks the average as empty, so the next reading seeds it directly.
	 */
	private double fpsAverage = -1.0D;
	private TuningBaseline baseline;

	@Override
	public void onInitializeClient() {
		ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
	}

	private void onEndTick(class_310 client) {
		// With no player or world, an applied profile is undone, everything resets, and the baseline
		// is captured again on the first tick when both exist.
		if (client.field_1724 == null || client.field_1687 == null) {
			if (appliedProfile > 0) {
				restoreBaseline(client.field_1690);
			}
			resetState();
			return;
		}

		class_315 options = client.field_1690;
		captureBaselineIfNeeded(options);
		tickCounter++;

		if (tickCounter < SAMPLE_INTERVAL_TICKS) {
			return;
		}

		tickCounter = 0;
		// Readings of 0 or below count as 1.
		int fps = Math.max(client.method_47599(), 1);
		// Exponential moving average of the sampled frame rate
		fpsAverage = fpsAverage < 0.0D ? fps : (fpsAverage * 0.7D + fps * 0.3D);

		int renderDistance = options.method_42503().method_41753();
		int targetProfile = chooseProfile(renderDistance, fpsAverage);

		// A level is applied only after three consecutive samples agree. For readings giving 2, 2,
		// 2, stableSamples goes 1, 2, 3, and level 2 is applied on the third, 40 ticks after it
		// first appeared.
		if (targetProfile != pendingProfile) {
			pendingProfile = targetProfile;
			stableSamples = 1;
			return;
		}

		stableSamples++;
		// A level that is already applied is not written again, however long it stays stable.
		if (stableSamples < REQUIRED_STABLE_SAMPLES || targetProfile == appliedProfile) {
			return;
		}

		applyProfile(options, targetProfile);
		appliedProfile = targetProfile;
	}

	private void captureBaselineIfNeeded(class_315 options) {
		if (baseline != null) {
			return;
		}

		baseline = new TuningBaseline(
			options.method_42517().method_41753(),
			options.method_41805().method_41753(),
			options.method_42563().method_41753(),
			options.method_42475().method_41753(),
			options.method_42528().method_41753()
		);
	}

	/**
	 * Higher render distances get more levels and higher frame thresholds. For example, distance
	 * 24 with an average of 50 falls in the 22 to 27 band, and 50 is below 60, giving 1. Below 16
	 * the result is 0 whatever the frame rate.
	 */
	private int chooseProfile(int renderDistance, double fps) {
		if (renderDistance < 16) {
			return 0;
		}

		if (renderDistance >= 28) {
			if (fps < 40.0D) {
				return 3;
			}
			if (fps < 58.0D) {
				return 2;
			}
			if (fps < 75.0D) {
				return 1;
			}
			return 0;
		}

		if (renderDistance >= 22) {
			if (fps < 42.0D) {
				return 2;
			}
			if (fps < 60.0D) {
				return 1;
			}
			return 0;
		}

		if (fps < 45.0D) {
			return 1;
		}

		return 0;
	}

	private void applyProfile(class_315 options, int profile) {
		if (baseline == null) {
			return;
		}

		switch (profile) {
			case 1 -> {
				// The offset has a floor. At profile 1, a baseline of 1.0 gives max(0.9, 0.92) =
				// 0.92.
				options.method_42517().method_41748(Math.max(0.9D, baseline.entityDistanceScaling() - 0.08D));
				options.method_41805().method_41748(Math.min(baseline.biomeBlendRadius(), 1));
				options.method_42563().method_41748(baseline.mipmapLevels());
				options.method_42475().method_41748(baseline.particlesMode());
				options.method_42528().method_41748(baseline.cloudRenderMode());
			}
			case 2 -> {
				// With a baseline of 1.0, this gives max(0.8, 0.85) = 0.85.
				options.method_42517().method_41748(Math.max(0.8D, baseline.entityDistanceScaling() - 0.15D));
				options.method_41805().method_41748(Math.min(baseline.biomeBlendRadius(), 1));
				options.method_42563().method_41748(Math.min(baseline.mipmapLevels(), 3));
				options.method_42475().method_41748(reduceParticles(baseline.particlesMode(), 1));
				options.method_42528().method_41748(reduceClouds(baseline.cloudRenderMode(), 1));
			}
			case 3 -> {
				options.method_42517().method_41748(Math.max(0.7D, baseline.entityDistanceScaling() - 0.25D));
				// For a non-negative baseline this always writes 0.
				options.method_41805().method_41748(Math.min(baseline.biomeBlendRadius(), 0));
				options.method_42563().method_41748(Math.min(baseline.mipmapLevels(), 2));
				options.method_42475().method_41748(reduceParticles(baseline.particlesMode(), 2));
				options.method_42528().method_41748(reduceClouds(baseline.cloudRenderMode(), 2));
			}
			default -> restoreBaseline(options);
		}
	}

	private void restoreBaseline(class_315 options) {
		if (baseline == null) {
			return;
		}

		options.method_42517().method_41748(baseline.entityDistanceScaling());
		options.method_41805().method_41748(baseline.biomeBlendRadius());
		options.method_42563().method_41748(baseline.mipmapLevels());
		options.method_42475().method_41748(baseline.particlesMode());
		options.method_42528().method_41748(baseline.cloudRenderMode());
	}

	/**
	 * Amount 1 leaves the mode unchanged. Amount 2 changes only field_18197, turning it into
	 * field_18198.
	 */
	private class_4066 reduceParticles(class_4066 mode, int amount) {
		return switch (amount) {
			case 1 -> mode;
			case 2 -> mode == class_4066.field_18197 ? class_4066.field_18198 : mode;
			default -> mode;
		};
	}

	/**
	 * field_18162 is always kept. Any other mode becomes field_18163 when amount is at least 1.
	 */
	private class_4063 reduceClouds(class_4063 mode, int amount) {
		if (mode == class_4063.field_18162) {
			return mode;
		}

		if (amount >= 1) {
			return class_4063.field_18163;
		}

		return mode;
	}

	private void resetState() {
		tickCounter = 0;
		appliedProfile = Integer.MIN_VALUE;
		pendingProfile = Integer.MIN_VALUE;
		stableSamples = 0;
		fpsAverage = -1.0D;
		baseline = null;
	}

	/**
	 * Captured once per session. It is the source both for the reduced values of each level and
	 * for restoring the options.
	 */
	private record TuningBaseline(
		double entityDistanceScaling,
		int biomeBlendRadius,
		int mipmapLevels,
		class_4066 particlesMode,
		class_4063 cloudRenderMode
	) {
	}
}
