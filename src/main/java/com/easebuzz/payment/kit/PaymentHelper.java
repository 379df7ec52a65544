package com.easebuzz.payment.kit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import datamodels.CardTypeInfo;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Image loading, toasts and card types for the kit's adapters. */
public class PaymentHelper {

    private static final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Activity activity;

    public PaymentHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the placeholder, then the image at url once it is loaded off the main thread. An empty
     * url or a failed load keeps the placeholder; a view rebound to another url meanwhile is left alone.
     */
    public void setImageToImageView(final String url, final ImageView imageView, int placeholder) {
        imageView.setImageResource(placeholder);
        imageView.setTag(R.id.pwe_image_url, url);
        if (url == null || url.isEmpty()) {
            return;
        }
        loader.execute(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                Bitmap bitmap;
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap != null) {
                    activity.runOnUiThread(() -> {
                        if (url.equals(imageView.getTag(R.id.pwe_image_url))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            } catch (Exception e) {
                // the placeholder stays
            }
        });
    }

    public void showPweToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** The logo path of a card type on the image server, e.g. "VISA" -> "visa.png". */
    public CardTypeInfo getCardTypeObject(String cardType) {
        return new CardTypeInfo(cardType.toLowerCase(Locale.ROOT) + ".png");
    }
}
