/*
 * Keeps the event types of the last size ticks, one cell per tick with the oldest first, and
 * checks whether an episode's events appear in order inside them. Callers make a new tick by
 * shifting the cells left, clearing the last cell and adding types to it; "-1" fills a tick that
 * has no events.
 */
package edu.brabetor.episodeminer.miner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SlidingWindow {
	
	private List<List<String>> list;
	private int cursor;
	private int size;
	
	public SlidingWindow(int size) {

		this.size = size;
		
		list = new ArrayList<List<String>>();
		
		// Every cell starts with the placeholder "-1", so no cell is empty.
		for(int i = 0 ; i < size ; i++){
			list.add(new ArrayList<String>());
			list.get(i).add("-1");
		}
		cursor = 0;
	}
	public SlidingWindow(List<List<String>> list, int cursor, int size) {
		this.list = list;
		this.cursor = cursor;
		this.size = size;
	}
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public List<List<String>> getList() {
		return list;
	}
	public void setList(List<List<String>> list) {
		this.list = list;
	}
	public int getCursor() {
		return cursor;
	}
	public void setCursor(int cursor) {
		this.cursor = cursor;
	}
	
	public void add(String eventType){
		List<List<String>> list = getList();
		List<String> last = list.get(list.size() - 1);
		last.add(eventType);
	}
	
	/**
	 * Contents are copied, not moved: the last cell keeps its items, so callers clear it before
	 * adding the new tick.
	 */
	public void shiftLeft() {
		for(int i = 1; i < list.size() ; i++){
			List<String> originalLeft = list.get(i-1);
			List<String> originalRight = list.get(i);
			originalLeft.clear();
			Iterator<String> iterator = originalRight.iterator();
			while(iterator.hasNext()){
				String event = iterator.next();
				originalLeft.add(event);
			}
		}
	}
	/**
	 * Matching is greedy and never returns to an earlier cell. Example with cells [A] and [B,C]
	 * and episode A->C: cell 0 matches A, and a rescan finds nothing new. Cell 1 then skips B and
	 * matches C, so the method returns true.
	 */
	public boolean windowContainsEpisode(Episode candidate){

		int candidatePtr = 0;
		
		List<Event> events = candidate.getEvents(); 
		boolean[] visited;
	
		for(int i = 0; i < this.getSize() ; ){
			List<String> windowElementEvents = this.getList().get(i);
			
			// visited is rebuilt only on entering a cell, so each item is used once across all
			// rescans of that cell.
			visited = new boolean[windowElementEvents.size()];
			for(int j = 0;j < visited.length ; j++){
				visited[j] = false;
			}
			int ptr = 0;
			boolean containsEvent = false;
				
			Iterator<String> iterator = windowElementEvents.iterator();
			while(true){
				String event = iterator.next();
				if(!visited[ptr] && events.get(candidatePtr).getType().equals(event)){
					candidatePtr++;
					visited[ptr] = true;
					containsEvent = true;
					if(candidatePtr == events.size()){
						return true;
					}
				}
				ptr++;
				
				if(!iterator.hasNext()){
					//rescan this window element while it still matches, otherwise move on to the next one
					if(!containsEvent){
						i++;
						break;
					}else{
						
						iterator = windowElementEvents.iterator();
						ptr = 0;
						containsEvent = false;
					}
				}				
			}
		}
		return false;
	}
}
