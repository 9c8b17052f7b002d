/*
 * Loads the mod from the entrypoints named in fabric.mod.json, running every main one before any
 * client one, then plays commands from standard input and prints the six options after each line.
 * A sample fires 20 end-of-tick events with a player and a world set, and leave clears both and
 * fires one. Unknown commands change nothing.
 */
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;

/** Stand-in for the game and its mod loader: it loads the mod, then plays the README's lines. */
public class Main {
	public static void main(String[] args) throws Exception {
		load();
		class_310 client = new class_310();
		class_315 o = client.field_1690;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] words = line.split(" ");
			switch (words[0]) {
				case "set" -> set(o, words[1], words[2]);
				case "fps" -> sample(client, Integer.parseInt(words[1]));
				case "leave" -> {
					client.field_1724 = client.field_1687 = null;
					tick(client);
				}
			}
			System.out.println(line + " -> renderDistance=" + o.method_42503().method_41753()
				+ " entityDistanceScaling=" + o.method_42517().method_41753()
				+ " biomeBlendRadius=" + o.method_41805().method_41753()
				+ " mipmapLevels=" + o.method_42563().method_41753()
				+ " particles=" + o.method_42475().method_41753()
				+ " clouds=" + o.method_42528().method_41753());
		}
	}

	/** Creates and runs the entrypoints that fabric.mod.json names, the main ones first. */
	public static void load() throws Exception {
		JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json")))
			.getAsJsonObject().getAsJsonObject("entrypoints");
		for (JsonElement name : entrypoints.getAsJsonArray("main")) {
			((ModInitializer) create(name)).onInitialize();
		}
		for (JsonElement name : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) create(name)).onInitializeClient();
		}
	}

	private static Object create(JsonElement name) throws Exception {
		return Class.forName(name.getAsString()).getConstructor().newInstance();
	}

	/** 20 client ticks in a world at the given frame rate. */
	public static void sample(class_310 client, int fps) {
		client.field_1724 = "player";
		client.field_1687 = "world";
		client.fps = fps;
		for (int i = 0; i < 20; i++) {
			tick(client);
		}
	}

	public static void tick(class_310 client) {
		ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(client));
	}

	private static void set(class_315 options, String name, String value) {
		switch (name) {
			case "renderDistance" -> options.method_42503().method_41748(Integer.valueOf(value));
			case "entityDistanceScaling" -> options.method_42517().method_41748(Double.valueOf(value));
			case "biomeBlendRadius" -> options.method_41805().method_41748(Integer.valueOf(value));
			case "mipmapLevels" -> options.method_42563().method_41748(Integer.valueOf(value));
			case "particles" -> options.method_42475().method_41748(class_4066.valueOf(value));
			case "clouds" -> options.method_42528().method_41748(class_4063.valueOf(value));
		}
	}
}
