/*
 * Builds the Episode Miner window and turns each Algorithm menu choice into one complete mining
 * run. The constructor creates the shell and menu bar, gives every Algorithm item a
 * MenuItemListener, centres and opens the window, then runs the SWT event loop until the shell is
 * disposed, so construction blocks for the window's whole life. On a click the listener picks a
 * branch by the item's label and gathers parameters through Swing dialogs and an SWT file dialog.
 * It then builds a FileProcessor for the input, writes a parameter header into a truncated output
 * file and passes both to the matching MinerMain procedure.
 */
package edu.brabetor.episodeminer.miner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/*************************************************************************
 GUI for MINER algorithm.
 *************************************************************************/
public class MinerMenu {

    /**
     * Obtained through Display.getDefault, which creates the display on first use; the thread that
     * creates it becomes the SWT user-interface thread, so the constructor and every listener call
     * run on that thread.
     */
    Display display;
    /**
     * The single top-level window; once it is disposed, by the Exit item or the window's own close
     * control, the event loop in the constructor ends.
     */
    Shell shell;
    /**
     * Bar-style menu installed on the shell; it holds the Algorithm and Help cascades.
     */
    Menu menu;

    //name of the file that contains the data points to be processed
    String fileName;

    //events to be ignored in the input file
    String ignoredEventsTxt;

    /**
     * Read only by the fixed-window WINEPI parallel path. The other paths fill a local list of the
     * same name, which hides this field, so nothing in this class adds to it and it stays empty.
     */
    List<String> ignoredEvents = new ArrayList<String>();

    //to get the date and the time info
    final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
    /**
     * Replaced with a fresh Calendar at the start of every menu selection, so the Date line of
     * each output header shows when that item was clicked, not when the window was built.
     */
    Calendar cal = Calendar.getInstance();
    /**
     * Formats cal with the pattern above: four-digit year, month and day, then hours on a 24-hour
     * clock (HH), minutes and seconds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

    /**
     * Builds the whole UI and then stays in the event loop, so the constructor returns only after
     * the shell is disposed; MinerThread.run therefore remains inside new MinerMenu() until the
     * window is gone.
     */
    public MinerMenu() {
        display = Display.getDefault();
        shell = new Shell(display);
        shell.setText("Episode Miner");
        // This size is what centerOnScreen reads back, so it has to be set before centring.
        shell.setSize(450, 250);

        // SWT.BAR gives the style that setMenuBar accepts; a drop-down or pop-up style menu would
        // be rejected there.
        menu = new Menu(shell, SWT.BAR);

        // Cascade items only open the menu attached to them with setMenu; they need no listener of
        // their own.
        MenuItem menuAlgorithm = new MenuItem(menu, SWT.CASCADE);
        menuAlgorithm.setText("Algorithm");

        MenuItem menuHelp = new MenuItem(menu, SWT.CASCADE);
        menuHelp.setText("Help");

        // Drop-down menu created under the bar and then attached to the Algorithm cascade; the
        // items below appear in it in creation order.
        Menu algorithmMenu = new Menu(menu);
        menuAlgorithm.setMenu(algorithmMenu);

        //All available items for this menu
        MenuItem mannilaParallelItem = new MenuItem(algorithmMenu, SWT.NONE);
        // Each item gets its own listener instance, but all of them share the outer fields.
        // widgetSelected tells items apart only by label text, so each setText string here must
        // match a literal there exactly, or the click does nothing.
        mannilaParallelItem.addSelectionListener(new MenuItemListener());
        mannilaParallelItem.setText("WINEPI-Parallel Episodes");

        MenuItem mannilaSerialItem = new MenuItem(algorithmMenu, SWT.NONE);
        mannilaSerialItem.addSelectionListener(new MenuItemListener());        
        mannilaSerialItem.setText("WINEPI-Serial Episodes");

        // Separators take no listener and split the list into WINEPI, non-overlapping, MINEPI and
        // Exit groups.
        new MenuItem(algorithmMenu, SWT.SEPARATOR);

        MenuItem nonOverlappingParallelItem = new MenuItem(algorithmMenu, SWT.NONE);
        nonOverlappingParallelItem.addSelectionListener(new MenuItemListener());
        nonOverlappingParallelItem.setText("Non-overlapping Parallel Episodes");

        MenuItem nonOverlappingSerialItem = new MenuItem(algorithmMenu, SWT.NONE);
        nonOverlappingSerialItem.addSelectionListener(new MenuItemListener());
        nonOverlappingSerialItem.setText("Non-overlapping Serial Episodes");
        
        new MenuItem(algorithmMenu, SWT.SEPARATOR);

        // The MINEPI items are listed parallel first while widgetSelected tests serial first; the
        // order of the tests does not matter because every label is distinct.
        MenuItem minepiParallelItem = new MenuItem(algorithmMenu, SWT.NONE);
        minepiParallelItem.addSelectionListener(new MenuItemListener());
        minepiParallelItem.setText("MINEPI-Parallel Episodes");

        MenuItem minepiSerialItem = new MenuItem(algorithmMenu, SWT.NONE);
        minepiSerialItem.addSelectionListener(new MenuItemListener());
        minepiSerialItem.setText("MINEPI-Serial Episodes");

        new MenuItem(algorithmMenu, SWT.SEPARATOR);

        MenuItem exitItem = new MenuItem(algorithmMenu, SWT.NONE);
        exitItem.setText("Exit");
        // Exit goes through the same listener and is matched by its label like the algorithm
        // items.
        exitItem.addSelectionListener(new MenuItemListener());

        // Menu bar and position are set before open so the window first appears in place with its
        // menu.
        shell.setMenuBar(menu);
        centerOnScreen(display, shell);
        shell.open();

        // Standard SWT loop: dispatch the next pending event, or sleep until one arrives when none
        // is queued. It ends once the shell is disposed; the display itself is not disposed here.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Places the shell in the middle of the display's client area, using integer halves of the
     * leftover width and height.
     */
    private void centerOnScreen(Display display, Shell shell) {
        Rectangle rect = display.getClientArea();
        Point size = shell.getSize();
        // Example: a 1920 by 1080 client area and the 450 by 250 shell give x = (1920 - 450) / 2 =
        // 735 and y = (1080 - 250) / 2 = 415. A shell wider or taller than the area gives a
        // negative coordinate.
        int x = (rect.width - size.x) / 2;
        int y = (rect.height - size.y) / 2;
        shell.setLocation(new Point(x, y));
    }

    /**
     * Inner class, so it reads and writes the enclosing MinerMenu fields (shell, fileName,
     * ignoredEventsTxt, cal, sdf) directly; each run overwrites what the previous one left there.
     */
    class MenuItemListener extends SelectionAdapter {

        /**
         * Runs one whole mining session inside this handler. Every dialog is modal and the
         * MinerMain procedure is called from here, so the SWT loop dispatches no other window
         * events until this returns. A label that matches none of the branches leaves the method
         * with no effect.
         */
        @Override
        public void widgetSelected(SelectionEvent e) {
            cal = Calendar.getInstance(); //the date and the time of this run
            // The cast holds because the constructor attaches this listener only to MenuItem
            // objects.
            if (((MenuItem) e.widget).getText().equals("Exit")) {
                // With no close listener registered, close disposes the shell, which lets the
                // constructor's event loop finish.
                shell.close();
            } else if (((MenuItem) e.widget).getText().equals("WINEPI-Parallel Episodes")) {
                //Parameters of the algorithm are given as input through dialogs

                int windowWidth;
                double minFrequency;
                double minConfidence;
                int maxEpisodeSize;
                String outputFile;
                
                //"Yes" analyses fixed sized episodes with windowWidth=1
                String analyseTypeOption;                

                FileProcessor fp;
                // Starts as null only to satisfy definite assignment, as it is set inside the try
                // and read after it. The only checked exception the RandomAccessFile constructor
                // throws is FileNotFoundException, and that path returns, so the procedure call
                // receives an opened file.
                RandomAccessFile outputFp = null;

                // Numeric prompts are parsed directly: a cancelled prompt (null) or text that is
                // not a number makes the parse throw. Nothing in this method catches it, so the
                // session stops at that prompt without writing any output.
                minFrequency = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum frequency threshold:"));

                // Asked before the Yes/No choice, so both paths below receive it.
                maxEpisodeSize = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter maximum episode length:"));

                // With an options array, showInputDialog shows a selection list and returns the
                // chosen Object, or null when cancelled; the options are Strings, so the cast
                // holds.
                Object[] analyseIPCchangesOptions = {"Yes", "No"};
                analyseTypeOption = (String) JOptionPane.showInputDialog(
                        null, "Analyse IPC changes with rule entries:", "Analyse IPC changes with rule entries:",
                        JOptionPane.PLAIN_MESSAGE, null,
                        analyseIPCchangesOptions, "");                               
                               
                // Notice shown before the native file dialog, which carries no title of its own
                // here.
                JOptionPane.showMessageDialog(null, "Select the input file to be processed from browser coming next");
                FileDialog dialog = new FileDialog(shell, SWT.OPEN);
                // open blocks until the user picks a file and returns its full path, or null if
                // cancelled.
                fileName = dialog.open();

                outputFile = JOptionPane.showInputDialog("Enter the name of the output file:");
                // Both cancellations are checked only here, after the output-name prompt has also
                // been shown; a cancelled choice list above is not checked here and leads to the
                // else branch below.
                if (fileName == null || outputFile == null) { //cancelled
                    return;
                }

                //The analyse option is "NO" (Analyse IPC changes with rule entries)
                if ("No".equals(analyseTypeOption)) {
                    // Window width and confidence are asked only on this path, after the file
                    // choices; a cancel here throws in the parse before anything is opened.
                    windowWidth = Integer.parseInt(
                            JOptionPane.showInputDialog("Enter windowWidth:"));

                    minConfidence = Double.parseDouble(
                            JOptionPane.showInputDialog("Enter minimum confidence threshold:"));

                    // Kept in the field, but only the local list built from it is used for this
                    // run.
                    ignoredEventsTxt = JOptionPane.showInputDialog("Enter the events that you want to ignore in the input file:");
                    if (ignoredEventsTxt == null) { //cancelled
                        return;
                    }
                    // Default delimiters are whitespace (space, tab, newline, carriage return,
                    // form feed). Input "A  B\tC" yields A, B and C, and an empty or blank entry
                    // yields no tokens, so the list comes out empty.
                    StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
                    // This local hides the field of the same name; the FileProcessor below
                    // receives this list.
                    List<String> ignoredEvents = new ArrayList<String>();

                    while (st.hasMoreTokens()) {
                        String eventType = st.nextToken();
                        ignoredEvents.add(eventType);
                    } //end-while

                    // Created only after every prompt on this path has been answered, so a
                    // cancelled prompt returns before any processor is built.
                    fp = new FileProcessor(fileName, ignoredEvents);

                    //Writing some info about the parameters to the output file and
                    //opening the output file
                    try {
                        // Mode "rw" creates the file when it does not exist; setLength(0) then
                        // drops earlier content, so a shorter new result leaves no tail bytes from
                        // a previous run.
                        outputFp = new RandomAccessFile(new File(outputFile), "rw");
                        outputFp.setLength(0);

                        //current date and time
                        String date = sdf.format(cal.getTime());
                        // writeBytes keeps only the low eight bits of each char, so the header is
                        // one byte per character; digits and the date pattern fit in that range.
                        outputFp.writeBytes("Date: " + date + "\n");

                        //Writing parameters to the output file
                        outputFp.writeBytes("window Width: " + windowWidth + "\n");
                        outputFp.writeBytes("minimum frequency:" + minFrequency + "\n");
                        outputFp.writeBytes("maximum episode size:" + maxEpisodeSize + "\n");
                        // Header order is date, window width, minimum frequency, maximum episode
                        // size and maximum cycle; minimum confidence is not written to the header.
                        outputFp.writeBytes("maximum cycle of the input file: " + fp.getMaxCycle() + "\n");
                    } //end-try
                    catch (FileNotFoundException fnfe) {
                        fnfe.printStackTrace();
                        // A path that cannot be opened for writing ends this session after the
                        // message; no mining runs.
                        JOptionPane.showMessageDialog(null, "The output file: " + outputFile + " can not be opened");
                        return;
                    } catch (IOException ioe) {
                        // Any other I/O error during the header writes is only printed; the run
                        // goes on with the file already open and whatever header lines were
                        // written.
                        ioe.printStackTrace();
                    }

                    // Receives the file positioned just after the header, since the
                    // RandomAccessFile pointer advances with each write.
                    MinerMain.testMannilaParallelEpisodes(windowWidth,
                            minFrequency,
                            minConfidence,
                            maxEpisodeSize,
                            fp,
                            outputFp);

                    // Shown only after the procedure returns normally; an exception from it skips
                    // this message.
                    JOptionPane.showMessageDialog(null, "Episode mining operation (WINEPI Approach for parallel episodes) " +
                            "with the input file: " + fileName + " has been completed successfully");
                } else { //The analyse option is "YES" (to analyse fixed sized episodes)
                    // This path asks for no ignored events and passes the field list, so an empty
                    // list reaches the processor.
                    fp = new FileProcessor(fileName, ignoredEvents);

                    // Window width is fixed at 1 and no confidence threshold is asked for on this
                    // path.
                    windowWidth = 1; //fixed windowWidth

                    try {
                        outputFp = new RandomAccessFile(new File(outputFile), "rw");
                        // Truncated and rewritten exactly as on the No path, so either path leaves
                        // only this run's output in the file.
                        outputFp.setLength(0);

                        //current date and time
                        String date = sdf.format(cal.getTime());
                        outputFp.writeBytes("Date: " + date + "\n");

                        //Writing parameters to the output file
                        outputFp.writeBytes("window Width: " + windowWidth + "\n");
                        outputFp.writeBytes("minimum frequency:" + minFrequency + "\n");
                        // The header states 2 whatever was entered, while the call below receives
                        // the entered maxEpisodeSize.
                        outputFp.writeBytes("maximum episode size:" + 2 + "\n"); //HARD-CODED max episode size
                        // fp is built before the output file is opened on every path, so its
                        // maximum cycle is available when the header is written.
                        outputFp.writeBytes("maximum cycle of the input file: " + fp.getMaxCycle() + "\n");
                    } //end-try
                    catch (FileNotFoundException fnfe) {
                        fnfe.printStackTrace();
                        JOptionPane.showMessageDialog(null, "The output file: " + outputFile + " can not be opened");
                        return;
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }

                    // The rule-free procedure takes no confidence argument.
                    MinerMain.testMannilaParallelEpisodesWithoutRules(windowWidth,
                            minFrequency,
                            maxEpisodeSize,
                            fp,
                            outputFp);

                    JOptionPane.showMessageDialog(null, "Analyse IPC changes with rules (WINEPI Approach for parallel episodes) " +
                            "with the input file: " + fileName + " has been completed successfully");
                } //end-if (analyseTypeOption)

            } else if (((MenuItem) e.widget).getText().equals("WINEPI-Serial Episodes")) {
                // WINEPI serial asks in a different order: frequency, input file and output name
                // first, then the Yes/No list, window width, confidence, episode length and
                // ignored events.
                int windowWidth;
                double minFrequency;
                double minConfidence;
                int maxEpisodeSize;
                String outputFile;                
                FileProcessor fp;
                RandomAccessFile outputFp = null;

                // Only the frequency is asked before the file choices on this path.
                minFrequency = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum frequency threshold:"));

               
                JOptionPane.showMessageDialog(null, "Select the input file to be processed from browser coming next");
                FileDialog dialog = new FileDialog(shell, SWT.OPEN);
                fileName = dialog.open();

                outputFile = JOptionPane.showInputDialog("Enter the name of the output file:");
                // Input and output cancellations are checked here, before the remaining parameter
                // prompts appear.
                if (fileName == null || outputFile == null) { //cancelled
                    return;
                }
                
                Object[] analyseIPCchangesOptions = {"Yes", "No"};
                String analyseTypeOption = (String) JOptionPane.showInputDialog(
                        null, "Analyse IPC changes with rule entries:", "Analyse IPC changes with rule entries:",
                        JOptionPane.PLAIN_MESSAGE, null,
                        analyseIPCchangesOptions, "");

                windowWidth = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter windowWidth:"));

                minConfidence = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum confidence threshold:"));

                maxEpisodeSize = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter maximum episode length:"));

                // A cancel here returns after both files were chosen; nothing has been written
                // yet, since the output file is opened further down.
                ignoredEventsTxt = JOptionPane.showInputDialog("Enter the events that you want to ignore in the input file:");
                if (ignoredEventsTxt == null) { //cancelled
                    return;
                }
                // Same whitespace tokenizing as the parallel path; blank input gives an empty
                // list.
                StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
                List<String> ignoredEvents = new ArrayList<String>();

                while (st.hasMoreTokens()) {
                    String eventType = st.nextToken();
                    ignoredEvents.add(eventType);
                } //end-while

                fp = new FileProcessor(fileName, ignoredEvents);

                //Writing some info about the parameters to the output file and
                //opening the output file
                try {
                    // Same header steps as the parallel path: create or truncate, then write the
                    // parameter lines in the same order.
                    outputFp = new RandomAccessFile(new File(outputFile), "rw");
                    outputFp.setLength(0);

                    //current date and time
                    String date = sdf.format(cal.getTime());
                    outputFp.writeBytes("Date: " + date + "\n");

                    //Writing parameters to the output file
                    outputFp.writeBytes("window Width: " + windowWidth + "\n");
                    outputFp.writeBytes("minimum frequency:" + minFrequency + "\n");
                    outputFp.writeBytes("maximum episode size:" + maxEpisodeSize + "\n");
                    outputFp.writeBytes("maximum cycle of the input file: " + fp.getMaxCycle() + "\n");
                } //end-try
                catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                    JOptionPane.showMessageDialog(null, "The output file: " + outputFile + " can not be opened");
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }

                // Called with the file positioned after the header, as on the other paths.
                MinerMain.testMannilaSerialEpisodes(windowWidth,
                        minFrequency,
                        minConfidence,
                        maxEpisodeSize,
                        fp,
                        outputFp);

                JOptionPane.showMessageDialog(null, "Episode mining operation (WINEPI Approach for serial episodes) " +
                        "with the input file: " + fileName + " has been completed successfully");
            } else if (((MenuItem) e.widget).getText().equals("Non-overlapping Parallel Episodes")) {
                //Parameters of the algorithm are given as input through dialogs

                int windowWidth;
                double minFrequency;
                double minConfidence;
                int maxEpisodeSize;
                String outputFile;

                FileProcessor fp;
                RandomAccessFile outputFp = null;

                // Non-overlapping paths take all numeric parameters and the ignore list first,
                // then show the file dialog with no preceding notice, checking each cancellation
                // straight after its prompt.
                windowWidth = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter windowWidth:"));

                minFrequency = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum frequency threshold:"));

                minConfidence = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum confidence threshold:"));

                maxEpisodeSize = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter maximum episode length:"));

                // Entered before the input file is chosen; the list built from it goes to the
                // FileProcessor once a file is picked.
                ignoredEventsTxt = JOptionPane.showInputDialog("Enter the events that you want to ignore in the input file:");
                if (ignoredEventsTxt == null) { //cancelled
                    return;
                }
                StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
                List<String> ignoredEvents = new ArrayList<String>();

                while (st.hasMoreTokens()) {
                    String eventType = st.nextToken();
                    ignoredEvents.add(eventType);
                } //end-while

                FileDialog dialog = new FileDialog(shell, SWT.OPEN);
                fileName = dialog.open();
                // Checked right after the dialog, unlike the WINEPI paths, which check input and
                // output together.
                if (fileName == null) { //cancelled
                    return;
                }

                // Built before the output name is asked, so cancelling that prompt returns after
                // the input file has already been handed to FileProcessor.
                fp = new FileProcessor(fileName, ignoredEvents);

                outputFile = JOptionPane.showInputDialog("Enter the name of the output file:");
                if (outputFile == null) { //cancelled
                    return;
                }

                //Writing some info about the parameters to the output file and
                //opening the output file
                try {
                    // Header written with the same steps and line order as the WINEPI paths.
                    outputFp = new RandomAccessFile(new File(outputFile), "rw");
                    outputFp.setLength(0);

                    //current date and time
                    String date = sdf.format(cal.getTime());
                    outputFp.writeBytes("Date: " + date + "\n");

                    //Writing parameters to the output file
                    outputFp.writeBytes("window Width: " + windowWidth + "\n");
                    outputFp.writeBytes("minimum frequency:" + minFrequency + "\n");
                    outputFp.writeBytes("maximum episode size:" + maxEpisodeSize + "\n");
                    outputFp.writeBytes("maximum cycle of the input file: " + fp.getMaxCycle() + "\n");
                } //end-try
                catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                    JOptionPane.showMessageDialog(null, "The output file: " + outputFile + " can not be opened");
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }

                MinerMain.testNonOverlappingParallelEpisodes(windowWidth,
                        minFrequency,
                        minConfidence,
                        maxEpisodeSize,
                        fp,
                        outputFp);

                JOptionPane.showMessageDialog(null, "Episode mining operation (Non-overlapping Approach for parallel episodes) " +
                        "with the input file: " + fileName + " has been completed successfully");
            } else if (((MenuItem) e.widget).getText().equals("Non-overlapping Serial Episodes")) {
                //Parameters of the algorithm are given as input through dialogs

                int windowWidth;
                double minFrequency;
                double minConfidence;
                int maxEpisodeSize;
                String outputFile;

                FileProcessor fp;
                RandomAccessFile outputFp = null;

                // Same prompt order and checks as the non-overlapping parallel path; only the
                // procedure called and the final message differ.
                windowWidth = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter windowWidth:"));

                minFrequency = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum frequency threshold:"));

                minConfidence = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum confidence threshold:"));

                maxEpisodeSize = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter maximum episode length:"));

                ignoredEventsTxt = JOptionPane.showInputDialog("Enter the events that you want to ignore in the input file:");
                if (ignoredEventsTxt == null) { //cancelled
                    return;
                }
                StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
                List<String> ignoredEvents = new ArrayList<String>();

                while (st.hasMoreTokens()) {
                    String eventType = st.nextToken();
                    ignoredEvents.add(eventType);
                } //end-while

                FileDialog dialog = new FileDialog(shell, SWT.OPEN);
                fileName = dialog.open();
                if (fileName == null) { //cancelled
                    return;
                }

                // Built before the output name is asked, as on the parallel path.
                fp = new FileProcessor(fileName, ignoredEvents);

                outputFile = JOptionPane.showInputDialog("Enter the name of the output file:");
                if (outputFile == null) { //cancelled
                    return;
                }

                //Writing some info about the parameters to the output file and
                //opening the output file
                try {
                    outputFp = new RandomAccessFile(new File(outputFile), "rw");
                    outputFp.setLength(0);

                    //current date and time
                    String date = sdf.format(cal.getTime());
                    outputFp.writeBytes("Date: " + date + "\n");

                    //Writing parameters to the output file
                    outputFp.writeBytes("window Width: " + windowWidth + "\n");
                    outputFp.writeBytes("minimum frequency:" + minFrequency + "\n");
                    outputFp.writeBytes("maximum episode size:" + maxEpisodeSize + "\n");
                    outputFp.writeBytes("maximum cycle of the input file: " + fp.getMaxCycle() + "\n");
                } //end-try
                catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                    JOptionPane.showMessageDialog(null, "The output file: " + outputFile + " can not be opened");
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }

                // Receives the file positioned after the header.
                MinerMain.testNonOverlappingSerialEpisodes(windowWidth,
                        minFrequency,
                        minConfidence,
                        maxEpisodeSize,
                        fp,
                        outputFp);

                JOptionPane.showMessageDialog(null, "Episode mining operation (Non-overlapping Approach for serial episodes) " +
                        "with the input file: " + fileName + " has been completed successfully");
            } 
            
            else if (((MenuItem) e.widget).getText().equals("MINEPI-Serial Episodes")) {
                // MINEPI paths take two window widths instead of one; both go into the header and
                // into the procedure call in that order.
                int windowWidth1;
                int windowWidth2;
                double minFrequency;
                double minConfidence;
                int maxEpisodeSize;
                String outputFile;                

                FileProcessor fp;
                RandomAccessFile outputFp = null;

                windowWidth1 = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter windowWidth-1:"));

                // No relation between the two widths is checked here; both are passed on as
                // entered.
                windowWidth2 = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter windowWidth-2:"));

                minFrequency = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum frequency threshold:"));

                minConfidence = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum confidence threshold:"));

                maxEpisodeSize = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter maximum episode length:"));

                ignoredEventsTxt = JOptionPane.showInputDialog("Enter the events that you want to ignore in the input file:");
                if (ignoredEventsTxt == null) { //cancelled
                    return;
                }
                StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
                List<String> ignoredEvents = new ArrayList<String>();

                while (st.hasMoreTokens()) {
                    String eventType = st.nextToken();
                    ignoredEvents.add(eventType);
                } //end-while

                FileDialog dialog = new FileDialog(shell, SWT.OPEN);
                fileName = dialog.open();
                if (fileName == null) { //cancelled
                    return;
                }

                //Reading input file to be processed
                fp = new FileProcessor(fileName, ignoredEvents);

                // Cancelling here returns after fp was already built.
                outputFile = JOptionPane.showInputDialog("Enter the name of the output file:");
                if (outputFile == null) { //cancelled
                    return;
                }

                //Writing some info about the parameters to the output file and
                //opening the output file
                try {
                    outputFp = new RandomAccessFile(new File(outputFile), "rw");
                    outputFp.setLength(0);

                    //current date and time
                    String date = sdf.format(cal.getTime());
                    outputFp.writeBytes("Date: " + date + "\n");

                    //Writing parameters to the output file
                    outputFp.writeBytes("window Width-1: " + windowWidth1 + "\n");
                    // Both widths are written before frequency, so MINEPI headers have one more
                    // line than the WINEPI and non-overlapping headers.
                    outputFp.writeBytes("window Width-2: " + windowWidth2 + "\n");
                    outputFp.writeBytes("minimum frequency:" + minFrequency + "\n");
                    outputFp.writeBytes("maximum episode size:" + maxEpisodeSize + "\n");
                    outputFp.writeBytes("maximum cycle of the input file: " + fp.getMaxCycle() + "\n");
                } //end-try
                catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                    JOptionPane.showMessageDialog(null, "The output file: " + outputFile + " can not be opened");
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                
                //calling testMinepiSerialEpisodes() procedures
                MinerMain.testMinepiSerialEpisodes(
                        windowWidth1,
                        windowWidth2,
                        minFrequency,
                        minConfidence,
                        maxEpisodeSize,
                        fp,
                        outputFp);
                
                // Shown only if the procedure returns normally.
                JOptionPane.showMessageDialog(null, "Episode mining operation (MINEPI Approach for serial episodes) " +
                        "with the input file: " + fileName + " has been completed successfully");
            } //end-else if
            
            else if (((MenuItem) e.widget).getText().equals("MINEPI-Parallel Episodes")) {
                // Same prompts, checks and header as the MINEPI serial path; only the procedure
                // called and the final message differ.
                int windowWidth1;
                int windowWidth2;
                double minFrequency;
                double minConfidence;
                int maxEpisodeSize;
                String outputFile;                

                FileProcessor fp;
                RandomAccessFile outputFp = null;

                windowWidth1 = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter windowWidth-1:"));

                windowWidth2 = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter windowWidth-2:"));

                minFrequency = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum frequency threshold:"));

                minConfidence = Double.parseDouble(
                        JOptionPane.showInputDialog("Enter minimum confidence threshold:"));

                maxEpisodeSize = Integer.parseInt(
                        JOptionPane.showInputDialog("Enter maximum episode length:"));

                ignoredEventsTxt = JOptionPane.showInputDialog("Enter the events that you want to ignore in the input file:");
                if (ignoredEventsTxt == null) { //cancelled
                    return;
                }
                StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
                List<String> ignoredEvents = new ArrayList<String>();

                while (st.hasMoreTokens()) {
                    String eventType = st.nextToken();
                    ignoredEvents.add(eventType);
                } //end-while

                FileDialog dialog = new FileDialog(shell, SWT.OPEN);
                fileName = dialog.open();
                if (fileName == null) { //cancelled
                    return;
                }

                // Built as soon as the input file is known, before the output name is asked, as on
                // the other MINEPI and non-overlapping paths.
                fp = new FileProcessor(fileName, ignoredEvents);

                outputFile = JOptionPane.showInputDialog("Enter the name of the output file:");
                if (outputFile == null) { //cancelled
                    return;
                }

                //Writing some info about the parameters to the output file and
                //opening the output file
                try {
                    outputFp = new RandomAccessFile(new File(outputFile), "rw");
                    outputFp.setLength(0);

                    //current date and time
                    String date = sdf.format(cal.getTime());
                    outputFp.writeBytes("Date: " + date + "\n");

                    //Writing parameters to the output file
                    outputFp.writeBytes("window Width-1: " + windowWidth1 + "\n");
                    outputFp.writeBytes("window Width-2: " + windowWidth2 + "\n");
                    outputFp.writeBytes("minimum frequency:" + minFrequency + "\n");
                    outputFp.writeBytes("maximum episode size:" + maxEpisodeSize + "\n");
                    outputFp.writeBytes("maximum cycle of the input file: " + fp.getMaxCycle() + "\n");
                } //end-try
                catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                    JOptionPane.showMessageDialog(null, "The output file: " + outputFile + " can not be opened");
                    return;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                
                // Width-1 and width-2 are passed in the same order they were asked and written to
                // the header.
                MinerMain.testMinepiParallelEpisodes(
                        windowWidth1,
                        windowWidth2,
                        minFrequency,
                        minConfidence,
                        maxEpisodeSize,
                        fp,
                        outputFp);
                
                JOptionPane.showMessageDialog(null, "Episode mining operation (MINEPI Approach for parallel episodes) " +
                        "with the input file: " + fileName + " has been completed successfully");
            } //end-else if
        } //end-widgetSelected()
    } //end-class
} //end-class
