/*
 * Static helpers shared across screens: alert dialogs posted to the UI thread, conversion of Unix
 * seconds timestamps to day-first date text, a time zone re-format, mappings from numeric status
 * codes to labels, email validation and corner rounding of bitmaps. None of them keep state
 * between calls.
 */
package com.briletro.ikargo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Patterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CommonFunction {

	public static void showNeutralDialog(final Activity context, final String title,
			final String message, final String buttonText,
			final DialogInterface.OnClickListener buttonclick) {
		// Posting through runOnUiThread lets callers on background threads show the dialog; on the
		// UI thread it runs at once.
		context.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(message)
						.setNeutralButton(buttonText, buttonclick).show();
			}
		});
	}

	public static void showNeutralDialog(final Activity context, final String title,
			final String message) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title)
						.setMessage(message)
						.setNeutralButton("Ok", null).show();
			}
		});
	}
	
	public static void showNeutralDialog(final Activity context, final String title,
			final String message,final DialogInterface.OnClickListener click) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(context).setTitle(title)
						.setMessage(message)
						.setNeutralButton("Ok", click).show();
			}
		});
	}
	
	public static String checkBoolean(String num){

		String str = "";
		
		// Only exactly "0" gives "No"; any other text, including "" or "false", gives "Yes", and
		// null throws NullPointerException.
		if(num.equals("0")){
			str = "No";
		}else{
			str = "Yes";
		}
		

		return str; 
        
	}
	
	public static String getDate(String timeStamp){
		// "xx" is returned whenever parsing fails, such as for null, "" or "12a".
		String result = "xx";
		try {
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	        // The input is seconds since the epoch, multiplied to milliseconds; "0" formats as
	        // 01/01/1970 when the default zone is UTC.
	        Date netDate = new Date(Long.parseLong(timeStamp) * 1000);
	        result =  sdf.format(netDate);
	    }catch(Exception e){
	        
	    }
		
		return result;
		
	}
	
	public static String getDateTime(String timeStamp) {
		String result = "xx";
		try {
			// Same seconds-to-date path as getDate with 24-hour time added, so "60" gives
			// 01/01/1970 00:01 in a UTC default zone.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			Date netDate = new Date(Long.parseLong(timeStamp) * 1000);
			result = sdf.format(netDate);
		} catch (Exception e) {

		}

		return result;

	}
	
	public static String changeTimeZone(String date){
		SimpleDateFormat sdf;
       sdf = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
       // Stays empty when the text does not match the pattern.
       String s = "";    
       try {
           // The text is parsed in the device's default zone, then the same formatter is switched
           // to Asia/Kuala_Lumpur, so the result is that instant's local time there in the same
           // pattern.
           Date d_old = sdf.parse(date);    
           sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
           System.out.println(date +" = "+ sdf.format(d_old));
           s = sdf.format(d_old);
       } catch (ParseException e) {
           e.printStackTrace();
       }
       
       return s;
}
	
	public static String checkStatus(String stat){
		String str = "";
		
		// Codes 1 and 2, like any unlisted or empty code, fall to the default label; null throws.
		if(stat.equals("0")){
			str = "Pending for Shipper";
		}else if(stat.equals("3")){
			str = "Waiting for Pickup";
		}else if(stat.equals("4")){
			str = "Enroute";
		}else if(stat.equals("5")){
			str = "Delivered";
		}else{
			str = "Waiting for Confirmation";
		}
		

		return str; 
        
	}
	
public static String checkPendingStatus(String stat){
		
		String str = "";
		
		// Here 1, not 0, means pending for shipper, and 0 falls to the default label.
		if(stat.equals("1")){
			str = "Pending for Shipper";
		}else if(stat.equals("3")){
			str = "Pending for Payment";
		}else if(stat.equals("4")){
			str = "Decline By Shipper";
		}else if(stat.equals("5")){
			str = "Decline By Transporter";
		}else{
			str = "Waiting for Confirmation";
		}
		

		return str; 
        
	}

public static String checkShipperBidStatus(String stat){
	
	String str = "";
	
	// Differs from checkPendingStatus only for 3, which reads as waiting for pickup here.
	if(stat.equals("1")){
		str = "Pending for Shipper";
	}else if(stat.equals("3")){
		str = "Waiting for Pickup";
	}else if(stat.equals("4")){
		str = "Decline By Shipper";
	}else if(stat.equals("5")){
		str = "Decline By Transporter";
	}else{
		str = "Waiting for Confirmation";
	}
	

	return str; 
    
}

public static String checkTransporterBidStatus(String stat){
	
	String str = "";
	
	if(stat.equals("1")){
		str = "Waiting for Confirmation";
	}else if(stat.equals("3")){
		str = "Waiting for Pickup";
	}else if(stat.equals("4")){
		str = "Decline By Shipper";
	}else if(stat.equals("5")){
		str = "Decline By Transporter";
	}else{
		str = "Waiting for Confirmation";
	}
	

	return str; 
    
}
	
	public static final boolean isValidEmail(String target) {
	    if (target == null) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // A new ARGB_8888 bitmap of the same size is drawn into, so the cut corners can be
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = 12;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rectangle, with a 12 pixel corner radius, is drawn first onto the cleared
        // canvas and acts as the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so the bitmap is copied in
        // with its corners cut off.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


}
