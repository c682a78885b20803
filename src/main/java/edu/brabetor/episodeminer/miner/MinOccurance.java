package edu.brabetor.episodeminer.miner;

/**
 * A minimal occurance [start, end) of an episode (MINEPI).
 */
public class MinOccurance {
	private long start;
	private long end;

	public MinOccurance(long start, long end) {
		this.start = start;
		this.end = end;
	}
	public long getStart() {
		return start;
	}
	public long getEnd() {
		return end;
	}

	//the line kept in the temp files: start and end separated by whitespace
	@Override
	public String toString() {
		return start + " " + end;
	}
	@Override
	public boolean equals(Object o) {
		// Equal only when start and end both match; hashCode mixes the same two fields, start
		// weighted by 31.
		return o instanceof MinOccurance && ((MinOccurance) o).getStart() == start && ((MinOccurance) o).getEnd() == end;
	}
	@Override
	public int hashCode() {
		return Long.hashCode(start) * 31 + Long.hashCode(end);
	}
}
