/*
 * Sorts Map entries by their Integer values, largest first.
 */
package app.calllog.ui;

import com.software.backcasey.simplephonebook.MainActivity;

import java.util.Comparator;
import java.util.Map;

public class ValueDescComparator implements Comparator<Object> {

    public ValueDescComparator(MainActivity activity) {}

    @Override
    public int compare(Object o1, Object o2) {
        Map.Entry e1 = (Map.Entry) o1;
        Map.Entry e2 = (Map.Entry) o2;
        Integer value1 = (Integer)e1.getValue();
        Integer value2 = (Integer)e2.getValue();
        // The arguments are swapped for descending order: for values 5 and 2 the result is
        // negative, so 5 sorts first; non-Integer values throw ClassCastException.
        return value2.compareTo(value1);
    }
}
