/*
 * Shows a horizontally scrolling row of filter previews, each a card whose GPUImageView renders
 * the same image file through one filter. setFilters turns the list into an RxJava stream that
 * releases items 50 ms apart and builds each card on the main thread. Glide decodes the file into
 * each card. A tap renders the full filtered bitmap, stores it on the matching FilterInfo and
 * hands that object to the listener. Detaching from the window disposes the stream.
 */
package com.app.postermaker.editor.imageeditor.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.postermaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.card.MaterialCardView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ImageFilterView extends HorizontalScrollView {

    private LinearLayout linearLayout;
    private ImageFilterOnClickListener clickListener;
    private Context context;
    /**
     * Read anew as each card is built, so setPathOfFile should run before setFilters starts
     * emitting.
     */
    private String pathOfFile = "";
    /**
     * Holds only the subscription from the latest setFilters call; onDetachedFromWindow disposes
     * it.
     */
    private Disposable disposable;
    private int delayInterval = 100;

    public ImageFilterView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ImageFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnFilterOnClickListener(ImageFilterOnClickListener listener) {
        clickListener = listener;
    }

    public void setFilters(final List<FilterInfo> filterList) {
        // One LayoutParams instance is shared by every card, giving each a 4sdp left margin and a
        // 2sdp bottom margin.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int marginLeft = (int) getResources().getDimension(R.dimen._4sdp);
        int marginBottom = (int) getResources().getDimension(R.dimen._2sdp);
        layoutParams.setMargins(marginLeft, 0, 0, marginBottom);

        // concatMap waits for each one-shot 50 ms timer before taking the next item, so cards
        // arrive in list order 50 ms apart; for example, ten filters finish about 500 ms after the
        // call. The timer fires on RxJava's computation scheduler, so observeOn moves the work to
        // the main thread before any view is touched.
        disposable = Observable.fromIterable(filterList)
                .concatMap(it -> Observable.interval(50, TimeUnit.MILLISECONDS).take(1).map(x -> it))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filterInfo -> {
                    MaterialCardView cardView = (MaterialCardView) View.inflate(context, R.layout.list_item_filter, null);
                    final GPUImageView filterImageView = cardView.findViewById(R.id.iv_filter);
                    filterImageView.setFilter(filterInfo.getFilter());
                    // The tag carries the filter's id, which the click handler later uses as a
                    // position in filterList.
                    filterImageView.setTag(filterInfo.getId());

                    // Each card decodes the file again at original size, skipping Glide's memory
                    // and disk caches, so every load reads the file's current contents.
                    Glide.with(getContext())
                            .asBitmap()
                            .load(Uri.fromFile(new File(pathOfFile)))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .apply(new RequestOptions().override(Target.SIZE_ORIGINAL))
                            .into(new CustomViewTarget<GPUImageView, Bitmap>(filterImageView) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    filterImageView.setImage(resource);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                }

                                @Override
                                protected void onResourceCleared(@Nullable Drawable errorDrawable) {

                                }

                            });

                    filterImageView.setOnClickListener(v -> {
                        // Renders the card's filter onto its current image at full resolution; the
                        // result is stored on the FilterInfo at the tag's position before the
                        // listener receives that object.
                        Bitmap fullBitmap = filterImageView.getGPUImage().getBitmapWithFilterApplied();
                        FilterInfo tappedFilterInfo = filterList.get((int) filterImageView.getTag());
                        tappedFilterInfo.setBitmap(fullBitmap);
                        if (clickListener != null) {
                            clickListener.onClickFilter(tappedFilterInfo);
                        }
                    });
                    // Cards are appended and nothing here removes earlier ones, so calling
                    // setFilters again adds a second set.
                    linearLayout.addView(cardView, layoutParams);
                });
    }

    public void setPathOfFile(String pathOfFile) {
        this.pathOfFile = pathOfFile;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending emissions, so no card is inflated or added after the view leaves the
        // window.
        if (disposable != null)
            disposable.dispose();
        super.onDetachedFromWindow();
    }

    public interface ImageFilterOnClickListener {
        void onClickFilter(FilterInfo filterInfo);
    }
}
