/*
 * This RecyclerView adapter shows one row per string in urls. Each row puts the string in a text
 * view and also loads it through Glide as the image source. A swipe-to-reveal DELETE action is
 * built once in the constructor and added to every holder in onCreateViewHolder. Row clicks go
 * through an ActionClickDispatcher of kind 2, which passes the adapter position to
 * itemClickListener; long clicks go to BannerLongClickListener. A null or empty urls list yields
 * zero rows.
 */
package app.adapter;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.brarovik.paywizard.demo.R;

import java.util.ArrayList;
import java.util.Collection;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import androidx.core.content.ContextCompat;

public final class BannerAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Built once and shared by every holder; its text size, padding and colour are fixed from the
     * context at construction.
     */
    public final QMUISwipeAction actionConfig;
    public ArrayList<String> urls;
    public OnItemClickListener itemClickListener;

    public BannerAdapter(Context context, ArrayList<String> urls) 
    {
        super();
        this.context = context;
        this.urls = urls;
        QMUISwipeAction.ActionBuilder config = new QMUISwipeAction.ActionBuilder();
        config.text("DELETE");
        config.textSize(QMUIDisplayHelper.sp2px(context, 14));
        // -1 is the ARGB int with every bit set, which is opaque white text.
        config.textColor(-1);
        config.paddingStartEnd(QMUIDisplayHelper.dp2px(context, 14));
        config.backgroundColor(ContextCompat.getColor(this.context, R.color.colorRed_3));
        this.actionConfig = config.build();
     }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast requires holders made by onCreateViewHolder below.
        RecyclerView.ViewHolder holder = (QMUISwipeViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        Collection collection = this.urls;
        // Returning early on a null or empty list matches getItemCount, which reports 0 rows in
        // that case.
        if (collection == null || collection.isEmpty()) return;

        View itemView = holder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");

        // 设置点击事件
        itemView.setOnLongClickListener(new BannerLongClickListener(this, position));
        itemView.setOnClickListener(new ActionClickDispatcher(this, 2, holder));

        // 设置文本
        TextView textView = (TextView) itemView.findViewById(R.id.banner_urls_item_text);
        ArrayList<String> textUrls = this.urls;
        Intrinsics.checkNotNull(textUrls);
        textView.setText(textUrls.get(position));

        // ========== 图片加载逻辑 ==========
        RequestManager requestManager = Glide.with(context);
        ArrayList<String> imageUrls = this.urls;
        Intrinsics.checkNotNull(imageUrls);
        // The same url string serves as both the row text and the image source.
        RequestBuilder<Drawable> requestBuilder = requestManager.load(imageUrls.get(position));
        ImageView imageView = (ImageView) itemView.findViewById(R.id.banner_urls_item_image);
        // assertMainThread throws if binding runs off the main thread, because Glide requires view
        // targets to be set up there.
        Util.assertMainThread();
        Preconditions.checkNotNull(imageView);

        // the scale type picks the transformation unless one was set already
        RequestBuilder<Drawable> options;
        // An explicit transformation wins; otherwise the view's scale type picks one. For example,
        // CENTER_CROP gives optionalCenterCrop, and FIT_XY shares CENTER_INSIDE's
        // optionalCenterInside. clone() keeps the shared builder unchanged.
        if (!requestBuilder.isTransformationSet() && requestBuilder.isTransformationAllowed() && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                case CENTER_CROP:
                    options = requestBuilder.clone().optionalCenterCrop();
                    break;
                case CENTER_INSIDE:
                case FIT_XY:
                    options = requestBuilder.clone().optionalCenterInside();
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = requestBuilder.clone().optionalFitCenter();
                    break;
                default:
                    options = requestBuilder;
                    break;
            }
        } else {
            options = requestBuilder;
        }

        Class transcodeClass = Drawable.class; // load() on a RequestManager transcodes to a Drawable
        ImageViewTarget target;
        // The target type follows the transcode class: Bitmap gets a BitmapImageViewTarget, any
        // Drawable subtype a DrawableImageViewTarget, and anything else throws.
        if (Bitmap.class.equals(transcodeClass)) {
            target = new BitmapImageViewTarget(imageView);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new DrawableImageViewTarget(imageView);
        }
        // into() starts the load, and the target sets the finished image on the ImageView.
        options.into(target);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(this.context).inflate(R.layout.banner_urls_item, parent, false);
        QMUISwipeViewHolder holder = new QMUISwipeViewHolder(view);
        holder.addSwipeAction(this.actionConfig);

        return holder;
    }

    @Override
    public final int getItemCount() {
        Collection collection = this.urls;
        // A null or empty list counts as 0 rows; otherwise the count is the list size.
        return collection != null && !collection.isEmpty() ? this.urls.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
