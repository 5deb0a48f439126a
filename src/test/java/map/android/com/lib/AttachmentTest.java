/*
 * Exercises the attachment code under Robolectric in four tests. A web page's bridge handlers open
 * a server file in the file viewer, a local file is picked from the folder browser and viewed, a
 * text file opens in the viewer's web view and is shared, and file names are mapped to types and
 * icons. Private parts are reached by reflection: FileProvider's root cache is cleared around each
 * test, and bridge handlers are invoked through the page's JavaScript interface object.
 */
package map.android.com.lib;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvatec.android.assessment.TestSupport;
import com.smart.android.ui.utils.FujianUtil;
import com.smart.android.ui.web.WebActivity;
import com.smart.android.ui.web.WebFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import map.android.com.lib.model.FuJianModel;
import map.android.com.lib.ui.BaseFileActivity;
import map.android.com.lib.ui.BaseFileFragment;
import map.android.com.lib.ui.FolderActivity;
import map.android.com.lib.ui.FileLookTXActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    /** FileProvider keeps each authority's roots (one test's temp folders) in a static cache: forgotten around each test. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's static map of roots per authority; without clearing it, a later
        // test would resolve URIs against an earlier test's temporary folders.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Calls a JsBridge handler the way the page's window.WebViewJavascriptBridge.callHandler does. */
    private static void callFromPage(WebView webView, String handler, String data) throws Exception {
        // The bridge object is the one the web view registered under "BridgeJava"; its private
        // callHandler takes the handler name, its JSON data and a callback id.
        Object bridge = shadowOf(webView).getJavascriptInterface("BridgeJava");
        Method call = bridge.getClass().getDeclaredMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, handler, data, "");
        // Runs the work the handler posted to the main looper, so any activity it starts is
        // recorded before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The replacement server, and the storage permission the viewer asks for. */
    private static android.app.Application host() {
        // Called for its effect only: the viewer's download needs the server running.
        TestSupport.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    @Test
    public void pageAttachmentOpensInFileViewerFromServer() throws Exception {
        android.app.Application app = host();

        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app, WebActivity.class).putExtra("uri", "https://assessment.example/h5/attachments")).setup().get();
        WebView webView = ((WebFragment) web.getSupportFragmentManager().findFragmentByTag("tag_web")).getWebViewGlobal().getWebView();
        // The video preview handler starts no activity here.
        callFromPage(webView, "videoPreview", "{\"url\":\"https://files.storage.example/a.mp4\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        callFromPage(webView, "filePreview", "{\"name\":\"体能报告.pdf\",\"url\":\"http://files.storage.example:18080/体能报告.pdf\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FileLookTXActivity.class.getName(), next.getComponent().getClassName());

        FileLookTXActivity viewer = Robolectric.buildActivity(FileLookTXActivity.class, next).setup().get();
        assertEquals("体能报告.pdf", ((TextView) viewer.findViewById(R.id.tvtitle)).getText().toString());
        // The loading label is hidden once setup has finished.
        assertEquals(View.GONE, viewer.findViewById(R.id.tvfile_load).getVisibility());
        SuperFileView2 fileView = viewer.findViewById(R.id.mSuperFileView);
        TextView shown = (TextView) fileView.getChildAt(0);
        // The download runs in the background; the file's name appears in the first child once it
        // is cached.
        TestSupport.waitFor(() -> shown.getText().length() > 0);
        // TbsReaderView can't be created with the bundled TBS SDK: the file is shown by its icon and name.
        assertEquals(1, fileView.getChildCount());
        // The expected cache name is derived from the percent-encoded form of the URL the page
        // sent, so the viewer names its download from that encoded form.
        File cached = new File(app.getCacheDir(), BaseFileFragment.getFileName(new BaseFileActivity.FFile(
                "体能报告.pdf", "http://files.storage.example:18080/%E4%BD%93%E8%83%BD%E6%8A%A5%E5%91%8A.pdf")));
        assertEquals(cached.getName(), shown.getText().toString());
        // The cached bytes start with the PDF signature, so the server's file itself was written.
        assertTrue(new String(Files.readAllBytes(cached.toPath()), "UTF-8").startsWith("%PDF"));
    }

    @Test
    public void phoneAttachmentIsPickedFromFolders() throws Exception {
        // Creates a folder with one file under the browser's base path, giving the list a known
        // entry.
        File folder = new File(GetFilesUtils.getInstance().getBasePath(), "班级资料");
        folder.mkdirs();
        Files.write(new File(folder, "计划.docx").toPath(), "hello".getBytes());
        FolderActivity activity = Robolectric.setupActivity(FolderActivity.class);
        ListView list = activity.findViewById(R.id.folder_list);
        // At the base path there is no parent folder, so clicking the current-path label only
        // shows a toast.
        activity.findViewById(R.id.folder_now).performClick();
        assertEquals("无父目录，待处理", ShadowToast.getTextOfLatestToast());
        // Rows follow the file system's order, so the folder's row is found by its fName; if it is
        // missing, getItem goes past the end and the test fails.
        int row = 0;
        while (!"班级资料".equals(((Map<?, ?>) list.getAdapter().getItem(row)).get("fName"))) row++;
        // A row's fInfo counts the folder's subfolders and files: here zero folders and one file.
        assertEquals("0个文件夹和1个文件", ((Map<?, ?>) list.getAdapter().getItem(row)).get("fInfo"));
        list.performItemClick(null, row, 0);
        assertEquals(folder.getPath(), ((TextView) activity.findViewById(R.id.folder_now)).getText().toString());
        // Inside the folder row 0 is its only file; clicking it puts a FuJianModel in the result
        // intent and finishes the browser.
        list.performItemClick(null, 0, 0);
        FuJianModel picked = (FuJianModel) shadowOf(activity).getResultIntent().getSerializableExtra(FolderActivity.EXTRA_OBJ);
        assertEquals("计划.docx", picked.getTitle());
        assertEquals(new File(folder, "计划.docx").getPath(), picked.getUrl());
        assertTrue(activity.isFinishing());

        // The viewer asks for storage, so it is granted before the picked file is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new BaseFileActivity.Factory(activity, FileLookTXActivity.class)
                .setFFile(new BaseFileActivity.FFile(picked.getTitle(), picked.getUrl())).start();
        FileLookTXActivity viewer = Robolectric.buildActivity(FileLookTXActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        SuperFileView2 fileView = viewer.findViewById(R.id.mSuperFileView);
        // The local file is shown by its name in the viewer's first child.
        assertEquals("计划.docx", ((TextView) fileView.getChildAt(0)).getText().toString());
    }

    @Test
    public void otherAttachmentOpensInX5WebViewAndIsShared() {
        android.app.Application app = host();
        FuJianModel model = new FuJianModel();
        model.setTitle("数据.txt");
        model.setUrl("http://files.storage.example:18080/ble_data_seed.txt");
        // toPreView starts the viewer for this text file; the started intent is taken from the
        // application's shadow.
        FujianUtil.toPreView(Robolectric.setupActivity(FolderActivity.class), model);
        FileLookTXActivity viewer = Robolectric.buildActivity(FileLookTXActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The viewer's first fragment's view is the wrapping web view, whose inner platform
        // WebView loads the attachment URL as given.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) viewer.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(model.getUrl(), shadowOf((WebView) x5.getView()).getLastLoadedUrl());
        // Sharing prepares the file in the background, so the test waits for the chooser to start.
        viewer.findViewById(R.id.iv_share).performClick();
        TestSupport.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", send.getType());
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void fileTypeAndIconByExtension() {
        // The extension is matched without regard to case or directories, so "a/B.PDF" is FILE.
        assertEquals(FileType.FILE, ExplorUtils.getFileType("a/B.PDF"));
        assertEquals(FileType.Video, ExplorUtils.getFileType("x.m3u8"));
        // A .txt name has type OTHER but still gets its own icon.
        assertEquals(FileType.OTHER, ExplorUtils.getFileType("x.txt"));
        assertEquals(R.drawable.ic_tag_file_txt, ExplorUtils.getFilePic("x.txt"));
        // For "a.jpg?x=1" the text after the last dot is "jpg?x=1", which gets the common icon.
        assertEquals(R.drawable.ic_tag_file_common, ExplorUtils.getFilePic("a.jpg?x=1"));
    }
}
