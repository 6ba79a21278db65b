/*
 * Callbacks a listener implements to follow ad player preparation, errors and completion.
 */
package com.renvivo;

public interface AdPlayerListener
{
	void onPrepared();
	
	void onError();
	
	void onComplete();	
}
