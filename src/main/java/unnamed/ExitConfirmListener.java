/*
 * Positive button of the toolbar's exit confirmation, which ends the payment activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.selrelia.payment2.Payment;

class ExitConfirmListener implements DialogInterface.OnClickListener {

	final PaymentToolbar toolbar;

	ExitConfirmListener(PaymentToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public void onClick(DialogInterface dialog, int id) {
		// Returns S_PAY_FAIL with an empty Intent before finishing, so the caller sees leaving as
		// a failed payment.
		Payment.getActivity().setResult(Payment.S_PAY_FAIL, new Intent());//退出成功
		Payment.getActivity().finish();
	}
}
