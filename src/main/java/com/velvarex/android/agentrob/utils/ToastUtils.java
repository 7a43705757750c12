/*
 * Shows messages as toasts, keeping at most one on screen through the shared static mToast. Every
 * show method cancels the previous toast before building and storing a new one, so a rapid series
 * of calls leaves only the last message visible. The showToast variants use the centered custom
 * layout R.layout.toast, and the status overload adds an OK or ERROR icon; the showDefault
 * variants use Toast.makeText. Resource-id overloads resolve the string through the application
 * instance and forward to a text variant.
 */
package com.velvarex.android.agentrob.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtils {

    /**
     * Last toast shown by any method here; it stays null until the first show.
     */
    private static Toast mToast;

    public enum ToastStatus {
        OK, ERROR;
    }

    public static void showToast(String text, boolean isLong) {
        // Text rejected by StringUtils.isVoid returns before the old toast is cancelled, so the
        // old toast stays visible.
        if (StringUtils.isVoid(text)) {
            return;
        }

        cancelToast();

        View view = LayoutInflater.from(AgentrobApplicaion.getInstance()).inflate(
                R.layout.toast, null);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(text);

        mToast = new Toast(AgentrobApplicaion.getInstance());
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        if (isLong) {
            mToast.setDuration(Toast.LENGTH_LONG);
        } else {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showToast(int txtResId, ToastStatus state) {
        // The resolved String binds to the Object overload below, which adds the status icon.
        showToast(AgentrobApplicaion.getInstance().getResources().getString(txtResId), state);
    }

    public static void showToast(Object text, ToastStatus state) {
        if (StringUtils.isVoid(text)) {
            return;
        }

        cancelToast();

        View view = LayoutInflater.from(AgentrobApplicaion.getInstance()).inflate(
                R.layout.toast, null);

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        // Only this status overload makes the icon visible.
        ImageView iv_toast = (ImageView) view.findViewById(R.id.iv_toast);
        iv_toast.setVisibility(View.VISIBLE);

        // state must not be null, since a switch on a null enum throws.
        switch (state) {
            case OK:
                iv_toast.setBackgroundResource(R.drawable.toast_ok);
                break;
            case ERROR:
                iv_toast.setBackgroundResource(R.drawable.toast_error);
                break;
        }

        tv_message.setText(text.toString());

        mToast = new Toast(AgentrobApplicaion.getInstance());
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showToast(int txtResId, boolean isLong) {
        showToast(AgentrobApplicaion.getInstance().getResources().getString(txtResId), isLong);
    }

    public static void showDefaultMsg(int txtResId) {
        // Shows the platform's default short toast, not the custom layout.
        showDefaultShort(AgentrobApplicaion.getInstance(), txtResId);
    }

    public static void showDefaultMsg(Context context, String text, boolean isLong) {
        // No empty-text check is made here, unlike showToast.
        cancelToast();
        mToast = Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showDefaultShort(Context context, int txtResId) {
        cancelToast();
        mToast = Toast.makeText(context, txtResId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showDefaultCenterMsg(Context context, String text, boolean isLong) {
        cancelToast();
        // Uses the application context of the given context and centers the default toast.
        mToast = Toast.makeText(context.getApplicationContext(), text, isLong ? Toast.LENGTH_LONG
                : Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void cancelToast() {
        if (mToast != null) {
            // The reference is kept after cancelling, so later calls act on the same cancelled
            // toast.
            mToast.cancel();
        }
    }

    public static void hideToast() {
        if (mToast != null) {
            try {
                // Reaches the toast's internal mTN object by reflection and calls its hide method;
                // any caught reflection failure is swallowed and the toast is left as it is.
                Field field = mToast.getClass().getDeclaredField("mTN");
                field.setAccessible(true);
                Object obj = field.get(mToast);
                Method method = obj.getClass().getDeclaredMethod("hide");
                method.setAccessible(true);
                method.invoke(obj);
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            } catch (IllegalArgumentException e) {

            } catch (NoSuchMethodException e) {

            } catch (InvocationTargetException e) {

            }
        }
    }
}
