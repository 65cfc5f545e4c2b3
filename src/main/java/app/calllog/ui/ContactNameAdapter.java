/*
 * Adapts a list of tab-separated strings into rows that are either a section header or a yomi line
 * above a name. Text sizes are read once from the default shared preferences at construction. They
 * are reapplied on every normal row because header rows shrink the yomi view and views are
 * recycled. In a normal row the first field is the yomi, the second the name, and an optional
 * third is joined to the name and rendered as HTML.
 */
package app.calllog.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import androidx.core.text.HtmlCompat;

import com.software.backcasey.simplephonebook.R;

import java.util.List;

public class ContactNameAdapter extends BaseAdapter {

    public final LayoutInflater inflater;
    public final List<String> items;
    public final Context context;
    public final int yomiSize;
    public final int nameSize;

    public ContactNameAdapter(Context context, List<String> list){
        this.inflater = LayoutInflater.from(context);
        this.items = list;
        this.context = context;

        // Sizes are stored as strings: missing keys give 14 and 18, and a non-numeric value makes
        // parseInt throw NumberFormatException here.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.yomiSize = Integer.parseInt(preferences.getString("yomi_size", "14"));
        this.nameSize = Integer.parseInt(preferences.getString("name_size", "18"));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if(null== convertView){
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the view to it.
            convertView = inflater.inflate(R.layout.item_contact, parent, false);
            holder = new ViewHolder();
            holder.yomiView = convertView.findViewById(R.id.contact_yomi);
            holder.nameView = convertView.findViewById(R.id.contact_txt);
            holder.yomiView.setTextSize(yomiSize);
            holder.nameView.setTextSize(nameSize);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // An out-of-range position returns the view as it is.
        if(position < items.size()) {
            // items are tab separated; a second field of "HEADER" marks a section header
            String[] strings = TextUtils.split(items.get(position), "\t");
            if (strings.length > 1) {

                if(strings[1].equals("HEADER")){
                    // A 1sp empty yomi view is effectively hidden; because this view may be
                    // recycled, the normal branch must restore the size.
                    holder.yomiView.setTextSize(1f);
                    holder.yomiView.setText("");
                    holder.nameView.setText(strings[0]);

                    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorHeaderBackground));

                }else {
                    // The literal text "null" is shown as an empty yomi.
                    if (strings[0].equals("null")) {
                        strings[0] = "";
                    }

                    holder.yomiView.setText(strings[0]);

                    if (strings.length > 2) {
                        // For example, "a\tb\t<i>c</i>" shows the name "b c" with c in italics.
                        String nameStr = strings[1] + " " + strings[2];
                        holder.nameView.setText(HtmlCompat.fromHtml(nameStr, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        holder.nameView.setText(strings[1]);
                    }

                    // Sizes, colour and background are all reset so a view last used as a header
                    // looks like a normal row.
                    holder.yomiView.setTextSize(yomiSize);
                    holder.nameView.setTextSize(nameSize);
                    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorItemBackground));

                }
            }
        }
        return convertView;
    }

    public static class ViewHolder{
        public TextView yomiView;
        public TextView nameView;
    }
}
