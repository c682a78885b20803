/*
 * Command-line entry point that picks a preprocessing mode from the first argument and passes the
 * remaining arguments to a FileProcessor or a FimPreProcessor. Ignored event types arrive as one
 * argument of whitespace-separated integers: for example "3 7" becomes [3, 7], and a token that is
 * not an integer makes parseInt throw. A usage error or an invalid option returns early, which
 * skips the success message printed at the end.
 */
package edu.brabetor.episodeminer.preprocessor;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Preprocessor {
	public static void main(String[] args) {
		
		if (args.length < 1) {
			System.out.println("Usage: Preprocessor <--justProcessInput> <input> <ignoredEvents>");
			return;
		}
		// In --IPC mode the ignored events come from an optional third argument; without it the
		// list stays empty.
		if("--IPC".equals(args[0])) {
			List<Integer> ignoredEvents = new ArrayList<Integer>();
			
			if(args.length > 2) {
				String ignoredEventsTxt = args[2];
			
				StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
				while (st.hasMoreTokens()) {
					int eventType = Integer.parseInt(st.nextToken());
					ignoredEvents.add(eventType);
				}
			}	
			
			if (args.length < 2) {
				System.out.println("Usage: Preprocessor <--IPC> <input> <ignoredEvents>");
				return;
			}
			String fileName = args[1];

			FileProcessor fp = new FileProcessor(ignoredEvents, fileName);
			fp.processWithIPC();
		
		}
		else if("--UniqueSequences".equals(args[0])) {
			
			if (args.length < 2) {
				System.out.println("Usage: Preprocessor <--UniqueSequences> <input>");
				return;
			}
			String fileName = args[1];
			// --UniqueSequences builds the processor from the file name alone, with no
			// ignored-event list.
			FileProcessor fp = new FileProcessor(fileName);
			
			fp.processUniqueSequenceList();
		
		}
		else if("--AnalyseRulesWithIPC".equals(args[0])){
			
			FimPreProcessor fimPreProcessor = new FimPreProcessor();
			
			// Six arguments are needed: directory, two input files, output and an IPC level that
			// must parse as a double, e.g. "0.25".
			if (args.length < 6) {
				System.out.println("Usage: Preprocessor <--AnalyseRulesWithIPC> <directoryName> <input1> <input2> <output> <IPC_level>");
				return;
			}
			
			fimPreProcessor.processTwoInputFiles(args[1],args[2], args[3], args[4],
					                             Double.parseDouble(args[5]));	
		}
		else if("--justProcessInput".equals(args[0])){
			
			// --justProcessInput requires the ignored-event argument; an argument holding only
			// whitespace yields no tokens and so an empty list.
			if (args.length < 3) {
				System.out.println("Usage: Preprocessor <--justProcessInput> <input> <ignoredEvents>");
				return;
			}
			String fileName = args[1];
			List<Integer> ignoredEvents = new ArrayList<Integer>();
			
			if(args[2]!=null) {
				String ignoredEventsTxt = args[2];
			
				StringTokenizer st = new StringTokenizer(ignoredEventsTxt);
				
				while (st.hasMoreTokens()) {
					
					int eventType = Integer.parseInt(st.nextToken());
					ignoredEvents.add(eventType);
					
				}
			
				FileProcessor fp = new FileProcessor(ignoredEvents,fileName);
				fp.processInput();
			}	
			
			
		}
		else if("--filterAnalysis".equals(args[0])){
			
			FimPreProcessor fimPreProcessor = new FimPreProcessor();
			// The rules file name is the second argument.
			fimPreProcessor.processRulesWithIPCchanges(args[1]);
			
		}
		else{
			// An unrecognised first argument prints the usage line when it stands alone, and an
			// invalid-options error when more arguments follow.
			if (args.length < 2) {
				System.out.println("Usage: Preprocessor <--justProcessInput> <input> <ignoredEvents>");
				return;
			}
			else{
				System.out.println("Error:Invalid options");
				return;
			}
		}
			
		System.out.println("Preprocessing has been completed successfully...");
		
	}
	
}
