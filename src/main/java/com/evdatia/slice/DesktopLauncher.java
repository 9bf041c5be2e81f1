package com.evdatia.slice;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start, standing in for the phone: a portrait window. The one optional argument is
 * the reward of the notification that started the game ("0", "1" or "2").
 */
public class DesktopLauncher {
	public static final int WIDTH = 450;
	public static final int HEIGHT = 800;

	public static Lwjgl3ApplicationConfiguration createConfiguration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Infinity Slice");
		config.setWindowedMode(WIDTH, HEIGHT);
		config.setResizable(false);
		config.setForegroundFPS(60);
		return config;
	}

	public static void main(String[] args) {
		String reward = args.length > 0 ? args[0] : null;
		new Lwjgl3Application(new InfinitySlice(new GamesServices(reward), new DesktopGifEncoder(WIDTH)), createConfiguration());
	}
}
