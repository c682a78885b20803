/*
 * Prints a greeting, then opens the preprocessor menu window on this thread.
 */
package edu.brabetor.episodeminer.preprocessor;

public class PreprocessorThread extends Thread{
	
	public void run(){
		System.out.println( "Preprocessor thread!" );
		new PreprocessorMenu();
	}

}
