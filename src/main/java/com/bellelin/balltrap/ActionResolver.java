/*
 * Platform callbacks the game calls for dialogs, interstitial ads, the play timer and rating
 * prompts.
 */
package com.bellelin.balltrap;

public interface ActionResolver {
	
	public void showDialog();
	
	public void showOrLoadInterstital();
	
	public void startTimer();
	
	public void rateUsDialog();
}
