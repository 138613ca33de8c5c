/*
 * Acts as an entry point with no screen: it starts or stops BCService according to the extras of
 * the intent that launched it, then closes. ServiceState "start" builds the service intent from
 * the caller's settings and fills in defaults; "stop" stops the service. Either case may show the
 * ServiceToast text and sets result code 77, and any other state just finishes.
 */
package com.veldario.ponomarev.bc2onecbt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends Activity {
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent serviceIntent,callerIntent;
        callerIntent = getIntent();
		// Without ServiceState, the activity closes at once and sets no result.
		if (callerIntent.getStringExtra("ServiceState")==null){
			finish();
			return;
		}else{
            if (callerIntent.getStringExtra("ServiceState").equalsIgnoreCase("start")) {

                serviceIntent = new Intent(this, BCService.class);
                String  ServiceSCAN_MESSAGE, ServiceEventID, ServiceBase_Name;
                String  ServiceBarCodeField;

                // The scan action is the only required setting, because BCService registers its
                // receiver for exactly this action; without it, nothing is started.
                if (callerIntent.getStringExtra("ServiceSCAN_MESSAGE") != null){
                    ServiceSCAN_MESSAGE = callerIntent.getStringExtra("ServiceSCAN_MESSAGE");
                } else{
                    Toast.makeText(MainActivity.this, "Scan message not defined!", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (callerIntent.getStringExtra("ServiceEventID") != null) {
                    ServiceEventID = callerIntent.getStringExtra("ServiceEventID");
                }else{
                    // The defaults keep every service extra non-null: event id "1", an empty base
                    // name (so BCReceiver leaves out "base"), and the field name below.
                    ServiceEventID = "1";
                }
                if (callerIntent.getStringExtra("ServiceBase_Name") != null) {
                    ServiceBase_Name = callerIntent.getStringExtra("ServiceBase_Name");
                }else{
                    ServiceBase_Name = "";
                }

                if (callerIntent.getStringExtra("ServiceBarCodeField") != null) {
                    ServiceBarCodeField = callerIntent.getStringExtra("ServiceBarCodeField");
                }else{
                    ServiceBarCodeField = "barocode";
                }

                serviceIntent.putExtra("ServiceSCAN_MESSAGE", ServiceSCAN_MESSAGE);
                serviceIntent.putExtra("ServiceEventID",      ServiceEventID);
                serviceIntent.putExtra("ServiceBase_Name",    ServiceBase_Name);
                serviceIntent.putExtra("ServiceBarCodeField", ServiceBarCodeField);

                // Setting the explicit package together with the class limits delivery to this
                // app's own service.
                serviceIntent.setPackage(getPackageName());
                startService(serviceIntent);

                if (callerIntent.getStringExtra("ServiceToast") != null) {
                    Toast.makeText(MainActivity.this, callerIntent.getStringExtra("ServiceToast"), Toast.LENGTH_SHORT).show();
                }
				// Result code 77 goes back to a caller that launched this activity for a result; a
				// state other than start or stop leaves the default result.
				setResult(77);
            }
            // This is a separate check rather than an else-if, but the two values cannot both
            // match, so at most one branch runs.
            if (callerIntent.getStringExtra("ServiceState").equalsIgnoreCase("stop"))
			{           
                serviceIntent = new Intent(this, BCService.class);
                serviceIntent.setPackage(getPackageName());
                stopService(serviceIntent);

                if(callerIntent.getStringExtra("ServiceToast")!=null){
                    Toast.makeText(MainActivity.this, callerIntent.getStringExtra("ServiceToast"), Toast.LENGTH_SHORT).show();
                }
				setResult(77);
			}
			// This runs for every state value, so the activity never stays open.
			finish();
		}
	}

}
