package com.talrenix;

/**
 * Receives a result code, the action it belongs to and optional result strings.
 */
public interface BillingCallbackResult {
	public void onResult(int resultCode,String action,String[] args);
}
