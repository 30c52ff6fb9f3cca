/*
 * Dialog button handler that opens the system dialer with a fixed number filled in, starting it
 * from the activity Payment.getActivity() returns.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selrelia.payment2.Payment;

class DialPhoneListener implements DialogInterface.OnClickListener {

	final PaymentToolbar toolbar;

	DialPhoneListener(PaymentToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void onClick(DialogInterface dialog, int id) {
		// ACTION_DIAL only fills in the dialer; the user still has to place the call.
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri
				.parse("tel://4000000000"));
		Payment.getActivity().startActivity(dial);
	}

}
