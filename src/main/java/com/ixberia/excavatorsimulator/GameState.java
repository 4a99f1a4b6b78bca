/*
 * Enumerates three game phases: RUNNING, GAMEOVER and PLAYAGAIN.
 */
package com.ixberia.excavatorsimulator;

public enum GameState {
	RUNNING, GAMEOVER, PLAYAGAIN
}
