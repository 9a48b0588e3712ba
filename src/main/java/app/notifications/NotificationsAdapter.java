/*
 * Binds NotificationItem entries to rows showing a title and message. When an item's image or
 * video flag is "1", a row also shows a picture or a video preview, with remote file names built
 * from the item id and a language suffix. The language code is read from preferences when a row is
 * created and reused when rows are bound. Taps on the preview go to itemListener with the item at
 * the row's current position. The list is held by reference, so the owner changes it in place and
 * then notifies the adapter.
 */
package app.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import prefs.PrefsProvider;

import java.util.ArrayList;

import org.belneno.R;

public final class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<NotificationItem> items;
    public ItemListener itemListener;
    public Context context;
    /**
     * languageCode is set in onCreateViewHolder, which RecyclerView calls before it binds any
     * holder, so it is set by the time onBindViewHolder reads it.
     */
    public String languageCode, languageSuffix;

    // Подготовка основных данных
    public NotificationsAdapter(Context context, ArrayList<NotificationItem> items) {
        this.context = context;
        this.items = items;
    }

    // Количество элементов
    @Override
    public final int getItemCount() {
        return items.size();
    }

    // Функция для отображения одного блока
    @Override
    @SuppressLint("SetTextI18n")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Конкретные данные
        if (holder instanceof NotificationViewHolder) {
            NotificationItem item = items.get(position);
            NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
            viewHolder.titleView.setText(item.head);
            viewHolder.messageView.setText(item.message);

            // ru maps to suffix "1", en to "2" and any other code to "3"; for example, item id
            // "42" in English gives the picture file notifi_42_2.jpg.
            if (languageCode.equals("ru"))
                languageSuffix = "1";
            else if (languageCode.equals("en"))
                languageSuffix = "2";
            else
                languageSuffix = "3";


            // Any value other than "1" hides the picture, so a recycled row does not show the
            // previous item's picture.
            if (item.image.equals("1") == false) {
                viewHolder.imageView.setVisibility(View.GONE);
            }
            else {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                String imgUrl = "https://shop.example/notifi_img/notifi_"+item.id+"_"+languageSuffix+".jpg";
                Uri uri = Uri.parse(imgUrl);
                // The picture is set straight from the URI by the ImageView, not through Glide.
                viewHolder.imageView.setImageURI(uri);
            }

            if (item.video.equals("1") == false) {
                viewHolder.thumbnailView.setVisibility(View.GONE);
            }
            else {
                viewHolder.thumbnailView.setVisibility(View.VISIBLE);
                // Same naming with the android_ prefix and mp4 extension, e.g. id "42" in Russian
                // gives android_42_1.mp4, which Glide loads into the preview view.
                String videoUrl = "https://shop.example/notifi_img/android_"+item.id+"_"+languageSuffix+".mp4";
                Uri videoUri = Uri.parse(videoUrl);
                RequestManager requestManager = Glide.with(context);
                RequestBuilder<Drawable> request = requestManager.asDrawable().load(videoUri);
                request.into(viewHolder.thumbnailView);
            }
        }
    }

    // Функция для создания View
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_msg_notify, parent, false);

        // Preferences are read again for each new holder, so a changed language takes effect once
        // a new holder is created.
        SharedPreferences prefs = PrefsProvider.get(context.getApplicationContext());
        languageCode = prefs.getString("mylng", "en");

        return new NotificationViewHolder(view);
    }

    // Создаем обработчик элементов
    public interface ItemListener {
        /**
         * Implemented in NotificationsFragment.setupRecyclerView to open the video screen for the
         * tapped item.
         */
        void onVideoClick(NotificationItem item);
    }


    // ViewHolder - это блок, в котором будет отображаться тема и текст пуш-сообщения
    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView messageView;
        public ImageView imageView;
        public ImageView thumbnailView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.tvHead);
            messageView = itemView.findViewById(R.id.tvMsg);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            LinearLayout videoDataView = itemView.findViewById(R.id.ll_not_available);

            // video click
            thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The listener and list are read at tap time, so a listener set after the
                    // adapter is attached is still used.
                    ItemListener listener = outerAdapter().itemListener;

                    // getBindingAdapterPosition gives the row's current position in this adapter,
                    // which stays correct after items move.
                    NotificationItem item = outerAdapter().items.get(getBindingAdapterPosition());

                    listener.onVideoClick(item);
                }
            });
        }
        /**
         * Reaches the enclosing adapter from inside the anonymous click listener, where this
         * refers to the listener.
         */
        private NotificationsAdapter outerAdapter() {
            return NotificationsAdapter.this;
        }

    }
}
