/*
 * Orders objects as strings through the supplied Collator, giving locale-aware ordering instead of
 * raw character order.
 */
package app.calllog.ui;

import com.software.backcasey.simplephonebook.MainActivity;

import java.text.Collator;
import java.util.Comparator;

public class CollatorComparator implements Comparator<Object> {

    public final Collator collator;

    public CollatorComparator(MainActivity activity, Collator collator){
        this.collator = collator;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Both arguments must be Strings, or these casts throw ClassCastException.
        String string1 = (String)obj1;
        String string2 = (String)obj2;
        return collator.compare(string1, string2);
    }
}
