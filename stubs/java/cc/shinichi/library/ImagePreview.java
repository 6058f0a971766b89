/*
 * Stand-in for BigImageViewPager's cc.shinichi.library.ImagePreview, which no registry serves: the builder the app
 * calls; start() opens the stand-in's full-screen viewer, view.ImagePreviewActivity (it must be declared in the
 * app's manifest), at the chosen image. The viewer has no zoom and no "original image" button.
 */
package cc.shinichi.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.ImagePreviewActivity;

public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private boolean showDownButton;
    private String folderName = "";

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    /** Index of the image shown first. */
    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    /** Whether the viewer shows a button that saves the current image into the folder of setFolderName. */
    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    /** The viewer always shows the original image, so it has no button for it. */
    public ImagePreview setShowOriginButton(boolean showOriginButton) {
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /** The viewer does not zoom. */
    public ImagePreview setScaleLevel(int min, int medium, int max) {
        return this;
    }

    /** The viewer does not zoom. */
    public ImagePreview setZoomTransitionDuration(int duration) {
        return this;
    }

    public void start() {
        ArrayList<String> origins = new ArrayList<>();
        ArrayList<String> thumbnails = new ArrayList<>();
        for (ImageInfo info : imageInfoList) {
            origins.add(info.getOriginUrl());
            thumbnails.add(info.getThumbnailUrl());
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class)
                .putStringArrayListExtra(ImagePreviewActivity.EXTRA_ORIGINS, origins)
                .putStringArrayListExtra(ImagePreviewActivity.EXTRA_THUMBNAILS, thumbnails)
                .putExtra(ImagePreviewActivity.EXTRA_INDEX, index)
                .putExtra(ImagePreviewActivity.EXTRA_FOLDER, showDownButton ? folderName : null);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
