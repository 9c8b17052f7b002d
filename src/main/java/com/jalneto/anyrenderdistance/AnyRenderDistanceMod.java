/*
 * Logs the supported render distance range, 1 to 32 chunks, once when Fabric runs this common
 * initializer; the logger and the bounds are public static constants that other classes can reuse.
 */
package com.jalneto.anyrenderdistance;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnyRenderDistanceMod implements ModInitializer {
	public static final String MOD_ID = "better-render-distance";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	public static final int MIN_RENDER_DISTANCE = 1;
	public static final int MAX_RENDER_DISTANCE = 32;

	@Override
	public void onInitialize() {
		LOGGER.info("Better Render Distance loaded with render distance range {}-{} chunks.", MIN_RENDER_DISTANCE, MAX_RENDER_DISTANCE);
	}
}
