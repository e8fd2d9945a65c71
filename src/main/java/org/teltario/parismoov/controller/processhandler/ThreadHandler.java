/*
 * A Handler that holds a progress dialog and defines message codes 1 for progress and 2 for end.
 */
package org.teltario.parismoov.controller.processhandler;

import android.app.ProgressDialog;
import android.os.Handler;

public class ThreadHandler extends Handler{
	
	ProgressDialog progressDialog;
	
	public static int PROGRESS_MESSAGE = 1;
	public static int END_MESSAGE = 2;
	
	public ThreadHandler (ProgressDialog progressDialog){
		this.progressDialog=progressDialog;
	}
}
