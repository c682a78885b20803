/*
 * Counts, for each candidate parallel or serial episode, the non-overlapping occurrences in the
 * event sequence, and keeps the candidates whose count reaches the minimum frequency. Both
 * generate methods scan each cycle from the file processor's minimum to its maximum and take the
 * event group at that cycle. Each event is routed through a map from event type to WaitsEntry
 * lists, so only the candidates waiting for that type are touched. A bag holds entries that must
 * wait for the same type again; it is flushed into that type's list after the event is handled, so
 * one event advances a candidate at most once. A candidate below the minimum gets -1 at its index
 * in the base class block start list.
 */
package edu.brabetor.episodeminer.miner;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

//implementation of an algorithm similar to the WINEPI algorithm but it reports the frequency as
//the largest set of minimal and non-overlapping occurrences of an episode
public class NonOverlappingApproach extends BaseMiner implements Miner{
	
	/**
	 * Level 1 prints each frequent episode; level 2 also prints candidate sizes, every cycle and
	 * the number of frequent episodes.
	 */
	static int debugLevel = 1;

	/**
	 * Frequency here is a plain count of completed occurrences, not a ratio, while frequencyCount
	 * counts the events gathered for the occurrence in progress. Example for {A,A,B}: the
	 * candidate waits on A with 2 and on B with 1. An A gives count 1 and re-waits on A with 1, a
	 * second A gives count 2, and a B gives 3, which equals the size. The frequency then becomes 1
	 * and the candidate waits on A with 2 and on B with 1 again.
	 */
	public List<Episode> generateFrequentParallels(List<Episode> candidates_s) {
		List<Episode> frequents_s = new ArrayList<Episode>();
		//maps each event type to the candidates waiting for it, together with the remaining multiplicity
		Map<String, List<WaitsEntry>> parallel_waits = new TreeMap<String, List<WaitsEntry>>();
		List<WaitsEntry> bag = new ArrayList<WaitsEntry>();
		
		getFp().reset();
		List<String> event_types_s = getFp().getEventTypes();
		Iterator<String> iterator_s = event_types_s.iterator();
		// Every event type listed by the file processor gets an empty list, so the registrations
		// below find a list for their type.
		while(iterator_s.hasNext()){
			String i = iterator_s.next();
			List<WaitsEntry> waits_i = new ArrayList<WaitsEntry>();
			parallel_waits.put(i, waits_i);
		}
		for(Episode alpha : candidates_s){
			for(int i = 0;i<alpha.getUniqueEvents().size();i++){		
				// Each distinct type is registered once, with its multiplicity in the episode as
				// the count.
				parallel_waits.get(alpha.getUniqueEvents().get(i)).add(new WaitsEntry(alpha,alpha.getEventCount(alpha.getUniqueEvents().get(i))));
			}
			alpha.setFrequency(0);
			alpha.setFrequencyCount(0);
		}
		if(debugLevel >= 2){
			System.out.println("candidates list size:" + candidates_s.size());
			if(candidates_s.size() > 0)
				System.out.println("canidate length: " + candidates_s.get(0).getEvents().size());
		}
		for(long t = getFp().getMinCycle(); t <= getFp().getMaxCycle() ; t++){
			Event lastEvent = getFp().getEvent(t);
			if(debugLevel >= 2)
				System.out.println("time (t): " + t);
			List<Event> event_group = getFp().getNextEventGroup(lastEvent, t);
			getFp().setWindowQueue(new LinkedList<List<Event>>());
			Iterator<Event> iter = event_group.iterator();
			Event addEvent;
			while(iter.hasNext()){
				addEvent = iter.next();
				if(addEvent == null) continue;
				String addEventType = addEvent.getType();
				if(parallel_waits.get(addEventType) != null){
					Iterator<WaitsEntry> episodesIter = parallel_waits.get(addEventType).iterator();
					while(episodesIter.hasNext()){
						WaitsEntry entry = episodesIter.next();
						
						Episode episode = entry.getAlpha();
						
						Integer j = entry.getCount();
						
						episode.setFrequencyCount(episode.getFrequencyCount()+1);
						
						// Removing the entry shrinks this type's list on every pass, and that is
						// what ends the restart loop below.
						parallel_waits.get(addEventType).remove(entry);

						// An episode that still needs more of this type returns through the bag
						// with one less, so the current event cannot satisfy it twice.
						if(j > 1){
							bag.add(new WaitsEntry(episode,j-1));
						}
						if(episode.getFrequencyCount() == episode.getEvents().size()){
							episode.setFrequency(episode.getFrequency()+1);
							
							//occurrence complete: the episode waits again for all of its event types
							Iterator<String> eventsIter = episode.getUniqueEvents().iterator();
							while(eventsIter.hasNext()){
								String eventType = eventsIter.next();
								int eventCount = episode.getEventCount(eventType);

								// The type just seen goes through the bag so the current event
								// cannot also start the next occurrence; other types are
								// re-registered directly.
								if(eventType.equals(addEventType)){
									bag.add(new WaitsEntry(episode,eventCount));
								}else{
									parallel_waits.get(eventType).add(new WaitsEntry(episode,eventCount));
								}
								
							}

							episode.setFrequencyCount(0);
						}
						//the list was modified, start over on it
						episodesIter = parallel_waits.get(addEventType).iterator();
					}
				}
				
				// Flushing after this type's list is done makes the bagged entries wait for the
				// next event of this type.
				Iterator<WaitsEntry> bagIter = bag.iterator();
				while(bagIter.hasNext()){
					WaitsEntry entry = bagIter.next();
					parallel_waits.get(addEventType).add(entry);
				}
				bag = new ArrayList<WaitsEntry>();				
			}
		}
		Iterator<Episode> iterator;
		iterator = candidates_s.iterator();
		Episode episode;
		int index = 0;
		while(iterator.hasNext()){
			episode = iterator.next();
			// The threshold is compared with a raw occurrence count here.
			if(episode.getFrequency() >= getMinFrequency()){
				if(debugLevel >= 1)
					System.out.println("Frequent Episode: " + episode.toString() + " freq: " + episode.getFrequency());
				try {
					getOutputFp().writeBytes("episode: " + episode.toString() + " :freq_count: " + episode.getFrequency() + " :frequency: " + episode.getFrequency() + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				frequents_s.add(episode);
			}else{
				//mark as eliminated (-1) so it is not expanded in the next levels
				getBlockStartParallel().set(index, -1);
			}
			index ++;
		}
		if(debugLevel >= 2)
			System.out.println("frequents size: " + frequents_s.size());
		return frequents_s;
	}

	/**
	 * Counts are positions: an entry at position p waits for the p-th event of the episode.
	 * Example for A->B: the candidate waits on A at 1, and an A moves it to B at 2. A B then goes
	 * past the last position and wraps to 1 back on A. Because the old position 2 equals the
	 * length, the frequency becomes 1.
	 */
	@Override
	public List<Episode> generateFrequentSerials(List<Episode> candidates_s) {

		List<Episode> frequents_s = new ArrayList<Episode>();

		getFp().reset();
		
		//maps each event type to the candidates waiting for it, together with the position reached in the episode
		Map<String, List<WaitsEntry>> serial_waits = new TreeMap<String, List<WaitsEntry>>();
				
		List<WaitsEntry> bag = new ArrayList<WaitsEntry>();
		
		List<String> event_types_s = getFp().getEventTypes();
		Iterator<String> iterator_s = event_types_s.iterator();
		while(iterator_s.hasNext()){
			String i = iterator_s.next();
			List<WaitsEntry> waits_i = new ArrayList<WaitsEntry>();
			serial_waits.put(i, waits_i);
		}
		for(Episode candidate : candidates_s){
			// Serial candidates start by waiting only on their first event type.
			serial_waits.get(candidate.getEvents().get(0).getType()).add(new WaitsEntry(candidate,1));
			candidate.setFrequency(0);
		}

		if(debugLevel >= 2){
			System.out.println("candidates list size:" + candidates_s.size());
			if(candidates_s.size() > 0)
				System.out.println("canidate length: " + candidates_s.get(0).getEvents().size());
		}
	
		for(long t = getFp().getMinCycle(); t <= getFp().getMaxCycle() ; t++){

			if(debugLevel >= 2)
				System.out.println("time (t): " + t);	
			
			Event lastEvent = getFp().getEvent(t);
			
			List<Event> event_group = getFp().getNextEventGroup(lastEvent, t);

			getFp().setWindowQueue(new LinkedList<List<Event>>());
			
			Iterator<Event> iter = event_group.iterator();
			Event addEvent;
			while(iter .hasNext()){
				addEvent = iter.next();
				
				String addEventType  = addEvent.getType();

				if(serial_waits.get(addEventType)  != null ){
					Iterator<WaitsEntry> episodesIter = serial_waits.get(addEventType).iterator();
					while(episodesIter.hasNext()){
						WaitsEntry entry = episodesIter.next();

						Episode episode = entry.getAlpha();
						
						Integer j = entry.getCount();			
						
						Integer tmp_j = entry.getCount();
						
						// New entries go to another type's list or to the bag, never into this
						// list while it is being iterated.
						episodesIter.remove();
							
						tmp_j ++;

						// Wrapping restarts the episode right after an occurrence completes, so
						// occurrences never share events.
						if(tmp_j == episode.getEvents().size() + 1)
							tmp_j = 1;
						
						// A repeated type such as A->A goes through the bag so that one event
						// cannot fill two positions.
						if(episode.getEvents().get(tmp_j-1).getType().equals(addEventType))
							bag.add(new WaitsEntry(episode,tmp_j));
						else
							serial_waits.get(episode.getEvents().get(tmp_j-1).getType()).add(new WaitsEntry(episode,tmp_j));
						
						// j is the position just matched; when it equals the length, the last
						// event of the episode was seen.
						if(j == episode.getEvents().size())
							episode.setFrequency(episode.getFrequency()+1);						
					}
				}
				
				Iterator<WaitsEntry> bagIter = bag.iterator();
				while(bagIter.hasNext()){
					WaitsEntry entry = bagIter.next();
					serial_waits.get(addEventType).add(entry);
				}
				bag = new ArrayList<WaitsEntry>();				
			}
		}

		Iterator<Episode> iterator = candidates_s.iterator();
		Episode episode;
		int index = 0;
		while(iterator.hasNext()){ 
			episode = iterator.next();

			if(episode.getFrequency() >= getMinFrequency()){
				if(debugLevel >= 1)
					System.out.println("Frequent Episode: " + episode.toString() + " freq: " + episode.getFrequency());
				try {
					getOutputFp().writeBytes("episode: " + episode.toString() + " :freq_count: " + episode.getFrequencyCount() + " :frequency: " + episode.getFrequency() + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
				frequents_s.add(episode);
			}else{
				//mark as eliminated (-1) so it is not expanded in the next levels
				getBlockStartSerial().set(index, -1);
			}
			index ++;
		}
		if(debugLevel >= 2)
			System.out.println("frequents size: " + frequents_s.size());
		return frequents_s;
	}
	
	
	/**
	 * The base class also receives the file processor's maximum cycle.
	 */
	public NonOverlappingApproach(FileProcessor fp, RandomAccessFile outputFp, int windowWidth, double minFrequency, double minConfidence) {
		super(windowWidth, fp.getMaxCycle(), minFrequency, minConfidence,fp,outputFp);
	}
}
