/*
 * Loads the mod through Main.load and drives its end-of-tick listener with Main.sample, where each
 * call is 20 ticks at one frame rate with a player present, then checks the option values the mod
 * has written. Every test gets a fresh client and options but shares the static listener list,
 * which load empties. leave nulls the player and ticks once, and the tests expect that to reset
 * the mod.
 */
package com.jalneto.anyrenderdistance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod as the stand-in loader loads it and the stand-in game ticks it. */
class BetterRenderDistanceClientTest {
	private final class_310 client = new class_310();
	private final class_315 options = client.field_1690;
	/**
	 * Collects what the entrypoints print to standard error during load, so the first test can
	 * look for the startup line.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	@BeforeEach
	void load() throws Exception {
		// The listener list is static, so without this each test would also fire the listeners
		// registered by earlier tests.
		ClientTickEvents.END_CLIENT_TICK.listeners.clear();
		PrintStream err = System.err;
		System.setErr(new PrintStream(log, true));
		try {
			Main.load();
		} finally {
			// Restored in finally so a failing load still leaves standard error as it was.
			System.setErr(err);
		}
	}

	private void samples(int count, int fps) {
		for (int i = 0; i < count; i++) {
			Main.sample(client, fps);
		}
	}

	private void leave() {
		client.field_1724 = null;
		Main.tick(client);
	}

	/** The entity distance scaling that three samples leave after a reset. */
	private double scaling(int renderDistance, double scaling, int fps) {
		leave();
		options.method_42503().method_41748(renderDistance);
		options.method_42517().method_41748(scaling);
		samples(3, fps);
		return options.method_42517().method_41753();
	}

	private void assertOptions(double scaling, int blend, int mipmaps, class_4066 particles, class_4063 clouds) {
		assertEquals(scaling, options.method_42517().method_41753());
		assertEquals(blend, options.method_41805().method_41753());
		assertEquals(mipmaps, options.method_42563().method_41753());
		assertEquals(particles, options.method_42475().method_41753());
		assertEquals(clouds, options.method_42528().method_41753());
	}

	@Test
	void loadRunsBothEntrypointsAndHooksTheTick() {
		assertTrue(log.toString().contains("render distance range 1-32 chunks"));
		assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners.size());
	}

	@Test
	void reducesOnTheThirdSampleOfTheSameProfile() {
		options.method_42503().method_41748(32);
		// Two samples at the same profile keep the defaults; the test expects a change only on the
		// third in a row.
		samples(2, 30);
		assertOptions(1.0, 2, 4, class_4066.field_18197, class_4063.field_18164);
		samples(1, 30);
		assertOptions(0.75, 0, 2, class_4066.field_18198, class_4063.field_18163);
	}

	@Test
	void restoresThePlayersValuesWhenTheFrameRateRecovers() {
		options.method_42503().method_41748(32);
		samples(3, 30);
		// The average goes 51, 65.7, 76, 83.2, 88.2: profile 0 from the third.
		samples(4, 100);
		assertEquals(0.75, options.method_42517().method_41753());
		// The fifth sample at 100 is the third in a row at profile 0, so the player's values come
		// back.
		samples(1, 100);
		assertOptions(1.0, 2, 4, class_4066.field_18197, class_4063.field_18164);
	}

	@Test
	void leavingResetsAndRetakesTheBaseline() {
		options.method_42503().method_41748(32);
		samples(3, 30);
		leave();
		// Samples set the player again, and the count of matching samples starts over after the
		// reset.
		samples(2, 30);
		assertEquals(1.0, options.method_42517().method_41753());
		samples(1, 30);
		assertEquals(0.75, options.method_42517().method_41753());
	}

	@Test
	void renderDistanceBandsAndTheirThresholds() {
		// Each pair of calls straddles a threshold: 16-21 chunks drop to 0.92 below 45 fps; 22-27
		// give 0.85 below 42, 0.92 up to 59 and 1.0 from 60; 28 and up give 0.75 below 40 and 1.0
		// from 75.
		assertEquals(1.0, scaling(15, 1.0, 1));
		assertEquals(1.0, scaling(16, 1.0, 45));
		assertEquals(0.92, scaling(16, 1.0, 44));
		assertEquals(0.92, scaling(21, 1.0, 41));
		assertEquals(0.85, scaling(22, 1.0, 41));
		assertEquals(0.92, scaling(22, 1.0, 42));
		assertEquals(0.92, scaling(22, 1.0, 59));
		assertEquals(1.0, scaling(22, 1.0, 60));
		assertEquals(0.85, scaling(27, 1.0, 39));
		assertEquals(0.75, scaling(28, 1.0, 39));
		assertEquals(0.85, scaling(28, 1.0, 40));
		assertEquals(0.92, scaling(28, 1.0, 74));
		assertEquals(1.0, scaling(28, 1.0, 75));
	}

	@Test
	void smoothingWeighsANewSampleAtThirtyPercent() {
		// After 60, the averages 51 and 44.7 choose profile 2 where a raw 30 would choose 3.
		assertEquals(0.92, scaling(32, 1.0, 60));
		samples(3, 30);
		// The third average is 0.7 × 44.7 + 0.3 × 30 ≈ 40.3, still at or above 40, so profile 2
		// and 0.85 hold.
		assertEquals(0.85, options.method_42517().method_41753());
	}

	@Test
	void profilesOneAndTwoHaveFloors() {
		// Starting lower, the values land at 0.9 and 0.8, not 0.92 and 0.85, so each profile stops
		// at a floor.
		assertEquals(0.9, scaling(16, 0.95, 30));
		assertEquals(0.8, scaling(22, 0.9, 30));
	}

	@Test
	void particlesDropOnlyAtProfileThreeAndCloudsOffStayOff() {
		// Clouds start off, and the test expects them to stay off through profiles 2 and 3.
		options.method_42528().method_41748(class_4063.field_18162);
		scaling(22, 1.0, 30);
		assertOptions(0.85, 1, 3, class_4066.field_18197, class_4063.field_18162);
		scaling(28, 1.0, 30);
		assertOptions(0.75, 0, 2, class_4066.field_18198, class_4063.field_18162);
	}
}
