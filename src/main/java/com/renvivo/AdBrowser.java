/*
 * Shows a page from the intent in a WebView with a bottom control bar of back, forward, refresh
 * and close buttons. onCreate builds the whole layout in code and gives the WebView and forward
 * button fixed ids, so click handlers and WebView callbacks can find them again with findViewById.
 * Button images and the bar background are bitmaps read from the jar that holds these classes
 * through bitmapFromJar. Intent extras can hide the back, forward and refresh buttons, and cookie
 * syncing runs only while the activity is resumed.
 */
package com.renvivo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class AdBrowser extends Activity
{
	/**
	 * The ids let RelativeLayout rules and findViewById refer to views built in code; the WebView
	 * is placed above the bar by the bar's id.
	 */
	private static final int CONTROL_BAR_ID = 100;
	
	private static final int WEB_VIEW_ID = 101;
	
	private static final int FORWARD_BUTTON_ID = 102;
	
	private static final int BACK_BUTTON_ID = 103;
	
	/**
	 * The show flags default to true, so a button is hidden only when its extra is explicitly
	 * false.
	 */
	public static final String EXTRA_URL = "extra_url";
	
	public static final String EXTRA_SHOW_BACK = "open_show_back";
	
	public static final String EXTRA_SHOW_FORWARD = "open_show_forward";
	
	
	public static final String EXTRA_SHOW_REFRESH = "open_show_refresh";
	
	/**
	 * Finds the resource URL through the class loader, strips a five-character prefix when the
	 * path starts with a marker, cuts the path at a second marker, then opens that jar and decodes
	 * the named entry. Any failure is printed and yields null, which callers pass straight to
	 * setImageBitmap or BitmapDrawable.
	 */
	public Bitmap bitmapFromJar(String file) 
	{
		Bitmap result = null;
		
		JarFile jar = null;
		
		InputStream inputStream = null;
		
		try 
		{
			// Reads the image straight from the jar that holds the SDK classes
			URL url = AdBrowser.class.getClassLoader().getResource(file);
			String path = url.getFile();
			if (path.startsWith(AdEncryption.xorDecode("")))
			{
				path = path.substring(5);
			}
			int endIndex = path.indexOf(AdEncryption.xorDecode(""));
			// The cut happens only for an index above zero; a marker that is absent or at position
			// 0 leaves the path whole.
			if (endIndex > 0) 
			{
				path = path.substring(0, endIndex);
			}
			jar = new JarFile(path);
			ZipEntry entry = jar.getJarEntry(file);
			inputStream = jar.getInputStream(entry);
			result = BitmapFactory.decodeStream(inputStream);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			// The jar and the stream are closed in separate try blocks, so a failing close does
			// not skip the other.
			if (jar != null) 
			{
				try 
				{
					jar.close();
				}
				catch(Exception ignore) 
				{
				}
			}
			if (inputStream != null) 
			{
				try 
				{
					inputStream.close();
				} 
				catch (Exception ignore)
				{
					
				}
			}
		}
		return result;
	}
	
	public void onCreate(Bundle icicle) 
	{
	    super.onCreate(icicle);
	    
	    RelativeLayout layout = new RelativeLayout(this);
	    
	    WebView webView = new WebView(this);

	    // Window features must be requested before setContentView, which is called near the end of
	    // onCreate.
	    getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        Intent intent = getIntent();
        
        //Create the bar
        LinearLayout controlBar = new LinearLayout(this);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setId(CONTROL_BAR_ID);
        // Four children of weight 25 each split the bar into quarters of its width.
        controlBar.setWeightSum(100);
        
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Keeps the WebView above the bar so the bar never covers page content; this rule needs
        // the bar id set above.
        relParams.addRule(RelativeLayout.ABOVE, CONTROL_BAR_ID);
        controlBar.setBackgroundDrawable(new BitmapDrawable(bitmapFromJar(AdEncryption.xorDecode(""))));
        
        layout.addView(webView, relParams);
        
        relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bar is pinned to the bottom and its height wraps the buttons.
        relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        layout.addView(controlBar, relParams);
        
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        linParams.weight = 25;
        linParams.gravity = Gravity.CENTER_VERTICAL;
        
        ImageButton backButton = new ImageButton(this);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setId(BACK_BUTTON_ID);
        
        controlBar.addView(backButton, linParams);
        
        if(!intent.getBooleanExtra(EXTRA_SHOW_BACK, true))
        {
        	backButton.setVisibility(View.GONE);
        }
        
        backButton.setImageBitmap(bitmapFromJar(AdEncryption.xorDecode("")));
        
        backButton.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v) 
			{
				// Back steps through WebView history and closes the activity once none is left, so
				// on the first page it acts as close.
				WebView webView = findViewById(WEB_VIEW_ID);
				if(webView.canGoBack())
				{
					webView.goBack();
				}
				else
				{
					finish();
				}
			}
        	
		});
        
        ImageButton forwardButton = new ImageButton(this);
        forwardButton.setBackgroundColor(Color.TRANSPARENT);
        forwardButton.setId(FORWARD_BUTTON_ID);
        
        linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        linParams.weight = 25;
        linParams.gravity = Gravity.CENTER_VERTICAL;

        controlBar.addView(forwardButton, linParams);
        
        if(!intent.getBooleanExtra(EXTRA_SHOW_FORWARD, true))
        {
        	forwardButton.setVisibility(View.GONE);
        }
        
        forwardButton.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v) 
			{
				// goForward does nothing without forward history; onPageFinished swaps the button
				// image to show whether it exists.
				WebView webView = findViewById(WEB_VIEW_ID);
				
				webView.goForward();
			}
        	
		});
        
        ImageButton refreshButton = new ImageButton(this);
        refreshButton.setImageBitmap(bitmapFromJar(AdEncryption.xorDecode("")));
        refreshButton.setBackgroundColor(Color.TRANSPARENT);
        
        linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linParams.weight = 25;
        linParams.gravity = Gravity.CENTER_VERTICAL;
        
        controlBar.addView(refreshButton, linParams);
        
        if(!intent.getBooleanExtra(EXTRA_SHOW_REFRESH, true))
        {
        	refreshButton.setVisibility(View.GONE);
        }
        
        
        refreshButton.setOnClickListener(new OnClickListener()
        {

			public void onClick(View v) 
			{
				WebView webView = findViewById(WEB_VIEW_ID);
				
				webView.reload();
			}
        });
        
        // No extra controls the close button's visibility, so it is always shown.
        ImageButton closeButton = new ImageButton(this);
        closeButton.setImageBitmap(bitmapFromJar(AdEncryption.xorDecode("")));
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        
        linParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linParams.weight = 25;
        linParams.gravity = Gravity.CENTER_VERTICAL;
        controlBar.addView(closeButton, linParams);
        
        closeButton.setOnClickListener(new OnClickListener()
        {
			public void onClick(View v) 
			{
				finish();
			}
        });
        
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        // Sync started here is stopped in onPause and restarted in onResume.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
        webView.setId(WEB_VIEW_ID);
        webView.setWebViewClient(new WebViewClient() 
        {
          // After each page the forward button image is chosen by whether forward history exists.
          public void onPageFinished(WebView view, String url) 
          {
        	  super.onPageFinished(view, url);
        	  
        	  ImageButton forwardButton = findViewById(FORWARD_BUTTON_ID);
        	  if(view.canGoForward())
        	  {
        		  forwardButton.setImageBitmap(bitmapFromJar(AdEncryption.xorDecode("")));
        	  }
        	  else
        	  {
        		  forwardButton.setImageBitmap(bitmapFromJar(AdEncryption.xorDecode("")));
        	  }

          }
          
          // While a page loads the forward button gets one fixed image until onPageFinished picks
          // one.
          public void onPageStarted(WebView view, String url, Bitmap favicon) 
          {
        	  super.onPageStarted(view, url, favicon);
        	  
        	  ImageButton forwardButton = findViewById(FORWARD_BUTTON_ID);
        	  forwardButton.setImageBitmap(bitmapFromJar(AdEncryption.xorDecode("")));
          }
          
          public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
          {
        	    // Shows a short toast made of a prefix and the error description; the activity
        	    // stays open.
        	    Toast.makeText(view.getContext(), AdEncryption.xorDecode("") + description, Toast.LENGTH_SHORT).show();
        	  }

          // Loading the URL in this same view and returning true keeps every link inside this
          // browser instead of handing it to another app.
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url)
          {
        	  view.loadUrl(url);
        	  return true;
          }
        });
        
        setContentView(layout);

        webView.setWebChromeClient(new WebChromeClient() 
        {
              // WebView progress runs 0 to 100 while the window progress bar takes 0 to 10000,
              // hence the factor: 50 becomes 5000. A fixed title shows during loading and is
              // replaced by the page URL at 100.
              public void onProgressChanged(WebView view, int progress) 
              {
                // The WebView was created with this activity as its context, so the cast holds.
                Activity activity = (Activity) view.getContext();
                activity.setTitle(AdEncryption.xorDecode(""));
                activity.setProgress(progress * 100);
                if(progress == 100)
                {
                	activity.setTitle(view.getUrl());
                }
              }
        });
	}
	    
	protected void onPause() 
	{
	    super.onPause();
	    // Paired with onResume, cookies sync only while the activity is in the foreground.
	    CookieSyncManager.getInstance().stopSync();
	}

	  
	protected void onResume() 
	{
		super.onResume();
	    CookieSyncManager.getInstance().startSync();
	}
}
