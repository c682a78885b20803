package edu.brabetor.episodeminer.outputanalyser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

public class ChartGenerator {

	/**
	 * Orders the data by the sequence number before "::" in its text: of two numbers the shorter is the smaller.
	 * Data with a repeated sequence number keep their order.
	 */
	static final Comparator<ChartData> BY_SEQUENCE_NUMBER = new Comparator<ChartData>() {
		// Equal-length numbers compare as strings, so "9" sorts before "10" by the length check
		// first.
		public int compare(ChartData data1, ChartData data2) {
			String seqNo1 = new StringTokenizer(data1.getText(),"::").nextToken();
			String seqNo2 = new StringTokenizer(data2.getText(),"::").nextToken();
			if (seqNo1.length() != seqNo2.length()){
				return seqNo1.length() - seqNo2.length();
			}
			return seqNo1.compareTo(seqNo2);
		}
	};

	/**
	 * Create a dataset to display episode data on the charts. When not sorting by sequence number
	 * there is only one dimension, so the columnKey (third argument of setValue method) is left empty.
	 */
	public static JFreeChart generateBarChart(List<ChartData> dataset, String title, boolean horizontal, int start, int end, boolean sortBySeqNo){

		boolean legends = true;
		JFreeChart chart = null;
		DefaultCategoryDataset resultDataSet = new DefaultCategoryDataset(); 
		int index = 0;

		if (sortBySeqNo){
			legends =false;
			List<ChartData> tmpList = new ArrayList<ChartData>(dataset);
			Collections.sort(tmpList, BY_SEQUENCE_NUMBER);
			Iterator iterator = tmpList.iterator();
			while (iterator.hasNext()) {
				ChartData data = (ChartData) iterator.next();
				// start and end are 1-based inclusive positions in the sorted order. For example,
				// start=3 and end=5 keep the third to fifth items. The iteration still walks the
				// whole list.
				if (index < start-1){
					index++;
					continue;
				}else if (index > end-1){
					index++;
					continue;
				}
				StringTokenizer st = new StringTokenizer(data.getText(),"::");
				String seqNo = st.nextToken();

				// The row key joins text and value. A repeated key overwrites the earlier bar. The
				// sequence number is the column, so each number forms its own group.
				resultDataSet.setValue(data.getValue(), data.getText() + " | " + data.getValue(), seqNo);
				index++;
			}
		}else {

			// This sorts the caller's list in place. After the reverse, the highest value comes
			// first, so start and end select the top entries.
			Collections.sort(dataset);
			Collections.reverse(dataset);
			Iterator iterator = dataset.iterator();
			while (iterator.hasNext()) {
				ChartData data = (ChartData) iterator.next();
				if (index < start-1){
					index++;
					continue;
				}else if (index > end-1){
					index++;
					continue;
				}
				// Every bar shares the empty column key, so rows are told apart only by the
				// legend.
				resultDataSet.setValue(data.getValue(), data.getText() + " | " + data.getValue(), "");
				index++;
			}
		}

		if (horizontal){
			chart = ChartFactory.createBarChart3D(
					title,    // Chart Title
					"",   // Domain Axis Label
					"", // Range Axis Label
					resultDataSet,	// Data
					PlotOrientation.HORIZONTAL, // Orientation
					legends,    // Include legend(legend yazar)
					true,   // Tooltips
					true    // URLs
			);
		}else {
			chart = ChartFactory.createBarChart3D(
					title,    // Chart Title
					"",   // Domain Axis Label
					"", // Range Axis Label
					resultDataSet,	// Data
					PlotOrientation.VERTICAL, // Orientation
					legends,    // Include legend(legend yazar)
					true,   // Tooltips
					true    // URLs
			);
		}
		return chart;
	}


	/**
	 * 
	 * @param title of the pie chart
	 * @return JFreeChart
	 */
	public static JFreeChart generatePieChart(List<ChartData> dataset, String title, int start, int end, boolean sortBySeqNo){
		DefaultPieDataset resultDataSet = new DefaultPieDataset(); 

		int index = 0;
		boolean legends = true;
		if (sortBySeqNo){
			legends =false;
			// The copy keeps the caller's list order intact. The other branch reorders the
			// caller's list.
			List<ChartData> tmpList = new ArrayList<ChartData>(dataset);
			Collections.sort(tmpList, BY_SEQUENCE_NUMBER);
			dataset = tmpList;
		}else {
			Collections.sort(dataset); 
			Collections.reverse(dataset);
		}
		Iterator iterator = dataset.iterator();
		while (iterator.hasNext()) {
			ChartData data = (ChartData) iterator.next();
			if (index < start-1){
				index++;
				continue;
			}else if (index > end-1){
				index++;
				continue;
			}
			// Slices are keyed by text and value, so an identical pair replaces the earlier slice
			// instead of adding one.
			resultDataSet.setValue(data.getText() + " | " + data.getValue(), data.getValue());
			index++;
		}
		JFreeChart chart = ChartFactory.createPieChart3D(
				title, 
				resultDataSet,
				legends,
				true,
				true
		);

		return chart;
	}

}
