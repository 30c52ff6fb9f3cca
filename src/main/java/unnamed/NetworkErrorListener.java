/*
 * Dialog handler that shows a short toast saying the network is unavailable and the program will
 * exit, then finishes the Payment activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.selrelia.payment2.Payment;

public class NetworkErrorListener implements DialogInterface.OnClickListener {

	final Payment payment;

	public NetworkErrorListener(Payment payment) {
		this.payment = payment;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Uses the application context so the toast is not tied to the activity that is finished
		// next.
		Toast.makeText(payment.getApplicationContext(), "网络不通畅，程序退出",
				Toast.LENGTH_SHORT).show();
		payment.finish();
	}

}
