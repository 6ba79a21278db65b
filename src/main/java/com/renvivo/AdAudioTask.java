/*
 * Downloads an audio ad on a background thread into the app's private storage, then reports an
 * integer status on the UI thread. doInBackground connects to the URL given as the first parameter
 * and, on a 200 response, copies the body into a fixed private file in 128-byte chunks; every
 * failure is mapped to a status code. onPostExecute hands that code to the controller's
 * audioAdRetrieved.
 */
package com.renvivo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AdAudioTask extends AsyncTask<String, Integer, Integer>
{
	private final int RESULT_SUCCESS = 0;
	
	private final int RESULT_MALFORMED_URL = 2;
	
	private final int RESULT_IO_ERROR = 3;
	
	private final int RESULT_NOT_FOUND = 4;
	
	/**
	 * One fixed name with MODE_PRIVATE means each successful download replaces the previous file.
	 */
	private final String AUDIO_FILE_NAME = "audioads.mp3";
	
	private Context context;
	
	private AdController controller;

	public AdAudioTask(AdController controller, Context context)
	{
		this.controller = controller;
		
		this.context = context;
	}
	
	@Override
	protected Integer doInBackground(String... params)
	{
		HttpURLConnection connection = null;
		
		try
		{
			URL url = new URL(params[0]);
			
			connection = (HttpURLConnection) url.openConnection();
			
			connection.setRequestMethod(AdEncryption.xorDecode(""));
			
			connection.setConnectTimeout(5000);
			
			connection.connect();
			
			// Any status other than 200 or 404 leaves the switch and reaches the final I/O error
			// return.
			switch(connection.getResponseCode())
			{
				case HttpURLConnection.HTTP_OK:
					
					InputStream inputStream = connection.getInputStream();
					
					FileOutputStream outputStream = context.openFileOutput(AUDIO_FILE_NAME, Context.MODE_PRIVATE);
					
					byte[] buffer = new byte[128];
					
					int read = 0;
					
					try
					{
						// read returns -1 at end of stream, which ends the loop.
						while((read = inputStream.read(buffer)) > 0)
						{
							outputStream.write(buffer, 0, read);
						}
					}
					finally
					{
						// The nested finally flushes and closes the output file even when closing
						// the input throws.
						try 
						{
							inputStream.close();
						} 
						catch (IOException e) 
						{
						} 
						finally 
						{
							outputStream.flush();
							outputStream.close();
						}
					}
					
					return RESULT_SUCCESS;
					
				case HttpURLConnection.HTTP_NOT_FOUND:
					
					return RESULT_NOT_FOUND;
			}
		} 
		catch (MalformedURLException e)
		{
			return RESULT_MALFORMED_URL;
		} 
		catch (IOException e) 
		{
			return RESULT_IO_ERROR;
		}
		catch (Exception e)  
		{
			return RESULT_IO_ERROR;
		}
		finally 
		{
			// Runs on every return path, success included, so the connection is always released.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		
		return RESULT_IO_ERROR;
	}
	
	@Override
	protected void onPreExecute() 
	{
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{	
		// Runs on the UI thread; a cancelled task gets onCancelled instead and never calls the
		// controller.
		controller.audioAdRetrieved(result);
	}
	
	@Override
	protected void onCancelled() 
	{
		Log.d("LBAdController", AdEncryption.xorDecode(""));
		
		super.onCancelled();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) 
	{
	}
}
