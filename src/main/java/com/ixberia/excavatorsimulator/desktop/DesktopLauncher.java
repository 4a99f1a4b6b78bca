/*
 * The desktop start. There is no ad network on the desktop, so the ActionResolver handed in here
 * is a stand-in for the interstitial ads: it only logs each request.
 */
package com.ixberia.excavatorsimulator.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.ixberia.excavatorsimulator.ActionResolver;
import com.ixberia.excavatorsimulator.ExcavatorSimulator;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Excavator Simulator");
		// This is the same 800 x 480 that HeadlessGame reports, so the tests see the desktop's
		// screen size.
		config.setWindowedMode(800, 480);
		// The round steps its physics once a frame, so the frame rate is held at 60.
		config.setForegroundFPS(60);
		// The game stores this resolver in a static field, so the last game constructed decides
		// what every screen calls.
		new Lwjgl3Application(new ExcavatorSimulator(new ActionResolver() {
			@Override
			public void showOrLoadInterstital() {
				Gdx.app.log("ActionResolver", "interstitial requested (ad stand-in, no ad network)");
			}
		}), config);
	}
}
