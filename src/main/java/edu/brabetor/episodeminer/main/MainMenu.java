/*
 * Builds the SWT window of the episode mining tool and sends menu choices to the three processing
 * stages. The constructor lays out an Operation cascade with pre-processing, mining, output
 * analysing and exit items. It then opens the shell and runs the SWT event loop itself, so
 * constructing the object blocks until the window is closed. All four items use the same listener
 * type, which tells them apart by their label text.
 */
package edu.brabetor.episodeminer.main;

import edu.brabetor.episodeminer.miner.MinerThread;
import edu.brabetor.episodeminer.outputanalyser.OutputAnalyserThread;
import edu.brabetor.episodeminer.preprocessor.PreprocessorThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Main menu class
 * 
 *
 */
public class MainMenu {
	/**
	 * Connection to the underlying window system. 
	 */
	Display display = new Display();
	/**
	 * used as the main container for GUI components of the application.
	 */
	Shell shell = new Shell(display);
	/**
	 * top menu
	 */
	Menu menu;	/**
	 * generates mainmenu
	 */
	public MainMenu() {
    	shell.setText("Episode Mining Tool");
    	shell.setSize(400, 200);
    	
    	// SWT.BAR makes this the shell's menu bar; the Help cascade is never given a drop-down
    	// menu, so it has no entries.
    	menu = new Menu (shell, SWT.BAR);
    	MenuItem operationItem = new MenuItem (menu, SWT.CASCADE);
    	operationItem.setText ("Operation");	
    	MenuItem helpItem = new MenuItem (menu, SWT.CASCADE);
    	helpItem.setText ("Help");
    	Menu operationMenu = new Menu (menu);
    	operationItem.setMenu (operationMenu);
    	MenuItem dataPreprocessingItem = new MenuItem (operationMenu, SWT.NONE);
    	// The listener reads only the item's text, so each label set here must match the string
    	// compared in widgetSelected.
    	dataPreprocessingItem.addSelectionListener (new MenuItemListener());
    	dataPreprocessingItem.setText ("Data Pre-processing");
    	new MenuItem (operationMenu, SWT.SEPARATOR);
    	MenuItem episodeMiningItem = new MenuItem (operationMenu, SWT.NONE);
    	episodeMiningItem.addSelectionListener (new MenuItemListener());
		episodeMiningItem.setText ("Episode Mining");
    	new MenuItem (operationMenu, SWT.SEPARATOR);
    	MenuItem outputAnalysingItem = new MenuItem (operationMenu, SWT.NONE);
    	outputAnalysingItem.addSelectionListener (new MenuItemListener());
		outputAnalysingItem.setText ("Output Analysing");
    	new MenuItem (operationMenu, SWT.SEPARATOR);
    	MenuItem exitItem = new MenuItem (operationMenu, SWT.NONE);
    	exitItem.setText ("Exit");
    	exitItem.addSelectionListener (new MenuItemListener());
    	shell.setMenuBar (menu);
    	shell.open();
    	// readAndDispatch handles one pending event and returns false when none is queued, and
    	// sleep then waits for the next; closing the shell disposes it and lets the constructor
    	// return.
    	while (!shell.isDisposed ()) {
    		if (!display.readAndDispatch ()) display.sleep ();
    	}
		
	}
	/**
	 * Center the selection dialogues for the application.
	 * @param display
	 * @param shell
	 */
	@SuppressWarnings("unused")
	private void centerOnScreen(Display display, Shell shell) {
	    Rectangle rect = display.getClientArea();
	    Point size = shell.getSize();
	    // Halves the free space on each axis; a 1920 by 1080 client area and a 400 by 200 shell
	    // give (760, 440), and a shell larger than the area gives a negative offset.
	    int x = (rect.width - size.x) / 2;
	    int y = (rect.height - size.y) / 2;
	    shell.setLocation(new Point(x, y));
	  }
/**
 * Listener for the top menu items.
 *
 */
	class MenuItemListener extends SelectionAdapter {
		@Override
		public void widgetSelected(SelectionEvent event) {
	        // run() is called directly, so each stage runs inside this listener call and the
	        // window handles no events until it returns.
	        if(((MenuItem)event.widget).getText().equals("Exit")){
	        	shell.close();
	        }else if(((MenuItem)event.widget).getText().equals("Data Pre-processing")){
	        	System.out.println("Data Pre-processing");
	        	new PreprocessorThread().run();
	        	} 
	        else if(((MenuItem)event.widget).getText().equals("Episode Mining")){
	        	System.out.println("Episode Mining");
	        	new MinerThread().run();	
	        }else if(((MenuItem)event.widget).getText().equals("Output Analysing")){
	        	System.out.println("Output Analysing");
	        	new OutputAnalyserThread().run();
	        }
		}
	}
}
