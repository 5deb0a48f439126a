/*
 * Drives two UI screens. The photo gallery pages through server images with per-page titles, shows
 * an error picture for a missing file, and toggles its top bar when tapped. The image picker reads
 * a fake media store, marks already-uploaded pictures and stops at nine selections. The picker
 * test swaps in its own content provider for the "media" authority and relies on the ImagePicker
 * singleton's selection state.
 */
package com.smart.android.ui.photogallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelvatec.android.assessment.TestSupport;
import com.smart.android.imagepickerlib.ImagePicker;
import com.smart.android.imagepickerlib.bean.ImageItem;
import com.smart.android.imagepickerlib.loader.OnImageChooseClickListener;
import com.smart.android.imagepickerlib.ui.ImageGridFragment;
import com.smart.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GalleryAndPickerTest {

    @Test
    public void galleryShowsServerImagesWithTitlesAndTapTogglesBar() {
        // The server is started before the activity begins loading the URLs.
        TestSupport.server();
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://files.storage.example:18080/班级合影.png",
                "http://files.storage.example:18080/missing.png"));
        // listData holds the image URLs, listData_2 holds the matching titles, and id is the page
        // to open first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGallerySimpleActivity.class)
                .putExtra("listData", urls).putExtra("listData_2", new ArrayList<>(Arrays.asList("合影", "缺失"))).putExtra("id", 1);
        PhotoGallerySimpleActivity activity = Robolectric.buildActivity(PhotoGallerySimpleActivity.class, intent).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        TextView title = activity.findViewById(R.id.tvtitle);
        // Starting at id 1 shows the second title.
        assertEquals("缺失", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("合影", title.getText().toString());

        List<View> pages = Arrays.asList(pager.getChildAt(0), pager.getChildAt(1));
        // A page has finished loading once its progress bar is GONE. Waiting for both pages keeps
        // the bitmap checks from seeing a placeholder.
        TestSupport.waitFor(() -> pages.stream().allMatch(p -> p.findViewById(R.id.pb).getVisibility() == View.GONE));
        // The image from the server, and the error picture for the one it lacks.
        assertEquals(new HashSet<>(Arrays.asList("320x240 ff339966", "48x48")), pages.stream().map(p -> {
            android.graphics.Bitmap b = ((BitmapDrawable) ((PhotoView) p.findViewById(R.id.photoview)).getDrawable()).getBitmap();
            // Each page becomes "WxH" plus the hex of its top-left pixel. The 48-wide error
            // picture has no pixel part, so the set comparison ignores the page order.
            return b.getWidth() + "x" + b.getHeight() + (b.getWidth() == 48 ? "" : " " + Integer.toHexString(b.getPixel(0, 0)));
        }).collect(Collectors.toSet()));
        PhotoView photo = pages.get(0).findViewById(R.id.photoview);
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A down and an up at the same point, 50 ms apart, make a single tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // One second of idle time lets any tap-confirm delay and the bar animation finish before
        // translationY is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNotEquals(0f, activity.findViewById(R.id.lltop).getTranslationY());
    }

    /** The phone's media store: eleven pictures of one camera folder. */
    public static class MediaStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 11; i > 0; i--) {
                cursor.addRow(new Object[]{"IMG_" + i + ".jpg", "/sdcard/DCIM/IMG_" + i + ".jpg", 1000, 40, 30, "image/jpeg", i});
            }
            return cursor;
        }

        /**
         * The remaining provider methods are no-op stubs, because the picker only queries.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickerSelectsUpToNineAndSkipsUploadedOnes() throws Exception {
        // "media" is the platform media store's authority, so the picker's queries reach
        // MediaStore.
        ShadowContentResolver.registerProviderInternal("media", new MediaStore());
        // The uploaded key is the device id followed by the uppercase MD5 hex of the file name.
        // %032X keeps leading zeros, so the key is always 32 hex digits.
        String uploaded = "dev1" + String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("IMG_11.jpg".getBytes())));
        HashMap<String, Object> done = new HashMap<>();
        done.put(uploaded, true);
        List<String> chosen = new ArrayList<>();
        // The fragment gets both the uploaded map and the same device id, so it can recognise
        // IMG_11.jpg as already sent.
        ImageGridFragment fragment = ImageGridFragment.newInstance(done, "dev1");
        fragment.setOnImageChooseClickListener(new OnImageChooseClickListener() {
            @Override public void onUnSelectedClickListener(ImageItem item) { chosen.add("-" + item.name); }
            @Override public void onChooseListener(ArrayList<ImageItem> items) { chosen.add("+" + items.size()); }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = fragment.getView().findViewById(com.smart.android.imagepickerlib.R.id.recyclerview);
        TestSupport.waitFor(() -> grid.getChildCount() == 11);
        // Taps every checkbox in adapter order and idles after each tap, so posted work settles
        // before the next one.
        for (int i = 0; i < 11; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(com.smart.android.imagepickerlib.R.id.cb_check).performClick();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // Position 0 is IMG_11.jpg, which is already uploaded, so its tap gives an unselect
        // callback instead of a selection.
        assertEquals("-IMG_11.jpg", chosen.get(0));
        // Positions 1 to 9 are accepted, so entries 1 to 9 run "+1" through "+9". The tap on
        // position 10 (IMG_1.jpg) would be a tenth selection and is rejected with an unselect
        // callback and the limit toast.
        assertEquals(Arrays.asList("+8", "+9", "-IMG_1.jpg"), chosen.subList(8, 11));
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, ImagePicker.getInstance().getSelectedImages().size());
        View third = grid.findViewHolderForAdapterPosition(3).itemView;
        // Position 3 is the third picture selected, because position 0 was skipped.
        assertEquals("3", ((TextView) third.findViewById(com.smart.android.imagepickerlib.R.id.tvshowcheck)).getText().toString());
        // The uploaded picture at position 0 stays covered by its mask.
        assertTrue(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.smart.android.imagepickerlib.R.id.mask).getVisibility() == View.VISIBLE);
    }
}
