/*
 * Mines the shared test events through MinerMainTest.mine, loads the written output into MinerImpl
 * through an OutputFileProcessor, builds the named datasets and checks the JFreeChart datasets
 * that the chart generator makes from them. Episode tests use a WINEPI run and rule tests a MINEPI
 * run, so each chart reflects one approach's output.
 */
package edu.brabetor.episodeminer.outputanalyser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import edu.brabetor.episodeminer.miner.MinerMainTest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutputAnalyserTest {

	@TempDir
	Path dir;

	@Test
	void episodesOfAnOutputFileMakeABarChart() throws IOException {
		MinerImpl miner = new MinerImpl();
		miner.setOfp(new OutputFileProcessor(MinerMainTest.mine(dir, "out.txt", MinerMainTest.EVENTS, 3, "1000000", "").toFile()));
		miner.generateDataSetsForEpisodes(2);
		List<ChartData> frequencies = miner.getDatasets().get("Frequencies");
		// Five episodes of size two or more pass the 0.1 frequency threshold in the parallel
		// WINEPI run.
		assertEquals(5, frequencies.size());
		assertEquals(11.0, miner.getDatasets().get("FrequencyCounts").get(1).getValue());

		//the first three, highest frequency first
		JFreeChart chart = miner.getChartGenerator().generateBarChart(frequencies, "Frequencies", true, 1, 3, false);
		CategoryDataset bars = chart.getCategoryPlot().getDataset();
		// Each row key is the episode text, " | " and its value to three decimals; 0.846 is 11 of
		// the 13 windows that hold 1 , 2, and 0.615 is 8 of 13.
		assertEquals(List.of(" 1 , 2  | 0.846", " 2 , 3  | 0.615", " 1 , 3  | 0.615"), bars.getRowKeys());
	}

	@Test
	void rulesOfAnOutputFileMakeAPieChart() throws IOException {
		MinerImpl miner = new MinerImpl();
		miner.setOfp(new OutputFileProcessor(MinerMainTest.mine(dir, "out.txt", MinerMainTest.EVENTS, 3, "0000100", "").toFile()));
		miner.generateDataSetsForRules(2);
		List<ChartData> confidences = miner.getDatasets().get("Confidences");

		// Nine rules of the MINEPI run pass the 0.2 confidence threshold.
		assertEquals(9, confidences.size());

		//the first five, highest confidence first
		JFreeChart chart = miner.getChartGenerator().generatePieChart(confidences, "Confidences", 1, 5, false);
		PieDataset pie = ((PiePlot) chart.getPlot()).getDataset();
		assertEquals(List.of("2 , 3 -> 1 , 2 , 3  | 1.0", "1 , 3 -> 1 , 2 , 3  | 1.0", "1 , 2 -> 1 , 2 , 3  | 0.857",
				"1 , 3 -> 1 , 1 , 3  | 0.833", "1 , 1 -> 1 , 1 , 3  | 0.75"), pie.getKeys());
	}

	//files named <sequence>_..., as the analyser window lists a folder
	@Test
	void outputFilesAreComparedByTheirSequenceNumbers() throws IOException {
		MinerMainTest.mine(dir, "1_out.txt", MinerMainTest.EVENTS, 3, "1000000", "");
		MinerMainTest.mine(dir, "2_out.txt", "1 1\n1 2\n2 1\n", 1, "1000000", "");
		List<String> fileNames = List.of(dir + File.separator + "1_out.txt", dir + File.separator + "2_out.txt");
		MinerImpl miner = new MinerImpl();
		// No file is given here, because the compare call takes the output file paths itself.
		miner.setOfp(new OutputFileProcessor());

		List<ChartData> episodes = miner.compareOutputFilesForMaxMinValues(true, true, 2, fileNames, false);
		// Each text starts with the sequence number taken from the file name before "_", so files
		// can be told apart on one chart.
		assertEquals(List.of("1:: 1 , 2 ", "2:: 1 , 2 "), episodes.stream().map(ChartData::getText).toList());
		assertEquals(List.of(0.8, 0.5), episodes.stream().map(ChartData::getValue).toList());

		List<ChartData> rules = miner.compareOutputFilesForMaxMinValues(false, true, 0, fileNames, true);
		// Rule texts carry the sequence number as a "::" suffix instead of a prefix.
		assertEquals(List.of("3 -> 1 , 3 ::1", "2 -> 1 , 2 ::2"), rules.stream().map(ChartData::getText).toList());

		//not grouped, the files are charted by their sequence numbers, whatever the gaps between them
		MinerMainTest.mine(dir, "10_out.txt", "1 1\n1 2\n2 1\n2 2\n", 1, "1000000", "");
		// The files are listed out of order, with a gap between 2 and 10.
		List<String> gap = List.of(dir + File.separator + "10_out.txt", fileNames.get(1), fileNames.get(0));
		List<ChartData> bars = miner.compareOutputFilesForMaxMinValues(true, true, 2, gap, false);
		// The timeout fails the test if charting over a gap in the sequence numbers keeps running
		// past ten seconds.
		JFreeChart bar = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> miner.getChartGenerator().generateBarChart(bars, "Frequencies", true, 1, 3, true));
		// Sorting is numeric, so 10 comes after 2 and not between 1 and 2.
		assertEquals(List.of("1:: 1 , 2  | 0.8", "2:: 1 , 2  | 0.5", "10:: 1 , 2  | 1.0"), bar.getCategoryPlot().getDataset().getRowKeys());
		JFreeChart pie = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> miner.getChartGenerator().generatePieChart(bars, "Frequencies", 1, 3, true));
		assertEquals(List.of("1:: 1 , 2  | 0.8", "2:: 1 , 2  | 0.5", "10:: 1 , 2  | 1.0"), ((PiePlot) pie.getPlot()).getDataset().getKeys());
	}
}
