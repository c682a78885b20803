package edu.brabetor.episodeminer.miner;

import edu.brabetor.episodeminer.exception.EpisodeMinerException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Handles one temp file per episode, with one "start end" line per occurrence. Several operators
 * may be open on one file, each with its own position.
 */
public class MinepiTmpFileOperator {
	private String prefix;          //temp file name: [prefix]_[episodeString].minepi
	private String episodeString;
	private RandomAccessFile raf;
	
	public MinepiTmpFileOperator(String prefix, String episodeString) {
		this.prefix = prefix;
		this.episodeString = episodeString;
		try {
			// Mode "rw" creates a missing file but keeps existing content. Writing starts at
			// position 0 and overwrites old lines.
			raf = new RandomAccessFile(new File(prefix+"_"+episodeString+".minepi"), "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getPrefix() {
		return prefix;
	}
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	public String getEpisodeString() {
		return episodeString;
	}
	public void setEpisodeString(String episodeString) {
		this.episodeString = episodeString;
	}
	public RandomAccessFile getRaf() {
		return raf;
	}
	public void setRaf(RandomAccessFile raf) {
		this.raf = raf;
	}
	
	public void printLine(String line) {
		try {
			//reopen the file if it could not be opened before
			if (this.raf==null)
				this.raf = new RandomAccessFile(new File(prefix+"_"+episodeString+".minepi"), "rw");
			this.raf.writeBytes(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//start the reading from the beginning
	public void reset() {
		try {
			if (this.raf!=null)  //else the next read opens it from the beginning
				this.raf.seek(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//returns null when no more Minimal Occurance is left 
	public MinOccurance readMinimalOccurance() throws EpisodeMinerException {
		try {
			//reopen the file if it has been closed
			if (this.raf==null) {
				try {
					this.raf = new RandomAccessFile(new File(prefix+"_"+episodeString+".minepi"), "rw");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					throw new EpisodeMinerException("File: "+prefix+"_"+episodeString+".minepi"+" can not be opened to read\n");
				}
			}
			
			//each line holds the start and the end of an occurance, separated by whitespace
			String line = this.raf.readLine();
			if (line==null) return null;
			StringTokenizer st = new StringTokenizer(line);
			// A line with fewer than two tokens or a non-number throws an unchecked exception that
			// is not turned into EpisodeMinerException.
			long start = Long.parseLong(st.nextToken());
			long end = Long.parseLong(st.nextToken());
			MinOccurance mo = new MinOccurance(start, end);
			return mo;
		} catch (IOException e) {
			e.printStackTrace();
			throw new EpisodeMinerException("File: "+prefix+"_"+episodeString+".minepi"+" can not be read\n");
		}
	}
	
	public void closeFile() {
		try {
			if (this.getRaf()!=null)
				this.getRaf().close();
			// The handle is cleared, so the next read or printLine reopens the file at position 0.
			this.setRaf(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
