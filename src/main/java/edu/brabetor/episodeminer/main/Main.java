package edu.brabetor.episodeminer.main;

/**
 * Main class
 * 
 *
 */

public class Main {
	/**
	 * Entry point of the program
	 * @param args
	 */
	public static void main(String[] args) {
		// The constructor also runs the event loop, so this call returns only after the window is
		// closed.
		new MainMenu();
	}
}
