/*
 * Negative button of PaymentView's quit confirmation: it closes the dialog so the user stays on
 * the payment page.
 */
package unnamed;

import android.content.DialogInterface;

class PaymentPageCancelListener implements DialogInterface.OnClickListener {
	final PaymentView page;

	PaymentPageCancelListener(PaymentView p) {
		page = p;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
