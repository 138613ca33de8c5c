package com.veldario.ponomarev.bc2onecbt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class MainActivity extends Activity {
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent BCService,BCActivity;
        BCActivity = getIntent();
		if (BCActivity.getStringExtra("ServiceState")==null){
			finish();
			return;
		}else{
            if (BCActivity.getStringExtra("ServiceState").equalsIgnoreCase("start")) {

                BCService = new Intent(this, com.veldario.ponomarev.bc2onecbt.BCService.class);
                String  ServiceSCAN_MESSAGE, ServiceEventID, ServiceBase_Name;
                String  ServiceBarCodeField;

                if (BCActivity.getStringExtra("ServiceSCAN_MESSAGE") != null){
                    ServiceSCAN_MESSAGE = BCActivity.getStringExtra("ServiceSCAN_MESSAGE");
                } else{
                    Toast.makeText(MainActivity.this, "Scan message not defined!", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (BCActivity.getStringExtra("ServiceEventID") != null) {
                    ServiceEventID = BCActivity.getStringExtra("ServiceEventID");
                }else{
                    ServiceEventID = "1";
                }
                if (BCActivity.getStringExtra("ServiceBase_Name") != null) {
                    ServiceBase_Name = BCActivity.getStringExtra("ServiceBase_Name");
                }else{
                    ServiceBase_Name = "";
                }

                if (BCActivity.getStringExtra("ServiceBarCodeField") != null) {
                    ServiceBarCodeField = BCActivity.getStringExtra("ServiceBarCodeField");
                }else{
                    ServiceBarCodeField = "barocode";
                }

                BCService.putExtra("ServiceSCAN_MESSAGE", ServiceSCAN_MESSAGE);
                BCService.putExtra("ServiceEventID",      ServiceEventID);
                BCService.putExtra("ServiceBase_Name",    ServiceBase_Name);
                BCService.putExtra("ServiceBarCodeField", ServiceBarCodeField);

                BCService.setPackage(getPackageName());
                startService(BCService);

                if (BCActivity.getStringExtra("ServiceToast") != null) {
                    Toast.makeText(MainActivity.this, BCActivity.getStringExtra("ServiceToast"), Toast.LENGTH_SHORT).show();
                }
				setResult(77);
            }
            if (BCActivity.getStringExtra("ServiceState").equalsIgnoreCase("stop"))
			{           
                BCService = new Intent(this, com.veldario.ponomarev.bc2onecbt.BCService.class);
                BCService.setPackage(getPackageName());
                stopService(BCService);

                if(BCActivity.getStringExtra("ServiceToast")!=null){
                    Toast.makeText(MainActivity.this, BCActivity.getStringExtra("ServiceToast"), Toast.LENGTH_SHORT).show();
                }
				setResult(77);
			}
			finish();
		}
	}

}
