/*
 * Turns a barcode scanner's broadcast into one outgoing broadcast that carries the scanned text.
 * onReceive checks four sources in a fixed order and uses the first one present: a byte array
 * under the key named by BCService.barcodeField, a string under that same key, the datawedge
 * data_string extra, and the Decoder_Data extra of the cipherlab action. The reply always carries
 * BCService.eventId as "text", a fixed "title", the text as "data" and, when it is set,
 * BCService.baseName as "base". BCService.onStartCommand writes these statics before it registers
 * this receiver, so they are set before any scan arrives.
 */
package com.veldario.ponomarev.bc2onecbt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BCReceiver extends BroadcastReceiver {

	/**
	 * Holds the most recent decoded text; each receive overwrites it, and it is only used to fill
	 * the reply's "data" extra.
	 */
	private String lastData;	
	
	@Override
	public void onReceive(Context context, Intent intent) {
        Intent answerIntent;

		// A byte payload takes priority over a string under the same key, so a sender that
		// supplies both only has its byte form used.
		if (intent.getByteArrayExtra(BCService.barcodeField)!=null){
            byte[] byteArray = intent.getByteArrayExtra(BCService.barcodeField);
            // Only the first iLen bytes become text: a 32-byte buffer with length 8 gives an
            // 8-character string in the default charset. A missing length defaults to 0, and the
            // scan is then dropped below.
            int iLen = intent.getIntExtra("length", 0); // Get length of data
            lastData  = new String(byteArray, 0, iLen);
            if (iLen>0){
                answerIntent = new Intent("com.google.android.c2dm.intent.RECEIVE");
                answerIntent.putExtra("text",BCService.eventId);
                answerIntent.putExtra("title","1C");
                answerIntent.putExtra("data", lastData);
                if ((BCService.baseName!=null)&&(!BCService.baseName.isEmpty())){
                    answerIntent.putExtra("base", BCService.baseName);
                }
            }else {
                // A zero or negative length sends nothing.
                return;
            }
        }else{
            if (intent.getStringExtra(BCService.barcodeField)!=null){
                lastData  = intent.getStringExtra(BCService.barcodeField);
                answerIntent = new Intent("com.google.android.c2dm.intent.RECEIVE");
                answerIntent.putExtra("text",BCService.eventId);
                answerIntent.putExtra("title","1C");
                answerIntent.putExtra("data", lastData);
                if ((BCService.baseName!=null)&&(!BCService.baseName.isEmpty())){
                    answerIntent.putExtra("base", BCService.baseName);
                }
            }else{
                // Third source: its own length extra gates sending in the same way, but the text
                // is taken whole rather than cut to that length.
                if (intent.getStringExtra("com.hht.emdk.datawedge.data_string")!=null){
                    // Get length of data
                    int iLen = intent.getIntExtra("com.hht.emdk.datawedge.data_length", 0);
                    lastData  = intent.getStringExtra("com.hht.emdk.datawedge.data_string");
                    if (iLen>0){
                        answerIntent = new Intent("com.google.android.c2dm.intent.RECEIVE");
                        answerIntent.putExtra("text",BCService.eventId);
                        answerIntent.putExtra("title","1C");
                        answerIntent.putExtra("data", lastData);
                        if ((BCService.baseName!=null)&&(!BCService.baseName.isEmpty())){
                            answerIntent.putExtra("base", BCService.baseName);
                        }
                    }else {
                        return;
                    }
                }else{
                    // The last fallback matches on the action rather than on an extra, so a
                    // missing Decoder_Data still sends a reply, with a null "data" extra.
                    if(intent.getAction().equals("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP")){
                        lastData = intent.getStringExtra("Decoder_Data");

                        answerIntent = new Intent("com.google.android.c2dm.intent.RECEIVE");
                        answerIntent.putExtra("text",BCService.eventId);
                        answerIntent.putExtra("title","1C");
                        answerIntent.putExtra("data", lastData);
                        if ((BCService.baseName!=null)&&(!BCService.baseName.isEmpty())){
                            answerIntent.putExtra("base", BCService.baseName);
                        }
                    } else {
                        return;
                    }
                }
            }
        }
        // This line is reached only when a branch has built answerIntent, because every other path
        // returns earlier.
        context.sendBroadcast(answerIntent);
	}
}
