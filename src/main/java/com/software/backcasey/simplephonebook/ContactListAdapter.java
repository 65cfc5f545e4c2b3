/*
 * Shows a list of tab-separated strings as two-line rows. When an entry's second field is
 * "HEADER", the row is a section header titled by the first field. Otherwise the first field goes
 * on the top line and the remaining fields on the bottom line. Text sizes for the two lines are
 * read from preferences as strings and parsed once, in the constructor.
 */
package com.software.backcasey.simplephonebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import java.util.List;

 class ContactListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> titles;
    private final Context context;
    private final int yomi_size;
    private final int name_size;

    public ContactListAdapter(Context context, List<String> titles) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.context = context;
        SharedPreferences sharedPref = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        // The preference stores the size as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException while the adapter is being built.
        yomi_size = Integer.parseInt(sharedPref.getString("yomi_size", "14"));
        name_size = Integer.parseInt(sharedPref.getString("name_size", "18"));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            holder = new ViewHolder();
            holder.txt1 = convertView.findViewById(R.id.text1);
            holder.txt2 = convertView.findViewById(R.id.text2);

            holder.txt1.setTextSize(yomi_size);
            holder.txt2.setTextSize(name_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(position >= titles.size()) {
            return convertView;
        }
        String[] str;
        str = TextUtils.split(titles.get(position), "\t");
        // An entry with no tab has only one field and skips both branches, so a recycled view
        // keeps whatever text and colours it showed last.
        if (str.length > 1) {
            if( str[1].equals("HEADER") ){
                // A header shrinks the top line to size 1 so that it all but disappears. Because
                // views are recycled between headers and entries, the entry branch must restore
                // yomi_size and the colours.
                holder.txt1.setTextSize(1f);
                holder.txt1.setText("");
                holder.txt2.setText(str[0]);
                holder.txt2.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDkGray));
            }else {
                // A first field that is the literal text "null" is shown as blank.
                if (str[0].equals("null"))
                    str[0] = "";
                holder.txt1.setText(str[0]);

                if(str.length > 2){
                    // Only entries with three or more fields are joined and parsed as HTML. For
                    // example, "abc\tJohn\tSmith" shows "abc" on top and "John Smith" below.
                    // Two-field entries are shown as plain text, and fields after the third are
                    // ignored.
                    String name=str[1]+" "+str[2];
                    holder.txt2.setText(HtmlCompat.fromHtml(name, HtmlCompat.FROM_HTML_MODE_COMPACT));
                }else {
                    holder.txt2.setText(str[1]);
                }
                holder.txt1.setTextSize(yomi_size);
                holder.txt2.setTextSize(name_size);
                holder.txt2.setTextColor(ContextCompat.getColor(context, R.color.dark_red));
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLtGray));
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView txt1;
        TextView txt2;
    }
}
