/*
 * Confirms PaymentView's success dialog: it returns S_PAY_SUCCESS with the launching Intent, then
 * finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.selrelia.payment2.Payment;

class PaymentDoneListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int id) {
		Payment.getActivity().setResult(Payment.S_PAY_SUCCESS, PaymentView.intent);//支付成功
		Payment.getActivity().finish();
	}
}
