/*
 * Callbacks a listener implements to follow the lifecycle of an audio ad.
 */
package com.renvivo;

public interface AdAudioListener
{
	void onAdClicked();
	
	void onAdClosed();
	
	void onAdFinished();
	
	void onAdProgress();
	
	void onAdLoaded();
	
	void onAdFailed();
	
	void onAdCached();
}
