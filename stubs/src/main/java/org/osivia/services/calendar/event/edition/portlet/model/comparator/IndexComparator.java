/* Stand-in for the base calendar portlet (outside code). */
package org.osivia.services.calendar.event.edition.portlet.model.comparator;

import java.util.Comparator;

import org.springframework.stereotype.Component;

/** Orders attachment indexes, highest first (so removals keep lower indexes valid). */
@Component
public class IndexComparator implements Comparator<Integer> {

    @Override
    public int compare(Integer index1, Integer index2) {
        return index2.compareTo(index1);
    }

}
