package com.vivo.mobilead.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for vivo's ad SDK (not vivo's code): no network and no real ads. It records the media
 * id, fills every request made after init with a non-empty media id and position id, and shows
 * plain placeholders.
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    private String mediaId;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String mediaId) {
        this.mediaId = mediaId;
    }

    /** The media id given to init, null before it. */
    public String getMediaId() {
        return mediaId;
    }

    /** Why an ad for posId does not fill, or null when it fills. */
    public String noFillReason(String posId) {
        if (mediaId == null) {
            return "ad SDK not initialised";
        }
        if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(posId)) {
            return "empty media id or position id";
        }
        return null;
    }

    /** Runs a result later on the main thread, as an answer from the network would come. */
    public static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    /** A placeholder ad: one solid block with the given lines in white. */
    public static LinearLayout panel(Context context, String... lines) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.rgb(30, 90, 168));
        for (String line : lines) {
            TextView text = new TextView(context);
            text.setText(line);
            text.setTextColor(Color.WHITE);
            panel.addView(text);
        }
        return panel;
    }

    /** Adds a button with the given word to a placeholder. */
    public static void addButton(LinearLayout panel, String word, View.OnClickListener onClick) {
        Button button = new Button(panel.getContext());
        button.setText(word);
        button.setOnClickListener(onClick);
        panel.addView(button);
    }
}
