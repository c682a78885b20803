package edu.brabetor.episodeminer.preprocessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Preprocesses raw event trace files into filtered or renumbered event sequences.
 */
public class FileProcessor {

    /**
     * The IPC markers are written as ordinary event types, so real event types must differ from
     * 101 and -101 to stay distinguishable.
     */
    private static int IPC_INCREASED = 101;

    private static int IPC_DECREASED = -101;

    private List<Integer> ignoredEvents;

    private RandomAccessFile raf;

    private RandomAccessFile out;

    private String inputFileName;

    public List<Integer> getIgnoredEvents() {
        return ignoredEvents;
    }

    public void setIgnoredEvents(List<Integer> ignoredEvents) {
        this.ignoredEvents = ignoredEvents;
    }

    public RandomAccessFile getRaf() {
        return raf;
    }

    public void setRaf(RandomAccessFile raf) {
        this.raf = raf;
    }

    public RandomAccessFile getOut() {
        return out;
    }

    public void setOut(RandomAccessFile out) {
        this.out = out;
    }

    public String getInputFileName() {
        return inputFileName;
    }

    public void setInputFileName(String inputFileName) {
        this.inputFileName = inputFileName;
    }

    /**
     * Constructor method to set ignoredEvents List, and the input file name
     * 
     * @param ignoredEvents
     * @param input
     */
    public FileProcessor(List<Integer> ignoredEvents, String input) {
        this.ignoredEvents = ignoredEvents;

        try {
            this.raf = new RandomAccessFile(new File(input), "r");
            this.out = new RandomAccessFile(new File(input + "_processed"), "rw");
            // Opening in "rw" mode keeps existing content. Truncating stops a longer earlier
            // output from surviving past the new bytes.
            this.out.setLength(0);
            this.inputFileName = input;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves out and ignoredEvents null. Of the processing methods, only processUniqueSequenceList
     * needs neither.
     */
    public FileProcessor(String input) {
        try {
            this.raf = new RandomAccessFile(new File(input), "r");
            this.inputFileName = input;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method processes raw input and discards the unnecessary events determined by the user.
     * 
     */
    public void processInput() {
        // Each line must have at least two whitespace-separated tokens, and the second must be an
        // integer, so a blank line throws. Both files are closed at the end, so this instance
        // cannot process again.
        try {
            String line = raf.readLine();

            while (line != null) {
                StringTokenizer st = new StringTokenizer(line);
                st.nextToken(); // skip cycle count

                int eventType = Integer.parseInt(st.nextToken());

                // Ignore events list
                if (!ignoredEvents.contains(eventType)) {
                    // writeBytes keeps only the low byte of each character, and every line ends in
                    // "\n" whatever the input used.
                    out.writeBytes(line + "\n");
                }

                line = raf.readLine();
            }

            raf.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method processes the input file by adding IPC_INCREASED(+101), and IPC_DECREASED(-101) integers to data sequence, as
     * IPC increases and decreases respectively.
     * 
     */
    public void processWithIPC() {
        try {
            String line = raf.readLine();

            long cycleCount = 1;
            int lastIPCLevel = 0;

            while (line != null) {
                String outputLine = "";

                StringTokenizer st = new StringTokenizer(line);
                String nextToken = st.nextToken();

                // This list is to decide if the current event is processed previously
                List<Integer> cycleEvents = new ArrayList<Integer>();

                while (st.hasMoreTokens()) {
                    int eventType = Integer.parseInt(nextToken);

                    // Ignore events list
                    if (!ignoredEvents.contains(eventType) && !cycleEvents.contains(eventType)) {
                        outputLine += cycleCount;
                        outputLine += " " + eventType + "\n";

                        // Add this event into cycle events list
                        cycleEvents.add(eventType);
                    }

                    nextToken = st.nextToken();
                }

                // Read IPC value
                Double ipc = Double.parseDouble(nextToken);

                // IPC is compared by its truncated integer level, so going from 1.8 to 2.1 emits
                // 101 and going from 2.1 to 2.9 emits nothing. The level starts at 0, so a first
                // IPC of 1 or more emits 101.
                if (ipc.intValue() > lastIPCLevel) {
                    outputLine += cycleCount;
                    outputLine += " " + IPC_INCREASED + "\n";
                }

                if (ipc.intValue() < lastIPCLevel) {
                    outputLine += cycleCount;
                    outputLine += " " + IPC_DECREASED + "\n";
                }

                lastIPCLevel = ipc.intValue();

                // The cycle number written is the input line number, starting at 1, not a value
                // read from the line.
                cycleCount++;
                line = raf.readLine();

                // write the current values to file
                out.writeBytes(outputLine);
            }

            raf.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Process the input file creating sequence list records for each sequence.
     * 
     */
    public void processUniqueSequenceList() {
        // Every byte of the input is one event, written as "cycle char". Each line break starts a
        // new sequence file in the working directory, named by its number and the current time.
        int event = 0;
        int sequenceNo = 1;

        try {
            long cycleCount = 1;

            // First of all, create a file for each sequence found
            RandomAccessFile outFile = new RandomAccessFile(sequenceNo + "_sequence_" + System.currentTimeMillis(), "rw");

            // get first byte
            event = raf.read();

            while (event != -1) {
                char c = (char) event;

                if (c == '\r') // this is end of sequence
                {
                    // retrieve the next '\n'. So current position is beginning
                    // of a new line.
                    c = (char) raf.read();
                    // A '\r' is assumed to be followed by '\n', which is read and discarded, so
                    // "\r\n" starts only one new sequence.
                    cycleCount = 1;

                    sequenceNo++;

                    // close the current file and open a new one related with
                    // the newly found sequence
                    outFile.close();
                    outFile = new RandomAccessFile(sequenceNo + "_sequence_" + System.currentTimeMillis(), "rw");

                    // get one more value to get into loop
                    event = raf.read();
                } else if (c == '\n') {
                    cycleCount = 1;

                    sequenceNo++;

                    // close the current file and open a new one related with
                    // the newly found sequence
                    outFile.close();
                    // A line break at the end of the input still opens one more, empty, file.
                    outFile = new RandomAccessFile(sequenceNo + "_sequence_" + System.currentTimeMillis(), "rw");

                    // get one more value to get into loop
                    event = raf.read();
                } else {
                    outFile.writeBytes(cycleCount + " " + c + "\n");

                    cycleCount++;

                    // get one more value
                    event = raf.read();
                }

                // event equals -1 at end of file
            }

            raf.close();
            outFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error here ends the whole JVM.
            System.exit(-1);
        }
    }
}
