package edu.brabetor.episodeminer.miner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

//implementation of the WINEPI algorithm
//WINEPI approach calculates the frequency by dividing the sum of the number of windows that have the given episode to the sum of
//all windows.
//here is a sample function to show how it works:
//
//<pre>
//                                 *   
//                     **          **  
//        *     *    *            *     **   *
//   |             <--------------->              |
//        t-w                 t
//   
//   * symbol in the area above represents the events that occur during that time tick in the sequence
//   t : time tick for which the function value is calculated
//   w : window size
//   
//   the overall frequency is calculated by integrating this function on the min-max border defined by the sequence
//
//</pre>

public class WinepiApproach extends BaseMiner implements Miner{
	static int debugLevel = 1;
	
	static long debugLevelCycleMod = 1000000; 
	@Override
	public List<Episode> generateFrequentParallels(List<Episode> candidateParallels) {
		List<Episode> freqs = new ArrayList<Episode>();
	
		if(debugLevel >= 2){
			System.out.println("generating frequent parallel episodes...");
			System.out.println("candidates list size:" + candidateParallels.size());
			if(candidateParallels.size() > 0)
				System.out.println("canidate length: " + candidateParallels.get(0).getEvents().size());
		}
		
		//reset the file reader position before the new scan
		getFp().reset();
		//maps event_type-multiplicity to the episodes containing it
		TreeMap<String,List<Episode>> contains = new TreeMap<String,List<Episode>>();
	
		//unique events by type
		HashMap<String,Event> events = new HashMap<String,Event>();
		
		//initialize the maps
		for(Episode episode: candidateParallels){
			List<Event> uniqueEvents = episode.getEventTypes();
			
			for(Event event: uniqueEvents){
				//register the unique event by its type with a zeroed counter
				event.setCount(0);
				// One shared Event per type, whose count is the number of that type inside the
				// current window.
				events.put(event.getType(),event);
				//create list for each parallel episode using the type and multiplicity of the event as key in the map
				for(int i = 0 ; i < episode.getEvents().size() ; i++){
					
					//event_type-mulplicity is used as key in contains map
					contains.put(event.getType() + "-" + (i+1), new ArrayList<Episode>());
				}
			}
		}
		
		//add each episode for which the event_type and event multiplicities exist
		for(Episode episode: candidateParallels){
			List<Event> uniqueEvents = episode.getEventTypes();
			for(Event event: uniqueEvents){
				int a = episode.getEventCount(event.getType());
				// Only the key with the episode's own multiplicity holds it, so it is touched only
				// when the window count of that type crosses that value.
				contains.get(event.getType() + "-" + a).add(episode);
			}
			episode.setFrequencyCount(0);
			// eventCount sums the multiplicities of the types already present often enough. It
			// equals the size when the whole episode is in the window.
			episode.setEventCount(0);
		}
		
		// Starts run from minCycle-w+1 so that windows lying only partly over the sequence count
		// too. The extra start maxCycle+1 only removes the last tick. With ticks 0..9 and w 3,
		// starts run -2..9, plus a final flush at 10.
		for(long start = getFp().getMinCycle() - getWindowWidth() + 1 ; start <= getFp().getMaxCycle() + 1 ; start++){
			//get the tick of end of the episode considered in the window
			long t = start + getWindowWidth() - 1 ;

			
			if(debugLevel >= 3)
				System.out.println("time (t): " + t);
			
			if(t >= getFp().getMinCycle() && t <= getFp().getMaxCycle()){
				
				Event lastEvent = getFp().getEvent(t);
				List<Event> event_group = getFp().getNextEventGroup(lastEvent, t);
					
				Iterator<Event> iterator = event_group.iterator();
				while(iterator.hasNext()){
					Event e = iterator.next();
					e = events.get(e.getType());
					if(e != null){
						e.setCount(e.getCount()+1);
					
						List<Episode> episodes = contains.get(e.getType() + "-" + e.getCount());
					
						if(episodes != null)
							for(Episode episode : episodes){
								// e.getCount() equals the multiplicity here because the key
								// matched. For {A,A,B}, the second A adds 2 and the first B adds
								// 1, which reaches 3.
								episode.setEventCount(episode.getEventCount() + e.getCount());
								
								if(episode.getEventCount() == episode.getEvents().size())
									episode.setInwindow(start);
							}
						}
					}
				}
			else{
				if(debugLevel >= 2)
					System.out.println("t is out of borders: " + t);
			}
			
			if(start > getFp().getMinCycle() && start <= getFp().getMaxCycle() + 1){
				// Takes the group leaving the window, the one read at tick start-1. The queue must
				// hold one group per tick read, oldest first.
				List<Event> event_group = getFp().getWindowQueue().remove();
				
				Iterator<Event> iterator = event_group.iterator();
				while(iterator.hasNext()){
					Event e = iterator.next();
					e = events.get(e.getType());
					if(e != null){					
						// Uses the count before it is decremented, so only episodes losing their
						// threshold are updated.
						List<Episode> episodes = contains.get(e.getType() + "-" + e.getCount());
					
						if(episodes != null)
							for(Episode episode : episodes){
								//adding the contribution of the event to the episode (it was in windows between the inwindow to the previous tick)
								if(episode.getEventCount() == episode.getEvents().size())
									episode.setFrequencyCount(episode.getFrequencyCount() - episode.getInwindow() + start);
								episode.setEventCount(episode.getEventCount() - e.getCount());
							}
						e.setCount(e.getCount()-1);
					}
				}
			}

		}
		
		// index follows the candidate order, which must match getBlockStartParallel().
		// Single-event candidates are never marked.
		int index = 0;
		if(debugLevel >= 2){
			System.out.println("frquency calculation completed,checking the frequent episodes...");
		}
		for(Episode episode:candidateParallels){
			// Divides by the number of windows, maxCycle-minCycle+w. With ticks 0..9 and w 3 that
			// is 12 windows.
			episode.setFrequency((double)episode.getFrequencyCount()/(getFp().getMaxCycle() + 1 - getFp().getMinCycle() + getWindowWidth() -1));
			if(episode.getFrequency() >= getMinFrequency()){
				freqs.add(episode);
				try {
					getOutputFp().writeBytes("episode: " + episode.toString() + " :freq_count: " + episode.getFrequencyCount() + " :frequency: " + episode.getFrequency() + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				//mark as eliminated (-1) so it is not expanded in the next levels
				if(episode.getEvents().size() > 1){
					getBlockStartParallel().set(index, -1);					
				}
			}
			index ++;
		}
		
		if(debugLevel >= 2)
			System.out.println("frequents size: " + freqs.size());
		return freqs;
	}
	
	/**
	 * Slides a window of width ticks over the sequence and counts, for each candidate, the windows
	 * that contain its events in order.
	 */
	public List<Episode> generateFrequentSerials(List<Episode> candidates) {
		
		SlidingWindow window = new SlidingWindow(this.getWindowWidth());
		
		//reset the file reader position before the new scan
		getFp().reset();
		
		List<Episode> freqs = new ArrayList<Episode>();
		
		if(debugLevel >= 2){
			System.out.println("generating frequent serial episodes...");
			System.out.println("candidates list size:" + candidates.size());
			if(candidates.size() > 0)
				System.out.println("canidate length: " + candidates.get(0).getEvents().size());
		}
		
		RandomAccessFile raf = null;
		if(debugLevel >= 2){
			try {
				raf = new RandomAccessFile(new File("winepi_debug_log.txt"), "rw");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		for(long start = getFp().getMinCycle() - getWindowWidth() + 1 ; start <= getFp().getMaxCycle() + 1; start++){
			//get the tick of end of the episode considered in the window
			long t = start + getWindowWidth() - 1 ;
		
			//truncate the debug log every debugLevelCycleMod cycles
			if(debugLevel >= 2 && t % debugLevelCycleMod == 0){
				try {
					FileWriter fw = new FileWriter("winepi_debug_log.txt");
					fw.close();
					if(raf != null)
						raf.close();
					raf = new RandomAccessFile(new File("winepi_debug_log.txt"), "rw");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}
			
			if(debugLevel >= 3)
				System.out.println("time (t): " + t);
		
			if(debugLevel >= 2 && (t < getFp().getMinCycle() || t > getFp().getMaxCycle()))
				System.out.println("t is out of borders: " + t);
		
			Event lastEvent = getFp().getEvent(t);
		
			List<Event> event_group = getFp().getNextEventGroup(lastEvent, t);

			// The window is kept in SlidingWindow, so the queue is replaced each tick rather than
			// read.
			getFp().setWindowQueue(new LinkedList<List<Event>>());
		
		
			Iterator<Event> iterator = event_group.iterator();
			Event e;
			// The newest slot is cleared after the shift and refilled with this tick's types. A
			// tick with no events gets "-1", so the slot is not left empty.
			window.shiftLeft();
			window.getList().get(window.getSize() - 1).clear();
			if(iterator.hasNext()){
				while(iterator.hasNext()){
					e = iterator.next();
					if(e != null)
						window.add(e.getType());
				}
			}else{
				window.add("-1");
			}
			Iterator<Episode> iterator2 = candidates.iterator();
			while(iterator2.hasNext()){
				Episode episode = iterator2.next();
				
				if(window.windowContainsEpisode(episode)){
					episode.setFrequencyCount(episode.getFrequencyCount() + 1);
					if(debugLevel >= 2){
						try {
							raf.writeBytes("t: " + t + "episode: " + episode.toString() + " new_freq_count:" + episode.getFrequencyCount() + "\n");
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}
		
		if(debugLevel >= 2)
			System.out.println("Frequency calculations completed,checking frequent episodes");
		int index = 0;
		for(Episode candidate: candidates){
			candidate.setFrequency((double)candidate.getFrequencyCount()/(getFp().getMaxCycle() + 1 - getFp().getMinCycle() + getWindowWidth() -1));
            //frequencyCount * 1/(|t_s|+w-1)
			if(candidate.getFrequency() >= getMinFrequency()){
				freqs.add(candidate);
				try {
					getOutputFp().writeBytes("episode: " + candidate.toString() + " :freq_count: " + candidate.getFrequencyCount() + " :frequency: " + candidate.getFrequency() + "\n");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				//mark as eliminated (-1) so it is not expanded in the next levels
				if(candidate.getEvents().size() > 1){
					getBlockStartSerial().set(index, -1);					
				}
			}
			index ++;			
		}
		if(debugLevel >= 2)
			System.out.println("frequents size: " + freqs.size());
		return freqs;
	}
	
	public WinepiApproach(FileProcessor fp, RandomAccessFile outputFp, int windowWidth, double minFrequency, double minConfidence) {
		super(windowWidth, fp.getMaxCycle(), minFrequency, minConfidence,fp,outputFp);
	}
}
