/*
 * Thread that opens the miner window, staying in run until it closes.
 */
package edu.brabetor.episodeminer.miner;

public class MinerThread extends Thread {
    
    @Override
    public void run() {
        System.out.println("Miner thread!");
        new MinerMenu();
    }
}
