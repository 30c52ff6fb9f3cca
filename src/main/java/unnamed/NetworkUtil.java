package unnamed;

import android.content.Context;

import com.selrelia.payment2.Payment;

/**
 * Network state for the payment plugin.
 */
public class NetworkUtil {
	/**
	 * Answers whether the payment library finds the network usable now.
	 */
	public static boolean isNetworkReady(Context context) {
		return Payment.checkNet(context);
	}
}
