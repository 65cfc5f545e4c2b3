/*
 * Renders each contact record as one list row: the number, or a private-number label, followed by
 * a smaller name. Call frequency is shown through an eight-entry colour palette. getView reuses
 * inflated rows through a ViewHolder and builds one spannable string per row. Night mode decides
 * whether the palette colour goes on the text or on the row background, and rows with eight or
 * more calls also show a superscript call count.
 */
package app.calllog.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import androidx.core.text.HtmlCompat;

import com.software.backcasey.simplephonebook.MainActivity;
import com.software.backcasey.simplephonebook.R;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<ContactRecord> {

    /**
     * Indexed by call count, so counts 0 through 7 each map to their own entry.
     */
    public final String[] colorCodes = {"#EFEBE9", "#D1C4E9", "#BBDEFB", "#F8BBD0", "#FFE0B2", "#D7CCC8", "#A5d6A7", "#FFCCBC"};
    public final LayoutInflater inflater;

    public final Context context;
    public final int itemLayout;
    public final List<ContactRecord> items;

    public boolean nightMode = false;

    public ContactAdapter(Context context, int itemLayout, List<ContactRecord> items){
        super(context, itemLayout, items);
        this.context = context;
        this.itemLayout = itemLayout;
        this.items = items;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        ContactRecord contactRecord = items.get(position);

        if (null == convertView) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.mainText = convertView.findViewById(R.id.log1);
            holder.subText = convertView.findViewById(R.id.log3);
            convertView.setTag(holder);
            // The shared flag is re-read only when a new row is inflated; recycled rows use
            // whatever value was read last.
            nightMode = MainActivity.nightMode;
        }else{
            holder = (ViewHolder) convertView.getTag() ;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if(contactRecord.number == null){
            ssb.append(context.getString(R.string.private_number));
        }else {
            // The number is parsed as HTML, so any markup in it is rendered rather than shown as
            // text.
            ssb.append(HtmlCompat.fromHtml(contactRecord.number, Html.FROM_HTML_MODE_COMPACT));
        }
        ssb.append(" ");
        // Records where the name begins, so the size and colour spans start after the number and
        // its trailing space.
        int nameStart = ssb.length();
        ssb.append(contactRecord.name);

        int sepEnd = ssb.length();
        // Only the name is shrunk to 80%; the span ends exclusively at sepEnd, so a count appended
        // later is not pulled into it.
        ssb.setSpan(new RelativeSizeSpan(0.8f), nameStart, sepEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int callCount = contactRecord.callCount;
        // eight or more calls show the count and fall back to the first colour
        int color = callCount >= 8 ? 0 : callCount;

        if(callCount >= 8){
            // For example, callCount 12 appends a superscript " (12)" at half size, and the row
            // uses palette index 0.
            ssb.append(HtmlCompat.fromHtml("<sup> (" + callCount + ")</sup>", Html.FROM_HTML_MODE_COMPACT));
            ssb.setSpan(new RelativeSizeSpan(0.5f), sepEnd, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if(nightMode){
            // Night mode tints the name and count with the palette colour over a fixed item
            // background.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(colorCodes[color])), nameStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorItemBackground));
        }else {
            // Day mode swaps the roles: fixed dark text on a palette-coloured row background.
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimaryDark)), nameStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            convertView.setBackgroundColor(Color.parseColor(colorCodes[color]));
        }

        holder.mainText.setText(ssb);
        // The yomi field is also parsed as HTML before it is shown.
        holder.subText.setText(HtmlCompat.fromHtml(contactRecord.yomi, Html.FROM_HTML_MODE_COMPACT));

        return convertView;
    }

    /**
     * Caches both text views so recycled rows skip findViewById.
     */
    public class ViewHolder{
        public TextView mainText;
        public TextView subText;
    }
}
