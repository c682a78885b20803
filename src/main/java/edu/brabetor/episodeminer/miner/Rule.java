/*
 * Holds an antecedent and a consequent episode together with the rule's confidence, and renders
 * them as one line of text.
 */
package edu.brabetor.episodeminer.miner;

public class Rule {
	
	private Episode  left;
	private Episode right;
	private double confidence;
	
	public Rule(Episode left, Episode right, double confidence){
		this.left = left;
		this.right = right;
		this.confidence = confidence;
	}
	public String toString(){
		// The serial or parallel label comes from the left episode alone.
		return left + " -> " + right  + " ( " + "confidence: " + confidence + " )" + "( " + getSerial(left.isSerial()) + " )";
	}
	public Episode getLeft() {
		return left;
	}
	public void setLeft(Episode left) {
		this.left = left;
	}
	public Episode getRight() {
		return right;
	}
	public void setRight(Episode right) {
		this.right = right;
	}
	public double getConfidence() {
		return confidence;
	}
	public void setConfidence(double confidence) {
		this.confidence = confidence;
	}
	/**
	 * Only the flag passed in chooses the label.
	 */
	public String getSerial(boolean isSerial){
		if(isSerial)
			return "Rule of Serial Episodes";
		else
			return "Rule of Parallel Episodes";
	}
}
