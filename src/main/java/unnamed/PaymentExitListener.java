/*
 * Dialog button handler that ends the payment activity with S_PAY_FAIL and an empty Intent, so the
 * caller receives a failure result.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.selrelia.payment2.Payment;

public class PaymentExitListener implements DialogInterface.OnClickListener {

	final Payment payment;

	public PaymentExitListener(Payment payment) {
		this.payment = payment;
	}

	public void onClick(DialogInterface dialog, int which) {

		Payment.getActivity().setResult(Payment.S_PAY_FAIL, new Intent());// 退出成功
		Payment.getActivity().finish();
	}

}
