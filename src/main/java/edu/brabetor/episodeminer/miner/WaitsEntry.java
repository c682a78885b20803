/*
 * Pairs a candidate episode with a count: the remaining multiplicity of one event type in parallel
 * mining, or the position reached in serial mining.
 */
package edu.brabetor.episodeminer.miner;

public class WaitsEntry{
	private Episode alpha;
	public Episode getAlpha() {
		return alpha;
	}
	public void setAlpha(Episode alpha) {
		this.alpha = alpha;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	private Integer count;
	
	public WaitsEntry(Episode alpha, Integer count){
		this.alpha = alpha;
		this.count = count;
	}
}
