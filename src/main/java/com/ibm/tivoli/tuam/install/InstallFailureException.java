/*
 * Unchecked exception whose getMessage returns the stored translated text, not any superclass
 * message.
 */
package com.ibm.tivoli.tuam.install;

public class InstallFailureException extends RuntimeException { 
	public String message;

	
	public InstallFailureException(String translatedMessage) { 
		super(); 
		message = translatedMessage;
	} 
	
	public String getMessage() {
		return message;
	}
}
