/*
 * Dialog button handler that only closes its dialog and takes no other action, so the Payment
 * activity stays open.
 */
package unnamed;

import android.content.DialogInterface;

import com.selrelia.payment2.Payment;

@SuppressWarnings("unused")
public class PaymentDismissListener implements DialogInterface.OnClickListener {

	final Payment payment;

	public PaymentDismissListener(Payment payment) {
		this.payment = payment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
