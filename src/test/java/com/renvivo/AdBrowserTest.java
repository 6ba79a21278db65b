/*
 * Launches AdBrowser with an intent carrying a URL and EXTRA_SHOW_FORWARD set to false. It then
 * drives the WebView clients by hand to check the loaded page, a toast on load errors, the title
 * once loading completes, and finishing when view 103 is clicked.
 */
package com.renvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdBrowserTest
{
	private static final String URL = "http://ads.example.com/offer";
	
	@Test
	public void loadsTheUrlReportsThePageAndClosesWithNoHistory()
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdBrowser.class);
		intent.putExtra(AdBrowser.EXTRA_URL, URL);
		intent.putExtra(AdBrowser.EXTRA_SHOW_FORWARD, false);
		AdBrowser browser = Robolectric.buildActivity(AdBrowser.class, intent).setup().get();
		WebView webView = browser.findViewById(101);
		
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// With EXTRA_SHOW_FORWARD false, view 102 is hidden while view 103 stays visible.
		assertEquals(View.GONE, browser.findViewById(102).getVisibility());
		assertEquals(View.VISIBLE, browser.findViewById(103).getVisibility());
		
		// The toast ends with the error description, not the code.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup failed", URL);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("host lookup failed"));
		
		// Progress 100 makes the activity take the page URL as its title.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(URL, browser.getTitle().toString());
		
		browser.findViewById(103).performClick();
		assertTrue(browser.isFinishing());
	}
}
