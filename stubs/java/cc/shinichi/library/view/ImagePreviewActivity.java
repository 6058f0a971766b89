/*
 * Part of the stand-in for BigImageViewPager (cc.shinichi.library), which no registry serves: the full-screen viewer
 * that ImagePreview.start() opens. Pages through the images with Glide (thumbnail first, then the original),
 * a tap closes it, and the optional download button copies the current image into
 * <external files>/Pictures/<folder>. Must be declared in the app's manifest.
 */
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImagePreviewActivity extends Activity {

    public static final String EXTRA_ORIGINS = "cc.shinichi.library.origins";
    public static final String EXTRA_THUMBNAILS = "cc.shinichi.library.thumbnails";
    public static final String EXTRA_INDEX = "cc.shinichi.library.index";
    /** Folder the download button saves into; no button when absent. */
    public static final String EXTRA_FOLDER = "cc.shinichi.library.folder";

    private List<String> origins;
    private List<String> thumbnails;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The images come only from the intent extras that ImagePreview.start() sets, and
        // getStringArrayListExtra gives null when an extra is absent. The library's own viewer
        // reads its images and index from the ImagePreview instance instead.
        origins = getIntent().getStringArrayListExtra(EXTRA_ORIGINS);
        thumbnails = getIntent().getStringArrayListExtra(EXTRA_THUMBNAILS);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return origins.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                Glide.with(ImagePreviewActivity.this).load(origins.get(position))
                        .thumbnail(Glide.with(ImagePreviewActivity.this).load(thumbnails.get(position))).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
        root.addView(pager);
        String folder = getIntent().getStringExtra(EXTRA_FOLDER);
        if (folder != null) {
            TextView download = new TextView(this);
            download.setText("下载");
            download.setTextColor(Color.WHITE);
            download.setPadding(40, 40, 40, 40);
            download.setOnClickListener(v -> download(origins.get(pager.getCurrentItem()), folder));
            root.addView(download, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        setContentView(root);
    }

    private void download(String url, String folder) {
        File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
        new Thread(() -> {
            String message;
            try {
                File cached = Glide.with(getApplicationContext()).downloadOnly().load(url).submit().get();
                String name = Uri.parse(url).getLastPathSegment();
                File target = new File(dir, name == null || name.isEmpty() ? System.currentTimeMillis() + ".jpg" : name);
                dir.mkdirs();
                try (InputStream in = new FileInputStream(cached); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                message = "已保存到 " + target.getPath();
            } catch (Exception e) {
                message = "保存失败";
            }
            String text = message;
            runOnUiThread(() -> Toast.makeText(this, text, Toast.LENGTH_SHORT).show());
        }).start();
    }
}
