package edu.brabetor.episodeminer.miner;

import edu.brabetor.episodeminer.preprocessor.FimPreProcessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The Class MinerMain.
 */
public class MinerMain {

	/**
	 * Test mannila parallel episodes.
	 *
	 * @param windowWidth
	 *            the window width
	 * @param minFrequency
	 *            the min frequency
	 * @param minConfidence
	 *            the min confidence
	 * @param maxEpisodeSize
	 *            the max episode size
	 * @param fp
	 *            the fp
	 * @param outputFp
	 *            the output fp
	 */
	public static void testMannilaParallelEpisodes(final int windowWidth, final double minFrequency,
			final double minConfidence, final int maxEpisodeSize, final FileProcessor fp,
			final RandomAccessFile outputFp) {
		// Mines parallel episodes with the windowed miner, level by level, and appends the header
		// and then all rules to the output file.
		final List<Episode> initialEpisodes = new ArrayList<Episode>();

		try {
			// A failed header write is only printed, and mining still goes ahead.
			outputFp.writeBytes("*********Mannila Approach Parallel episodes results***********\n");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Create a miner that can generate frequent parallel episodes
		final WinepiApproach miner = new WinepiApproach(fp, outputFp, windowWidth, minFrequency, minConfidence);

		// Just creating one-length events
		final List<String> eventTypes = fp.getEventTypes();

		final List<Rule> rules = new ArrayList<Rule>();
		for (final String type : eventTypes) {
			// Every parallel run in this class passes false here, and every serial run passes
			// true. Each event type starts as a one-event episode. It goes both into the list
			// mined below and into the miner's own candidate list.
			final Episode ep = new Episode(false);
			final List<Event> events = new ArrayList<Event>();
			events.add(new Event(0, type, type));
			ep.setEvents(events);
			initialEpisodes.add(ep);
			miner.getAllCandidates().add(ep);
		}

		// Frequent one-length episodes
		List<Episode> frequents = miner.generateFrequentParallels(initialEpisodes);
		rules.addAll(miner.generateRules(frequents));
		// Generate candidates from single length
		List<Episode> candidates = miner.generateParallelCandidates(frequents);

		// Generate candidates from last length and frequents from candidates
		// until there is no candidates that satisfy minsupport and minconfidence
		for (int i = 2; i <= maxEpisodeSize; i++) {
			if ((candidates != null) && (candidates.size() > 0)) {
				frequents = miner.generateFrequentParallels(candidates);
				rules.addAll(miner.generateRules(frequents));

				candidates = miner.generateParallelCandidates(frequents);
			}
		}

		try {
			outputFp.writeBytes("*******Rules Generated************\n");
			for (final Rule rule : rules) {
				// writeBytes keeps only the low eight bits of each character, so rule text outside
				// Latin-1 is written altered.
				outputFp.writeBytes(rule.toString() + "\n");
			}
			outputFp.writeBytes("************************************\n");

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Test mannila serial episodes.
	 *
	 * @param windowWidth
	 *            the window width
	 * @param minFrequency
	 *            the min frequency
	 * @param minConfidence
	 *            the min confidence
	 * @param maxEpisodeSize
	 *            the max episode size
	 * @param fp
	 *            the fp
	 * @param outputFp
	 *            the output fp
	 */
	public static void testMannilaSerialEpisodes(final int windowWidth, final double minFrequency,
			final double minConfidence, final int maxEpisodeSize, final FileProcessor fp,
			final RandomAccessFile outputFp) {
		final List<Episode> initialEpisodes = new ArrayList<Episode>();
		try {
			outputFp.writeBytes("*********Mannila Approach Serial episodes results***********\n");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Create a miner that can generate frequent serial episodes
		final WinepiApproach miner = new WinepiApproach(fp, outputFp, windowWidth, minFrequency, minConfidence);

		// Just creating one-length events
		final List<String> eventTypes = fp.getEventTypes();

		final List<Rule> rules = new ArrayList<Rule>();
		for (final String type : eventTypes) {
			final Episode ep = new Episode(true);
			final List<Event> events = new ArrayList<Event>();
			events.add(new Event(0, type, type));
			ep.setEvents(events);
			initialEpisodes.add(ep);
			miner.getAllCandidates().add(ep);

		}

		// Frequent one-length episodes
		List<Episode> frequents = miner.generateFrequentSerials(initialEpisodes);
		rules.addAll(miner.generateRules(frequents));
		// Generate candidates from single length
		List<Episode> candidates = miner.generateSerialCandidates(frequents);

		// Generate candidates from last length and frequents from candidates
		// until there is no candidates that satisfy minsupport and minconfidence
		for (int i = 2; i <= maxEpisodeSize; i++) {
			if ((candidates != null) && (candidates.size() > 0)) {
				// In this run each candidate level is also printed to standard output before it is
				// mined.
				System.out.println("---------------------------------------------------");
				System.out.println("candidates length: " + i + " - size: " + candidates.size());
				for (final Episode episode : candidates) {
					System.out.println(episode.toString());
				}
				System.out.println("---------------------------------------------------");
				frequents = miner.generateFrequentSerials(candidates);
				rules.addAll(miner.generateRules(frequents));

				candidates = miner.generateSerialCandidates(frequents);

			}
		}

		try {
			outputFp.writeBytes("*******Rules Generated************\n");
			for (final Rule rule : rules) {
				outputFp.writeBytes(rule.toString() + "\n");
			}
			outputFp.writeBytes("************************************\n");

		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Test mannila parallel episodes without rules.
	 *
	 * @param windowWidth
	 *            the window width
	 * @param minFrequency
	 *            the min frequency
	 * @param maxEpisodeSize
	 *            the max episode size
	 * @param fp
	 *            the fp
	 * @param outputFp
	 *            the output fp
	 */
	public static void testMannilaParallelEpisodesWithoutRules(final int windowWidth, final double minFrequency,
			final int maxEpisodeSize, final FileProcessor fp, final RandomAccessFile outputFp) {
		final List<Episode> initialEpisodes = new ArrayList<Episode>();

		try {
			outputFp.writeBytes("*********Mannila Approach Parallel episodes results***********\n");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Create a miner that can generate frequent parallel episodes
		final WinepiApproach miner = new WinepiApproach(fp, outputFp, windowWidth, minFrequency, 0.01);
		// Just creating one-length events
		final List<String> eventTypes = fp.getEventTypes();
		final List<Rule> rules = new ArrayList<Rule>();
		for (final String type : eventTypes) {
			final Episode ep = new Episode(false);
			final List<Event> events = new ArrayList<Event>();
			events.add(new Event(0, type, type));
			ep.setEvents(events);
			initialEpisodes.add(ep);
			miner.getAllCandidates().add(ep);

		}
		// Frequent one-length episodes
		List<Episode> frequents = miner.generateFrequentParallels(initialEpisodes);

		rules.addAll(miner.generateRules(frequents));
		// One preprocessor instance serves every level.
		final FimPreProcessor fim = new FimPreProcessor();
		// Generate candidates from single length
		List<Episode> candidates = miner.generateParallelCandidates(frequents);

		// Generate candidates from last length and frequents from candidates
		// until there is no candidates that satisfy minsupport and minconfidence
		for (int i = 2; i <= maxEpisodeSize; i++) {
			if ((candidates != null) && (candidates.size() > 0)) {
				System.out.println("---------------------------------------------------");
				System.out.println("candidates length: 2 - size: " + candidates.size());
				System.out.println("---------------------------------------------------");
				frequents = miner.generateFrequentParallels(candidates);
				rules.addAll(miner.generateRules(frequents));

				try {
					outputFp.writeBytes("*******Rules Generated************\n");
					for (final Rule rule : rules) {
						outputFp.writeBytes(rule.toString() + "\n");
					}
					outputFp.writeBytes("************************************\n");

				} catch (final IOException e) {
					e.printStackTrace();
				}
				rules.clear(); //written: the next level writes only its own rules

				// With no frequent episodes at this level no longer ones can be built, so the loop
				// ends early.
				if (frequents.size() == 0) {
					break;
				}

				// The next level's candidates come from this filtered set, which is built from the
				// current candidates and the miner. An empty result also ends the loop.
				frequents = fim.filterForRulesAndDeltaIPCchanges(candidates, miner);
				if (frequents.size() == 0) {
					break;
				}
				candidates = miner.generateParallelCandidates(frequents);
			}
		}
	}

	/**
	 * Test non overlapping parallel episodes.
	 *
	 * @param windowWidth
	 *            the window width
	 * @param minFrequency
	 *            the min frequency
	 * @param minConfidence
	 *            the min confidence
	 * @param maxEpisodeSize
	 *            the max episode size
	 * @param fp
	 *            the fp
	 * @param outputFp
	 *            the output fp
	 */
	public static void testNonOverlappingParallelEpisodes(final int windowWidth, final double minFrequency,
			final double minConfidence, final int maxEpisodeSize, final FileProcessor fp,
			final RandomAccessFile outputFp) {
		final List<Episode> initialEpisodes = new ArrayList<Episode>();
		final List<Rule> rules = new ArrayList<Rule>();
		try {
			outputFp.writeBytes("*********Non overlapping Parallel episodes results***********\n");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Create a miner that can generate frequent non overlapping parallel episodes
		final NonOverlappingApproach miner = new NonOverlappingApproach(fp, outputFp, windowWidth, minFrequency,
				minConfidence);
		// Just creating one-length events
		final List<String> eventTypes = fp.getEventTypes();

		for (final String type : eventTypes) {
			final Episode ep = new Episode(false);
			final List<Event> events = new ArrayList<Event>();
			events.add(new Event(0, type, type));
			ep.setEvents(events);
			initialEpisodes.add(ep);
			miner.getAllCandidates().add(ep);

		}

		// Frequent one-length episodes
		List<Episode> frequents = miner.generateFrequentParallels(initialEpisodes);
		rules.addAll(miner.generateRules(frequents));
		// Generate candidates from single length
		List<Episode> candidates = miner.generateParallelCandidates(frequents);

		// Generate candidates from last length and frequents from candidates
		// until there is no candidates that satisfy minsupport and minconfidence
		for (int i = 2; i <= maxEpisodeSize; i++) {
			if ((candidates != null) && (candidates.size() > 0)) {
				frequents = miner.generateFrequentParallels(candidates);
				rules.addAll(miner.generateRules(frequents));

				candidates = miner.generateParallelCandidates(frequents);
			}
		}
		try {
			outputFp.writeBytes("*******Rules Generated************\n");
			for (final Rule rule : rules) {
				outputFp.writeBytes(rule.toString() + "\n");
			}
			outputFp.writeBytes("************************************\n");

		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Test non overlapping serial episodes.
	 *
	 * @param windowWidth
	 *            the window width
	 * @param minFrequency
	 *            the min frequency
	 * @param minConfidence
	 *            the min confidence
	 * @param maxEpisodeSize
	 *            the max episode size
	 * @param fp
	 *            the fp
	 * @param outputFp
	 *            the output fp
	 */
	public static void testNonOverlappingSerialEpisodes(final int windowWidth, final double minFrequency,
			final double minConfidence, final int maxEpisodeSize, final FileProcessor fp,
			final RandomAccessFile outputFp) {
		final List<Episode> initialEpisodes = new ArrayList<Episode>();
		final List<Rule> rules = new ArrayList<Rule>();

		try {
			outputFp.writeBytes("*********Non overlapping Serial episodes results***********\n");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Create a miner that can generate frequent non overlapping serial episodes
		final NonOverlappingApproach miner = new NonOverlappingApproach(fp, outputFp, windowWidth, minFrequency,
				minConfidence);
		// Just creating one-length events
		final List<String> eventTypes = fp.getEventTypes();

		for (final String type : eventTypes) {
			final Episode ep = new Episode(true);
			final List<Event> events = new ArrayList<Event>();
			events.add(new Event(0, type, type));
			ep.setEvents(events);
			initialEpisodes.add(ep);
			miner.getAllCandidates().add(ep);

		}

		// Frequent one-length episodes
		List<Episode> frequents = miner.generateFrequentSerials(initialEpisodes);
		rules.addAll(miner.generateRules(frequents));
		// Generate candidates from single length
		List<Episode> candidates = miner.generateSerialCandidates(frequents);

		// Generate candidates from last length and frequents from candidates
		// until there is no candidates that satisfy minsupport and minconfidence
		for (int i = 2; i <= maxEpisodeSize; i++) {
			if ((candidates != null) && (candidates.size() > 0)) {
				frequents = miner.generateFrequentSerials(candidates);
				rules.addAll(miner.generateRules(frequents));

				candidates = miner.generateSerialCandidates(frequents);
			}
		}
		try {
			outputFp.writeBytes("*******Rules Generated************\n");
			for (final Rule rule : rules) {
				outputFp.writeBytes(rule.toString() + "\n");
			}
			outputFp.writeBytes("************************************\n");

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Test minepi serial episodes.
	 *
	 * @param windowWidth1
	 *            the window width 1
	 * @param windowWidth2
	 *            the window width 2
	 * @param minFrequency
	 *            the min frequency
	 * @param minConfidence
	 *            the min confidence
	 * @param maxEpisodeSize
	 *            the max episode size
	 * @param fp
	 *            the fp
	 * @param outputFp
	 *            the output fp
	 */
	public static void testMinepiSerialEpisodes(final int windowWidth1, final int windowWidth2,
			final double minFrequency, final double minConfidence, final int maxEpisodeSize, final FileProcessor fp,
			final RandomAccessFile outputFp) {
		final List<Episode> initialEpisodes = new ArrayList<Episode>();

		try {
			outputFp.writeBytes("*********Minepi Approach Serial episodes results***********\n");

		} catch (final IOException e) {
			e.printStackTrace();
		}
		// Create a miner that can generate frequent serial episodes
		final MinepiApproach miner = new MinepiApproach(fp, outputFp, minFrequency, minConfidence, maxEpisodeSize,
				windowWidth1, windowWidth2);

		// Just creating one-length events
		final List<String> eventTypes = fp.getEventTypes();

		for (final String type : eventTypes) {
			final Episode ep = new Episode(true);
			final List<Event> events = new ArrayList<Event>();
			events.add(new Event(0, type, type));
			ep.setEvents(events);
			initialEpisodes.add(ep);
			miner.getAllCandidates().add(ep);
		}

		// The MINEPI miner covers all episode lengths inside this call, using the maxEpisodeSize
		// given to its constructor, so no level loop is needed here. Its frequents are then read
		// back to generate rules.
		miner.generateSerialMinOccurances(true);

		final List<Rule> rules = miner.generateRules(miner.getFrequents());

		try {
			outputFp.writeBytes("*******Rules Generated************\n");
			for (final Rule rule : rules) {
				outputFp.writeBytes(rule.toString() + "\n");
			}
			outputFp.writeBytes("************************************\n");

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Test minepi parallel episodes.
	 *
	 * @param windowWidth1
	 *            the window width 1
	 * @param windowWidth2
	 *            the window width 2
	 * @param minFrequency
	 *            the min frequency
	 * @param minConfidence
	 *            the min confidence
	 * @param maxEpisodeSize
	 *            the max episode size
	 * @param fp
	 *            the fp
	 * @param outputFp
	 *            the output fp
	 */
	public static void testMinepiParallelEpisodes(final int windowWidth1, final int windowWidth2,
			final double minFrequency, final double minConfidence, final int maxEpisodeSize, final FileProcessor fp,
			final RandomAccessFile outputFp) {
		final List<Episode> initialEpisodes = new ArrayList<Episode>();

		try {
			outputFp.writeBytes("*********Minepi Approach Parallel episodes results***********\n");
		} catch (final IOException e) {
			e.printStackTrace();
		}

		// Create a miner that can generate frequent parallel episodes
		final MinepiApproach miner = new MinepiApproach(fp, outputFp, minFrequency, minConfidence, maxEpisodeSize,
				windowWidth1, windowWidth2);

		// Just creating one-length events
		final List<String> eventTypes = fp.getEventTypes();
		for (final String type : eventTypes) {
			final Episode ep = new Episode(false);
			final List<Event> events = new ArrayList<Event>();
			events.add(new Event(0, type, type));
			ep.setEvents(events);
			initialEpisodes.add(ep);
			miner.getAllCandidates().add(ep);

		}
		// As in the serial run, a single call covers every episode length up to the size given to
		// the constructor.
		miner.generateParallelMinOccurances(true);

		final List<Rule> rules = miner.generateRules(miner.getFrequents());

		try {
			outputFp.writeBytes("*******Rules Generated************\n");
			for (final Rule rule : rules) {
				outputFp.writeBytes(rule.toString() + "\n");
			}
			outputFp.writeBytes("************************************\n");

		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the event types.
	 *
	 * @return the event types
	 */
	public static List<Integer> getEventTypes() {
		final List<Integer> types = new ArrayList<Integer>();
		// Always the six values 1 through 6, whatever the input file holds.
		for (int j = 1; j <= 6; j++) {
			types.add(j);
		}
		return types;
	}

	/**
	 * The main method.
	 *
	 * @param args
	 *            the arguments
	 */
	public static void main(final String[] args) {

		// All nine arguments are required, including the second window width, which only the
		// MINEPI runs use.
		if (args.length < 9) {
			System.out.println(
					"Usage:java Main <input_file> <window_width> "
							+ "<minFrequency> <maxEpisodeSize> <minConfidence> <option string:ex 1011000> <ignored_events> <output_file> <window_width_2>");
			System.exit(-1);
		}
		RandomAccessFile outputFp = null;
		try {
			final int windowWidth = Integer.parseInt(args[1]);
			final double minFreq = Double.parseDouble(args[2]);
			final int maxEpisodeSize = Integer.parseInt(args[3]);
			final double minConfidence = Double.parseDouble(args[4]);
			final String inputString = args[5];
			final String ignoredEventsString = args[6];
			final String outputFile = args[7];

			if (outputFile == null) {
				System.out.println(
						"Usage:java Main <input_file> <window_width> "
								+ "<minFrequency> <maxEpisodeSize> <minConfidence> <option string:ex 1011010> <ignored_events> <output_file> <window_width_2>");
				System.exit(-1);
			}
			outputFp = new RandomAccessFile(new File(outputFile), "rw");
			// Opening in "rw" mode keeps any existing content, so the file is truncated here and
			// each run starts from an empty report.
			outputFp.setLength(0);
			// Ignored event types are separated by whitespace, and an empty string ignores none.
			final StringTokenizer st = new StringTokenizer(ignoredEventsString);
			final List<String> ignoredEvents = new ArrayList<String>();
			while (st.hasMoreTokens()) {
				final String eventType = st.nextToken();
				ignoredEvents.add(eventType);
			}
			final FileProcessor fp = new FileProcessor(args[0], ignoredEvents);

			// This value is parsed only after the input file has been read and the output file
			// opened. A malformed value is therefore reported into the output file through the
			// generic catch.
			final int windowWidth2 = Integer.parseInt(args[8]);
			final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
			final Calendar cal = Calendar.getInstance();
			final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
			// Current time in the default time zone, written into the report header.
			final String date = sdf.format(cal.getTime());

			outputFp.writeBytes("Date: " + date + "\n");
			outputFp.writeBytes("window Width: " + windowWidth + "\n");
			outputFp.writeBytes("minimum frequency:" + minFreq + "\n");
			outputFp.writeBytes("maximum episode size:" + maxEpisodeSize + "\n");
			outputFp.writeBytes("maximum cycle of the input file: " + fp.getMaxCycle() + "\n");

			// The option string needs at least seven characters. Position k switches on the k-th
			// run below, in this order, and every run appends to the same output file. A shorter
			// string throws at the first missing position, after the earlier runs have already
			// written, and the generic catch at the end handles it.
			if (inputString.substring(0, 1).equals("1")) {
				testMannilaParallelEpisodes(windowWidth, minFreq, minConfidence, maxEpisodeSize, fp, outputFp);
			}
			if (inputString.substring(1, 2).equals("1")) {
				testMannilaSerialEpisodes(windowWidth, minFreq, minConfidence, maxEpisodeSize, fp, outputFp);
			}
			if (inputString.substring(2, 3).equals("1")) {
				testNonOverlappingParallelEpisodes(windowWidth, minFreq, minConfidence, maxEpisodeSize, fp, outputFp);
			}
			if (inputString.substring(3, 4).equals("1")) {
				testNonOverlappingSerialEpisodes(windowWidth, minFreq, minConfidence, maxEpisodeSize, fp, outputFp);
			}
			if (inputString.substring(4, 5).equals("1")) {
				testMinepiParallelEpisodes(windowWidth, windowWidth2, minFreq, minConfidence, maxEpisodeSize, fp,
						outputFp);
			}
			if (inputString.substring(5, 6).equals("1")) {
				testMinepiSerialEpisodes(windowWidth, windowWidth2, minFreq, minConfidence, maxEpisodeSize, fp,
						outputFp);
			}
			if (inputString.substring(6, 7).equals("1")) {
				testMannilaParallelEpisodesWithoutRules(windowWidth, minFreq, maxEpisodeSize, fp, outputFp);
			}

		} catch (final FileNotFoundException e) {
			// This catch has to come before the IOException one, because FileNotFoundException is
			// a subclass of IOException and Java rejects an unreachable catch.
			e.printStackTrace();
			if (outputFp != null) try { //null: the output file itself could not be opened
				outputFp.writeBytes("---Exception occured during processing---\n");
				final Timestamp ts = new Timestamp(System.currentTimeMillis());
				outputFp.writeBytes("exception time: " + ts.toString() + "\n");
				outputFp.writeBytes(e.getMessage() + "\n");
				// The new stream wraps the same file descriptor, so the stack trace lands after
				// the lines just written.
				e.printStackTrace(new PrintStream(new FileOutputStream(outputFp.getFD())));
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
		} catch (final IOException e) {
			try {
				outputFp.writeBytes("---Exception occured during processing---\n");
				final Timestamp ts = new Timestamp(System.currentTimeMillis());
				outputFp.writeBytes("exception time: " + ts.toString() + "\n");
				outputFp.writeBytes(e.getMessage() + "\n");
				e.printStackTrace(new PrintStream(new FileOutputStream(outputFp.getFD())));
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();

		} catch (final Exception e) {
			if (outputFp != null) try { //null: failed before the output file was opened
				outputFp.writeBytes("---Exception occured during processing---\n");
				final Timestamp ts = new Timestamp(System.currentTimeMillis());
				outputFp.writeBytes("exception time: " + ts.toString() + "\n");
				// getMessage can return null, and then the text "null" is written.
				outputFp.writeBytes(e.getMessage() + "\n");
				e.printStackTrace(new PrintStream(new FileOutputStream(outputFp.getFD())));
			} catch (final IOException e1) {
				e1.printStackTrace();
			}
			// Only the message reaches standard output here, while the full trace goes into the
			// output file when one is open.
			System.out.println(e.getMessage());
		}
	}

}
