package edu.brabetor.episodeminer.miner;

import java.util.List;

/**
 * The Interface Miner.
 */
public interface Miner {

	/**
	 * Generate frequent parallels.
	 *
	 * @param candidates
	 *            the candidates
	 * @return the list
	 */
	public List<Episode> generateFrequentParallels(List<Episode> candidates);

	/**
	 * Generate frequent serials.
	 *
	 * @param candidates
	 *            the candidates
	 * @return the list
	 */
	public List<Episode> generateFrequentSerials(List<Episode> candidates);

}
