/*
 * Shows the newest business card stored in checklist.sqlite: the name, company and e-mail as text,
 * with a QR code of its qrString below, or a prompt to log in when no card exists. Back returns to
 * insightApp.
 */
package com.rendavex.events;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class BusinessCardDetails extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(BusinessCardDetails.this, getString(R.string.dataPath));
		dbC.openDataBase();
		// The database is closed straight after the read; the array stays usable.
		String[] card = dbC.getPersonalDetails();
		dbC.close();

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		ll.addView(text);
		// getPersonalDetails gives five nulls on an empty table, so a null first name means there
		// is no card.
		if (card[0] == null) {
			text.setText("No business card yet: log in to make yours.");
		} else {
			text.setText(card[0] + " " + card[1] + "\n" + card[2] + "\n" + card[3]);
			ImageView qr = new ImageView(this);
			qr.setImageBitmap(qrCode(card[4]));
			ll.addView(qr);
		}
		setContentView(ll);
	}

	private Bitmap qrCode(String qrString) {
		try {
			// Encodes to a 300 by 300 matrix that is copied pixel by pixel: set bits black, the
			// rest white.
			BitMatrix matrix = new QRCodeWriter().encode(qrString, BarcodeFormat.QR_CODE, 300, 300);
			Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
			for (int x = 0; x < matrix.getWidth(); x++)
				for (int y = 0; y < matrix.getHeight(); y++)
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			return bitmap;
		} catch (WriterException e) {
			// On an encoding failure null is handed to the image view as it is.
			return null;
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(BusinessCardDetails.this, insightApp.class));
		finish();
	}
}
