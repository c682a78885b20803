/*
 * Builds an SWT window whose File menu offers the same preprocessing modes as the command line,
 * gathering file names, ignored events and numeric parameters through SWT file dialogs and Swing
 * input boxes. The constructor builds the menus, centers and opens the shell, then runs the event
 * loop itself, so it does not return until the window is disposed. Every menu item uses the same
 * listener class, which chooses an action by comparing the item's label text. The file chosen
 * through Open... and its ignored-event list are kept in fields and refilled on each Open.
 */
package edu.brabetor.episodeminer.preprocessor;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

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

public class PreprocessorMenu {
	
	Display display;
	Shell shell;
	Menu menu;
	Menu fileMenu;
	/**
	 * Set by Open...; it is null when that file dialog is cancelled.
	 */
	String fileName;
	String ignoredEventsTxt;
	/**
	 * Cleared and refilled from the typed text on each Open, then handed to the FileProcessor.
	 */
	List<Integer> ignoredEvents = new ArrayList<Integer>();

	public PreprocessorMenu() {
		
		display = Display.getDefault();
		shell = new Shell(display);

		shell.setText("Episode Mining Data Pre-processor");
		shell.setSize(450, 250);

		menu = new Menu(shell, SWT.BAR);
		
		MenuItem fileItem = new MenuItem(menu, SWT.CASCADE);
		fileItem.setText("File");
		
		MenuItem helpItem = new MenuItem(menu, SWT.CASCADE);
		helpItem.setText("Help");
		
		Menu fileMenu = new Menu(menu);
		fileItem.setMenu(fileMenu);
		
		MenuItem openItem = new MenuItem(fileMenu, SWT.NONE);
		// Each item gets its own listener instance, but all of them act through the label check in
		// widgetSelected.
		openItem.addSelectionListener(new MenuItemListener());
		openItem.setText("Open...");
		
		new MenuItem(fileMenu, SWT.SEPARATOR);
		
		MenuItem uniqueSequenceAnalysisItem = new MenuItem(fileMenu, SWT.NONE);
		uniqueSequenceAnalysisItem.addSelectionListener(new MenuItemListener());
		uniqueSequenceAnalysisItem.setText("Process Unique Sequence Lists with IPC changes");
		
		new MenuItem(fileMenu, SWT.SEPARATOR);
		
		MenuItem filterSequenceAnalysisItem = new MenuItem(fileMenu, SWT.NONE);
		filterSequenceAnalysisItem.addSelectionListener(new MenuItemListener());
		filterSequenceAnalysisItem.setText("Filter Unique Sequence Analysis with IPC changes");
		
		new MenuItem(fileMenu, SWT.SEPARATOR);

		MenuItem exitItem = new MenuItem(fileMenu, SWT.NONE);
		exitItem.setText("Exit");
		exitItem.addSelectionListener(new MenuItemListener());
		
		
	

		shell.setMenuBar(menu);

		// Centering reads the current shell size, so it has to run after setSize.
		centerOnScreen(display, shell);

		shell.open();

		// The SWT event loop: dispatch queued events and sleep when none are waiting, until the
		// shell is closed.
		while(!shell.isDisposed()) {
			if(!display.readAndDispatch()) display.sleep();
		}

	}

	
	
	
	/**
	 * Places the shell in the middle of the display's client area: a 1920x1080 area and the
	 * 450x250 shell give x = (1920 - 450) / 2 = 735 and y = (1080 - 250) / 2 = 415.
	 */
	private void centerOnScreen(Display display, Shell shell) {
		
		Rectangle rect = display.getClientArea();
		Point size = shell.getSize();
		int x = (rect.width - size.x) / 2;
		int y = (rect.height - size.y) / 2;
		shell.setLocation(new Point(x, y));
	}

	
	/**
	 * Chooses an action by the selected item's text, so each string compared here must match a
	 * label set in the constructor exactly.
	 */
	class MenuItemListener extends SelectionAdapter {
		
		public void widgetSelected(SelectionEvent event) {
			
			if(((MenuItem)event.widget).getText().equals("Exit")) {
				shell.close();
			}
			else if(((MenuItem)event.widget).getText().equals("Open...")) {
                
				FileDialog dialog = new FileDialog(shell, SWT.OPEN);
                
				fileName = dialog.open();
				
                if(fileName!=null){
                	 
               	   // Ignored events are typed as whitespace-separated integers, e.g. "4 12" gives
               	   // [4, 12]; non-numeric text makes parseInt throw.
               	   ignoredEventsTxt = JOptionPane.showInputDialog("Enter Ignored Events:");
               	   if(ignoredEventsTxt==null) return; //cancelled
               	   
               	   ignoredEvents.clear(); //the ignored events of this file only
               	   StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
       				while (st.hasMoreTokens()) {
       					int eventType = Integer.parseInt(st.nextToken());
       					ignoredEvents.add(eventType);
       				}
       				
       				// The processor is built before the mode is chosen and receives the
       				// ignoredEvents field list.
       				FileProcessor fp = new FileProcessor(ignoredEvents,fileName);
       				Object[] processTypeOptions = {"Just process input", "Process With IPC values", "Process Unique Sequence Lists"};
       				String processTypeOption = (String)JOptionPane.showInputDialog(
       											null,
       						                    "Process Input:",
       						                    "Process:",
       						                    JOptionPane.PLAIN_MESSAGE,
       						                    null,
       						                    processTypeOptions,
       						                    "");
       				
       				// If the choice box is cancelled or no option matches, no processing runs, but
       				// the completion message below is still shown.
       				if("Just process input".equals(processTypeOption)){
       					fp.processInput();
       				}
       				else if("Process With IPC values".equals(processTypeOption)){
       					fp.processWithIPC();
       				}
       				else if("Process Unique Sequence Lists".equals(processTypeOption)){
       					fp.processUniqueSequenceList();
       				}
       				
           			JOptionPane.showMessageDialog(null, "Preprocessing the input file: " +fileName+" has been completed successfully");
				}
				
			}
			else if("Process Unique Sequence Lists with IPC changes".equals(((MenuItem)event.widget).getText())){
				
				// Collects, in order, two input files, the rules directory, an output name and a
				// delta IPC level; cancelling any step returns before anything is processed.
				FimPreProcessor fimPreProcessor = new FimPreProcessor();
				
                JOptionPane.showMessageDialog(null,"Select the two input files to be processed from the browser coming next");
				
				FileDialog dialog = new FileDialog(shell, SWT.OPEN);
				String fileName1 = dialog.open();
				System.out.println("fileName1:" + fileName1);
				if(fileName1==null) return; //cancelled
				
				dialog = new FileDialog(shell, SWT.OPEN);
				String fileName2 = dialog.open();
				System.out.println("fileName2:" + fileName2);
				if(fileName2==null) return; //cancelled
				
				JOptionPane.showMessageDialog(null,"Select the directory containing rules of blocks from the browser coming next");
				DirectoryDialog dirDialog = new DirectoryDialog(shell);
				String directoryName = dirDialog.open();
				System.out.println("dir name: " + directoryName);
				if(directoryName==null) return; //cancelled
				
				String output = JOptionPane.showInputDialog("Enter output file name:");
				if(output==null) return; //cancelled
				String deltaIPClevelTxt = JOptionPane.showInputDialog("Enter delta IPC level for analysis:");
				if(deltaIPClevelTxt==null) return; //cancelled
				// The level must parse as a double, e.g. "0.5"; other text makes parseDouble
				// throw.
				double deltaIPClevel = Double.parseDouble(deltaIPClevelTxt);
				
				fimPreProcessor.processTwoInputFiles(directoryName, fileName1, fileName2, output, deltaIPClevel);
				
				JOptionPane.showMessageDialog(null, "Preprocessing the input files: " +fileName1 + " and " + fileName2 + " has been completed successfully");
			}
			else if("Filter Unique Sequence Analysis with IPC changes".equals(((MenuItem)event.widget).getText())){
				
				FimPreProcessor fimPreProcessor = new FimPreProcessor();
				
				FileDialog dialog = new FileDialog(shell, SWT.OPEN);
				// This local variable hides the fileName field, so filtering leaves the file
				// chosen through Open... unchanged.
				String fileName = dialog.open();
				System.out.println("fileName:" + fileName);
				if(fileName==null) return; //cancelled
				fimPreProcessor.processRulesWithIPCchanges(fileName);
				
				JOptionPane.showMessageDialog(null, "Preprocessing the input file: " +fileName+"has been completed successfully");
				
			}
				
		}
	}	

}
