/*
 * Supplies the rows of a home-screen widget list from entries kept in the default shared
 * preferences. onCreate must run first to open the preferences. onDataSetChanged then rereads the
 * dark flag, the font size and the numbered entries QC1, QC2 and so on into mItem, and getCount,
 * getItemId and getViewAt all read that list. Each row shows the entry's name as HTML-formatted
 * text and its photo cropped to a circle, or a placeholder icon. Each row also gets a fill-in
 * intent that carries its position under EXTRA_ITEM.
 */
package com.software.backcasey.simplephonebook.appWidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.text.HtmlCompat;

import com.software.backcasey.simplephonebook.QuickCallActivity;
import com.software.backcasey.simplephonebook.R;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public final class MyWidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private final Context context;
    private final Intent intent;
    private SharedPreferences sharedPref;
    /**
     * Rows from the last onDataSetChanged, in key order: list index equals row position, and each
     * item's id is the number of its preference key.
     */
    private ArrayList<ListItem> mItem;
    private boolean night;
    private int fontSize;
    private String textColor;

    /**
     * These defaults match the unset preferences, so rows look the same as they will after the
     * first reload in light mode.
     */
    public MyWidgetRemoteViewsFactory(Context mContext, Intent intent) {
        super();
        context = mContext;
        this.intent = intent;
        mItem = new ArrayList<>();
        fontSize = 24;
        textColor = "#5d5d5d";

    }

    @Override
    public int getCount() {
        return mItem.size();
    }

    @Override
    public long getItemId(int position) {
        return mItem.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are key numbers, so a row keeps its id across reloads as long as it stays under the
        // same key.
        return true;
    }

    @Override
    public void onCreate() {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onDataSetChanged() {
        // Dark mode switches the row text to a lighter grey.
        night = sharedPref.getBoolean("dark", false);
        if(night) {
            textColor = "#b1b1b1";
        } else {
            textColor = "#5d5d5d";
        }
        fontSize = sharedPref.getInt("qc_vert_fontsize", 24);
        mItem.clear();
        // Reads QC1, QC2 and so on, and stops at the first key that is missing or holds "NA". A
        // gap therefore hides every later entry: with QC1, QC2 and QC4 set, only two rows are
        // shown.
        int i = 1;
        while(true) {
            String key = "QC" + i++;
            String quickData = sharedPref.getString(key, "NA");
            // A stored null is treated like a missing entry.
            if (quickData == null) {
                quickData = "NA";
            }
            if (quickData.equals("NA")) {

                break;
            } else {
                // entries are stored as tab-separated fields
                List <String> splitData = new ArrayList<>();
                // The split is done by hand so that empty fields are kept, trailing ones included.
                // For example "Ann\t555\t" gives "Ann", "555" and "". An entry with fewer than two
                // tabs makes get(1) or get(2) throw.
                int start = 0;
                int tab = quickData.indexOf("\t");
                while (tab != -1) {
                    splitData.add(quickData.substring(start, tab));
                    start = tab + 1;
                    tab = quickData.indexOf("\t", start);
                }
                splitData.add(quickData.substring(start));
                // i has already been incremented past the key just read, so i-1 is that key's
                // number. For example, reading QC3 leaves i at 4 and gives id 3.
                ListItem item = new ListItem(i-1, splitData.get(0), splitData.get(1), splitData.get(2));
                mItem.add(item);
            }

        }

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_layout_item);
        rv.setTextColor(R.id.textView, Color.parseColor(textColor));
        rv.setTextViewTextSize(R.id.textView, TypedValue.COMPLEX_UNIT_SP, fontSize);
        rv.setTextViewText(R.id.textView, HtmlCompat.fromHtml(mItem.get(position).getName(), HtmlCompat.FROM_HTML_MODE_COMPACT));

        // A non-empty image field is parsed as a content URI. If the photo can't be loaded, the
        // image view gets a null bitmap instead of the placeholder.
        if (!mItem.get(position).getImage().isEmpty()) {
            rv.setImageViewBitmap(R.id.imageView,getBitmapFromUri(context, Uri.parse(mItem.get(position).getImage())));
        } else {
            rv.setImageViewResource(R.id.imageView, R.drawable.ic_no_photo);
        }

        // The host merges this fill-in intent into the list's click template. The text and the
        // image carry the same position, so tapping either one reports the same row.
        Intent fillInIntent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt(Constants.EXTRA_ITEM, position);
        fillInIntent.putExtras(extras);
        rv.setOnClickFillInIntent(R.id.textView, fillInIntent);
        rv.setOnClickFillInIntent(R.id.imageView, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the single appwidget_layout_item layout.
        return 1;
    }

    /**
     * A photo that cannot be opened or decoded gives null, which leaves the row's image empty.
     */
    private Bitmap getBitmapFromUri(Context context, Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor =
                null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor != null ? parcelFileDescriptor.getFileDescriptor() : null;
            Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
            return image != null ? getCircledBitmap(image) : null;
        } catch (Exception thrown) {
            return null;
        }
    }

    /**
     * First paints an anti-aliased circle, then uses SRC_IN to draw the photo only where the
     * circle's pixels are. The radius is half the width, so a 100x100 photo becomes a circle
     * centred at (50,50) with radius 50. For a 200x100 photo the circle reaches past the top and
     * bottom edges and is clipped there.
     */
    private Bitmap getCircledBitmap(Bitmap bitmap){
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels, so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);

        //this line of code produce circle shape
        canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2,
                bitmap.getWidth()/2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Builds an activity intent whose "QC" extra names the slot, for example "QC3" for value 3.
     * Using value as the request code keeps a separate PendingIntent for each slot.
     */
    private PendingIntent getPendingIntent(Context context, int value) {
        Intent intent = new Intent(context, QuickCallActivity.class);
        intent.putExtra("QC","QC"+String.valueOf(value));
        return PendingIntent.getActivity(context, value, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns the intent the service passed when it created this factory.
     */
    public final Intent getIntent() {
        return intent;
    }
}
