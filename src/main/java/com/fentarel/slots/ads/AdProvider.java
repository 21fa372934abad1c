/*
 * Contract the manager uses to query, show, link and initialise ad sources.
 */
package com.fentarel.slots.ads;

public interface AdProvider 
{
	boolean isAvailableAD();
	void    show(String zoneLocation);
	void    setManager(AdManager m);
    void    init();
}
