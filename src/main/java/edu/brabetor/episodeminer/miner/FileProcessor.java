package edu.brabetor.episodeminer.miner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.StringTokenizer;

/**
 * Reads lines of the form "cycle eventType", with the cycle parsed as a long. minCycle and
 * maxCycle are the cycles of the first and last non-ignored lines, so they give the range only
 * when lines are in ascending cycle order.
 */
public  class FileProcessor {
	
	/**
	 * Events contained in the input file.
	 */
	private List<String> eventTypes;
	
	/**
	 * Last event read from the file 
	 */
	private Event lastEventRead;
	
	/**
	 * Each getNextEventGroup call appends one group, including empty ones.
	 */
	private Queue<List<Event>> windowQueue;

	
	/**
	 * List of events that are to be ignored from the events file.
	 */
	private List<String> ignoredEvents;
	
	/**
	 * Handle to the input file containing list of events 
	 */
	private RandomAccessFile raf;
	
	/**
	 * Maximum cycle number in the file 
	 */
	
	private long maxCycle;
	
	/**
	 * Minimum cycle number in the file
	 */
	private long minCycle;
	
	/**
	 * Used for debug
	 */
	static int debugLevel = 1;
	
	/**
	 * 
	 * @return
	 * Return the list of ignored events.
	 */
	public List<String> getIgnoredEvents() {
		return ignoredEvents;
	}

	public void setIgnoredEvents(List<String> ignoredEvents) {
		this.ignoredEvents = ignoredEvents;
	}

	public Queue<List<Event>> getWindowQueue() {
		return windowQueue;
	}

	public void setWindowQueue(Queue<List<Event>> windowQueue) {
		this.windowQueue = windowQueue;
	}

	public Event getLastEventRead() {
		return lastEventRead;
	}

	public void setLastEventRead(Event lastEventRead) {
		this.lastEventRead = lastEventRead;
	}

	public List<String> getEventTypes() {
		return eventTypes;
	}

	public void setEventTypes(List<String> eventTypes) {
		this.eventTypes = eventTypes;
	}

	public long getMinCycle() {
		return minCycle;
	}

	public void setMinCycle(long minCycle) {
		this.minCycle = minCycle;
	}

	public RandomAccessFile getRaf() {
		return raf;
	}

	public void setRaf(RandomAccessFile raf) {
		this.raf = raf;
	}

	public long getMaxCycle() {
		return maxCycle;
	}

	public void setMaxCycle(long maxCycle) {
		this.maxCycle = maxCycle;
	}

	/**
	 * Parses input file to calculate cycle ranges and collect the event types.
	 * @param input
	 * @param ignoredEvents
	 */
	public FileProcessor(String input, List<String> ignoredEvents){
		if(debugLevel>=2){
			System.out.println("generating File Processor...");
		}
		// Errors are only printed; if reading fails, fields assigned after the failing call,
		// including windowQueue and ignoredEvents, stay null.
		try {
			eventTypes = new ArrayList<String>();
			raf = new RandomAccessFile(new File(input), "r");
			
			raf.seek(0);
			String line = raf.readLine();
			StringTokenizer st = new StringTokenizer(line);
			long cycle = Long.parseLong(st.nextToken());
			String eventType = st.nextToken();
			if(!eventTypes.contains(eventType) && !ignoredEvents.contains(eventType))
				eventTypes.add(eventType);
			minCycle = cycle;
			while(line != null){
				st = new StringTokenizer(line);
				cycle = Long.parseLong(st.nextToken());
				if(debugLevel>=2)
					System.out.println("cycle: "+cycle);
				eventType = st.nextToken();
				if(eventTypes.isEmpty() && !ignoredEvents.contains(eventType))
					minCycle = cycle; //the first line's event was an ignored one
				if(!eventTypes.contains(eventType) && !ignoredEvents.contains(eventType))
					eventTypes.add(eventType);
				if(!ignoredEvents.contains(eventType))
					maxCycle = cycle;
				line = raf.readLine();
			}
			// Rewinds so getNextEvent starts from the first line.
			raf.seek(0);
			windowQueue = new LinkedList<List<Event>>();
			this.ignoredEvents=ignoredEvents;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(debugLevel>=2){
			System.out.println("File Processor generated...");
		}
	}
	
	/**
	 * @return Event - Return event given a certain offset into the file given in the constructor
	 */
	public Event getEvent(long t){
				
		// Before the first cycle, null is returned. If the last event read is at or after t, it is
		// returned again without reading; otherwise exactly one more line is read, whose cycle may
		// still be below t.
		if (t < getMinCycle()){
			return null;
		}
		else if (lastEventRead!=null && lastEventRead.getCycle()>= t){
			return lastEventRead;
		}
		else{
		
		return getNextEvent();}
	}

	/**
	 * Read and return the next event in the events file (one which is next in the time line)
	 * @return Event next Event read; reading wraps to the start of the file at EOF, NULL on read error
	 */
	public Event getNextEvent(){
		try{
			String line = raf.readLine();
			StringTokenizer st = null;
			if(line!=null){
				st = new StringTokenizer(line);
				long cycle = Long.parseLong(st.nextToken());
				String eventType = st.nextToken();
				// If the file ends while skipping ignored events, lastEventRead is returned and no
				// wrap happens.
				while(getIgnoredEvents().contains(eventType)){
					line = raf.readLine();
					if (line==null) return lastEventRead;
					st = new StringTokenizer(line);
					cycle = Long.parseLong(st.nextToken());
					eventType = st.nextToken();

				}
			}
			else{
				/**
				 * Reached EOF, start again from the beginning of the file
				 */
				raf.seek(0);
				line = raf.readLine();
			}
				// The line is parsed here whichever branch produced it.
				st = new StringTokenizer(line);
				long cycle = Long.parseLong(st.nextToken());
				String eventType = st.nextToken();
			Event e = new Event(cycle,null,eventType);
			return e;
		}
		catch(Exception e){
			// Any failure, including an unparsable cycle, yields null.
			return null;
		}
		
	}
	
	/**
	 * Gets the successive event group from the events file. 
	 * @param e - Starting event of the next event group
	 * @param currentCycle - Cycle of the starting event of the next event group
	 * @return List<Event> - return list of events read as next event group from the file.
	 */
	
	public List<Event> getNextEventGroup(Event e,long currentCycle){
		List<Event> eventList = new ArrayList<Event>();
		// The group is queued before it is filled, so the queue sees the events added below.
		windowQueue.add(eventList);
		this.lastEventRead=e;
		
		// A starting event from another cycle queues an empty group and leaves e as lastEventRead.
		if(currentCycle != e.getCycle()){
			return eventList;
		}
			
		while(currentCycle == e.getCycle()){
			eventList.add(e);
			e = this.getNextEvent();
		}
		
		// The first event of the next cycle becomes lastEventRead so the next group can start from
		// it.
		lastEventRead=e;
		
		return eventList;
	}
	
	/**
	 * Event types, ignored events and the cycle range are kept; only the reading position and
	 * queue restart.
	 */
	public void reset(){
		windowQueue = new LinkedList<List<Event>>();
		lastEventRead = null;
		try {
			raf.seek(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
