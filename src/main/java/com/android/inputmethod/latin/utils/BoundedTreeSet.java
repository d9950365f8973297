package com.android.inputmethod.latin.utils;

import com.android.inputmethod.latin.SuggestedWords;
import com.android.inputmethod.latin.SuggestedWords.SuggestedWordInfo;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Bounded TreeSet. The capacity of this set is defined in the constructor. When
 * the size of this set is equal to the capacity, a new suggestion is added only
 * if it does not sort after the last element, which is then removed; otherwise
 * the suggestion is rejected.
 */
public final class BoundedTreeSet extends TreeSet<SuggestedWordInfo> {
    // The maximum size of the set.
    private final int mCapacity;

    /**
     * @param comparator the comparator that will be used to order this set.
     * @param capacity the capacity of this set.
     */
    public BoundedTreeSet(Comparator<SuggestedWordInfo> comparator, int capacity) {
        super(comparator);
        mCapacity = capacity;
    }

    @Override
    public boolean add(SuggestedWordInfo suggestion) {
        // Below capacity the set behaves as a plain TreeSet, so comparator-equal entries are still
        // rejected.
        if (size() < mCapacity) {
            return super.add(suggestion);
        }
        if (comparator().compare(suggestion, last()) > 0) {
            // The set is full and the suggestion sorts after the last element.
            return false;
        }
        // Add first, then drop the largest element, so the size stays at capacity. The new
        // suggestion never sorts after last(), so it is never the one removed.
        if (!super.add(suggestion)) {
            return false;
        }
        pollLast();
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends SuggestedWordInfo> collection) {
        // A null collection returns false instead of throwing.
        if (collection == null) {
            return false;
        }
        return super.addAll(collection);
    }
}
