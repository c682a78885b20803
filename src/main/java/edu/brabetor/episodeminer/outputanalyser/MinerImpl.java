package edu.brabetor.episodeminer.outputanalyser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class MinerImpl {

	private OutputFileProcessor ofp;
	private ChartGenerator chartGenerator;

	public MinerImpl(){
		chartGenerator = new ChartGenerator();
	}

	HashMap<String, List<ChartData>> datasets;

	/**
	 * @return the chartGenerator
	 */
	public ChartGenerator getChartGenerator() {
		return chartGenerator;
	}

	/**
	 * @param chartGenerator the chartGenerator to set
	 */
	public void setChartGenerator(ChartGenerator chartGenerator) {
		this.chartGenerator = chartGenerator;
	}

	/**
	 * @return the datasets
	 */
	public HashMap<String, List<ChartData>> getDatasets() {
		return datasets;
	}

	/**
	 * @param datasets the datasets to set
	 */
	public void setDatasets(HashMap<String, List<ChartData>> datasets) {
		this.datasets = datasets;
	}

	/**
	 * @return the ofp
	 */
	public OutputFileProcessor getOfp() {
		return ofp;
	}

	/**
	 * @param ofp the ofp to set
	 */
	public void setOfp(OutputFileProcessor ofp) {
		this.ofp = ofp;
	}

	public void generateDataSetsForEpisodes(int episodeLength){
		// The processor is closed as soon as the datasets are built.
		this.datasets =	ofp.generateDataSetForEpisodes(episodeLength);
		ofp.close();
	}


	public void generateDataSetsForRules(int ruleLength){
		this.datasets =	ofp.generateDataSetForRules(ruleLength);
		ofp.close();
	}

	/**
	 * 
	 * @param compareWithEpisodes true -> episodes, false -> rules
	 * @param getMax true -> Max, false -> Min
	 * @param length episode or rule length
	 * @param fileNames path of the files to compare
	 * @param groupOutputFiles group output files with respect to max or min values.
	 * @return List containing max or min values
	 */
	public List<ChartData> compareOutputFilesForMaxMinValues(boolean compareWithEpisodes, boolean getMax, int length, List<String> fileNames, boolean groupOutputFiles){
		List<ChartData> list = new ArrayList<ChartData>();

		Iterator iterator = fileNames.iterator();

		while (iterator.hasNext()) {
			String fileName = (String) iterator.next();
			RandomAccessFile raf = null;
			try {
				raf = new RandomAccessFile(fileName,"r");
				// The path must contain File.separator. The sequence number is the file name's
				// part before its first '_'. For example, "/out/12_run.txt" gives "12".
				String fileNameTmp = fileName.substring(fileName.lastIndexOf(File.separator));
				fileNameTmp = fileNameTmp.substring(1);
				StringTokenizer st = new StringTokenizer(fileNameTmp,"_");
				String sequenceNo =st.nextToken();
				ChartData data = null;

				if (compareWithEpisodes){
					data = ofp.getMaxMinEpisode(raf, length, getMax);
				}else {
					data = ofp.getMaxMinRule(raf,length, getMax);
				}

				// A file without a result stops the loop. The remaining files are skipped and the
				// entries collected so far are returned.
				if (data == null) {
					break;
				}
				if (!groupOutputFiles) {
					// The "seqNo::text" form lets BY_SEQUENCE_NUMBER read the number.
					data.setText(sequenceNo + "::" +data.getText());
					list.add(data);
				}else {
					// contains uses ChartData.equals, so entries match on the text before ':' and
					// an equal value. The merged entry reads "text::3-7".
					if (list.contains(data)){
						ChartData tmp = list.get(list.indexOf(data)); 
						tmp.setText(tmp.getText() + "-" + sequenceNo);
					}else {
						data.setText(data.getText() + "::" +sequenceNo);
						list.add(data);
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file is only printed and then skipped.
				e.printStackTrace();
			}
		}
		return list;

	}
}
