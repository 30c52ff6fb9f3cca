/*
 * Dialog button handler that opens the system wireless settings screen and then finishes the
 * Payment activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.selrelia.payment2.Payment;

public class WirelessSettingsListener implements DialogInterface.OnClickListener {

	final Payment payment;

	public WirelessSettingsListener(Payment payment) {
		this.payment = payment;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		payment.startActivityForResult(intent, 0);
		payment.finish();
	}

}
