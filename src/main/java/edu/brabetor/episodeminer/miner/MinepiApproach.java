package edu.brabetor.episodeminer.miner;

import edu.brabetor.episodeminer.exception.EpisodeMinerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MinepiApproach extends BaseMiner implements Miner {

	static int debugLevel=1;             //higher values print more debug info
	
	private int windowWidth1;  //maximum width of the rule's left-hand side occurance (user constraint)
	private int windowWidth2;  //maximum width of the whole rule occurance (user constraint)

	private int maxEpisodeSize;
	
	/**
	 * Later lookups use newly built episodes, so they find an entry only if Episode equality goes
	 * by content.
	 */
	HashMap<Episode, MinepiTmpFileOperator> tmpFileOperators = new HashMap<Episode, MinepiTmpFileOperator>();
	
	/**
	 * Every temp file of this instance begins with this prefix.
	 */
	final String prefix = "" + System.currentTimeMillis();  //unique part of the temp file names
	
	List<Episode> frequents = new ArrayList<Episode>();  //keeps all frequent episodes
	
	RandomAccessFile logFile = null;

	public List<Episode> getFrequents() {
		return frequents;
	}
	public void setFrequents(List<Episode> frequents) {
		this.frequents = frequents;
	}
	public int getWindowWidth1() {
		return windowWidth1;
	}
	public void setWindowWidth1(int windowWidth1) {
		this.windowWidth1 = windowWidth1;
	}
	public int getWindowWidth2() {
		return windowWidth2;
	}
	public void setWindowWidth2(int windowWidth2) {
		this.windowWidth2 = windowWidth2;
	}

	/**Constructor for the MINEPI++ approach*/
	public MinepiApproach(FileProcessor fp, RandomAccessFile outputFp, double minFrequency, double minConfidence, int maxEpisodeSize, int windowWidth1, int windowWidth2) {
		super();
		setMaxCycle(fp.getMaxCycle());
		setMinFrequency(minFrequency);
		
		// One block-start slot per event type, all starting at 0; checkFrequents later marks them
		// by candidate position.
		for (int h=0; h<fp.getEventTypes().size(); h++) {
			getBlockStartParallel().add(0);
			getBlockStartSerial().add(0);
		}
		
		setFp(fp);
		setOutputFp(outputFp);
		setMinConfidence(minConfidence);
		this.windowWidth1=windowWidth1;
		this.windowWidth2=windowWidth2;
		this.maxEpisodeSize=maxEpisodeSize; 

		try {
			// If the log file cannot be opened, logFile stays null.
			logFile = new RandomAccessFile(new File("log_"+System.currentTimeMillis()+".txt"), "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	/**Method to generate one-length episodes with their minimum occurances*/
	public void generateOneLengthEpisodesMinOccurances(boolean isSerial) {
		
		getFp().reset();
		
		//create one length episodes and their temp files
		List<String> eventTypes = getFp().getEventTypes();
		String eventType;
		for(Iterator<String> iterator=eventTypes.iterator(); iterator.hasNext();) {
			eventType = iterator.next();
			MinepiTmpFileOperator fileOperator = new MinepiTmpFileOperator(prefix, eventType);
			Episode ep = new Episode(isSerial);
			List<Event> eventList = new ArrayList<Event>();
			Event event = new Event(0, "", eventType);
			eventList.add(event);
			ep.setEvents(eventList );
			
			tmpFileOperators.put(ep, fileOperator);  //a file operator for each of the temp files exists
		}
		
		//generate minimum occurances of one-length episodes
		//inserting the minimum occurances to the appropriate temp files
		for (long t=getFp().getMinCycle(); t<=getFp().getMaxCycle(); t++) {
			Event lastEvent = getFp().getEvent(t);
			
			if (debugLevel>=3) System.out.println("time (t): "+t);
			List<Event> eventGroup = getFp().getNextEventGroup(lastEvent, t);
			getFp().setWindowQueue(new LinkedList<List<Event>>());
			Event event;
			for(Iterator<Event> iter=eventGroup.iterator(); iter.hasNext();) {
				event = iter.next();
				if (event!=null) {
					String addType = event.getType();
					Set<Episode> episodes = tmpFileOperators.keySet();
					for(Iterator<Episode> iterator = episodes.iterator(); iterator.hasNext();) {
						Episode episode = iterator.next();
						List<Event> eventList = episode.getEvents();
						for(Iterator<Event> i = eventList.iterator(); i.hasNext();) {
							Event e = i.next();
							if (e.getType().equals(addType)) {
								MinOccurance mo = new MinOccurance(t, t+1);
								tmpFileOperators.get(episode).printLine(mo.toString()+"\n");
							}
						}
					}
				}
			}
		}
		
		//close temp files
		MinepiTmpFileOperator tmp;
		// Closing clears each handle, so the next read reopens the file at its start rather than
		// where writing stopped.
		for(Iterator<MinepiTmpFileOperator> operatorIterator=tmpFileOperators.values().iterator(); operatorIterator.hasNext();) {
			 tmp = operatorIterator.next();
			 tmp.closeFile();
		}

		if (debugLevel>=2) {
			//print one-length episodes and their minimum occurances
			System.out.println("Minimal occurances for one-length episodes:");
			for(Iterator<Map.Entry<Episode, MinepiTmpFileOperator>> entryIterator = tmpFileOperators.entrySet().iterator(); entryIterator.hasNext();) {
				Map.Entry<Episode, MinepiTmpFileOperator> entry = entryIterator.next();
				
				Episode ep = entry.getKey();
				System.out.println("Episode: "+ep.toString());
				
				MinepiTmpFileOperator reader = entry.getValue();
				try {
					MinOccurance mo = reader.readMinimalOccurance();
					while(mo!=null) {
						System.out.println("Min Occurance: ["+mo.getStart()+","+mo.getEnd()+")");
						mo=reader.readMinimalOccurance();
					}
				}
				catch (EpisodeMinerException e) {
					// A read failure is logged and printing goes on with the next episode.
					try {
						logFile.writeBytes(e.getErrorMessageLabel());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
	
	
	/**Method to generate serial episodes and their minimum occurances*/
	public void generateSerialMinOccurances(boolean isSerial) {
		generateOneLengthEpisodesMinOccurances(isSerial);
		
		List<Episode> candidates = new ArrayList<Episode>();
		for(Iterator<Episode> iterator = tmpFileOperators.keySet().iterator(); iterator.hasNext();) {
			Episode e = iterator.next();			
			candidates.add(e);
		}
		
		// Frequent episodes of size k yield candidates of size k+1, whose occurrences are built
		// from the size-k files. The loop ends on a read failure in checkFrequents, on no
		// candidates, or past the size limit.
		while (true) { 
			List<Episode> tmpFrequents = checkFrequents(candidates);
			if (tmpFrequents==null) break; 			
			candidates = generateSerialCandidates(tmpFrequents);
			// Only the first candidate's size is checked, so all candidates of one round are taken
			// to have the same size. With maxEpisodeSize 3, size-4 candidates end the loop before
			// any of their occurrences are computed.
			if (candidates==null || candidates.size()<=0 || candidates.get(0).getEvents().size() > getMaxEpisodeSize()) return;

			for (Iterator<Episode> iterator = candidates.iterator(); iterator.hasNext(); ) {
				Episode episode = iterator.next();
				MinepiTmpFileOperator fileOperator = new MinepiTmpFileOperator(prefix, episode.toString());
				tmpFileOperators.put(episode, fileOperator);  //a file operator for each of the temp files exists
			}
		
			//generate minimum occurances of the candidate episodes
			//inserting the minimum occurances to the appropriate temp files
			for(Iterator<Episode> alphaIterator=candidates.iterator(); alphaIterator.hasNext();) {
				Episode alpha = alphaIterator.next();
				
				// alpha1 drops the first event and alpha2 drops the last, e.g. A,B,C gives B,C and
				// A,B. Both must already have an entry in tmpFileOperators from the previous
				// level.
				Episode alpha1 = new Episode(true);
				List<Event> eventList = alpha.getEvents();
				Event event;
				Iterator<Event> alphaEventIterator = eventList.iterator();
				alphaEventIterator.next(); //omit the first item
				while (alphaEventIterator.hasNext()) {
					event = alphaEventIterator.next();
					alpha1.getEvents().add(event);
				}
				
				Episode alpha2 = new Episode(true);
				for(Iterator<Event> alphaCopyIterator = eventList.iterator(); alphaCopyIterator.hasNext();) {
					event = alphaCopyIterator.next();
					alpha2.getEvents().add(event);
				}
				alpha2.getEvents().remove(alpha2.getEvents().size()-1); //remove last item

				try {					
					// Each scan opens its own operator, so the nested loops keep separate read
					// positions. The alpha2 file is reread from its start for every alpha1
					// occurrence.
					MinepiTmpFileOperator moReader1 = new MinepiTmpFileOperator(tmpFileOperators.get(alpha1).getPrefix(), tmpFileOperators.get(alpha1).getEpisodeString());	
					MinOccurance minOccurance = moReader1.readMinimalOccurance();
					while(minOccurance!=null) {
						MinepiTmpFileOperator moReader2 = new MinepiTmpFileOperator(tmpFileOperators.get(alpha2).getPrefix(), tmpFileOperators.get(alpha2).getEpisodeString());
						MinOccurance minOccurance2 = moReader2.readMinimalOccurance();						
						while(minOccurance2!=null) {
							long ts, te, us, ue;   //minimal occurance variables
							ts = minOccurance2.getStart(); te = minOccurance2.getEnd();				//plays u
							us = minOccurance.getStart(); ue = minOccurance.getEnd();				//plays v
							// An alpha2 occurrence [ts,te) and an alpha1 occurrence [us,ue) join
							// only when the alpha2 occurrence starts and ends strictly earlier.
							// The candidate is [ts,ue), e.g. A,B at [2,5) and B,C at [3,7) give
							// A,B,C at [2,7).
							if (ts<us && te<ue) {
								//eliminate all non minimal occurances
								boolean isMinimal = true;   //minimal occurance is assumed
								int moCount=0;      //minimal occurance counter
								// moCount is not reset for each alpha2 occurrence. Any two
								// qualifying pairs anywhere inside [ts,ue) reject the candidate. A
								// pair is an alpha2 occurrence inside the window and an occurrence
								// of the last event that starts and ends after it, ending by ue.
								MinepiTmpFileOperator moReader3 = new MinepiTmpFileOperator(tmpFileOperators.get(alpha2).getPrefix(), tmpFileOperators.get(alpha2).getEpisodeString());
								MinOccurance minOccurance3 = moReader3.readMinimalOccurance();
								while(minOccurance3!=null) {
									if (minOccurance3.getStart()>=ts && minOccurance3.getEnd()<=ue) {
										//minimal occurance candidate: [minOccurance3.start, minOccurance3.end) is given.
										Event e = alpha.getEvents().get(alpha.getEvents().size()-1);
										Episode ep = new Episode(isSerial);
										ep.getEvents().add(e);
										MinepiTmpFileOperator moReader4 = new MinepiTmpFileOperator(tmpFileOperators.get(ep).getPrefix(), tmpFileOperators.get(ep).getEpisodeString());
										MinOccurance minOccurance4 = moReader4.readMinimalOccurance();
										while(minOccurance4!=null){
											if (minOccurance4.getStart()>minOccurance3.getStart() && minOccurance4.getEnd()>minOccurance3.getEnd() 
													&& minOccurance4.getEnd()<=ue) {
												//minOccurance4 (start = minOccurance4.start, end = minOccurance4.end) 
												//is compared with minOccurance3 (start = minOccurance3.start, end = minOccurance3.end)
												moCount++;
												if (moCount>1) {
													isMinimal = false; // minimal occurance below the upper limit could be found more than once
													break;
												} 
											}
											minOccurance4 = moReader4.readMinimalOccurance();
										}
										moReader4.closeFile();
									}
									if (!isMinimal) break;
									minOccurance3 = moReader3.readMinimalOccurance();
								}
								moReader3.closeFile();
								
								//add the minimal occurance
								if (isMinimal) {   
									tmpFileOperators.get(alpha).printLine(new MinOccurance(ts, ue).toString()+"\n");
								}
							}
							minOccurance2 = moReader2.readMinimalOccurance();
						}
						moReader2.closeFile();
						minOccurance = moReader1.readMinimalOccurance();
					}						
					moReader1.closeFile();
				}
				catch (EpisodeMinerException e) {
					// A read failure is logged, alpha keeps the occurrences written so far, and
					// the next candidate is processed.
					try {
						logFile.writeBytes(e.getErrorMessageLabel());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			//close temp files
			MinepiTmpFileOperator tmp;
			// Every operator, older levels included, is closed so that the next checkFrequents and
			// later reads reopen each file at its start.
			for(Iterator<MinepiTmpFileOperator> operatorIterator=tmpFileOperators.values().iterator(); operatorIterator.hasNext();) {
				 tmp = operatorIterator.next();
				 tmp.closeFile();
			}

		}
		
	}
	
	
	/**Method to generate parallel episodes and their minimum occurances*/
	public void generateParallelMinOccurances(boolean isSerial) {
		generateOneLengthEpisodesMinOccurances(isSerial);
		
		List<Episode> candidates = new ArrayList<Episode>();
		for(Iterator<Episode> iterator = tmpFileOperators.keySet().iterator(); iterator.hasNext();) {
			Episode e = iterator.next();			
			candidates.add(e);
		}
		
		while (true) { 
			List<Episode> tmpFrequents = checkFrequents(candidates);
			if (tmpFrequents==null) break;
			
			candidates = generateParallelCandidates(tmpFrequents);
			if (candidates==null || candidates.size()<=0 || candidates.get(0).getEvents().size() > getMaxEpisodeSize()) return;

			for (Iterator<Episode> iterator = candidates.iterator(); iterator.hasNext(); ) {
				Episode episode = iterator.next();
				MinepiTmpFileOperator fileOperator = new MinepiTmpFileOperator(prefix, episode.toString());
				tmpFileOperators.put(episode, fileOperator);  //a file operator for each of the temp files exists
			}
		
			//generate minimum occurances of the candidate episodes
			//inserting the minimum occurances to the appropriate temp files
			for(Iterator<Episode> alphaIterator=candidates.iterator(); alphaIterator.hasNext();) {
				Episode alpha = alphaIterator.next();
				
				Episode alpha1 = new Episode(true);
				List<Event> eventList = alpha.getEvents();
				Event event;
				Event firstOmitted = null;
				Event secondOmitted = null;
				Iterator<Event> alphaEventIterator = eventList.iterator();
				firstOmitted = alphaEventIterator.next(); //omit the first item
				while (alphaEventIterator.hasNext()) {
					event = alphaEventIterator.next();
					alpha1.getEvents().add(event); 
				}
				
				Episode alpha2 = new Episode(true);

				// When all events share a type, alpha2 drops the last event. Otherwise it drops
				// the first event that is not same() as firstOmitted. E.g. A,A,B gives alpha1 A,B
				// and alpha2 A,A with B omitted, and A,B,C gives B,C and A,C with B omitted.
				if (alpha.episodesEventsAreTheSame()) {					
					for(Iterator<Event> alphaCopyIterator = eventList.iterator(); alphaCopyIterator.hasNext();) {
						event = alphaCopyIterator.next();
						alpha2.getEvents().add(event);
					}
					secondOmitted = alpha2.getEvents().remove(alpha2.getEvents().size()-1); //remove last item
				}
				else { //second omitted should be the omitted item of alpha2 (with another different item type)
					List<Event> alphaEvents = alpha.getEvents();
					boolean differentEventFound = false;
					for(Iterator<Event> alphaCopyIterator = alphaEvents.iterator(); alphaCopyIterator.hasNext();) {
						event = alphaCopyIterator.next();
						if (event.same(firstOmitted) || differentEventFound)
							alpha2.getEvents().add(event);
						else {
							differentEventFound = true;
							secondOmitted = event;
						}
					}
				}

				try {					
					MinepiTmpFileOperator moReader1 = new MinepiTmpFileOperator(tmpFileOperators.get(alpha1).getPrefix(), tmpFileOperators.get(alpha1).getEpisodeString());	
					MinOccurance minOccurance = moReader1.readMinimalOccurance();
					while(minOccurance!=null) {
						MinepiTmpFileOperator moReader2 = new MinepiTmpFileOperator(tmpFileOperators.get(alpha2).getPrefix(), tmpFileOperators.get(alpha2).getEpisodeString());
						MinOccurance minOccurance2 = moReader2.readMinimalOccurance();
						while(minOccurance2!=null) {
							long ts1, te1, ts2, te2;   //minimal occurance variables
							long ts,te;  //for minimal occurance candidate to be generated
							ts1 = minOccurance2.getStart(); te1 = minOccurance2.getEnd();		
							ts2 = minOccurance.getStart(); te2 = minOccurance.getEnd();
							// For same-type episodes a pair is skipped when both occurrences are
							// equal or the alpha1 one starts later. One occurrence is then never
							// paired with itself, and each pair is used once.
							if (alpha.episodesEventsAreTheSame() && (minOccurance.equals(minOccurance2) || minOccurance.getStart()>minOccurance2.getStart()) ) {
								minOccurance2 = moReader2.readMinimalOccurance();
								continue;
							}
							// The candidate spans the earliest start and the latest end, e.g.
							// [2,4) and [3,6) give [2,6).
							ts = (ts1<=ts2) ? ts1 : ts2; 
							te = (te2>te1) ? te2 : te1; 
							
							//control to see if the minimum occurance candidate just generated before
							boolean minOccAlreadyGenerated = false;
							// Lines written earlier in this round are read back through a separate
							// handle, so one window is written at most once per episode.
							MinepiTmpFileOperator moReaderTmp = new MinepiTmpFileOperator(tmpFileOperators.get(alpha).getPrefix(), tmpFileOperators.get(alpha).getEpisodeString());	
							MinOccurance minOccuranceTmp = moReaderTmp.readMinimalOccurance();
							while(minOccuranceTmp!=null) {
								if (minOccuranceTmp.getStart()==ts && minOccuranceTmp.getEnd()==te) {
									minOccAlreadyGenerated = true;
									break;
								}
								else minOccuranceTmp = moReaderTmp.readMinimalOccurance();
							}
							moReaderTmp.closeFile();
							if (minOccAlreadyGenerated) {
								minOccurance2 = moReader2.readMinimalOccurance();
								continue; //don't generate the same minimum occurance one more time
							}
							
							//eliminate all non minimal occurances
							boolean isMinimal = true;   //minimal occurance is assumed
							// moCount adds one for each secondOmitted occurrence inside [ts,te),
							// once for each alpha2 occurrence inside it. A total above one rejects
							// the window.
							int moCount=0;      //minimal occurance counter
							
							MinepiTmpFileOperator moReader3 = new MinepiTmpFileOperator(tmpFileOperators.get(alpha2).getPrefix(), tmpFileOperators.get(alpha2).getEpisodeString());
							MinOccurance minOccurance3 = moReader3.readMinimalOccurance();
							while(minOccurance3!=null) {
								if (minOccurance3.getStart()>=ts && minOccurance3.getEnd()<=te) {
									//minimal occurance candidate: [minOccurance3.start, minOccurance3.end) is given.
									Event e = secondOmitted;
									Episode ep = new Episode(isSerial);
									ep.getEvents().add(e);
									MinepiTmpFileOperator moReader4 = new MinepiTmpFileOperator(tmpFileOperators.get(ep).getPrefix(), tmpFileOperators.get(ep).getEpisodeString());
									MinOccurance minOccurance4 = moReader4.readMinimalOccurance();
									while(minOccurance4!=null){
										if (alpha.episodesEventsAreTheSame() && (minOccurance3.equals(minOccurance4) || minOccurance3.getStart()>minOccurance4.getStart()) ) {
											minOccurance4 = moReader4.readMinimalOccurance();
											continue;
										}
										if (minOccurance4.getStart()>=ts && minOccurance4.getEnd()<=te) {
											//minOccurance4 (start = minOccurance4.start, end = minOccurance4.end) 
											//is compared with minOccurance3 (start = minOccurance3.start, end = minOccurance3.end)
											moCount++;
											if (moCount>1) {
												isMinimal = false; // minimal occurance below the upper limit could be found more than once
												break;
											} 
										}
										minOccurance4 = moReader4.readMinimalOccurance();
									}
									moReader4.closeFile();
								}
								if (!isMinimal) break;
								minOccurance3 = moReader3.readMinimalOccurance();
							}
							moReader3.closeFile();
								
							//add the minimal occurance
							if (isMinimal) {   
								tmpFileOperators.get(alpha).printLine(new MinOccurance(ts, te).toString()+"\n");
							}
							minOccurance2 = moReader2.readMinimalOccurance();
						}
						moReader2.closeFile();
						minOccurance = moReader1.readMinimalOccurance();
					}						
					moReader1.closeFile();
				}
				catch (EpisodeMinerException e) {
					try {
						logFile.writeBytes(e.getErrorMessageLabel());
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			
			//close temp files
			MinepiTmpFileOperator tmp;
			for(Iterator<MinepiTmpFileOperator> operatorIterator=tmpFileOperators.values().iterator(); operatorIterator.hasNext();) {
				 tmp = operatorIterator.next();
				 tmp.closeFile();
			}

		}
		
	}
	

	/**Method to generate two-length (or more) frequent parallel episodes*/
	public List<Episode> generateFrequentParallels(List<Episode> candidates) {
		return null;
	}

	/**Method to generate two-length (or more) frequent serial episodes*/
	public List<Episode> generateFrequentSerials(List<Episode> candidates) {
		return null;
	}
	
	/**Method to generate interesting rules*/
	@Override
	public List<Rule> generateRules(List<Episode> freqEpisodes) {
		
		//rule format: beta --> alpha
		
		Vector <Rule> rules = new Vector<Rule>();
		// Confidence is the share of beta occurrences no wider than windowWidth1 whose first alpha
		// occurrence starting at or after ts ends within windowWidth2 of ts. Wider beta
		// occurrences still count in the denominator. E.g. widths 3 and 6, beta [3,5), first such
		// alpha [4,8): 8-3=5, so it counts.
		try {
		Episode alpha, beta;  //beta - > alpha
		Vector <Episode> alphaSubs;
		//Iterate all frequent episodes found
		for (int i=0; i<freqEpisodes.size(); i++) {
			alpha = freqEpisodes.get(i);
			alphaSubs = subEpisodes(alpha);
			for (int j=0; j<alphaSubs.size(); j++) {
				beta = alphaSubs.get(j);
				
				double conf = 0.0; //necessary rule confidence info
				double satisfiedCount =0.0;  //to hold the number of beta occurances that support the given rule
				double moBetaCount = 0.0;    //to hold the overall number of beta occurances
				long ts,te,us,ue;
				
				MinepiTmpFileOperator moBetaReader = new MinepiTmpFileOperator(tmpFileOperators.get(beta).getPrefix(), tmpFileOperators.get(beta).getEpisodeString());	
				MinepiTmpFileOperator moAlphaReader = new MinepiTmpFileOperator(tmpFileOperators.get(alpha).getPrefix(), tmpFileOperators.get(alpha).getEpisodeString());
				MinOccurance minOccurance = moBetaReader.readMinimalOccurance();
				while(minOccurance!=null) {
					ts = minOccurance.getStart(); te = minOccurance.getEnd();				
					moAlphaReader.reset(); //each beta occurance is checked against all alpha occurances
					MinOccurance minOccurance2 = moAlphaReader.readMinimalOccurance();						
					while(minOccurance2!=null) {
						us = minOccurance2.getStart(); ue = minOccurance2.getEnd();
						if (te-ts<=getWindowWidth1() && ts<=us) {
							//rule support condition is satisfied
							if (ue-ts <= getWindowWidth2())  //rule confidence condition is satisfied
								satisfiedCount++;
							// Only the first alpha occurrence meeting the support condition is
							// tested; a later one that would fit windowWidth2 is not tried.
							break; //out of loop
						}							
						minOccurance2 = moAlphaReader.readMinimalOccurance();
					}						
					moBetaCount++;
					minOccurance = moBetaReader.readMinimalOccurance();
				}						
				moBetaReader.closeFile();
				moAlphaReader.closeFile();

				// With no beta occurrences conf stays 0, so the rule is kept only when
				// minConfidence is at most 0.
				if (moBetaCount>0) conf = (satisfiedCount/(moBetaCount));
				
				if (conf >= getMinConfidence()) {
					Rule r = new Rule(beta, alpha, conf);
					rules.add(r);
				}
			}

		}
		}
		catch (EpisodeMinerException e) {
			// One read failure stops rule generation, and the rules found so far are still
			// returned.
			try {
				logFile.writeBytes(e.getErrorMessageLabel());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return rules;
	}

	/**Check whether given list of candidates are actually frequent
	 * @return list of frequent episodes*/
	private List<Episode> checkFrequents(List<Episode> episodes) {
		// minFrequency is compared with the absolute line count, which is written as both
		// freq_count and frequency. Returns null only when a file cannot be read, which ends the
		// mining loop.
		List<Episode> tmpFrequents = new ArrayList<Episode>();
		int index = 0;
		try {
			for(Iterator<Episode> iterator = episodes.iterator(); iterator.hasNext(); ) {
				Episode ep = iterator.next();
				
				//count the minimal occurances
				long freq=0;
				MinepiTmpFileOperator tmpFileOperator = new MinepiTmpFileOperator(tmpFileOperators.get(ep).getPrefix(), tmpFileOperators.get(ep).getEpisodeString());
				MinOccurance mo = tmpFileOperator.readMinimalOccurance();
				while (mo!=null) {
					freq++;
					mo = tmpFileOperator.readMinimalOccurance();
				}
				tmpFileOperator.closeFile();
				
				if (freq>=getMinFrequency()) {
					//write frequent episodes only					
					try {
						getOutputFp().writeBytes("episode: "+ep.toString()+" :freq_count: "+freq+" :frequency: "+freq+"\n");
					} catch (IOException e) {
						e.printStackTrace();
					}
					tmpFrequents.add(ep);
				}
				else if (ep.getEvents().size()>1) {  //do not eliminate one-length episodes (serial or parallel)
					// index is the episode's position in this round's list, and that block-start
					// slot becomes -1. Infrequent one-length episodes keep their slot.
					if (ep.isSerial())
						getBlockStartSerial().set(index, -1);
					else
						getBlockStartParallel().set(index, -1);
				}
				index++;
			}
			// frequents grows across rounds and across calls.
			frequents.addAll(tmpFrequents);
			return tmpFrequents;
		}
		catch (EpisodeMinerException e) {
			try {
				logFile.writeBytes(e.getErrorMessageLabel());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	public int getMaxEpisodeSize() {
		return maxEpisodeSize;
	}
	public void setMaxEpisodeSize(int maxEpisodeSize) {
		this.maxEpisodeSize = maxEpisodeSize;
	}
	
}
