/*
 * Holds a chart label and its numeric value; instances order by value, while equality looks only
 * at the label's leading token and the value.
 */
package edu.brabetor.episodeminer.outputanalyser;

import java.util.StringTokenizer;

public class ChartData  implements Comparable<ChartData> {

	private String text;
	private double value;

	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}

	public ChartData(String text, double value) {
		this.text = text;
		this.value = value;
	}
	@Override
	public int compareTo(ChartData chartData) {
		// Only the values are compared, so items with different texts but equal values rank as
		// ties.
		if (getValue() == chartData.getValue()){
			return 0;
		}else if (getValue() > chartData.getValue()){
			return 1;
		}else {
			return -1;
		}
	}

	@Override
	public boolean equals(Object obj) {
		// StringTokenizer splits at each colon, so the first token runs up to the first colon:
		// "12::ABC" and "12::XYZ" both give "12".
		StringTokenizer st = new StringTokenizer(this.getText(),"::");
		String fileName = st.nextToken();
		st = new StringTokenizer(((ChartData)obj).getText(), "::");
		String toBeIndexed = st.nextToken();
		if (fileName.equals(toBeIndexed)) {
			if (((ChartData)obj).getValue() == this.getValue()){
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
}
