/*
 * Builds an SWT window whose File menu lets the user open one output file or a whole directory of
 * them, then asks a chain of Swing option dialogs for episodes or rules, size, min or max,
 * grouping and chart type. Each choice feeds the shared MinerImpl: it gets a new
 * OutputFileProcessor and builds or receives datasets keyed "Frequencies" or "Confidences".
 * showChartsForEpisodes and showChartsForRules read those datasets back, turn the interval label
 * into start and end positions, and place the miner's generated chart on the shell. The
 * constructor runs the SWT event loop, so it returns only after the shell is disposed.
 */
package edu.brabetor.episodeminer.outputanalyser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.swt.ChartComposite;

public class OutputAnalyserMenu {

  /**
   * Shared by the constructor, the listener and both chart methods; the shell is the parent of
   * every chart composite.
   */
  Display display;
  Shell shell;
  Menu menu;
  Menu fileMenu;
  /**
   * Carries state between menu actions: the listener installs the processor and datasets, and the
   * chart methods read the datasets and use its chart generator.
   */
  MinerImpl miner;

  public OutputAnalyserMenu(MinerImpl miner) {
    this.miner = miner;

    // Display.getDefault creates the display on the calling thread if none exists yet, which makes
    // that thread the UI thread for every widget below.
    display = Display.getDefault();
    shell = new Shell(display);
    shell.setText("Episode Mining Analyser");
    // 1030x770 fits a chart composite placed at (10,10) with size 1000x710.
    shell.setSize(1030, 770);

    // SWT.BAR makes this a menu bar; it is attached to the shell only after all its items exist.
    menu = new Menu(shell, SWT.BAR);

    MenuItem fileItem = new MenuItem(menu, SWT.CASCADE);
    fileItem.setText("File");

    MenuItem helpItem = new MenuItem(menu, SWT.CASCADE);
    helpItem.setText("Help");

    // File Menu
    fileMenu = new Menu(menu);
    fileItem.setMenu(fileMenu);

    MenuItem openItem = new MenuItem(fileMenu, SWT.NONE);
    // All three items share one listener class that dispatches on the item text, so any label
    // changed here must also change in widgetSelected.
    openItem.addSelectionListener(new MenuItemListener());
    openItem.setText("Open single file...");

    new MenuItem(fileMenu, SWT.SEPARATOR);

    MenuItem openMultipleFilesItem = new MenuItem(fileMenu, SWT.NONE);
    openMultipleFilesItem.addSelectionListener(new MenuItemListener());
    openMultipleFilesItem.setText("Analyse multiple output files...");

    new MenuItem(fileMenu, SWT.SEPARATOR);

    MenuItem exitItem = new MenuItem(fileMenu, SWT.NONE);
    exitItem.setText("Exit");
    exitItem.addSelectionListener(new MenuItemListener());

    shell.setMenuBar(menu);
    shell.open();

    // Standard SWT loop: it keeps dispatching events and sleeps when idle, blocking the
    // constructor until Exit or the window close disposes the shell.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

  /**
   * Places the shell's top-left corner so it sits centred in the display's client area, e.g. a
   * 1920x1080 area and a 1030x770 shell give (445, 155); a shell larger than the area gets
   * negative offsets.
   */
  private void centerOnScreen(Display display, Shell shell) {
    Rectangle rect = display.getClientArea();
    Point size = shell.getSize();
    int x = (rect.width - size.x) / 2;
    int y = (rect.height - size.y) / 2;
    shell.setLocation(new Point(x, y));
  }

  /**
   * Chooses the action by comparing the selected MenuItem's text with the labels set in the
   * constructor.
   */
  class MenuItemListener extends SelectionAdapter {
    @Override
    public void widgetSelected(SelectionEvent event) {
      // close() disposes the shell, which ends the event loop in the constructor.
      if (((MenuItem) event.widget).getText().equals("Exit")) {
        shell.close();
      } else if (((MenuItem) event.widget).getText().equals(
              "Analyse multiple output files...")) {
        List<String> fileNames = new ArrayList<String>();
        // The new processor, created without a file, replaces the miner's current one before the
        // directory dialog, so it is replaced even if the user cancels.
        OutputFileProcessor ofp = new OutputFileProcessor();
        miner.setOfp(ofp);
        //show directory choosing window
        DirectoryDialog dialog = new DirectoryDialog(shell);

        // open() returns null on cancel, and nothing further happens.
        String directoryName = dialog.open();
        System.out.println(directoryName);
        if (directoryName == null) {
          return;
        }
        // Directory path here
        File dir = new File(directoryName);

        // Every entry listFiles returns is added as a full path, in the order returned, with no
        // filter on type or name.
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
          fileNames.add(directoryName + File.separator + files[i].getName());
          System.out.println(directoryName + File.separator + files[i].getName());
        }
        //Now the miner analyses the report files of
        // the runs with different parameters
        //Let the user select Analyse Episodes/Rules , regarding min and max frequency of episode mining
        // and episode sizes (1-4)
        Object[] analyseTypeOptions = {"Episodes", "Rules"};
        // showInputDialog returns the chosen option or null on cancel; null matches neither
        // branch, so no analysis or chart follows.
        String analyseTypeOption = (String) JOptionPane.showInputDialog(null,
                "Analyse Episodes/Rules:",
                "Analyse:", JOptionPane.PLAIN_MESSAGE,
                null, analyseTypeOptions, "");

        if ("Episodes".equals(analyseTypeOption)) {
          Object[] maxminOptions = {"Analyse With Maximum Frequency",
                  "Analyse With Minimum Frequency"};
          String maxminOption = (String) JOptionPane.showInputDialog(null,
                  "Select the way you want to analyse the sequences:",
                  "Analyse the sequences with :", JOptionPane.PLAIN_MESSAGE,
                  null, maxminOptions, "");
          // Anything other than the maximum option, including a cancelled dialog, selects minimum
          // frequency.
          boolean max = false;
          if ("Analyse With Maximum Frequency".equals(maxminOption)) {
            max = true;
          }

          Object[] episodeLengthOptions = {"All", "1", "2", "3", "4"};
          String episodeLengthOption = (String) JOptionPane.showInputDialog(null,
                  "Select the size of episodes you want to display:",
                  "Show the episodes with size", JOptionPane.PLAIN_MESSAGE,
                  null, episodeLengthOptions, "");

          // 0 stands for all sizes, and a cancelled dialog also leaves 0; parseInt only ever
          // receives "1" to "4" from the fixed options.
          int episodeLength = 0;
          if (episodeLengthOption != null) {
            if (!("All".equals(episodeLengthOption))) {
              episodeLength = Integer.parseInt(episodeLengthOption);
            }
          }

          Object[] groupOptions = {"Yes", "No"};

          String groupOption = (String) JOptionPane.showInputDialog(null,
                  "Select whether you want to group the output files or not:",
                  "Group the output files", JOptionPane.PLAIN_MESSAGE,
                  null, groupOptions, "");

          // Grouping is on by default; only an explicit "No" turns it off, so cancelling still
          // groups.
          boolean groupOutputFiles = true;
          if ("No".equals(groupOption)) {
            groupOutputFiles = false;
          }

          //analyse output files and get the episodes with max/min freqs
          List<ChartData> list = miner.compareOutputFilesForMaxMinValues(true,
                  max, episodeLength, fileNames, groupOutputFiles);

          // The list came from compareOutputFilesForMaxMinValues called with true in this episode
          // branch (the rules branch passes false); a fresh map replaces the miner's datasets, and
          // its "Frequencies" key is the one showChartsForEpisodes reads.
          HashMap<String, List<ChartData>> datasets = new HashMap<String, List<ChartData>>();
          datasets.put("Frequencies", list);
          miner.setDatasets(datasets);

          //Select Chart type:
          //Bar Chart
          //Pie Chart
          System.out.println("show");

          Object[] chartOptions = {"Bar Chart-Horizontal", "Bar Chart-Vertical",
                  "Pie Chart"};
          String chartOption = (String) JOptionPane.showInputDialog(null,
                  "Select the chart type:",
                  "Chart Type", JOptionPane.PLAIN_MESSAGE,
                  null, chartOptions, "");

          // Sorting by sequence number is the inverse of grouping: grouped results are charted
          // unsorted, ungrouped ones sorted.
          boolean sortBySeqNo = true;
          if (groupOutputFiles) {
            sortBySeqNo = false;
          }
          // "All" matches none of the interval labels, so the whole list, positions 1 to size, is
          // charted.
          showChartsForEpisodes(chartOption, "All", sortBySeqNo);
        } else if ("Rules".equals(analyseTypeOption)) {
          Object[] maxminOptions = {"Analyse With Maximum Confidence",
                  "Analyse With Minimum Confidence"};
          String maxminOption = (String) JOptionPane.showInputDialog(null,
                  "Select the way you want to analyse the sequences:",
                  "Analyse the sequences with :", JOptionPane.PLAIN_MESSAGE,
                  null, maxminOptions, "");
          // As for episodes, anything but the maximum option, including cancel, selects minimum
          // confidence.
          boolean max = false;
          if ("Analyse With Maximum Confidence".equals(maxminOption)) {
            max = true;
          }

          Object[] ruleLengthOptions = {"All", "1", "2", "3", "4"};
          String ruleLengthOption = (String) JOptionPane.showInputDialog(null,
                  "Select the size of rules you want to display:",
                  "Show the rules with size", JOptionPane.PLAIN_MESSAGE,
                  null, ruleLengthOptions, "");

          // 0 again means every rule size, including after a cancel.
          int ruleLength = 0;
          if (ruleLengthOption != null) {
            if (!("All".equals(ruleLengthOption))) {
              ruleLength = Integer.parseInt(ruleLengthOption);
            }
          }

          Object[] groupOptions = {"Yes", "No"};

          String groupOption = (String) JOptionPane.showInputDialog(null,
                  "Select whether you want to group the output files or not:",
                  "Group the output files", JOptionPane.PLAIN_MESSAGE,
                  null, groupOptions, "");

          // Grouping stays on unless "No" is chosen.
          boolean groupOutputFiles = true;
          if ("No".equals(groupOption)) {
            groupOutputFiles = false;
          }

          //analyse output files and get the rules with max/min confidences
          List<ChartData> list = miner.compareOutputFilesForMaxMinValues(false,
                  max, ruleLength, fileNames, groupOutputFiles);

          // "Confidences" is the key showChartsForRules reads; this map replaces any earlier
          // datasets.
          HashMap<String, List<ChartData>> datasets = new HashMap<String, List<ChartData>>();
          datasets.put("Confidences", list);
          miner.setDatasets(datasets);

          //Select Chart type:
          //Bar Chart
          //Pie Chart
          System.out.println("show");

          Object[] chartOptions = {"Bar Chart-Horizontal", "Bar Chart-Vertical",
                  "Pie Chart"};
          String chartOption = (String) JOptionPane.showInputDialog(null,
                  "Select the chart type:",
                  "Chart Type", JOptionPane.PLAIN_MESSAGE,
                  null, chartOptions, "");

          boolean sortBySeqNo = true;
          if (groupOutputFiles) {
            sortBySeqNo = false;
          }
          // The whole list is charted, ordered by sequence number only when not grouped.
          showChartsForRules(chartOption, "All", sortBySeqNo);
        }

        // Any child of the shell is a chart composite, so once one exists the menu bar is removed
        // and no further menu action can be chosen; if the chart dialog was cancelled no composite
        // is made and the menu stays.
        if (shell.getChildren().length > 0) { //a chart is shown
          shell.setMenuBar(null);
        }
      } else if (((MenuItem) event.widget).getText().equals("Open single file...")) {
        //show file choosing window
        FileDialog dialog = new FileDialog(shell, SWT.OPEN);

        String filename = dialog.open();

        if (filename != null) {
          File file = new File(filename);
          // Here the processor is built for the one chosen file before the miner is asked for
          // datasets.
          OutputFileProcessor ofp = new OutputFileProcessor(file);
          miner.setOfp(ofp);

          //Let the user select Analyse Episodes/Rules
          Object[] analyseTypeOptions = {"Episodes", "Rules"};
          String analyseTypeOption = (String) JOptionPane.showInputDialog(null,
                  "Analyse Episodes/Rules:",
                  "Analyse:", JOptionPane.PLAIN_MESSAGE,
                  null, analyseTypeOptions, "");
          //user selects Analyse Episodes
          if ("Episodes".equals(analyseTypeOption)) {
            Object[] episodeLengthOptions = {"All", "1", "2", "3", "4"};
            String episodeLengthOption = (String) JOptionPane.showInputDialog(null,
                    "Select the size of episodes you want to display:",
                    "Show the episodes with size", JOptionPane.PLAIN_MESSAGE,
                    null, episodeLengthOptions, "");

            // 0 means every episode size, and a cancelled size dialog also gives 0.
            int episodeLength = 0;
            if (episodeLengthOption != null) {
              if (!("All".equals(episodeLengthOption))) {
                episodeLength = Integer.parseInt(episodeLengthOption);
              }
            }

            // The miner builds its own datasets here; showChartsForEpisodes then reads its
            // "Frequencies" entry.
            miner.generateDataSetsForEpisodes(episodeLength);
            //Select Chart type:
            //Bar Chart
            //Pie Chart
            System.out.println("show");
            Object[] chartOptions = {"Bar Chart-Horizontal", "Bar Chart-Vertical",
                    "Pie Chart"};
            String chartOption = (String) JOptionPane.showInputDialog(null,
                    "Select the chart type:",
                    "Chart Type", JOptionPane.PLAIN_MESSAGE,
                    null, chartOptions, "");

            Object[] episodeIntervalOptions = {"First 5 episodes", "First 10 episodes",
                    "Last 5 episodes", "Last 10 episodes"};
            // The interval label chosen here is matched by text in showChartsForEpisodes to pick
            // first or last 5 or 10 positions.
            String episodeIntervalOption = (String) JOptionPane.showInputDialog(null,
                    "Select the episodes you want to display:",
                    "Show the episodes", JOptionPane.PLAIN_MESSAGE,
                    null, episodeIntervalOptions, "ham");

            // Only a non-null, non-empty interval leads to a chart, and single-file charts are
            // never sorted by sequence number.
            if ((episodeIntervalOption != null)
                    && (episodeIntervalOption.length() > 0)) {
              showChartsForEpisodes(chartOption, episodeIntervalOption, false);
              if (shell.getChildren().length > 0) { //a chart is shown
                shell.setMenuBar(null);
              }
            }
          }
          // A separate if rather than else-if; the two strings are exclusive, so at most one
          // branch runs.
          if ("Rules".equals(analyseTypeOption)) {
            Object[] ruleLengthOptions = {"All", "1", "2", "3", "4"};
            String ruleLengthOption = (String) JOptionPane.showInputDialog(null,
                    "Select the size of rules you want to display:",
                    "Show the rules with size", JOptionPane.PLAIN_MESSAGE,
                    null, ruleLengthOptions, "");

            int ruleLength = 0;
            if (ruleLengthOption != null) {
              if (!("All".equals(ruleLengthOption))) {
                ruleLength = Integer.parseInt(ruleLengthOption);
              }
            }

            // The miner builds the rule datasets itself; showChartsForRules reads their
            // "Confidences" entry.
            miner.generateDataSetsForRules(ruleLength);
            //Select Chart type:
            //Bar Chart
            //Pie Chart
            System.out.println("show");

            Object[] chartOptions = {"Bar Chart-Horizontal", "Bar Chart-Vertical",
                    "Pie Chart"};
            String chartOption = (String) JOptionPane.showInputDialog(null,
                    "Select the chart type:",
                    "Chart Type", JOptionPane.PLAIN_MESSAGE,
                    null, chartOptions, "");

            Object[] ruleIntervalOptions = {"First 5 rules", "First 10 rules",
                    "Last 5 rules", "Last 10 rules"};
            String ruleIntervalOption = (String) JOptionPane.showInputDialog(null,
                    "Select the rules you want to display:",
                    "Show the rules", JOptionPane.PLAIN_MESSAGE,
                    null, ruleIntervalOptions, "ham");

            // As with episodes, a cancelled interval dialog shows no chart and keeps the menu bar.
            if ((ruleIntervalOption != null)
                    && (ruleIntervalOption.length() > 0)) {
              showChartsForRules(chartOption, ruleIntervalOption, false);
              if (shell.getChildren().length > 0) { //a chart is shown
                shell.setMenuBar(null);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Maps the interval label to 1-based start and end positions over the "Frequencies" list, then
   * builds the chosen chart type from the miner's chart generator and adds it to the shell.
   */
  public void showChartsForEpisodes(String chartType,
                                    String episodeInterval,
                                    boolean sortBySeqNo) {
    // Chart for the episode frequencies
    List<ChartData> frequencies =
            miner.getDatasets().get("Frequencies");
    List<ChartData> frequencyCounts =
            miner.getDatasets().get("FrequencyCounts");

    int start = 1;
    int end = 1;
    if (("First 5 episodes").equals(episodeInterval)) {
      start = 1;
      end = 5;
    } else if (("Last 5 episodes").equals(episodeInterval)) {
      // With 12 entries, "Last 5 episodes" gives start 8 and end 12; "Last 10" below gives 3 to
      // 12.
      start = frequencies.size() - 4;
      end = frequencies.size();
    } else if (("First 10 episodes").equals(episodeInterval)) {
      start = 1;
      end = 10;
    } else if (("Last 10 episodes").equals(episodeInterval)) {
      start = frequencies.size() - 9;
      end = frequencies.size();
    } else {
      // Any other label, including "All" or null, spans 1 to the list size.
      start = 1;
      end = frequencies.size();
    }

    // A null or unknown chart type adds no composite, but the shell is still centred and opened.
    if (("Bar Chart-Horizontal").equals(chartType)) {
      // The boolean argument is the only difference between the two bar chart branches: true here,
      // false in the vertical one.
      JFreeChart frequencyBarChart = miner.getChartGenerator().generateBarChart(
              frequencies, "Frequencies", true, start, end, sortBySeqNo);
      ChartComposite frame = new ChartComposite(shell, SWT.BORDER, frequencyBarChart, true);
      // Fixed 1000x710 bounds at (10,10) fill most of the 1030x770 shell.
      frame.setBounds(10, 10, 1000, 710);
    } else if (("Bar Chart-Vertical").equals(chartType)) {
      JFreeChart frequencyBarChart = miner.getChartGenerator().generateBarChart(
              frequencies, "Frequencies", false, start, end, sortBySeqNo);
      // add the chart to a panel...
      ChartComposite frame = new ChartComposite(shell, SWT.BORDER, frequencyBarChart, true);
      frame.setBounds(10, 10, 1000, 710);
    } else if (("Pie Chart").equals(chartType)) {
      JFreeChart frequencyPieChart = miner.getChartGenerator().generatePieChart(
              frequencies, "Frequencies", start, end, sortBySeqNo);
      // add the chart to a panel...
      ChartComposite frame = new ChartComposite(shell, SWT.BORDER, frequencyPieChart, true);
      frame.setBounds(10, 10, 1000, 710);
    }

    // Centring and opening run after the composite is added, so the shell appears in front with
    // the chart in place.
    centerOnScreen(display, shell);
    shell.open();
  }

  /**
   * Same steps as showChartsForEpisodes, over the "Confidences" list and with rule interval
   * labels.
   */
  public void showChartsForRules(String chartType,
                                 String ruleInterval, boolean sortBySeqNo) {
    // Chart for the rule confidences
    List<ChartData> confidences =
            miner.getDatasets().get("Confidences");
    int start = 1;
    int end = 1;
    if (("First 5 rules").equals(ruleInterval)) {
      start = 1;
      end = 5;
    } else if (("Last 5 rules").equals(ruleInterval)) {
      // With 8 rules, "Last 5 rules" gives start 4 and end 8.
      start = confidences.size() - 4;
      end = confidences.size();
    } else if (("First 10 rules").equals(ruleInterval)) {
      start = 1;
      end = 10;
    } else if (("Last 10 rules").equals(ruleInterval)) {
      start = confidences.size() - 9;
      end = confidences.size();
    } else {
      // Every other label, including "All", spans the whole list.
      start = 1;
      end = confidences.size();
    }

    // The boolean passed to generateBarChart is true for the horizontal chart and false for the
    // vertical one.
    if (("Bar Chart-Horizontal").equals(chartType)) {
      JFreeChart confidenceBarChart = miner.getChartGenerator().generateBarChart(
              confidences, "Confidences", true, start, end, sortBySeqNo);
      ChartComposite frame = new ChartComposite(shell, SWT.BORDER, confidenceBarChart, true);

      frame.setBounds(10, 10, 1000, 710);
    } else if (("Bar Chart-Vertical").equals(chartType)) {
      JFreeChart confidenceBarChart = miner.getChartGenerator().generateBarChart(
              confidences, "Confidences", false, start, end, sortBySeqNo);
      // add the chart to a panel...
      ChartComposite frame = new ChartComposite(shell, SWT.BORDER, confidenceBarChart, true);
      frame.setBounds(10, 10, 1000, 710);
    } else if (("Pie Chart").equals(chartType)) {
      JFreeChart confidencePieChart = miner.getChartGenerator().generatePieChart(
              confidences, "Confidences", start, end, sortBySeqNo);
      // add the chart to a panel...
      ChartComposite frame = new ChartComposite(shell, SWT.BORDER, confidencePieChart, true);
      frame.setBounds(10, 10, 1000, 710);
    }


    // Runs whether or not a chart was added.
    centerOnScreen(display, shell);
    shell.open();
  }
}
