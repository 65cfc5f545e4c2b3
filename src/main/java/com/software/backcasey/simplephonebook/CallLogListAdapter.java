/*
 * Renders call-log rows: each row shows a name, a smaller call-type label coloured by the numeric
 * call type, and a date line. The constructor reads all colours once from the default shared
 * preferences and caches them as spans, so a preference change only shows up in a new adapter.
 * getView picks one of three colour schemes: night mode, a single background colour from
 * preferences, or a background per call type. In the last two it switches the date to a light
 * colour when the background's luminance is below 50.
 */
package com.software.backcasey.simplephonebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import java.util.List;

class CallLogListAdapter extends ArrayAdapter<CallLogListItem> {
    private final Context mContext;
    private final int mResource;
    private final List<CallLogListItem> mItems;
    private final LayoutInflater mInflater;

    public CallLogListAdapter(Context context, int resource, List<CallLogListItem> callItemList) {
        super(context, resource, callItemList);
        this.mContext = context;
        this.mResource = resource;
        this.mItems = callItemList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        SharedPreferences sharedPref = mContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(mContext), Context.MODE_PRIVATE);
        // Slot 0 is a fixed gray and is also the fallback slot, because getView maps any type
        // number outside 0..7 to 0.
        typenum_color[0] = 0xFF555555;
        typenum_color[1] = sharedPref.getInt("type_incoming", 0xFFD1C4E9);
        typenum_color[2] = sharedPref.getInt("type_outgoing", 0xFFBBDEFB);
        typenum_color[3] = sharedPref.getInt("type_missed", 0xFFF8BBD0);
        typenum_color[4] = sharedPref.getInt("type_voicemail", 0xFFFFE0B2);
        typenum_color[5] = sharedPref.getInt("type_rejected", 0xFFD7CCC8);
        typenum_color[6] = sharedPref.getInt("type_blocked", 0xFFA5D6A7);
        typenum_color[7] = sharedPref.getInt("type_answered_externally", 0xFFFFCCBC);

        name_color = sharedPref.getInt("log_name", 0xFFD81B60);
        background_white = sharedPref.getBoolean("background_white", false);
        background_white_color = sharedPref.getInt("log_white_color", 0xFFEEEEEE);

        // One span per colour slot is built here, and the same span objects are attached to every
        // row's text.
        for (int i=0; i < typenum_color.length; i++)
            fgSpan[i] = new ForegroundColorSpan(typenum_color[i]);

        fgSpanDark = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.dark_gray));
    }

    static class ViewHolder {
        TextView name;
        TextView date;
    }
    /**
     * Copied from MainActivity.nightMode only when a new row view is inflated, so recycled rows
     * keep the value captured at the last inflation.
     */
    private boolean mNight = false;

    private final ForegroundColorSpan[] fgSpan = new ForegroundColorSpan[8];
    private final ForegroundColorSpan fgSpanDark;
    private final int[] typenum_color = new int[8];
    private final int name_color;
    private final boolean background_white;
    private final int background_white_color;
    /**
     * Weighted sum of blue*114, green*587 and red*299 divided by 2550, ignoring alpha. White gives
     * 255*1000/2550 = 100 and black gives 0; for 0xFF555555 each channel is 85, so 85*1000/2550 =
     * 33.
     */
    public int getLuminance(int color){ // 0-100
        return ((color & 0x0000FF) * 114 + ((color & 0x00FF00) >> 8) * 587 + ((color & 0xFF0000) >> 16) * 299)/2550;
    }
    public View getView(int position, View convertView, ViewGroup parent) {

        CallLogListItem calllogitem = mItems.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(mResource, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.date = convertView.findViewById(R.id.date);
            convertView.setTag(holder);
            mNight = MainActivity.nightMode;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (calllogitem.getName() == null)
            sb.append(mContext.getString(R.string.message_unknown));
        else
            sb.append(HtmlCompat.fromHtml(calllogitem.getName(), HtmlCompat.FROM_HTML_MODE_COMPACT));

        sb.append(" ");
        // length marks the end of the name plus the space, so the name colour covers [0, length)
        // and the type label covers [length, length2).
        int length = sb.length();
        sb.append(calllogitem.getType());
        int length2 = sb.length();

        sb.setSpan(new ForegroundColorSpan(name_color), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new RelativeSizeSpan(0.8f), length, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int typenum = calllogitem.getTypeNum();
        // For an out-of-range type, the raw number is appended as a half-size superscript, for
        // example " (10)". length2 is extended so the type colour covers it too, and colour slot 0
        // is used.
        if (typenum < 0 || typenum >= 8) {
            sb.append(HtmlCompat.fromHtml("<sup> (" + typenum + ")</sup>", HtmlCompat.FROM_HTML_MODE_COMPACT));
            sb.setSpan(new RelativeSizeSpan(0.5f), length2, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            length2 = sb.length();
            typenum = 0;
        }

        // Reset on every call because a recycled view may still carry the light date colour from a
        // row that had a dark background.
        holder.date.setTextColor(ContextCompat.getColor(mContext, R.color.dark_gray));
        if (mNight) {
            sb.setSpan(fgSpan[typenum], length, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            convertView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorLtGray));
        } else if (background_white) {
            sb.setSpan(fgSpan[typenum], length, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            convertView.setBackgroundColor(background_white_color);
            // In single-background mode the label keeps its type colour, and only the date
            // changes, when the chosen background is dark.
            if (getLuminance(background_white_color) < 50)
                holder.date.setTextColor(ContextCompat.getColor(mContext, R.color.colorLtGray));
        } else {
            // In per-type mode the label is drawn in dark gray over its type colour. For the
            // default missed colour 0xF8BBD0: (208*114 + 187*587 + 248*299)/2550 = 81, so the date
            // stays dark.
            sb.setSpan(fgSpanDark, length, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            convertView.setBackgroundColor(typenum_color[typenum]);
            if (getLuminance(typenum_color[typenum]) < 50)
                holder.date.setTextColor(ContextCompat.getColor(mContext, R.color.colorLtGray));
        }
        holder.name.setText(sb);

        holder.date.setText(HtmlCompat.fromHtml(calllogitem.getDate(), HtmlCompat.FROM_HTML_MODE_COMPACT));

        return convertView;
    }
}
