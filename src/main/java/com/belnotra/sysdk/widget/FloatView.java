/*
 * Shows a draggable floating ball in its own window attached to the host Activity, docks it to the
 * nearer side after each drag, and labels it when FloatRedPointManager reports new items. init
 * inflates the ball layout, builds the window parameters, wires click and drag handling and starts
 * the new-info request. show and hide add and remove the layout through the WindowManager, and
 * release also cancels the timer. A three-second MyCountDownTimer, restarted on show and on each
 * touch release, swaps the full logo for a side-specific image. The touch listener, the timer and
 * handleNewInfoUI share mIsLeft and mRedPointEntity.
 */
package com.belnotra.sysdk.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotra.sysdk.entity.RedPointNewEntity;
import com.belnotra.sysdk.ext.ViewClickExtKt;
import com.belnotra.sysdk.http.FloatRedPointManager;
import com.belnotra.sysdk.utils.DialogUtils;
import com.belnotra.sysdk.utils.Logger;
import com.belnotra.sysdk.utils.ResourceUtils;
import com.belnotra.sysdk.utils.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FloatView extends FrameLayout {

    /**
     * Because gravity is START|TOP, x and y are the window's offset from the screen's top-left;
     * dragging and the docking animation both write them and push them with updateViewLayout.
     */
    public WindowManager windowmanager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Added to the WindowManager directly rather than as a child of this FrameLayout, so listeners
     * and window calls all target it.
     */
    public LinearLayout mFloatLayout;
    public ImageView mFloatView;
    public TextView mTvNewLeft;
    public TextView mTvNewRight;

    /**
     * Stays null until the checkNewInfo callback sets it; the timer checks for null but
     * handleNewInfoUI does not.
     */
    public RedPointNewEntity mRedPointEntity;

    public int screenWidth;
    public MyCountDownTimer myCountDownTimer;
    /**
     * Set on each touch release, read by the timer and handleNewInfoUI.
     */
    public boolean mIsLeft = true;

    /**
     * Nothing in this class clears it, so after the first click the timer never re-shows the
     * voucher label.
     */
    public boolean mClickFloatView = false; // 是否点击过悬浮球

    public FloatView(Context context) {
        super(context);
        init();
    }


    public FloatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Only onFinish does anything, three seconds after start since init passes 3000 ms.
     */
    public class MyCountDownTimer extends CountDownTimer {


        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The label goes on the side away from the docked edge; unlike handleNewInfoUI, only a
            // new voucher counts here, and only before the ball has been clicked.
            if (mIsLeft) {
                mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(), "mw_float_logo_left"));
                if (null != mRedPointEntity && mRedPointEntity.hasNewVoucher() && !mClickFloatView) {
                    mTvNewLeft.setVisibility(View.GONE);
                    mTvNewRight.setVisibility(View.VISIBLE);
                }

            } else {
                mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(), "mw_float_logo_right"));
                if (null != mRedPointEntity && mRedPointEntity.hasNewVoucher() && !mClickFloatView) {
                    mTvNewLeft.setVisibility(View.VISIBLE);
                    mTvNewRight.setVisibility(View.GONE);
                }
            }

        }
    }


    public void setRedPointVisible(boolean visible) {
    }


    @SuppressLint("ClickableViewAccessibility")
    private void init() {

        myCountDownTimer = new MyCountDownTimer(3000, 1000);
        screenWidth = ScreenUtils.getScreenWidth(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so the layout stays detached until show adds it as a window.
        mFloatLayout = (LinearLayout) inflater.inflate(ResourceUtils.getLayoutId(getContext(), "mw_float_view"), this, false);
        mFloatView = mFloatLayout.findViewById(ResourceUtils.getViewId(getContext(), "iv_logo"));
        mTvNewLeft = mFloatLayout.findViewById(ResourceUtils.getViewId(getContext(), "mw_tv_new_left"));
        mTvNewRight = mFloatLayout.findViewById(ResourceUtils.getViewId(getContext(), "mw_tv_new_right"));

        ViewClickExtKt.clickListener(mFloatLayout, 400, new Function1<LinearLayout, Unit>() {
            @Override
            public Unit invoke(LinearLayout linearLayout) {
                // The flag is set before the dialog opens; the cast requires this view to have
                // been created with an Activity context, as does the window token lookup below.
                mClickFloatView = true;
                DialogUtils.showFloatHomeDialog((Activity) getContext());


                return null;
            }
        });


        windowmanager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Touches outside the ball go to the windows behind it, and key input stays with the
        // Activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = ScreenUtils.dp2px(getContext(), 60);
        // An attached-dialog window needs the Activity's token, read here at construction from its
        // decor view.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.token = ((Activity) getContext()).getWindow().getDecorView().getWindowToken();


        mFloatLayout.setOnTouchListener(new OnTouchListener() {
            // x and y follow the finger; tempX and tempY keep the press position for the
            // tap-versus-drag test on release.
            float x, y, tempX, tempY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.i("mFloatLayout", "" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        myCountDownTimer.cancel();
                        mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(), "mw_float_logo"));

                        // 记录按下时的位置
                        x = event.getRawX();
                        y = event.getRawY();
                        tempX = event.getRawX();
                        tempY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves the window by the change since the previous event, e.g. raw (100,
                        // 300) to (130, 290) adds 30 to x and -10 to y.
                        int deltaX = (int) (event.getRawX() - x);
                        int deltaY = (int) (event.getRawY() - y);
                        layoutParams.x += deltaX;
                        layoutParams.y += deltaY;
                        windowmanager.updateViewLayout(mFloatLayout, layoutParams);

                        // 更新浮动窗口位置参数
                        x = event.getRawX();
                        y = event.getRawY();
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:

                        myCountDownTimer.start();
                        int endX = (int) event.getRawX();
                        float endY = event.getRawY();


                        int targetPositionX = 0;

                        // Docks to the half the finger was released in: with screenWidth 1080, a
                        // release at x 500 docks left and one at 600 docks right.
                        if (endX < screenWidth / 2) {
                            mIsLeft = true;
                            targetPositionX = 0;
                            layoutParams.windowAnimations = android.R.anim.fade_in;
                        } else {
                            mIsLeft = false;
                            // This leaves half the ball past the right edge, e.g. 1080 - 120 / 2 =
                            // 1020 for a 120 px wide layout.
                            targetPositionX = screenWidth - mFloatLayout.getMeasuredWidth() / 2;
                            layoutParams.windowAnimations = android.R.anim.fade_out;
                        }

                        // 实现缓动动画
                        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.x, targetPositionX).setDuration(Math.abs(layoutParams.x - targetPositionX));
                        // The animator's duration in milliseconds equals the distance in pixels,
                        // e.g. 400 px takes 400 ms; each frame writes x back and relayouts the
                        // window.
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                layoutParams.x = (int) animation.getAnimatedValue();
                                windowmanager.updateViewLayout(mFloatLayout, layoutParams);

                            }
                        });
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.start();

                        // Returning true consumes the up event, so the click listener does not
                        // fire. This happens when the X or Y offset from touch down exceeds 6 px.
                        if (Math.abs(endX - tempX) > 6 || Math.abs(endY - tempY) > 6) {
                            return true;
                        } else {

                            return false;
                        }
                }
                return false;
            }
        });

        checkNewInfo();
    }


    public RedPointNewEntity getRedPointEntity() {
        return mRedPointEntity;
    }


    /**
     * Both labels hide when nothing is new; otherwise only the one away from the docked edge
     * shows. Text priority is gift, then voucher, then activity.
     */
    public void handleNewInfoUI() {
        mTvNewLeft.setVisibility(!mRedPointEntity.hasNewActivity() && !mRedPointEntity.hasNewGift() && !mRedPointEntity.hasNewVoucher() ? View.GONE
                : (mIsLeft ? View.GONE : View.VISIBLE));

        mTvNewRight.setVisibility(!mRedPointEntity.hasNewActivity() && !mRedPointEntity.hasNewGift() && !mRedPointEntity.hasNewVoucher() ? View.GONE
                : (mIsLeft ? View.VISIBLE : View.GONE));
        if (mRedPointEntity.hasNewGift()) {
            mTvNewLeft.setText("新礼包");
            mTvNewRight.setText("新礼包");
        } else if (mRedPointEntity.hasNewVoucher()) {
            mTvNewLeft.setText("新代金券");
            mTvNewRight.setText("新代金券");
        } else if (mRedPointEntity.hasNewActivity()) {
            mTvNewLeft.setText("新活动");
            mTvNewRight.setText("新活动");
        }


    }


    /**
     * 检查是否有新消息
     */
    private void checkNewInfo() {
        FloatRedPointManager.getNewInfo(new FloatRedPointManager.NewInfoCallback() {
            @Override
            public void getNewInfo(@NotNull RedPointNewEntity redPointEntity) {
                mRedPointEntity = redPointEntity;
                handleNewInfoUI();
            }
        });
    }


    /**
     * Any failure, such as adding a layout that is already added, is logged and swallowed.
     */
    public void show() {

        try {
            myCountDownTimer.start();
            mFloatView.setImageResource(ResourceUtils.getDrawableId(getContext(), "mw_float_logo"));
            Log.i("BelnoTraSDK", "FloatView:show");
            windowmanager.addView(mFloatLayout, layoutParams);
        } catch (Exception e) {
            Logger.i("myCountDownTimer", e.getMessage());
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            // Removing only while attached makes repeated calls harmless; the timer keeps running,
            // so onFinish may still change the images while hidden.
            if (mFloatLayout.isAttachedToWindow()) {
                windowmanager.removeViewImmediate(mFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Like hide, but cancels the timer first so no onFinish runs after removal.
     */
    public void release(Context context) {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        try {
            if (mFloatLayout.isAttachedToWindow()) {
                windowmanager.removeViewImmediate(mFloatLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
