package edu.brabetor.episodeminer.miner;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

public class MinerMainTest {

	//13 events of the types 1, 2 and 3 over the cycles 1 to 11
	public static final String EVENTS = "1 1\n2 2\n3 1\n3 2\n4 3\n5 1\n6 2\n7 3\n8 1\n9 2\n9 3\n10 1\n11 2\n";

	/**
	 * Each test gets a fresh directory, so reusing the output name out.txt never carries results
	 * over from another test.
	 */
	@TempDir
	Path dir;

	/**
	 * Runs MinerMain as the command line does: minimum frequency 0.1, maximum episode size 3,
	 * minimum confidence 0.2 and second window width 5.
	 * @return the output file
	 */
	public static Path mine(Path dir, String name, String events, int windowWidth, String option, String ignored) throws IOException {
		Path input = Files.writeString(dir.resolve(name + ".events"), events);
		Path output = dir.resolve(name);
		// Arguments in the order MinerMain reads them: input, window width, minimum frequency,
		// maximum episode size, minimum confidence, seven-flag option, ignored events, output,
		// second window width.
		MinerMain.main(new String[] {input.toString(), "" + windowWidth, "0.1", "3", "0.2", option, ignored, output.toString(), "5"});
		return output;
	}

	String mine(String events, int windowWidth, String option, String ignored) throws IOException {
		return Files.readString(mine(dir, "out.txt", events, windowWidth, option, ignored));
	}

	@ParameterizedTest
	@CsvSource({
		"1000000, Mannila Approach Parallel",
		"0100000, Mannila Approach Serial",
		"0010000, Non overlapping Parallel",
		"0001000, Non overlapping Serial",
		"0000100, Minepi Approach Parallel",
		"0000010, Minepi Approach Serial",
		"0000001, Mannila Approach Parallel"})
	void eachOptionWritesItsEpisodesAndRules(String option, String header) throws IOException {
		String out = mine(EVENTS, 3, option, "");
		// The leading newline ties each match to the start of a line, and the header is followed
		// directly by the one-event episode 1.
		assertTrue(out.contains("\n*********" + header + " episodes results***********\nepisode: 1 :freq_count: "), out);
		assertTrue(out.contains("\nepisode: 1 , 2 :freq_count: "), out);
		assertTrue(out.contains("\n*******Rules Generated************\n1 "), out);
		assertTrue(out.contains(" ( confidence: "), out);
	}

	//windows of width 2 over the cycles 1 to 3: [0,1] [1,2] [2,3] [3,4]
	@Test
	void winepiFrequencyIsTheShareOfWindowsHoldingTheEpisode() throws IOException {
		String events = "1 1\n2 2\n3 1\n";
		String parallel = mine(events, 2, "1000000", "");
		// Event 1 at cycles 1 and 3 lies in all four windows, 4/4 = 1.0; event 2 at cycle 2 lies
		// only in [1,2] and [2,3], 2/4 = 0.5.
		assertTrue(parallel.contains("episode: 1 :freq_count: 4 :frequency: 1.0\n"), parallel);
		assertTrue(parallel.contains("episode: 2 :freq_count: 2 :frequency: 0.5\n"), parallel);
		assertTrue(parallel.contains("episode: 1 , 2 :freq_count: 2 :frequency: 0.5\n"), parallel);
		//in order: 1 then 2 only in [1,2], 2 then 1 only in [2,3]
		String serial = mine(events, 2, "0100000", "");
		assertTrue(serial.contains("episode: 1 , 2 :freq_count: 1 :frequency: 0.25\n"), serial);
		assertTrue(serial.contains("episode: 2 , 1 :freq_count: 1 :frequency: 0.25\n"), serial);
	}

	//2 occurs at 2 3 6 9 11, 3 at 4 7 9
	@Test
	void minepiCountsMinimalOccurances() throws IOException {
		//[3,4] [4,6] [6,7] [9,9]
		assertTrue(mine(EVENTS, 3, "0000100", "").contains("episode: 2 , 3 :freq_count: 4 :frequency: 4\n"));
		//2 before 3: [3,4] [6,7]; at 9 they occur together
		assertTrue(mine(EVENTS, 3, "0000010", "").contains("episode: 2 , 3 :freq_count: 2 :frequency: 2\n"));
	}

	//at 3 minimal occurances 1 , 1 , 2 and 1 , 1 , 3 and 1 , 2 , 3 and 2 , 2 , 3 are frequent: of four events only 1 , 1 , 2 , 3 has
	//all its sub-episodes among them
	@Test
	void minepiGrowsOnlyEpisodesWhoseSubEpisodesAreFrequent() throws IOException {
		Path input = Files.writeString(dir.resolve("in.events"), EVENTS);
		Path output = dir.resolve("out.txt");
		// MINEPI frequency equals freq_count, so the threshold 3 counts minimal occurances; the
		// maximum episode size 4 lets four-event episodes be grown.
		MinerMain.main(new String[] {input.toString(), "3", "3", "4", "0.2", "0000100", "", output.toString(), "5"});
		String out = Files.readString(output);
		assertTrue(out.contains("episode: 1 , 1 , 2 , 3 :freq_count: 4 :frequency: 4\n"), out);
		// The output must not carry an exception's text.
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	void rulesHaveEverySubEpisodeOnTheLeft() throws IOException {
		//the later event of a serial episode
		assertTrue(mine(EVENTS, 3, "0100000", "").contains("\n2 -> 1 , 2 ( confidence: "));
		//one-event episodes of MINEPI: every 1 at 1 3 5 8 10 is followed by a 2 within the second window width
		assertTrue(mine(EVENTS, 3, "0000100", "").contains("\n1 -> 1 , 2 ( confidence: 1.0 )"));
		//of the occurances of 2 , 3 at [3,5) [4,7) [6,8) [9,10), [4,7) is wider than the window width 2; the other three are
		//followed by 1 , 2 , 3 at [3,5) [6,9) [9,11)
		assertTrue(mine(EVENTS, 2, "0000100", "").contains("\n2 , 3 -> 1 , 2 , 3 ( confidence: 0.75 )"));
	}

	//the run rewrites an output file that a longer run has left
	@Test
	void minepiSerialAndIpcAnalysisRunTogetherIntoANewOutput() throws IOException {
		mine(EVENTS, 3, "1111100", "");
		// The last flag writes under the Mannila Approach Parallel header, as the option table
		// above shows.
		String out = mine(EVENTS, 3, "0000011", "");
		assertTrue(out.contains("*********Minepi Approach Serial episodes results***********\n"), out);
		assertTrue(out.contains("*********Mannila Approach Parallel episodes results***********\n"), out);
		assertFalse(out.contains("Non overlapping"), out);
	}

	@Test
	void ignoredEventsAreInNoEpisode() throws IOException {
		// Option 0001000 is non-overlapping serial, and type 3 is ignored.
		String out = mine(EVENTS, 3, "0001000", "3");
		assertTrue(out.contains("episode: 1 , 2 :"), out);
		for (String line : out.split("\n")) {
			if (line.startsWith("episode:"))
				assertFalse(line.split(":")[1].contains("3"), line);
		}
	}

	//frequency threshold 0.1, confidence threshold 0.2
	@ParameterizedTest
	@CsvSource({"1000000, '1 , 1 , 3'", "0100000, '1 , 3 , 1'"})
	void winepiKeepsEpisodesByFrequencyAndRulesByConfidence(String option, String episode) throws IOException {
		String out = mine(EVENTS, 3, option, "");
		// Width 3 over cycles 1 to 11 gives 11 - 1 + 3 = 13 windows; 2 of them hold the episode,
		// 2/13 = 0.1538, above the threshold 0.1.
		assertTrue(out.contains("episode: " + episode + " :freq_count: 2 :frequency: 0.15384615384615385\n"), out);
		for (String line : out.split("\n")) {
			if (line.contains(" ( confidence: "))
				assertTrue(Double.parseDouble(line.split("confidence: ")[1].split(" ")[0]) >= 0.2, line);
		}
	}
}
