/*
 * Opens the analyser window with a new MinerImpl on this thread, returning once it closes.
 */
package edu.brabetor.episodeminer.outputanalyser;

public class OutputAnalyserThread extends Thread {

  @Override
  public void run() {
    System.out.println("Output Analyser thread!");

    MinerImpl miner = new MinerImpl();
    new OutputAnalyserMenu(miner);
  }

}
