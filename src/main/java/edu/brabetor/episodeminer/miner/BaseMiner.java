/*
 * Builds the next level of parallel or serial candidate episodes from the frequent episodes of one
 * size, and turns frequent episodes into rules by confidence. Each generate call reads the block
 * markers recorded by the previous call of the same kind, then clears and rewrites them. Calls for
 * one kind must therefore come in increasing size, each fed the frequent part of the previous
 * output. Every accepted candidate is also kept in allCandidates, which subEpisodes scans so
 * generateRules can pair an episode with its sub-episodes.
 */
package edu.brabetor.episodeminer.miner;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BaseMiner {
	private int windowWidth;

	private long maxCycle;
	private double minFrequency;

	private double minConfidence;
	/**
	 * One entry per candidate of the last parallel call, holding the candidates index of the first
	 * candidate built from the same prefix episode; entries of -1 are skipped when read back.
	 */
	private List<Integer> blockStartParallel=new ArrayList<Integer>();
	private List<Integer> blockStartSerial=new ArrayList<Integer>();
	private List<Episode> allCandidates = new ArrayList<Episode>();
	private FileProcessor fp;
	private RandomAccessFile outputFp;

	public FileProcessor getFp() {
		return fp;
	}
	public void setFp(FileProcessor fp) {
		this.fp = fp;
	}
	public List<Integer> getBlockStartParallel() {
		return blockStartParallel;
	}
	public void setBlockStartParallel(List<Integer> blockStartParallel) {
		this.blockStartParallel = blockStartParallel;
	}
	public List<Integer> getBlockStartSerial() {
		return blockStartSerial;
	}
	public void setBlockStartSerial(List<Integer> blockStartSerial) {
		this.blockStartSerial = blockStartSerial;
	}

	public double getMinFrequency() {
		return minFrequency;
	}
	public void setMinFrequency(double minFrequency) {
		this.minFrequency = minFrequency;
	}


	public BaseMiner() {
	}
	public int getWindowWidth() {
		return windowWidth;
	}
	public void setWindowWidth(int windowWidth) {
		this.windowWidth = windowWidth;
	}
	public long getMaxCycle() {
		return maxCycle;
	}
	public void setMaxCycle(long maxCycle) {
		this.maxCycle = maxCycle;
	}
	public double getMinConfidence() {
		return minConfidence;
	}
	public void setMinConfidence(double minConfidence) {
		this.minConfidence = minConfidence;
	}
	public List<Episode> getAllCandidates() {
		return allCandidates;
	}
	public void setAllCandidates(List<Episode> allCandidates) {
		this.allCandidates = allCandidates;
	}
	public RandomAccessFile getOutputFp() {
		return outputFp;
	}
	public void setOutputFp(RandomAccessFile outputFp) {
		this.outputFp = outputFp;
	}

	/**
	 * Returns null for an empty input. When s > 1 the inputs must follow the order of the non -1
	 * entries of blockStartParallel, since blockStart is rebuilt from that list by position.
	 */
	public List<Episode> generateParallelCandidates(List<Episode> frequentParallels){
		if(frequentParallels.size()==0)
			return null;

		int s = frequentParallels.get(0).getEvents().size();
		List<Episode> candidates = new ArrayList<Episode>();
		int[] blockStart=new int[frequentParallels.size()];
		int k=-1;
		if(s==1){
			blockStart=new int[frequentParallels.size()];
			for(int h=0;h<frequentParallels.size();++h){
				blockStart[h]=0;
			}
		}else {
			blockStart=new int[frequentParallels.size()];
			int currentBlockStart=0,index=0;

			// Turns each run of equal recorded values into the index of the run's first entry;
			// entries 0,0,2,2,2 give 0,0,2,2,2 and entries 0,0,3 give 0,0,2.
			for(int h=0; h<this.getBlockStartParallel().size();++h){
				if(this.getBlockStartParallel().get(h)!=-1){

					if(index==0){
						blockStart[index]=0;
						currentBlockStart=this.getBlockStartParallel().get(h);
					}else
						blockStart[index]=blockStart[index-1];

					if(this.getBlockStartParallel().get(h)!=currentBlockStart){
						currentBlockStart=this.getBlockStartParallel().get(h);
						blockStart[index]=index;
					}
					++index;
				}
			}
		}
		this.getBlockStartParallel().clear();

		for(int i=0;i<frequentParallels.size();++i){
			int currentBlockStart=k+1;
			// Joins episode i with itself and each later episode j in its block by appending j's
			// last event; for s = 1 with A and B this yields AA, AB and BB.
			for(int j=i; j<frequentParallels.size() && blockStart[j]==blockStart[i];++j){

				Episode a=new Episode(false);
				Episode freqi=frequentParallels.get(i);
				for(int x=0; x<s; ++x)
					a.getEvents().add(freqi.getEvents().get(x));

				a.getEvents().add(frequentParallels.get(j).getEvents().get(s-1));

				boolean bInF=true;
				// Drops each position below s and requires every resulting s-event episode to be
				// frequent; dropping the last position would give episode i itself, so it is not
				// tested.
				for(int y=0;y<s;++y){
					Episode b=new Episode(false);
					for(int x=0;x<y;++x)
						b.getEvents().add(a.getEvents().get(x));
					for(int x=y;x<s;++x)
						b.getEvents().add(a.getEvents().get(x+1));
					bInF=frequentParallels.contains(b);
					if(!bInF)
						break;
				}
				if(bInF){
					k=k+1;
					candidates.add(a);
					this.allCandidates.add(a);
					// Every candidate built from episode i gets the same marker, its first
					// candidates index, so the next level groups them into one block.
					this.getBlockStartParallel().add(currentBlockStart);
				}
			}	
		}
		return candidates;
	}

	public List<Episode> generateSerialCandidates(List<Episode> frequentSerials){
		if(frequentSerials!=null && frequentSerials.size()==0)
			return null;

		int s = frequentSerials.get(0).getEvents().size();
		List<Episode> candidates = new ArrayList<Episode>();
		int[] blockStart=new int[frequentSerials.size()];
		int k=-1;
		if(s==1){
			blockStart=new int[frequentSerials.size()];
			for(int h=0;h<frequentSerials.size();++h){
				blockStart[h]=0;
			}
		}else {
			blockStart=new int[frequentSerials.size()];
			int currentBlockStart=0,index=0;

			for(int h=0; h<this.getBlockStartSerial().size();++h){
				if(this.getBlockStartSerial().get(h)!=-1){

					if(index==0){
						blockStart[index]=0;
						currentBlockStart=this.getBlockStartSerial().get(h);
					}else
						blockStart[index]=blockStart[index-1];

					if(this.getBlockStartSerial().get(h)!=currentBlockStart){
						currentBlockStart=this.getBlockStartSerial().get(h);
						blockStart[index]=index;
					}
					++index;
				}
			}
		}
		this.getBlockStartSerial().clear();
		for(int i=0;i<frequentSerials.size();++i){
			int currentBlockStart=k+1;
			// Unlike the parallel case, j starts at the block start, so both orders are built: A
			// and B give AA, AB, BA and BB.
			for(int j=blockStart[i]; j<frequentSerials.size() && blockStart[j]==blockStart[i];++j){
				Episode a=new Episode(true);
				Episode freqi=frequentSerials.get(i);
				for(int x=0; x<s; ++x)
					a.getEvents().add(freqi.getEvents().get(x));
				a.getEvents().add(frequentSerials.get(j).getEvents().get(s-1));

				boolean bInF=true;
				for(int y=0;y<s;++y){
					// The test episode is built as parallel, which makes no difference because
					// Episode equality compares event types only.
					Episode b=new Episode(false);
					for(int x=0;x<y;++x)
						b.getEvents().add(a.getEvents().get(x));
					for(int x=y;x<s;++x)
						b.getEvents().add(a.getEvents().get(x+1));
					bInF=frequentSerials.contains(b);
					if(!bInF)
						break;
				}
				if(bInF) {
					k=k+1;
					candidates.add(a);
					this.allCandidates.add(a);
					this.getBlockStartSerial().add(currentBlockStart);
				}
			}
		}
		return candidates;
	}

	/**
	 * Returns the stored candidates that e strictly contains with the same serial flag; a
	 * single-event episode gets an empty vector.
	 */
	public Vector<Episode> subEpisodes(Episode e){
		Vector<Episode> subs=new Vector<Episode>();

		if(e.getEvents().size()>1){
			for(Episode possibleSub:this.allCandidates){
				if(e.contains(possibleSub))
					subs.addElement(possibleSub);
			}
			return subs;
		}else{
			return subs;
		}
	}

	public List<Rule> generateRules(List<Episode> freqEpisodes){
		Vector<Rule> rules=new Vector<Rule>();

		for(int i=0; i<freqEpisodes.size();++i){
			Episode alpha=freqEpisodes.get(i);
			Vector<Episode> alphaSubs=this.subEpisodes(alpha);
			for(int j=0;j<alphaSubs.size();++j){
				Episode beta=alphaSubs.get(j);
				double conf=0.0;
				// Confidence is alpha's frequency over beta's, so 0.2 / 0.4 gives 0.5; a beta with
				// zero frequency leaves it at 0.0, which passes only if minConfidence is 0 or
				// less.
				if(beta.getFrequency()>0.0)
					conf=alpha.getFrequency()/beta.getFrequency();
				if(conf>=this.minConfidence){
					Rule r=new Rule(beta,alpha,conf);
					rules.add(r);
				}				
			}			
		}
		return rules;
	}




	public BaseMiner(
			int windowWidth, long maxCycle,double minFrequency,double minConfidence, FileProcessor fp,RandomAccessFile outputFp){

		this.maxCycle=maxCycle;
		this.windowWidth=windowWidth;
		this.minFrequency=minFrequency;
		// Seeds both marker lists with one 0 per event type of fp, which must not be null; a call
		// with s = 1 ignores these values and clears them.
		for(int h=0; h<fp.getEventTypes().size();++h){
			this.getBlockStartParallel().add(0);
			this.getBlockStartSerial().add(0);
		}
		this.setFp(fp);
		this.setMinConfidence(minConfidence);
		this.setOutputFp(outputFp);
	}
}
