/*
 * Negative button of the toolbar's exit confirmation: it closes the dialog and the payment page
 * stays open.
 */
package unnamed;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {

	final PaymentToolbar toolbar;

	ExitCancelListener(PaymentToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
