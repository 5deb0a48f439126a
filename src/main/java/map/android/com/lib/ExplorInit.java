/*
 * Holds a save path and a FileLoader in static fields and starts the X5 web kernel through QbSdk.
 * initSdk stores both values, applies the kernel settings, then calls initX5Environment with a
 * callback that only logs the result. Other classes read the values back through the static
 * getters, which return null until initSdk or the setters have run.
 */
package map.android.com.lib;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class ExplorInit {
    private static FileLoader fileLoader;

    private static String SaveFileFath;
    private static boolean x5InitEable=false;

    /**
     * 初始化工具
     * @param context 上下文
     * @param saveFath 展示文件路径
     * @param fileLoader 从网路获取可支持展示文件加载逻辑
     */
    public static void initSdk(Context context,String saveFath,FileLoader fileLoader){
        setSaveFileFath(saveFath);
        setFileLoader(fileLoader);
        //x5内核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        //x5内核初始化接口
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
        // Permits downloading the kernel on mobile data; it is set before initX5Environment, the
        // call that starts the load.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context, cb);
    }

    public static FileLoader getFileLoader() {
        return fileLoader;
    }

    public static void setFileLoader(FileLoader fileLoader) {
        ExplorInit.fileLoader = fileLoader;
    }

    public static String getSaveFileFath() {
        return SaveFileFath;
    }

    public static void setSaveFileFath(String saveFileFath) {
        SaveFileFath = saveFileFath;
    }
}
