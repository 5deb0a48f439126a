/*
 * IntentService that initializes the X5 kernel on its worker thread. Every delivered intent runs
 * initX5Web, which applies the speedy-classloader setting, pre-initializes if needed, allows
 * non-Wi-Fi download and calls initX5Environment with the shared cb field, whose callback only
 * logs. It repeats the kernel steps of ExplorInit.initSdk, using the application context.
 */
package map.android.com.lib;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * 初始化x5内核的服务
 */
public class X5NetSerice extends IntentService {
    public static final String TAG = "X5NetSerice";

    public X5NetSerice() {
        super(TAG);
    }

    public X5NetSerice(String name) {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        initX5Web();
    }

    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

        @Override
        public void onViewInitFinished(boolean arg0) {
            // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            Log.e("ExplorInit", "加载内核是否成功:" + arg0);

        }

        @Override
        public void onCoreInitFinished() {
        }
    };

    private void initX5Web() {
        //x5内核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        // preInit runs only while the core reports uninitialized, so later intents skip it.
        if(!QbSdk.isTbsCoreInited()){
            QbSdk.preInit(getApplicationContext(), null);
        }
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
}
