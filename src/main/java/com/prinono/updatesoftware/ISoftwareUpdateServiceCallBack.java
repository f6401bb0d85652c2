/*
 * Receives update progress, start and completion notices from the update service.
 */
package com.prinono.updatesoftware;

public interface ISoftwareUpdateServiceCallBack
{
	void updateProgressUI(int progress);
	
	void preparationUI();  
	
	void completedUI();
}
