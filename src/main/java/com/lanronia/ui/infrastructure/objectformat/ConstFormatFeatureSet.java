/*
 * Holds a collection of format features that callers can query but not change; subclasses fill
 * mSet through the protected field. getAllNames builds preference keys, for example prefId "node"
 * with feature X gives "node.X".
 */
package com.lanronia.ui.infrastructure.objectformat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ConstFormatFeatureSet {

    protected final Collection<FormatFeature> mSet;

    public ConstFormatFeatureSet() {
        mSet = new ArrayList<FormatFeature>();
    }

    public boolean isEmpty() {
        return mSet.isEmpty();
    }

    public boolean contains(FormatFeature feature) {
        return mSet.contains(feature);
    }

    public List<String> getAllNames(String prefId) {

        // The separator is appended once here, so every key shares the same prefix.
        prefId = prefId + '.';

        final List<String> result = new LinkedList<String>();

        for (FormatFeature feature : mSet) {
            result.add(prefId+feature.toString());
        }

        return result;
    }
}
