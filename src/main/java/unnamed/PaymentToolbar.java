/*
 * Draws the bottom bar as four equal image buttons (back, forward, call service, exit) and handles
 * touches on them. setupButtons must be called after construction to create the buttons, give them
 * ids 1 to 4 and route their touches to onTouch. Each touch records which button was touched and
 * whether it is pressed, then posts a redraw; onDraw paints the dividers, highlights or clears
 * that button's area and swaps its drawable from Payment.bitmaplist. Back and forward also move
 * the WebView through its history and send ToolbarHandler a message that sets the button image
 * from the history that remains.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.selrelia.payment2.Payment;

/**
 * 底部工具条
 */
public class PaymentToolbar extends LinearLayout implements View.OnTouchListener {

    /**
     * Public so PaymentLayout and ToolbarWebViewClient can enable it or swap its drawable; it is
     * null until setupButtons runs.
     */
    public ImageButton backButton;

    public ImageButton forwardButton;

    private ImageButton phoneButton;

    private ImageButton exitButton;

    private Context context;

    private int buttonWidth;

    private int screenWidth;

    private WebView webView;

    /**
     * Used with pressedIndex to tell onDraw what to paint. It starts true, but pressedIndex starts
     * at 0, which matches no case, so the first draw paints only the dividers.
     */
    private boolean pressed = true;

    /**
     * Id of the last touched button, 1 to 4, matching the ids given in setupButtons.
     */
    private int pressedIndex;

    /**
     * Used only for the divider lines and highlight rectangles in onDraw, not for layout.
     */
    private int barHeight;

    /**
     * Static number shown in the call confirmation; PaymentLayout.configureWebView sets it from
     * the plugin settings. If it was never set, the message shows the text "null".
     */
    public static String serviceTel;

    /**
     * Created on the thread that builds the toolbar, so its messages change button images on that
     * thread.
     */
    public Handler handler = new ToolbarHandler(this);

    public PaymentToolbar(Context context, int screenWidth, int barHeight, WebView webView) {
        super(context);
        this.context = context;
        this.screenWidth = screenWidth;
        this.barHeight = barHeight;
        // Each button gets a quarter of the width: at 1080 px that is 270, so the dividers fall at
        // 269/270, 539/540 and 809/810.
        this.buttonWidth = screenWidth / 4;
        this.webView = webView;
    }

    public void setupButtons() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        backButton = new ImageButton(context);
        forwardButton = new ImageButton(context);
        phoneButton = new ImageButton(context);
        exitButton = new ImageButton(context);

        // onTouch tells the buttons apart by these ids, so they must stay unique and match its
        // switch cases.
        backButton.setId(1);
        forwardButton.setId(2);
        phoneButton.setId(3);
        exitButton.setId(4);

        // Each button starts with an even index of Payment.bitmaplist; onDraw and ToolbarHandler
        // switch it to the odd index one below for the pressed or alternate look.
        backButton.setBackgroundDrawable((Drawable) Payment.bitmaplist.get(2));
        backButton.setLayoutParams(new LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT));

        forwardButton.setBackgroundDrawable((Drawable) Payment.bitmaplist.get(4));
        forwardButton.setLayoutParams(new LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT));

        phoneButton.setBackgroundDrawable((Drawable) Payment.bitmaplist.get(6));
        phoneButton.setLayoutParams(new LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT));

        exitButton.setBackgroundDrawable((Drawable) Payment.bitmaplist.get(8));
        exitButton.setLayoutParams(new LayoutParams(buttonWidth,
                LayoutParams.WRAP_CONTENT));

        this.addView(backButton);
        this.addView(forwardButton);
        this.addView(phoneButton);
        this.addView(exitButton);
        // onDraw repaints a released button's area in this same colour to clear its highlight.
        this.setBackgroundColor(0xFF304584);

        // Touch listeners rather than click listeners, so the actions fire on touch-down.
        backButton.setOnTouchListener(this);
        forwardButton.setOnTouchListener(this);
        phoneButton.setOnTouchListener(this);
        exitButton.setOnTouchListener(this);
    }

    /**
     * Asks before dialing: the positive button opens the dialer through DialPhoneListener, and the
     * negative one only closes the dialog.
     */
    void confirmCall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否拨打客服电话:" + serviceTel);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialPhoneListener(this));
        builder.setNegativeButton("取消", new PhoneCancelListener(this));
        builder.create().show();
    }

    /**
     * Asks whether to leave an unfinished payment; confirming returns a failure result and
     * finishes the activity, and cancelling only closes the dialog.
     */
    void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有完成支付，是否要退出？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new ExitConfirmListener(this));
        builder.setNegativeButton("取消", new ExitCancelListener(this));
        builder.create().show();
    }

    /**
     * Draws three two-pixel dividers, each a lighter line at a button's right edge and a darker
     * line one pixel to its right, then paints the pressed or released state of the button in
     * pressedIndex.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();
        p.setColor(0xFF4F5F91);
        canvas.drawLine(buttonWidth - 1, 0, buttonWidth - 1, barHeight, p);
        p.setColor(0xFF1F2B4F);
        canvas.drawLine(buttonWidth, 0, buttonWidth, barHeight, p);

        p.setColor(0xFF4F5F91);
        canvas.drawLine(buttonWidth * 2 - 1, 0, buttonWidth * 2 - 1, barHeight,
                p);
        p.setColor(0xFF1F2B4F);
        canvas.drawLine(buttonWidth * 2, 0, buttonWidth * 2, barHeight, p);

        p.setColor(0xFF4F5F91);
        canvas.drawLine(buttonWidth * 3 - 1, 0, buttonWidth * 3 - 1, barHeight,
                p);
        p.setColor(0xFF1F2B4F);
        canvas.drawLine(buttonWidth * 3, 0, buttonWidth * 3, barHeight, p);

        // While pressed, back and forward are highlighted only if they have focus, and call and
        // exit always are; each highlight stops two pixels short of a divider so the lines stay
        // visible.
        if (pressed) {
            switch (pressedIndex) {
                case 1: {
                    if (backButton.isFocused()) {

                        Paint rp = new Paint();
                        rp.setColor(0xFF202E59);

                        canvas.drawRect(0, 0, buttonWidth - 2, barHeight, rp);
                        backButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
                                .get(1));
                    }
                }
                break;
                case 2: {
                    if (forwardButton.isFocused()) {
                        Paint rp = new Paint();
                        rp.setColor(0xFF202E59);
                        canvas.drawRect(buttonWidth + 1, 0, buttonWidth * 2 - 2,
                                barHeight, rp);

                        forwardButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
                                .get(3));
                    }
                }
                break;
                case 3: {
                    Paint rp = new Paint();
                    rp.setColor(0xFF202E59);
                    canvas.drawRect(buttonWidth * 2 + 1, 0, buttonWidth * 3 - 2,
                            barHeight, rp);

                    phoneButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
                            .get(5));
                }
                break;
                case 4: {
                    Paint rp = new Paint();
                    rp.setColor(0xFF202E59);
                    canvas.drawRect(buttonWidth * 3 + 1, 0, buttonWidth * 4,
                            barHeight, rp);

                    exitButton
                            .setBackgroundDrawable((Drawable) Payment.bitmaplist.get(7));
                }
                break;
            }
        } else {
            // On release the button's area is repainted in the bar colour and its even-index image
            // is restored.
            switch (pressedIndex) {
                case 1: {
                    Paint rp = new Paint();
                    rp.setColor(0xFF304584);
                    canvas.drawRect(0, 0, buttonWidth - 2, barHeight, rp);
                    backButton.setBackgroundDrawable((Drawable) Payment.bitmaplist.get(2));
                }
                break;
                case 2: {
                    Paint rp = new Paint();
                    rp.setColor(0xFF304584);

                    canvas.drawRect(buttonWidth + 1, 0, buttonWidth * 2 - 2,
                            barHeight, rp);

                    forwardButton
                            .setBackgroundDrawable((Drawable) Payment.bitmaplist.get(4));
                }
                break;
                case 3: {
                    Paint rp = new Paint();
                    rp.setColor(0xFF304584);
                    canvas.drawRect(buttonWidth * 2 + 1, 0, buttonWidth * 3 - 2,
                            barHeight, rp);

                    phoneButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
                            .get(6));
                }
                break;
                case 4: {
                    Paint rp = new Paint();
                    rp.setColor(0xFF304584);
                    canvas.drawRect(buttonWidth * 3 + 1, 0, buttonWidth * 4,
                            barHeight, rp);
                    exitButton
                            .setBackgroundDrawable((Drawable) Payment.bitmaplist.get(8));
                }
                break;
            }
        }

    }

    /**
     * Both down and up record the touched button and post a redraw, but only down performs the
     * action. Returning false leaves the event for the button's own handling as well.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            switch (view.getId()) {
                case 1: {
                    pressedIndex = 1;
                    this.postInvalidate();

                    // Goes back one page if it can, then checks the history again: with no back
                    // history left it sends message 2, which restores index 2, and otherwise
                    // message 1, which sets index 1.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    if (!webView.canGoBack()) {
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
                break;
                case 2: {
                    pressedIndex = 2;
                    this.postInvalidate();

                    // Goes forward one page if it can, then sends message 3, which sets index 3,
                    // when no forward history remains, and otherwise message 4, which sets index
                    // 4.
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                    if (!webView.canGoForward()) {
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }
                break;
                case 3: {
                    pressedIndex = 3;
                    this.postInvalidate();
                    // The call and exit buttons only open a confirmation dialog; the action itself
                    // happens in the dialog's listeners.
                    confirmCall();
                }
                break;
                case 4:
                    pressedIndex = 4;
                    this.postInvalidate();
                    confirmExit();
                    break;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Setting pressed to false makes onDraw clear the highlight for the same button.
            pressed = false;
            switch (view.getId()) {
                case 1: {
                    pressedIndex = 1;
                    this.postInvalidate();
                }
                break;
                case 2: {
                    pressedIndex = 2;
                    this.postInvalidate();
                }
                break;
                case 3: {
                    pressedIndex = 3;
                    this.postInvalidate();
                }
                break;
                case 4: {
                    pressedIndex = 4;
                    this.postInvalidate();
                }
                break;
            }
        }
        return false;
    }

}
