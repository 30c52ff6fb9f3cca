/*
 * Handler that changes the toolbar's back or forward image on the toolbar's thread, choosing by
 * the message code PaymentToolbar.onTouch sends, then posts a redraw.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.selrelia.payment2.Payment;

class ToolbarHandler extends Handler {
	final PaymentToolbar toolbar;

	ToolbarHandler(PaymentToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes 1 and 2 set back to drawable index 1 or 2, and codes 3 and 4 set forward to index
		// 3 or 4; any other code is ignored.
		switch (msg.what) {
		case 1:
			toolbar.backButton.setBackgroundDrawable((Drawable) Payment.bitmaplist.get(1));
			toolbar.postInvalidate();
			break;
		case 2:
			toolbar.backButton.setBackgroundDrawable((Drawable) Payment.bitmaplist.get(2));
			toolbar.postInvalidate();
			break;
		case 3:
			toolbar.forwardButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
					.get(3));
			toolbar.postInvalidate();
			break;
		case 4:
			toolbar.forwardButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
					.get(4));
			toolbar.postInvalidate();
			break;
		default:
			break;
		}
	}
}
