/*
 * Starts the desktop build by opening a 360 by 640 LWJGL3 window titled JewelsSaga and running the
 * shared game with a desktop platform object.
 */
package com.calveTo.JewelsSaga.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.calveTo.JewelsSaga.JewelsSaga;

public class DesktopLauncher {
	public static void main (String[] arg) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("JewelsSaga");
		config.setWindowedMode(360, 640);
		// The Lwjgl3Application constructor runs the game loop, so main returns only after the
		// window closes.
		new Lwjgl3Application(new JewelsSaga(new DesktopGamePlat()), config);
	}
}
