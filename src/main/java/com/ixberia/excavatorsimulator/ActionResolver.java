/*
 * One-method callback type; MyScreens passes an instance of it to each new GameScreen.
 */
package com.ixberia.excavatorsimulator;

public interface ActionResolver {

	public abstract void showOrLoadInterstital();

}
