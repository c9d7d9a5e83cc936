package app.adapter;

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

import e6.IndexedClickListener;

/**
 * Each row shows one URL as text and loads the same URL as an image with Glide. A null or empty
 * list gives zero items.
 */
public final class BannerAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final o5.d actionConfig;
    public ArrayList<String> urls;
    public OnItemClickListener itemClickListener;

    public BannerAdapter(Context context, ArrayList<String> urls) 
    {
        super();
        this.context = context;
        this.urls = urls;
        // This action config is built once and given to every holder created in
        // onCreateViewHolder.
        o5.d.a_2 config = new o5.d.a_2();
        config.a = "DELETE";
        config.b = u5.c_2.d(14, context);
        config.c = -1;
        config.e = u5.c_2.a(14, context);
        config.d = a0.a_2.b(this.context, R.color.colorRed_3);
        this.actionConfig = new o5.d(config);
     }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecyclerView.ViewHolder holder = (o5.e_2) viewHolder;
        j8.i_2.f("holder", holder);
        Collection collection = this.urls;
        // Binding does nothing when there are no URLs. Otherwise position indexes urls directly.
        if (collection == null || collection.isEmpty()) return;

        View itemView = holder.itemView;
        j8.i_2.e("holder.itemView", itemView);

        // 设置点击事件
        itemView.setOnLongClickListener(new BannerLongClickListener(this, position));
        itemView.setOnClickListener(new IndexedClickListener(position, 1, this));

        // 设置文本
        TextView textView = (TextView) itemView.findViewById(R.id.banner_urls_item_text);
        ArrayList<String> textUrls = this.urls;
        j8.i_2.c(textUrls);
        textView.setText(textUrls.get(position));

        // ========== 图片加载逻辑 ==========
        RequestManager requestManager = Glide.with(context);
        ArrayList<String> imageUrls = this.urls;
        j8.i_2.c(imageUrls);
        RequestBuilder requestBuilder = requestManager.load(imageUrls.get(position));
        ImageView imageView = (ImageView) itemView.findViewById(R.id.banner_urls_item_image);
        e3.l_2.a();
        a7.a_2.t(imageView);

        // the scale type picks the transformation unless one was set already
        a3.a_2 options;
        // CENTER_INSIDE and FIT_XY share one option set. FIT_CENTER, FIT_START and FIT_END share
        // another. Every other scale type keeps the builder unchanged.
        if (!a3.a_2.k(requestBuilder.i, 2048) && requestBuilder.v && imageView.getScaleType() != null) {
            switch (imageView.getScaleType()) {
                case CENTER_CROP:
                    options = requestBuilder.f_5().n();
                    break;
                case CENTER_INSIDE:
                case FIT_XY:
                    options = requestBuilder.f_5().o();
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = requestBuilder.f_5().p();
                    break;
                default:
                    options = requestBuilder;
                    break;
            }
        } else {
            options = requestBuilder;
        }

        Class transcodeClass = requestBuilder.K;
        b3.e_2 target;
        // A Bitmap transcode gets a bitmap target and any Drawable subtype gets a drawable target.
        // Any other class throws.
        if (Bitmap.class.equals(transcodeClass)) {
            target = new b3.b_2(imageView);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            target = new b3.d(imageView);
        }
        requestBuilder.E(target, null, options, e3.e_2.a);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        j8.i_2.f("parent", parent);
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.banner_urls_item, parent, false);
        o5.e_2 holder = new o5.e_2(view);
        holder.a(this.actionConfig);

        return holder;
    }

    @Override
    public final int getItemCount() {
        Collection collection = this.urls;
        return collection != null && !collection.isEmpty() ? this.urls.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
