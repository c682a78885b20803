package edu.brabetor.episodeminer.exception;

import java.sql.Timestamp;

/**
 * Exception class
 * 
 *
 */
public class EpisodeMinerException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Used to keep information about the exception.
	 */
	String errorMessageLabel;
	/**
	 * Accessor method for the class
	 * @return
	 */
	public String getErrorMessageLabel() {
		return errorMessageLabel;
	}
	/**
	 * Default constructor
	 */
	public EpisodeMinerException(){
		// The label is stamped with the time the exception was constructed, so it records when the
		// failure was raised.
		errorMessageLabel = new StringBuilder("An exception occured during episode mining..." +
				"Exception time:").append(new Timestamp(System.currentTimeMillis()).toString()).toString();	
	}
	/**
	 * constructor for to initialise variables
	 * @param errorMessage
	 */
	public EpisodeMinerException(String errorMessage){
		// The given message is stored as is, with no timestamp added.
		this.errorMessageLabel = errorMessage;
		
	}
	
}
