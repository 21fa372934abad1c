/*
 * Keeps an ordered list of ad providers and tells native code whether any of them can show an ad
 * and how a shown ad ended. show rotates a start index over the list and falls back to the first
 * provider that has an ad, while didCreate calls init on each provider.
 */
package com.fentarel.slots.ads;

import java.util.ArrayList;

import org.oxygine.lib.extension.ActivityObserver;

public class AdManager extends ActivityObserver 
{

	public static native void onNativeAdAvailable(boolean available);
	public static native void onNativeAdEnd(boolean success,boolean isClick);


	/**
	 * Index of the provider that show tries first. It advances only after that provider shows, and
	 * wraps to 0 at the list size, so with 3 providers index 2 goes back to 0.
	 */
	private int         _indexAd  = 0;
	
	private ArrayList<AdProvider> _providers = new ArrayList<AdProvider>();

	
	public AdManager()
	{}


	public void checkAvailableState()
	{
		// Reports true on the first provider with an ad. False is reported only when none has one,
		// which includes an empty list.
		for(int i = 0; i<_providers.size(); i++)
			if(_providers.get(i).isAvailableAD())
			{
				onNativeAdAvailable(true);
				return;
			}

		onNativeAdAvailable(false);
	}
	

	public void adEndComplete(boolean success, boolean isClick)
	{	
		onNativeAdEnd(success, isClick);
	}

	public void add(AdProvider p)
	{
		// The back-reference is set before the provider is stored, so its callbacks can reach
		// checkAvailableState and adEndComplete.
		p.setManager(this);
		_providers.add(p);
	}
	
	public void show(String zoneLocation)
	{	
		//providers are tried in sequence, cycling back to the first one
		AdProvider providerFirst = _providers.get(_indexAd);
		if (providerFirst.isAvailableAD())
		{
			providerFirst.show(zoneLocation);
			_indexAd++;

			if (_indexAd >= _providers.size())
				_indexAd = 0;
			return;
		}
		
			// The rotated provider had no ad, so the list is scanned from index 0 and the first
			// available provider shows. _indexAd is not advanced here, and if no provider has an
			// ad nothing is shown.
			for(int i = 0 ; i<_providers.size(); ++i)
			{
				AdProvider p = _providers.get(i);
				if(p.isAvailableAD())
				{
					p.show(zoneLocation);
					break;
				}
			}
		
	}


	public void didCreate() 
	{
		for(int i = 0 ; i<_providers.size(); ++i)
		{
			AdProvider p = _providers.get(i);
			p.init();
		}
	}

}
