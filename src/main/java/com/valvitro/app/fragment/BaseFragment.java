/*
 * Base class for the app's fragments. It ties an EventBus subscription to onCreate and onDestroy,
 * drives a loading dialog through a Handler, sends network calls through HttpRequestTask, and
 * offers activity-launch helpers. sendNetRequest passes this fragment as the NetBackInterface
 * callback. The default onSuccess, onFail and onNoNetConnected only toast where needed and close
 * the loading dialog, so subclasses that override them should call super or close it themselves.
 * The dialog is shown and dismissed through the handler messages LODING_START and LODING_END. The
 * network and launch helpers need the fragment to be attached to an activity.
 */
package com.valvitro.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvitro.app.MyApplication;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.http.HttpRequestTask;
import com.valvitro.app.http.NetBackInterface;
import com.valvitro.app.utils.ToastUtils;
import com.valvitro.app.utils.eventbus.EventBus;
import com.valvitro.app.view.LoadingDialog;

import java.util.Enumeration;
import java.util.Hashtable;

public class BaseFragment extends Fragment implements NetBackInterface,View.OnClickListener{

    protected EventBus eventbus;
    /**
     * Subclasses set this to false before onCreate to skip registering with EventBus.
     */
    protected boolean isEventbus = true;
    /**
     * Cached in onAttach from getActivity.
     */
    protected Activity MYACTIVITY;
    private LoadingDialog progressDialog;
    private final int LODING_START = 0x11;
    private final int LODING_END = 0x12;
    // fragment缓加载
    public boolean isVisible = false;

    
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment; dialog show and dismiss run there.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LODING_START:
                    jumpDialog();
                    break;
                case LODING_END:
                    dissDialog();
                    break;
                default:
                    break;
            }
        };
    };




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read back after super so isVisible matches the hint the framework now holds, letting
        // subclasses put off loading until the page is shown.
        if (this.getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MYACTIVITY = this.getActivity();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventbus = EventBus.getDefault();
        // The isRegistered check keeps a second onCreate on the same instance from registering
        // twice.
        if (isEventbus && eventbus != null && !eventbus.isRegistered(this)) {
            eventbus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventbus != null) {
            eventbus.unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Empty hooks for subclasses to fill; nothing in this class calls them.
     */
    public void init() {
    }


    public void setOnClickListener() {
    }

    public void processLogic() {
    }

    /**
     * 使用Hashtable 进行传参 此种方法传参数 可将多参数一同传出
     */
    protected void startActivity(Class<?> cls, Hashtable<String, String> params) {
        // params must not be null; each entry becomes a String extra, and Hashtable keys are
        // unique, so no entry overwrites another.
        Intent intent = new Intent(getActivity(), cls);
        Enumeration<String> enus = params.keys();
        while (enus.hasMoreElements()) {
            String key = enus.nextElement();
            String value = params.get(key);
            intent.putExtra(key, value);
        }
        startActivity(intent);
    }

    /**
     * 使用intent 进行传参
     */
    public void startActivity(Class<?> className, String key, String value) {
        Intent intent = new Intent(getActivity(), className);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * 使用intent 传参
     */
    public void startActivity(Class<?> className) {
        Intent intent = new Intent(getActivity(), className);
        startActivity(intent);
    }

    @Override
    public void sendNetRequest(String code, String json, int requestCode) {
        // The business code is appended as the busiCode query parameter; connectivity is checked
        // now and passed to the task along with the JSON body, the caller's requestCode and this
        // fragment as the callback.
        new HttpRequestTask(isNetworkConnected(), "http://api.example:8080/OnlineCare/frontServer?"
                + "busiCode=" + code, json, requestCode, this).execute();
    }

    /**
     * 关闭等待对话框
     */
    private void dissDialog() {
        // Dismiss, cancel and clearing the reference are tried together, and any exception is
        // swallowed so a failed dismissal does not crash the fragment.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示消息
     *
     * @param message 消息内容
     */
    @Override
    public void showToast(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void onSuccess(String resposeJson, int resposeCode) {
        closeLoading();
    }

    @Override
    public void onFail() {
        showToast("网络异常");
        closeLoading();
    }

    @Override
    public void onNoNetConnected() {
        showToast("当前无网络连接");
        closeLoading();
    }

    @Override
    public void onLoding() {
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void jumpDialog() {
        // Only one dialog at a time: a call while one exists does nothing.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            try {
                progressDialog.show();
            } catch (Exception e) {
                loading_up();
            }
        }
    }

    @Override
    public void loading_up() {
        // Posts to the handler so jumpDialog runs on the handler's thread.
        handler.obtainMessage(LODING_START).sendToTarget();
    }

    @Override
    public boolean isNetworkConnected() {
        // Needs an attached activity; with no active network it returns false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
    }

    @Override
    public void closeLoading() {
        // Nothing is posted when no dialog exists, so the handler sees LODING_END only after
        // jumpDialog has created one.
        if (progressDialog != null) {
            handler.obtainMessage(LODING_END).sendToTarget();
        }
    }

    /**
     * Empty; subclasses override it to handle EventBusAction events.
     */
    public <T> void onEventMainThread(EventBusAction<T> ebaction) {
    }


    @Override
    public void startActivity_check(Intent intent) {
        // Without a network the launch is dropped after a toast; it goes ahead from the catch only
        // if showing the toast throws.
        if (!isNetworkConnected()) {
            try {
                showToast("当前无网络连接");
            } catch (Exception e) {
                super.startActivity(intent);
            }
            return;
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult_check(Intent intent, int requestCode) {
        if (!isNetworkConnected()) {
            try {
                showToast("当前无网络连接");
            } catch (Exception e) {
                super.startActivityForResult(intent, requestCode);
            }
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public MyApplication getMyLication() {
        // The cast expects the application class to be MyApplication and needs an attached
        // activity.
        return (MyApplication) getActivity().getApplication();
    }

}
