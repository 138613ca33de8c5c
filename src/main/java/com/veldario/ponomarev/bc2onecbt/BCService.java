/*
 * Keeps a BCReceiver registered for the configured scan action while the service runs.
 * onStartCommand copies the four settings from the starting intent into static fields that
 * BCReceiver reads. It then replaces any earlier receiver, and onDestroy unregisters it.
 */
package com.veldario.ponomarev.bc2onecbt;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class BCService extends Service {

	/**
	 * These are static so BCReceiver can read them without a reference to the service; every start
	 * overwrites them.
	 */
	public  static String eventId, baseName, barcodeField;
	private static String scanMessage;
	public boolean running = false;
	private BCReceiver BCR;

    @Override
    public IBinder onBind(Intent intent) {
        return null; 
    }
	
	@Override
		public void onCreate() { 
		super.onCreate();
	}  

	@Override
		public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(BCR);
		running = false;
	}
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		scanMessage = intent.getStringExtra("ServiceSCAN_MESSAGE");
        eventId = intent.getStringExtra("ServiceEventID");
        baseName = intent.getStringExtra("ServiceBase_Name");
        barcodeField = intent.getStringExtra("ServiceBarCodeField");

		// A repeated start re-registers for the new action instead of stacking receivers.
		if (BCR != null) unregisterReceiver(BCR);
		BCR = new BCReceiver();
        registerReceiver(BCR,
				new IntentFilter(scanMessage));
		running = true;
		// After a kill, the system restarts the service with the same intent, which rebuilds the
		// settings.
		return START_REDELIVER_INTENT;
	}

}
