package edu.brabetor.episodeminer.miner;

/**
 * An event of the input sequence: the cycle it occurs at, its name and its type.
 */
public class Event {
	private long cycle;
	private String name;
	private String type;
	//multiplicity counter used while scanning the windows (WINEPI)
	private int count;

	public Event(long cycle, String name, String type) {
		this.cycle = cycle;
		this.name = name;
		this.type = type;
	}
	public long getCycle() {
		return cycle;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return whether the given event is of the same type as this one
	 */
	public boolean same(Event e) {
		return type.equals(e.getType());
	}
	@Override
	public boolean equals(Object e) {
		// Equality goes by type alone, so events at different cycles or with different names are
		// equal, and a hash set keeps one per type.
		return e instanceof Event && same((Event) e);
	}
	@Override
	public int hashCode() {
		// Hashes the type only, matching equals.
		return type.hashCode();
	}
}
