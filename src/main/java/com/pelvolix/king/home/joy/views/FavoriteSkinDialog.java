/*
 * A dialog that hides the soft keyboard when the user presses outside the EditText that holds
 * focus. dispatchTouchEvent checks each ACTION_DOWN with isShouldHideKeyboard, which compares the
 * touch point with the field's bounds in the window. hideKeyboard then asks the InputMethodManager
 * to close the keyboard for that field's window token.
 */
package com.pelvolix.king.home.joy.views;

import android.app.Dialog;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FavoriteSkinDialog extends Dialog {

    private Context mContext;

    public FavoriteSkinDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    /**
     * dispatchTouchEvent点击其他地方收回键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // isShouldHideKeyboard returns false when the focus is null or not an EditText, so v
            // is non-null whenever hideKeyboard is reached.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touch still reaches its target after the keyboard
        // closes.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds checks are strict, so a touch exactly on an edge counts as outside. For a
            // field at (100, 200) sized 300x50, a touch at (250, 220) keeps the keyboard open and
            // a touch at (50, 220) hides it.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
