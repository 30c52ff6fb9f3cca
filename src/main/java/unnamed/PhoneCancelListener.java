/*
 * Negative button of the call confirmation: it closes the dialog without dialing.
 */
package unnamed;

import android.content.DialogInterface;

class PhoneCancelListener implements DialogInterface.OnClickListener {

	final PaymentToolbar toolbar;

	PhoneCancelListener(PaymentToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
