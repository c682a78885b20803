/*
 * Reads a results text file from an episode miner and turns its episode and rule sections into
 * ChartData lists for charts, or picks the single largest or smallest entry. Each reader scans
 * forward with readLine to a section header line. It then parses each following line with a
 * StringTokenizer until the next marker: episodes run until the rules header, and rules run until
 * the all-asterisk end line. The two dataset methods read from the shared handle at its current
 * position without seeking, so a second call on the same instance continues where the first
 * stopped. The min/max methods read from a handle passed in by the caller.
 */
package edu.brabetor.episodeminer.outputanalyser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class OutputFileProcessor {
    /**
     * Read-only handle opened by the File constructor and shared by both dataset methods and
     * close; the default constructor leaves it null.
     */
    private RandomAccessFile raf;

    /**
     * Header lines are matched with equals, so a line only starts a section when it has exactly
     * this text with no extra whitespace.
     */
    static final String mannilaParallelResultsBegins = "*********Mannila Approach Parallel episodes results***********";
    static final String mannilaSerialResultsBegins = "*********Mannila Approach Serial episodes results***********";

    static final String nonOverlappingParallelResultsBegins = "*********Non overlapping Parallel episodes results***********";
    static final String nonOverlappingSerialResultsBegins = "*********Non overlapping Serial episodes results***********";

    static final String minepiParallelResultsBegins = "*********Minepi Approach Parallel episodes results***********";
    static final String minepiSerialResultsBegins = "*********Minepi Approach Serial episodes results***********";

    /**
     * Ends the episode section and starts the rule section; the episode loops stop on this line
     * and the rule readers start after it.
     */
    static final String rulesGenerated = "*******Rules Generated************";

    /**
     * Ends the rule section; the rule loops run until a line equal to this one.
     */
    static final String endOfResults = "************************************";

    /**
     * Default constructor
     */
    public OutputFileProcessor() {
    }

    public OutputFileProcessor(File outputFile) {
        try {
            // If the file is missing, the exception is printed and raf stays null.
            this.raf = new RandomAccessFile(outputFile, "r");
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * This method generates and returns the dataset used to build episode charts.
     * 
     * @param episodeLength
     *            If it's 0, all episodes will be processed, otherwise only episodes with length equal to the parameter will be
     *            displayed at the resulting chart
     * 
     * @return the dataset used to build episode charts
     */
    public HashMap<String, List<ChartData>> generateDataSetForEpisodes(int episodeLength) {
        List<ChartData> countDataSet = new ArrayList<ChartData>();
        List<ChartData> frequencyDataSet = new ArrayList<ChartData>();

        try {
            String line = raf.readLine();

            // skip first irrelevant lines
            while (line != null) {
                // The scan stops at the first of the six episode headers found, so only that one
                // section is read per call.
                if (mannilaParallelResultsBegins.equals(line) || mannilaSerialResultsBegins.equals(line)
                        || nonOverlappingParallelResultsBegins.equals(line) || nonOverlappingSerialResultsBegins.equals(line)
                        || minepiParallelResultsBegins.equals(line) || minepiSerialResultsBegins.equals(line)) {
                    break;
                }

                line = raf.readLine();
            }

            // Steps past the header line so the loop starts on the first episode line.
            line = raf.readLine();

            // process episodes here
            while (!rulesGenerated.equals(line)) {
                // Fields are taken by position with ':' as delimiter: a line "x:A,B:y:12:z:0.4"
                // yields episode "A,B", count 12 and frequency 0.4, with the x, y and z fields
                // discarded.
                StringTokenizer st = new StringTokenizer(line, ":");

                // get episode string
                st.nextToken();
                String episode = st.nextToken();

                // A length of 0 disables filtering; otherwise the episode's comma-separated item
                // count must match, e.g. "A,B" has length 2.
                if (episodeLength == 0 || episodeLength == getEpisodeLength(episode)) {
                    // get frequency, frequencyCount, etc.
                    st.nextToken();
                    double freqCount = Double.parseDouble(st.nextToken());
                    st.nextToken();
                    double frequency = Double.parseDouble(st.nextToken());

                    // Rounds to three decimals, e.g. 0.12345 becomes "0.123". In locales whose
                    // decimal separator is a comma the text is "0,123", so the replace turns it
                    // back into a form parseDouble accepts.
                    NumberFormat formatter = new DecimalFormat("#0.000");
                    System.out.println("freq:" + frequency + ":");
                    String formatted = formatter.format(frequency);
                    frequency = Double.parseDouble(formatted.replace(",", "."));

                    // Zero values are dropped from each list separately, so the count list and the
                    // frequency list can differ in length.
                    if (0 < freqCount) {
                        countDataSet.add(new ChartData(episode, freqCount));
                    }

                    if (0 < frequency) {
                        frequencyDataSet.add(new ChartData(episode, frequency));
                    }
                } else {
                    // Lines that fail the length filter must still advance, or the loop would
                    // reparse the same line forever.
                    line = raf.readLine();
                    continue;
                }

                line = raf.readLine();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // On an IOException the lists built so far are returned under the keys "FrequencyCounts"
        // and "Frequencies".
        HashMap<String, List<ChartData>> datasets = new HashMap<String, List<ChartData>>();
        datasets.put("FrequencyCounts", countDataSet);
        datasets.put("Frequencies", frequencyDataSet);

        return datasets;
    }

    /**
     * This method generates and returns the dataset used to build rule bar charts.
     * 
     * @param ruleLength
     *            If it's 0, all rules will be processed, otherwise only rules with length equal to the parameter will be displayed
     *            at the resulting chart
     * 
     * @return The dataset used to build rule bar charts.
     */
    public HashMap<String, List<ChartData>> generateDataSetForRules(int ruleLength) {
        List<ChartData> confidenceDataSet = new ArrayList<ChartData>();
        try {
            String line = raf.readLine();

            // skip first irrelevant lines
            while (line != null) {
                if (rulesGenerated.equals(line)) {
                    break;
                }

                line = raf.readLine();
            }

            line = raf.readLine();

            // process rules here
            while (!endOfResults.equals(line)) {
                // Each of '(', ':' and ')' is a separate delimiter: "A->B(x:0.75)" gives rule
                // "A->B", a discarded "x" and confidence "0.75".
                StringTokenizer st = new StringTokenizer(line, "(:)");
                String rule = st.nextToken();
                st.nextToken();
                String confidence = st.nextToken();

                if (ruleLength == 0 || ruleLength == getRuleLength(rule)) {
                    NumberFormat formatter = new DecimalFormat("#0.000");
                    String formatted = formatter.format(Double.parseDouble(confidence));
                    double confidenceValue = Double.parseDouble(formatted.replace(",", "."));

                    // Unlike episodes, rules are added whatever their confidence, including zero.
                    confidenceDataSet.add(new ChartData(rule, confidenceValue));
                } else {
                    line = raf.readLine();
                    continue;
                }

                line = raf.readLine();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        HashMap<String, List<ChartData>> datasets = new HashMap<String, List<ChartData>>();
        // Only one key, "Confidences", is filled for rules.
        datasets.put("Confidences", confidenceDataSet);

        return datasets;
    }

    /**
     * Releases the shared handle; call it after the dataset methods are done with it.
     */
    public void close() {
        try {
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return length of episode
     */
    public int getEpisodeLength(String episode) {
        // StringTokenizer collapses consecutive commas and returns no tokens for an empty string,
        // so "A,,B" has length 2 and "" has length 0.
        StringTokenizer st = new StringTokenizer(episode, ",");
        int episodeLength = 0;

        while (st.hasMoreTokens()) {
            st.nextToken();
            episodeLength++;
        }

        return episodeLength;
    }

    public int getRuleLength(String rule) {
        // Counts tokens up to and including the first one containing "->": "A,B->C,D" gives tokens
        // "A" and "B->C", so length 2; "A->B" gives 1. Without an arrow, every token is counted.
        StringTokenizer st = new StringTokenizer(rule, ",");
        int ruleLength = 0;

        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            ruleLength++;

            if (token.contains("->")) {
                break;
            }
        }

        return ruleLength;
    }

    /**
     * This method processes the given output file and returns minimum/maximum episode with frequency.
     * 
     * @param episodeLength
     *            The length of the episodes to be compared
     * @param getMax
     *            true if maximum has to be found, otherwise false
     * @return minimum/maximum episode with frequency
     */
    public ChartData getMaxMinEpisode(RandomAccessFile raf, int episodeLength, boolean getMax) {
        // For a maximum, the reference starts at 0, so any positive frequency can replace it.
        double referenceValue = 0;
        ChartData data = null;

        try {
            String line = raf.readLine();

            // skip first irrelevant lines
            while (line != null) {
                if (mannilaParallelResultsBegins.equals(line) || mannilaSerialResultsBegins.equals(line)
                        || nonOverlappingParallelResultsBegins.equals(line) || nonOverlappingSerialResultsBegins.equals(line)
                        || minepiParallelResultsBegins.equals(line) || minepiSerialResultsBegins.equals(line)) {
                    break;
                }

                line = raf.readLine();
            }

            line = raf.readLine();

            // process episodes here
            if (!getMax) {
                // For a minimum, the reference starts at 2, so only a frequency below 2 can be
                // selected.
                referenceValue = 2;
            }

            while (!rulesGenerated.equals(line)) {
                StringTokenizer st = new StringTokenizer(line, ":");

                // get episode string
                st.nextToken();
                String episode = st.nextToken();

                if (episodeLength == 0 || episodeLength == getEpisodeLength(episode)) {
                    // get frequency, frequencyCount, etc.
                    st.nextToken();

                    // Parsed only to step past the count field; the value is not used.
                    @SuppressWarnings("unused")
                    double freqCount = Double.parseDouble(st.nextToken());

                    st.nextToken();
                    double frequency = Double.parseDouble(st.nextToken());

                    // The strict comparisons keep the earliest of equal values. If no line passes
                    // the filters, null is returned.
                    if (0 < frequency) {
                        if ((getMax && frequency > referenceValue) || (!getMax && frequency < referenceValue)) {
                            // Only the stored value is rounded to one decimal (0.46 becomes 0.5).
                            // referenceValue keeps the unrounded frequency, so later comparisons
                            // use exact values.
                            NumberFormat formatter = new DecimalFormat("#0.0");
                            String formatted = formatter.format(frequency);

                            data = new ChartData(episode, Double.parseDouble(formatted.replace(",", ".")));
                            referenceValue = frequency;
                        }
                    }
                } else {
                    line = raf.readLine();
                    continue;
                }

                line = raf.readLine();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return data;
    }

    /**
     * Works like getMaxMinEpisode but reads the rule section of the given handle, with confidence
     * as the compared value and getRuleLength as the length filter.
     */
    public ChartData getMaxMinRule(RandomAccessFile raf, int ruleLength, boolean getMax) {
        double referenceValue = 0;
        ChartData data = null;

        try {
            String line = raf.readLine();

            // skip first irrelevant lines
            while (!rulesGenerated.equals(line)) {
                line = raf.readLine();
            }

            line = raf.readLine();

            // process rules here
            if (!getMax) {
                // For a minimum, the reference starts at 2, so only a confidence below 2 can be
                // selected.
                referenceValue = 2;
            }

            while (!endOfResults.equals(line)) {
                StringTokenizer st = new StringTokenizer(line, "(:)");
                String rule = st.nextToken();
                st.nextToken();
                String confidence = st.nextToken();

                if (ruleLength == 0 || ruleLength == getRuleLength(rule)) {
                    // The comparison value is parsed after turning a comma into a dot, so "0,75"
                    // compares as 0.75.
                    double confidenceValue = Double.parseDouble(confidence.replace(",", "."));

                    if (0 < confidenceValue) {
                        if ((getMax && confidenceValue > referenceValue) || (!getMax && confidenceValue < referenceValue)) {
                            NumberFormat formatter = new DecimalFormat("#0.0");
                            String formatted = formatter.format(Double.parseDouble(confidence));

                            // The rule is stored with its confidence rounded to one decimal, while
                            // referenceValue keeps the exact value for later comparisons.
                            data = new ChartData(rule, Double.parseDouble(formatted.replace(",", ".")));
                            referenceValue = confidenceValue;
                        }
                    }
                } else {
                    line = raf.readLine();
                    continue;
                }

                line = raf.readLine();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return data;
    }

}
