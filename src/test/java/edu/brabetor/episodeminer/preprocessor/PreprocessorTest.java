package edu.brabetor.episodeminer.preprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import edu.brabetor.episodeminer.miner.MinerMainTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreprocessorTest {

	@TempDir
	Path dir;

	String processed(String option, String input, String... more) throws IOException {
		Path file = Files.writeString(dir.resolve("input"), input);
		// The option, then the input file, then any further arguments.
		String[] args = new String[2 + more.length];
		args[0] = option;
		args[1] = file.toString();
		System.arraycopy(more, 0, args, 2, more.length);
		Preprocessor.main(args);
		// The output sits beside the input, its name suffixed "_processed".
		return Files.readString(dir.resolve("input_processed"));
	}

	@Test
	void justProcessInputDropsTheIgnoredEvents() throws IOException {
		//without the ignored events only the usage is printed
		Preprocessor.main(new String[] {"--justProcessInput", dir.resolve("input").toString()});
		assertFalse(Files.exists(dir.resolve("input_processed")));
		//an earlier, longer output is overwritten whole
		Files.writeString(dir.resolve("input_processed"), "1 1\n2 3\n3 2\n4 3\n5 3\n");
		// The ignored events are one space-separated argument; the lines holding event 3 are
		// dropped.
		assertEquals("1 1\n3 2\n", processed("--justProcessInput", "1 1\n2 3\n3 2\n4 3\n", "3 4"));
	}

	//each line: the events of a cycle, then its IPC
	@Test
	void ipcMarksTheRiseAndFallOfTheIpcLevel() throws IOException {
		// Output cycles are input line numbers, and an event repeated within a line, as 2 2 2, is
		// written once.
		assertEquals("1 1\n1 2\n2 4\n2 101\n3 2\n3 101\n4 3\n4 -101\n",
				processed("--IPC", "1 2 0.5\n4 1.5\n2 2 2 2.7\n3 0.2\n", ""));
		//the ignored events may be left out
		assertEquals("1 1\n1 101\n", processed("--IPC", "1 1.5\n"));
	}

	//events of the IPC analysis: deltaIPC items have at most two characters, a rule item ends with its left side's length
	@Test
	void filterAnalysisKeepsEpisodesWithOneDeltaIpcAndRulesOfACombinedEvent() throws IOException {
		String input = "episode: 10 :freq_count: 5 :frequency: 0.8\n"
				+ "episode: 1121 , 10 :freq_count: 3 :frequency: 0.5\n"
				+ "episode: 1121 , 2131 :freq_count: 2 :frequency: 0.4\n"
				+ "*******Rules Generated************\n"
				+ "1121 -> 10 , 1121 ( confidence: 0.5 )( Rule of Parallel Episodes )\n"
				+ "10 -> 10 , 1121 ( confidence: 0.6 )( Rule of Parallel Episodes )\n";
		// Only the episode pairing a deltaIPC item (10) with one combined event (1121) is kept,
		// and only the rule whose left side is 1121.
		assertEquals("Episodes generated: \n 1 -> 12-1 freq_count  3  frequency  0.5\n"
				+ "Rules generated: \n(1 -> 12 ) -> -1 ,(1 -> 12 ) confidence: 0.5 ) Rule of Parallel Episodes )\n",
				processed("--filterAnalysis", input));
	}

	//each line of the input is a sequence of one-character events; the files go to the working directory
	@Test
	void uniqueSequencesWritesAFilePerSequence() throws IOException {
		// Listing the directory first lets only files this run creates be read.
		List<String> before = Arrays.asList(new File(".").list());
		Path input = Files.writeString(dir.resolve("sequences"), "12\n31\n");
		Preprocessor.main(new String[] {"--UniqueSequences", input.toString()});
		String written = "";
		String[] names = new File(".").list();
		// Sorting puts 1_sequence_ files before 2_sequence_ files, fixing the expected order.
		Arrays.sort(names);
		for (String name : names) {
			if (!before.contains(name) && name.matches("[12]_sequence_\\d+"))
				written += Files.readString(Path.of(name));
		}
		// Character i of a line becomes an event at cycle i: 12 gives 1 1 and 2 2, 31 gives 1 3
		// and 2 1.
		assertEquals("1 1\n2 2\n1 3\n2 1\n", written);
	}

	//block 1 has no rule; block 2 has 1 -> 1 , 2 and 2 -> 1 , 2
	@Test
	void analyseRulesWithIpcJoinsEachBlocksRulesWithItsIpcChange() throws IOException {
		Path blocks = Files.createDirectory(dir.resolve("blocks"));
		MinerMainTest.mine(blocks, "1_out.txt", "1 1\n2 2\n", 1, "1000000", "");
		MinerMainTest.mine(blocks, "2_out.txt", "1 1\n1 2\n2 1\n", 1, "1000000", "");
		// The events files written beside the outputs are removed so the folder holds only output
		// files.
		Files.delete(blocks.resolve("1_out.txt.events"));
		Files.delete(blocks.resolve("2_out.txt.events"));
		Path in1 = Files.writeString(dir.resolve("in1"), "1 1.0\n2 2.0\n");
		Path in2 = Files.writeString(dir.resolve("in2"), "1 1.5\n2 0.5\n");
		// The block folder, each block's IPC input in block order, the output file and the IPC
		// step 0.25.
		Preprocessor.main(new String[] {"--AnalyseRulesWithIPC", blocks.toString(), in1.toString(), in2.toString(), dir.resolve("out").toString(), "0.25"});
		//the change in IPC levels of 0.25: +2, and -6 written as 60
		assertEquals("1 2\n2 1121\n2 2121\n2 60\n", Files.readString(dir.resolve("out")));
	}
}
