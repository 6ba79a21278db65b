/*
 * Checks how audio ad results reach an AdAudioListener. A task given a URL with no scheme returns
 * code 2 and ends up reporting a failure. The controller maps only zero to cached.
 */
package com.renvivo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdAudioTaskTest
{
	/**
	 * Records the order of callbacks. Each callback appends its word and a space, so two calls
	 * read "cached failed ".
	 */
	private final StringBuilder calls = new StringBuilder();
	
	private final AdAudioListener listener = new AdAudioListener()
	{
		public void onAdClicked()
		{
		}
		
		public void onAdClosed()
		{
		}
		
		public void onAdFinished()
		{
		}
		
		public void onAdProgress()
		{
		}
		
		public void onAdLoaded()
		{
		}
		
		public void onAdFailed()
		{
			calls.append("failed ");
		}
		
		public void onAdCached()
		{
			calls.append("cached ");
		}
	};
	
	@Test
	public void malformedUrlReachesTheListenerAsAFailure() throws Exception
	{
		AdAudioTask task = new AdAudioTask(new AdController(listener), RuntimeEnvironment.getApplication());
		
		assertEquals(2, (int) task.execute("no scheme here").get());
		// Drains the main looper so callbacks queued there run before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		
		assertEquals("failed ", calls.toString());
	}
	
	@Test
	public void controllerTellsSuccessFromAnyOtherCode()
	{
		AdController controller = new AdController(listener);
		
		controller.audioAdRetrieved(0);
		// Any nonzero code, here 4, takes the failure branch.
		controller.audioAdRetrieved(4);
		
		assertEquals("cached failed ", calls.toString());
	}
}
