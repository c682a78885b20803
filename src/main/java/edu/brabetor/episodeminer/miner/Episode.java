/*
 * Holds an ordered list of events and the counting state for one episode, and supplies the
 * comparisons the miner needs. Equality looks only at event types, position by position, and
 * hashing uses the rendered text. contains tests for strictly smaller sub-episodes: as a multiset
 * for parallel episodes and as an ordered subsequence for serial ones. The count fields are only
 * stored and returned here.
 */
package edu.brabetor.episodeminer.miner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Episode{
		private List<Event> events=new ArrayList<Event>();
		private long frequencyCount;
		private double frequency;
		private boolean isSerial;
		private int eventCount;
		private long inwindow;
		private List<Long> initialized=new ArrayList<Long>();


		public List<Long> getInitialized() {
			return initialized;
		}

		public void setInitialized(List<Long> initialized) {
			this.initialized = initialized;
		}

		public long getInwindow() {
			return inwindow;
		}

		public void setInwindow(long inwindow) {
			this.inwindow = inwindow;
		}

		public int getEventCount() {
			return eventCount;
		}

		public void setEventCount(int eventCount) {
			this.eventCount = eventCount;
		}

		public List<Event> getEvents() {
			return events;
		}
		public void setEvents(List<Event> events) {
			this.events = events;
		}
		public long getFrequencyCount() {
			return frequencyCount;
		}
		public void setFrequencyCount(long frequencyCount) {
			this.frequencyCount = frequencyCount;
		}
		public boolean isSerial() {
			return isSerial;
		}
		public void setSerial(boolean isSerial) {
			this.isSerial = isSerial;
		}
		/** 
		 * @return the frequency of this episode
		 */
		public double getFrequency() {
			return frequency;
		}
		/** 
		 * set the frequency of this episode
		 * @param frequency
		 */
		public void setFrequency(double frequency) {
			this.frequency = frequency;
		}
		/**
		 * 
		 * @param events
		 * @param frequencyCount
		 * @param isSerial
		 */
		public Episode(List<Event> events,long frequencyCount,boolean isSerial) {
			super();
			// The given list is stored as the same reference, so later changes the caller makes to
			// it are seen by this episode.
			this.events = events;
			this.frequencyCount = frequencyCount;
			this.isSerial = isSerial;

		}
		public Episode(boolean isSerial){
			this.isSerial=isSerial;
		}
		@Override
		public String toString(){
			// Uses each event's name, or its type when the name is empty, joined by " , "; unnamed
			// types A and B give "A , B".
			String ep="";
			for(Iterator iterator = this.events.iterator(); iterator.hasNext();){
				Event e = (Event) iterator.next();
				if(!"".equals(e.getName())){
					ep=ep+e.getName();
				}else{
					ep=ep+e.getType();
				}
				if(iterator.hasNext()){
					ep=ep+" , ";
				}
			}
			return ep;
		}

		// All the events of the two episodes are compared, in order
		public int compareTo(Episode e){
			// Returns 0 when both episodes have the same length and equal types in every position,
			// and -1 otherwise, so it never orders episodes; the serial flag, names and counts are
			// ignored.
			List<Event> ep1Events=getEvents();
			List<Event> ep2Events=e.getEvents();
			if(ep1Events.size()!=ep2Events.size())
				return -1;
			for(int i=0;i<ep1Events.size();++i){
				if(!ep1Events.get(i).getType().equals(ep2Events.get(i).getType()))
					return -1;
			}
			return 0;
		}

		/**
		 * @return Returns list of unique events composing this episode. 
		 */
		public List<String> getUniqueEvents(){
			List<String> uniqueEvents = new ArrayList<String>();
			for(Iterator iterator = getEvents().iterator(); iterator.hasNext();){
				String event = ((Event)iterator.next()).getType();
				if(!uniqueEvents.contains(event))
					uniqueEvents.add(event);
			}
			return uniqueEvents;
		}

		/**
		 * Returns frequency of an event in this episode
		 * @param String eventType
		 * @return frequency of eventType in this episode
		 */
		public int getEventCount(String eventType){
			int count = 0;
			for(Iterator iterator = getEvents().iterator(); iterator.hasNext();){
				String event = ((Event)iterator.next()).getType();
				if(event.equals(eventType))
					count++;
			}
			return count;		
		}
		@Override
		public boolean equals(Object e){
			// The argument is cast without a type check, so a non-Episode throws
			// ClassCastException.
			if(this.compareTo((Episode)e)==0)
				return true;
			else
				return false;
		}
		public List<Event> getEventTypes(){
			List<Event> events = getEvents();
			// Deduplicates by Event.equals and keeps first occurrences in order; unlike
			// getUniqueEvents, it returns the Event objects.
			List<Event> uniqueEvents = new ArrayList<Event>();
			for(Event event : events){
				if(!uniqueEvents.contains(event))
					uniqueEvents.add(event);
			}
			return uniqueEvents;
		}

		/**
		 * Returns frequency of an event in this episode
		 * @param int eventType
		 * @return frequency of eventType in this episode
		 */
		public int getEventCount(int eventType){
			int count = 0;
			for(Iterator iterator = getEvents().iterator(); iterator.hasNext();){
				Event event = (Event)iterator.next();
				// Compares against the decimal text of the number, so 7 matches type "7" but not
				// "07".
				if(event.getType().equals(eventType+""))
					count++;
			}
			return count;		
		}
		//Checks whether a given episode is contained in this
		public boolean contains(Episode e){
			boolean visited[]=new boolean[this.getEvents().size()];
			for(int i=0; i<this.getEvents().size();++i)
				visited[i]=false;
			
			// Only a strictly shorter episode of the same kind can be contained, so an episode
			// never contains itself.
			if(e.isSerial!=this.isSerial || !(e.getEvents().size()<this.getEvents().size()))
				return false;
		
			if(!(e.isSerial)){
				int parameterEpisodeIndex=0;
				// Each pass consumes matching unvisited events in order; for this A,B,A and e A,A,
				// position 0 matches the first A and position 2 the second, giving true, while a
				// pass with no match returns false.
				while (parameterEpisodeIndex<e.getEvents().size()) {
					int currEpisodeIndex= parameterEpisodeIndex;
					for(int i=0; i<this.getEvents().size();++i){
						if(!visited[i] && this.getEvents().get(i).getType().equals(e.getEvents().get(parameterEpisodeIndex).getType())){
							parameterEpisodeIndex=parameterEpisodeIndex+1;
							if(parameterEpisodeIndex==e.getEvents().size())
								return true;
							visited[i]=true;
						}							
					}
					if(currEpisodeIndex==parameterEpisodeIndex)
						return false;
				}
				return false;
			}else{
				int parameterEpisodeIndex=0;
				// A single forward scan matches e's events in order, so for this A,B,C the episode
				// A,C is contained and C,A is not.
				for(int i=0; i<this.getEvents().size();){
					if(this.getEvents().get(i).getType().equals(e.getEvents().get(parameterEpisodeIndex).getType())){
						parameterEpisodeIndex++;
						if(parameterEpisodeIndex==e.getEvents().size())
							return true;
					}
					++i;
				}
				return false;
			}
		}


		/**
		 * @return Returns whether events contained in this episode are all the same. 
		 */
		public boolean episodesEventsAreTheSame(){
			List<Event> events = getEvents();
			// Requires at least one event; on an empty list this first next() throws
			// NoSuchElementException.
			Event first = events.iterator().next();
			for(Iterator iterator = events.iterator(); iterator.hasNext();){
				Event event = (Event)iterator.next();
				if(!event.same(first))
					return false;
			}
			return true;
		}	
		
		@Override
		public int hashCode() {
			// Hashes the toString text, which uses event names where they are set.
			return toString().hashCode();
		}
}
