/*
 * Turns an audio ad result code into a listener callback: zero means cached, any other code means
 * failed.
 */
package com.renvivo;

public class AdController
{
	private AdAudioListener audioListener;
	
	public AdController(AdAudioListener audioListener)
	{
		this.audioListener = audioListener;
	}
	
	public void audioAdRetrieved(int result)
	{
		if(result == 0)
		{
			audioListener.onAdCached();
		}
		else
		{
			audioListener.onAdFailed();
		}
	}
}
